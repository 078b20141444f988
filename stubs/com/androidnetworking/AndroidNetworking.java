// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking, not served on Maven Central):
// AndroidNetworking, the entry point. Requests are real HTTP calls made with OkHttp 3.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    private AndroidNetworking() {
    }

    /** Nothing to set up: the shared OkHttp client is made on the first request. */
    public static void initialize(Context context) {
    }

    /** Starts a POST request to the given URL. */
    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
