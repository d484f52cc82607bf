/*
 * A plain Dialog holding a spinner beside a loading label. It is made only through createDialog,
 * and its dismiss tolerates being called when nothing is on screen.
 */
package com.ralneto.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class LoaderProgressDialog extends Dialog {

    private LoaderProgressDialog(Context context) {
        super(context);
    }

    public static LoaderProgressDialog createDialog(Context context) {
        LoaderProgressDialog dialog = new LoaderProgressDialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        // setPadding takes raw pixels, not dp.
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(24, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
        // Taps outside do not close it. The back key still cancels it, since setCancelable is left
        // at its default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * A dialog that is not showing, or whose window is gone, has nothing to dismiss.
     */
    @Override
    public void dismiss() {
        // Skipping a dialog that is not showing and swallowing IllegalArgumentException lets
        // callers dismiss from late callbacks without checking first.
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (IllegalArgumentException e) {
                // the activity's window has already been removed
            }
        }
    }
}
