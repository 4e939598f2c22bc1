/*
 * Runs MyPageActivity under Robolectric on the sample data. It checks the logged-out and logged-in
 * screens, where each row leads, the paging of the continue-watching row, and when broadcasts
 * refresh the screen. Most tests edit `data`, call serve() and then open a new activity, so the
 * new screen reads the edited file. open() replaces the controller and activity fields each time,
 * so later assertions refer only to the latest screen.
 */
package com.evvania.unipd.kmsapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvania.unipd.kmsapplication.activities.DownloadListActivity;
import com.evvania.unipd.kmsapplication.activities.MyHistoryEntryListActivity;
import com.evvania.unipd.kmsapplication.activities.MyMediaEntryListActivity;
import com.evvania.unipd.kmsapplication.activities.MyPageActivity;
import com.evvania.unipd.kmsapplication.activities.NewPlaylistActivity;
import com.evvania.unipd.kmsapplication.activities.PlaylistsActivity;
import com.evvania.unipd.kmsapplication.activities.WatchLaterEntryListActivity;
import com.evvania.unipd.kmsapplication.services.MyMediaDataFetcher;
import com.evvania.unipd.kmssdk.KMS;
import com.evvania.unipd.kmssdk.Models.ListResponse.KMSEntriesList;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** M1 to M9: My Page, on the sample server data. */
public class MyPageActivityTest extends AppTestBase {

    /**
     * Controller of the most recently opened screen, kept so a test can pause it.
     */
    private ActivityController<MyPageActivity> controller;
    private MyPageActivity activity;

    /**
     * setup() takes the activity through create, start, resume and visible. The decor view it
     * returns is the root for shown and texts.
     */
    private View open() {
        controller = Robolectric.buildActivity(MyPageActivity.class).setup();
        activity = controller.get();
        return activity.getWindow().getDecorView();
    }

    /**
     * The collapsing toolbar title carries the signed-in user's name, and the tests expect null
     * when no one is signed in.
     */
    private CharSequence title() {
        return ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle();
    }

    @Test
    public void loggedOutShowsTheLoginHeaderAndTheDownloads() throws Exception {
        // One download is written before opening, so the logged-out screen lists it under My
        // downloads.
        download("Offline talk");
        View screen = open();
        shown(screen, "My page");
        shown(screen, "Log in to see your media, history and playlists");
        shown(screen, "Log in");
        shown(screen, "My downloads");
        shown(screen, "Offline talk");
        assertNull(title());
        assertEquals(View.GONE, activity.findViewById(R.id.personal_playlists_layout).getVisibility());

        // With dontShowLoginInMyPage set, both the Log in button and its subtitle must be gone.
        // download() with no names empties the downloads, so the empty message shows.
        data.getJSONObject("config").put("dontShowLoginInMyPage", true);
        serve();
        download();
        screen = open();
        assertEquals(View.GONE, activity.findViewById(R.id.login_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.login_subtitle).getVisibility());
        shown(screen, "Nothing here yet");
    }

    @Test
    public void loginSignsInAsTheServersUserAndReturnsHome() {
        // Tapping Log in with the sample user must finish My Page with SHOW_HOME_RESULT_CODE and
        // sign the user in. It must also store "ada" under last_user_id in the "kms" preferences
        // and set a positive last update time.
        click(shown(open(), "Log in"));
        assertTrue(activity.isFinishing());
        assertEquals(MyPageActivity.SHOW_HOME_RESULT_CODE, shadowOf(activity).getResultCode());
        assertTrue(KMS.getInstance(app).getUserAccess().isUserLoggedIn());
        assertEquals("ada", app.getSharedPreferences("kms", Context.MODE_PRIVATE).getString("last_user_id", null));
        assertTrue(((KMSApplication) app).getLastUpdateTime() > 0);
        // A new My Page opened after sign-in must show the user's name in the toolbar.
        open();
        assertEquals("Ada Lovelace", title());
    }

