// Stand-in for Fast Android Networking's com.androidnetworking.common.ANRequest and its request
// builders (not on Maven Central). The request runs on OkHttp; a JSON body and a parsed reply go
// through Gson; the listener is called on the main thread. A reply with status 400 or more is an
// ANError with that code and the reply body.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.internal.ANRequestQueue;
import com.androidnetworking.internal.InternalNetworking;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final Object tag;
    /**
     * This stub keeps the priority but never reads it: each request goes straight to OkHttp. The
     * library's own executor orders waiting requests by priority.
     */
    private final Priority priority;
    private final String applicationJsonString;

    private Call call;
    private boolean cancelled;
    private boolean delivered;

    private interface BodyHandler {
        /** Turns a successful reply body into the listener call, on the OkHttp thread. */
        Runnable handle(String body) throws Exception;

        void deliverError(ANError error);
    }

    private ANRequest(String method, String url, Map<String, String> headers, Object tag,
                      Priority priority, String applicationJsonString) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.tag = tag;
        this.priority = priority;
        this.applicationJsonString = applicationJsonString;
    }

    public Object getTag() {
        return tag;
    }

    /** The reply body is parsed with Gson into objectClass. */
    public <T> void getAsObject(final Class<T> objectClass, final ParsedRequestListener<T> parsedRequestListener) {
        execute(new BodyHandler() {
            @Override
            public Runnable handle(String body) {
                final T parsed = GSON.fromJson(body, objectClass);
                return () -> parsedRequestListener.onResponse(parsed);
            }

            @Override
            public void deliverError(ANError error) {
                parsedRequestListener.onError(error);
            }
        });
    }

    public void getAsString(final StringRequestListener stringRequestListener) {
        execute(new BodyHandler() {
            @Override
            public Runnable handle(String body) {
                return () -> stringRequestListener.onResponse(body);
            }

            @Override
            public void deliverError(ANError error) {
                stringRequestListener.onError(error);
            }
        });
    }

    /** Stops the request; its listener gets an ANError "requestCancelledError" with code 0. */
    public void cancel(boolean forceCancel) {
        Call running;
        synchronized (this) {
            cancelled = true;
            running = call;
        }
        if (running != null) {
            running.cancel();
        }
    }

    private void execute(final BodyHandler handler) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (!"GET".equals(method)) {
            RequestBody body = applicationJsonString != null
                    ? RequestBody.create(JSON_MEDIA_TYPE, applicationJsonString)
                    : RequestBody.create(null, new byte[0]);
            builder.method(method, body);
        }
        synchronized (this) {
            call = InternalNetworking.getClient().newCall(builder.build());
        }
        ANRequestQueue.getInstance().addRequest(this);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                ANError error = new ANError(e);
                error.setErrorDetail("connectionError");
                deliver(null, error, handler);
            }

            @Override
            public void onResponse(Call done, Response response) {
                ANError error = null;
                Runnable success = null;
                try (ResponseBody responseBody = response.body()) {
                    String body = responseBody != null ? responseBody.string() : "";
                    if (response.code() >= 400) {
                        error = new ANError();
                        error.setErrorBody(body);
                        error.setErrorCode(response.code());
                        error.setErrorDetail("responseFromServerError");
                    } else {
                        try {
                            success = handler.handle(body);
                        } catch (Exception e) {
                            error = new ANError(e);
                            error.setErrorDetail("parseError");
                        }
                    }
                } catch (IOException e) {
                    error = new ANError(e);
                    error.setErrorDetail("connectionError");
                }
                deliver(success, error, handler);
            }
        });
    }

    /** Calls the listener once, on the main thread; a cancelled request always reports the cancel. */
    private void deliver(final Runnable success, ANError error, final BodyHandler handler) {
        ANRequestQueue.getInstance().finish(this);
        synchronized (this) {
            if (delivered) {
                return;
            }
            delivered = true;
            if (cancelled) {
                error = new ANError();
                error.setErrorDetail("requestCancelledError");
                error.setErrorCode(0);
            }
        }
        final ANError failure = error;
        MAIN.post(() -> {
            if (failure != null) {
                handler.deliverError(failure);
            } else {
                success.run();
            }
        });
    }

    public static class GetRequestBuilder {
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private Object tag;
        private Priority priority;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public GetRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest("GET", url, headers, tag, priority, null);
        }
    }

    public static class PostRequestBuilder {
        private final String method;
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private Object tag;
        private Priority priority;
        private String applicationJsonString;

        public PostRequestBuilder(String url) {
            this("POST", url);
        }

        PostRequestBuilder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public PostRequestBuilder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        /** The body is object as JSON (Gson), sent as application/json. */
        public PostRequestBuilder addApplicationJsonBody(Object object) {
            if (object != null) {
                applicationJsonString = GSON.toJson(object);
            }
            return this;
        }

        public ANRequest build() {
            return new ANRequest(method, url, headers, tag, priority, applicationJsonString);
        }
    }

    public static class DeleteRequestBuilder extends PostRequestBuilder {
        public DeleteRequestBuilder(String url) {
            super("DELETE", url);
        }
    }
}
