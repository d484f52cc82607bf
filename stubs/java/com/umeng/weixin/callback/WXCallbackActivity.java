// Stand-in for Umeng's WXCallbackActivity (WeChat share/login callback screen). Only the
// class exists so the app's WXEntryActivity can extend it; the Umeng share service
// itself is not rebuilt, so this is a plain Activity.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
