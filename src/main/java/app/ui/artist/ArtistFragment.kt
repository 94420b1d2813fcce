/*
 * Shows artists in a grid and opens a detail screen for the one tapped. ArtistFragment sets up the
 * grid in onActivityCreated, which relies on the binding created in onCreateView. It then observes
 * the view model's artist list through ArtistListObserver, which puts each new list into the
 * adapter. SortListener saves one of three order strings to the sort preferences and then calls
 * getArtists again. ArtistDetailFragment gets the artist id under "artist_key" and queries
 * MediaStore for the artist's name and track titles.
 */
package app.ui.artist

import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.provider.MediaStore.Audio.Artists
import android.provider.MediaStore.Audio.Media
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ArtistFragmentBinding
import app.model.Artist
import app.model.ListItem
import app.ui.adapter.ArtistAdapter
import app.ui.artist.base.BaseListFragment
import app.ui.sort.option.SortOption
import app.ui.sort.order.SortOrder
import app.ui.viewmodel.ArtistViewModel
import app.util.LiveDataObserver
import app.util.queryList
import c.g.b.a.f.a.u52
import com.bestmobs.quickplayer.R

class ArtistFragment : BaseListFragment(){
    private lateinit var binding: ArtistFragmentBinding
    private lateinit var artistAdapter: ArtistAdapter
    private val viewModel: ArtistViewModel by lazy {
        u52.i0(this).b.b(ArtistViewModel::class, null, null)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = u52.x0(
            inflater, R.layout.fragment_artist, container, false, 4
        )
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if the fragment is not attached, so the resources used below are always present.
        val context = activity ?: throw IllegalStateException("Fragment not attached")
        val configuration = context.resources.configuration
        // Two columns in portrait, five otherwise
        val spanCount = if (configuration.orientation == ORIENTATION_PORTRAIT) 2 else 5
        artistAdapter = ArtistAdapter(this.context)
        artistAdapter.isGrid = true
        artistAdapter.itemClickListener = this
        artistAdapter.spanCount = spanCount
        val layoutManager = GridLayoutManager(binding.recyclerView.context,spanCount)
        // ArtistSpanLookup returns 1 for every position, so each cell takes one column: two per
        // row in portrait, five otherwise.
        layoutManager.spanSizeLookup = ArtistSpanLookup(this,spanCount)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter=artistAdapter
        // Each list the view model sends reaches ArtistListObserver, which replaces the adapter's
        // whole list.
        viewModel.getArtists().observe(this,LiveDataObserver(ArtistListObserver(this)))
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        binding.executePendingBindings()
        // An option shows as selected when the stored preference equals its string. These strings
        // must match the list in SortListener in the same order. For example, "artist DESC"
        // selects option 2, Z to A.
        sortMenu = createSortMenu(listOf(
            SortOption(this.context!!.getString(R.string.sort_default), getSortPreferences().artistSort.get()=="artist_key",SortOrder.DEFAULT, SortListener(0,this)),
            SortOption(this.context!!.getString(R.string.sort_az), getSortPreferences().artistSort.get()=="artist",SortOrder.DEFAULT, SortListener(1,this)),
            SortOption(this.context!!.getString(R.string.sort_za), getSortPreferences().artistSort.get() =="artist DESC",SortOrder.DEFAULT, SortListener(2,this))
        ))
    }
    override fun onItemClick(view: View, position: Int, item: ListItem) {
        // Throws ClassCastException if the clicked item is not an Artist.
        openArtistDetail(view, item as Artist)
    }

    fun openArtistDetail(view:View, item: Artist) {
        // The id is stored under "artist_key", which ArtistDetailFragment reads back with getLong,
        // so item.id must be a Long.
        u52.e(this.activity!!, R.id.nav_host_fragment, ArtistDetailFragment(),"artist_detail",true,
            t.a.a.a.h.g.g(
                "artist_key" to item.id
            ))
    }
    override fun onSortClick(v: View){
        getSortDialog().show(activity as AppCompatActivity)
    }
}

class ArtistDetailFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = TextView(context).apply {
        // requireArguments throws if the fragment was created without arguments. A missing key
        // gives 0.
        val id = arrayOf(requireArguments().getLong("artist_key").toString())
        // The artist's name rows come first, then its track titles sorted by title, one per line.
        // For example, artist "X" with tracks "B" and "A" shows "X\nA\nB". Each lambda reads
        // column 0 because each projection has one column.
        text = (context.contentResolver.queryList(Artists.EXTERNAL_CONTENT_URI, arrayOf(Artists.ARTIST), "_id = ?", id, null) { it.getString(0) } +
            context.contentResolver.queryList(Media.EXTERNAL_CONTENT_URI, arrayOf(Media.TITLE), "artist_id = ?", id, Media.TITLE) { it.getString(0) })
            .joinToString("\n")
    }
}

class ArtistListObserver(private val fragment: ArtistFragment) : (List<Artist>) -> Unit {
    override fun invoke(artists: List<Artist>) {
        // requireView throws if no view exists yet. The cast requires the recyclerView adapter to
        // be the ArtistAdapter set in onActivityCreated.
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter as ArtistAdapter
        adapter.artists = artists
        adapter.notifyDataSetChanged()
    }
}

class ArtistSpanLookup(fragment: ArtistFragment, spanCount: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int) = 1
}

class SortListener(private val index: Int, private val fragment: ArtistFragment) : () -> Unit {
    override fun invoke() {
        // Index 0, 1 and 2 store "artist_key", "artist" and "artist DESC", matching the options
        // built in onActivityCreated. Any other index throws IndexOutOfBoundsException.
        fragment.getSortPreferences().artistSort.set(listOf("artist_key", "artist", "artist DESC")[index])
        // The view model is looked up the same way as the fragment's own viewModel property before
        // getArtists is called.
        u52.i0(fragment).b.b(ArtistViewModel::class, null, null).getArtists()
    }
}
