package com.evvania.unipd.kmssdk;

import android.content.Context;

import com.evvania.unipd.kmssdk.Controllers.KMSEntriesController;
import com.evvania.unipd.kmssdk.Controllers.KMSPlaylistsController;
import com.evvania.unipd.kmssdk.Controllers.KMSUserAccessController;
import com.evvania.unipd.kmssdk.Models.KMSConfig;
import com.evvania.unipd.kmssdk.Models.KMSUserAccess;

/**
 * Stand-in for the media-server SDK's entry point (stubs/, the real SDK can't be had): one
 * instance per application, holding the session's user access; its controllers ask the server
 * stand-in (Server).
 */
public class KMS {

    private static KMS sInstance;
    private final Context mApplication;
    private KMSUserAccess mUserAccess = new KMSUserAccess(null, null);

    private KMS(Context application) {
        mApplication = application;
    }

    public static KMS getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new KMS(application);
        }
        return sInstance;
    }

    public KMSUserAccess getUserAccess() {
        return mUserAccess;
    }

    public void setUserAccess(KMSUserAccess userAccess) {
        mUserAccess = userAccess;
    }

    /** The server's configuration, or null when the server can't be read. */
    public KMSConfig getConfig() {
        try {
            return new KMSConfig(Server.load().getJSONObject("config"));
        } catch (Exception e) {
            return null;
        }
    }

    public KMSPlaylistsController getPlaylistsController() {
        return new KMSPlaylistsController(this);
    }

    public KMSUserAccessController getUserAccessController() {
        return new KMSUserAccessController();
    }

    public KMSEntriesController getEntriesController() {
        return new KMSEntriesController(this);
    }

    /** The address of a thumbnail scaled to the given size; null for no thumbnail. */
    public static String thumbnailUrl(String url, int width, int height) {
        return url == null ? null : url + "?width=" + width + "&height=" + height;
    }
}
