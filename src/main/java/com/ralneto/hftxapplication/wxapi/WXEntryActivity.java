/*
 * Adds nothing to WXCallbackActivity; all behaviour comes from that library class.
 */
package com.ralneto.hftxapplication.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
