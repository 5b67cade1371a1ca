// Stand-in for Fast Android Networking's com.androidnetworking.interfaces.ParsedRequestListener
// (not on Maven Central).
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface ParsedRequestListener<T> {
    void onResponse(T response);

    void onError(ANError anError);
}
