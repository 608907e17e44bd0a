/*
 * NoHttp 的替代品（stubs/）：请求结果的回调，都在主线程调用。
 */
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    /**
     * 收到服务器的响应（任何响应码）
     */
    void onSucceed(int what, Response<T> response);

    /**
     * 没有收到响应，异常见 response.getException()
     */
    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
