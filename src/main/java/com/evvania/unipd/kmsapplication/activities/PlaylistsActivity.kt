/*
 * Shows the signed-in user's playlists, fetched from the KMS server ten at a time, with
 * pull-to-refresh, endless scrolling and a local search and sort. onCreate styles the screen,
 * wires the sort and search controls, then asks loadPlaylists for page 1. Each server response
 * goes to populatePlaylists, which builds or updates PlaylistsAdapter and, when more pages exist,
 * attaches a scroll listener that requests them. performSearchAndSort re-sorts and re-filters
 * whatever the adapter holds and sets the count label. It reads the shared state mCurrentSortType,
 * mIsSearchViewOpened and mTotalPlaylistCount, which the load, search and sort paths all write.
 */
package com.evvania.unipd.kmsapplication.activities

import android.os.Build
import android.os.Bundle
import android.content.Intent
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Filter
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.evvania.unipd.kmsapplication.KMSApplication
import com.evvania.unipd.kmsapplication.R
import com.evvania.unipd.kmsapplication.adapters.PlaylistsAdapter
import com.evvania.unipd.kmsapplication.listeners.EndlessRecyclerOnScrollListener
import com.evvania.unipd.kmsapplication.utils.Utils
import com.evvania.unipd.kmssdk.Controllers.KMSPlaylistsController
import com.evvania.unipd.kmssdk.KMS
import com.evvania.unipd.kmssdk.Models.KMSFilter
import com.evvania.unipd.kmssdk.Models.KMSPlaylist
import com.evvania.unipd.kmssdk.Models.ListResponse.KMSPlaylistList

import kotlinx.android.synthetic.main.activity_playlists.*

import org.apache.commons.lang3.StringUtils

