/*
 * Reads songs from the media store as id and title pairs. It returns either all audio, with an
 * optional filter and sorted by title, or one playlist's members in play order. The favorite,
 * folder and playlist repositories are other names for SongRepository.
 */
package com.mitanix.mplayer.repository

import android.content.Context
import android.net.Uri
import android.provider.MediaStore.Audio.*
import app.util.queryList

typealias FavoriteRepository = SongRepository
typealias FolderRepository = SongRepository
typealias PlaylistRepository = SongRepository

data class Song(val id: Long, val title: String)

class SongRepository(private val context: Context) {
    /**
     * args always reaches the query as an array, which is empty when no args are given.
     */
    fun getSongs(selection: String? = null, vararg args: String) = query(Media.EXTERNAL_CONTENT_URI, Media._ID, selection, arrayOf(*args), Media.TITLE)

    // Members hold their songs' columns.
    fun getPlaylistSongs(id: String) = query(Playlists.Members.getContentUri("external", id.toLong()), Playlists.Members.AUDIO_ID, null, null, Playlists.Members.PLAY_ORDER)

    /**
     * Column 0 is the given id column, so playlist songs carry audio_id rather than the member
     * row's id.
     */
    private fun query(uri: Uri, id: String, selection: String?, args: Array<String>?, sort: String) =
        context.contentResolver.queryList(uri, arrayOf(id, Media.TITLE), selection, args, sort) { Song(it.getLong(0), it.getString(1)) }
}

class PlaybackRepository(context: Context)
