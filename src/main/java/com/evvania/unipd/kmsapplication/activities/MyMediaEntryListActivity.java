/*
 * Entry-list screen with the My media heading; its entries are KMSApplication's current list.
 */
package com.evvania.unipd.kmsapplication.activities;

import com.evvania.unipd.kmsapplication.R;

public class MyMediaEntryListActivity extends EntryListActivity {

    @Override
    protected String getListTitle() {
        return getString(R.string.my_media);
    }
}
