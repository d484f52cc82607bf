/*
 * getLastVersion sends one asynchronous request on a lazily created static Volley queue. The
 * response listener parses the body into VersionData, compares it with the installed versionName
 * through isNewer and toNumber, and only then builds the dialog. Each failure on this path, from a
 * network error to bad JSON or a missing version, ends in a log line or a silent return. The
 * callbacks capture the activity, and showUpdateDialog checks isFinishing because the reply can
 * arrive after the user has left.
 */
package com.ralneto.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.model.VersionData;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.component.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查更新：向服务器查询最新版本（account/edition -> VersionData），
 * 比本应用的 versionName 新时弹框提示下载（用浏览器打开下载地址）。
 */
public class UpdateUtils {

    private static final String TAG = "UpdateUtils";

    /**
     * Created once from the application context and reused by every check, so a call does not
     * start a new queue with its own dispatcher threads.
     */
    private static RequestQueue sRequestQueue;

    /**
     * 查询最新版本。检查更新不打断使用：请求失败只记日志，不弹提示。
     */
    public static void getLastVersion(final Activity activity) {
        // Read before the request goes out. A null here makes isNewer return false, so no dialog
        // appears.
        final String localVersion = getVersionName(activity);
        final UserInfoXML userInfoXML = UserInfoXML.getInstance(activity);
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        RequestQueue requestQueue = sRequestQueue;
        StringRequest stringRequest = new StringRequest(Global.URL + Global.EDITION, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                VersionData versionData;
                try {
                    versionData = VersionData.objectFromData(s);
                } catch (JsonSyntaxException e) {
                    Log.e(TAG, "版本信息解析失败：" + s);
                    return;
                }
                // A body that parses to null, or that has no version, is dropped without a log.
                if (versionData == null || versionData.getVersion() == null) {
                    return;
                }
                Log.i(TAG, "本地版本：" + localVersion + "，最新版本：" + versionData.getVersion());
                if (isNewer(versionData.getVersion(), localVersion)) {
                    showUpdateDialog(activity, versionData);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "检查更新失败：" + volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley asks for headers when it dispatches the request, so the token is read at
                // that point, not when getLastVersion ran.
                Map<String, String> headers = new HashMap<String, String>();
                //在这里设置请求头（查版本不必登录，未登录时不带 Token）
                if (userInfoXML.getToken() != null && userInfoXML.getToken().length() > 0) {
                    headers.put("Token", userInfoXML.getToken());
                }
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 本应用的 versionName，取不到时为 null。
     */
    private static String getVersionName(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 按点分的各段数字比较，如 "1.10" 比 "1.9" 新，"1.0" 与 "1" 相同。
     * 本地版本未知时不提示（无从比较）。
     */
    private static boolean isNewer(String serverVersion, String localVersion) {
        // A null or blank local version leaves nothing to compare. Trimming lets " 1.2 " and "1.2"
        // match.
        if (localVersion == null || localVersion.trim().length() == 0) {
            return false;
        }
        String[] server = serverVersion.trim().split("\\.");
        String[] local = localVersion.trim().split("\\.");
        // Missing segments count as 0. "2.0.1" against "2.0" reaches 1 against 0 in the third
        // segment and returns true.
        int length = Math.max(server.length, local.length);
        for (int i = 0; i < length; i++) {
            int s = i < server.length ? toNumber(server[i]) : 0;
            int l = i < local.length ? toNumber(local[i]) : 0;
            // The first segment that differs decides the result. Equal versions fall through to
            // false.
            if (s != l) {
                return s > l;
            }
        }
        return false;
    }

    /**
     * 一段版本号开头的数字，如 "3beta" 为 3，没有数字为 0。
     */
    private static int toNumber(String part) {
        int value = 0;
        // Stops at the first non-digit, so "12rc3" gives 12 and "rc" gives 0.
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            value = value * 10 + (part.charAt(i) - '0');
        }
        return value;
    }

    /**
     * 提示有新版本，"立即下载" 用浏览器打开下载地址。
     */
    private static void showUpdateDialog(final Activity activity, final VersionData versionData) {
        // The reply may come after the activity has started finishing, and a dialog can no longer
        // be shown on its window then.
        if (activity.isFinishing()) {
            return;
        }
        String message = versionData.getDescription() == null ? "" : versionData.getDescription();
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionData.getVersion())
                .setMessage(message)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String link = versionData.getDownloadLink();
                        // An empty or missing link ends in a toast instead of an Intent with no
                        // target.
                        if (link == null || link.length() == 0) {
                            ToastUtil.ToastLengthShort(activity, "下载地址无效");
                            return;
                        }
                        try {
                            // ACTION_VIEW with the link's uri lets whichever app handles that
                            // scheme open it. If none is installed, startActivity throws
                            // ActivityNotFoundException, which is caught below.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        } catch (ActivityNotFoundException e) {
                            ToastUtil.ToastLengthShort(activity, "未找到可打开下载地址的浏览器");
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
