/*
 * Comparator for sorting playlists by name with case ignored.
 */
package com.evvania.unipd.kmsapplication.utils;

import com.evvania.unipd.kmssdk.Models.KMSPlaylist;

import java.util.Comparator;

/** Orders playlists by name, ignoring case: A to Z, or Z to A when reversed. */
public class PlaylistComparator implements Comparator<KMSPlaylist> {

    private final boolean mReversed;

    public PlaylistComparator() {
        this(false);
    }

    public PlaylistComparator(boolean reversed) {
        mReversed = reversed;
    }

    @Override
    public int compare(KMSPlaylist first, KMSPlaylist second) {
        int order = String.CASE_INSENSITIVE_ORDER.compare(first.getName(), second.getName());
        // Reversing negates the result: "apple" comes before "Banana" normally and after it when
        // reversed. "abc" and "ABC" stay equal either way.
        return mReversed ? -order : order;
    }
}
