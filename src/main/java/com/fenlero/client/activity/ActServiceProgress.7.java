package com.fenlero.client.activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;

import adapter.OptionAdapter;

import app.base.BaseActivity;

import app.config.AppHelper;
import app.config.GeoPoint;
import common.LocationUtils;
import app.config.RemoteConfig;

import data.LocationProvider;
import app.model.PrefsUtils;

import app.dialog.BottomSheetAlert;

import inject.BindView;

import listener.ServiceUpdateListener;
import listener.StatusListener;

import mapmodel.MapMarker;
import mapmodel.MapPolyline;

import maps.LocationHelper;
import maps.MapController;
import maps.MapReadyListener;

import mapstyle.MapStyleUtils;

import network.ConnectivityReceiver;
import app.taxi.map.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.SDFloatingActionButton;
import pe.com.renlerel.bean.BeanDestinoServicio;
import pe.com.renlerel.bean.BeanDetalleServicioCurso;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanPlaces;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanStatusService;
import pe.com.renlerel.bean.BeanTracking;
import pe.com.renlerel.bean.direction.DirectionRequest;
import pe.com.renlerel.bean.direction.DirectionResult;
import pe.com.renlerel.bean.push.BeanGuardarcomprobante;
import pe.com.renlerel.http.DirectionCallback;
import pe.com.renlerel.http.DirectionsTask;

import tracking.TrackingManager;

/**
 * Screen for a service in progress. It shows map markers and routes, driver contact and share
 * buttons, the panic button, a detail bottom sheet and the receipt preference.
 */
