/*
 * Shared fetcher for the "continueWatching" list. fetchData hands the page and the listener's two
 * callbacks to EntriesDataFetcher.fetch. Page null or 1 is answered from the cached first page
 * until Utils.clearCachedDataAndFetch empties that cache.
 */
package com.evvania.unipd.kmsapplication.services;

import android.content.Context;

import com.evvania.unipd.kmssdk.Models.ListResponse.KMSEntriesList;

/** The user's "continueWatching" entries, from the server. */
public class ContinueWatchingDataFetcher extends EntriesDataFetcher {

    private static final ContinueWatchingDataFetcher sInstance = new ContinueWatchingDataFetcher();

    public interface ContinueWatchingNotifyDataInterface {
        void continueWatchingDataLoadCompleted(KMSEntriesList entries);

        void continueWatchingDataLoadFailed();
    }

    private ContinueWatchingDataFetcher() {
        super("continueWatching");
    }

    public static ContinueWatchingDataFetcher getInstance() {
        return sInstance;
    }

    public void fetchData(Context context, Integer page, ContinueWatchingNotifyDataInterface listener) {
        fetch(context, page, listener::continueWatchingDataLoadCompleted, listener::continueWatchingDataLoadFailed);
    }
}
