package com.fenlero.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import listeners.SelectionListener;
import listeners.StatusListener;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.dialog.BottomSheetAlert;

import app.base.BaseActivity;
import app.config.RemoteConfig;
import app.model.NumberUtils;
import app.model.PrefsUtils;
import app.push.NotificationHelper;
import app.ride.CourtesyTimerTask;
import app.ride.LastDriverPositionTask;
import network.ConnectivityReceiver;
import geo.MapUtils;
import si.AppDao;
import inject.BindView;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.SDFloatingActionButton;
import pe.com.renlerel.bean.BeanDestinoServicio;
import pe.com.renlerel.bean.BeanDetalleServicioCurso;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanGuardarFactura;
import pe.com.renlerel.bean.BeanMotivoCancelacion;
import pe.com.renlerel.bean.BeanPlaces;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanStatusService;
import pe.com.renlerel.http.DirectionCallback;

public class ActServiceProgress extends BaseActivity implements
        View.OnClickListener,
        DirectionCallback,
        SelectionListener,
        StatusListener,
        OnMapReadyCallback,
        CourtesyTimerTask.TimeListener,
        ConnectivityReceiver.ConnectionListener {

    @BindView(R.id.serv_curso_space)
    Space courseSpace;

    @BindView(R.id.serv_c_txv_nombre)
    TextView driverNameText;

    @BindView(R.id.serv_c_txv_distancia)
    TextView distanciaText;

    @BindView(R.id.serv_c_txv_placa)
    TextView placaText;

    @BindView(R.id.btn_ubicar_conductor)
    View btnLocateDriver;

    @BindView(R.id.serv_curso_btn_seguridad_icon)
    SDFloatingActionButton btnSecurity;

    @BindView(R.id.aspdf_viewBack)
    View backView;

    @BindView(R.id.viewSheetOpen)
    View sheetOpenView;

    @BindView(R.id.serv_c_ly_monto)
    LinearLayout amountLayout;

    @BindView(R.id.serv_curso_btn_cancel)
    View btnCancel;

    @BindView(R.id.serv_curso_imb_share_inicio)
    View btnShareStart;

    @BindView(R.id.serv_curso_imb_share2)
    View btnShare2;

    @BindView(R.id.serv_c_imb_mensaje_inicio)
    View btnMessageStart;

    @BindView(R.id.serv_c_imb_llamada)
    View btnCall;

    @BindView(R.id.serv_c_imb_llamada_inicio)
    View btnCallStart;

    @BindView(R.id.serv_c_imb_mensaje)
    View btnMessage;

    @BindView(R.id.serv_c_dialog_agregar_destino)
    View addDestinationDialogView;

    @BindView(R.id.item_agregar_destino_btn_cerrar)
    View btnCloseAddDestination;

    @BindView(R.id.item_agregar_destino_txv_subtitle)
    TextView addDestinationSubtitle;

    @BindView(R.id.serv_c_imb_add_destino)
    Button addDestinationButton;

    @Override
    protected void onPollTick() {
        try {
            // The remote flag is read again on every tick, so a config change takes effect on the
            // next poll without reopening the screen.
            isExpanded = !RemoteConfig.isMapServiceConsumptionEnabled(this);
            BeanServicioEnCurso service = getCurrentService();
            // If there is no current service, the exception is logged and this tick is skipped.
            // Polling itself continues.
            new LastDriverPositionTask(context,service.getIdServicio(),isExpanded,this).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subUpdatePosConductor>: " + e.getMessage());
        }
    }

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            reloadService(ActServiceProgress.this);
        }
    };

    @Override
    public void onStatusUpdated(BeanStatusService service) {
        // Status updates may arrive off the main thread, and processUltimaPosicion writes to
        // views, so it is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processUltimaPosicion(service);
            }
        });
    }

    private List<Marker> markers = new ArrayList<>();
    private Polyline activePolyline = null;
    private double distanceKm = 0;
    private String lastSearchText;

    static ArrayList<Integer> colorInts = new ArrayList<>();
    static ArrayList<ColorStateList> markerTints = new ArrayList<>();
    private Marker originMarker;
    private Marker driverMarker2;

    private boolean addDestinationPending = true;

    private int contadorActualizaciones = 0;
    private int lastStatusCode2 = 1;

    private boolean isLocked = false;

    private int collectiveModeId = 4;
    private boolean collectiveTrip = false;

    private int statusOkCode = 1;

    private int reasonsCode = 3;

    private boolean isTimerRunning = false;

    private int driverTickCount = 10;
    private int empalmeTickCount = 10;

    private List<BeanDetalleServicioCurso> detallesServicio = new ArrayList<>();

    private Handler mainHandler = new Handler();
    private boolean isExpanded;
    private int pollInterval = 4000;

    private Boolean cachedFlag = Boolean.FALSE;

    private BeanStatusService lastStatus = null;
    private boolean destinoChanged = false;

    private Polyline routePolyline = null;
    private String destinationAddress = "";

    private List<Polyline> polylines = new ArrayList<>();
    private int empalmeTickLimit = 1;

    private int retryCount = 0;
    private int lastStatusCode = 0;
    private int pendingCount = 0;

    private boolean invoiceVisible = false;
    private boolean isBlocking = false;

    int contadorEspera = 0;
    private boolean destinationAdded = true;
    private boolean firstLoad = true;

    private int currentTypeCode = 0;

    private BeanStatusService statusService;
    private Timer timer = new Timer();
    private final Handler uiHandler = new Handler();

    /**
     * Returns "tu" when the service's destination belongs to the signed-in client, otherwise that
     * passenger's name. It returns "" when the list is null or no destination id matches. If ids
     * repeat, the last match wins.
     */
    public String getDestinoPasajero(BeanServicioEnCurso servicio)
    {
        int ids = servicio.getIdDestino();

        int idusr = new AppDao(context).getCliente().getIdCliente();
        String d = "";

        List<BeanDestinoServicio> lista = servicio.getBeanDestinoList();
        if(lista != null)
        {
            for (BeanDestinoServicio item : servicio.getBeanDestinoList()) {
                if (ids == item.getIdDestino())
                    d = (idusr == item.getIdPasajero()) ? "tu" : item.getPasajero();
            }
        }

        return d;
    }

    public void animateCamera(CameraPosition cameraPosition) {
        mapController.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 300, null);
        // Ticks are ignored. Eight seconds after the 300 ms camera move starts, the invoice flag
        // is set back to false. Each call starts its own timer.
        new CountDownTimer(8000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                setInvoiceFlag(ActServiceProgress.this,false);
            }
        }.start();
    }

    private GoogleMap mapController;
    private SupportMapFragment mapFragment;

    public void cancelTracking() {
        if (this.routePolyline != null)
            this.routePolyline.a();
    }

    private Polyline empalmePolyline = null;
    private Marker etaMarker;
    private Marker destinationMarker;

    public void cancelAllTasks() {
        // Markers are removed and nulled so the next update creates them again.
        if (this.etaMarker != null) {
            this.etaMarker.b();
            this.etaMarker = null;
        }
        if (this.activePolyline != null) {
            activePolyline.a();
        }
        if (this.empalmePolyline != null) {
            empalmePolyline.a();
        }
        if(this.destinationMarker != null)
        {
            this.destinationMarker.b();
            this.destinationMarker = null;
        }
    }

    private boolean isDestinationSet = false;

    private int estadoServicio;
    private int calificableState;

    /**
     * markerTints is static, so every call appends to the list left by earlier calls and
     * instances. Entry order is colour 1, colour 2, colour 3 only when there are more than three
     * destinations, then colour 4 three times. With three destinations one call adds 5 entries;
     * with four it adds 6.
     */
    public void loadColorStateLists(){
        markerTints.add(getResources().getColorStateList(R.color.coloColectivo1));
        markerTints.add(getResources().getColorStateList(R.color.coloColectivo2));

        // A null destination list throws here.
        if(getCurrentService().getBeanDestinoList().size() > 3)
            markerTints.add(getResources().getColorStateList(R.color.coloColectivo3));

        markerTints.add(getResources().getColorStateList(R.color.coloColectivo4));
        markerTints.add(getResources().getColorStateList(R.color.coloColectivo4));
        markerTints.add(getResources().getColorStateList(R.color.coloColectivo4));
    }

    /**
     * This must keep the same condition and order as loadColorStateLists so both static lists line
     * up index by index. It also appends on every call: with four destinations one call adds 6
     * ints.
     */
    public void loadColorIds(){
        colorInts.add(getColorCompat(this,R.color.coloColectivo1));
        colorInts.add(getColorCompat(this,R.color.coloColectivo2));

        if(getCurrentService().getBeanDestinoList().size() > 3)
            colorInts.add(getColorCompat(this,R.color.coloColectivo3));

        colorInts.add(getColorCompat(this,R.color.coloColectivo4));
        colorInts.add(getColorCompat(this,R.color.coloColectivo4));
        colorInts.add(getColorCompat(this,R.color.coloColectivo4));
    }

    private boolean cancelAllowed = true;

    @Override
    public void onItemSelected(Object data) {
        addressRecycler.getAdapter().notifyDataSetChanged();
        cancelReason = (BeanMotivoCancelacion) data;
        // The description is lowercased, so "Otro", "OTRO MOTIVO" and similar match. Those two
        // open the free-text field and an explicit cancel button. Any other reason cancels
        // straight away. A null description throws here.
        String attribute = cancelReason.getDescripcion().toLowerCase();
        switch (attribute) {
            case "otro motivo":
            case "otro":
                cancelOtherLayout.setVisibility(View.VISIBLE);
                cancelReasonEdit.setText("");
                cancelTripButton.setVisibility(View.VISIBLE);
                break;
            default:
                cancelOtherLayout.setVisibility(View.GONE);
                cancelTripButton.setVisibility(View.GONE);
                cancelService();
                break;
        }
    }

    @Override
    public void onTimeChanged(String myTime) {
        int flagEstado = getCurrentService().getFlagEstado();
        // States 4 and 5 show the courtesy countdown as "ha llegado" plus the time in bold. Any
        // other state stops the shared timer, so the countdown ends once the trip moves on.
        if (flagEstado == 4 || flagEstado == 5) {

            String textValue = "<font color=\"" + getColorCompat(context,R.color.colorDark) + "\"><b> " + myTime + " </b></font>";
            setStyledStatusText(driverNameText, "ha llegado" + textValue, "", 0);
        } else {
            CourtesyTimerTask.cancelTimer();
        }
    }

    @Override
    public void onMessageShown(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "ACTFRAGSERVICIOCURSO-subAccDesMensaje.process[" + process + "]" +
                "getIdHttpResultado()[" + getStatusForId(process) + "]");
        // Statuses handled: statusOkCode (1) closes the cancel sheet, resumes location updates and
        // clears the saved service; 8 shows the cancelled screen on both success and error;
        // reasonsCode (3) refills the cancel options; 13 shows recent places.
        switch (getStatusForId(process)) {
            case OK_MSG:
            case OK_NOMSG:
                if (getModel(process).getStatus() == statusOkCode) {
                    cancelDialog2.cancel();
                    toggleLocationUpdates(true);
                    clearSavedService();
                    hideOtherSheets();
                }

                if(getModel(process).getStatus() == 8)
                    showCancelledService();

                if (getModel(process).getStatus() == reasonsCode) {
                    // The options are cleared first, so a repeated reply replaces the list and
                    // does not duplicate it.
                    cancelOptions.clear();
                    BeanGeneric beanGeneric = (BeanGeneric) getModel(process).getData();
                    // The generic list is serialized and parsed back through a TypeToken so each
                    // element becomes a typed BeanMotivoCancelacion and not a raw parsed map.
                    Gson g = new Gson();
                    String s = g.toJson(beanGeneric.getList());
                    ArrayList<BeanMotivoCancelacion> motivosList = g.fromJson(s, new TypeToken<ArrayList<BeanMotivoCancelacion>>() {
                    }.getType());

                    ArrayList<BeanMotivoCancelacion> beanMotivoCancelacions = new ArrayList<>();
                    for (int i = 0; i < motivosList.size(); i++) {
                        beanMotivoCancelacions.add(motivosList.get(i));
                        cancelOptions.add(motivosList.get(i));
                    }
                }

                if (getModel(process).getStatus() == 13) {
                    try{
                        BeanGeneric beanGeneric = (BeanGeneric) getModel(process).getData();
                        Log.i(getClass().getSimpleName(), "ioBeanGeneric [" + BeanMapper.toJson(beanGeneric) + "]");
                        ArrayList<BeanPlaces>recents = new ArrayList<BeanPlaces>();
                        // A null list still calls showRecentPlaces, with an empty list.
                        if(beanGeneric.getList() != null)
                        {
                            List<Object> items = beanGeneric.getList();
                            recents = ApplicationClass.getApp().toPlacesList(items);
                        }
                        showRecentPlaces(recents);
                    }catch (Exception ex){
                        ex.printStackTrace();
                        Log.e(getClass().getSimpleName(),"ERROR.EXCEPTION ["+ex.getMessage()+"]");
                    }
                }

                break;

            case ERROR_NOMSG:
            case ERROR_MSG:
                if (getModel(process).getStatus() == 8) {
                    showCancelledService();
                }
        }
    }

    public void processUltimaPosicion(BeanStatusService service) {
        if (service != null) {
            try {
                Log.i(getClass().getSimpleName(),
                        "subResponseUltimaPosConductor.beanGeneric.json:[" + BeanMapper.toJson(service) + "]");
                // Defaults are applied before any field is read, so the getters below see filled
                // values.
                service.setDefaults();
                statusService = service;
                BeanServicioEnCurso servicio = service.getServicio();
                calificableState = service.getFlagCalificable();
                estadoServicio = service.getEstado();
                if (servicio != null) {
                    String json = BeanMapper.toJson(servicio);
                    // Every poll with a service overwrites the stored "ServicioCurso" JSON with
                    // the latest copy.
                    PrefsUtils.save(context, "ServicioCurso", json);
                    Log.i(getClass().getSimpleName(), "regrabar" + BeanMapper.toJson(servicio) + "]");
                    updateServiceState(servicio, servicio.getFlagEstado(), service);
                    updateTracking(servicio, service.getTracking(), service);
                } else {
                    // Without a service, the screen is driven by the status code alone, and null
                    // is passed as the service.
                    updateWithoutService(service);
                    updateServiceState(null, service.getEstado(), service);
                }
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "subResponseUltimaPosConductor.Exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Base time unit; lastUpdateTime starts at four of these, 4000.
     */
    private final long createdAt = 1000;

    // Obtiene los motivos de cancelación.
    private final ArrayList<BeanMotivoCancelacion> cancelOptions = new ArrayList<BeanMotivoCancelacion>();

    private ArrayList<BeanMotivoCancelacion> cancelReasons;

    @Override
    public void onClick(View view) {
        // Start-stage and trip-stage layouts each have their own call, message, share and cancel
        // buttons, and each group maps to one action.
        if (view == btnCall || view == btnCall2Start || view == btnCallStart || view == btnCall2Trip) {
            callDriver();
        } else if (view == btnMessage || view == btnMessage2Start || view == btnMessageStart || view == btnMessage2Trip) {
            sendSmsToDriver();
        } else if (view == btnShareStart || view == btnShare2 || view == btnShareStartAlt || view == btnShareTrip) {
            shareTrip();
        } else if (view == btnCancel || view == btnCancelAlt) {
            // Only the client who booked the ride gets the cancel-reason sheet. Any other
            // passenger gets the confirmation dialog.
            int profileId = new AppDao(context).getCliente().getIdCliente();
            if (profileId == getCurrentService().getIdCliente()) {
                showCancelDialog();
            } else {
                confirmDialog.show();
            }
        } else if (view == btnNewService) {
            NotificationHelper.clearServicioCurso(context);
            Intent intent = new Intent(context, ActServiceBeforeCreate.class);
            restartLauncher(intent);
        } else if (view == btnSecurity) {
            showSecurityOptions();
        } else if (view == addDestinationButton) {
            dialogoSheet.show();
        } else if (view == backView) {
            this.onBackPressed();
        } else if (view == btnLocateDriver) {
            // The flag is set before the camera moves to the driver.
            isTimerRunning = true;
            this.animarCamaraConductor();
        } else if (view == sheetOpenView) {
            if (sheetBehavior.getState() ==  BottomSheetBehavior.STATE_EXPANDED)
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private View shareButtonView;
    private View btnNewService;
    private View btnCancelAlt;

    private EditText destinationEdit;
    private RecyclerView addressRecycler;
    private RecyclerView placesRecycler;
    private BeanMotivoCancelacion cancelReason;
    private EditText cancelReasonEdit;
    private LinearLayout cancelOtherLayout;
    private View cancelTripButton;
    private BottomSheetAlert cancelDialog2;
    private BeanPunto originPoint;

    private ConnectivityReceiver connectivityReceiver;
    private BottomSheetDialog addDestinoDialog;
    private BottomSheetBehavior sheetBehavior;
    private BottomSheetAlert confirmDialog;
    private int connectionType = 1;
    private long lastUpdateTime = createdAt * 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        System.out.println("CREATE");
        cancelNotifications();
        // Location updates are turned off before super.onCreate. A successful cancellation turns
        // them back on.
        toggleLocationUpdates(false);
        super.onCreate(savedInstanceState);
        // permitAll lifts StrictMode thread checks for this process, so network or disk work on
        // the main thread does not throw NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The remote count is kept here and copied into driverTickCount on every resume.
        connectionType = RemoteConfig.getTrackingRouteQueryCount(context);
    }

    @Override
    protected void onPause() {
        // Pending updates are cleared and polling stopped here, and onResume starts it again. The
        // receiver registered in onResume is unregistered here, so the two calls stay paired.
        clearPendingUpdates();
        super.onPause();
        if(connectivityReceiver != null){
            unregisterReceiver(connectivityReceiver);
        }
        stopPolling();
    }

    @Override
    protected void onResume() {
        clearPendingUpdates();
        driverTickCount = connectionType;
        // Polling starts only once the map controller exists.
        if (mapController != null) {
            startPolling(pollInterval);
        }
        connectivityReceiver = new ConnectivityReceiver(this);
        // A new receiver is registered on each resume and replaces the field, which is why onPause
        // must unregister the previous one.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back only collapses an expanded sheet. In any other state it does nothing and the screen
        // stays open.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public void zoomToBounds(LatLng origin, LatLng destination) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Log.i("DESTINO", "DESTINO_COORDENADAS_ZOOM:>>>" + origin);
        Log.i("CONDUCTOR", "CONDUCTOR:>>>" + destination);
        builder.include(origin);
        builder.include(destination);
        LatLngBounds bounds = builder.build();
        // The distance is shown with 2 decimals. It also picks the zoom: above 15 gives 11, above
        // 5 up to 15 gives 12, and 5 or less gives 13. For example, 8 gives zoom 12.
        double distanceM = MapUtils.distance(origin,destination);
        this.distanciaText.setText(NumberUtils.formatRounded(distanceM, 2));
        int zoom = 13;
        if (distanceM > 15)
            zoom = 11;
        else if (distanceM <= 15 && distanceM > 5)
            zoom = 12;
        // The camera is centred on the middle of the two points at that fixed zoom. It does not
        // fit the bounds, so far-apart points can fall off screen.
        final CameraPosition cameraPosition = new CameraPosition.Builder().
                target(bounds.getCenter()).
                zoom(zoom).
                build();
        mapController.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 300, null);
    }

    private final BeanGuardarFactura facturaBean = new BeanGuardarFactura();

    private final int codeCancelled = 8;
    private final int codeNotFound = 404;
    private final int cancelWindow = 1;
    private final int codeEnRuta = 2;
    private final int codeError = 99;
    private final int codeMensaje = 13;

    public ActServiceProgress(){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        switch(requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Request code 1 returns a chosen point as JSON under
                    // "ExtraKeyResponseFavorite". It is read only on RESULT_OK.
                    String strJSON = resultData.getStringExtra("ExtraKeyResponseFavorite");
                    originPoint = BeanMapper.fromJson(strJSON, BeanPunto.class);
                    originPoint.setDefaults();
                    Log.i(getClass().getSimpleName(),"BEANBUSQUEDAPIN"+BeanMapper.toJson(originPoint));
                    destinationEdit.setText(originPoint.getDireccion());
                    // A point has been picked, so the destination is no longer pending.
                    addDestinationPending = false;
                }
                // The destinations sheet is shown again whether or not a point was picked.
                showDestinationsSheet();
                break;
        }
    }

}
