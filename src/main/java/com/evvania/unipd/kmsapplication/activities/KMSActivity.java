/*
 * Base screen. hasConnection asks the system ConnectivityManager for the active network, and
 * showNoConnectionSnackbar reports when there is none. Each screen stamps its load time when
 * created, to set beside KMSApplication's update time.
 */
package com.evvania.unipd.kmsapplication.activities;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.evvania.unipd.kmsapplication.R;
import com.evvania.unipd.kmsapplication.utils.PreviewHelper;
import com.google.android.material.snackbar.Snackbar;

/** The app's screens: connection checks, and the time the screen's data was loaded. */
public class KMSActivity extends AppCompatActivity {

    protected final PreviewHelper mPreviewHelper = new PreviewHelper();
    /**
     * Set when the activity object is constructed, before onCreate, so it marks when the screen
     * was first built.
     */
    private long mLastUpdateTime = System.currentTimeMillis();

    public boolean hasConnection() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo is null with no default network, which counts as no connection.
        return network != null && network.isConnected();
    }

    public void showNoConnectionSnackbar() {
        Snackbar.make(findViewById(android.R.id.content), R.string.no_connection, Snackbar.LENGTH_LONG).show();
    }

    public long getLastUpdateTime() {
        return mLastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        mLastUpdateTime = lastUpdateTime;
    }
}
