/*
 * Vertical layout built in code from a title, an empty-list line and a RecyclerView. show fills
 * them from a KMSEntriesList with a new EntriesAdapter and layout manager. Subclasses reuse the
 * fields and show for other orientations.
 */
package com.evvania.unipd.kmsapplication.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvania.unipd.kmsapplication.R;
import com.evvania.unipd.kmsapplication.adapters.EntriesAdapter;
import com.evvania.unipd.kmsapplication.utils.PreviewHelper;
import com.evvania.unipd.kmssdk.Models.KMSEntry;
import com.evvania.unipd.kmssdk.Models.KMSFilter;
import com.evvania.unipd.kmssdk.Models.ListResponse.KMSEntriesList;

import java.util.ArrayList;

/** A titled list of entries, or a line saying that there are none. */
public class SinglePlaylistLayout extends LinearLayout {

    protected final TextView mTitleText;
    protected final TextView mEmptyText;
    protected final RecyclerView mRecyclerView;
    /**
     * Null until show runs; each show replaces it.
     */
    protected EntriesAdapter mAdapter;

    public SinglePlaylistLayout(Context context) {
        this(context, null);
    }

    public SinglePlaylistLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 16 dp in pixels; at density 2.0 this is 32.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mTitleText = new TextView(context);
        // The float setter reads the size as sp.
        mTitleText.setTextSize(18);
        mTitleText.setPadding(padding, padding, padding, 0);
        mEmptyText = new TextView(context);
        mEmptyText.setText(R.string.no_entries);
        mEmptyText.setPadding(padding, padding, padding, padding);
        mRecyclerView = new RecyclerView(context);
        // With nested scrolling off, a scrolling parent takes the scroll instead of sharing it
        // with this list.
        mRecyclerView.setNestedScrollingEnabled(false);
        addView(mTitleText);
        addView(mEmptyText);
        // Child order matters: ContinueWatchingSinglePlaylistLayout inserts its spinner at index
        // 1, right after the title.
        addView(mRecyclerView);
    }

    /**
     * Shows the title and the entries, or the empty line when entries is null or empty. The
     * arguments from onShowAllClick on describe a server-side section; a list of entries already
     * at hand, as My downloads, passes none of them, and none is used.
     */
    public void initView(Activity activity, KMSEntriesList entries, View.OnClickListener onShowAllClick, int numOfEntries,
                         boolean isLoading, String title, String categoryId, String categoryName, String channelId,
                         String playlistId, String searchTerm, KMSFilter filter, String sortBy, PreviewHelper previewHelper) {
        // Only the title and entries reach the screen, always in a vertical list.
        show(title, entries, RecyclerView.VERTICAL);
    }

    protected void show(String title, KMSEntriesList entries, int orientation) {
        mTitleText.setText(title);
        // A copy, so rows added through the adapter grow this list and leave the KMSEntriesList as
        // it was.
        ArrayList<KMSEntry> list = entries == null ? new ArrayList<>() : new ArrayList<>(entries.getObjects());
        mAdapter = new EntriesAdapter(list);
        // Each call sets a new adapter and layout manager, which drops the rows of an earlier
        // show.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        mRecyclerView.setAdapter(mAdapter);
        mEmptyText.setVisibility(list.isEmpty() ? VISIBLE : GONE);
    }
}
