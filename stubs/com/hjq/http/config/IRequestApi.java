// Stand-in for EasyHttp's IRequestApi: a request whose fields are the form fields, sent to the path it names.
package com.hjq.http.config;

public interface IRequestApi {

    /** The path relative to EasyConfig's server URL, e.g. "api/app/init". */
    String getApi();
}
