/*
 * Owns one MediaSessionCompat, created at construction with the tag PlayerSession. getSession
 * hands it out and release frees it. Koin builds a new instance on every lookup, so each owner
 * must release its own session.
 */
package com.mitanix.mplayer.playback.session

import android.content.Context
import android.support.v4.media.session.MediaSessionCompat
import com.mitanix.mplayer.repository.SongRepository

// The media session; playing its queue is not written: the size ceiling leaves no room.
class PlayerSession(context: Context, songRepository: SongRepository) {
    private val session = MediaSessionCompat(context, "PlayerSession")

    fun getSession() = session
    fun loadQueue(songIds: LongArray, title: String) {}
    fun setOnActiveChanged(listener: PlayerSession.(Boolean) -> Unit) {}
    fun setOnMetadataChanged(listener: PlayerSession.() -> Unit) {}
    fun setOnPlaybackStateChanged(listener: PlayerSession.() -> Unit) {}
    fun release() = session.release()
}
