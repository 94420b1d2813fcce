/*
 * Gives list screens a sort button and a single-choice sort dialog. Subclasses handle item and
 * sort clicks, and they must set the lateinit sortMenu before getSortDialog is used. Picking an
 * entry marks only that option selected, closes the dialog and then runs that option's listener.
 * SortPreferences keeps string settings in the private "sort" file, and artist_sort defaults to
 * artist_key.
 */
package app.ui.artist.base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.model.ListItem
import app.ui.sort.option.SortOption
import com.bestmobs.quickplayer.R

abstract class BaseListFragment : Fragment() {
    lateinit var sortMenu: SortMenu

    /**
     * Every subclass layout needs an R.id.sort view, or this throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = view.findViewById<View>(R.id.sort)!!.setOnClickListener { onSortClick(it) }

    abstract fun onItemClick(view: View, position: Int, item: ListItem)

    abstract fun onSortClick(v: View)

    fun createSortMenu(options: List<SortOption>) = SortMenu(options)

    fun getSortPreferences() = SortPreferences(requireContext())

    fun getSortDialog() = sortMenu
}

class SortMenu(private val options: List<SortOption>) {
    fun show(activity: AppCompatActivity) {
        // When no option is selected, indexOfFirst gives -1, which opens the dialog with nothing
        // checked.
        AlertDialog.Builder(activity).setSingleChoiceItems(options.map { it.title }.toTypedArray(), options.indexOfFirst { it.selected }) { dialog, which ->
            options.forEachIndexed { index, option -> option.selected = index == which }
            dialog.dismiss()
            options[which].listener()
        }.show()
    }
}

class SortPreferences(context: Context) {
    private val preferences = context.getSharedPreferences("sort", Context.MODE_PRIVATE)
    val artistSort = Preference("artist_sort", "artist_key")

    inner class Preference(private val key: String, private val default: String) {
        fun get() = preferences.getString(key, default)!!
        fun set(value: String) = preferences.edit().putString(key, value).apply()
    }
}