    @Test
    public void aFailedOrOfflineLoginLeavesTheScreenAsItWas() throws Exception {
        // Without the "user" key the first login attempt fails. The second attempt, made offline,
        // must show the no-connection message. Neither attempt may finish the screen or sign
        // anyone in.
        data.remove("user");
        serve();
        View screen = open();
        click(shown(screen, "Log in"));
        offline();
        click(shown(screen, "Log in"));
        shown(screen, "No internet connection");
        assertFalse(activity.isFinishing());
        assertFalse(KMS.getInstance(app).getUserAccess().isUserLoggedIn());
    }

    @Test
    public void loggedInShowsTheNameTheSectionsAndTheFirstThreePlaylists() {
        logIn();
        View screen = open();
        assertEquals("Ada Lovelace", title());
        // The counts come from the sample data: 4, 3 and 3 entries, and 0 downloads because none
        // were written. Only three playlists are listed before Show all, and "Favourites" must not
        // appear.
        for (String text : List.of("My media · 4 media", "My history · 3 media", "Watch later · 3 media",
                "My downloads · 0 media", "Create playlist", "Weekend watch", "Android course", "Testing", "Show all")) {
            shown(screen, text);
        }
        assertFalse(texts(screen).contains("Favourites"));
    }

    @Test
    public void sectionsAndPlaylistsFollowTheConfigTheTotalAndFailures() throws Exception {
        data.getJSONObject("config").put("watchLaterEnabled", false);
        JSONArray playlists = data.getJSONArray("playlists");
        // Cutting the list to three playlists must hide Show all, and watchLaterEnabled false must
        // hide the Watch later row.
        while (playlists.length() > 3) {
            playlists.remove(3);
        }
        serve();
        logIn();
        View screen = open();
        shown(screen, "Testing");
        assertFalse(texts(screen).contains("Show all"));
        assertFalse(texts(screen).contains("Watch later · 3 media"));

        // With no "playlists" key, the Create playlist row must remain and no playlist may show.
        data.remove("playlists");
        serve();
        screen = open();
        shown(screen, "Create playlist");
        assertFalse(texts(screen).contains("Weekend watch"));
    }

