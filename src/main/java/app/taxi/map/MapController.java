/*
 * Drives a GoogleMap for one trip. It keeps the origin, destination, address text, a zoom value
 * and an encoded route, draws origin markers from inflated layouts, and frames the camera. The
 * setters must run before the marker and camera methods that read those fields. fitRouteInView
 * draws the route and fits the camera, and observeLayoutTransitions reruns padding and framing
 * after each container animation unless ignoreTransitions is set. The idle listener forwards
 * events only while the camera is locked.
 */
package app.taxi.map;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.fenlero.client.taxidirectocliente.R;

import app.config.StringUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import com.google.maps.android.PolyUtil;

import app.map.MapStyleUtils;

import java.util.List;

public class MapController {

    private GoogleMap map;
    private Context context;
    private LatLng origin, destination;
    /**
     * Passed as the zoom level in moveCameraToOrigin and as the pixel padding of the two-point
     * bounds update in fitRouteInView.
     */
    private int zoom                = 200;
    private boolean cameraLocked    = false;
    /**
     * Holds a dimension resource id, not pixels; setBottomPadding resolves it through
     * getDimension.
     */
    private int bottomPadding       = R.dimen.viewDetalleServicio;
    /**
     * Starts true and is cleared by the first idle event seen while the camera is locked; nothing
     * in this class sets it back.
     */
    private boolean pendingCenter   = true;

    private String title, address, label;

    /**
     * While this is empty, fitRouteInView frames only the origin and destination instead of
     * drawing a route.
     */
    private String encodedRoute = "";
    /**
     * Kept so the previous route line can be removed before a new one is drawn.
     */
    private Polyline routePolyline   = null;

    private Marker originMarker, multiPointMarker;

    private boolean ignoreTransitions = false;

    public MapController(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
    }


