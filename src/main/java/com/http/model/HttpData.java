/*
 * Wraps every API reply. Callers test isRequestSuccess and then read getResult, which can be null
 * on failure.
 */
package com.http.model;

/**
 * 接口统一返回：{"code":1,"msg":"...","result":...}，code 为 1 表示成功
 */
public class HttpData<T> {

    private int code;
    private String msg;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getResult() {
        return result;
    }

    /**
     * Any other code means failure, including a missing code, which reads as 0.
     */
    public boolean isRequestSuccess() {
        return code == 1;
    }
}
