package home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.activity.v2.ActSearchPlace_V2;
import com.fenlero.client.taxidirectocliente.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Screens;
import testsupport.User;

/** What the person at the phone does on the place screens of these tests. */
final class Steps {
    private Steps() {
    }

    /** The host's last GPS fix. */
    static void hostLocation(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setAccuracy(5);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Taps a field of the caller that opens the place search, finds the text and confirms the row. */
    static void search(Activity caller, int field, String query, String row) throws Exception {
        Screens.tap(caller, field);
        Intent asked = Screens.started(caller);
        Activity search = Screens.follow(asked);
        Screens.type(search, R.id.asp_edtDireccion, query);
        Screens.settle(1500);
        tapRow(search.findViewById(R.id.place_listPlaces), row);
        Screens.tap(search, R.id.asp_btnListo);
        answer(caller, asked, search);
    }

    /** Hands the result of a finished screen to the one that asked for it, as Android does. */
    static void answer(Activity caller, Intent asked, Activity done) {
        shadowOf(caller).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        Screens.settle();
    }

    static void tapRow(View list, String text) {
        View v = find(list, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        Screens.tap(v);
    }

    /** The shown view whose text is this one, case aside (rows may show it capitalised). */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }

    /** A finger moving the map of this map view until its centre is at the point. */
    static void pan(Activity a, int mapView, double lat, double lng) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) a.findViewById(mapView)).getMapAsync(m -> map[0] = m);
        Screens.settle();
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 17));
        Screens.settle(1000);
    }

    static String texts(Activity a) {
        return User.texts(a.getWindow().getDecorView());
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static String texts(Dialog d) {
        return User.texts(d.getWindow().getDecorView());
    }

    static boolean isSearch(Intent intent) {
        return intent != null && intent.getComponent().getClassName().equals(ActSearchPlace_V2.class.getName());
    }
}
