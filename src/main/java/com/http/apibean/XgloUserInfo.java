/*
 * Holds the user id and token that start-up returns; both are read-only.
 */
package com.http.apibean;

/**
 * 初始化接口返回的用户信息
 */
public class XgloUserInfo {

    private int user_id;
    private String token;

    public int getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }
}
