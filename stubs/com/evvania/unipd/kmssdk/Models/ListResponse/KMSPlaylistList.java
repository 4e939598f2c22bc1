package com.evvania.unipd.kmssdk.Models.ListResponse;

import com.evvania.unipd.kmssdk.Models.KMSPlaylist;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the SDK's page of playlists (stubs/). */
public class KMSPlaylistList {

    private final ArrayList<KMSPlaylist> mObjects;

    public KMSPlaylistList(ArrayList<KMSPlaylist> objects) {
        mObjects = objects;
    }

    public List<KMSPlaylist> getObjects() {
        return mObjects;
    }
}
