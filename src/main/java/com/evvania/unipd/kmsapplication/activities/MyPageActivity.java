/*
 * Builds the signed-in user's personal page. When online and logged in, it asks the singleton data
 * fetchers for the my-media, history, watch-later and continue-watching lists and requests up to
 * three of the user's playlists; the fetchers answer through this activity's callback methods,
 * which store the lists and refresh the section counts. When logged out, it shows a login prompt
 * and the locally downloaded entries instead. onCreate wires the views and then calls
 * populateToolbar and populateView. onResume registers the upload and download broadcast receivers
 * and onPause unregisters them. Results from child activities trigger refetching, and a
 * SHOW_HOME_RESULT_CODE result is passed back up while this activity finishes.
 */
package com.evvania.unipd.kmsapplication.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.evvania.unipd.kmsapplication.KMSApplication;
import com.evvania.unipd.kmsapplication.R;
import com.evvania.unipd.kmsapplication.adapters.MyPageAdapter;
import com.evvania.unipd.kmsapplication.adapters.PlaylistsAdapter;
import com.evvania.unipd.kmsapplication.data.DownloadListHolder;
import com.evvania.unipd.kmsapplication.services.ContinueWatchingDataFetcher;
import com.evvania.unipd.kmsapplication.services.MyHistoryDataFetcher;
import com.evvania.unipd.kmsapplication.services.MyMediaDataFetcher;
import com.evvania.unipd.kmsapplication.services.WatchLaterDataFetcher;
import com.evvania.unipd.kmsapplication.utils.Utils;
import com.evvania.unipd.kmsapplication.views.ContinueWatchingSinglePlaylistLayout;
import com.evvania.unipd.kmsapplication.views.SinglePlaylistLayout;
import com.evvania.unipd.kmssdk.Controllers.KMSPlaylistsController;
import com.evvania.unipd.kmssdk.Controllers.KMSUserAccessController;
import com.evvania.unipd.kmssdk.KMS;
import com.evvania.unipd.kmssdk.Models.KMSConfig;
import com.evvania.unipd.kmssdk.Models.KMSEntry;
import com.evvania.unipd.kmssdk.Models.KMSFilter;
import com.evvania.unipd.kmssdk.Models.KMSPlaylist;
import com.evvania.unipd.kmssdk.Models.KMSUserAccess;
import com.evvania.unipd.kmssdk.Models.ListResponse.KMSEntriesList;
import com.evvania.unipd.kmssdk.Models.ListResponse.KMSPlaylistList;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Besides being a screen, the activity is the listener for every fetcher it starts, for the login
 * flow and for paging in the continue-watching row, so all of that data comes back into the fields
 * below.
 */
public class MyPageActivity extends KMSActivity implements MyMediaDataFetcher.MyMediaNotifyDataInterface, KMSUserAccessController.OnUserLoginListener, MyHistoryDataFetcher.MyHistoryNotifyDataInterface, WatchLaterDataFetcher.WatchLaterNotifyDataInterface, ContinueWatchingDataFetcher.ContinueWatchingNotifyDataInterface, ContinueWatchingSinglePlaylistLayout.OnLoadMoreContinueWatching {

    private CollapsingToolbarLayout mCollapsingToolbar;
    private RecyclerView mPlaylistsRecyclerView;
    /**
     * Each list stays null until its fetcher reports a non-null result; item clicks and the count
     * map both check for null before using it.
     */
    private KMSEntriesList mMyHistoryEntriesList, mMyMediaEntriesList, mWatchLaterEntriesList;
    private SinglePlaylistLayout mMyDownloadsLayout;
    private ContinueWatchingSinglePlaylistLayout mContinueWatchingLayout;
    private BroadcastReceiver mUploadReceiver;
    private BroadcastReceiver mDownloadReceiver;
    /**
     * These flags stop a receiver from being registered twice across repeated onResume calls, and
     * stop unregisterReceiver from being called on one that is not registered, which Android
     * rejects with an IllegalArgumentException.
     */
    private boolean mUploadReceiverRegistered = false;
    private boolean mDownloadReceiverRegistered = false;
    KMSUserAccess mUserAccess;
    private View mLoggedInBackground;
    private TextView loginButton, mShowAllPlaylistsButton;
    private View mLoggedOutLayout;
    private LinearLayout mPersonalPlaylistsLayout;
    /**
     * Used both as the request code when opening a playlist and as a result code; whenever a child
     * returns it, this activity sets the same result and finishes, so the code travels back
     * through the whole stack.
     */
    public static int SHOW_HOME_RESULT_CODE = 10;
    private KMS kms;
    private MyPageAdapter mMyPageAdapter;
    KMSConfig mConfig;
    private PlaylistsAdapter mPlaylistsAdapter;
    /**
     * Total number of playlists reported by the server, not the number shown; it alone decides
     * whether "show all" appears.
     */
    private int mTotalPlaylistCount;
    /**
     * Becomes true once a continue-watching response with a non-null object list arrives, so later
     * populateView calls don't reset a filled row back to its initial state.
     */
    private boolean mIsContinueWatchingPopulated = false;
    private ViewGroup mPlaylistsContainer;
    private NestedScrollView mScrollView;
    private int mAppColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so onResume and onUserLoginCompleted can read and write the user access without
        // looking the instance up again.
        kms = KMS.getInstance(this);

