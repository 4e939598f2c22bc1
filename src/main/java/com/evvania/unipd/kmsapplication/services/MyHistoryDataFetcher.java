/*
 * Shared fetcher for the "history" list. fetchData passes the page to EntriesDataFetcher.fetch and
 * maps success and failure onto historyDataLoadCompleted and historyDataLoadFailed. Page null or 1
 * comes from the first-page cache until it is cleared.
 */
package com.evvania.unipd.kmsapplication.services;

import android.content.Context;

import com.evvania.unipd.kmssdk.Models.ListResponse.KMSEntriesList;

/** The user's "history" entries, from the server. */
public class MyHistoryDataFetcher extends EntriesDataFetcher {

    private static final MyHistoryDataFetcher sInstance = new MyHistoryDataFetcher();

    public interface MyHistoryNotifyDataInterface {
        void historyDataLoadCompleted(KMSEntriesList entries);

        void historyDataLoadFailed();
    }

    private MyHistoryDataFetcher() {
        super("history");
    }

    public static MyHistoryDataFetcher getInstance() {
        return sInstance;
    }

    public void fetchData(Context context, Integer page, MyHistoryNotifyDataInterface listener) {
        fetch(context, page, listener::historyDataLoadCompleted, listener::historyDataLoadFailed);
    }
}
