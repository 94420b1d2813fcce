/*
 * Shows each artist's name as a plain TextView row and reports taps to a BaseListFragment.
 */
package app.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.Artist
import app.ui.artist.base.BaseListFragment

class ArtistAdapter(private val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var isGrid = false
    var itemClickListener: BaseListFragment? = null
    var spanCount = 1
    /**
     * Assigning a new list does not notify the RecyclerView by itself, so callers must signal the
     * change.
     */
    var artists = listOf<Artist>()

    override fun getItemCount() = artists.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = artists[position].name
        // A tap hands the fragment the clicked view, its bound position and the artist at that
        // position; with no listener set, taps do nothing.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(it, position, artists[position]) }
    }
}
