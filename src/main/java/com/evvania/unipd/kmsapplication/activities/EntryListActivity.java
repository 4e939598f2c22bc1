/*
 * Builds its screen in code: a SinglePlaylistLayout filled from getEntries under getListTitle.
 * Subclasses override those two hooks to change the source or the heading.
 */
package com.evvania.unipd.kmsapplication.activities;

import android.os.Bundle;

import com.evvania.unipd.kmsapplication.KMSApplication;
import com.evvania.unipd.kmsapplication.views.SinglePlaylistLayout;
import com.evvania.unipd.kmssdk.Models.ListResponse.KMSEntriesList;

/** The entries that the opening screen handed on through KMSApplication, under the playlist's name. */
public class EntryListActivity extends KMSActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SinglePlaylistLayout layout = new SinglePlaylistLayout(this);
        setContentView(layout);
        setTitle(getListTitle());
        KMSEntriesList entries = getEntries();
        // A null list passes a count of 0 and shows the empty line; every server-section argument
        // is left blank.
        layout.initView(this, entries, null, entries == null ? 0 : entries.size(), false, getListTitle(), "", "", "", "", "", null, "", null);
    }

    protected String getListTitle() {
        // Null when the opener set no "playlistName" extra.
        return getIntent().getStringExtra("playlistName");
    }

    protected KMSEntriesList getEntries() {
        return ((KMSApplication) getApplication()).getCurrentEntryList();
    }
}
