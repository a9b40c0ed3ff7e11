// Stand-in for EasyHttp's HttpMethod: the HTTP method of a download.
package com.hjq.http.model;

public enum HttpMethod {
    /**
     * Only GET here; EasyHttp's HttpMethod also has POST, PUT, DELETE and others.
     */
    GET
}
