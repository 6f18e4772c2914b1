// Replacement for library xUtils 2 (not served): holds the request method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only POST here; xUtils also defines GET, PUT, DELETE and others.
         */
        POST
    }
}
