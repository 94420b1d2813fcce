/*
 * Each call to getArtists queries the media store for artists (id and name), sorted by the stored
 * artist_sort preference. It sets the LiveData value directly, so callers must be on the main
 * thread.
 */
package app.ui.viewmodel

import android.content.Context
import android.provider.MediaStore.Audio.Artists
import androidx.lifecycle.MutableLiveData
import app.model.Artist
import app.ui.artist.base.SortPreferences
import app.util.queryList

class ArtistViewModel(private val context: Context) {
    private val artists = MutableLiveData<List<Artist>>()

    fun getArtists() = artists.apply {
        value = context.contentResolver.queryList(Artists.EXTERNAL_CONTENT_URI, arrayOf(Artists._ID, Artists.ARTIST), null, null,
            SortPreferences(context).artistSort.get()) { Artist(it.getLong(0), it.getString(1)) }
    }
}
