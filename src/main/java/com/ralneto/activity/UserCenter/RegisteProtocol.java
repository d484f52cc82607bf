/*
 * Opens a text page titled 注册协议 that shows the registe_protocol string.
 */
package com.ralneto.activity.UserCenter;

import com.ralneto.hftxapplication.R;

/**
 * 注册协议 界面
 */
public class RegisteProtocol extends TextPageActivity {

    public RegisteProtocol() {
        super("注册协议", R.string.registe_protocol);
    }
}
