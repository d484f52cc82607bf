// Stand-in for Umeng's WBShareCallBackActivity (Weibo share callback screen). Only the
// class exists so the app's WBShareActivity can extend it; the Umeng share service
// itself is not rebuilt, so this is a plain Activity.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
