/*
 * Sends POST requests through xUtils, logging the API address and routing the reply to a
 * MulParamsHttpCallback tagged with the caller's flag.
 */
package com.lanrania.app.net;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lanrania.app.utils.Lg;

public class UtilHttp {

    private UtilHttp() {

    }

    public static void sendPost(String apiName, RequestParams params, int flag, MulParamsHttpCallback httpCallback) {
        // A new HttpUtils is created on each call.
        HttpUtils httpUtils = new HttpUtils();
        Lg.i("请求方法名---" + apiName);
        httpUtils.send(HttpRequest.HttpMethod.POST, apiName, params, new MulParamsRequesterCallBack(httpCallback, flag));
    }

}
