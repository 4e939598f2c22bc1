/*
 * Shared fetcher for the "watchLater" list. fetchData passes the page through
 * EntriesDataFetcher.fetch to watchLaterDataLoadCompleted or watchLaterDataLoadFailed. Page null
 * or 1 returns the cached first page until Utils.clearCachedDataAndFetch drops it.
 */
package com.evvania.unipd.kmsapplication.services;

import android.content.Context;

import com.evvania.unipd.kmssdk.Models.ListResponse.KMSEntriesList;

/** The user's "watchLater" entries, from the server. */
public class WatchLaterDataFetcher extends EntriesDataFetcher {

    private static final WatchLaterDataFetcher sInstance = new WatchLaterDataFetcher();

    public interface WatchLaterNotifyDataInterface {
        void watchLaterDataLoadCompleted(KMSEntriesList entries);

        void watchLaterDataLoadFailed();
    }

    private WatchLaterDataFetcher() {
        super("watchLater");
    }

    public static WatchLaterDataFetcher getInstance() {
        return sInstance;
    }

    public void fetchData(Context context, Integer page, WatchLaterNotifyDataInterface listener) {
        fetch(context, page, listener::watchLaterDataLoadCompleted, listener::watchLaterDataLoadFailed);
    }
}