public class ActServiceProgress extends BaseActivity implements View.OnClickListener, DirectionCallback,
        ServiceUpdateListener, StatusListener, MapReadyListener, OptionAdapter.OnOptionSelectedListener,
        ConnectivityReceiver.Listener {

    /**
     * Preference key for the JSON copy of the service, saved the first time this screen opens.
     */
    private static final String PREF_KEY_ORIGINAL = "ServicioCursoOriginal";

    /**
     * Integers colors for polylines
     */
    static ArrayList<Integer> colorInts = new ArrayList<>();
    /**
     * Color state per module that renders a marker in the modules map
     */
    static ArrayList<ColorStateList> markerTints = new ArrayList<>();

    @BindView(R.id.serv_c_txv_rating)
    TextView ratingText;
    private BeanStatusService serviceStatus;
    @BindView(R.id.serv_c_txv_vehiculo)
    TextView vehicleText;
    private View viewServiceInitial;
    private RecyclerView additionalServicesList;
    @BindView(R.id.aspd_viewSheetDetalle)
    MaterialCardView detailSheetCard;
    @BindView(R.id.aspdf_txvmaletas)
    TextView luggageText;
    @BindView(R.id.aspdf_txvVehiculoModelo)
    TextView txvVehicleModel2;
    private int lastStatusCode;
    @BindView(R.id.aspdf_viewBack)
    View backView;
    @BindView(R.id.aspdf_viewDetalle)
    View detailView;
    @BindView(R.id.serv_curso_btn_cancel)
    View btnCancel;
    @BindView(R.id.aspdf_viewDetalleFull)
    View detailFullView;
    private TrackingManager trackingManager;
    @BindView(R.id.serv_curso_btn_seguridad_icon)
    SDFloatingActionButton btnSecurity;
    @BindView(R.id.serv_c_eliminar_servicio)
    View cancelServiceView;
    private BottomSheetAlert alertDialog;
    @BindView(R.id.btn_ubicar_conductor)
    View btnLocateDriver;
    @BindView(R.id.viewSheetOpen)
    View sheetOpenView;
    private BottomSheetAlert dialogDriver;
    @BindView(R.id.serv_curso_imb_share_inicio)
    View btnShareStart;
    private BottomSheetAlert confirmDialog;
    @BindView(R.id.serv_curso_imb_share2)
    View btnShare2;
    @BindView(R.id.serv_c_imb_mensaje_inicio)
    View btnMessageStart;
    private BottomSheetBehavior sheetBehavior;
    @BindView(R.id.serv_c_imb_llamada)
    View btnCall;
    @BindView(R.id.serv_c_imb_llamada_inicio)
    View btnCallStart;
    private View alertAcceptButton;
    @BindView(R.id.serv_c_imb_llamada2_inicio)
    View btnCall2Start;
    @BindView(R.id.serv_c_imb_compartir_inicio)
    View btnShareStartAlt;
    public String displayText;
    @BindView(R.id.aspdf_viewCabinaAislada)
    View isolatedCabinView;
    private View btnCancelAlt;
    public int displayColor;
    private double currentLatitude;
    @BindView(R.id.serv_c_imb_mensaje)
    View btnMessage;
    @BindView(R.id.serv_c_imb_llamada2_curso)
    View btnCall2Trip;
    private BottomSheetDialog addDestinoDialog;
    private AlertDialog alertDialog2;
    @BindView(R.id.serv_c_dialog_agregar_destino)
    View addDestinationView;
    @BindView(R.id.serv_c_imb_add_destino)
    Button addDestinationButton;
    private BeanPunto originPoint;
    private TextView destinationCountText;
    private MapController mapController;
    private MapMarker driverMarker;
    private MapMarker destinationMarker;
    private RecyclerView destinationListView;
    private MapMarker endPointMarker;
    private RecyclerView extrasRecycler;
    private MapMarker etaMarker;
    private int calificableState;
    private BottomSheetDialog cancelDialogSheet;
    private boolean destinoChanged;
    private int driverTickLimit;
    private int empalmeTickLimit;
    private int connectionType;
    private long lastUpdateTime;
    private Timer pollTimer;
    private boolean isLocked;
    private int driverTickCount;
    private int empalmeTickCount;
    private List<BeanDetalleServicioCurso> detallesServicio;
    private BeanStatusService lastStatus;
    private boolean addDestinationPending;
    private MapPolyline routePolyline;
    private String destinationAddress;
    private double distanceKm;
    private List<MapPolyline> polylines;
    private MapPolyline activePolyline;
    private MapPolyline empalmePolyline;
    private int retryCount;
    private boolean isBlocking;
    /**
     * Receipt choice passed to sendReceipt: 0 for none, 1 for invoice, 2 for default receipt.
     */
    int contadorEspera;

    /**
     * Created once; a later change to getServicioXTerminar does not move this marker.
     */
    private void ensureEndMarker(BeanServicioEnCurso service, boolean showLabel) {
        if (endPointMarker == null) {
            endPointMarker = createDestinationMarker(new LatLng(service.getServicioXTerminar().getLatitud(),
                    service.getServicioXTerminar().getLongitud()), showLabel);
        }
    }

    /**
     * Static forwarders like this one let outside callers reach the instance methods.
     */
    static void refreshServiceStateOf(ActServiceProgress act) {
        act.refreshServiceState();
    }

    private void showTrustedContactsAlert() {
        showAlert(getText(R.string.mp_alerta_mensaje).toString()
                + " Además, también se envió un mensaje informando a sus contactos de confianza.");
    }

    /**
     * Builds the origin marker into driverMarker only when that field is null; removeOriginMarker
     * clears it so the next call rebuilds it. For collective services, pool flag 3 gets a plain
     * icon and every other flag gets the first tint, so markerTints must be non-empty then.
     */
    private void ensureOriginMarker(BeanServicioEnCurso service, boolean showLabel) {

        if (driverMarker == null) {

            final LatLng coorOrigin = new LatLng(service.getOrigenLatitud(), service.getOrigenLongitud());
            MapMarker marker;
            ColorStateList app1;
            if (isLocked) {
                Log.i("ENTRE ACÁ", " CAMBIARÉ DE COLOR");

                if (getPoolFlag() == 3) {

                    marker = createIconMarker(coorOrigin,
                            R.drawable.vector_ic_marker_origen_1, "");
                }
                else {
                    app1 = markerTints.get(0);
                    marker = createLabeledMarker(coorOrigin, "", service.getDirOrigen(), app1, showLabel, service.getFlagEstado());
                }


            }
            else
            {
                marker = createLabeledMarker(coorOrigin, "", service.getDirOrigen(), null, showLabel,
                        service.getFlagEstado());

            }
            driverMarker = marker;

        }
    }

    static void reloadServiceOf(ActServiceProgress act) {
        act.reloadService();
    }

    /**
     * The map link uses the last known location. Any exception while reading it, such as having no
     * fix yet, falls back to a fixed text. The body holds the message, service id, link and user
     * name, each separated by a blank line.
     */
    private void sendEmergencySms(String phoneNumber, String message) {
        BeanServicioEnCurso service = getCurrentService();
        SmsManager smsManager = SmsManager.getDefault();
        StringBuilder builder = new StringBuilder();
        String locationText;
        try {
            String latitude = String.valueOf(LocationProvider.getLastLocation().getLatitude());
            String longitude = String.valueOf(LocationProvider.getLastLocation().getLongitude());
            locationText = "https://www.google.com/maps/search/?api=1&query=".concat(latitude).concat(",").concat(longitude);
        } catch (Exception e) {
            e.printStackTrace();
            locationText = "Ubicacion no disponible";
        }
        smsManager.sendTextMessage(phoneNumber, null,
                builder.append(message).append("\n").append("\n").append("Servicio : ").append(service.getIdServicio())
                .append("\n").append("\n").append(locationText).append("\n").append("\n").append("Usuario : ").append("\n")
                .append(ApplicationClass.getApp().refreshClienteUsuario().getNombreCompleto()).toString(), null, null);
    }

    /**
     * Created once; later calls keep the first label. The label sums the remaining
     * driver-to-dropoff distance and the dropoff-to-origin distance. Example: 2.0 km plus 3.5 km
     * passes 5.5 to formatTime, suffixed with " min". The marker sits at the origin, not at the
     * driver.
     */
    private void ensureEtaMarker(BeanServicioEnCurso service, boolean showLabel, BeanTracking trk) {


        if (etaMarker == null) {

                GeoPoint coorOrigin = new GeoPoint(service.getOrigenLatitud(), service.getOrigenLongitud());
                GeoPoint dropoff = new GeoPoint(service.getServicioXTerminar().getLatitud(),
                        service.getServicioXTerminar().getLongitud());
                double distanceRemaining = LocationUtils.distanceKm(
                        new GeoPoint(trk.getLatitud(), trk.getLongitud()), dropoff);
                double totalKm = distanceRemaining +
                        LocationUtils.distanceKm(dropoff, coorOrigin);

                String formattedEta = MapStyleUtils.formatTime(totalKm, 0) + " min";
                etaMarker = createLabeledMarker(
                        new LatLng(service.getOrigenLatitud(), service.getOrigenLongitud()),
                        formattedEta, service.getDirOrigen(), null, showLabel,
                        service.getFlagEstado());

        }
    }

    static void updateProgressOf(ActServiceProgress act, int value) {
        act.updateProgress(value);
    }

    private void removeOriginMarker() {
        MapMarker marker = this.driverMarker;
        if (marker != null) {
            marker.remove();
            // Nulling the field lets ensureOriginMarker create a fresh marker.
            this.driverMarker = null;
        }
    }

    static void refreshCurrentServiceOf(ActServiceProgress act) {
        act.refreshCurrentService();
    }

    /**
     * Throttled: a request goes out only once driverTickCount has reached driverTickLimit, and the
     * counter then resets. With a limit of 3, calls at counts 0, 1 and 2 only increment, so one
     * call in four sends. A limit of 0 or less sends on every call.
     */
    private void requestRouteToOrigin(LatLng coorOrigin, LatLng coorDriver) {
        int tick = driverTickCount;
        if (tick >= driverTickLimit) {
            driverTickCount = 0;
            Log.i(getClass().getSimpleName(),
                    "coorOrigin -> " + coorOrigin.latitude + "," + coorOrigin.longitude + "   coorDriver -> " + coorDriver.latitude + "," + coorDriver.longitude);
            DirectionRequest request = new DirectionRequest();
            request.latitudOrigen = coorDriver.latitude;
            request.longitudOrigen = coorDriver.longitude;
            request.latitudDestino = coorOrigin.latitude;
            request.longitudDestino = coorOrigin.longitude;
            new DirectionsTask(this, request, this).execute("");
        } else {
            tick++;
            driverTickCount = tick;
        }
    }

    static void showAlertOf(ActServiceProgress act, String message) {
        act.showAlert(message);
    }

    private void setStyledStatusText(final TextView textView, final String status, final String street, final int roadNumber) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SpannableStringBuilder tbValue;
                String infLabel = "<b>" + resolveText(ActServiceProgress.this, getDriverFrom(ActServiceProgress.this).getNombre(), "") + "</b>";

                if (street.equals("tu")) {
                    tbValue = new SpannableStringBuilder(infLabel + " " + getLastSearchText(ActServiceProgress.this));
                } else if (street.equals("")) {
                    tbValue = new SpannableStringBuilder(infLabel + " " + status);
                } else {

                    tbValue = new SpannableStringBuilder(infLabel + " " + status + " " + street);
                    // The street span starts after the label, the status and two spaces. Example:
                    // a 10-char label and a 7-char status put the street at index 19. The offsets
                    // count the raw <b> tags, because the span is set before HTML parsing. A
                    // roadNumber of 0 means blue; any other value is used as the color int itself.
                    tbValue.setSpan(new ForegroundColorSpan(roadNumber == 0 ? Color.BLUE : roadNumber), infLabel.length() + status.length() + 2, infLabel.length() + status.length() + 2 + street.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                tbValue.setSpan(new StyleSpan(Typeface.NORMAL), 0, infLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Spannable texto = (Spannable) Html.fromHtml(String.valueOf(tbValue));
                textView.setText(texto);
            }
        });

    }

    /**
     * Throttled like requestRouteToOrigin, but with its own counter and empalmeTickLimit. Results
     * come back with type 1 and are drawn as activePolyline.
     */
    private void requestEmpalmeRoute(LatLng coorEmpalme, LatLng coorDriver) {
        int tick = empalmeTickCount;
        if (tick >= empalmeTickLimit) {
            empalmeTickCount = 0;
            Log.i(getClass().getSimpleName(),
                    "coorEmpalme -> " + coorEmpalme.latitude + "," + coorEmpalme.longitude + "   coorDriver -> " + coorDriver.latitude + "," + coorDriver.longitude);
            DirectionRequest request = new DirectionRequest();
            request.latitudOrigen = coorDriver.latitude;
            request.longitudOrigen = coorDriver.longitude;
            request.latitudDestino = coorEmpalme.latitude;
            request.longitudDestino = coorEmpalme.longitude;
            new DirectionsTask(this, request, this, 1).execute("");
        } else {
            empalmeTickCount = tick + 1;
        }
    }

    static void saveFavoriteOf(ActServiceProgress act, BeanFavorito favorito) {
        act.saveFavorite(favorito);
    }

    /**
     * isBlocking is set even when the dialog is already showing; other sheets are hidden only
     * before a fresh show.
     */
    private void showWarningDialog() {
        isBlocking = true;

        if (!alertDialog.isShowing()) {
            hideOtherSheets();
            alertDialog.show();
        }
    }

    /**
     * Shares driverTickCount with requestRouteToOrigin but uses a fixed threshold of 1, so every
     * second call sends. Calls to either method advance the same counter. Results come back with
     * type 2.
     */
    private void requestRouteToDestination(LatLng coorOrigin, LatLng coorDriver) {

        int tick = driverTickCount;
        if (tick >= 1) {

            driverTickCount = 0;
            Log.i(getClass().getSimpleName(), "coorOrigin -> " + coorOrigin.latitude + "," + coorOrigin.longitude + "   coorDriver -> " + coorDriver.latitude + "," + coorDriver.longitude);
            DirectionRequest request = new DirectionRequest();
            request.latitudOrigen = coorDriver.latitude;
            request.longitudOrigen = coorDriver.longitude;
            request.latitudDestino = coorOrigin.latitude;
            request.longitudDestino = coorOrigin.longitude;
            new DirectionsTask(this, request, this, 2).execute("");

        } else {
            driverTickCount = tick + 1;
        }
    }

    static void applyPlacesOf(ActServiceProgress act, BeanPlaces places) {
        act.applyPlaces(places);
    }

    /**
     * The label count is one more than the destination list size, so an empty list shows 1.
     */
    private void showDestinationsSheet() {

        addDestinoDialog.show();
        destinationCountText.setText(formatStopsLabel(serviceStatus.getServicio().getBeanDestinoList().size() + 1));
    }

    /**
     * Only stores the flag through AppHelper.setRateDriveRated; nothing is started or stopped
     * here.
     */
    private void toggleLocationUpdates(boolean isLive) {
        AppHelper.setRateDriveRated(this, isLive);
    }

    static boolean isSheetExpandedOf(ActServiceProgress act) {
        return act.isSheetExpanded();
    }

    /**
     * Same pattern as showWarningDialog: isBlocking is set even when the sheet is already up.
     */
    private void showCancelSheet() {
        isBlocking = true;

        if (!cancelDialogSheet.isShowing()) {
            hideOtherSheets();
            cancelDialogSheet.show();
        }
    }

    private void showInfoDialog() {

        if (!dialogDriver.isShowing())
            dialogDriver.show();
    }

    /**
     * True when any destination id is lower than the current one. An empty list gives false.
     */
    private boolean hasPreviousDestination(BeanServicioEnCurso currentService) {
        for (BeanDestinoServicio destino : currentService.getBeanDestinoList()) {
            if (destino.getIdDestino() < currentService
                    .getIdDestino())
                return true;
        }
        return false;
    }

    @Override
    public void onDirectionResult(DirectionResult directionResult, int type) {


        Log.i(getClass().getSimpleName(), "onCompleteRequestDirectionPoints: result [" + directionResult+ "]");

        if (directionResult != null) {
            switch (type) {
                case 0:
                    String output = directionResult.getRouteOverviewDistance(DirectionResult.DirectionOverview.MINOR);
                    Log.i(getClass().getSimpleName(), "pool:[" + output + "]");
                    if (routePolyline != null)
                        routePolyline.remove();
                    routePolyline = MapStyleUtils.drawPolyline(this, mapController, routePolyline, output, getDriverIndex(), false);
                    // Only type 0 updates the stored route points and distance. Double.parseDouble
                    // throws on a null or non-numeric km string.
                    this.destinationAddress = directionResult.getRouteTiempoPoints();
                    distanceKm = Double.parseDouble(directionResult.getRouteKm());

                    break;
                case 1:
                    // Empalme
                    String output1 = directionResult.getRouteOverviewDistance(DirectionResult.DirectionOverview.MINOR);
                    Log.i(getClass().getSimpleName(), "pool:[" + output1 + "]");
                    if (activePolyline != null)
                        activePolyline.remove();
                    activePolyline = MapStyleUtils.drawPolyline(this, mapController, activePolyline, output1, getEmpalmeRouteIndex(), false);
                    break;

                case 2:
                    String output2 = directionResult.getRouteOverviewDistance(DirectionResult.DirectionOverview.MINOR);
                    Log.i(getClass().getSimpleName(), "pool:[" + output2 + "]");
                    if (empalmePolyline != null)
                        empalmePolyline.remove();
                    empalmePolyline = MapStyleUtils.drawPolyline(this, mapController, empalmePolyline, output2, getDriverIndex(), false);
                    break;

            }
        }

    }

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_service_progress);

        showConnectionDialog();

        // The offline popup is toggled only when the remote flag is on. alertDialog2 must already
        // exist at this point.
        if (RemoteConfig.isInternetConnectionPopupEnabled(context)) {
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(ActServiceProgress.this);

            if (!isNetworkAvailable) {
                alertDialog2.show();
            } else {
                alertDialog2.dismiss();
            }
        }

        LocationHelper.start(context);
        checkPendingDestinationPref();
        mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
        mapFragment.getMapAsync(this);

        // The remote interval is in seconds and paddingMapa holds milliseconds, so 5 becomes 5000.
        paddingMapa = RemoteConfig.getGpsIntervalClient(context) * 1000;

        cancelServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves for ActServiceBeforeCreate and finishes this screen, so back does not
                // return here.
                Intent intent  = new Intent(getApplicationContext(), ActServiceBeforeCreate.class);
                startActivity(intent);
                finish();
            }
        });
        if (RemoteConfig.isHideServiceInProgressMenu(this))
            cancelServiceView.setVisibility(View.GONE);


        btnLocateDriver.setVisibility(View.GONE);
        btnLocateDriver.setOnClickListener(this);

        btnCall.setOnClickListener(this);
        btnCall2Start.setOnClickListener(this);
        btnCallStart.setOnClickListener(this);
        btnCall2Trip.setOnClickListener(this);
        btnMessage.setOnClickListener(this);
        btnMessage2Start.setOnClickListener(this);
        addDestinationButton.setOnClickListener(this);
        btnMessageStart.setOnClickListener(this);
        btnMessage2Trip.setOnClickListener(this);
        btnShareStart.setOnClickListener(this);
        backView.setOnClickListener(this);
        btnShare2.setOnClickListener(this);
        btnShareStartAlt.setOnClickListener(this);
        btnShareTrip.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSecurity.setOnClickListener(this);
        sheetOpenView.setOnClickListener(this);



        final int panicTime = RemoteConfig.getPanicButtonTime(this);
        // Panic needs a hold. ACTION_DOWN schedules the poll runnable after panicTime seconds (3
        // gives 3000 ms), and any move or lift before then cancels it. Returning false leaves the
        // touch for other handlers.
        layoutPanic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    getHandlerOf(ActServiceProgress.this).postDelayed(getPollRunnable(ActServiceProgress.this), panicTime * 1000);
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                    getHandlerOf(ActServiceProgress.this).removeCallbacks(getPollRunnable(ActServiceProgress.this));
                }
                return false;
            }
        });
        txvTripTime.setText(panicTime + " SEG");

        sheetBehavior = BottomSheetBehavior.from(detailSheetCard);
        sheetBehavior.J0(new BottomSheetBehavior.BottomSheetCallback() {


            @Override
            public void onSlide(View bottomSheet, float slideOffset) {


                // slideOffset runs from 0 when collapsed to 1 when expanded. At 0.25 the summary
                // alpha is 0.75, the elevation is 7.5 and the full-detail views reach alpha 0.5.
                // Those views are fully opaque from 0.5 upward.
                ActServiceProgress.this.detailView.setAlpha(1 - slideOffset);
                detailSheetCard.setCardElevation((1 - slideOffset) *  (10f)) ;
                sheetOpenView.setAlpha(slideOffset *2);
                detailFullView.setAlpha((slideOffset * 2));

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    setLightStatusBar(true);
                }

                // Only the collapsed state hides the full-detail views; dragging, settling and
                // expanded all show them.
                if(newState == BottomSheetBehavior.STATE_COLLAPSED){

                    setLightStatusBar(true);
                    sheetOpenView.setVisibility(View.GONE);
                    detailFullView.setVisibility(View.GONE);
                }else{

                    sheetOpenView.setVisibility(View.VISIBLE);
                    detailFullView.setVisibility(View.VISIBLE);
                }
            }
        });




        setupDestinationList();
        showSecurityOptions();
        mostrarCancelacionNoPermitida();
        setupActionButtons();
        setupBottomSheet();
        setupEmergencyButton();
        setupShareButtons();
        setupTimerLabels();

        if (RemoteConfig.isHideServiceFareInProgress(context))
            amountLayout.setVisibility(View.GONE);



        BeanServicioEnCurso serv = getCurrentService();
        int status = serv.getFlagEstado();
        // The first state is drawn from the cached service before refreshCurrentService and
        // polling start.
        applyServiceState(serv, status, null);

        // The JSON snapshot of the service is written only when none exists yet, so later openings
        // keep the first one.
        String originalService = PrefsUtils.getPreference(context, PREF_KEY_ORIGINAL);

        if (originalService == null || originalService.equals("")) {
            String jsonOriginal = BeanMapper.toJson(getCurrentService());

            PrefsUtils.setPreference(context, PREF_KEY_ORIGINAL, jsonOriginal);
            Log.i(getClass().getSimpleName(), "ORIGIN" + jsonOriginal);
        }


        refreshCurrentService();
        loadRucPreference();
        startPolling();



        String checkBox = PrefsUtils.getPreference(context, "PREF_BOLETAPREDETERMINADA");
        String textInvoice = getString(R.string.stringrucpredeterminadov2);
        final String textBox = getString(R.string.stringboletapredeterminadov2);
        Spanned result1 = HtmlCompat.fromHtml(textInvoice, 0);
        Spanned result2 = HtmlCompat.fromHtml(textBox, 0);


        if (!RemoteConfig.isReceiptInfoBannerShown(context)){

            cardBoleta.setVisibility(View.GONE);
        }

        // Payment types 1 and 6 hide the receipt banner whatever the remote flag says.
        if( serv.getIdTipoPago() == 1 || serv.getIdTipoPago() == 6) {
            cardBoleta.setVisibility(View.GONE);
        }


        // contadorEspera records the receipt choice sent below. It is 1 when invoice is non-null,
        // 2 when the default-receipt preference is "si", and 0 otherwise. Invoice wins when both
        // are set.
        if (invoice != null) {
            // AQUi SELECCIONO FACTURA
            contadorEspera = 1;
            txvReceiptOrInvoice.setText(result1);
        }
        else if ("si".equals(checkBox)) {
            //AQUI SELECCION BOLETA
            contadorEspera = 2;
            txvReceiptOrInvoice.setText(result2);
        }
        else
            //AQUi NO SELECCIAON NADA
            contadorEspera = 0;



            // Despite the indentation, only the assignment above belongs to the else. Building and
            // sending this model runs in all three cases.
            BeanGuardarcomprobante model = new BeanGuardarcomprobante();
            model.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            model.setIsConfiguracionPredeterminada(contadorEspera);


            Log.i("GUARDARCOMPROBANTE", BeanMapper.toJson(model));
            sendReceipt(model);


            // The tint and color lists are filled only for collective services; ensureOriginMarker
            // reads markerTints only in that case.
            isLocked = isCollectiveService();
            Log.i(getClass().getSimpleName(),"ES COLECTIVO O NO ::::::"+isLocked);

            if(isLocked){
                loadColorStateLists();
                loadColorIds();
            }




        }
}
