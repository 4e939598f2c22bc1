/*
 * Entry-list screen with the My history heading; its entries are KMSApplication's current list.
 */
package com.evvania.unipd.kmsapplication.activities;

import com.evvania.unipd.kmsapplication.R;

public class MyHistoryEntryListActivity extends EntryListActivity {

    @Override
    protected String getListTitle() {
        return getString(R.string.my_history);
    }
}
