/*
 * Robolectric tests that fill an in-memory media store before each test, then check the artist
 * grid, the sort dialog, the artist detail screen and a media browser service. StartApp reuses
 * that setup only to print the grid and the session token.
 */
package app

import android.content.*
import android.os.Looper.getMainLooper
import android.provider.MediaStore.Audio.*
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaBrowserCompat.*
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.contentValuesOf
import androidx.recyclerview.widget.*
import com.bestmobs.quickplayer.R
import com.mitanix.mplayer.playback.mPlayerService
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.MediaStoreStub

@RunWith(RobolectricTestRunner::class)
class StartApp : AppTest() {
    @Test
    fun start() = println("Artists: ${shown()}; session: ${service.sessionToken}")
}

// Artist keys sort Beta, Gamma, Alpha; Beta sings One and Two.
@RunWith(RobolectricTestRunner::class)
open class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is lazy so that the activity is created only after putRows has filled the store, and
     * only in tests that use it.
     */
    private val activity by lazy { Robolectric.setupActivity(MainActivity::class.java) }
    private val grid get() = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
    val service by lazy { Robolectric.setupService(mPlayerService::class.java) }

    fun shown() = grid.run { (0 until childCount).joinToString(" ") { (getChildAt(it) as TextView).text } }

    @Before
    fun putRows() {
        Robolectric.setupContentProvider(MediaStoreStub::class.java, "media")
        // Every value goes in as a String, so the stub declares every column without a type.
        val put = { uri: android.net.Uri, columns: String, row: String ->
            app.contentResolver.insert(uri, contentValuesOf(*columns.split(" ").zip(row.split(" ")).toTypedArray()))
        }
        for (row in listOf("1 Beta a", "2 Alpha c", "3 Gamma b")) put(Artists.EXTERNAL_CONTENT_URI, "_id artist artist_key", row)
        for (row in listOf("1 One 1 10 Rock 0", "2 Two 1 20 Rock 1", "3 Three 2 10 Pop 1"))
            put(Media.EXTERNAL_CONTENT_URI, "_id title artist_id album_id relative_path is_favorite", row)
        // Playlist 7 holds song 3 at play_order 1 and song 1 at play_order 2, which gives Three
        // then One.
        for (row in listOf("3 Three 1", "1 One 2")) put(Playlists.Members.getContentUri("external", 7), "audio_id title play_order", row)
    }

    /**
     * Koin is process-global; without this, the next test's App.onCreate would call startKoin
     * again and throw.
     */
    @After
    fun stop() = stopKoin()

    private fun idle() = shadowOf(getMainLooper()).idle()

    @Test
    fun gridShowsArtistsInTwoColumns() = assertEquals("Beta Gamma Alpha 2", "${shown()} ${(grid.layoutManager as GridLayoutManager).spanCount}")

    @Test
    @Config(qualifiers = "land")
    fun gridHasFiveColumnsInLandscape() = assertEquals(5, (grid.layoutManager as GridLayoutManager).spanCount)

    @Test
    fun sortDialogStoresTheChoiceAndReordersTheGrid() {
        activity.findViewById<TextView>(R.id.sort)!!.performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals("[Default, A-Z, Z-A] 0", "${(0..2).map { list.adapter.getItem(it) }} ${list.checkedItemPosition}")
        // Position 2 is Z-A. The click runs the dialog's choice listener, which selects Z-A and
        // runs that option's listener.
        list.performItemClick(null, 2, 0)
        idle()
        // Z-A is expected to store artist DESC as a raw ORDER BY, which reverses the names to
        // Gamma Beta Alpha.
        assertEquals("artist DESC Gamma Beta Alpha", "${app.getSharedPreferences("sort", 0).getString("artist_sort", "")} ${shown()}")
    }

    @Test
    fun tappingAnArtistShowsItsDetail() {
        grid.getChildAt(0).performClick()
        idle()
        val detail = activity.supportFragmentManager.run { findFragmentById(R.id.nav_host_fragment)!!.also { assertEquals(1, backStackEntryCount) } }
        assertEquals("1 Beta\nOne\nTwo", "${detail.requireArguments().getLong("artist_key")} ${(detail.view as TextView).text}")
    }

    /**
     * MediaIdParts parses "self//-1" to root self, type null and id -1. The package
     * com.example.mplayer.dev is expected to get self, and x to get other.
     */
    @Test
    fun rootsThisPackageAsSelfAndOthersAsOther() =
        assertEquals("self//-1 other//-1", listOf("com.example.mplayer.dev", "x").joinToString(" ") { service.onGetRoot(it, 0, null)!!.rootId })

    @Test
    fun browsingClientGetsTheSongsOfEachList() {
        val component = ComponentName(app, mPlayerService::class.java)
        // Binding is routed straight to the service's browser binder, so connect reaches this
        // service without a real bind.
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(Intent("android.media.browse.MediaBrowserService")))
        val browser = MediaBrowserCompat(app, component, ConnectionCallback(), null).apply { connect() }
        assertEquals("[One Three Two, One Three, Three Two, Three One, One Two, ]", "Song/ Album/10 Favorite/ Playlist/7 Folder/Rock x/".split(" ").map {
            var titles: String? = null
            browser.subscribe("self/$it", object : SubscriptionCallback() {
                override fun onChildrenLoaded(id: String, items: List<MediaItem>) {
                    // Only playable items count, so browsable children are left out of the titles.
                    titles = items.filter { it.isPlayable }.joinToString(" ") { "${it.description.title}" }
                }
            })
            // Polls up to 200 times, 10 ms apart, idling the main looper each time; a list that
            // never loads gives null after about two seconds.
            repeat(200) { if (titles == null) Thread.sleep(10).also { idle() } }
            titles
        }.toString())
    }
}
