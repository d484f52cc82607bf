/*
 * A dialog with no title, pinned to the bottom of the screen, with a transparent background. It
 * spans the full width, takes the height of its content, and closes when the user touches outside
 * it.
 */
package com.ralneto.payUi;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 从底部弹出的对话框，显示传入的界面（如支付密码框）
 */
public class DialogWidget extends Dialog {

    public DialogWidget(Activity context, View contentView) {
        super(context);
        // The feature request must come before setContentView; once content is added, Android
        // throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        Window window = getWindow();
        // The transparent background lets the content view's own background and shape show instead
        // of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }
}
