/*
 * Entry-list screen with the Watch later heading; its entries are KMSApplication's current list.
 */
package com.evvania.unipd.kmsapplication.activities;

import com.evvania.unipd.kmsapplication.R;

public class WatchLaterEntryListActivity extends EntryListActivity {

    @Override
    protected String getListTitle() {
        return getString(R.string.watch_later);
    }
}
