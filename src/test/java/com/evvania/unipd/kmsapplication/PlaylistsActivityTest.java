/*
 * Checks PlaylistsActivity against 23 generated playlists. It covers the first page with its
 * header and loading row, paging on scroll, the sort popup, search, pull to refresh, failures, row
 * clicks and the adapter's check mode. rows() reads the adapter by binding a new view holder for
 * each position, so it reports what the adapter holds, not only what is laid out. A full first
 * page is the header, Playlist 01 to 10 and a loading row: 12 rows.
 */
package com.evvania.unipd.kmsapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvania.unipd.kmsapplication.activities.EntryListActivity;
import com.evvania.unipd.kmsapplication.activities.NewPlaylistActivity;
import com.evvania.unipd.kmsapplication.activities.PlaylistsActivity;
import com.evvania.unipd.kmsapplication.adapters.PlaylistsAdapter;
import com.evvania.unipd.kmssdk.KMS;
import com.evvania.unipd.kmssdk.Controllers.KMSPlaylistsController;
import com.evvania.unipd.kmssdk.Models.KMSFilter;
import com.evvania.unipd.kmssdk.Models.KMSPlaylist;
import com.evvania.unipd.kmssdk.Models.ListResponse.KMSPlaylistList;
import com.google.android.material.checkbox.MaterialCheckBox;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** P1 to P7: the playlists screen on 23 playlists; Playlist 03, 06, ... hold no entries. */
public class PlaylistsActivityTest extends AppTestBase {

    private PlaylistsActivity activity;
    private RecyclerView list;

    @Before
    public void serve23Playlists() throws Exception {
        // Playlist i gets i % 3 entries. For example, 1 gets "0_e01", 2 gets both ids, and 3 gets
        // none, so 03, 06 up to 21 are empty.
        JSONArray playlists = new JSONArray();
        for (int i = 1; i <= 23; i++) {
            JSONObject playlist = new JSONObject().put("id", "p" + i).put("name", String.format("Playlist %02d", i));
            if (i % 3 > 0) {
                playlist.put("entries", new JSONArray(List.of("0_e01", "0_e02").subList(0, i % 3)));
            }
            playlists.put(playlist);
        }
        data.put("playlists", playlists);
        serve();
        // Every test here runs signed in.
        logIn();
    }

    private void open() {
        activity = Robolectric.buildActivity(PlaylistsActivity.class).setup().get();
        list = activity.findViewById(R.id.playlistsRecyclerView);
    }

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    private void scrollToEnd() {
        // The last position is the loading row while pages remain. Idling lets the next page load.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    /** The names of the rows that the adapter holds now, the loading row as null. */
    private List<String> rows() {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Holders are created and bound apart from the RecyclerView's layout, so positions
            // that are off screen are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            ((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter).bindViewHolder(holder, i);
            View name = holder.itemView.findViewById(R.id.playlistNameText);
            View header = holder.itemView.findViewById(R.id.createPlaylistText);
            // A playlist row gives its name and the header gives its text. Any other row, such as
            // the loading row, gives null.
            names.add(name != null ? texts(name).get(0) : header != null ? texts(header).get(0) : null);
        }
        return names;
    }

