/*
 * Wraps an inflated artist layout and looks up its recyclerView once at construction, throwing if
 * the layout lacks that id.
 */
package app.databinding

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewmodel.ArtistViewModel
import com.bestmobs.quickplayer.R

class ArtistFragmentBinding(val root: View) {
    val recyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)!!
    var viewModel: ArtistViewModel? = null
    var lifecycleOwner: LifecycleOwner? = null

    fun executePendingBindings() {}
}
