/*
 * Entry-list screen titled My downloads. Its entries come from the download file instead of
 * KMSApplication, so no list needs to be handed on before it opens.
 */
package com.evvania.unipd.kmsapplication.activities;

import com.evvania.unipd.kmsapplication.R;
import com.evvania.unipd.kmsapplication.data.DownloadListHolder;
import com.evvania.unipd.kmssdk.Models.ListResponse.KMSEntriesList;

/** The entries downloaded to this device. */
public class DownloadListActivity extends EntryListActivity {

    @Override
    protected String getListTitle() {
        return getString(R.string.my_download_title);
    }

    @Override
    protected KMSEntriesList getEntries() {
        // Rebuilt on every call, so the screen shows the file as it stands when the screen is
        // created.
        KMSEntriesList downloads = new KMSEntriesList();
        downloads.createFromArrayList(DownloadListHolder.getInstance().getDownloadList(this));
        return downloads;
    }
}
