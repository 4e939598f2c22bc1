package com.evvania.unipd.kmssdk.Models;

import org.json.JSONObject;

/** Stand-in for the SDK's server configuration (stubs/): the data file's "config". */
public class KMSConfig {

    private final JSONObject mConfig;

    public KMSConfig(JSONObject config) {
        mConfig = config;
    }

    public boolean getDontShowLoginInMyPage() {
        return mConfig.optBoolean("dontShowLoginInMyPage");
    }

    public boolean isWatchLaterEnabled() {
        return mConfig.optBoolean("watchLaterEnabled");
    }
}