    @Test
    public void opensWithProgressThenTheFirstPage() {
        // Only create() is run, so the progress bar can be seen before start and resume hide it.
        ActivityController<PlaylistsActivity> controller = Robolectric.buildActivity(PlaylistsActivity.class).create();
        View progress = controller.get().findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        activity = controller.start().resume().visible().get();
        list = activity.findViewById(R.id.playlistsRecyclerView);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("PLAYLISTS", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        shown(screen(), "23 playlists");
        List<String> rows = rows();
        assertEquals("Create playlist", rows.get(0));
        assertEquals("Playlist 01", rows.get(1));
        // The 12 rows are the header at 0, Playlist 01 to 10 at rows 1 to 10, and the loading row
        // at 11.
        assertEquals(12, rows.size());
        assertNull(rows.get(11));
        // Playlists 01, 02 and 03 hold 1, 2 and 0 entries by the i % 3 rule.
        String[] counts = {"1 media", "2 media", "0 media"};
        for (int i = 1; i <= 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(counts[i - 1], texts(row.findViewById(R.id.playlistContentCountText)).get(0));
            ImageView image = row.findViewById(R.id.playlistImage);
            // Only the empty Playlist 03, at row 3, must have a drawable on its image.
            assertEquals(i == 3, image.getDrawable() != null);
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesUntilAllShow() {
        open();
        List<String> changes = new ArrayList<>();
        // Records adapter notifications so their order can be checked. The loading row is removed
        // at 11, then 11 rows are inserted there: Playlist 11 to 20 and a new loading row.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                changes.add("removed " + start);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                changes.add("inserted " + start + "+" + count);
            }
        });
        scrollToEnd();
        assertEquals(List.of("removed 11", "inserted 11+11"), changes);
        List<String> rows = rows();
        // 22 rows are the header, 20 playlists and the loading row.
        assertEquals(22, rows.size());
        assertEquals("Playlist 20", rows.get(20));
        assertNull(rows.get(21));
        scrollToEnd();
        rows = rows();
        // 24 rows are the header and all 23 playlists, with no loading row. A further scroll must
        // add nothing.
        assertEquals(24, rows.size());
        assertEquals("Playlist 23", rows.get(23));
        shown(screen(), "23 playlists");
        scrollToEnd();
        assertEquals(24, rows().size());
    }

    /**
     * Opens the popup, checks that the expected option is marked as the current one, picks the
     * option and expects the popup to close.
     */
    private void sortBy(String option, int marked) {
        click(activity.findViewById(R.id.sortButton));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View content = popup.getContentView();
        assertTrue(content.findViewById(marked).isSelected());
        click(shown(content, option));
        assertFalse(popup.isShowing());
    }

    @Test
    public void sortPopupOrdersByNameAndMarksTheCurrentOrder() {
        open();
        // Only the first ten are loaded, so Z to A orders them as 10, 09, and so on. The loading
        // row stays at 11.
        sortBy("Alphabetically Z to A", R.id.sortRecentlyAddedText);
        assertEquals(List.of("Create playlist", "Playlist 10", "Playlist 09"), rows().subList(0, 3));
        assertNull(rows().get(11));
        sortBy("Alphabetically A to Z", R.id.sortZtoAText);
        assertEquals(List.of("Create playlist", "Playlist 01", "Playlist 02"), rows().subList(0, 3));
        // Recently added brings back the load order, so Playlist 02 is at row 2.
        sortBy("Recently added", R.id.sortAtoZText);
        assertEquals("Playlist 02", rows().get(2));
    }

