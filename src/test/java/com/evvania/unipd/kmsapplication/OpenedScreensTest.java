/*
 * Opens the screens that My Page starts, using the very intents it started. Their extras and the
 * application's current entry list are therefore those My Page set. The new-playlist check reads
 * served(), the file as the app rewrote it, and not `data`.
 */
package com.evvania.unipd.kmsapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.evvania.unipd.kmsapplication.activities.MyPageActivity;
import com.evvania.unipd.kmsapplication.activities.NewPlaylistActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** N1 and E1: the screens that My Page opens, started with the intents it starts. */
public class OpenedScreensTest extends AppTestBase {

    private MyPageActivity myPage;

    private View openMyPage() {
        myPage = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        return myPage.getWindow().getDecorView();
    }

    /** Starts the screen that My Page started last. */
    private View openStarted() throws Exception {
        // peekNextStartedActivity reads the class without removing the intent.
        // getNextStartedActivity then removes it, so each call opens the next started screen in
        // order.
        Class<? extends Activity> screen = Class.forName(shadowOf(myPage).peekNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, shadowOf(myPage).getNextStartedActivity()).setup().get().getWindow().getDecorView();
    }

    @Test
    public void newPlaylistRefusesAnEmptyNameAndCreatesANamedOne() throws Exception {
        logIn();
        click(shown(openMyPage(), "Create playlist"));
        ShadowActivity.IntentForResult started = shadowOf(myPage).getNextStartedActivityForResult();
        assertEquals(5456, started.requestCode);
        NewPlaylistActivity screen = Robolectric.buildActivity(NewPlaylistActivity.class, started.intent).setup().get();
        click(screen.findViewById(R.id.createPlaylistButton));
        assertEquals("Enter a name for the playlist", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The sample data holds 12 playlists. An empty name must show the toast, keep the screen
        // open and leave the file unchanged.
        assertEquals(12, served().getJSONArray("playlists").length());

        ((EditText) screen.findViewById(R.id.playlistNameEditText)).setText("Road trip");
        click(screen.findViewById(R.id.createPlaylistButton));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The new playlist must be written first in the list, and the count must rise from 12 to
        // 13.
        assertEquals("Road trip", served().getJSONArray("playlists").getJSONObject(0).getString("name"));
        assertEquals(13, served().getJSONArray("playlists").length());
    }

    @Test
    public void entryListsShowTheEntriesTheyAreOpenedWith() throws Exception {
        // One download, so the downloads row further down reads "1 media".
        download("Offline talk");
        logIn();
        View page = openMyPage();
        click(shown(page, "Android course"));
        View list = openStarted();
        shown(list, "Android course");
        shown(list, "Kotlin Basics");
        shown(list, "Android Layouts");

        // The same My Page stays open, so each row click starts another intent, which openStarted
        // then opens.
        click(shown(page, "My media · 4 media"));
        list = openStarted();
        shown(list, "My media");
        shown(list, "RecyclerView in Depth");

        click(shown(page, "My downloads · 1 media"));
        list = openStarted();
        shown(list, "My downloads");
        shown(list, "Offline talk");
    }
}
