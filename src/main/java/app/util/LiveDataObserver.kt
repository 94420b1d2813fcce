/*
 * Adapts lambdas to LiveData observers and cursors to lists.
 */
package app.util

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import androidx.lifecycle.Observer

class LiveDataObserver<T>(private val onChanged: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) = onChanged.invoke(value)
}

/**
 * Gives one item per row in cursor order. A null cursor gives an empty list, and the cursor is
 * closed even if read throws.
 */
fun <T> ContentResolver.queryList(uri: Uri, columns: Array<String>, selection: String?, args: Array<String>?, sort: String?, read: (Cursor) -> T) =
    query(uri, columns, selection, args, sort)?.use { generateSequence { if (it.moveToNext()) read(it) else null }.toList() }.orEmpty()
