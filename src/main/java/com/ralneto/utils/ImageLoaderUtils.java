/*
 * Loads a remote image into an ImageView through one shared Volley queue and shows a placeholder
 * until the bitmap arrives. The url is stored as the view's tag before any request. Both callbacks
 * compare against that tag, so a view reused for another url ignores late answers. The queue and
 * the application context it was made with are static and shared by every call.
 */
package com.ralneto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

/**
 * 网络图片加载
 */
public class ImageLoaderUtils {

    private static RequestQueue requestQueue;
    private static Context queueContext;

    /**
     * Shows the placeholder, then the image at url once it arrives. A null, "" or "null" url, or
     * a failed load, keeps the placeholder.
     */
    public static void loadImageToView(Context context, final int placeholder, final String url,
                                       final ImageView imageView) {
        imageView.setImageResource(placeholder);
        imageView.setTag(url);
        if (url == null || url.length() == 0 || url.equals("null")) {
            return;
        }
        // The queue is built on the first real load. It is rebuilt only when a call brings a
        // different application context, compared by identity.
        if (requestQueue == null || queueContext != context.getApplicationContext()) {
            queueContext = context.getApplicationContext();
            requestQueue = Volley.newRequestQueue(queueContext);
        }
        // A max width and height of 0 ask Volley for the full-size decode. RGB_565 uses two bytes
        // per pixel instead of four.
        requestQueue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // a recycled row may show another url by now
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (url.equals(imageView.getTag())) {
                    imageView.setImageResource(placeholder);
                }
            }
        }));
    }
}
