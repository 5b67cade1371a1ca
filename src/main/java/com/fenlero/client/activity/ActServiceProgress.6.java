package com.fenlero.client.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.model.LatLng;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import alert.PanicAlertTask;
import app.base.BaseActivity;
import app.model.AppConstants.ActivityKind;
import core.LocationTracker;
import si.AppDao;
import db.RecentsDao;
import app.dialog.BottomSheetAlert;
import app.adapters.FavoritePlacesAdapter;
import app.config.GeoPoint;
import geo.LocationUtils;
import app.config.TrackingList;
import inject.BindView;
import listeners.SelectionListener;
import listener.StatusListener;
import app.places.ui.PlacesAdapter2;
import app.push.NotificationHelper;
import app.ride.CourtesyTimerTask;
import search.GetPlacesTask;
import ui.ActionHost;
import app.ruc.task.SaveVoucherDefaultTask;

import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.Polyline;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanDestinoServicio;
import pe.com.renlerel.bean.BeanDetalleServicioCurso;
import pe.com.renlerel.bean.BeanEstadoServicio;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanGuardarFactura;
import pe.com.renlerel.bean.BeanMotivoCancelacion;
import pe.com.renlerel.bean.BeanPlaces;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.bean.BeanRecientes;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanStatusService;
import pe.com.renlerel.bean.BeanTracking;
import pe.com.renlerel.bean.conductor.BeanConductor;
import pe.com.renlerel.bean.contacto.BeanBase;
import pe.com.renlerel.bean.contacto.BeanFactura;
import pe.com.renlerel.bean.push.BeanGuardarcomprobante;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.renlerel.http.CancelReasonTask;
import pe.com.renlerel.http.DirectionCallback;
import pe.com.renlerel.http.SaveInvoiceTask;
import pe.com.renlerel.http.TaxiServiceHttp;

/**
 * Receives HTTP, selection, status and timer callbacks itself, and passes itself to several of the
 * tasks it starts.
 */
