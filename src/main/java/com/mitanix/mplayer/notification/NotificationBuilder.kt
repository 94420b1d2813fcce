/*
 * The application's Koin module makes one shared instance of this class, built with the app
 * context.
 */
package com.mitanix.mplayer.notification

import android.content.Context
import android.support.v4.media.session.MediaSessionCompat

// Not written, as the session does not play (see PlayerSession).
class NotificationBuilder(context: Context) {
    fun buildNotification(session: MediaSessionCompat): android.app.Notification = TODO()

    fun updateNotification(session: MediaSessionCompat) {}
}
