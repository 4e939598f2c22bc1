package com.evvania.unipd.kmssdk.Models.ListResponse;

import com.evvania.unipd.kmssdk.Models.KMSEntry;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the SDK's page of entries (stubs/): the entries and the server's total. */
public class KMSEntriesList {

    private List<KMSEntry> mObjects = new ArrayList<>();
    private int mTotalCount;

    public KMSEntriesList() {
    }

    public KMSEntriesList(ArrayList<KMSEntry> objects, int totalCount) {
        mObjects = objects;
        mTotalCount = totalCount;
    }

    /** Holds the given entries, all of them: the total is their number. */
    public void createFromArrayList(ArrayList<KMSEntry> entries) {
        mObjects = entries;
        mTotalCount = entries.size();
    }

    public List<KMSEntry> getObjects() {
        return mObjects;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public int size() {
        return mObjects.size();
    }
}
