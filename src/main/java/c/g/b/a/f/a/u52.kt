/*
 * Wraps Koin lookup, binding inflation and fragment placement in one object.
 */
package c.g.b.a.f.a

import android.content.ComponentCallbacks
import android.os.Bundle
import android.view.*
import androidx.fragment.app.*
import app.databinding.ArtistFragmentBinding
import org.koin.core.context.KoinContextHandler
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

object u52 {
    val b = this

    /**
     * Ignores component and returns this object.
     */
    fun i0(component: ComponentCallbacks) = this

    /**
     * Resolves the type from the global Koin context, and fails if Koin is not started or no
     * definition matches.
     */
    fun <T : Any> b(type: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition?): T = KoinContextHandler.get().get(type, qualifier, parameters)

    /**
     * defaults is unused, and every layout is wrapped as an ArtistFragmentBinding.
     */
    fun x0(inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attach: Boolean, defaults: Int) =
        ArtistFragmentBinding(inflater.inflate(layoutId, parent, attach))

    fun e(activity: FragmentActivity, containerId: Int, fragment: Fragment, tag: String, addToBackStack: Boolean, arguments: Bundle?) {
        fragment.arguments = arguments
        // replace drops any fragment already in the container. commit applies later on the main
        // thread, not at once.
        activity.supportFragmentManager.beginTransaction().replace(containerId, fragment, tag).apply { if (addToBackStack) addToBackStack(tag) }.commit()
    }
}