public class ActServiceProgress extends BaseActivity implements View.OnClickListener, DirectionCallback, SelectionListener, StatusListener, OnMapReadyCallback, CourtesyTimerTask.TimeListener,
        ActionHost.Listener {

    static ArrayList<Integer> markerColors = new ArrayList<>();
    /**
     * updateMultiDestination reads this with an index that starts at 1 and rises once per
     * destination. Slot 0 is never read there, so n destinations need at least n + 1 entries;
     * three stops read indices 1, 2 and 3.
     */
    static ArrayList<ColorStateList> markerTints = new ArrayList<>();

    private BeanStatusService serviceStatus;
    @BindView(R.id.serv_c_txv_metodoPago)
    TextView paymentMethodText;
    private BeanConductor driver;
    @BindView(R.id.aspdf_txvPasajeros)
    TextView passengersText;
    @BindView(R.id.aspdf_viewDetalle)
    View detailView;
    private BottomSheetAlert alertDialog;
    private View sheetView;
    private View overlayView;
    @BindView(R.id.serv_c_ly_monto)
    LinearLayout amountLayout;
    private BottomSheetAlert contactDialog;
    private EditText destinationEdit;
    @BindView(R.id.serv_c_dialog_agregar_destino)
    View addDestinationView;
    @BindView(R.id.item_agregar_destino_imgView)
    ImageView addDestinationImage;
    private TrackingList<BeanTracking> trackingCallback;
    @BindView(R.id.item_agregar_destino_txv_subtitle)
    TextView addDestinationSubtitle;
    @BindView(R.id.serv_c_imb_add_destino)
    Button addDestinationButton;
    private ArrayList<BeanMotivoCancelacion> cancelReasons;
    private BeanPunto originPoint;
    private RecyclerView addressRecycler;
    private EditText etRc;
    private TextView destinationCountText;
    private View cancelTripButton;
    private View loadingView;
    private ArrayList<BeanFavorito> favorites;
    private FavoritePlacesAdapter favoritesAdapter;
    private com.google.android.gms.maps.GoogleMap mapController;
    private PlacesAdapter2 directionsClient;
    private BeanFactura invoice;
    private RecyclerView destinationListView;
    private com.google.android.gms.maps.model.Marker originMarker;
    private RecyclerView extrasRecycler;
    private final long createdAt;
    private final int maxRetries;
    private final int retryDelay;
    private int attemptCount;
    private long lastUpdateTime;
    private boolean isReturning;
    private boolean isDestinationSet;
    private Timer pollTimer;
    private int codeError;
    private int codeCourtesy;
    private int codeMotivos;
    private int lastStatusCode;
    private Handler mainHandler;
    private Boolean cachedFlag;
    private Runnable pollRunnable;
    private List<com.google.android.gms.maps.model.Marker> markers;
    private List<BeanDetalleServicioCurso> detallesServicio;
    private boolean routesDrawn;
    private String destinationAddress;
    private List<Polyline> polylines;
    private Polyline currentPolyline;
    private int currentStopIndex;
    private final BeanGuardarFactura facturaBean;

    /**
     * Sends status 10 with the driver notified and the client not. Any exception, including a
     * missing current service, is only logged, so the caller gets no sign the request was never
     * sent.
     */
    private void cancelService(int idMotivo, String motivo) {
        try {
            BeanServicioEnCurso beanServicioEnCurso = getCurrentService();

            BeanEstadoServicio body = new BeanEstadoServicio();
            body.setIdServicio(beanServicioEnCurso.getIdServicio());
            body.setIdConductor(beanServicioEnCurso.getIdConductor());
            body.setEstado(10);
            body.setMotivoCancelacion(motivo);
            body.setIdMotivoCancelacion(idMotivo);
            body.setNotificarConductor(true);
            body.setNotificarCliente(false);
            body.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());

            String jsonCancel = BeanMapper.toJson(body);
            Log.d("subHttpAnularServicio", jsonCancel);
            new TaxiServiceHttp(this, codeError).cancelService(jsonCancel, ActivityKind.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpAnularServicio>: " + ex.getMessage());
        }
    }

    /**
     * These static helpers take the instance explicitly so code outside the class can reach its
     * private members. This one only swaps the reference; any earlier Timer is not cancelled here.
     */
    static void setTimer(ActServiceProgress activity, Timer timer) {
        activity.pollTimer = timer;
    }

    private void setLayoutVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so polling stays stopped until a new
     * Timer is installed through setTimer. A null pollTimer throws here, and because of the catch
     * the search never runs.
     */
    private void searchPlaces2(String place) {
        try {
            pollTimer.cancel();
            ApplicationClass.logEvent("Búsqueda de Direccion Destino");
            Log.i(getClass().getSimpleName(), "INFO <subHttpGetPlaces> isPlace:" + place);

            HashMap<String, String> postObj = new HashMap<>();
            postObj.put("q", place);
            postObj.put("latitud", String.valueOf(LocationTracker.getCurrentLocation().getLatitude()));
            postObj.put("longitud", String.valueOf(LocationTracker.getCurrentLocation().getLongitude()));
            new GetPlacesTask(context, postObj, ActivityKind.SD_COMPACT_ACTIVITY, 13, false).execute(new Void[0]);
        }
        catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR <subHttpGetPlaces>: " + ex.getMessage());
        }
    }

    static void reloadService(ActServiceProgress activity) {
        activity.vibrateAndNotifyAll();
    }

    private void sendReceipt(BeanGuardarcomprobante body) {
        new SaveVoucherDefaultTask(this, body, ActivityKind.SD_COMPACT_ACTIVITY, 99).execute(new Void[0]);
    }

    static void processMessage(ActServiceProgress activity, String message) {
        activity.handleMessage(message);
    }

    /**
     * The JSON is built only for logging, yet a failure there still stops the invoice task from
     * starting.
     */
    private void saveService() {
        try {
            String jsonFactura = BeanMapper.toJson(facturaBean);
            Log.e(tag, "JSON:" + jsonFactura);
            new SaveInvoiceTask(this, facturaBean, ActivityKind.SD_COMPACT_ACTIVITY, 10).execute(new Void[0]);

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpGuardarServicio_Ex2>: " + ex.getMessage());
        }
    }

    static String resolveText(ActServiceProgress activity, String first, String second) {
        return activity.capitalizeWord(first, second);
    }

    /**
     * Only stops whose passenger is the signed-in client count. Each match overwrites the
     * visibility set by the one before, so the last match decides. With no match, visibility is
     * left as it was.
     */
    private void updatePassengerStops(BeanServicioEnCurso beanServicioEnCurso, int iDestino) {
        List<BeanDestinoServicio> currentList = beanServicioEnCurso.getBeanDestinoList();
        int idCliente = new AppDao(context).getCliente().getIdCliente();

        for (BeanDestinoServicio item : currentList) {

            int intDestino = beanServicioEnCurso.getIdDestino();
            if (idCliente == item.getIdPasajero()) {

                // Both halves require iDestino == 6, so this reduces to: hide when iDestino is 6
                // and the service's current destination id is at least this stop's id. Example:
                // current 3, stop 2 and iDestino 6 hides; any other iDestino shows.
                if (intDestino > item.getIdDestino() && iDestino == 6 || intDestino == item.getIdDestino() && iDestino == 6) {
                    setPassengerVisible(false);
                } else {
                    setPassengerVisible(true);
                }
            }

        }
    }

    /**
     * iAlerta goes out as the message id, and the service, driver and vehicle ids come from the
     * current service. A failure before the task starts is only logged.
     */
    private void sendPanicAlert(int iAlerta) {
        try {
            BeanServicioEnCurso servicioEnCurso = getCurrentService();

            BeanBase body = new BeanBase();
            body.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            body.setIdMensaje(iAlerta);
            body.setIdServicio(servicioEnCurso.getIdServicio());
            body.setIdConductor(servicioEnCurso.getIdConductor());
            body.setIdMovil(servicioEnCurso.getIdMovil());

            ApplicationClass.logEvent("Boton de Panico - Base");
            new PanicAlertTask(getContext(), body, ActivityKind.SD_COMPACT_ACTIVITY, 8).execute(new Void[0]);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCalifConductor>: " + ex.getMessage());
        }
    }

    static String getServiceState(ActServiceProgress activity) {
        return activity.buildShareMessage();
    }

    /**
     * Only the service and client ids are sent, and the task is tagged with codeMotivos.
     */
    private void refreshCurrentService() {
        try {
            BeanServicioEnCurso beanServicioEnCurso = getCurrentService();

            BeanEstadoServicio body = new BeanEstadoServicio();
            body.setIdServicio(beanServicioEnCurso.getIdServicio());
            body.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());

            String jsonCancel = BeanMapper.toJson(body);
            Log.i(tag, "subHttpMotivoCancelacionTipoReserva: " + jsonCancel);

            new CancelReasonTask(context, body, ActivityKind.SD_COMPACT_ACTIVITY, codeMotivos).execute(new Void[0]);

        } catch (Exception ex) {
            Log.e(tag, "subHttpMotivoCancelacionTipoReserva: ERROR " + ex.getMessage());
            ex.printStackTrace();
        }
    }


    static void handleIntent(ActServiceProgress activity, Intent intent) {
        activity.restartLauncher(intent);
    }

    /**
     * isDestinationSet is set before anything is built, so each activity instance attempts this
     * notification at most once.
     */
    private void showPushNotification(String titulo, String message) {
        if(!isDestinationSet){
            isDestinationSet = true;
            BeanNotificationOS beanNotificationOS = new BeanNotificationOS();
            beanNotificationOS.setTitle(titulo);
            beanNotificationOS.setBody(message);

            // Apps targeting Android 12 (S) must state mutability when creating a PendingIntent,
            // hence FLAG_IMMUTABLE there. With request code 0 and an empty Intent,
            // FLAG_UPDATE_CURRENT reuses any matching PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    new Intent(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

            // Muestra PUSH
            NotificationHelper.showPushNotification(beanNotificationOS, pendingIntent, this);
            Log.e(tag, "PUSHNOTIFI : " + BeanMapper.toJson(beanNotificationOS));
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed. A null getCelular() throws and is not caught here.
     */
    private void callDriver() {
        BeanServicioEnCurso beanServicioEnCurso = getCurrentService();
        Log.e(getClass().getSimpleName(), "LLAMANDO AL CONDUCTOR CON NUMERO:[" + beanServicioEnCurso.getCelular().trim() + "]");

        String llamada = "tel:" + beanServicioEnCurso.getCelular().trim();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(llamada));
        startActivity(intent);
    }

    static void refreshPanel(ActServiceProgress activity) {
        activity.openAddDestination();
    }

    /**
     * Keeps the text before the first hyphen. Example: "Main St 5 - Centre" gives "Main St 5".
     * With no hyphen the whole string comes back trimmed, and a leading hyphen gives "".
     */
    private String trimAddress(String site) {
        int index = site.indexOf("-");
        if (index != -1) {
            return site.substring(0, index).trim();
        } else {
            return site.trim();
        }
    }

    /**
     * An empty word lists all favourites; otherwise only matches are listed, and a null word
     * throws. The adapter is rebuilt on every call, and the list is hidden when nothing comes
     * back.
     */
    private void showFavorites(String word) {
        AppDao db = new AppDao(context);
        favorites = new ArrayList<>();

        if (word.isEmpty()) {
            favorites = db.getFavoritos();
        }
        else {
            favorites = db.searchFavoritosSafe(word);
        }

        if (favorites.size() > 0) {
            favoritesAdapter = new FavoritePlacesAdapter(favorites, this, this, true, true);
            favoritesAdapter.setListener(new SelectionListener() {
                @Override
                public void onItemSelected(Object obj) {
                    BeanFavorito currentBeanDestino = (BeanFavorito) obj;
                    Log.e(tag, "beanFavorito: " + BeanMapper.toJson(currentBeanDestino));
                    saveFavoriteOf(ActServiceProgress.this, currentBeanDestino);
                    getDestinationEdit(ActServiceProgress.this).setText(currentBeanDestino.getNombreOrigen());
                    setAddDestinationPending(ActServiceProgress.this, false);
                }
            });

            destinationListView.setAdapter(favoritesAdapter);
            destinationListView.setVisibility(View.VISIBLE);
        }
        else {
            destinationListView.setVisibility(View.GONE);
        }
    }

    static void applyText(ActServiceProgress activity, String text) {
        activity.searchDestinations(text);
    }

    /**
     * Appends to detallesServicio without clearing it; updateMultiDestination clears it first. For
     * n destinations this adds n + 1 rows: each stop's pickup address, then the last stop's
     * drop-off. With three stops the times are destinationAddress, leg 0 and leg 1, then leg 2 for
     * the final row.
     */
    private void buildRouteDetails(BeanStatusService statusService) {
        List<BeanDestinoServicio> list = statusService.getServicio().getBeanDestinoList();
        BeanTracking tracking = statusService.getTracking();
        int pos = 0;

        for (BeanDestinoServicio destinoServicio : list) {
            String tiempoEstimado;

            int intDestinoCurso = destinoServicio.getIdDestino();
            BeanDetalleServicioCurso detalle = new BeanDetalleServicioCurso();

            if (pos == 0) {
                //primer punto
                GeoPoint ubicacionOrigen = new GeoPoint(destinoServicio.getOrigenLat(), destinoServicio.getOrigenLong());
                // The first stop needs a tracking fix. A null tracking throws here, and nothing in
                // this method catches it.
                GeoPoint ubicacionUsuario = new GeoPoint(tracking.getLatitud(), tracking.getLongitud());
                LocationUtils.distanceKm(ubicacionUsuario, ubicacionOrigen);
                tiempoEstimado = destinationAddress;
                Log.i("PRIMER PUNTO", "PUNTO INICIAL" + BeanMapper.toJson(detalle));

            } else {
                int indice = pos - 1;

                BeanDestinoServicio beanPuntoInicial = list.get(indice);
                final GeoPoint ubicacionPuntoInicial = new GeoPoint(beanPuntoInicial.getOrigenLat(), beanPuntoInicial.getOrigenLong());
                GeoPoint ubicacionPuntoFinal = new GeoPoint(destinoServicio.getOrigenLat(), destinoServicio.getOrigenLong());
                //intermedios
                LocationUtils.distanceKm(ubicacionPuntoFinal, ubicacionPuntoInicial);
                tiempoEstimado = statusService.getRouteTiempoPoints(indice);
            }


            detalle.setIdPasajero(destinoServicio.getIdPasajero());
            detalle.setDireccion(destinoServicio.getDirOrigen());
            detalle.setNombrePasajero(destinoServicio.getPasajero());
            detalle.setNombreConductor(ApplicationClass.getApp().refreshClienteUsuario().getNombres());
            detalle.setTiempo(tiempoEstimado);
            detalle.setIdDestino(intDestinoCurso);
            detalle.setEstado(statusService.getServicio().getFlagEstado());
            detallesServicio.add(detalle);

            int primerIndice = pos + 1;
            if (primerIndice == list.size()) {
                GeoPoint ubicacionInicial = new GeoPoint(destinoServicio.getOrigenLat(), destinoServicio.getOrigenLong());
                GeoPoint ubicacionFinal = new GeoPoint(destinoServicio.getDestinoLat(), destinoServicio.getDestinoLong());
                LocationUtils.distanceKm(ubicacionInicial, ubicacionFinal);
                String tiempo = statusService.getRouteTiempoPoints(pos);

                BeanDetalleServicioCurso detalleFinal = new BeanDetalleServicioCurso();
                detalleFinal.setIdPasajero(destinoServicio.getIdPasajero());
                detalleFinal.setDireccion(destinoServicio.getDirDestino());
                detalleFinal.setNombrePasajero(destinoServicio.getPasajero());
                detalleFinal.setNombreConductor(ApplicationClass.getApp().refreshClienteUsuario().getNombres());
                detalleFinal.setTiempo(tiempo);
                detalleFinal.setIdDestino(intDestinoCurso);
                detalleFinal.setEstado(statusService.getServicio().getFlagEstado());

                Log.i("ULTIMO PUNTO", "PUNTO FINAL" + BeanMapper.toJson(detalleFinal));
                detallesServicio.add(detalleFinal);
            }


            pos++;
        }
    }

    /**
     * A null or empty placeList falls back to the recents. The adapter and its listener are
     * created once; later calls only swap the items.
     */
    private void showRecentPlaces(ArrayList<BeanPlaces> placeList) {
        ArrayList<BeanRecientes> recentList;
        RecentsDao recentsDao = new RecentsDao(context);
        recentList = recentsDao.getRecents(true);

        if (placeList == null || placeList.isEmpty()) {
            placeList = ApplicationClass.getApp().recentsToPlaces(recentList);
        }

        if (placeList.size() > 0) {
            if (directionsClient == null) {
                directionsClient = new PlacesAdapter2(placeList, this);
                directionsClient.setOnItemSelectedListener(new SelectionListener() {
                    @Override
                    public void onItemSelected(Object obj) {
                        BeanPlaces places = (BeanPlaces) obj;
                        Log.i(tag, "onItemSelected: " + BeanMapper.toJson(places));

                        applyPlacesOf(ActServiceProgress.this, places);

                        getDestinationEdit(ActServiceProgress.this).setText(places.getNombre());
                        setAddDestinationPending(ActServiceProgress.this, false);
                    }
                });
                extrasRecycler.setAdapter(directionsClient);
            } else {
                directionsClient.updateItems(placeList);
            }

            extrasRecycler.setVisibility(View.VISIBLE);
        }
        else {
            extrasRecycler.setVisibility(View.GONE);
        }
    }

    static void applyDriverText(ActServiceProgress activity, String text) {
        activity.searchPlaces(text);
    }

    /**
     * Unlike buildRouteDetails, this adds exactly one row per destination, each with its drop-off
     * address and the time of leg pos.
     */
    private void buildFinalDetails(BeanStatusService statusService) {
        List<BeanDestinoServicio> list = statusService.getServicio().getBeanDestinoList();
        int pos = 0;

        for (BeanDestinoServicio destinoServicio : list) {
            int intDestinoCurso = destinoServicio.getIdDestino();


            GeoPoint ubicacionInicial = new GeoPoint(destinoServicio.getOrigenLat(), destinoServicio.getOrigenLong());
            GeoPoint ubicacionFinal = new GeoPoint(destinoServicio.getDestinoLat(), destinoServicio.getDestinoLong());
            LocationUtils.distanceKm(ubicacionInicial, ubicacionFinal);
            String tiempo = statusService.getRouteTiempoPoints(pos);

            BeanDetalleServicioCurso detalle = new BeanDetalleServicioCurso();
            detalle.setIdPasajero(destinoServicio.getIdPasajero());
            detalle.setDireccion(destinoServicio.getDirDestino());
            detalle.setNombrePasajero(destinoServicio.getPasajero());
            detalle.setNombreConductor(ApplicationClass.getApp().refreshClienteUsuario().getNombres());
            detalle.setTiempo(tiempo);
            detalle.setIdDestino(intDestinoCurso);
            detalle.setEstado(statusService.getServicio().getFlagEstado());
            detallesServicio.add(detalle);

            pos++;

        }

    }

    /**
     * Every destination produces exactly one marker, so markers ends the same size as the list.
     */
    private void updateMultiDestination(BeanStatusService statusService) {
        Log.i(getClass().getSimpleName(), "ENTRO A MULTIDESTINO");
        List<BeanDestinoServicio> list = statusService.getServicio().getBeanDestinoList();
        Log.i(getClass().getSimpleName(), "lista de destino para multidestino" + BeanMapper.toJson(list));

        // Each old marker gets b() before the list is cleared; markers must already be non-null.
        if (!markers.isEmpty()) {
            for (com.google.android.gms.maps.model.Marker marker : markers) {
                marker.b();
            }
        }

        markers.clear();
        Log.i(getClass().getSimpleName(), "LIMPIO MARKERS");

        // With an empty list the old rows in detallesServicio stay, since neither builder adds
        // any.
        if (list.size() > 0) {
            detallesServicio.clear();
        }

        // Pool flag 3 picks the one-row-per-stop layout. Below, it also keeps the flag icon off
        // the last stop.
        if (getPoolFlag() == 3) {
            buildFinalDetails(statusService);
        }
        else {
            buildRouteDetails(statusService);
        }



        com.google.android.gms.maps.model.Marker markerCreado;
        int pos = 0;
        int colorPos = 1;
        for (BeanDestinoServicio destinoServicio : list) {

            int cantidadDetalle = pos + 1;
            int iDestinoPrincipal = statusService.getServicio().getIdDestino();
            int iDestinoCurso = destinoServicio.getIdDestino();

            LatLng latLng;
            String title;
            ColorStateList tintColor;
            boolean absoluto;

            GeoPoint ubicacionInicial = new GeoPoint(destinoServicio.getOrigenLat(), destinoServicio.getOrigenLong());
            GeoPoint ubicacionFinal = new GeoPoint(destinoServicio.getDestinoLat(), destinoServicio.getDestinoLong());
            LocationUtils.distanceKm(ubicacionInicial, ubicacionFinal);
            String tiempo = statusService.getRouteTiempoPoints(pos);
            // Stops at or after the current destination are tinted by position. The current one is
            // recorded in currentStopIndex, which otherwise keeps its earlier value.
            if (iDestinoCurso >= iDestinoPrincipal) {
                Log.e(tag, "texto.tiempoEstimado*****  " + tiempo);
                latLng = new LatLng(destinoServicio.getDestinoLat(), destinoServicio.getDestinoLong());

                if (iDestinoCurso == iDestinoPrincipal) {
                    currentStopIndex = pos;
                    title = destinoServicio.getDirDestino();
                    tintColor = markerTints.get(colorPos);
                    absoluto = false;
                    int flagEstado = statusService.getServicio().getFlagEstado();
                    markerCreado = createLabeledMarker(latLng, tiempo, title, tintColor, absoluto, flagEstado);
                    markers.add(markerCreado);

                }
                else if ((cantidadDetalle == list.size()) && (getPoolFlag() != 3)) {
                    markerCreado = createIconMarker(latLng, R.drawable.bandera_marker_agregar_destino, tiempo);
                    markers.add(markerCreado);
                }
                else {
                    title = destinoServicio.getDirDestino();
                    tintColor = markerTints.get(colorPos);
                    absoluto = false;
                    int flagEstado = statusService.getServicio().getFlagEstado();
                    markerCreado = createLabeledMarker(latLng, tiempo, title, tintColor, absoluto, flagEstado);
                    markers.add(markerCreado);
                }
            }
            else if ((statusService.getServicio().getFlagEstado() == 14) || (statusService.getServicio().getFlagEstado() == 6)) {
                latLng = new LatLng(destinoServicio.getDestinoLat(), destinoServicio.getDestinoLong());
                title = destinoServicio.getDirDestino();
                int flagEstado = statusService.getServicio().getFlagEstado();
                absoluto = true;
                tintColor = null;
                markerCreado = createLabeledMarker(latLng, tiempo, title, tintColor, absoluto, flagEstado);
                markers.add(markerCreado);
            }
            else {
                latLng = new LatLng(destinoServicio.getDestinoLat(), destinoServicio.getDestinoLong());
                title = destinoServicio.getDirDestino();
                tintColor = markerTints.get(colorPos);
                absoluto = false;
                int flagEstado = statusService.getServicio().getFlagEstado();
                markerCreado = createLabeledMarker(latLng, tiempo, title, tintColor, absoluto, flagEstado);
                markers.add(markerCreado);
            }


            // Advances for every destination, including the untinted ones, so each stop keeps the
            // tint tied to its position in the list.
            colorPos++;
            pos++;
        }
    }

    static void setMarkerVisible(ActServiceProgress activity, boolean visible) {
        activity.setLayoutVisible(visible);
    }

    /**
     * Rebuilds every route line from scratch, one per destination in list order. polylines ends
     * the same size as the destination list, and index pos picks the matching route overview.
     */
    private void drawRoutePolylines(BeanServicioEnCurso beanServicioEnCurso, BeanStatusService statusService) {
        List<BeanDestinoServicio> beanDestinoList = beanServicioEnCurso.getBeanDestinoList();

        if (!polylines.isEmpty()) {
            for(Polyline item: polylines) {
                item.a();
            }
        }
        polylines.clear();
        Log.i(getClass().getSimpleName(), "LIMPIO POLYLINE");

        int pos = 0;
        int color = 1;

        Polyline polyline;
        for (BeanDestinoServicio item : beanDestinoList) {
            int idDestinoCurso = beanServicioEnCurso.getIdDestino(),
                    beanDestinoServicio = item.getIdDestino(),
                    posFinal = pos + 1;
            String route;

            // Operators bind as A || B || (C && D && E). A leg gets the coloured line when its
            // stop comes after the current one, when it is the last leg, or when it is the current
            // stop while the status is neither 14 nor 6. Example: ids 1, 2, 3 with current 2 and
            // status 6 give grey, grey, coloured; with status 5 the middle leg becomes coloured.
            if (beanDestinoServicio > idDestinoCurso || posFinal == beanDestinoList.size() || idDestinoCurso <= beanDestinoServicio
                    && (statusService.getEstado() != 14 || idDestinoCurso != beanDestinoServicio)
                    && (statusService.getEstado() != 6 || idDestinoCurso != beanDestinoServicio)) {
                ensureOriginMarker(beanServicioEnCurso,false);
                route = statusService.getRouteOverviewDistance(BeanStatusService.DirectionOverview.MINOR, pos);
                // In this branch the int passed is the running counter starting at 1. The grey
                // branch passes the value returned by getColorCompat instead.
                polyline = createRoutePolyline(true, color, route);
                polylines.add(polyline);
            } else {
                ensureOriginMarker(beanServicioEnCurso,true);
                route = statusService.getRouteOverviewDistance(BeanStatusService.DirectionOverview.MINOR, pos);
                polyline = createRoutePolyline(false, getColorCompat(this, R.color.md_black_1000_25), route);
                polylines.add(polyline);
            }

            pos++;
            color++;
        }
    }

    static void refreshMapView(ActServiceProgress activity) {
        activity.showDestinationsSheet();
    }

}
