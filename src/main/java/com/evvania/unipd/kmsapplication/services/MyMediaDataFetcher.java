/*
 * Shared fetcher for the "myMedia" list. fetchData takes no page and always asks for the first, so
 * after one success it answers from the cache until Utils.clearCachedDataAndFetch clears it.
 */
package com.evvania.unipd.kmsapplication.services;

import android.content.Context;

import com.evvania.unipd.kmssdk.Models.ListResponse.KMSEntriesList;

/** The user's "myMedia" entries, from the server. */
public class MyMediaDataFetcher extends EntriesDataFetcher {

    private static final MyMediaDataFetcher sInstance = new MyMediaDataFetcher();

    public interface MyMediaNotifyDataInterface {
        void dataLoadCompleted(KMSEntriesList entries);

        void dataLoadFailed();
    }

    private MyMediaDataFetcher() {
        super("myMedia");
    }

    public static MyMediaDataFetcher getInstance() {
        return sInstance;
    }

    public void fetchData(Context context, MyMediaNotifyDataInterface listener) {
        fetch(context, null, listener::dataLoadCompleted, listener::dataLoadFailed);
    }
}
