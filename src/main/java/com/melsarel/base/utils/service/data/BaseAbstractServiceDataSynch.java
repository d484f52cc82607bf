/*
 * Default implementation of the service data sync interface. The two hooks do nothing, and both
 * downloads pass their arguments to HttpUtils.conn with fixed values 15000, 15000 and 3. File
 * upload goes to FileUploadUtil.upload with the same fixed values.
 */
package com.melsarel.base.utils.service.data;

import android.content.Context;

import com.melsarel.base.utils.httputil.FileUploadUtil;
import com.melsarel.base.utils.httputil.HttpUtils;

import java.util.Map;

public class BaseAbstractServiceDataSynch implements BaseServiceDataSynchInterface {

	@Override
	public void serviceDataInteraction(Context context) {
	}

	@Override
	public void operateDatabase(Object object) {
	}

	@Override
	public Object downloadServiceDataByFunction(Context context,
			String function, Map<String, Object> argumentMap, int contentType) {
		// A new HttpUtils is made on each call, and none is kept in a field.
		HttpUtils httpUtils = new HttpUtils();
		return httpUtils.conn(function, argumentMap, context, contentType, 15000,
				15000, 3, "POST");
	}
	
	@Override
	public Object downloadServiceDataByFunction(Context context,
			String function, Map<String, Object> argumentMap, int contentType, String method) {
		HttpUtils httpUtils = new HttpUtils();
		return httpUtils.conn(function, argumentMap, context, contentType, 15000,
				15000, 3, method);
	}

	@Override
	public Object uploadServiceDataByFunction(Context context,
			String function, Map<String, Object> argumentMap) {
		return null;
	}

	@Override
	public Object uploadFileByFunction(Context context, String function,
			String filePath, String icPath, int bindId) {
		return FileUploadUtil.upload(function, filePath, icPath, bindId,
				context, 15000, 15000, 3);
	}

}
