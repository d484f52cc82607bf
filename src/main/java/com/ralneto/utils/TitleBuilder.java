/*
 * Binds the views of a title bar layout and offers chainable setters that show or hide each slot
 * and attach click listeners. The title_bar view is found in an Activity or a parent View, and all
 * its children are looked up inside it. Each setter hides its slot for empty text or a
 * non-positive resource id. The listener setters attach only to slots that are already visible, so
 * content setters must be called before listener setters. build returns the same bound title view.
 */
package com.ralneto.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;

/**
 * 布局控件绑定类
 */
public class TitleBuilder {
    private View titleView;
    private TextView middle_textview, left_textview, right_textview;
    private ImageButton left_imagebutton, right_imagebutton, add_right_imagebutton;
    private Button btn_search;

    /**
     * 绑定控件
     */
    public TitleBuilder(Activity context) {
        // The Activity's layout must contain title_bar; otherwise titleView is null and the
        // chained lookups below throw a NullPointerException.
        titleView = context.findViewById(R.id.title_bar);
        left_textview = (TextView) titleView.findViewById(R.id.title_left_textview);
        left_imagebutton = (ImageButton) titleView.findViewById(R.id.title_left_iv);
        btn_search = (Button) titleView.findViewById(R.id.et_search);
        middle_textview = (TextView) titleView.findViewById(R.id.title_middle_textview);
        right_textview = (TextView) titleView.findViewById(R.id.title_right_textview);
        right_imagebutton = (ImageButton) titleView.findViewById(R.id.title_right_iv);
        add_right_imagebutton = (ImageButton) titleView.findViewById(R.id.title_right_add_iv);
    }

    /**
     * 绑定控件
     */
    public TitleBuilder(View context) {
        // Same lookups as the Activity constructor, but the search starts from the given view.
        titleView = context.findViewById(R.id.title_bar);
        left_textview = (TextView) titleView.findViewById(R.id.title_left_textview);
        left_imagebutton = (ImageButton) titleView.findViewById(R.id.title_left_iv);
        btn_search = (Button) titleView.findViewById(R.id.et_search);
        middle_textview = (TextView) titleView.findViewById(R.id.title_middle_textview);
        right_textview = (TextView) titleView.findViewById(R.id.title_right_textview);
        right_imagebutton = (ImageButton) titleView.findViewById(R.id.title_right_iv);
        add_right_imagebutton = (ImageButton) titleView.findViewById(R.id.title_right_add_iv);
    }

    /**
     * 设置标题背景图片
     */
    public TitleBuilder setMiddleTitleBgRes(int resid) {
        middle_textview.setBackgroundResource(resid);
        return this;

    }

    /**
     * 设置标题文字
     *
     * @param text 标题文字
     */
    public TitleBuilder setMiddleTitleText(String text) {
        // Visibility follows the text: null or "" hides the middle title, and any other string
        // shows it.
        middle_textview.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        middle_textview.setText(text);
        return this;
    }

    /**
     * 搜索栏
     */
    public TitleBuilder setEditTextRes(int resId) {
        // A resId of 0 hides the search button and, through setBackgroundResource(0), clears its
        // background.
        btn_search.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        btn_search.setBackgroundResource(resId);
        return this;
    }

    /**
     * 设置左边ImageButton图片
     *
     * @param resId 左边ImageButton资源图片
     */
    public TitleBuilder setLeftImageRes(int resId) {
        left_imagebutton.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        left_imagebutton.setImageResource(resId);
        return this;
    }

    /**
     * 设置左边文字
     *
     * @param text 左边textview文字
     */
    public TitleBuilder setLeftText(String text) {
        left_textview.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        left_textview.setText(text);
        return this;
    }

    /**
     * @param listener 搜索框事件
     */
    public TitleBuilder setEditTextOrImageListener(View.OnClickListener listener) {
        // The listener is attached only if the search button is visible at this moment, so
        // setEditTextRes must first be called with a positive id.
        if (btn_search.getVisibility() == View.VISIBLE) {
            btn_search.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 设置左边ImageButton或取左边文字的点击事件
     *
     * @param listener 单击事件
     */
    public TitleBuilder setLeftTextOrImageListener(View.OnClickListener listener) {
        // The image button wins when both are visible; the text view gets the listener only when
        // the image is hidden.
        if (left_imagebutton.getVisibility() == View.VISIBLE) {
            left_imagebutton.setOnClickListener(listener);
        } else if (left_textview.getVisibility() == View.VISIBLE) {
            left_textview.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 显示右边添加ImageButton
     *
     * @param resId 右边ImageButton图片显示地址
     */
    public TitleBuilder setAddRightImageRes(int resId) {
        add_right_imagebutton.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        add_right_imagebutton.setImageResource(resId);
        return this;
    }

    /**
     * 右边添加按钮单击事件
     *
     * @param listener  右边单击事件
     */
    public TitleBuilder setAddRightTextOrImageListener(View.OnClickListener listener) {
        // Falls back to the right text view only when the right text view is visible.
        if (add_right_imagebutton.getVisibility() == View.VISIBLE) {
            add_right_imagebutton.setOnClickListener(listener);
        } else if (right_textview.getVisibility() == View.VISIBLE) {
            right_textview.setOnClickListener(listener);
        }
        return this;

    }

    /**
     * 显示右边ImageButton
     *
     * @param resId 右边ImageButton图片显示地址
     */
    public TitleBuilder setRightImageRes(int resId) {
        right_imagebutton.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        right_imagebutton.setImageResource(resId);
        return this;
    }

    /**
     * 设置右边文字
     *
     * @param text 右边文字
     */
    public TitleBuilder setRightText(String text) {
        right_textview.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        right_textview.setText(text);
        return this;
    }

    /**
     * 设置右边ImageButton或取右边文字监听事件
     *
     * @param listener 右边监听事件
     */
    public TitleBuilder setRightTextOrImageListener(View.OnClickListener listener) {
        // The branch conditions test the left views, but each non-image branch targets the right
        // text view. The final line below then attaches the listener to the right text view in
        // every case. So the right text view always gets it, and the right image button also gets
        // it when visible.
        if (right_imagebutton.getVisibility() == View.VISIBLE) {
            right_imagebutton.setOnClickListener(listener);
        } else if (left_textview.getVisibility() == View.VISIBLE) {
            right_textview.setOnClickListener(listener);
        } else if (left_imagebutton.getVisibility() == View.VISIBLE) {
            right_textview.setOnClickListener(listener);
        }
        right_textview.setOnClickListener(listener);
        return this;
    }

    /**
     * 创建View
     */
    public View build() {
        // Returns the already bound title view rather than creating a new one, so it can be called
        // at any point in the chain.
        return titleView;
    }
}
