package com.evvania.unipd.kmssdk.Controllers;

import android.text.TextUtils;
import android.util.Pair;

import com.evvania.unipd.kmssdk.KMS;
import com.evvania.unipd.kmssdk.Models.KMSEntry;
import com.evvania.unipd.kmssdk.Models.KMSFilter;
import com.evvania.unipd.kmssdk.Models.KMSPlaylist;
import com.evvania.unipd.kmssdk.Models.ListResponse.KMSEntriesList;
import com.evvania.unipd.kmssdk.Models.ListResponse.KMSPlaylistList;
import com.evvania.unipd.kmssdk.Server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for the SDK's playlists controller (stubs/): the signed-in user's playlists in the
 * server's data file, newest first.
 */
public class KMSPlaylistsController {

    public interface OnGetMyPlaylistsListener {
        void onGetMyPlaylistsCompleted(KMSPlaylistList playlists, int totalCount);

        void onGetMyPlaylistsFailed();
    }

    public interface OnAddPlaylistListener {
        void onAddPlaylistCompleted(KMSPlaylist playlist);

        void onAddPlaylistFailed();
    }

    private final KMS mKms;

    public KMSPlaylistsController(KMS kms) {
        mKms = kms;
    }

    public void getMyPlaylists(KMSFilter filter, OnGetMyPlaylistsListener listener) {
        Server.request(data -> {
            Server.checkSignedIn(data, mKms);
            JSONArray all = data.getJSONArray("playlists");
            JSONArray page = Server.page(all, filter);
            ArrayList<KMSPlaylist> playlists = new ArrayList<>();
            for (int i = 0; i < page.length(); i++) {
                playlists.add(playlist(data, page.getJSONObject(i)));
            }
            return Pair.create(new KMSPlaylistList(playlists), all.length());
        }, result -> listener.onGetMyPlaylistsCompleted(result.first, result.second), listener::onGetMyPlaylistsFailed);
    }

    /** Creates a playlist with the given name, holding the entry when one is given. */
    public void addPlaylist(String name, String entryId, OnAddPlaylistListener listener) {
        Server.request(data -> {
            Server.checkSignedIn(data, mKms);
            JSONObject created = new JSONObject().put("id", UUID.randomUUID().toString()).put("name", name);
            if (entryId != null) {
                created.put("entries", new JSONArray().put(entryId));
            }
            JSONArray playlists = new JSONArray().put(created);
            JSONArray old = data.getJSONArray("playlists");
            for (int i = 0; i < old.length(); i++) {
                playlists.put(old.get(i));
            }
            Server.save(data.put("playlists", playlists));
            return playlist(data, created);
        }, listener::onAddPlaylistCompleted, listener::onAddPlaylistFailed);
    }

    private static KMSPlaylist playlist(JSONObject data, JSONObject json) throws JSONException {
        JSONArray ids = json.optJSONArray("entries");
        ArrayList<KMSEntry> entries = Server.entries(data, ids == null ? new JSONArray() : ids);
        ArrayList<String> csv = new ArrayList<>();
        for (KMSEntry entry : entries) {
            csv.add(entry.getId());
        }
        String thumbnailUrl = entries.isEmpty() ? null
                : data.getJSONObject("entries").getJSONObject(csv.get(0)).optString("thumbnailUrl", null);
        return new KMSPlaylist(json.getString("id"), json.getString("name"), json.optString("url", null),
                ids == null ? null : new KMSEntriesList(entries, entries.size()), thumbnailUrl, TextUtils.join(",", csv));
    }
}