        setContentView(R.layout.my_page_layout);
        mAppColor = Utils.getAppColor(this);
        Utils.setStatusBarColor(this);

        mCollapsingToolbar = findViewById(R.id.collapsing_toolbar);
        mCollapsingToolbar.setStatusBarScrimColor(mAppColor);
        mCollapsingToolbar.setBackgroundColor(mAppColor);
        mUserAccess = kms.getUserAccess();
        mConfig = kms.getConfig();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.back_icon, null));
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });
        mScrollView = findViewById(R.id.scroll_view);
        // Hands the scroll view to the preview helper, which the continue-watching layout also
        // receives in initView.
        mPreviewHelper.attachScrollParent(mScrollView);
        mMyPageAdapter = new MyPageAdapter(MyPageActivity.this, new MyPageAdapter.MyPageAdapterListener() {
            // Captured once, when the listener is created, and reused to pass the chosen list to
            // the next activity.
            KMSApplication app = (KMSApplication) getApplicationContext();

            @Override
            public void onMyPageItemClicked(String itemName) {
                // Stays null when the matching list hasn't loaded yet, which turns the click into
                // a no-op.
                Intent myMediaEntryListIntent = null;

                // These four names are the same keys used in updateEntriesListTotalCount. While
                // the matching list is still null, a click does nothing; downloads need no list.
                switch (itemName) {
                    case "MyHistory":
                        if (mMyHistoryEntriesList != null) {
                            myMediaEntryListIntent = new Intent(MyPageActivity.this, MyHistoryEntryListActivity.class);
                            app.setCurrentEntryList(mMyHistoryEntriesList);
                        }
                        break;
                    case "MyMedia":
                        if (mMyMediaEntriesList != null) {
                            myMediaEntryListIntent = new Intent(MyPageActivity.this, MyMediaEntryListActivity.class);
                            app.setCurrentEntryList(mMyMediaEntriesList);
                        }
                        break;
                    case "WatchLater":
                        if (mWatchLaterEntriesList != null) {
                            myMediaEntryListIntent = new Intent(MyPageActivity.this, WatchLaterEntryListActivity.class);
                            app.setCurrentEntryList(mWatchLaterEntriesList);
                        }
                        break;
                    case "MyDownloads":
                        myMediaEntryListIntent = new Intent(MyPageActivity.this, DownloadListActivity.class);
                        break;

                }
                if (myMediaEntryListIntent != null) {
                    // Request code 0 still routes the return through onActivityResult, which
                    // refetches the lists and may rebuild the page.
                    MyPageActivity.this.startActivityForResult(myMediaEntryListIntent, 0);
                }
            }
        });
        mPersonalPlaylistsLayout = findViewById(R.id.personal_playlists_layout);
        RecyclerView recyclerView = findViewById(R.id.my_media_layouts_recycler_view);

        recyclerView.setAdapter(mMyPageAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyPageActivity.this));
        mLoggedInBackground = findViewById(R.id.logged_in_background);
        mLoggedInBackground.setBackgroundColor(mAppColor);
        mLoggedOutLayout = findViewById(R.id.logged_out_layout);
        mLoggedOutLayout.setBackgroundColor(mAppColor);
        mMyDownloadsLayout = findViewById(R.id.my_downloads_playlist_layout);
        mContinueWatchingLayout = findViewById(R.id.continue_watching_playlist_layout);
        TextView loginSubtitle = findViewById(R.id.login_subtitle);
        loginSubtitle.setText(getString(R.string.mymedia_login_subtitle));
        loginButton = findViewById(R.id.login_button);
        loginButton.setText(getString(R.string.mymedia_login));
        // The configuration can hide the login prompt, leaving only the title for logged-out
        // users.
        if (mConfig != null && mConfig.getDontShowLoginInMyPage()) {
            loginButton.setVisibility(View.GONE);
            loginSubtitle.setVisibility(View.GONE);
        }
        TextView loginTitle = findViewById(R.id.login_title);
        loginTitle.setText(getString(R.string.mymedia_login_title));
        mPlaylistsContainer = findViewById(R.id.playlistsContainer);
        // This visibility is set only here, from the login state at creation time.
        mPlaylistsContainer.setVisibility(mUserAccess != null && mUserAccess.isUserLoggedIn() ? View.VISIBLE : View.GONE);
        // Order matters: populateToolbar sets visibility by login state, then populateView hides
        // the downloads and playlist sections and shows each one again only if its own condition
        // holds. For a logged-out user with null user access, the downloads therefore stay
        // invisible.
        populateToolbar();
        populateView();
    }

    /**
     * Runs each time a playlists request finishes, whether it succeeds or fails. It looks the
     * views up again and replaces the adapter, so a repeated fetch rebuilds the list instead of
     * appending to it.
     */
    private void setupMyPlaylists(ArrayList<KMSPlaylist> playlistList) {
        mShowAllPlaylistsButton = findViewById(R.id.show_all_text);
        mShowAllPlaylistsButton.setTextColor(mAppColor);
        mShowAllPlaylistsButton.setText(StringUtils.capitalize(getString(R.string.show_all)));
        mShowAllPlaylistsButton.setOnClickListener(view -> PlaylistsActivity.Companion.startActivity(MyPageActivity.this));
        mPlaylistsRecyclerView = findViewById(R.id.playlists_recycler_view);
        mPlaylistsAdapter = new PlaylistsAdapter(false, false, playlistList, new PlaylistsAdapter.OnItemClickListener() {
            @Override
            public void onHeaderClick() {
                // The header row opens the new-playlist screen; on return, onActivityResult
                // rebuilds the whole page because of its request code.
                NewPlaylistActivity.Companion.startActivity(MyPageActivity.this, null);
            }

            @Override
            public void onPlaylistClick(KMSPlaylist playlist) {
                Intent entryListIntent = new Intent(MyPageActivity.this, EntryListActivity.class);
                entryListIntent.putExtra("playlistId", playlist.getPlaylistId());
                entryListIntent.putExtra("type", 1);
                entryListIntent.putExtra("playlistName", playlist.getName());
                entryListIntent.putExtra("playlist_url", playlist.getUrl());
                ((KMSApplication) getApplicationContext()).setCurrentEntryList(playlist.getEntries());
                startActivityForResult(entryListIntent, SHOW_HOME_RESULT_CODE);
            }
        }, null);

        // Depends on fetchMyPlaylists having already stored mTotalPlaylistCount before calling
        // this method.
        toggleShowPlaylistsButtonVisibility();
        mPlaylistsRecyclerView.setAdapter(mPlaylistsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyPageActivity.this);
        mPlaylistsRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The button appears only when there are more playlists than the three shown: for example, a
     * total of 5 shows it, and a total of 3 hides it.
     */
    private void toggleShowPlaylistsButtonVisibility() {
        if (mShowAllPlaylistsButton != null) {
            mShowAllPlaylistsButton.setVisibility(mTotalPlaylistCount > 3 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called at creation, after login and after some child results. It is the only place that
     * starts the network fetches, and it does so only when there is a connection and the user is
     * logged in.
     */
    private void populateView() {
        mMyDownloadsLayout.setVisibility(View.INVISIBLE);
        mPersonalPlaylistsLayout.setVisibility(View.INVISIBLE);
        populateMyDownloads();
        if (hasConnection() && mUserAccess != null && mUserAccess.isUserLoggedIn()) {
            mPersonalPlaylistsLayout.setVisibility(View.VISIBLE);
            fetchData();
            fetchMyPlaylists();
            if (!mIsContinueWatchingPopulated) {
                // Before any data has arrived, the row is initialised with a null list; the first
                // response replaces it in continueWatchingDataLoadCompleted.
                mContinueWatchingLayout.initView(this, null, this, true, mPreviewHelper);
            }
        }
    }

    /**
     * Each fetcher reports back through the matching callback on this activity. Watch later is
     * requested only when the configuration enables it, so mWatchLaterEntriesList can stay null
     * and its count can stay out of the map.
     */
    private void fetchData() {
        MyMediaDataFetcher.getInstance().fetchData(this, this);
        MyHistoryDataFetcher.getInstance().fetchData(this, null, this);
        if (mConfig != null && mConfig.isWatchLaterEnabled()) {
            WatchLaterDataFetcher.getInstance().fetchData(this, null, this);
        }
        ContinueWatchingDataFetcher.getInstance().fetchData(this, null, this);
    }

    /**
     * Only the first page of three playlists is requested; the total count in the response is what
     * tells whether more exist.
     */
    private void fetchMyPlaylists() {
        KMSFilter filter = new KMSFilter();
        filter.setPage(1);
        filter.setPageSize(3);

        KMS.getInstance(this).getPlaylistsController().getMyPlaylists(filter, new KMSPlaylistsController.OnGetMyPlaylistsListener() {
            @Override
            public void onGetMyPlaylistsCompleted(KMSPlaylistList kmsPlaylistsList, int totalCount) {
                mTotalPlaylistCount = totalCount;
                ArrayList<KMSPlaylist> subPlaylists = (ArrayList<KMSPlaylist>) kmsPlaylistsList.getObjects();
                ArrayList<KMSPlaylist> renderedPlaylistList = new ArrayList<>(3);
                // Caps the rendered list at three even if the server returns more than the page
                // size; for example, five objects become the first three.
                if (subPlaylists.size() > 3) {
                    for (int i = 0; i < 3; i++) {
                        renderedPlaylistList.add(subPlaylists.get(i));
                    }
                } else {
                    renderedPlaylistList.addAll(subPlaylists);
                }
                setupMyPlaylists(renderedPlaylistList);
            }

            @Override
            public void onGetMyPlaylistsFailed() {
                // On failure an empty list is shown, and the "show all" button keeps whatever
                // mTotalPlaylistCount held before, which starts at 0 and so stays hidden.
                setupMyPlaylists(new ArrayList<>());
            }
        });
    }

    /**
     * Acts only when user access is known and the user is logged out; for logged-in users the
     * downloads appear as a count in the adapter instead.
     */
    private void populateMyDownloads() {
        if (mUserAccess != null && !mUserAccess.isUserLoggedIn()) {
            ArrayList<KMSEntry> downloadList = DownloadListHolder.getInstance().getDownloadList(this);
            if (downloadList != null && downloadList.size() > 0) {
                KMSEntriesList downloadEntryList = new KMSEntriesList();
                downloadEntryList.createFromArrayList(downloadList);
                // A non-empty download list is wrapped in a KMSEntriesList and passed with 3; an
                // empty or null list passes null and 0 instead.
                mMyDownloadsLayout.initView(this, downloadEntryList, null, 3, false, getString(R.string.my_download_title), "", "", "", "", "", null, "", null);
            } else {
                mMyDownloadsLayout.initView(this, null, null, 0, false, getString(R.string.my_download_title), "", "", "", "", "", null, "", null);
            }
            mMyDownloadsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the app bar between two modes. When logged in, it collapses on scroll and shows the
     * user's display name as the title. When logged out, it only snaps, shows no title and wires
     * the login button.
     */
    private void populateToolbar() {
        if (mUserAccess != null && mUserAccess.isUserLoggedIn()) {
            mLoggedInBackground.setVisibility(View.VISIBLE);
            mLoggedOutLayout.setVisibility(View.GONE);
            mPersonalPlaylistsLayout.setVisibility(View.VISIBLE);
            mMyDownloadsLayout.setVisibility(View.GONE);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mCollapsingToolbar.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            mCollapsingToolbar.setTitle(mUserAccess.getUserDisplayName());
        } else {
            mLoggedInBackground.setVisibility(View.GONE);
            mLoggedOutLayout.setVisibility(View.VISIBLE);
            mPersonalPlaylistsLayout.setVisibility(View.GONE);
            mMyDownloadsLayout.setVisibility(View.VISIBLE);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mCollapsingToolbar.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            mCollapsingToolbar.setTitle(null);
            // The login result comes back to this activity's OnUserLoginListener methods, because
            // the activity is passed as the listener. Only onUserLoginCompleted acts on it.
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!hasConnection()) {
                        showNoConnectionSnackbar();
                        return;
                    }
                    KMS kms = KMS.getInstance(MyPageActivity.this);
                    KMSUserAccessController kmsUserAccessController = kms.getUserAccessController();
                    kmsUserAccessController.login(MyPageActivity.this, MyPageActivity.this);
                }
            });
        }
    }

    /**
     * Sends the adapter a map from section key to total count, containing only the sections whose
     * lists have loaded, plus downloads, which are always counted. For example, with history at
     * 12, my media not loaded and 2 downloads, the map is {MyHistory=12, MyDownloads=2}.
     */
    public void updateEntriesListTotalCount() {
        if (mMyPageAdapter != null) {
            HashMap<String, Integer> sectionTotalCount = new HashMap<>();
            if (mMyHistoryEntriesList != null) {
                sectionTotalCount.put("MyHistory", mMyHistoryEntriesList.getTotalCount());
            }
            if (mMyMediaEntriesList != null) {
                sectionTotalCount.put("MyMedia", mMyMediaEntriesList.getTotalCount());
            }
            if (mWatchLaterEntriesList != null) {
                sectionTotalCount.put("WatchLater", mWatchLaterEntriesList.getTotalCount());
            }
            sectionTotalCount.put("MyDownloads", DownloadListHolder.getInstance().getDownloadList(this).size());
            mMyPageAdapter.setNumOfEntriesForSection(sectionTotalCount);
            mMyPageAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Handles the my-media result. The cache is cleared after the list is stored, so the next
     * fetch goes back to the server.
     */
    @Override
    public void dataLoadCompleted(KMSEntriesList kmsEntriesList) {
        if (kmsEntriesList != null) {
            mMyMediaEntriesList = kmsEntriesList;
            MyMediaDataFetcher.getInstance().clearCache();
            populateMyDownloads();
            updateEntriesListTotalCount();
        }
    }

    @Override
    public void dataLoadFailed() {
        // Also clears the cache on failure, so a retry doesn't reuse a stale state, and shows an
        // alert.
        MyMediaDataFetcher.getInstance().clearCache();
        Utils.generateAlert(this);
    }

    @Override
    public void onUserLoginFailed() {
    }

    @Override
    public void onUserLoginCanceled() {
    }

    /**
     * Order of steps: record the update time, clear cached data, store the new access in the SDK
     * and remember the user id. Then rebuild the adapter's sections and repaint the page. Finally,
     * return SHOW_HOME_RESULT_CODE to the caller and finish.
     */
    @Override
    public void onUserLoginCompleted(KMSUserAccess kmsUserAccess) {
        // Setting this activity's update time here is what the timestamp comparison in
        // onActivityResult later reads.
        setLastUpdateTime(System.currentTimeMillis());
        Utils.clearCachedDataAndFetch();

        kms.setUserAccess(kmsUserAccess);

        Utils.setLastUserId(this, kmsUserAccess);

        mUserAccess = kmsUserAccess;
        if (mMyPageAdapter != null) {
            mMyPageAdapter.buildDynamicSections();
            mMyPageAdapter.notifyDataSetChanged();
        }
        populateToolbar();
        populateView();
        setResult(SHOW_HOME_RESULT_CODE);
        finish();
    }

    /**
     * A child screen may have changed the login state, so the user access is read again from the
     * SDK before deciding what to refetch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KMSApplication app = (KMSApplication) getApplication();
        mUserAccess = KMS.getInstance(this).getUserAccess();
        if (mUserAccess != null && mUserAccess.isUserLoggedIn()) {
            // The three list caches are cleared before refetching, so the counts reflect changes
            // made in the child screen; the continue-watching cache is not cleared here.
            WatchLaterDataFetcher.getInstance().clearCache();
            MyMediaDataFetcher.getInstance().clearCache();
            MyHistoryDataFetcher.getInstance().clearCache();
            fetchData();
        }
        // A full rebuild happens when the application's last update time is newer than this
        // activity's, or on return from NewPlaylistActivity. Otherwise only the downloads section
        // is refreshed.
        if (app.getLastUpdateTime() > getLastUpdateTime() || requestCode == NewPlaylistActivity.REQUEST_CODE) {
            populateView();
        } else {
            populateMyDownloads();
        }
        // Passes the home request further up the stack instead of staying on this page.
        if (resultCode == SHOW_HOME_RESULT_CODE) {
            setResult(SHOW_HOME_RESULT_CODE);
            finish();
        }
    }

    /**
     * Re-reads the login state on every return to the foreground, so the toolbar matches it. The
     * receivers are active only between here and onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mUserAccess = kms.getUserAccess();
        populateToolbar();
        registerUploadReceiver();
        registerDownloadReceiver();
        // Asks the continue-watching row to refresh itself each time the page is shown again.
        mContinueWatchingLayout.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterUploadReceiver();
        unregisterDownloadReceiver();
    }

    /**
     * Listens for finished uploads while the activity is resumed.
     */
    public void registerUploadReceiver() {

        if (!mUploadReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.kaltura.UploadMediaFinishedBroadcast");
            mUploadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("com.kaltura.UploadMediaFinishedBroadcast")) {
                        // Refetches my media with a separate listener that only clears the cache;
                        // it doesn't store the result or update the counts shown on this page.
                        MyMediaDataFetcher.getInstance().fetchData(MyPageActivity.this, new MyMediaDataFetcher.MyMediaNotifyDataInterface() {
                            @Override
                            public void dataLoadCompleted(KMSEntriesList kmsEntriesList) {
                                MyMediaDataFetcher.getInstance().clearCache();
                            }

                            @Override
                            public void dataLoadFailed() {
                            }
                        });
                    }
                }
            };

            registerReceiver(mUploadReceiver, filter);
            mUploadReceiverRegistered = true;
        }
    }

    public void unregisterUploadReceiver() {
        if (mUploadReceiverRegistered) {
            unregisterReceiver(mUploadReceiver);
            mUploadReceiverRegistered = false;
        }
    }

    /**
     * Listens for changes to the download list and redraws the downloads section, which has an
     * effect only while the user is logged out.
     */
    public void registerDownloadReceiver() {
        if (!mDownloadReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("broadcast_download_list_changed");
            mDownloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("broadcast_download_list_changed")) {
                        populateMyDownloads();
                    }
                }
            };

            registerReceiver(mDownloadReceiver, filter);
            mDownloadReceiverRegistered = true;
        }
    }

    public void unregisterDownloadReceiver() {
        if (mDownloadReceiverRegistered) {
            unregisterReceiver(mDownloadReceiver);
            mDownloadReceiverRegistered = false;
        }
    }

    /**
     * Stores the history list and refreshes the counts; a null result leaves the previous list in
     * place.
     */
    @Override
    public void historyDataLoadCompleted(KMSEntriesList kmsEntriesList) {
        if (kmsEntriesList != null) {
            mMyHistoryEntriesList = kmsEntriesList;
            updateEntriesListTotalCount();
        }
    }

    @Override
    public void historyDataLoadFailed() {
    }

    /**
     * Same pattern as the my-media callback: store, update the counts, then clear the cache so the
     * next fetch hits the server.
     */
    @Override
    public void watchLaterDataLoadCompleted(KMSEntriesList kmsEntriesList) {
        if (kmsEntriesList != null) {
            mWatchLaterEntriesList = kmsEntriesList;
            updateEntriesListTotalCount();
            WatchLaterDataFetcher.getInstance().clearCache();
        }
    }

    @Override
    public void watchLaterDataLoadFailed() {
        WatchLaterDataFetcher.getInstance().clearCache();
    }

    /**
     * A non-null object list marks the row as populated even when it is empty. An empty list gives
     * the layout a null list, and a null object list changes nothing.
     */
    @Override
    public void continueWatchingDataLoadCompleted(KMSEntriesList kmsEntriesList) {
        if (kmsEntriesList.getObjects() != null) {
            mIsContinueWatchingPopulated = true;
            if (kmsEntriesList.getObjects().size() > 0) {
                mContinueWatchingLayout.initView(this, kmsEntriesList, this, false, mPreviewHelper);
            } else {
                mContinueWatchingLayout.initView(this, null, this, false, mPreviewHelper);
            }
        }
    }

    @Override
    public void continueWatchingDataLoadFailed() {

    }

    /**
     * Called by the continue-watching layout when it needs the next page. The page number is
     * passed on to the fetcher, and the returned entries are appended to the layout that asked;
     * the categories string is not used, and a failure adds nothing.
     */
    @Override
    public void onLoadMoreContinueWatching(String categoriesString, int nextPage, ContinueWatchingSinglePlaylistLayout singlePlaylistLayout) {
        ContinueWatchingDataFetcher.getInstance().fetchData(this, nextPage, new ContinueWatchingDataFetcher.ContinueWatchingNotifyDataInterface() {
            @Override
            public void continueWatchingDataLoadCompleted(KMSEntriesList kmsEntriesList) {
                singlePlaylistLayout.addEntries((ArrayList<KMSEntry>) kmsEntriesList.getObjects());
            }

            @Override
            public void continueWatchingDataLoadFailed() {

            }
        });
    }
}
