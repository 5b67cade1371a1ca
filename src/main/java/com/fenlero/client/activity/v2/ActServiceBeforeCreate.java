/*
 * Collects a trip's origin, destination and up to two stops, shows them on a map, and decides how
 * the trip gets priced. An origin inside a zone polygon goes to airport confirmation. An origin
 * inside a plaza polygon with open stops goes to a plaza screen. Anything else goes straight to a
 * fare request task. Fare results come back through onMessageShown, keyed by request code, and
 * child screens answer through onActivityResult; both update the shared servicioDetalle and then
 * open the detail or multipoint preview screen. The route is also saved to SharedPreferences by
 * guardarPuntos and read back by getMultipuntos to build the fare legs, so it must be saved before
 * a fare is requested.
 */
package com.fenlero.client.activity.v2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.base.BaseActivity;
import app.config.AddressMode;
import app.config.RemoteConfig;
import si.AppDao;
import db.RecentsDao;
import app.dialog.AlertBuilder;
import app.dialog.DialogUtils;
import app.map.MapStyleUtils;
import inject.BindView;
import com.google.maps.android.PolyUtil;
import app.taxi.map.TarifaCalculator;
import app.model.AppConstants;
import app.model.PrefsUtils;
import ui.ToastUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.ActPlazas;
import com.fenlero.client.taxidirectocliente.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.material.MaterialButton2;
import pe.com.renlerel.bean.BeanMultipuntos;
import pe.com.renlerel.bean.BeanPagoPredeterminado;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.bean.BeanRecientes;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanTarifa;
import pe.com.renlerel.bean.Plazas.BeanHorarioParadero;
import pe.com.renlerel.bean.Plazas.BeanParadero;
import pe.com.renlerel.bean.Plazas.BeanPlazaPunto;
import pe.com.renlerel.bean.Plazas.BeanPlazas;
import pe.com.renlerel.bean.promocion.BeanPromocion;
import pe.com.renlerel.bean.solicitarServicio.BeanDetalleTipoServicio;
import pe.com.renlerel.bean.tarifav2.BeanSolicitarTarifa;
import pe.com.renlerel.bean.tarifav2.BeanTarifaV2;
import pe.com.renlerel.bean.zona.BeanZona;
import pe.com.renlerel.bean.zona.BeanZonaPunto;
import pe.com.renlerel.http.FareRequestV2Task;
import pe.com.renlerel.http.FareRequestV3Task;

/**
 * Request screen that holds the origin, destination and stops. It routes an origin to the
 * airport-zone flow, the plaza flow or a plain fare request, then sends the fare result on to the
 * detail or multipoint preview screen.
 * As the home screen it shows the map and the points; each point is picked in ActSearchPlace_V2.
 */
