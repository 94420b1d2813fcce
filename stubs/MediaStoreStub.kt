// Stand-in for the device's media store (authority "media"): in-memory SQLite, a table per content URI.
package stubs

import android.content.*
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

class MediaStoreStub : ContentProvider() {
    private val db = SQLiteDatabase.create(null)
    private val tables = mutableSetOf<String>()

    private fun table(uri: Uri) = uri.pathSegments.joinToString("_")

    override fun onCreate() = true

    override fun query(uri: Uri, columns: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        if (table(uri) in tables) db.query(table(uri), columns, selection, args, null, null, sort) else null

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // The first insert at a URI defines its table's columns, whereas the real media store has
        // fixed schemas.
        if (tables.add(table(uri))) db.execSQL("CREATE TABLE ${table(uri)} (${values!!.keySet().joinToString { if (values.get(it) is String) it else "$it INT" }})")
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values))
    }

    override fun getType(uri: Uri) = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = TODO()

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = TODO()
}