class PlaylistsActivity : KMSActivity(), PlaylistsAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Lazy, so the colour is read on first use inside onCreate, when the Activity can serve as a
     * context; it tints the status bar, refresh spinner and progress bar.
     */
    private val mAppColor: Int by lazy { Utils.getAppColor(this@PlaylistsActivity) }
    /**
     * Sort applied by performSearchAndSort and the option marked as selected in the sort popup;
     * starts as RECENTLY_ADDED.
     */
    private var mCurrentSortType = PlaylistsAdapter.SortType.RECENTLY_ADDED
    /**
     * Stays null until the first page arrives, so every use copies it to a local and checks for
     * null first.
     */
    private var mPlaylistsAdapter: PlaylistsAdapter? = null
    /**
     * Created only when page 1 reports more data; populatePlaylists checks isInitialized before
     * removing an older instance.
     */
    private lateinit var mEndlessRecyclerOnScrollListener: RecyclerView.OnScrollListener
    /**
     * True from the search icon click until the search back button; it decides whether filtering
     * uses the typed text and which count is shown.
     */
    private var mIsSearchViewOpened = false
    /**
     * Server total from the latest response, shown whenever search is closed.
     */
    private var mTotalPlaylistCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlists)

        Utils.setStatusBarColor(mAppColor, this@PlaylistsActivity)

        toolbar.title = StringUtils.upperCase(getString(R.string.playlists))
        toolbar.ellipsizeTitle()
        toolbar.setTitleTextColor(ContextCompat.getColor(this@PlaylistsActivity, R.color.white))
        toolbar.navigationIcon = ResourcesCompat.getDrawable(resources, R.drawable.back_icon, null)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Placeholder count of zero until the first response replaces it.
        playlistsCount.text = StringUtils.capitalize(getString(R.string.x_playlists, 0))

        swipeRefreshLayout.setColorSchemeColors(mAppColor)
        swipeRefreshLayout.setOnRefreshListener(this@PlaylistsActivity);

        progressBar.isIndeterminate = true
        progressBar.indeterminateDrawable.setColorFilter(mAppColor, PorterDuff.Mode.SRC_ATOP)
        // Visible until the first load succeeds with a list or fails.
        progressBar.visibility = View.VISIBLE

        setupSortView()
        setupSearchView()

        loadPlaylists()
    }

    /**
     * Method to set up sorting view
     */
    private fun setupSortView() {
        sortText.text = StringUtils.capitalize(getString(R.string.sort))
        sortButton.setOnClickListener { showPopupView() }
    }

    /**
     * Method to set up searching view
     */
    private fun setupSearchView() {
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Copied to a local val so the smart cast holds even if the property is
                // reassigned.
                val adapter = mPlaylistsAdapter
                if (adapter != null) {
                    // Filtering completes asynchronously, so the count is updated in the listener
                    // from the adapter's filtered playlistCount.
                    adapter.filter.filter(s, object : Filter.FilterListener {
                        override fun onFilterComplete(count: Int) {
                            updatePlaylistCountText(adapter.playlistCount)
                        }
                    })
                }
            }
        }

        searchImage.setOnClickListener {
            mIsSearchViewOpened = true

            searchLayout.visibility = View.VISIBLE
            // The watcher is attached only while search is open, so edits filter the list only in
            // that state.
            searchEditText.addTextChangedListener(textWatcher)
            searchEditText.requestFocus()
            Utils.openKeyboard(searchEditText, this@PlaylistsActivity)
            val adapter = mPlaylistsAdapter
            if(adapter != null){
                adapter.removeCreatePlaylistButton()
            }
        }

        searchBackButton.setOnClickListener {
            mIsSearchViewOpened = false

            Utils.closeKeyboard(this@PlaylistsActivity)
            // Clearing happens before the watcher is removed, so it runs one more filter pass with
            // empty text; performSearchAndSort then refilters with null and shows the server
            // total, because mIsSearchViewOpened is already false.
            searchEditText.text?.clear()
            searchEditText.removeTextChangedListener(textWatcher)
            searchEditText.clearFocus()
            searchLayout.visibility = View.INVISIBLE
            performSearchAndSort(mCurrentSortType)
        }

        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Setting the same text again fires onTextChanged, which re-runs the filter with
                // the current query.
                searchEditText.setText(searchEditText.text)
                Utils.closeKeyboard(this@PlaylistsActivity)
                // Returning true consumes the search action; any other action returns false and
                // gets default handling.
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Method to load playlists from server.
     * @param pageNum is the page num.
     */
    private fun loadPlaylists(pageNum: Int = 1) {
        val kmsFilter = KMSFilter()
        kmsFilter.page = pageNum
        // Pages hold ten playlists; pageNum defaults to 1, which populatePlaylists treats as a
        // fresh load.
        kmsFilter.pageSize = 10

        KMS.getInstance(this@PlaylistsActivity).playlistsController.getMyPlaylists(kmsFilter, object : KMSPlaylistsController.OnGetMyPlaylistsListener {
            override fun onGetMyPlaylistsCompleted(playlists: KMSPlaylistList?, totalCount: Int) {
                // If the response or its objects list is null, nothing changes: the progress bar
                // stays visible and the refresh indicator keeps spinning.
                if (playlists != null) {
                    val playlistList: List<KMSPlaylist>? = playlists.objects
                    if (playlistList != null) {
                        progressBar.visibility = View.GONE
                        populatePlaylists(playlistList as ArrayList<KMSPlaylist?>, pageNum, totalCount)
                    }
                }
            }

            override fun onGetMyPlaylistsFailed() {
                progressBar.visibility = View.GONE
                // On failure the spinner is hidden, an alert is shown and any pull-to-refresh is
                // stopped.
                Utils.generateAlert(this@PlaylistsActivity, R.string.failed_to_refresh)
                swipeRefreshLayout.isRefreshing = false
            }

        })
    }

    /**
     * Method to populate playlists in recyclerview.
     * @param playlists is the list of playlists to show.
     * @param page is the page number.
     * @param totalCount is the total number playlists.
     */
    private fun populatePlaylists(playlists: ArrayList<KMSPlaylist?>, page: Int, totalCount: Int) {
        // This shows the server total. On page one, performSearchAndSort then shows it again, or
        // the filtered count while search is open.
        mTotalPlaylistCount = totalCount
        updatePlaylistCountText(totalCount)
        if (page == 1 ){
            swipeRefreshLayout.isRefreshing = false

            // More pages are expected when the first page is smaller than the total, e.g. 10 of 23
            // gives true, 7 of 7 gives false.
            val hasMore = playlists.size != totalCount
            val playlistLayoutManager = LinearLayoutManager(this@PlaylistsActivity)

            val adapter = mPlaylistsAdapter
            // On a refresh the existing adapter is reused and its content replaced, so the
            // RecyclerView keeps its adapter and layout manager.
            if (adapter != null) {
                //recycler view already set up
                adapter.update(playlists, hasMore)
            } else {
                //setup recycler view
                mPlaylistsAdapter = PlaylistsAdapter(isEditable = false, hasMore = hasMore, originalPlaylists = playlists, onItemClickListener = this)
                playlistsRecyclerView.adapter = mPlaylistsAdapter
                playlistsRecyclerView.layoutManager = playlistLayoutManager
            }

            if(hasMore){
                // The old listener is removed first so that repeated refreshes do not stack
                // listeners that each request more pages.
                if (::mEndlessRecyclerOnScrollListener.isInitialized) {
                    playlistsRecyclerView.removeOnScrollListener(mEndlessRecyclerOnScrollListener)
                }
                mEndlessRecyclerOnScrollListener = object : EndlessRecyclerOnScrollListener(playlistsRecyclerView.layoutManager as LinearLayoutManager){
                    // The listener supplies the page number, which loadPlaylists uses to request
                    // that page.
                    override fun onLoadMore(page: Int) { loadPlaylists(page) }
                }
                playlistsRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener)
            }

            // Reapplies the current sort, and the search text if open, to the newly loaded list.
            performSearchAndSort(mCurrentSortType)


        } else {
            val adapter = mPlaylistsAdapter
            if (adapter != null) {
                //add to existing list
                val loadedCount = adapter.itemCount - 1 + playlists.size - 1
                // Loading continues unless the derived count equals the total exactly.
                val moreToLoad = loadedCount != totalCount
                adapter.addData(playlists, moreToLoad)
                if (!moreToLoad) {
                    // Once everything is loaded, the listener is detached so that further
                    // scrolling requests no more pages.
                    playlistsRecyclerView.removeOnScrollListener(mEndlessRecyclerOnScrollListener)
                }
            }
        }
    }

    /**
     * Method to set playlist count text.
     * @param totalCount: Playlist total count.
     *
     */
    fun updatePlaylistCountText(totalCount: Int) {
        // Unlike the placeholder set in onCreate, this text is not capitalized.
        playlistsCount.text = getString(R.string.x_playlists, totalCount)
    }

    override fun onHeaderClick() {
        // Called for the adapter's header row. onActivityResult reloads page 1 when the request
        // code matches NewPlaylistActivity.REQUEST_CODE.
        NewPlaylistActivity.startActivity(this@PlaylistsActivity, null)
    }

    override fun onPlaylistClick(playlist: KMSPlaylist) {
        val intent = Intent(this@PlaylistsActivity, EntryListActivity::class.java)
        intent.putExtra("playlistId", playlist.playlistId)
        // These extras are read by EntryListActivity; type 1 is passed as-is.
        intent.putExtra("type", 1)
        intent.putExtra("playlistName", playlist.name)
        intent.putExtra("playlist_url", playlist.url)
        (applicationContext as KMSApplication).setCurrentEntryList(playlist.entries)

        // The request code is checked alongside the result code in onActivityResult.
        startActivityForResult(intent, MyPageActivity.SHOW_HOME_RESULT_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is checked before the request code, so any child returning
        // SHOW_HOME_RESULT_CODE passes it up to the caller and closes this screen.
        if (resultCode == MyPageActivity.SHOW_HOME_RESULT_CODE) {
            setResult(MyPageActivity.SHOW_HOME_RESULT_CODE)
            finish()
        } else if(requestCode == NewPlaylistActivity.REQUEST_CODE) {
            // A plain reload of page 1; populatePlaylists then updates the existing adapter.
            loadPlaylists()
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen leaves the foreground, including while search is
        // open.
        Utils.closeKeyboard(this@PlaylistsActivity)
    }

    override fun onBackPressed() {
        Utils.closeKeyboard(this@PlaylistsActivity)
        super.onBackPressed()
    }

    override fun onRefresh() {
        // Without a connection, the refresh indicator is stopped at once, because no load callback
        // will stop it.
        if(hasConnection()){
            loadPlaylists()
        } else {
            swipeRefreshLayout.isRefreshing = false
            showNoConnectionSnackbar()
        }
    }

    /**
     * Method to show sort view.
     */
    private fun showPopupView(){
        val inflater = applicationContext.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout: View = inflater.inflate(R.layout.sort_playlist_popup_layout, null)
        // A fresh popup is inflated on every click and sized to its content.
        val popupWindow = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        layout.findViewById<TextView>(R.id.sortAtoZText).text = getString(R.string.alphabetically_a_to_z)
        layout.findViewById<TextView>(R.id.sortZtoAText).text = getString(R.string.alphabetically_z_to_a)
        layout.findViewById<TextView>(R.id.sortRecentlyAddedText).text = getString(R.string.recently_added_sort_option)

        layout.findViewById<TextView>(R.id.sortRecentlyAddedText).isSelected = false
        layout.findViewById<TextView>(R.id.sortAtoZText).isSelected = false
        // All three options are cleared before the current sort is marked, so only one appears
        // selected.
        layout.findViewById<TextView>(R.id.sortZtoAText).isSelected = false

        when(mCurrentSortType){
            PlaylistsAdapter.SortType.RECENTLY_ADDED -> layout.findViewById<TextView>(R.id.sortRecentlyAddedText).isSelected = true
            PlaylistsAdapter.SortType.A_Z -> layout.findViewById<TextView>(R.id.sortAtoZText).isSelected = true
            PlaylistsAdapter.SortType.Z_A -> layout.findViewById<TextView>(R.id.sortZtoAText).isSelected = true
            else ->{}
        }

        layout.findViewById<TextView>(R.id.sortAtoZText).setOnClickListener {
            // Choosing the sort already active only dismisses the popup.
            if(mCurrentSortType != PlaylistsAdapter.SortType.A_Z) performSearchAndSort(PlaylistsAdapter.SortType.A_Z)
            popupWindow.dismiss()
        }

        layout.findViewById<TextView>(R.id.sortZtoAText).setOnClickListener {
            if(mCurrentSortType != PlaylistsAdapter.SortType.Z_A) performSearchAndSort(PlaylistsAdapter.SortType.Z_A)
            popupWindow.dismiss()
        }

        layout.findViewById<TextView>(R.id.sortRecentlyAddedText).setOnClickListener {
            if(mCurrentSortType != PlaylistsAdapter.SortType.RECENTLY_ADDED) performSearchAndSort(PlaylistsAdapter.SortType.RECENTLY_ADDED)
            popupWindow.dismiss()
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Elevation is only set on Lollipop and later.
            popupWindow.elevation = 5.0f
        }
        // Touches outside the popup dismiss it.
        popupWindow.isOutsideTouchable = true
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val location = IntArray(2)
        sortButton.getLocationInWindow(location)
        // The popup's top-left corner is placed at the sort button's window position, so the popup
        // appears over the button.
        popupWindow.showAtLocation(sortButton, Gravity.NO_GRAVITY, location[0], location[1])
    }

    /**
     * Method to filter and sort current playlists list.
     * @param sortType is the soring type.
     */
    private fun performSearchAndSort(sortType: PlaylistsAdapter.SortType) {
        // The text is read before sorting and is used only when search is open.
        val searchString : String? = searchEditText.text?.toString()
        mCurrentSortType = sortType
        val adapter = mPlaylistsAdapter
        if(adapter != null){
            // Sorting runs before filtering, so the filtered result keeps the chosen order.
            adapter.sort(mCurrentSortType)
            // Filtering finishes in a callback, so the count is updated there: the filtered
            // number while search is open, else the server total.
            adapter.filter.filter(if (mIsSearchViewOpened) searchString else null, object : Filter.FilterListener {
                override fun onFilterComplete(count: Int) {
                    updatePlaylistCountText(if (mIsSearchViewOpened) adapter.playlistCount else mTotalPlaylistCount)
                }
            })
        }
    }

    companion object{
        fun startActivity(activity: AppCompatActivity){
            val intent = Intent(activity, PlaylistsActivity::class.java)
            // Started for a result, so the caller receives SHOW_HOME_RESULT_CODE when this screen
            // passes it up from a child.
            activity.startActivityForResult(intent, MyPageActivity.SHOW_HOME_RESULT_CODE)
        }
    }
}
