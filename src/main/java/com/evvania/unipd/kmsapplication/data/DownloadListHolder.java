/*
 * Reads the download list from downloads.json in the app's files directory each time it is asked.
 * The one shared instance caches nothing, and each call returns a new list the caller may change.
 */
package com.evvania.unipd.kmsapplication.data;

import android.content.Context;

import com.evvania.unipd.kmssdk.Models.KMSEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The entries downloaded to this device, kept as a JSON array of {"id", "name"} in the app's file
 * downloads.json. Whoever changes that file sends "broadcast_download_list_changed".
 */
public class DownloadListHolder {

    private static final DownloadListHolder sInstance = new DownloadListHolder();

    public static DownloadListHolder getInstance() {
        return sInstance;
    }

    /** The downloaded entries; empty when there are none. */
    public ArrayList<KMSEntry> getDownloadList(Context context) {
        ArrayList<KMSEntry> downloads = new ArrayList<>();
        File file = new File(context.getFilesDir(), "downloads.json");
        // A missing file means nothing is downloaded and gives an empty list.
        if (file.exists()) {
            try {
                JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject entry = array.getJSONObject(i);
                    downloads.add(new KMSEntry(entry.getString("id"), entry.getString("name")));
                }
            } catch (IOException | JSONException e) {
                // Any read or parse failure, such as an item lacking "id" or "name", discards the
                // entries already read, so callers get all or nothing instead of a partial list.
                downloads.clear();
            }
        }
        return downloads;
    }
}
