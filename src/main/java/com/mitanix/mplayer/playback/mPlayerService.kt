/*
 * Runs a media browser service that hands a media session token to clients and serves lists of
 * playable songs. Clients browse by a parent id that MediaIdParts parses, and its media type picks
 * a loader that queries one repository and maps each Song to a MediaItem. onCreate must run first:
 * it loads an empty queue, publishes the session token and hooks session callbacks that start or
 * stop foreground mode, keep the notification current and register the noisy-audio receiver.
 * onStartCommand turns notification button actions and media button intents into transport-control
 * calls on the same session.
 */
package com.mitanix.mplayer.playback

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import com.mitanix.mplayer.library.LibraryRepository
import com.mitanix.mplayer.media.MediaIdParts
import com.mitanix.mplayer.notification.NotificationBuilder
import com.mitanix.mplayer.playback.receiver.BecomingNoisyReceiver
import com.mitanix.mplayer.playback.session.PlayerSession
import com.mitanix.mplayer.repository.FavoriteRepository
import com.mitanix.mplayer.repository.FolderRepository
import com.mitanix.mplayer.repository.PlaybackRepository
import com.mitanix.mplayer.repository.PlaylistRepository
import com.mitanix.mplayer.repository.Song
import com.mitanix.mplayer.repository.SongRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Shorthand for the shared output list that every children loader appends to.
 */
private typealias Items = MutableList<MediaItem>

// Plays music from the media session
// Build notification
// Serves the media tree to browsing clients
class mPlayerService: MediaBrowserServiceCompat(), KoinComponent {
    // Created in onCreate only after sessionToken is set, because its constructor takes the
    // non-null token.
    private lateinit var becomingNoisyReceiver: BecomingNoisyReceiver

    // Session manages whatever updates media session needed to reflect the playback state
    private val session: PlayerSession by inject()
    private val notificationBuilder: NotificationBuilder by inject()

    // Repository
    private val playbackRepository: PlaybackRepository by inject()
    private val playlistRepository: PlaylistRepository by inject()
    private val songRepository: SongRepository by inject()
    private val favoriteRepository: FavoriteRepository by inject()
    private val folderRepository: FolderRepository by inject()
    private val libraryRepository: LibraryRepository by inject()

    // Fills the list depending on the media type of the parent id, and returns it once its loader is done
    private suspend fun buildChildren(parentId: String): MutableList<MediaBrowserCompat.MediaItem> {
        val result: MutableList<MediaBrowserCompat.MediaItem> = mutableListOf()
        val mediaIdParts: MediaIdParts = MediaIdParts.parse(parentId)
        val loader = when(mediaIdParts.mediaType) {
            "Song" -> GlobalScope.launch {
                SongChildrenLoader(this@mPlayerService, result)
            }
            "Album" -> GlobalScope.launch {
                AlbumChildrenLoader(this@mPlayerService, result, mediaIdParts)
            }
            "Favorite" -> GlobalScope.launch {
                FavoriteChildrenLoader(this@mPlayerService, result, mediaIdParts)
            }
            "Playlist" -> GlobalScope.launch {
                PlaylistChildrenLoader(this@mPlayerService, result, mediaIdParts)
            }
            "Folder" -> GlobalScope.launch {
                FolderChildrenLoader(this@mPlayerService, mediaIdParts, result)
            }
            else -> null
        }
        loader?.join()
        return result
    }