    /**
     * Inflates the marker layout, fills in its text and icon, and renders the view into a bitmap
     * icon; anchor (0.1, 1) puts the map point on the bottom edge, a tenth of the width from the
     * left.
     */
    private Marker createMultiPointMarker(LatLng latLng, int iconResId, Spanned title) {
        View markerView = LayoutInflater.from(context).inflate(R.layout.custom_marker_multipuntoorigen, null);
        TextView textView = markerView.findViewById(R.id.asbc_txt_direccion_multipuntoorigen);
        // String.valueOf turns the Spanned into plain text before title-casing, so no span styling
        // reaches the TextView.
        textView.setText(StringUtils.toTitleCase(String.valueOf(title)));
        ImageView iconView = markerView.findViewById(R.id.cmf_imv_icon);
        iconView.setImageResource(iconResId);
        return map.addMarker(new MarkerOptions()
                .position(latLng)
                .anchor(0.1f,1f)
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(MapStyleUtils.renderView(context, markerView))));
    }

    /**
     * Same steps as createMultiPointMarker, but with the custom_marker_fav layout and its own text
     * view.
     */
    private Marker createOriginMarker(LatLng latLng, int iconResId, Spanned title) {
        View markerView = LayoutInflater.from(context).inflate(R.layout.custom_marker_fav, null);
        TextView textView = markerView.findViewById(R.id.asbc_txt_direccion_origen2);
        textView.setText(StringUtils.toTitleCase(String.valueOf(title)));
        ImageView iconView = markerView.findViewById(R.id.cmf_imv_icon);
        iconView.setImageResource(iconResId);
        return map.addMarker(new MarkerOptions()
                .position(latLng)
                .anchor(0.1f,1f)
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(MapStyleUtils.renderView(context, markerView))));
    }

    public void setCameraLocked(boolean locked) {
        this.cameraLocked = locked;
    }

    public void showMultiPointMarker() {
        // A null address is formatted as the text "null", and origin must already be set.
        multiPointMarker = createMultiPointMarker(origin, R.drawable.vector_origenmultipunto, Html.fromHtml(String.format("%s", address)));
    }

    public void showOriginMarker() {
        originMarker = createOriginMarker(origin, R.drawable.vector_ic_marker_origen_1, Html.fromHtml(String.format("<b> Desde: </b>%s", address)));
    }

    public void setUiEnabled(boolean enabled) {
        map.getUiSettings().setAllGesturesEnabled(enabled);
    }


    public Marker getOriginMarker() {
        return originMarker;
    }

    public Marker getMultiPointMarker() { return multiPointMarker; }

    /**
     * Any exception from building or applying the camera update is logged and swallowed.
     */
    public void moveCameraToOrigin(boolean animate) {
        try {
            CameraPosition position = new CameraPosition.Builder()
                    .target(origin)
                    .zoom(zoom)
                    .build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(position);
            if (animate) {
                map.animateCamera(cameraUpdate);
            } else {
                map.moveCamera(cameraUpdate);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <setUpMapIfNeeded>: " + e.getMessage());
        }
    }

    public void setDestination(double lat, double lng) {
        this.destination = new LatLng(lat, lng);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * padding must be a dimension resource id. Its size plus the viewDetalleButtos dimension
     * becomes the map's bottom padding; for example, 120 px plus 48 px gives 168 px.
     */
    public void setBottomPadding(int padding) {
        this.bottomPadding = padding;
        int servicePadding = (int) context.getResources().getDimension(bottomPadding);
        int buttonPadding = (int) context.getResources().getDimension(R.dimen.viewDetalleButtos);
        map.setPadding(0, 0, 0, servicePadding + buttonPadding);
    }

    public void setCameraIdleCallback(final GoogleMap.OnCameraIdleListener callback) {
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // While unlocked, idle events are dropped and pendingCenter is left as it is; the
                // first locked event only clears pendingCenter.
                if (cameraLocked) {
                    if (pendingCenter) {
                        // Ignora el primer evento tras bloquear la cámara
                        pendingCenter = false;
                    } else {
                        callback.onCameraIdle();
                    }
                }
            }
        });
    }

    public void setOriginMarker(Marker marker) {
        this.originMarker = marker;
    }

    /**
     * Same effect as setOriginLocation; neither moves the camera or a marker.
     */
    public void setOrigin(double lat, double lng) {
        this.origin = new LatLng(lat, lng);
    }

    public void setOriginLocation(double latitude, double longitude){
        this.origin = new LatLng(latitude, longitude);
    }

    /**
     * The container must have a LayoutTransition set, because getLayoutTransition returns null
     * otherwise and this call would throw.
     */
    public void observeLayoutTransitions(LinearLayout containerIndica) {
        containerIndica.getLayoutTransition().addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) { }

            @Override
            public void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
                Log.e("MAP_ANIMATION","transitionType = "+i);
                if (ignoreTransitions) return;
                // Re-resolves the stored padding resource and reframes the route after each
                // finished layout animation, so the map follows the resized layout.
                setBottomPadding(bottomPadding);
                fitRouteInView();
            }
        });
    }


    public void fitRouteInView() {
        boolean isSamePlace = origin.equals(destination);
        CameraUpdate cameraUpdate;

        // There are three cases. A distinct destination with a route draws the route and fits its
        // points with 150 px padding. The same place recentres on the origin. Otherwise the two
        // endpoints are fitted, with zoom used as the padding.
        if (!isSamePlace && !encodedRoute.isEmpty()) {
            if (routePolyline != null) routePolyline.remove();

            List<LatLng> routeList = PolyUtil.decode(encodedRoute);
            // The endpoints are added around the decoded points so the drawn line starts at the
            // origin and ends at the destination.
            routeList.add(0, origin);
            routeList.add(destination);

            int color = androidx.core.content.ContextCompat.getColor(context, R.color.colorAzulDirecto);
            PolylineOptions polylineOptions = new PolylineOptions()
                    .width(5.0f)
                    .geodesic(true)
                    .color(color);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Each point is both drawn and included in the bounds, so the camera covers the whole
            // line.
            for (int i = 0; i < routeList.size(); i++) {
                LatLng point = routeList.get(i);
                polylineOptions.add(point);
                builder.include(point);
            }

            routePolyline = map.addPolyline(polylineOptions);
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 150);

        }else if(isSamePlace){

            // A single point gives no span to fit, so the camera is animated to the origin at the
            // zoom value instead.
            moveCameraToOrigin(true);
            return;

        }else {

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(origin);
            builder.include(destination);

            cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), zoom);
        }

        map.animateCamera(cameraUpdate);
    }

    public int setZoom(int setZoom) {
        this.zoom = setZoom;
        return zoom;
    }

    public void setIgnoreTransitions(boolean ignored) {
        this.ignoreTransitions = ignored;
    }
}
