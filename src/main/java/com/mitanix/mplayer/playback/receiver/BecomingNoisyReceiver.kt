/*
 * Pauses the session named by token when the audio-becoming-noisy broadcast arrives, which
 * noisyIntentFilter matches. registered is a flag for the registering code to keep.
 */
package com.mitanix.mplayer.playback.receiver

import android.content.*
import android.media.AudioManager
import android.support.v4.media.session.*

class BecomingNoisyReceiver(val context: Context, private val token: MediaSessionCompat.Token) : BroadcastReceiver() {
    val noisyIntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    var registered = false

    override fun onReceive(context: Context, intent: Intent) = MediaControllerCompat(context, token).transportControls.pause()
}
