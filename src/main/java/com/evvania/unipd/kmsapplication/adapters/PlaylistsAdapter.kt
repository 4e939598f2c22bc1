/*
 * Backs a RecyclerView list of playlists that can start with a create-playlist header and can end
 * with a null entry shown as a loading spinner while more pages exist. The constructor and addData
 * and update fill originalPlaylists, and sort and the Filter build views of it. Every view type,
 * count and bind reads filteredPlaylists, shifted by one position while mAllowHeader is true. In
 * editable mode, checkedPlaylistIds holds the playlists already marked for the check listener's
 * entry, and those rows stay checked and disabled. Callers must call notify methods and reads from
 * the main thread; only performFiltering runs off it.
 */
package com.evvania.unipd.kmsapplication.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.checkbox.MaterialCheckBox
import com.evvania.unipd.kmsapplication.R
import com.evvania.unipd.kmsapplication.utils.PlaylistComparator
import com.evvania.unipd.kmsapplication.utils.Utils
import com.evvania.unipd.kmssdk.KMS
import com.evvania.unipd.kmssdk.Models.KMSPlaylist
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

import kotlin.comparisons.nullsLast

import org.apache.commons.lang3.StringUtils

/**
 * When hasMore is true, the constructor appends the null loading entry to the caller's own list,
 * so that list is changed too.
 */