    // region: MediaBrowser related

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        // One fixed client package is rooted as "self" and every other caller as "other", and that
        // tag is carried inside the root media id.
        val rootedBy: String = when(clientPackageName) {
            "com.example.mplayer.dev" -> "self"
            else -> "other"
        }
        val root: MediaIdParts = MediaIdParts("-1", null, rootedBy)
        // The root id is the string form of MediaIdParts, so it is presumably parsed back by
        // MediaIdParts.parse when the client asks for its children.
        return BrowserRoot(root.toString(), null)
    }

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        // Detaching is required before this method returns without a result, because the loading
        // finishes later in a coroutine and the browser library would otherwise treat the result
        // as already due.
        result.detach()
        GlobalScope.launch {
            val items = withContext(Dispatchers.IO) {
                buildChildren(parentId)
            }
            result.sendResult(items)
        }
    }

    // endregion:

    // region: Service LifeCycle

    override fun onCreate() {
        super.onCreate()

        // The session is given an empty queue before its token is handed to the browser service,
        // so clients that connect see an initialised session.
        session.loadQueue(longArrayOf(), "")
        sessionToken = session.getSession().sessionToken

        // Based on the playback state
        // create a notification and react to the audio become noisy
        becomingNoisyReceiver = BecomingNoisyReceiver(this, sessionToken!!)
        session.setOnActiveChanged { isActive: Boolean ->
            when(isActive) {
                true -> {
                    // Going active promotes the service to the foreground with a freshly built
                    // notification.
                    startForeground(8341,
                            notificationBuilder.buildNotification(getSession()))
                    // The registered flag keeps the receiver from being registered twice and stops
                    // an unregister call on a receiver that was never registered.
                    if (!becomingNoisyReceiver.registered) {
                        becomingNoisyReceiver.context.registerReceiver(becomingNoisyReceiver,
                                becomingNoisyReceiver.noisyIntentFilter)
                        becomingNoisyReceiver.registered = true
                    }
                }
                false -> {
                    if (becomingNoisyReceiver.registered) {
                        becomingNoisyReceiver.context.unregisterReceiver(becomingNoisyReceiver)
                        becomingNoisyReceiver.registered = false
                    }
                    // stopForeground will not remove the notification
                    stopForeground(false)
                    GlobalScope.launch(Dispatchers.IO) { PlaybackStopper(this@mPlayerService) }
                }
            }
            // This runs after either branch, so the notification also reflects the new active
            // state unless the player has no state at all.
            if (getSession().controller.playbackState.state != PlaybackStateCompat.STATE_NONE) {
                notificationBuilder.updateNotification(getSession())
            }
        }
        session.setOnMetadataChanged { notificationBuilder.updateNotification(getSession()) }
        session.setOnPlaybackStateChanged { notificationBuilder.updateNotification(getSession()) }
    }

    override fun onDestroy() {
        GlobalScope.launch(Dispatchers.IO) { PlaybackStopper(this@mPlayerService) }
        session.release()
        super.onDestroy()
    }

    // A null intent is what the system sends when it restarts a sticky service, so it is answered
    // with START_STICKY and nothing else.
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) return Service.START_STICKY
        val mediaController: MediaControllerCompat = session.getSession().controller
        when(intent.action) {
            "action_previous" ->
                mediaController.transportControls.skipToPrevious()
            "action_next" ->
                mediaController.transportControls.skipToNext()
            "action_play_or_pause" -> {
                mediaController.playbackState?.let { state ->
                    val actions = state.actions
                    // Example: a state of PAUSED whose actions include only ACTION_PLAY_PAUSE goes
                    // to play(), while STOPPED with the same actions does nothing.
                    if (state.state == PlaybackStateCompat.STATE_BUFFERING ||
                            state.state == PlaybackStateCompat.STATE_PLAYING) {
                        mediaController.transportControls.pause()
                    } else if (actions and PlaybackStateCompat.ACTION_PLAY != 0L ||
                            (actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L &&
                                    state.state == PlaybackStateCompat.STATE_PAUSED)) {
                        mediaController.transportControls.play()
                    }
                }
            }
        }
        // This is reached after the custom actions as well, and the library only acts on it when
        // the intent carries a media button event.
        MediaButtonReceiver.handleIntent(session.getSession(), intent)
        return Service.START_STICKY
    }

    // endregion: Service LifeCycle

    private open class ChildrenLoader(result: Items, songs: List<Song>) {
        /**
         * Each song becomes a playable item whose media id is the song id as a string, with the
         * song title, appended to the caller's list in order.
         */
        init {
            songs.mapTo(result) { MediaItem(MediaDescriptionCompat.Builder().setMediaId("${it.id}").setTitle(it.title).build(), MediaItem.FLAG_PLAYABLE) }
        }
    }

    private class SongChildrenLoader(service: mPlayerService, result: Items) : ChildrenLoader(result, service.songRepository.getSongs())

    private class AlbumChildrenLoader(service: mPlayerService, result: Items, parts: MediaIdParts) :
            ChildrenLoader(result, service.libraryRepository.getSongs("album_id = ?", parts.id))

    // The favorites query always uses the fixed value "1" and does not use the parsed id.
    private class FavoriteChildrenLoader(service: mPlayerService, result: Items, parts: MediaIdParts) :
            ChildrenLoader(result, service.favoriteRepository.getSongs("is_favorite = ?", "1"))

    private class PlaylistChildrenLoader(service: mPlayerService, result: Items, parts: MediaIdParts) :
            ChildrenLoader(result, service.playlistRepository.getPlaylistSongs(parts.id))

    // Songs are matched by relative_path equal to the parsed id, so the folder id must be stored
    // in the same form as that column.
    private class FolderChildrenLoader(service: mPlayerService, parts: MediaIdParts, result: Items) :
            ChildrenLoader(result, service.folderRepository.getSongs("relative_path = ?", parts.id))

    // Not written, as the session does not play.
    private class PlaybackStopper(service: mPlayerService)
}
