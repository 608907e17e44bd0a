/*
 * Runs GET requests through NoHttp with optional headers on one shared request queue. Each outcome
 * reaches a ResponseCallback as the body text or as an error string.
 */
package com.elvilia.labutil;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.Map;

final class NetworkUtil {

    private static NetworkUtil instance;
    /**
     * Created along with the instance, so NoHttp must already be initialized when getInstance is
     * first called.
     */
    private RequestQueue queue = NoHttp.newRequestQueue();

    private NetworkUtil() {
    }

    public static NetworkUtil getInstance() {
        if (instance == null) {
            instance = new NetworkUtil();
        }
        return instance;
    }

    public void get(String url, Map<String, String> headers, final ResponseCallback callback) {
        Request<String> request = new StringRequest(url);
        if (headers != null) {
            for (String key : headers.keySet()) {
                request.addHeader(key, headers.get(key));
            }
        }

        //添加到请求队列
        queue.add(0, request, new OnResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Only 200 and 304 pass the body on. Any other status is reported as a failure
                // carrying the code as text; for example, 404 becomes "404".
                if (response.responseCode() == 200 || response.responseCode() == 304) {
                    callback.onSuccess(response.get());
                } else {
                    callback.onFailure("" + response.responseCode());
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                callback.onFailure(response.getException().getMessage());
            }

            @Override
            public void onStart(int what) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

}
