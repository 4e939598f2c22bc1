/*
 * Lists My Page's sections from the login state and config. Each row shows its title and, once
 * setNumOfEntriesForSection supplies it, its entry count. Clicks report the section key, which is
 * also the key of the counts map.
 */
package com.evvania.unipd.kmsapplication.adapters;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvania.unipd.kmsapplication.R;
import com.evvania.unipd.kmssdk.KMS;
import com.evvania.unipd.kmssdk.Models.KMSConfig;

import java.util.ArrayList;
import java.util.HashMap;

/** The sections of My Page, one row each with its number of entries once known. */
public class MyPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface MyPageAdapterListener {
        void onMyPageItemClicked(String itemName);
    }

    private final Activity mActivity;
    private final MyPageAdapterListener mListener;
    private final ArrayList<String> mSections = new ArrayList<>();
    /**
     * Keyed by the section strings "MyMedia", "MyHistory", "WatchLater" and "MyDownloads";
     * setNumOfEntriesForSection replaces it whole instead of merging.
     */
    private HashMap<String, Integer> mNumOfEntriesForSection = new HashMap<>();

    public MyPageAdapter(Activity activity, MyPageAdapterListener listener) {
        mActivity = activity;
        mListener = listener;
        buildDynamicSections();
    }

    /** My media, My history and Watch later (when the config enables it) for a logged-in user; My downloads always. */
    public void buildDynamicSections() {
        // Clearing first lets this run again after login or logout without doubling rows. It does
        // not notify the RecyclerView, so callers notify after it.
        mSections.clear();
        KMS kms = KMS.getInstance(mActivity);
        // Missing user access counts as logged out, which leaves only My downloads.
        if (kms.getUserAccess() != null && kms.getUserAccess().isUserLoggedIn()) {
            mSections.add("MyMedia");
            mSections.add("MyHistory");
            KMSConfig config = kms.getConfig();
            if (config != null && config.isWatchLaterEnabled()) {
                mSections.add("WatchLater");
            }
        }
        mSections.add("MyDownloads");
    }

    public void setNumOfEntriesForSection(HashMap<String, Integer> numOfEntriesForSection) {
        // The caller's map is kept, not copied, and rows show it only when they are next bound.
        mNumOfEntriesForSection = numOfEntriesForSection;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return EntriesAdapter.textRow(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String section = mSections.get(position);
        String text = mActivity.getString(titleOf(section));
        Integer count = mNumOfEntriesForSection.get(section);
        if (count != null) {
            // With no count the row shows the title alone. A count of 1 uses the one_media text.
            // Any other count, 0 included, fills x_medias, so 3 gives the title, " · ", then that
            // text with 3.
            text += " · " + (count == 1 ? mActivity.getString(R.string.one_media) : mActivity.getString(R.string.x_medias, count));
        }
        ((TextView) holder.itemView).setText(text);
        // Set on every bind because a recycled row may now show another section.
        holder.itemView.setOnClickListener(view -> mListener.onMyPageItemClicked(section));
    }

    private static int titleOf(String section) {
        switch (section) {
            case "MyMedia":
                return R.string.my_media;
            case "MyHistory":
                return R.string.my_history;
            case "WatchLater":
                return R.string.watch_later;
            // Any key other than the three above, "MyDownloads" among them, gets the downloads
            // title.
            default:
                return R.string.my_download_title;
        }
    }

    @Override
    public int getItemCount() {
        return mSections.size();
    }
}
