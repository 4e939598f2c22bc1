package com.evvania.unipd.kmssdk.Controllers;

import android.app.Activity;

import com.evvania.unipd.kmssdk.Models.KMSUserAccess;
import com.evvania.unipd.kmssdk.Server;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's sign-in service (stubs/): no sign-in page; it signs in as the server data
 * file's user, and fails when the data has none.
 */
public class KMSUserAccessController {

    public interface OnUserLoginListener {
        void onUserLoginCompleted(KMSUserAccess userAccess);

        void onUserLoginFailed();

        void onUserLoginCanceled();
    }

    public void login(Activity activity, OnUserLoginListener listener) {
        Server.request(data -> {
            JSONObject user = data.getJSONObject("user");
            return new KMSUserAccess(user.getString("id"), user.getString("displayName"));
        }, listener::onUserLoginCompleted, listener::onUserLoginFailed);
    }
}
