/*
 * Holds app-wide state in the one Application object. getInstance hands it out statically.
 * EntryListActivity reads the entry list that is set before a screen opens.
 * Utils.clearCachedDataAndFetch stamps the update time, which sits beside the load time each
 * KMSActivity keeps.
 */
package com.evvania.unipd.kmsapplication;

import android.app.Application;

import com.evvania.unipd.kmssdk.Models.ListResponse.KMSEntriesList;

/**
 * Hands the entry list that a screen opens on to the entry-list screen, and keeps the time the
 * app's data last changed (a login), so that older screens rebuild when they come back.
 */
public class KMSApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance is only usable once the app has started.
     */
    private static KMSApplication sInstance;
    private KMSEntriesList mCurrentEntryList;
    private long mLastUpdateTime;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static KMSApplication getInstance() {
        return sInstance;
    }

    public KMSEntriesList getCurrentEntryList() {
        return mCurrentEntryList;
    }

    public void setCurrentEntryList(KMSEntriesList currentEntryList) {
        mCurrentEntryList = currentEntryList;
    }

    public long getLastUpdateTime() {
        return mLastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        mLastUpdateTime = lastUpdateTime;
    }
}
