/*
 * A single-line TextView whose overflowing text scrolls as a marquee.
 */
package com.ralneto.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一行滚动显示的文字（跑马灯）
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    /** The marquee runs only in a focused view. */
    @Override
    public boolean isFocused() {
        // Reporting focus every time lets the marquee run even while another view holds real
        // focus.
        return true;
    }
}