public class ActServiceBeforeCreate extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Request codes shared by startActivityForResult and the fare tasks; onActivityResult and
     * onMessageShown switch on them. They are final ints set from literals, so they are
     * compile-time constants that can serve as case labels, and each must stay distinct.
     */
    private final int requestPlaza = 20;
    private final int requestBellavista = 21;
    private final int requestTarifaV2 = 100;
    private final int requestTarifaV1 = 200;
    private final int requestDetalle = 300;
    private final int requestAeropuerto = 50;
    private final int requestBusqueda = 10;
    private final int requestParada = 11;
    /**
     * Counts origin and destination as well as stops, so at most 4 - 2 = 2 stops fit;
     * mostrarPuntos hides the add-stop button once paradas holds 2.
     */
    private final int maxPuntos = 4;
    /**
     * When true, irADetalleServicio and irAVistaPreviaMultipuntos finish this screen right after
     * launching the next one.
     */
    public boolean finalizarAlEnviar  = false;
    /**
     * The route last passed to setPuntos; the same list object is also set on servicioDetalle,
     * with no copy made here.
     */
    public ArrayList<BeanPunto> puntos = new ArrayList<>();
    /**
     * Rebuilt by getMultipuntos from the stored route (non-empty points in order) and sent under
     * KEY_MULTIPUNTOS to the detail and preview screens.
     */
    public ArrayList<BeanPunto> puntosOrdenados = new ArrayList<>();
    /**
     * The legs between consecutive stored points, rebuilt from scratch on each getMultipuntos
     * call.
     */
    public ArrayList<BeanMultipuntos> multipuntos = new ArrayList<>();
    /**
     * The last successful fare response; for a V2 fare that is not time-based, it holds the copy
     * with surcharges applied.
     */
    public BeanTarifaV2 tarifaResultado;

    /**
     * Written as a side effect by buscarPlazaPorPunto and buscarPlazaPorRuta when a polygon
     * matches, and left unchanged when none does; read by hayParaderosDisponibles, the plaza
     * intents and the id 7 branch in solicitarServicioV2.
     */
    public int idPlaza;
    public String nombrePlaza;

    //#############################################################################################
    // 1: Vistas
    //#############################################################################################

    @BindView(R.id.asbc_txv_origen)
    TextView origenText;
    /**
     * Show the first and second stop; mostrarPuntos hides each row while that stop does not exist.
     */
    @BindView(R.id.asbc_txv_parada1)
    TextView parada1Text;
    @BindView(R.id.asbc_txv_parada2)
    TextView parada2Text;
    @BindView(R.id.asbc_txv_destino)
    TextView destinoText;
    /**
     * Adds a stop through the search screen; pedirButton starts the pricing flow.
     */
    @BindView(R.id.asbc_btn_parada)
    View paradaButton;
    @BindView(R.id.asbc_btn_pedir)
    View pedirButton;

    /**
     * Null until onMapReady runs, which is why mostrarPuntos checks it before moving the camera.
     */
    private GoogleMap mapa;

    //#############################################################################################
    // 2: Control
    //#############################################################################################

    public boolean esPlaza = false;
    BeanPunto punto = new BeanPunto();

    //#############################################################################################
    // 3: Beans
    //#############################################################################################

    private BeanPagoPredeterminado pagoPredeterminado = new BeanPagoPredeterminado();

    /**
     * Central trip state: getOrigen and getDestino read its point objects, the fare request is
     * built from it, and the plaza, Bellavista and airport screens replace it wholesale with what
     * they return.
     */
    private BeanServicioDet servicioDetalle = new BeanServicioDet();
    private BeanServicioDet servicioDetalleRespaldo = new BeanServicioDet();

    /**
     * The last fare request built by solicitarPrecioV1 or solicitarPrecioV2, sent under the
     * TARIFAV2 key to the next screen.
     */
    public BeanSolicitarTarifa tarifaSolicitada = new BeanSolicitarTarifa();
    private BeanTarifa tarifaLocal = new BeanTarifa();
    /**
     * Kept in a field so the button listener, created before the dialog exists, can dismiss it.
     */
    private androidx.appcompat.app.AlertDialog dialogoPlaya;

    /**
     * The fare response that procesarTarifa and the beach dialog button consume; it is sent under
     * the TARIFA key.
     */
    private BeanTarifaV2 tarifaV2;

    //#############################################################################################
    // 4: Auxiliares
    //#############################################################################################

    private boolean origenPreestablecido = false;
    private BottomSheetDialog dialogoAeropuerto;


    /**
     * Set by pedirServicio whenever there is at least one stop; procesarTarifa uses it to choose
     * the multipoint preview over the detail screen.
     */
    private Boolean esMultipuntos=false;

    /**
     * Stops between origin and destination, at most maxPuntos - 2.
     */
    private ArrayList<BeanPunto> paradas = new ArrayList<>();

    /**
     * Runs mostrarPuntos now to fill the address texts; the map loads asynchronously, so
     * onMapReady calls mostrarPuntos again to center the camera once mapa exists.
     */
    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_service_before_create);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.asbc_map);
        mapFragment.getMapAsync(this);

        origenText.setOnClickListener(this);
        destinoText.setOnClickListener(this);
        paradaButton.setOnClickListener(this);
        pedirButton.setOnClickListener(this);
        mostrarPuntos();
    }

    /**
     * Applies the app map style, then recenters on the origin if one is set.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapa = googleMap;
        mapa.setMapStyle(MapStyleUtils.getMapStyle(context));
        mostrarPuntos();
    }

    /**
     * The origin and destination searches start from the current point and return under
     * requestBusqueda. The stop button opens an empty point in destination mode but with
     * requestParada, so the result is appended to paradas instead of replacing the destination.
     */
    @Override
    public void onClick(View view) {
        if (view == origenText) {
            abrirBusqueda(AddressMode.UBICAR_ORIGEN, getOrigen(), requestBusqueda);
        } else if (view == destinoText) {
            abrirBusqueda(AddressMode.UBICAR_DESTINO, getDestino(), requestBusqueda);
        } else if (view == paradaButton) {
            abrirBusqueda(AddressMode.UBICAR_DESTINO, new BeanPunto(), requestParada);
        } else if (view == pedirButton) {
            pedirServicio();
        }
    }

    /**
     * The search screen starts at the point given and returns the chosen one with the same mode.
     */
    private void abrirBusqueda(AddressMode modo, BeanPunto actual, int requestCode) {
        // The search mode and starting point go out as extras; onActivityResult reads the mode
        // back to decide which point the result replaces.
        Intent intent = new Intent(this, ActSearchPlace_V2.class);
        intent.putExtra("EXTRA_KEY_SEARCH_TYPE", modo);
        intent.putExtra("EXTRA_KEY_SEARCH_PUNTO", BeanMapper.toJson(actual));
        intent.putExtra("valueAddress", actual.getDireccion());
        startActivityForResult(intent, requestCode);
    }

    /**
     * Example: with no stops, both stop rows are gone and the add button shows. With two stops,
     * both rows show and the button hides, since 2 < 4 - 2 is false.
     */
    private void mostrarPuntos() {
        origenText.setText(getOrigen().getDireccion());
        destinoText.setText(getDestino().getDireccion());
        parada1Text.setVisibility(paradas.size() > 0 ? View.VISIBLE : View.GONE);
        parada2Text.setVisibility(paradas.size() > 1 ? View.VISIBLE : View.GONE);
        if (paradas.size() > 0) parada1Text.setText(paradas.get(0).getDireccion());
        if (paradas.size() > 1) parada2Text.setText(paradas.get(1).getDireccion());
        paradaButton.setVisibility(paradas.size() < maxPuntos - 2 ? View.VISIBLE : View.GONE);

        // Zooms to level 15 on the origin, but only once the map is ready and an origin is set.
        if (mapa != null && !getOrigen().isEmpty()) {
            mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(getOrigen().getLatitud(), getOrigen().getLongitud()), 15));
        }
    }

    /**
     * The route origin, stops, destination is stored for the fare legs; with stops the fare goes on
     * to the multipoint preview.
     */
    private void pedirServicio() {
        // Example: origin A, one stop B and destination C give the route [A, B, C]; getMultipuntos
        // later turns that into the legs A→B and B→C.
        ArrayList<BeanPunto> ruta = new ArrayList<>();
        ruta.add(getOrigen());
        ruta.addAll(paradas);
        ruta.add(getDestino());
        // Must run before solicitarServicioV2, because setPuntos writes the route to preferences
        // and the fare request reads its legs back from there.
        setPuntos(ruta);
        esMultipuntos = !paradas.isEmpty();
        solicitarServicioV2();
    }

    /**
     * Sends the current service and the stops found open by the last hayParaderosDisponibles call,
     * marks PREF_KEY_ISPLAZAS as "true", and waits for requestPlaza. Any exception is only logged,
     * and no screen opens.
     */
    private void irAActPlazas() {
        try {
            String servicioDetalleJson = BeanMapper.toJson(servicioDetalle);
            String plazaParaderosJson =  BeanMapper.toJson(paraderos);

            Intent intent = new Intent(this, ActPlazas.class);
            intent.putExtra("EXTRA_KEY_ID_PLAZA", idPlaza);
            intent.putExtra("EXTRA_KEY_NOMBRE_PLAZA", nombrePlaza);
            intent.putExtra("EXTRA_KEY_PARADEROS_DISPONIBLES", plazaParaderosJson);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", servicioDetalleJson);

            PrefsUtils.setPreference(this.getApplicationContext(), "PREF_KEY_ISPLAZAS", "true");

            startActivityForResult(intent, requestPlaza);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "subGoToDetailService.EXCEPTION:[" + e.getMessage() + "]");
        }
    }

    /**
     * Same extras and preference as irAActPlazas, but opens the Bellavista confirmation and waits
     * for requestBellavista.
     */
    private void irAConfirmarPlazaBellavista() {
        try {
            String servicioDetalleJson = BeanMapper.toJson(servicioDetalle);
            String plazaParaderosJson =  BeanMapper.toJson(paraderos);

            Intent intent = new Intent(this, ActConfirmarPlazaBellavista.class);
            intent.putExtra("EXTRA_KEY_ID_PLAZA", idPlaza);
            intent.putExtra("EXTRA_KEY_NOMBRE_PLAZA", nombrePlaza);
            intent.putExtra("EXTRA_KEY_PARADEROS_DISPONIBLES", plazaParaderosJson);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", servicioDetalleJson);

            PrefsUtils.setPreference(this.getApplicationContext(), "PREF_KEY_ISPLAZAS", "true");

            startActivityForResult(intent, requestBellavista);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "subGoToDetailService.EXCEPTION:[" + e.getMessage() + "]");
        }
    }

    /**
     * Tells whether now falls inside a horario written as "HH:mm:ss-HH:mm:ss"; the text needs the
     * '-' separator, since both parts are read by index. The current time is built zero-padded so
     * it parses with the same pattern. The three parsed Dates therefore share one calendar day and
     * compare as times of day. The bounds are strict, so the exact start or end second returns
     * false, and a ParseException also yields false.
     */
    private boolean estaEnHorario(String horario) {
        Calendar cal = Calendar.getInstance();
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);
        int s = cal.get(Calendar.SECOND);

        String horaActual = (h < 10 ? "0" + String.valueOf(h) : String.valueOf(h)) + ":" + (m < 10 ? "0" + String.valueOf(m) : String.valueOf(m)) + ":" + (s < 10 ? "0" + String.valueOf(s) : String.valueOf(s));
        String[] arrayHorario = horario.split("-");

        String paraderoInicio = arrayHorario[0];
        String paraderoFin = arrayHorario[1];

        boolean listo = false;
        try {
            Date actual = new SimpleDateFormat("HH:mm:ss").parse(horaActual.trim());
            Date inicio = new SimpleDateFormat("HH:mm:ss").parse(paraderoInicio.trim());
            Date fin = new SimpleDateFormat("HH:mm:ss").parse(paraderoFin.trim());

            // Horario que cruza la medianoche
            if (fin.before(inicio)) {

                // For a range that wraps past midnight, example "22:00:00-02:00:00": at 01:00 now
                // is before the start and not after the end, so the start moves back a day. At
                // 23:00 only the end moves, to 02:00 next day. At 03:00 now is after the end, so
                // the start stays at 22:00, and 03:00 is not after it, which gives false.
                if (actual.before(inicio) && !actual.after(fin)) {
                    inicio = new Date(inicio.getTime() - 24L * 60L * 60L * 1000L);
                }
                // The end always moves one day later for a wrapping range, so an early-morning
                // time that was shifted in the branch above lands between the previous-day start
                // and the next-day end.
                fin = new Date(fin.getTime() + 24L * 60L * 60L * 1000L);
            }

            Log.e(tag, "isObtenerHorarios: \n" + "actual " + actual + "\n" +
                    "Inicio " + inicio + "\n" +
                    "Fin " + fin);

            if (actual.after(inicio) && actual.before(fin)) {
                listo = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return listo;
    }

    /**
     * Stores only the non-empty points of puntos, in order, as a JSON list under
     * "my_prefs"/"myArrayList". apply() updates the in-memory preferences at once, so a
     * getMultipuntos call right after sees the new list.
     */
    private void guardarPuntos() {
        ArrayList<BeanPunto> beanPuntos = new ArrayList<>();
        for (int i = 0; i < puntos.size(); i++) {
            if (!puntos.get(i).isEmpty()) {
                beanPuntos.add(puntos.get(i));
            }
        }
        // Storing the ArrayList in SharedPreferences
        SharedPreferences prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(beanPuntos);
        editor.putString("myArrayList", json);
        editor.apply();

        Log.d("LISTANUEVABUG", BeanMapper.toJson(beanPuntos));
    }

    /**
     * Defers the fare until the user taps the understood button, which runs procesarTarifa on the
     * stored tarifaV2 and then closes the dialog.
     */
    private void mostrarDialogoPlaya() {
        AlertBuilder builder = new AlertBuilder(context, R.layout.dialog_popup_playas);
        builder.setCancelable(true);

        Button btnEntendioPlaya = (Button) builder.findCustomView(R.id.dlg_popup_btn_entendido_playas);
        btnEntendioPlaya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                procesarTarifa(tarifaV2);
                dialogoPlaya.dismiss();
            }
        });

        dialogoPlaya = builder.create();
        dialogoPlaya.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialogoPlaya.show();
    }

    /**
     * A null point is ignored. setDefaults is applied to the passed point itself, which is the
     * service's own origin or destination. Callers pass tipo 0 for the origin and 1 for the
     * destination.
     */
    private void guardarReciente(BeanPunto punto, int tipo) {
        if(punto == null) return;

        punto.setDefaults();

        BeanRecientes bean = new BeanRecientes();
        bean.setNombre(punto.getDireccion());
        bean.setDescripcion(punto.getDistrito());
        bean.setLatitud(punto.getLatitud());
        bean.setLongitud(punto.getLongitud());
        bean.setTipo(tipo);

        new RecentsDao(context).saveRecent(bean);
    }

    /**
     * Replaced by each hayParaderosDisponibles call and sent as JSON to the plaza screens.
     */
    private ArrayList<BeanParadero> paraderos = new ArrayList<>();

    /**
     * A stop of plaza idPlaza with no schedule rows is always open; otherwise it is open when one
     * of today's rows passes estaEnHorario. Calendar numbers Sunday 1 to Saturday 7, so rows are
     * matched with 0 for Sunday; a Monday (2) matches getDia() == 1. A stop with two matching rows
     * today is added and counted twice.
     */
    private boolean hayParaderosDisponibles() {
        paraderos = new ArrayList<>();

        int paraderosDisponibles = 0;
        Calendar cl = Calendar.getInstance();
        int diaActual = cl.get(Calendar.DAY_OF_WEEK);

        ArrayList<BeanParadero> data = new AppDao(context).getParaderos(idPlaza);
        for (BeanParadero item : data) {
            ArrayList<BeanHorarioParadero> listaHorario = new AppDao(context).getHorarioParadero(item.getIdParadero());
            if (listaHorario.size() > 0) {
                for (BeanHorarioParadero itemHorario : listaHorario) {
                    if (itemHorario.getDia() == (diaActual - 1)) {
                        if (estaEnHorario(itemHorario.getHorario())) {
                            paraderos.add(item);
                            paraderosDisponibles++;
                        }
                    }
                }
            } else {
                paraderos.add(item);
                paraderosDisponibles++;
            }
        }

        return paraderosDisponibles > 0;
    }

    /**
     * Returns on the first plaza whose polygon contains the origin, with edges taken as geodesic
     * segments, and records its id and name. On false, idPlaza and nombrePlaza keep their earlier
     * values.
     */
    private boolean buscarPlazaPorPunto(double orig_lat, double orig_lon) {
        LatLng latLngOrig = new LatLng(orig_lat, orig_lon);

        ArrayList<BeanPlazas> data = new AppDao(context).getPlazas();
        for (BeanPlazas item : data) {
            List<LatLng> puntosPlaza = new ArrayList<>();

            ArrayList<BeanPlazaPunto> puntos = new AppDao(context).getPlazasPuntos(item.getIdPlaza());
            for (BeanPlazaPunto carga : puntos) {
                puntosPlaza.add(new LatLng(carga.getLatitud(), carga.getLongitud()));
            }

            boolean existeOrigen = PolyUtil.containsLocation(latLngOrig, puntosPlaza, true);
            if (existeOrigen) {
                idPlaza = item.getIdPlaza();
                nombrePlaza = item.getNombre();

                return true;
            }
        }

        return false;
    }

    /**
     * Uses the beach polygons rather than the plaza ones; a route matches when either the origin
     * or the destination lies inside, and the first match sets idPlaza and nombrePlaza.
     */
    private boolean buscarPlazaPorRuta(double orig_lat, double orig_lon, double dest_lat, double dest_lon) {
        LatLng latLngOrig = new LatLng(orig_lat, orig_lon);
        LatLng latLngDest = new LatLng(dest_lat, dest_lon);

        ArrayList<BeanPlazas> data = new AppDao(context).getPlayas();
        for (BeanPlazas item : data) {
            List<LatLng> puntosPlaza = new ArrayList<>();

            ArrayList<BeanPlazaPunto> puntos = new AppDao(context).getPlayasPuntos(item.getIdPlaza());
            for (BeanPlazaPunto carga : puntos) {
                puntosPlaza.add(new LatLng(carga.getLatitud(), carga.getLongitud()));
            }

            boolean existeOrigen = PolyUtil.containsLocation(latLngOrig, puntosPlaza, true);
            boolean existeDestino = PolyUtil.containsLocation(latLngDest, puntosPlaza, true);
            if (!existeOrigen && !existeDestino) continue;

            idPlaza = item.getIdPlaza();
            nombrePlaza = item.getNombre();

            return true;
        }

        return false;
    }

    private boolean tieneCuentaServicio(int tipoServicio) {
        return new AppDao(context).existsTipoServicio(tipoServicio);
    }

    /**
     * True as soon as any zone polygon contains the point; with no zones stored, it is false.
     */
    private boolean estaEnZona(double lat, double lon) {
        LatLng latLngOrig = new LatLng(lat, lon);

        ArrayList<BeanZona> data = new AppDao(context).getZonas();
        for (BeanZona item : data) {
            List<LatLng> puntos = new ArrayList<>();

            ArrayList<BeanZonaPunto> puntosZona = new AppDao(context).getZonaPuntos(item.getIdZona());
            for (BeanZonaPunto carga : puntosZona) {
                puntos.add(new LatLng(carga.getLatitud(), carga.getLongitud()));
            }

            boolean existeOrigen = PolyUtil.containsLocation(latLngOrig, puntos, true);
            if (existeOrigen) {
                return true;
            }
        }

        return false;
    }

    /**
     * Both getters return the point objects held by servicioDetalle, so setters called on them
     * change the service directly. A reference taken before servicioDetalle is replaced no longer
     * belongs to it.
     */
    public BeanPunto getDestino() {
        return servicioDetalle.getMDestino();
    }

    public BeanPunto getOrigen() {
        return servicioDetalle.getMOrigen();
    }

    /**
     * Copies only the car seat age list from the given service; every other field of this service
     * stays as it was.
     */
    public void setEdadesCarSeat(BeanServicioDet requester) {
        servicioDetalle.setLstEdadCarSeat(requester.getLstEdadCarSeat());
    }

    /**
     * The activation id is stored separately because solicitarPrecioV1 and solicitarPrecioV2 copy
     * it into each fare request.
     */
    public void setPromocion(BeanPromocion promocion) {

        int activationId = promocion.getIdPromoActivacion();

        servicioDetalle.setPromocion(promocion);
        servicioDetalle.setIdPromoActivacion(activationId);
    }

    public void setPuntos(ArrayList<BeanPunto> multiPuntos) {
        // Stores the caller's list itself, not a copy, and writes the non-empty points to
        // preferences at once. The service carries them too (the Bellavista screen reads the
        // origin there).
        this.puntos=multiPuntos;
        servicioDetalle.setLstPuntos(multiPuntos);
        guardarPuntos();

    }

    public void setDestino(BeanPunto destino) {
        servicioDetalle.setMDestino(destino);
    }

    public void setOrigen(BeanPunto origen) {
        servicioDetalle.setMOrigen(origen);
    }

    public int getTipoPagoPredeterminado() {
        // Until the client picks a default payment it is the first payment type of the master data
        // (also for the screens that extend this one).
        if (PrefsUtils.getPreference(context, "PREF_KEY_PREDETERMINADO").isEmpty()) {
            PrefsUtils.setPreference(context, "PREF_KEY_PREDETERMINADO", BeanMapper.toJson(new AppDao(context).obtenerPrimerTipoPago()));
        }
        String beanPrederminado = PrefsUtils.getPreference(context, "PREF_KEY_PREDETERMINADO");
        BeanPagoPredeterminado predeterminado = BeanMapper.fromJson(beanPrederminado, BeanPagoPredeterminado.class);
        // Also refreshes pagoPredeterminado as a side effect; the token branch in the fare request
        // reads that field, so this call must come before it.
        pagoPredeterminado=BeanMapper.fromJson(beanPrederminado,BeanPagoPredeterminado.class);
        return predeterminado.getIdTipoPago();
    }

    /**
     * Precondition: guardarPuntos has stored a list, since the stored JSON is parsed and added
     * without a null check. n stored points give n - 1 legs, each holding origin and destination
     * coordinates and addresses. Example: [A, B, C] gives A→B and B→C, while a single point gives
     * no legs.
     */
    public ArrayList<BeanMultipuntos> getMultipuntos() {

        multipuntos =new ArrayList<>();
        puntosOrdenados =new ArrayList<>();

        SharedPreferences prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString("myArrayList", null);
        ArrayList<BeanPunto> myArrayList = gson.fromJson(json, new TypeToken<ArrayList<BeanPunto>>() {
        }.getType());
        puntosOrdenados.addAll(myArrayList);
        // Cada par de puntos consecutivos forma un tramo
        for (int i = 0; i < myArrayList.size()-1; i++) {
            BeanPunto beanPuntoOrig = myArrayList.get(i);

            BeanPunto beanPuntoDest = myArrayList.get(i + 1);

            BeanMultipuntos beanMultipuntos = new BeanMultipuntos();
            beanMultipuntos.setOrigenLatitud(beanPuntoOrig.getLatitud());
            beanMultipuntos.setOrigenLongitud(beanPuntoOrig.getLongitud());
            beanMultipuntos.setDestinoLatitud(beanPuntoDest.getLatitud());
            beanMultipuntos.setDestinoLongitud(beanPuntoDest.getLongitud());
            beanMultipuntos.setDirDestino(beanPuntoDest.getDireccion());
            beanMultipuntos.setDirOrigen(beanPuntoOrig.getDireccion());
            multipuntos.add(beanMultipuntos);
        }
        Log.d("LISTANUEVAV2", BeanMapper.toJson (myArrayList));
        return multipuntos;
    }



    /**
     * The old service is dropped, so origin, destination, promotion and route all start over with
     * the bean's defaults.
     */
    public void resetServicio() {
        servicioDetalle = new BeanServicioDet();
        servicioDetalle.setDefaults();
    }

    /**
     * Runs setDefaults on the current origin and destination, then sets the plaza texts as their
     * especificacion. setPuntos then stores and persists the given route.
     */
    public void setOrigenDestino(String origenPlaza, String destinoPlaza, ArrayList<BeanPunto> multiPuntos) {
        BeanPunto origen = getOrigen();
        origen.setDefaults();
        origen.setDireccion(origen.getDireccion());
        origen.setDistrito(origen.getDistrito());
        origen.setLatitud(origen.getLatitud());
        origen.setLongitud(origen.getLongitud());
        origen.setEspecificacion(origenPlaza);

        BeanPunto destino = getDestino();
        destino.setDefaults();
        destino.setDireccion(destino.getDireccion());
        destino.setDistrito(destino.getDistrito());
        destino.setLatitud(destino.getLatitud());
        destino.setLongitud(destino.getLongitud());
        destino.setEspecificacion(destinoPlaza);

        setOrigen(origen);
        setDestino(destino);

        setPuntos(multiPuntos);
    }

    /**
     * The sheet cannot be dismissed by back or by an outside touch. The close icon dismisses it
     * without going on, and the continue button opens the airport confirmation first and dismisses
     * afterwards.
     */
    public void mostrarFlujoAeropuerto() {
        dialogoAeropuerto = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        dialogoAeropuerto.setContentView(R.layout.dialog_popup_flujoaeropuerto);
        dialogoAeropuerto.setCanceledOnTouchOutside(false);
        dialogoAeropuerto.setCancelable(false);


        AppCompatImageView image = dialogoAeropuerto.findViewById(R.id.imgbtn_closeflujoaeropuerto);


        MaterialButton2 continuar = dialogoAeropuerto.findViewById(R.id.btn_flujoaeropuerto);

        // Once shown, the sheet is forced to the expanded state and locked there, neither
        // draggable nor hideable.
        dialogoAeropuerto.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;

                FrameLayout bottomSheet = (FrameLayout)d.findViewById (lib.visanet.com.pe.visanetlib.R.id.design_bottom_sheet);

                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from (bottomSheet);
                bottomSheetBehavior.setState (BottomSheetBehavior.STATE_EXPANDED);

                bottomSheetBehavior.setSkipCollapsed (false);
                bottomSheetBehavior.setHideable (false);
                bottomSheetBehavior.setDraggable (false);

            }
        });
        dialogoAeropuerto.show();

        image.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                dialogoAeropuerto.dismiss ();
            }
        });
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                irAConfirmarAeropuerto();
                dialogoAeropuerto.dismiss();
            }
        });
    }

    /**
     * Sends the whole service and waits for requestAeropuerto, where a returned service replaces
     * this one and is priced.
     */
    public void irAConfirmarAeropuerto() {
        try {
            Intent intent = new Intent(this, ActConfirmarAeropuerto.class);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", BeanMapper.toJson(servicioDetalle));
            startActivityForResult(intent, requestAeropuerto);
            Log.e(this.getClass().getSimpleName(), "BEANSANTES DE IR A ACTCONFIRMAR" + BeanMapper.toJson(puntos));
            Log.e(this.getClass().getSimpleName(), "BEANServiciodetalle" + BeanMapper.toJson(servicioDetalle));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "subGoToDetailService.EXCEPTION:[" + e.getMessage() + "]");
        }
    }

    /**
     * Saves the origin, and the destination unless the trip has no destination, as recent places
     * before leaving.
     */
    public void irADetalleServicio() {
        try {
            guardarReciente(servicioDetalle.getMOrigen(), 0);
            if (!servicioDetalle.isSinDestino()) {
                guardarReciente(servicioDetalle.getMDestino(), 1);
            }

            Intent intent;
            // Both branches open the same screen and differ only in the plaza flag.
            if (esPlaza) {
                intent = new Intent(this, ActServiceDetailNewTaxiDirecto.class);
                intent.putExtra("EXTRA_KEY_IS_PLAZA", true);
            } else {
                intent = new Intent(this, ActServiceDetailNewTaxiDirecto.class);
                intent.putExtra("EXTRA_KEY_IS_PLAZA", false);
            }

            // The fare response goes under the TARIFA key and the fare request under TARIFAV2,
            // together with the route rebuilt by the last getMultipuntos.
            String servicioDetalleJson = BeanMapper.toJson(servicioDetalle);
            String tarifaV1Json = BeanMapper.toJson(tarifaV2);
            String tarifaV2Json = BeanMapper.toJson(tarifaSolicitada);
            String multipuntosJson=BeanMapper.toJson(puntosOrdenados);

            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", servicioDetalleJson);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA", tarifaV1Json);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFAV2", tarifaV2Json);
            intent.putExtra("KEY_MULTIPUNTOS", multipuntosJson);
            startActivityForResult(intent, requestDetalle);
            Log.d(tag, "enviadatosaldetail" + BeanMapper.toJson(servicioDetalle));
            // Cleared once the screen launches, so a later request is priced as non-plaza unless a
            // plaza flow sets the flag again.
            esPlaza = false;
            if (finalizarAlEnviar) {
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "subGoToDetailService.EXCEPTION:[" + e.getMessage() + "]");
        }
    }

    /**
     * Same recents, extras and esPlaza reset as irADetalleServicio, but opens the multipoint
     * preview.
     */
    public void irAVistaPreviaMultipuntos() {
        try {
            guardarReciente(servicioDetalle.getMOrigen(), 0);
            if (!servicioDetalle.isSinDestino()) {
                guardarReciente(servicioDetalle.getMDestino(), 1);
            }

            Intent intent;
            if (esPlaza) {
                intent = new Intent(this, ActVistapreviamultipuntos.class);
                intent.putExtra("EXTRA_KEY_IS_PLAZA", true);
            } else {
                intent = new Intent(this, ActVistapreviamultipuntos.class);
                intent.putExtra("EXTRA_KEY_IS_PLAZA", false);
            }

            String servicioDetalleJson = BeanMapper.toJson(servicioDetalle);
            String tarifaV1Json = BeanMapper.toJson(tarifaV2);
            String tarifaV2Json = BeanMapper.toJson(tarifaSolicitada);
            String multipuntosJson=BeanMapper.toJson(puntosOrdenados);

            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", servicioDetalleJson);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA", tarifaV1Json);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFAV2", tarifaV2Json);
            intent.putExtra("KEY_MULTIPUNTOS", multipuntosJson);
            startActivityForResult(intent, requestDetalle);

            esPlaza = false;
            if (finalizarAlEnviar) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "subGoToDetailService.EXCEPTION:[" + e.getMessage() + "]");
        }
    }

    //#############################################################################################
    // : Servicio - Solicitar
    //#############################################################################################

    public void solicitarServicioV2() {
        // Routing order: a zone origin goes to the airport flow, with or without the popup
        // depending on remote config. Otherwise an origin outside every plaza is priced directly.
        // A plaza origin without an account for service type 1 only shows a message. A plaza
        // origin with open stops goes to the Bellavista screen for plaza id 7 and to ActPlazas for
        // others, and one with no open stops is priced directly.
        if (estaEnZona(servicioDetalle.getMOrigen().getLatitud(), servicioDetalle.getMOrigen().getLongitud())) {

            RemoteConfig.isAirportPlazaPopupEnabled(context);
            if (RemoteConfig.isAirportPlazaPopupEnabled(context)) {
                mostrarFlujoAeropuerto();
            } else {
                irAConfirmarAeropuerto();
            }
        } else {

            if (!buscarPlazaPorPunto(servicioDetalle.getMOrigen().getLatitud(), servicioDetalle.getMOrigen().getLongitud())) {

                solicitarPrecioV2(false);
            } else {

                if (!tieneCuentaServicio(1)) {
                    DialogUtils.showMessage(ActServiceBeforeCreate.this, getString(R.string.msg_no_cuenta_servicio_auto));
                } else {
                    if (hayParaderosDisponibles()) {
                        if (idPlaza == 7) irAConfirmarPlazaBellavista();
                        else irAActPlazas();
                    } else {
                        solicitarPrecioV2(false);
                    }
                }
            }
        }
    }

    /**
     * anticipar is sent as the request's porTiempo flag. An empty origin only shows a message.
     * With no destination, the route is saved first, then the destination gets the no-destination
     * text and the origin's coordinates so the request still carries a valid point.
     */
    public void solicitarPrecioV2(boolean anticipar) {
        if (servicioDetalle.sinMOrigen()) {
            DialogUtils.showMessage(ActServiceBeforeCreate.this, getString(R.string.msg_lugar_origen_no_vacio));
        } else {
            if (servicioDetalle.sinMDestino()) {
                guardarPuntos();
                servicioDetalle.setSinDestino(true);
                servicioDetalle.getMDestino().setDireccion(getString(R.string.msg_sin_destino));
                servicioDetalle.getMDestino().setLatitud(servicioDetalle.getMOrigen().getLatitud());
                servicioDetalle.getMDestino().setLongitud(servicioDetalle.getMOrigen().getLongitud());
            } else {
                servicioDetalle.setSinDestino(false);
            }
            try {
                // CLIENTE
                servicioDetalle.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
                servicioDetalle.setIdEmpresa(ApplicationClass.getApp().refreshClienteUsuario().getIdEmpresa());

                // DIRECCIÓN: ORIGEN
                BeanPunto origen = servicioDetalle.getMOrigen();
                // Keeps the origin address set by a plaza screen; see origenPreestablecido.
                if (!origenPreestablecido) {
                    servicioDetalle.setDirOrigen(origen.getDireccion());
                }
                servicioDetalle.setDirOrigenDistrito(origen.getDistrito());
                servicioDetalle.setOrigenLatitud(origen.getLatitud());
                servicioDetalle.setOrigenLongitud(origen.getLongitud());

                servicioDetalle.setDirOrigenEspecificacion(origen.getEspecificacion());

                // DIRECCIÓN: DESTINO
                BeanPunto destino = servicioDetalle.getMDestino();

                servicioDetalle.setDirDestino(destino.getDireccion());
                servicioDetalle.setDirDestinoDistrito(destino.getDistrito());
                servicioDetalle.setDestinoLatitud(destino.getLatitud());
                servicioDetalle.setDestinoLongitud(destino.getLongitud());

                servicioDetalle.setDirDestinoEspecificacion(destino.getEspecificacion());

                BeanSolicitarTarifa beanSolicitarTarifa = new BeanSolicitarTarifa();

                if (servicioDetalle.sinMDestino()) {
                    beanSolicitarTarifa.setSinDestino(true);
                } else {
                    beanSolicitarTarifa.setSinDestino(false);
                }

                // Plaza trips are priced as service type 1 and all others as -1.
                if (esPlaza) {
                    beanSolicitarTarifa.setTipoServicio(1);
                } else {
                    beanSolicitarTarifa.setTipoServicio(-1);

                }
                beanSolicitarTarifa.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
                beanSolicitarTarifa.setIdEmpresa(ApplicationClass.getApp().refreshClienteUsuario().getIdEmpresa());
                beanSolicitarTarifa.setOrigenLatitud(servicioDetalle.getMOrigen().getLatitud());
                beanSolicitarTarifa.setOrigenLongitud(servicioDetalle.getMOrigen().getLongitud());
                beanSolicitarTarifa.setDestinoLatitud(servicioDetalle.getMDestino().getLatitud());
                beanSolicitarTarifa.setDestinoLongitud(servicioDetalle.getMDestino().getLongitud());
                beanSolicitarTarifa.setIdPromoActivacion(servicioDetalle.getIdPromoActivacion());
                beanSolicitarTarifa.setPorTiempo(anticipar);
                beanSolicitarTarifa.setDtfechaServicio("");
                // The default payment is resolved first; for payment type 7, the saved token of
                // that payment goes along with it.
                beanSolicitarTarifa.setIdTipoPago(getTipoPagoPredeterminado());
                if (getTipoPagoPredeterminado() == 7) {

                    beanSolicitarTarifa.setIdToken(pagoPredeterminado.getIdToken());
                }
                beanSolicitarTarifa.setPrimeraConsulta(true);
                beanSolicitarTarifa.setSelecTipoPago(false);
                beanSolicitarTarifa.setAnticipadoAlMomento(true);
                // The legs come from the stored route, so they reflect the last setPuntos or
                // guardarPuntos call.
                beanSolicitarTarifa.setLstMultiPuntos(getMultipuntos());
                beanSolicitarTarifa.setChooseToUsePromo(true);
                Log.d(tag, "SOLICITANDO TARIFA:" + BeanMapper.toJson(beanSolicitarTarifa));
                // Saved before sending so it can be forwarded to the next screen once the result
                // arrives.
                tarifaSolicitada = beanSolicitarTarifa;

                // The result arrives asynchronously in onMessageShown under requestTarifaV2; an
                // exception while building the request is only logged.
                new FareRequestV2Task(context, beanSolicitarTarifa, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, requestTarifaV2).executeTask();
                BeanMapper.toJson(servicioDetalle);
            } catch (Exception ex) {
                Log.e(this.getClass().getSimpleName(), "Error <subHttpSolicitarPrecio>: " + ex.getMessage());
            }
        }
    }

    public void solicitarServicioV1() {
        // Same routing as solicitarServicioV2, except that every plaza with open stops goes to
        // ActPlazas and the fare goes through solicitarPrecioV1.
        if (estaEnZona(servicioDetalle.getMOrigen().getLatitud(), servicioDetalle.getMOrigen().getLongitud())) {

            RemoteConfig.isAirportPlazaPopupEnabled(context);
            if (RemoteConfig.isAirportPlazaPopupEnabled(context)) {
                mostrarFlujoAeropuerto();
            } else {
                irAConfirmarAeropuerto();
            }
        } else {

            if (!buscarPlazaPorPunto(servicioDetalle.getMOrigen().getLatitud(), servicioDetalle.getMOrigen().getLongitud())) {

                solicitarPrecioV1(false);
            } else {

                if (!tieneCuentaServicio(1)) {
                    DialogUtils.showMessage(ActServiceBeforeCreate.this, getString(R.string.msg_no_cuenta_servicio_auto));
                } else {
                    if (hayParaderosDisponibles()) {
                        irAActPlazas();
                    } else {
                        solicitarPrecioV1(false);
                    }
                }
            }
        }
    }

    /**
     * Builds the same request as solicitarPrecioV2, with reclamar as porTiempo, but sends it
     * through FareRequestV3Task under requestTarifaV1.
     */
    public void solicitarPrecioV1(boolean reclamar) {
        if (servicioDetalle.sinMOrigen()) {
            DialogUtils.showMessage(ActServiceBeforeCreate.this, getString(R.string.msg_lugar_origen_no_vacio));
        } else {
            if (servicioDetalle.sinMDestino()) {
                guardarPuntos();
                servicioDetalle.setSinDestino(true);
                servicioDetalle.getMDestino().setDireccion(getString(R.string.msg_sin_destino));
                servicioDetalle.getMDestino().setLatitud(servicioDetalle.getMOrigen().getLatitud());
                servicioDetalle.getMDestino().setLongitud(servicioDetalle.getMOrigen().getLongitud());
            } else {
                servicioDetalle.setSinDestino(false);
            }
            try {
                // CLIENTE
                servicioDetalle.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
                servicioDetalle.setIdEmpresa(ApplicationClass.getApp().refreshClienteUsuario().getIdEmpresa());

                // DIRECCIÓN: ORIGEN
                BeanPunto origen = servicioDetalle.getMOrigen();
                if (!origenPreestablecido) {
                    servicioDetalle.setDirOrigen(origen.getDireccion());
                }
                servicioDetalle.setDirOrigenDistrito(origen.getDistrito());
                servicioDetalle.setOrigenLatitud(origen.getLatitud());
                servicioDetalle.setOrigenLongitud(origen.getLongitud());

                servicioDetalle.setDirOrigenEspecificacion(origen.getEspecificacion());

                // DIRECCIÓN: DESTINO
                BeanPunto destino = servicioDetalle.getMDestino();

                servicioDetalle.setDirDestino(destino.getDireccion());
                servicioDetalle.setDirDestinoDistrito(destino.getDistrito());
                servicioDetalle.setDestinoLatitud(destino.getLatitud());
                servicioDetalle.setDestinoLongitud(destino.getLongitud());

                servicioDetalle.setDirDestinoEspecificacion(destino.getEspecificacion());

                BeanSolicitarTarifa beanSolicitarTarifa = new BeanSolicitarTarifa();

                if (servicioDetalle.sinMDestino()) {
                    beanSolicitarTarifa.setSinDestino(true);
                } else {
                    beanSolicitarTarifa.setSinDestino(false);
                }

                if (esPlaza) {
                    beanSolicitarTarifa.setTipoServicio(1);
                } else {
                    beanSolicitarTarifa.setTipoServicio(-1);

                }
                beanSolicitarTarifa.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
                beanSolicitarTarifa.setIdEmpresa(ApplicationClass.getApp().refreshClienteUsuario().getIdEmpresa());
                beanSolicitarTarifa.setOrigenLatitud(servicioDetalle.getMOrigen().getLatitud());
                beanSolicitarTarifa.setOrigenLongitud(servicioDetalle.getMOrigen().getLongitud());
                beanSolicitarTarifa.setDestinoLatitud(servicioDetalle.getMDestino().getLatitud());
                beanSolicitarTarifa.setDestinoLongitud(servicioDetalle.getMDestino().getLongitud());
                beanSolicitarTarifa.setIdPromoActivacion(servicioDetalle.getIdPromoActivacion());
                beanSolicitarTarifa.setPorTiempo(reclamar);
                beanSolicitarTarifa.setDtfechaServicio("");
                beanSolicitarTarifa.setIdTipoPago(getTipoPagoPredeterminado());
                if (getTipoPagoPredeterminado() == 7) {

                    beanSolicitarTarifa.setIdToken(pagoPredeterminado.getIdToken());
                }
                beanSolicitarTarifa.setPrimeraConsulta(true);
                beanSolicitarTarifa.setSelecTipoPago(false);
                beanSolicitarTarifa.setAnticipadoAlMomento(true);
                beanSolicitarTarifa.setLstMultiPuntos(getMultipuntos());
                beanSolicitarTarifa.setChooseToUsePromo(true);
                Log.d(tag, "SOLICITANDO TARIFA:" + BeanMapper.toJson(beanSolicitarTarifa));
                tarifaSolicitada = beanSolicitarTarifa;

                new FareRequestV3Task(context, beanSolicitarTarifa, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, requestTarifaV1).executeTask();
                BeanMapper.toJson(servicioDetalle);
            } catch (Exception ex) {
                Log.e(this.getClass().getSimpleName(), "Error <subHttpSolicitarPrecio>: " + ex.getMessage());
            }
        }
    }

    /**
     * A null fare shows the toast. Otherwise only the first vehicle type of the first fare group
     * is checked after setDefaults, and a non-null tarifa there opens the preview or detail screen
     * according to esMultipuntos.
     */
    public void procesarTarifa(BeanTarifaV2 tarifaV2) {
        if (tarifaV2 != null) {
            tarifaV2.setDefaults();
            BeanDetalleTipoServicio recentTarifa = tarifaV2.getListTarifaGrupo().get(0).getListTipoVehServicio().get(0);

            if (recentTarifa.getTarifa() != null) {
                if(esMultipuntos){
                    irAVistaPreviaMultipuntos();
                }else{
                    irADetalleServicio();
                }
                return;
            }
        }

        ToastUtils.showToast(this, getString(R.string.msg_no_pudo_registrar_tarifa_ruta));
    }

    public void mostrarErrorTarifa(long requestId) {
        // FareRequestV2Task and FareRequestV3Task both store a BeanTarifaV2 as the result.
        BeanTarifaV2 beanTarifa = (BeanTarifaV2) getModel(requestId).getResult();

        // Shows the server's result text; its action retries the whole routing through
        // solicitarServicioV2.
        DialogUtils.showMessageWithAction(context, beanTarifa.getResultado(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                solicitarServicioV2();
            }
        });
    }

    /**
     * Dispatches finished fare tasks by request code. An OK status stores the result and marks
     * PREF_KEYFLAGCHECKPROMO; ERROR_NOMSG shows the error with a retry, and other statuses do
     * nothing here.
     */
    @Override
    public void onMessageShown(long requestId) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje.process :[" + requestId + "]");
        Log.v(getClass().getSimpleName(), "subAccDesMensaje.getIiProcessKey :[" + getModel(requestId).getRequestCode() + "]");
        AppConstants.ResultCode status = getStatusForId(requestId);

        switch (getModel(requestId).getRequestCode()) {

            case requestTarifaV1:
                switch (status) {
                    case OK_NOMSG:
                    case OK_MSG:
                        PrefsUtils.setPreference(getApplicationContext(), "PREF_KEYFLAGCHECKPROMO", "true");

                        tarifaV2 = null;
                        if (getModel(requestId).getResult() != null) {
                            tarifaV2 = (BeanTarifaV2) getModel(requestId).getResult();
                            tarifaResultado = (BeanTarifaV2) getModel(requestId).getResult();
                            // The V1 path goes straight to the multipoint preview whenever a
                            // result exists, skipping the surcharge, beach and tarifa checks of
                            // the V2 path.
                            irAVistaPreviaMultipuntos();
                        }
                        break;

                    case ERROR_NOMSG:
                        mostrarErrorTarifa(requestId);
                        break;
                }
                break;

            case requestTarifaV2:
                switch (status) {
                    case OK_NOMSG:
                    case OK_MSG:
                        PrefsUtils.setPreference(getApplicationContext(), "PREF_KEYFLAGCHECKPROMO", "true");

                        tarifaV2 = null;
                        if (getModel(requestId).getResult() != null) {
                            tarifaV2 = (BeanTarifaV2) getModel(requestId).getResult();
                            tarifaResultado = (BeanTarifaV2) getModel(requestId).getResult();
                            // Fares that are not time-based get TarifaCalculator surcharges, and
                            // both fields take the returned bean. A time-based fare instead marks
                            // the service as porTiempo.
                            if (!tarifaV2.isPorTiempo()) {
                                TarifaCalculator calculator = new TarifaCalculator();
                                BeanTarifaV2 respuesta = calculator.applySurcharges(tarifaV2);
                                tarifaV2 = respuesta;
                                tarifaResultado = respuesta;
                            } else {
                                servicioDetalle.setPorTiempo(true);
                            }
                        }

                        // When the origin or destination is inside a beach polygon and remote
                        // config enables it, the beach dialog defers procesarTarifa until the user
                        // confirms. This check also rewrites idPlaza and nombrePlaza.
                        if (buscarPlazaPorRuta(servicioDetalle.getMOrigen().getLatitud(), servicioDetalle.getMOrigen().getLongitud(), servicioDetalle.getMDestino().getLatitud(), servicioDetalle.getMDestino().getLongitud())) {
                            if (RemoteConfig.isBeachDialogEnabled(context)){
                                mostrarDialogoPlaya();
                                return;
                            }

                        }
                        // A null result still reaches procesarTarifa, which shows the no-fare
                        // toast.
                        procesarTarifa(tarifaV2);
                        break;

                    case ERROR_NOMSG:
                        mostrarErrorTarifa(requestId);
                        break;
                }
                break;

        }
    }






    /**
     * Handles the child screens' answers: plaza, Bellavista and airport results replace
     * servicioDetalle and are priced again, search results set points, and detail results reopen
     * the search.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case requestPlaza:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // An accepted plaza result makes the next fare a plaza fare and keeps the
                        // origin address chosen there.
                        esPlaza = true;
                        servicioDetalle = BeanMapper.fromJson(data.getStringExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE"), BeanServicioDet.class);
                        origenPreestablecido = true;
                        break;

                    case Activity.RESULT_CANCELED:
                        Log.i(this.getClass().getSimpleName(), "Cancelado:");
                        return;

                    default:
                        return;
                }

                solicitarPrecioV2(false);
                break;

            case requestBellavista:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        esPlaza = true;
                        servicioDetalle = BeanMapper.fromJson(data.getStringExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE"), BeanServicioDet.class);
                        origenPreestablecido = true;
                        Log.d(tag, "tarifabellavista" + BeanMapper.toJson(servicioDetalle));
                        break;

                    case Activity.RESULT_CANCELED:
                        Log.i(this.getClass().getSimpleName(), "Canceladobellavista:");
                        // Cancelling the Bellavista screen drops the whole service, including the
                        // origin and destination picked so far.
                        servicioDetalle = new BeanServicioDet();
                        servicioDetalle.setDefaults();
                        return;

                    default:
                        return;
                }

                solicitarPrecioV2(false);

                break;
            case requestAeropuerto:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The returned service replaces this one before pricing. esPlaza is
                        // cleared only after the request was built, so that request used the
                        // flag's earlier value.
                        servicioDetalle = BeanMapper.fromJson(data.getStringExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE"), BeanServicioDet.class);
                        Log.e(this.getClass().getSimpleName(), "REGRESADEACTAEROPUERTO " + BeanMapper.toJson(servicioDetalle));
                        Log.e(this.getClass().getSimpleName(), "REGRESADEACTAEROPUERTO " + BeanMapper.toJson(puntos));
                        solicitarPrecioV2(false);
                        esPlaza = false;
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(this.getClass().getSimpleName(), "Cancelado:");
                        return;
                }

                break;

            case requestBusqueda:
                if (resultCode == Activity.RESULT_OK) {
                    // The chosen point arrives as JSON under ExtraKeyResponseFavorite, and the
                    // echoed mode decides whether it replaces the origin or the destination.
                    BeanPunto elegido = BeanMapper.fromJson(data.getStringExtra("ExtraKeyResponseFavorite"), BeanPunto.class);
                    AddressMode modo = (AddressMode) data.getSerializableExtra("EXTRA_KEY_SEARCH_TYPE");
                    if (modo == AddressMode.UBICAR_ORIGEN || modo == AddressMode.RESELECCIONAR_ORIGEN) {
                        setOrigen(elegido);
                        // A newly picked origin uses its own address again in the next fare
                        // request.
                        origenPreestablecido = false;
                    } else {
                        setDestino(elegido);
                    }
                    mostrarPuntos();
                    // A point changed from the detail screen is priced again at once.
                    if (modo == AddressMode.RESELECCIONAR_ORIGEN || modo == AddressMode.RESELECCIONAR_DESTINO) {
                        pedirServicio();
                    }
                }
                break;

            case requestParada:
                if (resultCode == Activity.RESULT_OK) {
                    // Appends without a cap check; the cap is enforced by mostrarPuntos hiding the
                    // add-stop button at two stops.
                    paradas.add(BeanMapper.fromJson(data.getStringExtra("ExtraKeyResponseFavorite"), BeanPunto.class));
                    mostrarPuntos();
                }
                break;

            case requestDetalle:
                // The detail screen hands back ORIGIN or DESTINY when a marker is tapped, to choose
                // that point again; the car seat ages picked there are kept. The multipoint preview
                // and the destination list extend this screen without its views and stops, so they
                // leave this to the home.
                if (resultCode == Activity.RESULT_OK && !(this instanceof ActVistapreviamultipuntos) && !(this instanceof ActAddmultidestinov2)) {
                    String proceso = data.getStringExtra("com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE_PROCESS");
                    // The car seat ages picked on the detail screen are copied in before the
                    // search opens, so the repriced request keeps them.
                    setEdadesCarSeat(BeanMapper.fromJson(data.getStringExtra("com.fenlero.client.KEY_EXTRA_FROM_DETAIL_CARSEAT_PROCESS"), BeanServicioDet.class));
                    if ("ORIGIN".equals(proceso)) {
                        abrirBusqueda(AddressMode.RESELECCIONAR_ORIGEN, getOrigen(), requestBusqueda);
                    } else {
                        abrirBusqueda(AddressMode.RESELECCIONAR_DESTINO, getDestino(), requestBusqueda);
                    }
                }
                break;

            default:
                // Request codes not handled here go to the base activity.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
