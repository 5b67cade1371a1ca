// Stand-in for Fast Android Networking's com.androidnetworking.internal.InternalNetworking (not on
// Maven Central): holds the OkHttpClient requests run on.
package com.androidnetworking.internal;

import okhttp3.OkHttpClient;

public final class InternalNetworking {
    private static OkHttpClient sHttpClient;

    private InternalNetworking() {
    }

    public static synchronized void setClient(OkHttpClient okHttpClient) {
        sHttpClient = okHttpClient;
    }

    /** The client given to AndroidNetworking.initialize, or a default one if none was. */
    public static synchronized OkHttpClient getClient() {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient();
        }
        return sHttpClient;
    }
}
