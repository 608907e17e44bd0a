/*
 * NoHttp 的替代品（stubs/）：NoHttp 不在可用的仓库中，这里只写 NetworkUtil 调用的成员，
 * 用 HttpURLConnection 在后台线程发出真实的 GET 请求，结果回到主线程。
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.rest.RequestQueue;

public class NoHttp {

    /**
     * 初始化：替代品没有全局配置，不做任何事
     */
    public static void initialize(Context context) {
    }

    /**
     * 新建请求队列
     */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }
}
