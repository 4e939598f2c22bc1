package com.evvania.unipd.kmssdk.Models;

/** Stand-in for the SDK's media entry (stubs/): its id and name. */
public class KMSEntry {

    private final String mId;
    private final String mName;

    public KMSEntry(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
