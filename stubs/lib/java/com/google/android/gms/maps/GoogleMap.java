// Stand-in for the Google Maps SDK's com.google.android.gms.maps.GoogleMap (play-services-maps, not
// served here; the real map also needs Google Play services and a renderer). This one draws
// nothing: it keeps the camera, markers, polylines, polygons, settings and listeners in memory.
// moveCamera/animateCamera change the camera and then report the move on the main thread as the
// real map does for a move the app made: onCameraMoveStarted(REASON_DEVELOPER_ANIMATION), then
// onCameraIdle once the camera is at its target.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;
    /** Width and height in dp of the whole world at zoom 0, as in the real map. */
    private static final double WORLD_DP = 256.0;
    /**
     * How long animateCamera(update) takes. The real map animates over a default time too, so a
     * move made meanwhile cancels it and only the last one reports onCameraIdle.
     */
    private static final int DEFAULT_ANIMATION_MS = 400;

    /** The view the map is shown in: gives the size newLatLngBounds(bounds, padding) fits into. */
    View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private int nextMarkerId = 0;

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), MIN_ZOOM, 0.0f, 0.0f);
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean myLocationEnabled;
    private MapStyleOptions mapStyle;

    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnMarkerClickListener onMarkerClickListener;

    /** The animation still running, if any, and the callback its caller gave. */
    private Runnable runningAnimation;
    private CancelableCallback runningCallback;

    GoogleMap(View view) {
        this.view = view;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markers);
        markers.add(marker);
        return marker;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    /** The camera reaches the target after durationMs; a later move cancels this one. */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        final CameraPosition target = clampZoom(update.change.apply(cameraPosition, this));
        cancelAnimation();
        handler.post(this::reportMoveStarted);
        runningCallback = callback;
        runningAnimation = new Runnable() {
            @Override
            public void run() {
                runningAnimation = null;
                runningCallback = null;
                cameraPosition = target;
                reportIdle();
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        handler.postDelayed(runningAnimation, Math.max(durationMs, 0));
    }

    /** Removes every marker, polyline and polygon. */
    public final void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The camera is at the target when this returns; the move is reported afterwards. */
    public final void moveCamera(CameraUpdate update) {
        CameraPosition target = clampZoom(update.change.apply(cameraPosition, this));
        cancelAnimation();
        cameraPosition = target;
        handler.post(this::reportMoveStarted);
        handler.post(this::reportIdle);
    }

    /** There is no renderer here to reject a style, so the style is kept and taken as valid. */
    public final boolean setMapStyle(MapStyleOptions style) {
        this.mapStyle = style;
        return true;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        this.onCameraMoveStartedListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    /**
     * Camera that shows the bounds as large as fits: centred (in Mercator projection) in a box of
     * width x height pixels less padding on each side, or, with width -1, in the map view less the
     * map padding. The zoom is the Web Mercator level at which the bounds just fit.
     */
    CameraPosition fitBounds(LatLngBounds bounds, int width, int height, int padding) {
        if (width < 0) {
            if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                        + "Most likely, layout has not yet occured for the map view.");
            }
            width = view.getWidth() - paddingLeft - paddingRight;
            height = view.getHeight() - paddingTop - paddingBottom;
        }
        width -= 2 * padding;
        height -= 2 * padding;
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("View size is too small after padding is applied.");
        }
        float density = view != null ? view.getResources().getDisplayMetrics().density : 1.0f;

        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double northY = mercatorY(bounds.northeast.latitude);
        double southY = mercatorY(bounds.southwest.latitude);
        double zoomX = lngSpan > 0 ? log2((width / density) * 360.0 / (WORLD_DP * lngSpan)) : MAX_ZOOM;
        double zoomY = northY > southY ? log2((height / density) * 2 * Math.PI / (WORLD_DP * (northY - southY))) : MAX_ZOOM;

        LatLng center = new LatLng(inverseMercatorY((northY + southY) / 2), bounds.getCenter().longitude);
        return new CameraPosition(center, (float) Math.min(zoomX, zoomY), 0.0f, 0.0f);
    }

    /** Drops the camera reports not yet delivered; called when the map's view goes away. */
    void stop() {
        handler.removeCallbacksAndMessages(null);
        runningAnimation = null;
        runningCallback = null;
    }

    private void cancelAnimation() {
        if (runningAnimation != null) {
            handler.removeCallbacks(runningAnimation);
            CancelableCallback callback = runningCallback;
            runningAnimation = null;
            runningCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private void reportMoveStarted() {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
    }

    private void reportIdle() {
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    private static CameraPosition clampZoom(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        return zoom == position.zoom ? position : new CameraPosition(position.target, zoom, position.tilt, position.bearing);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double inverseMercatorY(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2);
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
