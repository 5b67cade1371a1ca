package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;

import java.util.List;

import app.model.PrefsUtils;
import app.model.TextUtils2;

/**
 * Map drawing helpers: marker views turned into bitmaps and encoded routes drawn as polylines.
 */
public class MapStyleUtils {

    /** Preference that holds the map style JSON downloaded at start-up (HttpMapStyle). */
    public static final String PREF_MAP_STYLE = "KEY_MAP_STYLE";

    /**
     * The downloaded map style, or null (the map's default look) while none is stored.
     */
    public static MapStyleOptions getMapStyle(Context context) {
        String json = PrefsUtils.getPreference(context, PREF_MAP_STYLE);
        return json == null || json.isEmpty() ? null : new MapStyleOptions(json);
    }

    /**
     * Lays the view out at its wrapped size (at most the screen) and draws it into a bitmap, for a
     * marker icon.
     */
    public static Bitmap renderView(Context context, View view) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Draws the encoded route in the given colour and frames it with the origin and destination
     * in a width x height view with the given padding: animated on the first call, at once after.
     * The line already on the map is removed by the caller.
     */
    public static void dibujarRuta(GoogleMap map, Polyline previous, LatLng origin, LatLng destination, String encodedPath, boolean firstCall, int width, int height, int padding, int color) {
        List<LatLng> points = PolyUtil.decode(encodedPath);
        PolylineOptions options = new PolylineOptions().width(5.0f).color(color);
        LatLngBounds.Builder bounds = new LatLngBounds.Builder().include(origin).include(destination);
        for (LatLng point : points) {
            options.add(point);
            bounds.include(point);
        }
        map.addPolyline(options);
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds.build(), width, height, padding);
        if (firstCall) {
            map.animateCamera(update);
        } else {
            map.moveCamera(update);
        }
    }

    /**
     * Removes the previous line, if any, and draws the encoded route in the given colour.
     */
    public static Polyline addMarker(Context context, GoogleMap map, Polyline previous, String encodedPath, int color, boolean geodesic) {
        if (previous != null) previous.remove();
        List<LatLng> points = PolyUtil.decode(encodedPath);
        PolylineOptions options = new PolylineOptions()
                .width(5.0f)
                .geodesic(geodesic)
                .color(color);
        for (LatLng point : points) {
            options.add(point);
        }
        return map.addPolyline(options);
    }

    /**
     * Minutes to drive the given kilometres at an assumed city average of 30 km/h, with the given
     * number of decimals (e.g. 5.5 km, 0 decimals: "11").
     */
    public static String formatTime(double km, int decimals) {
        return TextUtils2.formatDouble(km * 60 / 30, decimals);
    }
}
