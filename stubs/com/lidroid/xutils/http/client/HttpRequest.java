// Working replacement for xUtils' HttpRequest: holds the HttpMethod enum the callers name.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
