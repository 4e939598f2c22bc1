package com.evvania.unipd.kmssdk.Models;

import com.evvania.unipd.kmssdk.Models.ListResponse.KMSEntriesList;

/** Stand-in for the SDK's playlist (stubs/). Entries are null for a playlist that holds none. */
public class KMSPlaylist {

    private final String mPlaylistId;
    private final String mName;
    private final String mUrl;
    private final KMSEntriesList mEntries;
    private final String mThumbnailUrl;
    private final String mEntriesCsvList;

    public KMSPlaylist(String playlistId, String name, String url, KMSEntriesList entries, String thumbnailUrl, String entriesCsvList) {
        mPlaylistId = playlistId;
        mName = name;
        mUrl = url;
        mEntries = entries;
        mThumbnailUrl = thumbnailUrl;
        mEntriesCsvList = entriesCsvList;
    }

    public String getPlaylistId() {
        return mPlaylistId;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    public KMSEntriesList getEntries() {
        return mEntries;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    /** The ids of the playlist's entries, separated by commas. */
    public String getEntriesCsvList() {
        return mEntriesCsvList;
    }
}
