/*
 * Stand-in for the networking library's entry point (the library is not served here): only the
 * members this app calls. Requests are made with OkHttp; see ANRequest.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
