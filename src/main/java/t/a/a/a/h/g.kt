/*
 * g.g builds a Bundle from key-value pairs through bundleOf.
 */
package t.a.a.a.h

import androidx.core.os.bundleOf

object g {
    fun g(vararg pairs: Pair<String, Any?>) = bundleOf(*pairs)
}
