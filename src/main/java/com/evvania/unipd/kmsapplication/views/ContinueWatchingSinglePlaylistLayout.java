/*
 * Horizontal row form of SinglePlaylistLayout. initView shows the entries with a spinner and
 * attaches a fresh EndlessRecyclerOnScrollListener. That listener passes requests to the caller's
 * listener only while fewer rows than the list's total count are shown. addEntries appends a
 * fetched page, which lets the scroll listener ask again.
 */
package com.evvania.unipd.kmsapplication.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvania.unipd.kmsapplication.R;
import com.evvania.unipd.kmsapplication.listeners.EndlessRecyclerOnScrollListener;
import com.evvania.unipd.kmsapplication.utils.PreviewHelper;
import com.evvania.unipd.kmssdk.Models.KMSEntry;
import com.evvania.unipd.kmssdk.Models.ListResponse.KMSEntriesList;

import java.util.ArrayList;

/**
 * The entries the user has begun watching, in a row: a spinner while loading, and the next page
 * asked for when the row's end shows and the total says more exist.
 */
public class ContinueWatchingSinglePlaylistLayout extends SinglePlaylistLayout {

    public interface OnLoadMoreContinueWatching {
        void onLoadMoreContinueWatching(String categoriesString, int nextPage, ContinueWatchingSinglePlaylistLayout singlePlaylistLayout);
    }

    private final ProgressBar mProgressBar;
    private RecyclerView.OnScrollListener mScrollListener;

    public ContinueWatchingSinglePlaylistLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context);
        // Index 1 puts the spinner between the title and the empty line that the base constructor
        // added.
        addView(mProgressBar, 1);
    }

    public void initView(Activity activity, KMSEntriesList entries, OnLoadMoreContinueWatching listener, boolean isLoading, PreviewHelper previewHelper) {
        show(getContext().getString(R.string.continue_watching), entries, RecyclerView.HORIZONTAL);
        mProgressBar.setVisibility(isLoading ? VISIBLE : GONE);
        if (isLoading) {
            // Without this, the empty line would show while the first page is still loading.
            mEmptyText.setVisibility(GONE);
        }
        // Captured once per initView; a later page does not change it.
        int totalCount = entries == null ? 0 : entries.getTotalCount();
        if (mScrollListener != null) {
            // Removing the old listener first keeps repeated initView calls from stacking
            // listeners that would each ask for pages.
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        // The cast holds because show has just set a LinearLayoutManager. The new listener starts
        // over, so its first request is page 2.
        mScrollListener = new EndlessRecyclerOnScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page) {
                // With a total of 25, 20 rows shown asks for the page. With all 25 shown nothing
                // is asked, and the listener then waits for growth that never comes.
                if (mAdapter.getItemCount() < totalCount) {
                    listener.onLoadMoreContinueWatching("", page, ContinueWatchingSinglePlaylistLayout.this);
                }
            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    /** Binds the rows again, for entries whose progress may have changed while away. */
    public void refresh() {
        // Null until initView has called show.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addEntries(ArrayList<KMSEntry> entries) {
        mAdapter.addEntries(entries);
    }
}
