package com.evvania.unipd.kmssdk.Models;

/** Stand-in for the SDK's list filter (stubs/): which page, of how many items, a request asks for. */
public class KMSFilter {

    private int mPage = 1;
    private int mPageSize = 30;

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }
}
