/*
 * Starts Koin when the process starts and opens the artist list. The single definitions give one
 * shared view model, song and playback repository and notification builder. Each PlayerSession
 * request builds a new session, and get() supplies it the shared SongRepository. MainActivity adds
 * the artist fragment only on first creation, because on a restore the fragment manager brings the
 * old fragment back itself.
 */
package app

import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.artist.ArtistFragment
import app.ui.viewmodel.ArtistViewModel
import c.g.b.a.f.a.u52
import com.bestmobs.quickplayer.R
import com.mitanix.mplayer.notification.NotificationBuilder
import com.mitanix.mplayer.playback.session.PlayerSession
import com.mitanix.mplayer.repository.*
import org.koin.core.context.startKoin
import org.koin.dsl.module

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            modules(module {
                single { ArtistViewModel(this@App) }
                single { SongRepository(this@App) }
                single { PlaybackRepository(this@App) }
                single { NotificationBuilder(this@App) }
                factory { PlayerSession(this@App, get()) }
            })
        }
    }
}

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) u52.e(this, R.id.nav_host_fragment, ArtistFragment(), "artist", false, null)
    }
}
