/*
 * Cycles through a list of image urls in a single ImageView, loading each through ImageLoaderUtils
 * with the home background as placeholder. A self-reposting Runnable advances every INTERVAL ms
 * while the view is attached. Taps also advance, and current wraps around.
 */
package com.ralneto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralneto.hftxapplication.R;
import com.ralneto.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：依次显示各图片，每张停留几秒，点击切到下一张
 */
public class SlideShowView extends FrameLayout {

    private static final long INTERVAL = 4000;
    private final ImageView imageView;
    private final List<String> uris = new ArrayList<String>();
    private int current;

    /**
     * Reposts itself after each step, so one post keeps the cycle going until removeCallbacks.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(current + 1);
            postDelayed(this, INTERVAL);
        }
    };

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.home_bg);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does not reset the timer, so the next automatic step may follow soon after
                // it.
                show(current + 1);
            }
        });
    }

    /**
     * Shows these images in turn, from the first.
     */
    public void setImageUris(List<String> imageUris) {
        uris.clear();
        uris.addAll(imageUris);
        // Cancels any running cycle first, so a second call cannot leave two chains each stepping
        // the images.
        removeCallbacks(next);
        show(0);
        // A single image has nothing to cycle to. An empty list falls back to the background in
        // show.
        if (uris.size() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    private void show(int index) {
        if (uris.isEmpty()) {
            imageView.setImageResource(R.drawable.home_bg);
            return;
        }
        // The modulo wraps past the end; with 3 urls, index 3 becomes 0.
        current = index % uris.size();
        ImageLoaderUtils.loadImageToView(getContext(), R.drawable.home_bg, uris.get(current), imageView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        if (uris.size() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the Runnable from running while the view is off screen.
        // onAttachedToWindow restarts it.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
