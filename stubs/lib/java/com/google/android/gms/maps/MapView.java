// Stand-in for the Google Maps SDK's com.google.android.gms.maps.MapView (not served here): a
// FrameLayout standing for the map, whose map is the in-memory stand-in GoogleMap. As with the
// real view, the host forwards its lifecycle; the map exists from onCreate on.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The callback gets the map on the main thread, once onCreate has made it. */
    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        deliverWhenReady();
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        deliverWhenReady();
    }

    /** Nothing is drawn, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing is drawn, so there is nothing to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (map != null) {
            map.stop();
        }
    }

    /** The stand-in holds no tiles or caches to free. */
    public void onLowMemory() {
    }

    private void deliverWhenReady() {
        if (map == null || waiting.isEmpty()) {
            return;
        }
        final List<OnMapReadyCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        handler.post(() -> {
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(map);
            }
        });
    }
}
