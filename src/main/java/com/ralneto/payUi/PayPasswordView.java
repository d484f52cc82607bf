/*
 * Builds the pay-password panel and handles its keypad. Digits are appended to a buffer, delete
 * removes the last one, and showPassword redraws the six boxes and the confirm button after every
 * change. Every submission goes through surePay, which clears the buffer before handing the digits
 * to the listener. Cancel also clears before calling back, so the panel is empty again after every
 * way out. Instances come only from getInstance, and the returned view is placed in a dialog such
 * as DialogWidget.
 */
package com.ralneto.payUi;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralneto.hftxapplication.R;

/**
 * 支付密码输入框：显示支付金额，六个密码格和数字键盘。
 * 输满六位自动提交；设置时少于六位的密码可按“确定”提交。
 */
public class PayPasswordView {
    //支付密码位数
    private static final int PASSWORD_LENGTH = 6;

    private View mView;
    private OnPayListener listener;
    //已输入的密码
    private StringBuilder password = new StringBuilder();

    @ViewInject(R.id.tv_pay_money)
    private TextView tv_pay_money;// 支付金额
    @ViewInject(R.id.tv_pay_box_1)
    private TextView tv_pay_box_1;
    @ViewInject(R.id.tv_pay_box_2)
    private TextView tv_pay_box_2;
    @ViewInject(R.id.tv_pay_box_3)
    private TextView tv_pay_box_3;
    @ViewInject(R.id.tv_pay_box_4)
    private TextView tv_pay_box_4;
    @ViewInject(R.id.tv_pay_box_5)
    private TextView tv_pay_box_5;
    @ViewInject(R.id.tv_pay_box_6)
    private TextView tv_pay_box_6;
    @ViewInject(R.id.btn_pay_key_sure)
    private Button btn_pay_key_sure;// 确定

    private TextView[] boxes;

    /**
     * Injection must come before boxes is built, because the array reads the injected fields.
     * showPassword then draws the empty state and disables confirm.
     */
    private PayPasswordView(String money, Activity context, OnPayListener listener) {
        this.listener = listener;
        mView = LayoutInflater.from(context).inflate(R.layout.view_pay_password, null);
        ViewUtils.inject(this, mView);
        boxes = new TextView[]{tv_pay_box_1, tv_pay_box_2, tv_pay_box_3,
                tv_pay_box_4, tv_pay_box_5, tv_pay_box_6};
        tv_pay_money.setText("¥" + money);
        showPassword();
    }

    /**
     * @param money    要显示的支付金额
     * @param context  所在界面
     * @param listener 输入完成或取消时回调
     */
    public static PayPasswordView getInstance(String money, Activity context, OnPayListener listener) {
        return new PayPasswordView(money, context, listener);
    }

    /**
     * 密码框的界面，交给DialogWidget显示
     */
    public View getView() {
        return mView;
    }

    //数字键
    @OnClick({R.id.btn_pay_key_0, R.id.btn_pay_key_1, R.id.btn_pay_key_2, R.id.btn_pay_key_3,
            R.id.btn_pay_key_4, R.id.btn_pay_key_5, R.id.btn_pay_key_6, R.id.btn_pay_key_7,
            R.id.btn_pay_key_8, R.id.btn_pay_key_9})
    public void inputNumber(View view) {
        if (password.length() >= PASSWORD_LENGTH) {
            return;
        }
        // The digit is read from the pressed button's own label, so each key's text must be
        // exactly the digit it enters.
        password.append(((Button) view).getText().toString());
        showPassword();
        //输满六位即提交
        if (password.length() == PASSWORD_LENGTH) {
            surePay();
        }
    }

    //删除一位
    @OnClick(R.id.btn_pay_key_delete)
    public void deleteNumber(View view) {
        // Pressing delete on an empty buffer does nothing.
        if (password.length() > 0) {
            password.deleteCharAt(password.length() - 1);
            showPassword();
        }
    }

    //确定
    @OnClick(R.id.btn_pay_key_sure)
    public void sure(View view) {
        // With four digits entered, confirm sends those four. With none entered, nothing is sent,
        // even if this handler is reached.
        if (password.length() > 0) {
            surePay();
        }
    }

    //取消
    @OnClick(R.id.tv_pay_cancel)
    public void cancel(View view) {
        // The buffer is cleared before the callback, so a panel shown again starts empty.
        password.setLength(0);
        showPassword();
        listener.onCancelPay();
    }

    private void surePay() {
        String input = password.toString();
        // Cleared before the callback, so a listener that shows the panel again finds empty boxes
        // and a disabled confirm button.
        password.setLength(0);
        showPassword();
        listener.onSurePay(input);
    }

    //已输入的位显示圆点
    private void showPassword() {
        for (int i = 0; i < boxes.length; i++) {
            // With three digits entered, boxes 0 to 2 show a dot and boxes 3 to 5 are blank.
            boxes[i].setText(i < password.length() ? "●" : "");
        }
        // Confirm is enabled only while at least one digit is entered, matching the check in sure.
        btn_pay_key_sure.setEnabled(password.length() > 0);
    }

    /**
     * 密码输入完成或取消的回调
     */
    public interface OnPayListener {
        //确认支付，password为输入的明文密码
        void onSurePay(String password);

        //取消支付
        void onCancelPay();
    }
}
