/*
 * NoHttp 的替代品（stubs/）：结果为响应体文本的请求。
 */
package com.yanzhenjie.nohttp.rest;

public class StringRequest extends Request<String> {

    public StringRequest(String url) {
        super(url);
    }

    @Override
    protected String parse(String body) {
        return body;
    }
}
