/*
 * Declares the server data sync operations: one entry point taking a Context, one that receives a
 * result object for the database, two download overloads (one with an HTTP method), a map upload
 * and a file upload, each of the last four returning Object.
 */
package com.melsarel.base.utils.service.data;

import android.content.Context;

import java.util.Map;

/**
 * 服务端数据同步
 */
public interface BaseServiceDataSynchInterface {

    void serviceDataInteraction(Context context);

    void operateDatabase(Object object);

    Object downloadServiceDataByFunction(Context context, String function,
            Map<String, Object> argumentMap, int contentType);

    Object downloadServiceDataByFunction(Context context, String function,
            Map<String, Object> argumentMap, int contentType, String method);

    Object uploadServiceDataByFunction(Context context, String function,
            Map<String, Object> argumentMap);

    Object uploadFileByFunction(Context context, String function, String filePath,
            String icPath, int bindId);
}
