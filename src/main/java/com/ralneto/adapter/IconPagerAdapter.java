package com.ralneto.adapter;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Number of pages, which bounds the index passed to getIconResId.
     */
    int getCount();
}
