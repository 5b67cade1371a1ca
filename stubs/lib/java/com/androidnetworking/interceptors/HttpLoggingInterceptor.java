// Stand-in for Fast Android Networking's com.androidnetworking.interceptors.HttpLoggingInterceptor
// (not on Maven Central): an OkHttp interceptor; at level NONE, the only level used, it logs
// nothing and passes the request on.
package com.androidnetworking.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE
    }

    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor setLevel(Level level) {
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
