/*
 * NoHttp 的替代品（stubs/）：一次请求的结果。
 */
package com.yanzhenjie.nohttp.rest;

public class Response<T> {

    private final int responseCode;
    private final T result;
    private final Exception exception;

    Response(int responseCode, T result, Exception exception) {
        this.responseCode = responseCode;
        this.result = result;
        this.exception = exception;
    }

    public int responseCode() {
        return responseCode;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
