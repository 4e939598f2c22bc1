/*
 * Base of the four list fetchers. Each subclass names a server list, and fetch builds a filter for
 * the page and calls the SDK's entries controller. The first page's result is kept, so later
 * first-page requests skip the server.
 */
package com.evvania.unipd.kmsapplication.services;

import android.content.Context;

import com.evvania.unipd.kmssdk.KMS;
import com.evvania.unipd.kmssdk.Controllers.KMSEntriesController;
import com.evvania.unipd.kmssdk.Models.KMSFilter;
import com.evvania.unipd.kmssdk.Models.ListResponse.KMSEntriesList;

import java.util.function.Consumer;

/**
 * Fetches one of the user's entry lists from the server a page at a time, and keeps the first
 * page until clearCache.
 */
abstract class EntriesDataFetcher {

    private static final int PAGE_SIZE = 10;
    private final String mListName;
    private KMSEntriesList mCache;

    EntriesDataFetcher(String listName) {
        mListName = listName;
    }

    /** @param page the page to fetch, from 1; null for the first */
    void fetch(Context context, Integer page, Consumer<KMSEntriesList> completed, Runnable failed) {
        // Page null and page 1 are the same request, and the cache serves both.
        boolean firstPage = page == null || page == 1;
        if (firstPage && mCache != null) {
            // A cache hit answers before fetch returns; a server answer comes later through the
            // controller's listener.
            completed.accept(mCache);
            return;
        }
        KMSFilter filter = new KMSFilter();
        // With PAGE_SIZE 10, page 3 asks for entries 21 to 30.
        filter.setPage(firstPage ? 1 : page);
        filter.setPageSize(PAGE_SIZE);
        KMS.getInstance(context).getEntriesController().getEntries(mListName, filter, new KMSEntriesController.OnGetEntriesListener() {
            @Override
            public void onGetEntriesCompleted(KMSEntriesList entries) {
                if (firstPage) {
                    // Only the first page is cached; a failure leaves an earlier cache untouched.
                    mCache = entries;
                }
                completed.accept(entries);
            }

            @Override
            public void onGetEntriesFailed() {
                failed.run();
            }
        });
    }

    public void clearCache() {
        mCache = null;
    }
}
