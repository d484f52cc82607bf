/*
 * Turns an upload response body into an object holding the uploaded image's address, using Gson.
 */
package com.ralneto.model;

import com.google.gson.Gson;

/**
 * 上传图片返回的图片地址
 */
public class ImageData {

    private String ImageUrl;

    public static ImageData objectFromData(String str) {

        return new Gson().fromJson(str, ImageData.class);
    }

    public String getImageUrl() {
        return ImageUrl;
    }
}
