package home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;

import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class ExploreTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.signedIn(501);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-12.1200); here.setLongitude(-77.0300); here.setAccuracy(5);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    static void tapRow(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        Screens.tap(v);
    }

    static View find(View v, String text) {
        if (v instanceof android.widget.TextView && text.equalsIgnoreCase(((android.widget.TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View r = find(((ViewGroup) v).getChildAt(i), text); if (r != null) return r; }
        return null;
    }

    static void pick(ActServiceBeforeCreate home, int field, String query, String row) throws Exception {
        Screens.tap(home, field);
        Intent next = Screens.started(home);
        Activity s = Screens.follow(next);
        Screens.type(s, R.id.asp_edtDireccion, query);
        Screens.settle(1500);
        tapRow(s.findViewById(R.id.place_listPlaces), row);
        Screens.tap(s, R.id.asp_btnListo);
        shadowOf(home).receiveResult(next, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        Screens.settle();
    }

    static String show(Activity a) { return User.texts(a.getWindow().getDecorView()); }

    @Test
    public void airport() throws Exception {
        ActServiceBeforeCreate home = Screens.start(ActServiceBeforeCreate.class);
        pick(home, R.id.asbc_txv_origen, "aeropuerto", "Aeropuerto Internacional Jorge Chavez");
        pick(home, R.id.asbc_txv_destino, "kennedy", "Parque Kennedy");
        Screens.tap(home, R.id.asbc_btn_pedir);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("POPUP " + (d == null ? null : User.texts(d.getWindow().getDecorView())));
        d.findViewById(R.id.btn_flujoaeropuerto).performClick();
        Screens.settle();
        Intent next = Screens.started(home);
        System.out.println("NEXT " + next);
        Activity a = Screens.follow(next);
        System.out.println("AIRPORT\n" + show(a));
        Screens.tap(a, R.id.act_conf_aeropuerto_btn_nacional);
        Screens.tap(a, R.id.act_conf_aeropuerto_btn_confirmar);
        shadowOf(home).receiveResult(next, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        Screens.settle(1000);
        Intent det = Screens.started(home);
        System.out.println("DET " + det + " " + (det == null ? "" : det.getStringExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE")));
    }

    @Test
    public void plaza() throws Exception {
        ActServiceBeforeCreate home = Screens.start(ActServiceBeforeCreate.class);
        pick(home, R.id.asbc_txv_origen, "plaza norte", "Plaza Norte");
        pick(home, R.id.asbc_txv_destino, "kennedy", "Parque Kennedy");
        Screens.tap(home, R.id.asbc_btn_pedir);
        Intent next = Screens.started(home);
        System.out.println("NEXT " + next);
        Activity a = Screens.follow(next);
        System.out.println("PLAZAS\n" + show(a));
        Screens.tap(a, R.id.actpla_btn_paradero_1);
        System.out.println("PLAZAS2\n" + show(a));
        Screens.tap(a, R.id.actpla_btn_confirmar);
        shadowOf(home).receiveResult(next, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        Screens.settle(1000);
        Intent det = Screens.started(home);
        System.out.println("DET " + det + " " + (det == null ? "" : det.getExtras()));
    }

    @Test
    public void bellavista() throws Exception {
        ActServiceBeforeCreate home = Screens.start(ActServiceBeforeCreate.class);
        pick(home, R.id.asbc_txv_origen, "bellavista", "Mall Bellavista");
        pick(home, R.id.asbc_txv_destino, "kennedy", "Parque Kennedy");
        Screens.tap(home, R.id.asbc_btn_pedir);
        Intent next = Screens.started(home);
        System.out.println("NEXT " + next);
        Activity a = Screens.follow(next);
        Screens.settle(1000);
        System.out.println("BELLA\n" + show(a));
        Screens.tap(a, R.id.act_conf_Ripley_btn);
        Screens.tap(a, R.id.act_conf_mallbellavista_btn_confirmar);
        System.out.println("BELLA result " + shadowOf(a).getResultCode() + " " + a.isFinishing());
        shadowOf(home).receiveResult(next, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        Screens.settle(1000);
        Intent det = Screens.started(home);
        System.out.println("DET " + det);
    }

    @Test
    public void beachAndStops() throws Exception {
        ActServiceBeforeCreate home = Screens.start(ActServiceBeforeCreate.class);
        pick(home, R.id.asbc_txv_origen, "kennedy", "Parque Kennedy");
        pick(home, R.id.asbc_btn_parada, "huaca", "Huaca Pucllana");
        pick(home, R.id.asbc_txv_destino, "agua dulce", "Playa Agua Dulce");
        System.out.println("HOME\n" + show(home));
        Screens.tap(home, R.id.asbc_btn_pedir);
        Screens.settle(1000);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("BEACH " + (d == null ? null : User.texts(d.getWindow().getDecorView())));
        d.findViewById(R.id.dlg_popup_btn_entendido_playas).performClick();
        Screens.settle();
        Intent next = Screens.started(home);
        System.out.println("NEXT " + next);
        Activity a = Screens.follow(next);
        Screens.settle(1000);
        System.out.println("PREVIEW\n" + show(a));
        Screens.tap(a, R.id.btncontinuarmultipuntos);
        Screens.settle(1000);
        android.app.Dialog d2 = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("BEACH2 " + (d2 == null ? null : d2.isShowing() + User.texts(d2.getWindow().getDecorView())));
        Intent det = Screens.started(a);
        System.out.println("DET " + det);
    }

    static com.google.android.gms.maps.GoogleMap mapOf(Activity a, int id) {
        final com.google.android.gms.maps.GoogleMap[] m = new com.google.android.gms.maps.GoogleMap[1];
        ((com.google.android.gms.maps.MapView) a.findViewById(id)).getMapAsync(g -> m[0] = g);
        Screens.settle();
        return m[0];
    }

    @Test
    public void multi() throws Exception {
        Intent in = new Intent();
        in.putExtra("KEY_EXTRA_JSONBEANPUNTOS", "[{\"direccion\":\"Parque Kennedy\",\"distrito\":\"Miraflores\",\"latitud\":-12.1211,\"longitud\":-77.0297},{\"direccion\":\"Huaca Pucllana\",\"distrito\":\"Miraflores\",\"latitud\":-12.1107,\"longitud\":-77.0338}]");
        Activity a = Screens.start(com.fenlero.client.activity.v2.ActAddmultidestinov2.class, in);
        System.out.println("MULTI\n" + show(a));
        RecyclerView rv = a.findViewById(R.id.act_addmultidestino_rv);
        Screens.tap(rv.getChildAt(2));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + User.texts(d.getWindow().getDecorView()));
        ((android.widget.TextView) d.findViewById(R.id.regp_edt_nombre)).setText("plaza armas");
        Screens.settle(2000);
        System.out.println("DIALOG2 " + User.texts(d.getWindow().getDecorView()));
        tapRow(d.findViewById(R.id.place_listPlaces), "Plaza de Armas de Lima");
        Screens.tap(d.findViewById(R.id.btn_addlistov2));
        System.out.println("MULTI2\n" + show(a));
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Screens.tap(a, R.id.btn_calculartarifamultidestino);
        Screens.settle(1000);
        Intent det = Screens.started(a);
        System.out.println("DET " + det + (det == null ? "" : det.getStringExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA")));
    }

    @Test
    public void mapPick() throws Exception {
        Intent in = new Intent();
        in.putExtra("KEY_EXTRA_JSONBEANPUNTOS", "[{\"direccion\":\"Parque Kennedy\",\"distrito\":\"Miraflores\",\"latitud\":-12.1211,\"longitud\":-77.0297}]");
        Activity a = Screens.start(com.fenlero.client.activity.v2.ActAddmultidestinov2.class, in);
        RecyclerView rv = a.findViewById(R.id.act_addmultidestino_rv);
        Screens.tap(rv.getChildAt(1));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Screens.tap(d.findViewById(R.id.dialogBusquesaMapa));
        Intent next = Screens.started(a);
        System.out.println("NEXT " + next + " " + next.getExtras());
        Activity m = Screens.follow(next);
        Screens.settle(1000);
        System.out.println("MAP\n" + show(m));
        com.google.android.gms.maps.GoogleMap map = mapOf(m, R.id.asbc_mapView);
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(-12.1110, -77.0340), 17));
        Screens.settle(1000);
        System.out.println("MAP2\n" + show(m));
        Screens.tap(m, R.id.act_conf_dir_btnConfirmar);
        System.out.println("RES " + shadowOf(m).getResultCode() + " " + shadowOf(m).getResultIntent().getExtras());
        shadowOf(a).receiveResult(next, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        Screens.settle();
        System.out.println("MULTI2\n" + show(a));
    }
}
