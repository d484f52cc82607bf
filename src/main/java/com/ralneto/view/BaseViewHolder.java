/*
 * Caches child-view lookups per list item view in a SparseArray stored as that view's tag, so
 * repeated binds skip findViewById.
 */
package com.ralneto.view;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的控件缓存：每个convertView只查找一次各控件
 */
public class BaseViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The view's tag must be free for this cache, because any other tag object fails this
        // cast.
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
