/*
 * Gives each Robolectric test a fresh copy of the sample server data and writes any edits to a new
 * temporary file, which the "kms.server.data" system property then names. It also has helpers to
 * sign in, seed downloads, drop the network, run the main looper and find visible texts.
 * Subclasses edit `data` and then call serve(). serve() is the only step that makes an edit reach
 * the file that served() and the app read. texts and shown walk the view tree depth-first and skip
 * every view that is not VISIBLE, along with its children.
 */
package com.evvania.unipd.kmsapplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.unipd.kmsapplication.utils.Utils;
import com.evvania.unipd.kmssdk.KMS;
import com.evvania.unipd.kmssdk.Models.KMSUserAccess;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Serves a copy of the sample server data to each test, and finds what the screens show. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests edit this in place. The edits reach the file only when serve() writes them out.
     */
    protected JSONObject data;

    @Before
    public void serveSample() throws Exception {
        // This path is relative to the working directory. Reading the file again before every test
        // undoes the edits earlier tests made.
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server-data.json"))));
        serve();
        // This runs after serve(), so the property already names this test's file when the call is
        // made.
        Utils.clearCachedDataAndFetch();
    }

    /** Writes data into a new server file and points the server at it. */
    protected void serve() throws Exception {
        // Each call writes a new file, deleted when the JVM exits. The property switches to it
        // only after the write has finished.
        File file = File.createTempFile("server", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes());
        // System properties are process-wide, so this path stays in force until the next serve()
        // or serveSample resets it.
        System.setProperty("kms.server.data", file.getPath());
    }

    /**
     * Reads back what the current file holds, including writes the app made to it, which `data`
     * does not see.
     */
    protected static JSONObject served() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("kms.server.data")))));
    }

    protected void logIn() {
        // Sets the user directly on the KMS instance, with no server round trip.
        KMS.getInstance(app).setUserAccess(new KMSUserAccess("ada", "Ada Lovelace"));
    }

    /** Keeps entries with these names as the device's downloads. */
    protected void download(String... names) throws Exception {
        // Each name is used both as id and as name. Calling with no names writes an empty array,
        // which clears the downloads.
        JSONArray downloads = new JSONArray();
        for (String name : names) {
            downloads.put(new JSONObject().put("id", name).put("name", name));
        }
        Files.write(new File(app.getFilesDir(), "downloads.json").toPath(), downloads.toString().getBytes());
    }

    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, so posted callbacks happen before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until work of other threads, such as a list filter's, has come back. */
    protected static void settle() throws InterruptedException {
        // Twenty rounds of 10 ms, about 200 ms, give a background thread time to post its result
        // before a later idle runs it.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Clicks the row, or whatever clickable view, that holds the view. */
    protected static void click(View view) {
        // Climbs the parents until one has a click listener. If no view up to the top of the tree
        // has one, the climb ends in an exception.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The texts of the visible text views under root, in layout order. */
    protected static List<String> texts(View root) {
        // Collects parent before children, in child order. A Button is a TextView, so its label is
        // included too.
        List<String> texts = new ArrayList<>();
        // An invisible or gone view hides all its descendants, even ones that are themselves
        // VISIBLE.
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView) {
                texts.add(((TextView) root).getText().toString());
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The visible text view under root that shows text. */
    protected static TextView shown(View root, String text) {
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
                return (TextView) root;
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    // A child search that finds nothing fails with an AssertionError. Catching it
                    // moves the search on to the next child, so the first match in layout order
                    // wins.
                    try {
                        return shown(((ViewGroup) root).getChildAt(i), text);
                    } catch (AssertionError notThere) {
                        // look on
                    }
                }
            }
        }
        // The message lists every visible text under this root. The same message from a nested
        // search is caught by its parent, so only the outermost failure reaches the test.
        fail("not shown: " + text + " in " + texts(root));
        // Never reached, because fail throws.
        return null;
    }
}