class PlaylistsAdapter(
    private val isEditable: Boolean,
    hasMore: Boolean,
    originalPlaylists: ArrayList<KMSPlaylist?>,
    private val onItemClickListener: OnItemClickListener,
    private val onItemCheckListener: OnItemCheckListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Assigning a new list resets the sorted and filtered copies; the initializers below do that
     * job at construction, since an initializer does not call the setter, and init assigns the
     * list again once it holds the loading entry.
     */
    private var originalPlaylists = originalPlaylists
        set(value) {
            field = value
            filteredPlaylists = ArrayList(field)
            sortedPlaylists = ArrayList(field)
        }

    private var sortedPlaylists: ArrayList<KMSPlaylist?> = ArrayList(originalPlaylists)
    private var filteredPlaylists: ArrayList<KMSPlaylist?> = ArrayList(originalPlaylists)

    /**
     * Decides which list an empty search restores: insertion order for RECENTLY_ADDED, the sorted
     * copy otherwise.
     */
    private var mCurrentSortType: SortType = SortType.RECENTLY_ADDED
    /**
     * While true, adapter position 0 is the header and playlist index = position - 1; while false,
     * position and index match.
     */
    private var mAllowHeader = true
    /**
     * Ids of playlists whose checkbox is checked; ids are only ever added here, never removed.
     */
    internal val checkedPlaylistIds = mutableSetOf<String>()

    init {
        // Only with a check listener: playlists whose entriesCsvList contains the listener's
        // entryId start checked.
        onItemCheckListener?.let { listener ->
            originalPlaylists.forEach {
                if (it != null) {
                    if (it.entriesCsvList.contains(listener.entryId()))
                        checkedPlaylistIds.add(it.playlistId)
                }
            }
        }

        // Reassigning through the setter rebuilds the sorted and filtered copies so they also end
        // with the loading entry.
        if (hasMore) {
            originalPlaylists.add(null)
            this.originalPlaylists = originalPlaylists
        }
    }

    /**
     * Appends a page: the trailing loading row is removed and the new rows, plus a new loading
     * entry if hasMore, are inserted where it was.
     */
    fun addData(data: ArrayList<KMSPlaylist?>, hasMore: Boolean) {

        // Assumes the last entry is the loading null added while hasMore was true; on an empty
        // list removeAt throws.
        originalPlaylists.removeAt(originalPlaylists.size - 1)
        // After the removal, size equals the index the removed entry had; its row follows the
        // header when one is shown.
        val start = originalPlaylists.size + if (mAllowHeader) 1 else 0
        notifyItemRemoved(start)

        // Example: 10 playlists plus loading entry with header, 5 new and hasMore: remove at
        // position 11, then insert 6 rows at 11 to 16.
        var amount = data.size

        originalPlaylists.addAll(data)

        if (hasMore) {
            amount += 1
            originalPlaylists.add(null)
        }
        // Both copies restart from insertion order, so an earlier A_Z or Z_A order or search
        // result is dropped, while mCurrentSortType keeps its value.
        filteredPlaylists = originalPlaylists.clone() as ArrayList<KMSPlaylist?>
        sortedPlaylists = originalPlaylists.clone() as ArrayList<KMSPlaylist?>

        notifyItemRangeInserted(start, amount)
    }

    fun update(playlists: ArrayList<KMSPlaylist?>, hasMore: Boolean) {
        // As at construction, a null loading entry ends the list while more pages exist.
        if (hasMore) playlists.add(null)
        // The setter resets the sorted and filtered copies; the caller's list is kept and changed,
        // not copied.
        originalPlaylists = playlists
        notifyDataSetChanged()
    }

    fun sort(sortType: SortType) {
        mCurrentSortType = sortType
        when (sortType) {
            SortType.RECENTLY_ADDED -> {
                // A fresh copy of the original restores insertion order, undoing earlier in-place
                // sorts.
                sortedPlaylists = ArrayList(originalPlaylists)
            }
            // Sorts in place; nullsLast keeps the loading entry as the last row.
            SortType.A_Z -> sortedPlaylists.sortWith(nullsLast(PlaylistComparator()))
            SortType.Z_A -> sortedPlaylists.sortWith(nullsLast(PlaylistComparator(true)))
        }
        // Any active search is replaced by the full sorted list.
        filteredPlaylists = ArrayList(sortedPlaylists)
        notifyDataSetChanged()
    }

    enum class SortType {
        A_Z, Z_A, RECENTLY_ADDED
    }

    /**
     * entryId is read once at construction to preselect playlists; onPlaylistChecked receives each
     * checkbox change of a bound row.
     */
    interface OnItemCheckListener {
        fun entryId(): String
        fun onPlaylistChecked(isChecked: Boolean, playlist: KMSPlaylist)
    }

    interface OnItemClickListener {
        fun onPlaylistClick(playlist: KMSPlaylist)
        fun onHeaderClick()
    }

    /**
     * Codes returned by getItemViewType and mapped in onCreateViewHolder; any code other than item
     * or header builds a progress row.
     */
    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_HEADER = 1
        private const val TYPE_PROGRESS = 2
    }

    /**
     * Inner class, so bind reads and updates the adapter's checkedPlaylistIds.
     */
    inner class PlaylistViewHolder(
        view: View,
        private val isEditable: Boolean,
        private val onItemClickListener: OnItemClickListener,
        private val onItemCheckListener: OnItemCheckListener?
    ) : RecyclerView.ViewHolder(view) {

        /**
         * A null item binds nothing; null entries get a ProgressViewHolder anyway.
         */
        fun bind(item: KMSPlaylist?) {
            item?.let {

                val context = itemView.context

                // A missing entries count is treated as 0. Example: 1 gives one_media, while 0 or
                // 7 give x_medias with that number.
                val mediaCount = it.entries?.totalCount ?: 0

                itemView.findViewById<AppCompatTextView>(R.id.playlistNameText).text = it.name

                itemView.findViewById<AppCompatTextView>(R.id.playlistContentCountText).text =
                    when {
                        mediaCount == 1 -> {
                            context.getString(R.string.one_media)
                        }
                        else -> {
                            context.getString(R.string.x_medias, mediaCount)
                        }
                    }

                // Stops an image load still pending from the playlist this recycled view showed
                // before.
                Picasso.with(context)
                    .cancelRequest(itemView.findViewById<RoundedImageView>(R.id.playlistImage))

                when (mediaCount) {
                    0 -> {
                        // Playlists without media show the placeholder and start no network load.
                        itemView.findViewById<RoundedImageView>(R.id.playlistImage).setImageResource(R.drawable.round_placeholder)
                    }
                    else -> {
                        // The measured height is passed for both sizes, so a square thumbnail is
                        // asked for.
                        val imageUrl = KMS.thumbnailUrl(
                            it.thumbnailUrl,
                            itemView.findViewById<RoundedImageView>(R.id.playlistImage).measuredHeight,
                            itemView.findViewById<RoundedImageView>(R.id.playlistImage).measuredHeight
                        )
                        Picasso.with(context)
                            .load(imageUrl)
                            .into(itemView.findViewById<RoundedImageView>(R.id.playlistImage))
                    }
                }

                // Create a state list drawable drawable
                itemView.findViewById<MaterialCheckBox>(R.id.checkBox)
                    .buttonDrawable = getCheckBoxListDrawable(context)

                // INVISIBLE keeps the checkbox's layout space, so rows line up in both modes.
                itemView.findViewById<MaterialCheckBox>(R.id.checkBox).visibility =
                    if (!isEditable) View.INVISIBLE else View.VISIBLE

                if (isEditable) {
                    // Checked rows are disabled, so a playlist marked once cannot be unchecked
                    // from this list.
                    val checked = checkedPlaylistIds.contains(it.playlistId)
                    itemView.findViewById<MaterialCheckBox>(R.id.checkBox).isChecked = checked
                    itemView.findViewById<MaterialCheckBox>(R.id.checkBox).isEnabled = checked.not()
                    // The listener is attached after isChecked is set, so setting the state here
                    // does not reach this bind's listener.
                    itemView.findViewById<MaterialCheckBox>(R.id.checkBox)
                        .setOnCheckedChangeListener { _, isChecked ->
                            if (isChecked) {
                                // Recording the id keeps the row checked and disabled after it
                                // scrolls away and is rebound.
                                checkedPlaylistIds.add(it.playlistId)
                                itemView.findViewById<MaterialCheckBox>(R.id.checkBox).isEnabled =
                                    false
                            }
                            // Both checked and unchecked changes are forwarded, with the playlist
                            // captured by this bind.
                            onItemCheckListener?.onPlaylistChecked(isChecked, it)
                        }
                }

                itemView.setOnClickListener { _ ->
                    onItemClickListener.onPlaylistClick(it)
                }
            }
        }

        /**
         * Called from onViewRecycled so a reused view does not report checks for the playlist it
         * showed before.
         */
        fun recycle() {
            itemView.findViewById<MaterialCheckBox>(R.id.checkBox)
                .setOnCheckedChangeListener(null) // rimuovo il listener
        }
    }

    class HeaderViewHolder(
        view: View,
        private val onItemClickListener: OnItemClickListener
    ) : RecyclerView.ViewHolder(view) {

        fun bind() {
            // StringUtils.capitalize upper-cases only the first character of the resource text.
            itemView.findViewById<AppCompatTextView>(R.id.createPlaylistText).text =
                StringUtils.capitalize(
                    itemView.resources.getString(R.string.create_playlist)
                )

            itemView.setOnClickListener {
                onItemClickListener.onHeaderClick()
            }
        }
    }

    class ProgressViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        fun bind() {
            itemView.findViewById<ProgressBar>(R.id.progressBar).isIndeterminate = true
            // SRC_ATOP paints the app color only where the spinner drawable is opaque.
            itemView.findViewById<ProgressBar>(R.id.progressBar)
                .indeterminateDrawable
                .setColorFilter(
                    Utils.getAppColor(itemView.context),
                    PorterDuff.Mode.SRC_ATOP
                )
        }
    }

    /**
     * Builds a new drawable on each bind: the checked state uses its shape as is, the unchecked
     * state has its background layer filled with the app color.
     */
    private fun getCheckBoxListDrawable(context: Context): StateListDrawable {
        val checkedIcon = ContextCompat
            .getDrawable(context, R.drawable.checkbox_shape_checked)
            ?.mutate()

        // mutate keeps the color change from reaching other users of the same resource; the casts
        // throw if the resource is not a layer list with a GradientDrawable under R.id.background.
        val uncheckedIcon = ContextCompat
            .getDrawable(context, R.drawable.checkbox_shape_unchecked)
            ?.mutate() as LayerDrawable
        ((uncheckedIcon.findDrawableByLayerId(R.id.background)) as GradientDrawable)
            .setColor(Utils.getAppColor(context))

        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), checkedIcon)
            addState(intArrayOf(-android.R.attr.state_checked), uncheckedIcon)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM -> PlaylistViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.playlist_item_layout,
                    parent,
                    false
                ),
                isEditable,
                onItemClickListener,
                onItemCheckListener
            )
            TYPE_HEADER -> HeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.playlist_header_item_layout, parent, false),
                onItemClickListener
            )
            else -> ProgressViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.progress_item, parent, false),
            )
        }
    }

    /**
     * Counts the filtered playlists, neither the null loading entry nor the header.
     */
    val playlistCount: Int
        get() = filteredPlaylists.count { it != null }

    /**
     * Example: 3 playlists plus the loading entry with the header shown gives 5 rows.
     */
    override fun getItemCount(): Int = filteredPlaylists.size + if (mAllowHeader) 1 else 0

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 && mAllowHeader -> TYPE_HEADER
            // Example with the header: position 4 reads index 3; a null there means the loading
            // row.
            filteredPlaylists[position - if (mAllowHeader) 1 else 0] != null -> TYPE_ITEM
            else -> TYPE_PROGRESS
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ProgressViewHolder -> holder.bind()
            is HeaderViewHolder -> holder.bind()
            is PlaylistViewHolder -> holder.bind(filteredPlaylists[position - if (mAllowHeader) 1 else 0])
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is PlaylistViewHolder -> holder.recycle()
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val searchString = constraint?.toString()
                // Runs on a worker thread, so the list shown is only replaced in publishResults.
                val filteredPlaylists = when {
                    // An empty search returns the list object itself, not a copy, so
                    // filteredPlaylists then shares it until it is next reassigned.
                    searchString.isNullOrEmpty() -> when (mCurrentSortType) {
                        SortType.RECENTLY_ADDED -> originalPlaylists
                        SortType.A_Z -> sortedPlaylists
                        SortType.Z_A -> sortedPlaylists
                    }
                    else -> {
                        val filteredList = ArrayList<KMSPlaylist?>()
                        // Null entries are skipped, so search results never show a loading row.
                        for (item in sortedPlaylists) {
                            item?.let {
                                // Case-insensitive substring match; only the query is trimmed.
                                // Example: query " Rock " matches "Classic rock".
                                if (it.name.toLowerCase().contains(searchString.toLowerCase().trim())) {
                                    filteredList.add(item)
                                }
                            }
                        }
                        filteredList
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = filteredPlaylists
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results != null) {
                    // The header returns only for a null constraint; an empty string hides it, and
                    // a null constraint brings it back even after removeCreatePlaylistButton.
                    mAllowHeader = constraint == null
                    filteredPlaylists = results.values as ArrayList<KMSPlaylist?>
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Hides the header until publishResults next runs with a null constraint.
     */
    fun removeCreatePlaylistButton() {
        mAllowHeader = false
        notifyDataSetChanged()
    }
}