    private void search(String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.searchEditText)).setText(text);
        settle();
    }

    @Test
    public void searchFiltersByNameAndBackRestoresTheList() throws Exception {
        open();
        // Two scrolls load all 23 playlists, so the search covers every one.
        scrollToEnd();
        scrollToEnd();
        sortBy("Alphabetically Z to A", R.id.sortRecentlyAddedText);
        click(activity.findViewById(R.id.searchImage));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchLayout).getVisibility());
        // In search mode the header row is gone, so row 0 is Playlist 23, first in Z to A order.
        assertEquals("Playlist 23", rows().get(0));
        // Leading spaces and upper case must still match. "  PLAYLIST 0" keeps Playlist 01 to 09,
        // which is 9 rows in Z to A order.
        search("  PLAYLIST 0");
        assertEquals(List.of("Playlist 09", "Playlist 08"), rows().subList(0, 2));
        assertEquals(9, rows().size());
        shown(screen(), "9 playlists");
        search("");
        assertEquals(23, rows().size());
        shown(screen(), "23 playlists");
        search("nothing like it");
        assertEquals(0, rows().size());
        shown(screen(), "0 playlists");
        // Back must clear the text, make the search layout INVISIBLE and bring the header back.
        // That gives 24 rows, still in Z to A order.
        click(activity.findViewById(R.id.searchBackButton));
        settle();
        assertEquals("", ((EditText) activity.findViewById(R.id.searchEditText)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.searchLayout).getVisibility());
        assertEquals(List.of("Create playlist", "Playlist 23"), rows().subList(0, 2));
        assertEquals(24, rows().size());
        shown(screen(), "23 playlists");
    }

    @Test
    public void pullToRefreshReloadsPageOneAndPagesOnFromThere() throws Exception {
        open();
        // Replacing the first playlist means that after the refresh, row 1 can only be "Fresh" if
        // page one was loaded again.
        data.getJSONArray("playlists").put(0, new JSONObject().put("id", "new").put("name", "Fresh")); // for Playlist 01
        serve();
        activity.onRefresh();
        idle();
        shown(screen(), "23 playlists");
        assertEquals("Fresh", rows().get(1));
        // Paging goes on from page two of the server data. Rows 10 and 11 are Playlist 10 and 11,
        // and there are 22 rows, none of them repeated.
        scrollToEnd();
        List<String> rows = rows();
        assertEquals(22, rows.size());
        assertEquals(List.of("Playlist 10", "Playlist 11"), rows.subList(10, 12));
    }

    @Test
    public void refreshOfflineStopsTheSpinnerAndAFailedLoadAlerts() throws Exception {
        open();
        offline();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The spinner is forced on so the test can check that an offline refresh turns it off.
        swipe.setRefreshing(true);
        activity.onRefresh();
        idle();
        assertFalse(swipe.isRefreshing());
        shown(screen(), "No internet connection");

        // With the property naming a file that does not exist, the next load fails. It must hide
        // the progress bar and show the "Failed to refresh" alert.
        System.setProperty("kms.server.data", "missing.json");
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals("Failed to refresh", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void rowsOpenTheirScreensAndANewPlaylistReloads() throws Exception {
        open();
        click(shown(screen(), "Playlist 02"));
        Intent intent = nextStarted();
        assertEquals(EntryListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Playlist 02", intent.getStringExtra("playlistName"));
        // Playlist 02 holds two entries by the i % 3 rule.
        assertEquals(2, ((KMSApplication) app).getCurrentEntryList().size());

        click(shown(screen(), "Create playlist"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewPlaylistActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(5456, started.requestCode);
        // One more playlist is served, so the reload after RESULT_OK must count 24.
        data.getJSONArray("playlists").put(new JSONObject().put("id", "new").put("name", "Fresh"));
        serve();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        shown(screen(), "24 playlists");
    }

    @Test
    public void checkModeMarksPlaylistsThatHoldTheEntry() {
        // The first page of playlists is fetched straight from the SDK controller to build an
        // adapter outside the activity.
        ArrayList<KMSPlaylist> playlists = new ArrayList<>();
        KMS.getInstance(app).getPlaylistsController().getMyPlaylists(new KMSFilter(), new KMSPlaylistsController.OnGetMyPlaylistsListener() {
            @Override
            public void onGetMyPlaylistsCompleted(KMSPlaylistList page, int totalCount) {
                playlists.addAll(page.getObjects());
            }

            @Override
            public void onGetMyPlaylistsFailed() {
            }
        });
        idle();
        open();
        List<Object[]> checked = new ArrayList<>();
        PlaylistsAdapter adapter = new PlaylistsAdapter(true, true, new ArrayList<>(playlists), activity, new PlaylistsAdapter.OnItemCheckListener() {
            @Override
            public String entryId() {
                return "0_e02";
            }

            @Override
            public void onPlaylistChecked(boolean isChecked, KMSPlaylist playlist) {
                checked.add(new Object[]{isChecked, playlist});
            }
        });
        assertEquals(playlists.size() + 2, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(activity);
        MaterialCheckBox[] boxes = new MaterialCheckBox[3];
        // Positions 1 and 2 hold Playlist 01 and 02, and each must show its checkbox.
        for (int i = 1; i <= 2; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            boxes[i] = holder.itemView.findViewById(R.id.checkBox);
            assertEquals(View.VISIBLE, boxes[i].getVisibility());
        }
        // Playlist 01 holds only "0_e01", so its box is unchecked and enabled. Playlist 02 holds
        // "0_e02", so its box is checked and disabled.
        assertFalse(boxes[1].isChecked());
        assertTrue(boxes[1].isEnabled());
        assertTrue(boxes[2].isChecked());
        assertFalse(boxes[2].isEnabled());
        // Checking Playlist 01 must report once, with true and that playlist, and must then
        // disable its box.
        boxes[1].performClick();
        assertEquals(1, checked.size());
        assertEquals(true, checked.get(0)[0]);
        assertEquals("Playlist 01", ((KMSPlaylist) checked.get(0)[1]).getName());
        assertFalse(boxes[1].isEnabled());
        assertNotNull(boxes[1].getButtonDrawable());
    }
}
