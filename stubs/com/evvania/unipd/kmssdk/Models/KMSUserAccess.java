package com.evvania.unipd.kmssdk.Models;

/** Stand-in for the SDK's user access (stubs/): signed in when it has a user id. */
public class KMSUserAccess {

    private final String mUserId;
    private final String mUserDisplayName;

    public KMSUserAccess(String userId, String userDisplayName) {
        mUserId = userId;
        mUserDisplayName = userDisplayName;
    }

    public boolean isUserLoggedIn() {
        return mUserId != null;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserDisplayName() {
        return mUserDisplayName;
    }
}
