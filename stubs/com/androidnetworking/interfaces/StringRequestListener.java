// Stand-in for Fast Android Networking (not served on Maven Central):
// com.androidnetworking.interfaces.StringRequestListener. Both methods are called on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}
