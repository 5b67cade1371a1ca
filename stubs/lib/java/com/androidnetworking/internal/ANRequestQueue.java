// Stand-in for Fast Android Networking's com.androidnetworking.internal.ANRequestQueue (not on
// Maven Central): the requests still running, so they can be cancelled by tag.
package com.androidnetworking.internal;

import com.androidnetworking.common.ANRequest;

import java.util.ArrayList;
import java.util.List;

public final class ANRequestQueue {
    private static final ANRequestQueue INSTANCE = new ANRequestQueue();
    private final List<ANRequest> running = new ArrayList<>();

    public static ANRequestQueue getInstance() {
        return INSTANCE;
    }

    public synchronized ANRequest addRequest(ANRequest request) {
        running.add(request);
        return request;
    }

    public synchronized void finish(ANRequest request) {
        running.remove(request);
    }

    public void cancelRequestWithGivenTag(Object tag, boolean forceCancel) {
        List<ANRequest> tagged = new ArrayList<>();
        synchronized (this) {
            for (ANRequest request : running) {
                if (tag != null && tag.equals(request.getTag())) {
                    tagged.add(request);
                }
            }
            running.removeAll(tagged);
        }
        for (ANRequest request : tagged) {
            request.cancel(forceCancel);
        }
    }
}
