/*
 * NoHttp 的替代品（stubs/）：一个 GET 请求，带请求头。
 */
package com.yanzhenjie.nohttp.rest;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T> {

    final String url;
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    protected Request(String url) {
        this.url = url;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * 把响应体解析为结果
     */
    protected abstract T parse(String body);
}
