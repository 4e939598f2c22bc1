/*
 * Static helpers shared by the screens: status bar colouring from the app's primary colour, simple
 * alert dialogs, resetting every cached entry list, remembering the last user id, and showing or
 * hiding the soft keyboard.
 */
package com.evvania.unipd.kmsapplication.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.evvania.unipd.kmsapplication.KMSApplication;
import com.evvania.unipd.kmsapplication.R;
import com.evvania.unipd.kmsapplication.services.ContinueWatchingDataFetcher;
import com.evvania.unipd.kmsapplication.services.MyHistoryDataFetcher;
import com.evvania.unipd.kmsapplication.services.MyMediaDataFetcher;
import com.evvania.unipd.kmsapplication.services.WatchLaterDataFetcher;
import com.evvania.unipd.kmssdk.Models.KMSUserAccess;

public class Utils {

    public static int getAppColor(Context context) {
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }

    public static void setStatusBarColor(Activity activity) {
        setStatusBarColor(getAppColor(activity), activity);
    }

    public static void setStatusBarColor(int color, Activity activity) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void generateAlert(Context context) {
        generateAlert(context, R.string.something_went_wrong);
    }

    public static void generateAlert(Context context, int messageId) {
        // The OK button's null listener only closes the dialog. The context must be able to show a
        // window, as an Activity does.
        new AlertDialog.Builder(context).setMessage(messageId).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Drops every cached entry list and marks the app's data as changed now: each screen older
     * than that rebuilds, and so fetches again, when it comes back to the front.
     */
    public static void clearCachedDataAndFetch() {
        // All four fetchers' first-page caches are cleared before the time is stamped, so a screen
        // that rebuilds because of the new time fetches from the server. Nothing is fetched here.
        MyMediaDataFetcher.getInstance().clearCache();
        MyHistoryDataFetcher.getInstance().clearCache();
        WatchLaterDataFetcher.getInstance().clearCache();
        ContinueWatchingDataFetcher.getInstance().clearCache();
        // KMSApplication.getInstance is set in Application.onCreate, so this must not run before
        // the app has started.
        KMSApplication.getInstance().setLastUpdateTime(System.currentTimeMillis());
    }

    public static void setLastUserId(Context context, KMSUserAccess userAccess) {
        // Stored under "last_user_id" in the private "kms" preferences; apply saves in the
        // background and returns at once.
        context.getSharedPreferences("kms", Context.MODE_PRIVATE).edit().putString("last_user_id", userAccess.getUserId()).apply();
    }

    public static void openKeyboard(View view, Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing happens.
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