    @Test
    public void sectionsOpenTheirScreensWithTheirEntries() throws Exception {
        logIn();
        View screen = open();
        String[] rows = {"My media · 4 media", "My history · 3 media", "Watch later · 3 media", "My downloads · 0 media"};
        Class<?>[] screens = {MyMediaEntryListActivity.class, MyHistoryEntryListActivity.class, WatchLaterEntryListActivity.class, DownloadListActivity.class};
        // Only the first three rows are checked for the application's current entry list. For the
        // downloads row i is 3, and 3 < sizes.length is false, so the size check is skipped.
        int[] sizes = {4, 3, 3};
        for (int i = 0; i < rows.length; i++) {
            click(shown(screen, rows[i]));
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
            if (i < sizes.length) {
                assertEquals(sizes[i], ((KMSApplication) app).getCurrentEntryList().size());
            }
        }
        // With myMedia removed from the data, the downloads row must still open its screen.
        data.remove("myMedia");
        serve();
        click(shown(open(), "My downloads · 0 media"));
        assertEquals(DownloadListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void continueWatchingLoadsThenAppendsTheNextPageAtTheRowsEnd() throws Exception {
        JSONArray twelve = new JSONArray();
        for (int i = 1; i <= 12; i++) {
            // Builds the ids "0_e01" to "0_e12". The first load must give 10 of them, and reaching
            // the last one loads the remaining 2.
            twelve.put(String.format("0_e%02d", i));
        }
        data.put("continueWatching", twelve);
        serve();
        logIn();
        // Only create() is run here, so the loading view can be seen before start and resume hide
        // it.
        controller = Robolectric.buildActivity(MyPageActivity.class).create();
        ViewGroup layout = controller.get().findViewById(R.id.continue_watching_playlist_layout);
        assertEquals(View.VISIBLE, layout.getChildAt(1).getVisibility());
        controller.start().resume().visible();
        assertEquals(View.GONE, layout.getChildAt(1).getVisibility());
        // Child 3 of the layout, in layout order, is the row's RecyclerView.
        RecyclerView row = (RecyclerView) layout.getChildAt(3);
        assertEquals(10, row.getAdapter().getItemCount());
        // Position 9 is the last of the first ten items. Scrolling there makes the row append the
        // next page, giving 12.
        row.scrollToPosition(9);
        idle();
        assertEquals(12, row.getAdapter().getItemCount());
        shown(layout, "Continue watching");
    }

    @Test
    public void aPlaylistOpensItsEntryList() {
        logIn();
        // In the sample data Android course holds two entries. The intent must carry the
        // playlist's name under "playlistName".
        click(shown(open(), "Android course"));
        Intent intent = nextStarted();
        assertEquals("Android course", intent.getStringExtra("playlistName"));
        assertEquals(2, ((KMSApplication) app).getCurrentEntryList().size());
    }

    @Test
    public void showAllOpensThePlaylistsAndANewPlaylistShowsOnReturn() throws Exception {
        logIn();
        View screen = open();
        click(shown(screen, "Show all"));
        assertEquals(PlaylistsActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(shown(screen, "Create playlist"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewPlaylistActivity.class.getName(), started.intent.getComponent().getClassName());
        // All playlists are replaced with a single new one, so "Road trip" can only appear through
        // a reload after the RESULT_OK.
        data.put("playlists", new JSONArray().put(new JSONObject().put("id", "new").put("name", "Road trip")));
        serve();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        shown(screen, "Road trip");
    }

    @Test
    public void broadcastsRefreshOnlyWhileResumed() throws Exception {
        View screen = open();
        // The download is written after opening, so only the broadcast can bring "Offline talk"
        // onto the screen.
        download("Offline talk");
        app.sendBroadcast(new Intent("broadcast_download_list_changed"));
        idle();
        shown(screen, "Offline talk");
        // Once paused, the screen must ignore the same broadcast, so "Second talk" stays absent.
        controller.pause();
        download("Offline talk", "Second talk");
        app.sendBroadcast(new Intent("broadcast_download_list_changed"));
        idle();
        assertFalse(texts(screen).contains("Second talk"));

        // A signed-in page registers its receivers. The fetcher is then asked once, the data gains
        // an entry, and the other receiver's action is sent, after which a second fetch must
        // report the new total.
        logIn();
        open();
        List<KMSEntriesList> fetched = new ArrayList<>();
        MyMediaDataFetcher.MyMediaNotifyDataInterface listener = new MyMediaDataFetcher.MyMediaNotifyDataInterface() {
            @Override
            public void dataLoadCompleted(KMSEntriesList entries) {
                fetched.add(entries);
            }

            @Override
            public void dataLoadFailed() {
            }
        };
        // The first result, fetched[0], reflects the sample's 4 entries.
        MyMediaDataFetcher.getInstance().fetchData(app, listener);
        idle();
        data.getJSONArray("myMedia").put("0_e15");
        serve();
        // The upload action is not named in this code. It is taken as the first registered
        // receiver action that is not the download-list one.
        String upload = shadowOf(app).getRegisteredReceivers().stream().map(receiver -> receiver.intentFilter.getAction(0))
                .filter(action -> !action.equals("broadcast_download_list_changed")).findFirst().get();
        app.sendBroadcast(new Intent(upload));
        idle();
        MyMediaDataFetcher.getInstance().fetchData(app, listener);
        idle();
        // 5 is the sample's 4 entries plus "0_e15", so the second fetch saw the entry added after
        // the first.
        assertEquals(5, fetched.get(1).getTotalCount());
    }

    @Test
    public void aShowHomeResultFromAChildPassesDownAndFinishes() {
        logIn();
        click(shown(open(), "Show all"));
        // The user is cleared before the result arrives, so passing SHOW_HOME_RESULT_CODE on must
        // not depend on being signed in.
        KMS.getInstance(app).setUserAccess(null);
        shadowOf(activity).receiveResult(nextStarted(), MyPageActivity.SHOW_HOME_RESULT_CODE, null);
        assertTrue(activity.isFinishing());
        assertEquals(MyPageActivity.SHOW_HOME_RESULT_CODE, shadowOf(activity).getResultCode());
    }
}
