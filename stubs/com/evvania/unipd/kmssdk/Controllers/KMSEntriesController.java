package com.evvania.unipd.kmssdk.Controllers;

import com.evvania.unipd.kmssdk.KMS;
import com.evvania.unipd.kmssdk.Models.KMSFilter;
import com.evvania.unipd.kmssdk.Models.ListResponse.KMSEntriesList;
import com.evvania.unipd.kmssdk.Server;

import org.json.JSONArray;

/**
 * Stand-in for the SDK's entry lists of the signed-in user (stubs/): "myMedia", "history",
 * "watchLater" and "continueWatching" of the server's data file, a page at a time.
 */
public class KMSEntriesController {

    public interface OnGetEntriesListener {
        void onGetEntriesCompleted(KMSEntriesList entries);

        void onGetEntriesFailed();
    }

    private final KMS mKms;

    public KMSEntriesController(KMS kms) {
        mKms = kms;
    }

    public void getEntries(String listName, KMSFilter filter, OnGetEntriesListener listener) {
        Server.request(data -> {
            Server.checkSignedIn(data, mKms);
            JSONArray all = data.getJSONArray(listName);
            return new KMSEntriesList(Server.entries(data, Server.page(all, filter)), all.length());
        }, listener::onGetEntriesCompleted, listener::onGetEntriesFailed);
    }
}
