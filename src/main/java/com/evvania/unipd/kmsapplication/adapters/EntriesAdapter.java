/*
 * Adapter over a list of entries, one plain text row per entry showing its name. addEntries grows
 * the list for paging, and MyPageAdapter reuses textRow.
 */
package com.evvania.unipd.kmsapplication.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvania.unipd.kmssdk.Models.KMSEntry;

import java.util.ArrayList;

/** One row an entry, with its name. */
public class EntriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, not a copy, so addEntries changes the list the caller passed in.
     */
    private final ArrayList<KMSEntry> mEntries;

    public EntriesAdapter(ArrayList<KMSEntry> entries) {
        mEntries = entries;
    }

    public void addEntries(ArrayList<KMSEntry> entries) {
        int start = mEntries.size();
        mEntries.addAll(entries);
        // New rows go after the old ones: with 10 rows and 5 added, rows 10 to 14 are reported as
        // inserted.
        notifyItemRangeInserted(start, entries.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return textRow(parent);
    }

    /** A row of one line of text, as the app's plain lists show. */
    static RecyclerView.ViewHolder textRow(ViewGroup parent) {
        // The platform row layout's root is a TextView, which onBindViewHolder casts. attachToRoot
        // is false because the RecyclerView adds the row itself. ViewHolder is abstract, hence the
        // empty subclass.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mEntries.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return mEntries.size();
    }
}
