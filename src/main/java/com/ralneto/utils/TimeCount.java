/*
 * A countdown that locks a button while it runs, showing the seconds left, then restores it as a
 * clickable get-code button.
 */
package com.ralneto.utils;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.Button;

import com.ralneto.hftxapplication.R;

/**
 * 定义一个BUtton操作类
 */
@SuppressLint("ResourceAsColor")
public class TimeCount extends CountDownTimer {

    private Button mButton;

    public TimeCount(Button mButton, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mButton = mButton;
    }

    @Override
    public void onFinish() {
        mButton.setClickable(true);//从新设置按钮可以点击
        mButton.setText("获取验证码");
        mButton.setBackgroundResource(R.drawable.shake_stoke_btn_left);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Clickability and background are reset on every tick, not only once.
        mButton.setClickable(false);//防止重复点击
        mButton.setBackgroundResource(R.drawable.shape_bg_gray);
        // Integer division truncates, so 59500 ms left shows 59.
        mButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }
}
