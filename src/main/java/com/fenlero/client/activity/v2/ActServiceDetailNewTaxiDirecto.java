package com.fenlero.client.activity.v2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.ActCamposDinamicos;
import com.fenlero.client.activity.ActMostrarQr;
import com.fenlero.client.taxidirectocliente.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.Polyline;

import app.adapters.DestinationAdapter;
import api.ApiUrls;
import app.base.BaseActivity;
import app.config.AppHelper;
import app.config.LogHelper;
import app.config.RemoteConfig;
import app.config.StringUtils;
import si.AppDao;
import app.dialog.AlertBuilder;
import app.dialog.BottomSheetAlert;
import inject.BindView;
import listener.PlaceListener;
import listeners.SelectionListener;
import app.taxi.map.MapController;
import app.taxi.map.PlacesSearcher;
import app.taxi.map.TarifaCalculator;
import app.map.MapStyleUtils;
import app.dialog2.FareDetailDialog;
import app.dialog2.ServiceBookingCard;
import app.dialog2.ServiceDetailView;
import app.dialog2.ServiceRequestForm;
import panel.ServiceTypeSelector;
import app.dialog2.TimePickerDialog;
import payment.PaymentTypeFormatter;
import promotion.PromotionClientFetchTask;
import promotion.PromotionValidateTask;
import ui.ToastUtils;
import app.model.AppConstants;
import app.model.DateUtil;
import app.model.PrefsUtils;
import app.model.TextUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.selnelia.view.material.MaterialButton2;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanLocationPlaces;
import pe.com.renlerel.bean.BeanMultipuntos;
import pe.com.renlerel.bean.BeanPagoPredeterminado;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.bean.BeanRecargoHorario;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.courier.BeanCourierDetalle;
import pe.com.renlerel.bean.promocion.BeanPromocion;
import pe.com.renlerel.bean.promocion.ValidarPromocionRequest;
import pe.com.renlerel.bean.solicitarServicio.BeanDetalleTipoServicio;
import pe.com.renlerel.bean.tarifav2.BeanSolicitarTarifa;
import pe.com.renlerel.bean.tarifav2.BeanTarifaGrupo;
import pe.com.renlerel.bean.tarifav2.BeanTarifaV2;
import pe.com.renlerel.http.SaveServiceTask;
import pe.com.renlerel.http.FareRequestV2Task;

public class ActServiceDetailNewTaxiDirecto extends BaseActivity implements OnMapReadyCallback, View.OnClickListener, ServiceBookingCard.BookingListener, GoogleMap.OnMarkerClickListener {

    /**
     * These lists are static, so every instance of the screen shares them. initPolyColors appends
     * to polyColors each time setupControls runs, and onMapReady reads it by polyline position, so
     * only the leading entries decide the route colours.
     */
    static ArrayList<Integer> polyColors = new ArrayList<>();
    static ArrayList<Integer> lineWidths = new ArrayList<>();
    static ArrayList<ColorStateList> tintColors = new ArrayList<>();

    private GoogleMap map;
    private FareDetailDialog fareSheet;
    private PlacesSearcher placeSearch;
    private SupportMapFragment mapFragment;
    private ServiceRequestForm locationPicker;
    private ServiceBookingCard tripPanel;
    private ServiceDetailView originPanel;
    private ServiceTypeSelector serviceTypeList;
    private MapController mapHelper;

    private BottomSheetDialog airportDialog, promoDialog;

    /**
     * Start of the routine date range, set in the range picker's positive callback.
     * validateDateTime reads it only for routine trips.
     */
    private Date reservaDate;
    /**
     * Written by validateDateTime on every check. saveServicioAndContinue shows it as a toast when
     * the scheduled date fails validation.
     */
    private String validationMessage;

    /**
     * The cost centre returned by the dynamic-fields screen. saveServicioAndContinue copies it
     * into the service only when tarifa.getEditCC() is 1; otherwise it uses the logged-in user's
     * own cost centre.
     */
    private int costCenterId;
    private String costCenterCode;

    @BindView(R.id.asdsv_viewBottom)
    LinearLayout originLayout;

    @BindView(R.id.asdsrv_lytBotones)
    LinearLayout buttonsLayout;

    @BindView(R.id.asdsvr_btnReservar)
    View btnReservarView;
    @BindView(R.id.view_reservar)
    View reservarView;

    @BindView(R.id.view_serviciodetalle)
    View serviceDetailView;

    @BindView(R.id.asdsv_viewConfirmarLugar)
    LinearLayout confirmarLugarView;
    @BindView(R.id.asdsv_viewReserva)
    View reservaView;

    @BindView(R.id.asdsv_btnBackConfirmarLugar)
    View btnBackConfirmarLugar;
    @BindView(R.id.asdsv_btnBackDetalleServicio)
    View btnBackDetalleServicio;
    @BindView(R.id.asdsv_btnBackReserva)
    View btnBackReserva;

    @BindView(R.id.asdsv_btnPedirServicio)
    MaterialCardView btnRequest;
    @BindView(R.id.asdsv_btnReservarServicio)
    MaterialCardView btnReserve;
    @BindView(R.id.asdsv_btnPosicionConfirmarLugar)
    View btnConfirmPlace;

    @BindView(R.id.act_det_serv_imgMetodoPago)
    SDImageViewCompat paymentImage;

    /**
     * Not bound by annotation. mostrarPromocionesNoAplicadas takes it from the not-applied promo
     * dialog, and the promo validation reply fills it with the server's message.
     */
    private TextView subtitleView;
    @BindView(R.id.act_new_det_serv_lyNota)
    LinearLayout notesLayout;
    /**
     * Also taken from the not-applied promo dialog. setupControls must call
     * mostrarPromocionesNoAplicadas before it attaches the click listener to this button, because
     * the field is null until then.
     */
    private Button h_btnEntendido;
    @BindView(R.id.act_new_det_serv_lyTipoPago)
    LinearLayout paymentTypeLayout;
    @BindView(R.id.act_new_det_serv_rv_detalle_tipo_servicio)
    RecyclerView serviceTypeRecycler;
    @BindView(R.id.act_det_serv_txvMetodoPago)
    TextView paymentText;
    @BindView(R.id.asdsis_viewInfoServicio)
    View serviceInfoView;
    @BindView(R.id.act_new_det_serv_lyDatosServicio)
    LinearLayout serviceDataLayout;
    @BindView(R.id.viewMarkerPosicionAqui)
    View markerPositionView;
    @BindView(R.id.asdsis_viewTipoServicio)
    View serviceTypeView;
    @BindView(R.id.rcv_destino_detalle_servicioprueba)
    RecyclerView destinationRecycler;

    /**
     * The raw JSON of the KEY_MULTIPUNTOS extra. saveMultipuntosFile writes it to internal storage
     * while the extras are loaded.
     */
    private String multipuntosJson;
    @BindView(R.id.lytpuntosinfo)
    LinearLayout pointsInfoLayout;
    @BindView(R.id.lyt_botonreserva)
    LinearLayout reservaButtonLayout;
    @BindView(R.id.asdsvr_UnViaje_btnFecha)
    LinearLayout dateLayout;
    @BindView(R.id.asdsvr_UnViaje_btnHora)
    LinearLayout timeLayout;
    @BindView(R.id.banner_promocionesactivas)
    MaterialCardView promoBanner;
    @BindView(R.id.txv_descuentopromo)
    TextView discountText;
    private BeanCourierDetalle courierDetail;

    /**
     * Controls the reservation sheet (reservarView). Its state callback switches the status bar,
     * the button row and the card panels.
     */
    private BottomSheetBehavior bottomSheet;
    /**
     * Controls the service information sheet. Dragging forces it back to expanded, and collapsing
     * hides serviceInfoView.
     */
    private BottomSheetBehavior serviceSheet;

    /**
     * The place resolved under the map camera by PlacesSearcher. When it is non-null,
     * saveServicioAndContinue uses it to replace the origin coordinates and address. Both back
     * buttons and resetToSearch clear it, so the original origin is kept.
     */
    private BeanLocationPlaces origenPlace;

    /**
     * Request codes tie replies to handlers. The requestTarifa, requestPrecio, requestPromos,
     * requestValidarPromo and requestRegistro codes travel with async tasks and are dispatched in
     * onMessageShown; the activity codes come back through onActivityResult.
     */
    private final int requestTarifa = 5;
    private final int requestPrecio = 7;
    private final int requestPromos = 15;
    public final int requestObservacion = 10;
    private final int requestRegistro = 10;
    private final int requestValidarPromo = 11;
    private final int requestCourier = 2;
    private final int requestDestino = 9;
    private final int requestCamposDinamicos = 3;
    private final int requestQr = 8;
    private final int requestTipoPago = 6;

    /**
     * Minimum lead time in minutes for a single reservation, read from RemoteConfig during setup.
     * Car-seat services use a fixed 120 minutes instead.
     */
    public int minAnticipationMinutes;

    /**
     * Mirrors the PREF_KEYFLAGCHECKPROMO preference while the promo dialog is on screen, and is
     * sent as chooseToUsePromo by requestTarifa.
     */
    private boolean promoChecked;
    /**
     * When the reservation sheet expands, this chooses between the time panel (true, set from the
     * time row) and the calendar (false). A collapse resets it.
     */
    boolean isDetailOpen = false;

    /**
     * The promotion shown in the banner. The promotion list reply sets it, and then saves it under
     * LastPromoUsed or clears that entry.
     */
    BeanPromocion appliedPromo = null;
    private androidx.appcompat.app.AlertDialog notAppliedDialog;

    /**
     * Hourly and reservation surcharges. Both start as empty beans and are replaced by
     * handleTarifaResponse from the first fare in a fare reply. computeTarifaBase and
     * saveServicioAndContinue read them.
     */
    private BeanRecargoHorario recargoHorario = new BeanRecargoHorario();
    private BeanRecargoHorario recargoReserva = new BeanRecargoHorario();

    /**
     * True once a reservation date has passed its lead-time check. After the dynamic-fields screen
     * and the fare sheet, it decides whether to ask for a fare or save directly.
     */
    private boolean reservaConfirmed;

    /**
     * The text "0.00" means no fare reply has been handled yet. computeTarifaBase and
     * saveServicioAndContinue then fall back to the selected service type's own fare.
     */
    private String tarifaTotal = "0.00";

    private BeanServicioDet servicioDetalle = new BeanServicioDet();
    private BeanDetalleTipoServicio tipoServicio = new BeanDetalleTipoServicio();
    private BeanTarifaV2 tarifa = new BeanTarifaV2();
    private BeanSolicitarTarifa solicitarTarifa = new BeanSolicitarTarifa();
    private BeanClienteUsuario client;

    private String campoXml = "";
    private String observacion = "";

    private int pendingIndex = 0;

    /**
     * Index of the service type to preselect. loadSelectedIndex reads it from the SELECT_INDEX
     * preference before the selector is filled.
     */
    private int selectIndex = 0;
    private BeanGeneric genericResponse = new BeanGeneric();

    /**
     * Prefix placed before every observation text by buildObservacion.
     */
    private String spaceToken = "-space-";

    /**
     * hasCarSeat is set when the service has car-seat ages. It switches the request button to the
     * car-seat dialog and applies the 120-minute lead time.
     */
    private boolean hasCarSeat = false;
    /**
     * isPlaza comes from the EXTRA_KEY_IS_PLAZA extra. It changes where goBackHome and
     * handleSubmitResult go.
     */
    private boolean isPlaza = false;
    /**
     * Set to the isReserva argument of pedirServicio. requestPrecio sends anticipadoAlMomento as
     * its negation.
     */
    private boolean isNotAnticipado = false;
    /**
     * True after reserveRoundTrip and false after reserveSingle. When true, validateReservaTime
     * skips the minimum lead-time check.
     */
    private boolean isScheduleReserva = false;
    /**
     * Passed to the dynamic-fields screen as "nocampodinamico". It is set when a C client pays
     * with type 6 but dynamic fields are off.
     */
    private boolean noDynamicFields = false;

    /**
     * The marker last clicked, assigned at the top of onMarkerClick before it is compared.
     */
    private com.google.android.gms.maps.model.Marker selectedMarker;
    private com.google.android.gms.maps.model.Marker originMarker;
    private Polyline lastPolyline = null;

    private BeanMultipuntos multipuntoBean = new BeanMultipuntos();

    /**
     * The route polylines drawn in onMapReady, one per non-empty encoded route in tarifa.
     */
    private List<Polyline> routePolylines = new ArrayList<>();
    private ArrayList<BeanPunto> puntosOrigen = new ArrayList<>();
    private ArrayList<BeanMultipuntos> multipuntosList = new ArrayList<>();
    private List<Double> kilometrajes = new ArrayList<>();
    private boolean isObservacionSet = true;

    private List<com.google.android.gms.maps.model.Marker> multipuntoMarkers = new ArrayList<>();

    int defaultColor = R.color.colorAzulDirecto;
    /**
     * Serialised and sent to the payment screen as KEY_MULTIPUNTOSPAGO.
     */
    private ArrayList<BeanPunto> puntosDestino = new ArrayList<>();
    /**
     * The non-empty stops loaded from preferences, in saved order. The destination list, the stop
     * markers (from index 1), buildMultipuntos and the marker-click result all use it.
     */
    private ArrayList<BeanPunto> puntos = new ArrayList<>();

    /**
     * Adds five resolved colours to the shared list, one per polyline position. It needs a
     * Context, so setupControls calls it after setContentView.
     */
    public void initPolyColors() {
        polyColors.add(getColorCompat(this, R.color.colorPrimaryDark));
        polyColors.add(getColorCompat(this, R.color.colorPrimaryDark));
        polyColors.add(getColorCompat(this, R.color.coloColectivo4));
        polyColors.add(getColorCompat(this, R.color.colorPrimaryDark));
        polyColors.add(getColorCompat(this, R.color.coloColectivo4));
    }

    private ArrayList<BeanPunto> puntosVacios = new ArrayList<>();
    private List<String> errorMessages = new ArrayList<>();
    /**
     * Leg distances copied from tarifa at the end of setupControls. buildMultipuntos reads them by
     * leg index.
     */
    private List<Double> kilometrajeList = new ArrayList<>();

    /**
     * Builds the whole screen in a fixed order. It inflates the layout, loads the stops from
     * preferences, wires the pickup and reservation panels and the place search, then asks for the
     * map. It parses the intent extras and finishes at once when they are missing. Otherwise it
     * builds the service-type selector, loads the payment default, prepares the promo dialogs,
     * hooks up the bottom sheets and click listeners, and fetches promotions.
     */
    @Override
    protected void setupControls(){
        super.setupControls();
        setContentView(R.layout.activity_service_detail_search_v2);

        // Initialises the Maps SDK so that map factories such as BitmapDescriptorFactory work even
        // before onMapReady has run.
        com.google.android.gms.maps.MapsInitializer.initialize(context);
        minAnticipationMinutes = RemoteConfig.getMinReservationInterval(context);
        initPolyColors();

        Log.d("ARRAYTARIFASREAL:   ", BeanMapper.toJson(tipoServicio.getLstTarifas()));

        // The stops are stored as a JSON list of BeanPunto under "myArrayList" in "my_prefs". The
        // key must hold a list: the loop below reads its size directly.
        SharedPreferences prefs = getSharedPreferences("my_prefs", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString("myArrayList", null);
        Type type = new TypeToken<ArrayList<BeanPunto>>() {}.getType();
        ArrayList<BeanPunto> arrayList = gson.fromJson(json, type);

        // Empty stops are dropped and order is kept, so puntos holds only usable points, with the
        // first stored point at index 0.
        for (int i = 0; i < arrayList.size(); i++) {
            if(!arrayList.get(i).isEmpty()) puntos.add(arrayList.get(i));
        }

        Log.d(tag,"PREFERENCES ARRAYLIST:" + BeanMapper.toJson(arrayList));

        PrefsUtils.setPreference(getApplicationContext(), "PREF_VERSIONNAME", "4.0.7.1");
        PrefsUtils.getPreference(this, "PREF_VERSIONNAME");

        // The pickup-confirmation panel. Its back button returns to the detail view: it forgets
        // the picked place, restores map padding and markers, and shows the data and back controls
        // again.
        locationPicker = new ServiceRequestForm(context, confirmarLugarView);
        locationPicker.bindPrimaryPanel(btnBackConfirmarLugar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                origenPlace = null;
                markerPositionView.setVisibility(View.GONE);
                mapHelper.setBottomPadding(R.dimen.viewDetalleServicio);
                mapHelper.setUiEnabled(false);
                mapHelper.setIgnoreTransitions(false);
                mapHelper.showOriginMarker();
                mapHelper.setCameraLocked(false);

                serviceDataLayout.setVisibility(View.VISIBLE);
                locationPicker.hidePanels();

                btnBackDetalleServicio.setVisibility(View.VISIBLE);
            }
        });
        // The secondary panel's button moves the camera back to the service origin, with
        // animation.
        locationPicker.bindSecondaryPanel(btnConfirmPlace, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapHelper.moveCameraToOrigin(true);
            }
        });
        // Confirming in reservation mode switches the screen to the reservation card. Confirming
        // "momento" starts an immediate request with reservaConfirmed false.
        locationPicker.setConfirmReservaListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToSearch();
            }
        });
        locationPicker.setConfirmMomentoListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reservaConfirmed = false;
                processRequest(reservaConfirmed);
            }
        });

        // The reservation card. Because this activity is its listener, reserveSingle,
        // reserveRoundTrip and onRoutineRequested receive its events. Its overlay back button
        // restores the detail view and enables the request buttons again.
        tripPanel = new ServiceBookingCard(context, reservaView);
        tripPanel.setListener(this);
        tripPanel.setOverlay(btnBackReserva, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markerPositionView.setVisibility(View.GONE);
                mapHelper.setBottomPadding(R.dimen.viewDetalleServicio);
                mapHelper.setUiEnabled(false);
                mapHelper.setIgnoreTransitions(false);
                mapHelper.showOriginMarker();
                mapHelper.setCameraLocked(false);

                serviceDataLayout.setVisibility(View.VISIBLE);

                btnBackDetalleServicio.setVisibility(View.VISIBLE);

                tripPanel.hideOverlay();
                setRequestButtonsEnabled(true);
            }
        });

        // Each idle camera position is passed here by cameraListener. The resolved place is kept
        // in origenPlace and its address and specification are shown in the pickup panel.
        placeSearch = new PlacesSearcher(context);
        placeSearch.setCallback(new PlaceListener()  {
            @Override
            public void onPlaceLoaded(BeanLocationPlaces place) {
                origenPlace = place;
                locationPicker.setOriginAddress(place.getAddress());
                locationPicker.setSpecification(servicioDetalle.getDirOrigenEspecificacion());
                Log.e("SearchPlace", BeanMapper.toJson(place));
            }
        });

        // The map loads asynchronously. mapHelper stays null until onMapReady runs with location
        // permission, and the panel handlers above depend on it.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Must run before serviceTypeList.setData below, which preselects selectIndex.
        loadSelectedIndex();

        serviceTypeRecycler.setLayoutManager(new LinearLayoutManager(this));

        // Without a parseable service extra the screen finishes and the rest of the setup is
        // skipped.
        if(!loadIntentExtras()) {
            finish();
            return;
        } else {

            // Reached only when the service extra parsed. originPanel fills the information sheet
            // that the "more info" listener expands.
            originPanel = new ServiceDetailView(context, serviceInfoView);
            originPanel.setDirecciones(servicioDetalle.getDirOrigen(), servicioDetalle.getDirDestino());
            setupDestinationList();

            // A non-empty car-seat age list marks the service as a car-seat trip. The request
            // button is tinted at once, and clicking it opens the car-seat dialog instead of
            // requesting.
            if(servicioDetalle.getLstEdadCarSeat()!=null && !servicioDetalle.getLstEdadCarSeat().isEmpty()) {
                hasCarSeat = true;
                setTarifaGrayTint();
            }
            serviceTypeList = new ServiceTypeSelector(context, serviceTypeView, hasCarSeat, servicioDetalle);
            serviceTypeList.setData(tarifa.getListTarifaGrupo(), selectIndex);
            // Clears the stored index so it is applied only once. Opening the payment screen
            // writes it again.
            PrefsUtils.setPreference(this, "SELECT_INDEX", "");

            // For an unavailable service type, this fills the information sheet with that type's
            // details, discounts and car-seat count. The text depends on whether the service is an
            // airport trip, and then the sheet expands.
            serviceTypeList.setUnavailableListener(new ServiceTypeSelector.UnavailableListener(){
                @Override
                public void onMoreInfo(BeanDetalleTipoServicio tservicio) {
                    serviceInfoView.setVisibility(View.VISIBLE);
                    originPanel.setInformacion(tservicio.getInformacion(), tservicio.getIdTipoServicio());
                    originPanel.setCarseat(String.valueOf(tservicio.getTotalCarSeat()));
                    originPanel.setDescuentosYRecargo(tservicio, ActServiceDetailNewTaxiDirecto.this.servicioDetalle.isPorTiempo());
                    Log.e("masinfo", "masinfo " + BeanMapper.toJson(tservicio));
                    if(!servicioDetalle.isAeropuerto()) {
                        originPanel.setTexto(String.format(getString(R.string.mp_reservas_detalle_texto)));
                    } else {
                        originPanel.setTexto(String.format(getString(R.string.mp_reservas_detalle_texto_origen_aeropuerto)));
                    }
                    serviceSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });
            serviceTypeList.setServiceSelectionListener(new ServiceTypeSelector.ServiceSelectionListener() {
                @Override
                public void onSelected() {
                    mostrarDialogoCourierAuto();
                }
            });
            serviceTypeList.setButtonsEnabledListener(new ServiceTypeSelector.ButtonsEnabledListener() {
                @Override
                public void onEnabledChanged(boolean reserva) {
                    setRequestButtonsEnabled(reserva);
                }
            });
            // Selecting service type 40 while its RemoteConfig switch is off hands control to
            // handleRestrictedService on the selector.
            serviceTypeList.setSelectionListener(new SelectionListener() {
                @Override
                public void onItemSelected(Object location) {
                    BeanDetalleTipoServicio tservicio = (BeanDetalleTipoServicio) location;
                    if (tservicio.getIdTipoServicio() == 40 && !RemoteConfig.isTipoServicio40Enabled(context)) {
                        serviceTypeList.handleRestrictedService();
                    }
                }
            });


        }
        // The order matters here. The stored payment default is shown first, then
        // setPaymentDefault writes a default when none exists. mostrarPromocionesNoAplicadas must
        // run before the listener on h_btnEntendido, and setupBottomSheet must run before
        // onBackPressed can read serviceSheet.
        initParameters();
        loadPagoPredeterminado();
        servicioDetalle.setDefaults();

        setPaymentDefault();
        mostrarPromocionesNoAplicadas();

        setupBottomSheet();

        // Promotions are fetched here and again in every onResume. Each reply is handled under
        // requestPromos.
        listarPromociones();

        this.h_btnEntendido.setOnClickListener(this);
        btnRequest.setOnClickListener(this);
        btnReserve.setOnClickListener(this);
        btnBackDetalleServicio.setOnClickListener(this);
        paymentTypeLayout.setOnClickListener(this);
        notesLayout.setOnClickListener(this);
        // These two listeners are replaced further down by the date and time row handlers, which
        // also expand the reservation sheet.
        dateLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        promoBanner.setOnClickListener(this);

        bottomSheet = BottomSheetBehavior.from(reservarView);
        tripPanel.selectTab(1);

        // On expand, the status bar goes light, the button row weight grows to 9.9, and either the
        // time panel or the calendar opens. Any state other than collapsed shows the buttons.
        // Collapse hides them, shrinks the weight to 0.9, resets isDetailOpen and hides the time
        // panel.
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if(newState == BottomSheetBehavior.STATE_EXPANDED) {
                    setLightStatusBar(true);
                    reservaButtonLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 9.9f));
                    if (isDetailOpen) {
                        tripPanel.showPanelOrTab(1);
                    } else {
                        tripPanel.toggleCalendar();
                    }
                } if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    setLightStatusBar(false);
                    buttonsLayout.setVisibility(View.GONE);
                    reservaButtonLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 0.9f));
                    isDetailOpen = false;
                    tripPanel.hideTimePanel();
                } else {
                    buttonsLayout.setVisibility(View.VISIBLE);
                    btnReservarView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The buttons fade in at twice the slide rate: an offset of 0.5 already gives
                // alpha 1.0, and 0.25 gives 0.5.
                buttonsLayout.setAlpha(slideOffset * 2.0f);
                tripPanel.selectTab(1);
            }
        });

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                tripPanel.toggleCalendar();
            }
        });
        // Setting isDetailOpen before expanding makes the sheet callback open the time panel
        // rather than the calendar.
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                isDetailOpen = true;
                tripPanel.showPanelOrTab(1);
            }
        });
        // Accepting the fare breakdown checks the lead time of the date and time chosen on the
        // reservation card. Only a passing check saves the service.
        fareSheet = new FareDetailDialog(this);
        fareSheet.setAcceptListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateReservaTime(tripPanel.getTripDateText(), tripPanel.getTripTime());
            }
        });

        kilometrajeList = tarifa.getLstKilometraje();
        Log.e(tag, "LSTKILOMETROS" + BeanMapper.toJson(kilometrajeList));

    }

    /**
     * Styles the map and turns off zoom buttons, compass, rotation and tilt. The pickup panel's
     * recenter button is shown for user-driven camera moves. When neither location permission is
     * held it requests both and stops; onRequestPermissionsResult calls this method again after a
     * grant. Otherwise it builds mapHelper with origin, destination and addresses, draws the route
     * polylines and the stop markers, listens for camera idle and marker clicks, and fits the
     * route after a delay.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setMapStyle(MapStyleUtils.getMapStyle(context));
        com.google.android.gms.maps.UiSettings settings = map.getUiSettings();
        settings.setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);

        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // 3: the camera moved by an app animation
                if (reason != 3) {
                    locationPicker.setSecondaryPanelVisible(true);
                } else {
                    locationPicker.setSecondaryPanelVisible(false);
                }
            }
        });

        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Permissions are requested only when both fine and coarse are missing. Everything below,
        // including mapHelper, the markers and the route, is set up when one of them is already
        // held, or once the user grants one.
        if (locationPermission != PackageManager.PERMISSION_GRANTED && coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else {
            // The my-location layer stays off here. It is turned on only in
            // onRequestPermissionsResult after a grant.
            map.setMyLocationEnabled(false);

            if (servicioDetalle == null) {
                Log.e("onMapReady", "beanServicioDetalle is null");
                return;
            }

            mapHelper = new MapController(context, map);
            mapHelper.observeLayoutTransitions(originLayout);
            mapHelper.setBottomPadding(R.dimen.viewDetalleServicio);
            mapHelper.setOrigin(servicioDetalle.getOrigenLatitud(), servicioDetalle.getOrigenLongitud());
            mapHelper.setDestination(servicioDetalle.getDestinoLatitud(), servicioDetalle.getDestinoLongitud());
            mapHelper.setTitle(servicioDetalle.getDirDestino());
            mapHelper.setAddress(servicioDetalle.getDirOrigen());

            mapHelper.showOriginMarker();

            originMarker = mapHelper.getOriginMarker();
            mapHelper.moveCameraToOrigin(false);

            // Each non-null, non-empty encoded route becomes a polyline coloured by polyColors at
            // the same position. Skipped entries still use up their index, so colours stay tied to
            // position.
            if(tarifa != null && tarifa.getLstPoly() != null) {
                for (int polyIndex = 0; polyIndex < tarifa.getLstPoly().size(); polyIndex++) {
                    if(tarifa.getLstPoly().get(polyIndex) != null) {
                        if (!tarifa.getLstPoly().get(polyIndex).isEmpty()) {
                            Polyline polyline = MapStyleUtils.addMarker(this, map, null, tarifa.getLstPoly().get(polyIndex), polyColors.get(polyIndex), true);
                            routePolylines.add(polyline);
                        }
                    }
                }
            }

            // Starts at index 1, so the first stored point gets no custom marker; the origin
            // marker comes from mapHelper. Each later non-empty stop gets a labelled destination
            // marker.
            for (int i = 1; i < puntos.size(); i++) {
                if(puntos.get(i) != null && !puntos.get(i).isEmpty()) {
                    LatLng bestAvailableLatLng = new LatLng(puntos.get(i).getLatitud(),puntos.get(i).getLongitud());
                    com.google.android.gms.maps.model.Marker markerMultipunto = crearMarcador(bestAvailableLatLng, R.drawable.vector_ic_marker_destino_1, puntos.get(i).getDireccion());
                    multipuntoMarkers.add(markerMultipunto);
                }
            }

            mapHelper.setCameraIdleCallback(cameraListener);
            map.setOnMarkerClickListener(this);

            // fitRouteInView is posted 500 ms later, so it runs after the camera has been moved to
            // the origin above.
            ActServiceDetailNewTaxiDirecto.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    mapHelper.fitRouteInView();
                                }
                            }, 500);
                }
            });
        }

    }

    /**
     * Each time the camera stops, its position goes to PlacesSearcher. The place resolved there
     * comes back through the callback set in setupControls.
     */
    private GoogleMap.OnCameraIdleListener cameraListener = new GoogleMap.OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {
            CameraPosition position = map.getCameraPosition();
            placeSearch.onCameraMoved(position);
        }
    };

    /**
     * Any marker click ends this screen with RESULT_OK. The result carries the origin and all
     * stops as JSON, the service bean, and which end was touched. selectedMarker is set to the
     * clicked marker first, so every marker other than the origin is reported as "DESTINY".
     * Returning true consumes the click, so the map's default marker behaviour does not run.
     */
    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        selectedMarker = marker;
        Intent intent = new Intent();
        String jsonOrigen = BeanMapper.toJson(servicioDetalle.getMOrigen());
        String jsonPuntos = BeanMapper.toJson(puntos);
        HashMap<String, String> direcciones = new HashMap<>();
        direcciones.put("ORIGIN", jsonOrigen);
        direcciones.put("DESTINY", jsonPuntos);
        Log.e(tag, "HashMapDirecciones: ->>" + direcciones);
        intent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE_BEAN", direcciones);
        if (marker.equals(originMarker)) {
            intent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE_PROCESS", "ORIGIN");
        } else if (marker.equals(selectedMarker)) {
            intent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE_PROCESS", "DESTINY");
        }
        Log.e(tag, "marker: ->>" + marker.getId());
        intent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_DETAIL_CARSEAT_PROCESS", BeanMapper.toJson(servicioDetalle));
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }

    /**
     * Inflates the marker layout, puts the title-cased name and the icon into it, and renders the
     * view into a bitmap icon. String.valueOf turns a null name into "null". The anchor (0.1, 1.0)
     * puts the map point near the left end of the icon's bottom edge.
     */
    private com.google.android.gms.maps.model.Marker crearMarcador(LatLng position, int resDrawable, String name){
        View markerBase = LayoutInflater.from(context).inflate(R.layout.custom_marker_fav, null);
        TextView textLatitud = markerBase.findViewById(R.id.asbc_txt_direccion_origen2);
        textLatitud.setText(StringUtils.toTitleCase(String.valueOf(name)));
        ImageView vector = markerBase.findViewById(R.id.cmf_imv_icon);
        vector.setImageResource(resDrawable);
        com.google.android.gms.maps.model.MarkerOptions markerBuilder = new com.google.android.gms.maps.model.MarkerOptions();
        markerBuilder.position(position);
        markerBuilder.anchor(0.1f, 1.0f);
        markerBuilder.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(MapStyleUtils.renderView(context, markerBase)));

        com.google.android.gms.maps.model.Marker markerImg = map.addMarker(markerBuilder);
        return markerImg;
    }

    /**
     * Switches from the detail view to the reservation card. It forgets the picked place, uses the
     * larger padding, locks the camera, hides the data layout and back button, and sets the card's
     * shipment mode from the selected group id. It runs when a reservation is confirmed and when
     * pedirServicio is called for a reservation.
     */
    private void resetToSearch() {
        BeanTarifaGrupo tarifaGrupo = serviceTypeList.getSelectedGrupo();
        origenPlace = null;
        markerPositionView.setVisibility(View.GONE);
        mapHelper.setBottomPadding(R.dimen.viewDetalleServiciov2);
        mapHelper.setUiEnabled(false);
        mapHelper.setIgnoreTransitions(false);
        mapHelper.showOriginMarker();
        mapHelper.setCameraLocked(true);

        serviceDataLayout.setVisibility(View.GONE);
        btnBackDetalleServicio.setVisibility(View.GONE);

        locationPicker.hidePanels();
        tripPanel.setShipmentMode(tarifaGrupo.getIdGrupo());
        tripPanel.refresh();

    }

    /**
     * An empty or non-numeric preference makes parseInt throw, so selectIndex keeps its value of
     * 0. A stored "3" gives 3.
     */
    private void loadSelectedIndex() {
        String l_String = PrefsUtils.getPreference(this, "SELECT_INDEX");
        try {
            int i = Integer.parseInt(l_String);
            selectIndex = l_String.isEmpty() ? 0 : i;
        } catch (NumberFormatException e) {
            System.out.println("not a number");
        }
    }

    /**
     * Decides the next step of a request or reservation. Group 10 goes to the courier screen,
     * whose result resumes in onActivityResult. A C client paying with type 1 or 6 while dynamic
     * fields are enabled, or paying with type 6 without them, goes to the dynamic-fields screen
     * first. Otherwise a reservation asks for a fare and an immediate trip is saved directly.
     */
    private void processRequest(boolean reserva) {

        if(serviceTypeList.getSelectedGrupo().getIdGrupo() == 10) {
            openCourierDetail(reserva);
        } else {
            if (isTipoClienteC()) {
                if (AppHelper.hasDynamicFields(context) && (servicioDetalle.getIdTipoPago() == 1 || servicioDetalle.getIdTipoPago() == 6)) {
                    setRequestButtonsEnabled(true);
                    openDynamicFields();
                    return;
                } else if (servicioDetalle.getIdTipoPago() == 6) {
                    setRequestButtonsEnabled(true);
                    noDynamicFields = true;
                    openDynamicFields();
                    return;
                }
            }
            if (reserva) {
                requestPrecio();
            } else {
                saveServicioAndContinue(reserva);
            }
        }
    }

    /**
     * Returns the token sent with a fare request. For payment type 7, the token of the stored
     * default payment replaces the current one when that default is also type 7. In every other
     * case the service keeps its current token.
     */
    private String getPrecioLabel() {
        if (servicioDetalle.getIdTipoPago() == 7) {
            BeanPagoPredeterminado bPago = getPagoPredeterminado();
            if (bPago.getIdTipoPago() == 7) {
                servicioDetalle.setIdToken(bPago.getIdToken());
            } else {
                servicioDetalle.setIdToken(servicioDetalle.getIdToken());
            }
        } else {
            servicioDetalle.setIdToken(servicioDetalle.getIdToken());
        }
        return servicioDetalle.getIdToken();
    }

    /**
     * Runs when the fare sheet is accepted. Both the current time and the chosen date and time are
     * parsed with the same Spanish pattern (weekday, month name, day, year, dash, 24-hour time).
     * Reformatting the current time drops its seconds, so the difference is whole minutes:
     * 10:05:40 now and 11:30 chosen give 85. Car-seat trips need at least 120 minutes, round trips
     * skip the check, and others need minAnticipationMinutes. The sheet closes in each case, and
     * only a passing check saves. A parse error is printed and leaves the sheet open.
     */
    private void validateReservaTime(String strFecha, String strHora) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE',' MMMM d',' yyyy '-' HH:mm", new Locale("es", "ES"));

        try {
            Date date = sdf.parse(sdf.format(calendar.getTime()));
            Date dateReserva = sdf.parse(strFecha + " - " + strHora);
            long difference = dateReserva.getTime() - date.getTime();
            long minutesBetween = TimeUnit.MINUTES.convert(difference, TimeUnit.MILLISECONDS);

            if (hasCarSeat) {
                if (minutesBetween < 120) {
                    ToastUtils.show(this, "La reserva es con mínimo 2 horas de anticipación" );
                    fareSheet.close();
                    return;
                } else {
                    reservaConfirmed = true;
                    fareSheet.close();
                    saveServicioAndContinue(reservaConfirmed);
                    return;
                }
            }

            if(isScheduleReserva) {
                reservaConfirmed = true;
                fareSheet.close();
                saveServicioAndContinue(reservaConfirmed);
                return;
            }

            if (minutesBetween < minAnticipationMinutes) {
                ToastUtils.show(this, "La reserva es con mínimo " + minAnticipationMinutes +" minutos de anticipación");
                fareSheet.close();
            } else {
                reservaConfirmed = true;
                fareSheet.close();
                saveServicioAndContinue(reservaConfirmed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the fare of the selected service type before a reservation. Services
     * without a destination skip this and save directly. The service date is the outbound date for
     * a round trip, the first selected date for a routine, or otherwise the card's initial date
     * and time. The reply comes back under requestTarifa to handleTarifaResponse, which shows the
     * fare sheet.
     */
    private void requestPrecio() {
        if(!servicioDetalle.isSinDestino()){
            String fhServicio = "";
            servicioDetalle.setRetorno(tripPanel.isReturnTrip());
            try {
                BeanDetalleTipoServicio servicio = serviceTypeList.getSelectedTipoServicio();
                BeanSolicitarTarifa beanSolicitarTarifa = new BeanSolicitarTarifa();
                Log.e("subHttpSolicitarPrecio", "solicitarPrecio " + BeanMapper.toJson(solicitarTarifa));
                solicitarTarifa.setTipoServicio(servicio.getIdTipoServicio());
                if (servicioDetalle.isRetorno()){
                    String horaIda = TimePickerDialog.getOutboundDate();
                    fhServicio = horaIda;
                    Log.i(getClass().getSimpleName(), "horaIda: " + horaIda);
                }else{
                    if(tripPanel.isRoutine()) {
                        try {
                            fhServicio = (String) tripPanel.getSelectedDates().get(0);
                            Log.i(getClass().getSimpleName(), "fhServicio: " + fhServicio);

                        } catch (Exception e) {
                            Log.e(getClass().getSimpleName(), "Error <getDateTimeRutina>: " + e.getMessage());
                        }
                    } else {
                        fhServicio = ServiceBookingCard.buildInitialDateTime();
                        Log.i(getClass().getSimpleName(), "fhServicio: " + fhServicio);

                    }
                }

                // isNotAnticipado holds pedirServicio's isReserva, so a reservation sends
                // anticipadoAlMomento false and an immediate request sends true.
                if (!isNotAnticipado){
                    solicitarTarifa.setAnticipadoAlMomento(true);
                }else{
                    solicitarTarifa.setAnticipadoAlMomento(false);
                }
                solicitarTarifa.setDtfechaServicio(fhServicio);
                solicitarTarifa.setIdTipoPago(servicioDetalle.getIdTipoPago());
                solicitarTarifa.setPrimeraConsulta(false);
                solicitarTarifa.setSelecTipoPago(true);
                Log.e(tag, "beanSolicitarTarifa: " + BeanMapper.toJson(solicitarTarifa));
                new FareRequestV2Task(context, solicitarTarifa, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, requestTarifa).execute(new Void[0]);
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subHttpSolicitarPrecio>: " + e.getMessage());
            }
        }else {
            saveServicioAndContinue(reservaConfirmed);
        }
    }

    /**
     * Builds the promotion check from the service's route, payment, selected type, client, company
     * and total, and sends it with code requestValidarPromo. The service date "a/b/c h:m:s" is
     * rearranged to "c-b-a h:m", so day/month/year becomes year-month-day and the seconds are
     * dropped. A date without a space or separators throws, is logged, and no request is sent.
     */
    private void validarPromocion() {
        try {

            Log.e(tag, "BEANSERVICIODETALLEVALIDARPROMOCION: " + BeanMapper.toJson(servicioDetalle));
            String[] fecha_hora = servicioDetalle.getDtfechaServicio().split(" ");
            String[] hora_min = fecha_hora[1].split(":");
            String[] dia_mes_anno = fecha_hora[0].split("/");

            String fecha = dia_mes_anno[2] + "-" + dia_mes_anno[1] + "-" + dia_mes_anno[0] + " "  + hora_min[0]+ ":"+hora_min[1];

            ValidarPromocionRequest request = new ValidarPromocionRequest();
            request.setOrigenLatitud(servicioDetalle.getOrigenLatitud());
            request.setOrigenLongitud(servicioDetalle.getOrigenLongitud());
            request.setDestinoLatitud(servicioDetalle.getDestinoLatitud());
            request.setDestinoLongitud(servicioDetalle.getDestinoLongitud());
            request.setTipoPago(servicioDetalle.getIdTipoPago());
            request.setTipoServicio(getTipoServicioDetalle().getIdTipoServicio());
            request.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            request.setIdEmpresa(ApplicationClass.getApp().refreshClienteUsuario().getIdEmpresa());
            request.setFechaServicio(fecha);
            request.setTotalServicio(servicioDetalle.getTotalServicio());

            Log.i(tag, "ValidarPromocionRequest: " + (BeanMapper.toJson(request)));
            new PromotionValidateTask(context, request, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, requestValidarPromo)
                    .execute(new Void[0]);
        } catch (Exception e) {
            Log.e(tag, "subHttpValidarPromocion: ERROR " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * TarifaCalculator takes the first fare of the reply and stores its service type, surcharges
     * and total in the fields. When the app is not in dollar mode and at least one surcharge bean
     * exists, the fare sheet shows base, surcharges, discount and car-seat count, with "0.00" for
     * a missing surcharge. Its accept button goes on to validateReservaTime. With no surcharge
     * beans, or in dollar mode, the service is saved at once.
     */
    private void handleTarifaResponse(BeanTarifaV2 bTarifa) {
        Log.e("RECARGO", "bTarifa: " + BeanMapper.toJson(bTarifa));

        TarifaCalculator recargoHorario = new TarifaCalculator();
        Log.e("RECARGO", "recargoHorario: " + BeanMapper.toJson(recargoHorario));

        tipoServicio = recargoHorario.calculateFirstTarifa(bTarifa);
        this.recargoHorario = tipoServicio.getRecargo();
        this.recargoReserva = tipoServicio.getRecargoReserva();
        this.tarifaTotal = tipoServicio.getTarifa();

        BeanRecargoHorario beanReacrgoHorario = tipoServicio.getRecargo();
        BeanRecargoHorario beanRecargoReserva = tipoServicio.getRecargoReserva();

        Log.e("RECARGO", "beanReacrgoHorario: " + BeanMapper.toJson(beanReacrgoHorario));
        Log.e("RECARGOV2", "beannuevo: " + BeanMapper.toJson(tipoServicio));
        Log.e("prueba", "prueba: " + BeanMapper.toJson(getTipoServicioDetalle()));

        if (!ApplicationClass.getApp().refreshUsesDollars()) {
            btnReservarView.setEnabled(true);
            if (beanReacrgoHorario != null && beanRecargoReserva != null) {
                fareSheet.setFareData(String.valueOf(computeTarifaBase()), beanReacrgoHorario.getRecargoHorario(),
                        beanRecargoReserva.getRecargoHorario(),
                        String.valueOf(tipoServicio.getDescuento()),
                        String.valueOf(getTipoServicioDetalle().getTotalCarSeat()));

                fareSheet.show();
            } else if (beanReacrgoHorario == null && beanRecargoReserva != null) {
                fareSheet.setFareData(String.valueOf(computeTarifaBase()),
                        "0.00",
                        beanRecargoReserva.getRecargoHorario(),
                        String.valueOf(tipoServicio.getDescuento()),
                        String.valueOf(getTipoServicioDetalle().getTotalCarSeat()));

                fareSheet.show();
            } else if (beanReacrgoHorario != null && beanRecargoReserva == null) {
                fareSheet.setFareData(String.valueOf(computeTarifaBase()),
                        beanReacrgoHorario.getRecargoHorario(),
                        "0.00",
                        String.valueOf(tipoServicio.getDescuento()),
                        String.valueOf(getTipoServicioDetalle().getTotalCarSeat()));
                fareSheet.show();
            } else {
                saveServicioAndContinue(reservaConfirmed);
            }
        } else {
            saveServicioAndContinue(reservaConfirmed);
        }
    }

    /**
     * Relaunches this screen with the current service, fare and fare-request beans as extras, and
     * finishes this instance. The new instance rebuilds everything in setupControls from those
     * extras, while the stops still come from preferences. It runs when a fare reply arrives under
     * requestPrecio.
     */
    private void restartWithData() {
        Intent intent = new Intent(this, ActServiceDetailNewTaxiDirecto.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String beanServicio = BeanMapper.toJson(servicioDetalle);
        String beanTarifa = BeanMapper.toJson(tarifa);
        String beanTarifaV2 = BeanMapper.toJson(solicitarTarifa);
        intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", beanServicio);
        intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA", beanTarifa);
        intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFAV2", beanTarifaV2);
        startActivity(intent);
        finish();
    }

    private BeanDetalleTipoServicio getTipoServicioDetalle() {
        return serviceTypeList.getSelectedTipoServicio();
    }

    /**
     * Lists every stop. With more than one stop the adapter marks the last as final, and with more
     * than two the points info layout is hidden.
     */
    private void setupDestinationList() {
        destinationRecycler.setLayoutManager(new LinearLayoutManager(this));
        DestinationAdapter destinationAdapter = new DestinationAdapter(puntos, this);
        if(puntos.size()>1) destinationAdapter.markFinal();
        if(puntos.size()>2) pointsInfoLayout.setVisibility(View.GONE);
        destinationRecycler.setAdapter(destinationAdapter);
    }

    /**
     * Payment type 26 gets a larger icon, set in raw pixels (74 by 63). When a default payment is
     * already stored nothing else happens. Otherwise client type "C" defaults to type 6 and every
     * other type to 2, and the default is stored as JSON and shown through loadPagoPredeterminado.
     */
    private void setPaymentDefault() {

        if(servicioDetalle.getIdTipoPago()==26) {
            paymentImage.getLayoutParams().width = (int) 74;
            paymentImage.getLayoutParams().height = (int) 63;
        }

        String jsonDefault = PrefsUtils.getPreference(context, "PREF_KEY_PREDETERMINADO");
        if (!jsonDefault.isEmpty()) {
            return;
        }
        String tipoCliente = ApplicationClass.getApp().refreshClienteUsuario().getTipoCliente();
        BeanPagoPredeterminado beanMetodoPago = new BeanPagoPredeterminado();
        switch (tipoCliente) {
            case "T":
            case "P":
            default:
                beanMetodoPago.setNomTipoPago(PaymentTypeFormatter.getName(context, 2));
                beanMetodoPago.setIdTipoPago(2);
                break;
            case "C":
                beanMetodoPago.setNomTipoPago(PaymentTypeFormatter.getName(context, 6));
                beanMetodoPago.setIdTipoPago(6);
                break;
        }

        String json = BeanMapper.toJson(beanMetodoPago);
        PrefsUtils.setPreference(context, "PREF_KEY_PREDETERMINADO", json);
        loadPagoPredeterminado();
    }

    /**
     * Reads the stored default payment and shows it. showPagoPredeterminado also copies its type
     * and token into servicioDetalle.
     */
    public BeanPagoPredeterminado loadPagoPredeterminado() {
        String pagoPredeterminadoJson = PrefsUtils.getPreference(context, "PREF_KEY_PREDETERMINADO");
        BeanPagoPredeterminado predeterminado = BeanMapper.fromJson(pagoPredeterminadoJson, BeanPagoPredeterminado.class);
        Log.i("PAGO_PREDETERMINADO", "PAGO_PREDETERMINADO " + BeanMapper.toJson(predeterminado));
        showPagoPredeterminado(predeterminado);
        return predeterminado;
    }

    /**
     * Entry point for both buttons. AppDao must allow the current payment type for the selected
     * service type; otherwise a message is shown. The service is marked as scheduled and
     * isNotAnticipado records whether this is a reservation. Payment type 7 without a token opens
     * the payment screen through the row's click. Otherwise both buttons are disabled, and the
     * flow goes to the reservation card or to an immediate request.
     */
    private void pedirServicio(boolean isReserva) {
        if (isTipoPagoAllowed()) {
            servicioDetalle.setAnticipadoAlMomento(false);
            servicioDetalle.setAnticipada(true);
            originPanel.dismiss();

            isNotAnticipado = isReserva;

            tripPanel.selectTab(1);
            if(servicioDetalle.getIdTipoPago()== 7 && (servicioDetalle.getIdToken()==null || servicioDetalle.getIdToken().isEmpty()) ){
                paymentTypeLayout.performClick();
            }else {
                setRequestButtonsEnabled(false);
                handleReservaResult(isReserva);
                tripPanel.selectTab(1);
            }
        } else {
            tripPanel.selectTab(1);
            Toast.makeText(context, "Este tipo de servicio no cuenta con el tipo de pago", Toast.LENGTH_SHORT).show();
            ToastUtils.showMessage(context, "Este tipo de servicio no cuenta con el tipo de pago");
        }
    }

    private void handleReservaResult(boolean isReserva) {
        if (isReserva) {
            resetToSearch();
        } else {
            processRequest(false);
        }
    }

    /**
     * Builds the payment label. Type 2 uses fixed text. Type 7 shows "Tarjeta" plus the last four
     * characters of the card number, so a number ending in 1234 gives "Tarjeta 1234"; this needs
     * at least four characters. Other types use their stored name. The type and token become the
     * service's payment, so what is shown is what gets sent.
     */
    public void showPagoPredeterminado(BeanPagoPredeterminado predeterminado) {
        String strTipoPago;
        int tipoPago = predeterminado.getIdTipoPago();
        if (tipoPago == 1) {
            strTipoPago = predeterminado.getNomTipoPago();
        } else if (tipoPago == 2) {
            strTipoPago = "Efectivo";
        } else if (tipoPago == 6) {
            strTipoPago = predeterminado.getNomTipoPago();
        } else if (tipoPago == 7) {
            strTipoPago = "Tarjeta " + predeterminado.getNumTarjeta().substring(predeterminado.getNumTarjeta().length() - 4);
            if (strTipoPago == null) {
                strTipoPago = "Tarjeta";
            }
        } else {
            strTipoPago = predeterminado.getNomTipoPago();
        }
        paymentImage.setImageResource(PaymentTypeFormatter.getIcon(predeterminado.getIdTipoPago()));
        servicioDetalle.setIdTipoPago(predeterminado.getIdTipoPago());
        servicioDetalle.setIdToken((predeterminado.getIdToken()));
        paymentText.setText(strTipoPago);
    }

    /**
     * Returns true when the chosen date lies after now, using DateUtil's 24-hour format. For a
     * routine, the start date of the range is combined with the card's time. For a round trip, the
     * outbound time must be after now and the return time after the outbound one.
     * validationMessage is set to the matching text. An exception is logged and the value reached
     * so far is returned.
     */
    private boolean validateDateTime() {
        boolean isValidated = false;
        try {
            boolean isRutina = tripPanel.isRoutine();
            if ((isRutina)) {
                SimpleDateFormat simpleFormarFecha = new SimpleDateFormat("dd/MM/yyyy");
                String fechaServicio = simpleFormarFecha.format(reservaDate) + " " + ServiceBookingCard.getTimeZone();
                isValidated = DateUtil.isBefore(DateUtil.getCurrentDateTime(), DateUtil.Format.DEFAULT_FORMAT_24H, fechaServicio, DateUtil.Format.DEFAULT_FORMAT_24H);

                if (!isValidated) {
                    validationMessage = getString(R.string.mp_service_detail_new_pedir_dialog_validar_hora_rutina);
                } else {
                    validationMessage = "todo ok ";
                }
            } else if (tripPanel.isReturnTrip()) {
                String fechaServicioIda = servicioDetalle.getDtfechaServicio();
                isValidated = DateUtil.isBefore(DateUtil.getCurrentDateTime(), DateUtil.Format.DEFAULT_FORMAT_24H, fechaServicioIda, DateUtil.Format.DEFAULT_FORMAT_24H);
                if (!isValidated) {
                    validationMessage = getString(R.string.mp_service_detail_new_pedir_dialog_validar_hora);
                } else {
                    validationMessage = "todo ok ";
                }

                if (isValidated) {
                    String fechaServicioVuelta = servicioDetalle.getFechaHoraRetorno();
                    isValidated = DateUtil.isBefore(fechaServicioIda, DateUtil.Format.DEFAULT_FORMAT_24H, fechaServicioVuelta, DateUtil.Format.DEFAULT_FORMAT_24H);
                    if (!isValidated) {
                        validationMessage = getString(R.string.mp_service_detail_new_pedir_dialog_validar_hora_retorno);
                    } else {
                        validationMessage = "todo ok ";
                    }
                }

            } else {
                String fechaServicio = servicioDetalle.getDtfechaServicio();
                isValidated = DateUtil.isBefore(DateUtil.getCurrentDateTime(), DateUtil.Format.DEFAULT_FORMAT_24H, fechaServicio, DateUtil.Format.DEFAULT_FORMAT_24H);
                if (!isValidated) {
                    validationMessage = getString(R.string.mp_service_detail_new_pedir_dialog_validar_hora);
                } else {
                    validationMessage = "todo ok ";
                }
            }
        } catch (Exception e) {
            Log.e(tag, "ERROR <validateDateTime>: " + e.getMessage());
        }
        return isValidated;
    }

    /**
     * Copies the screen's choices into servicioDetalle and checks them. This covers origin and
     * specifications, travel time, dynamic fields, client, discounts, surcharges, fare,
     * observation, cost centre, dates, multipoints and the promo choice. The service is not sent
     * here: a routine without dates shows a message, a scheduled trip must pass validateDateTime,
     * and then validarPromocion runs. Its reply triggers the save. Any exception is logged and the
     * flow stops.
     */
    private void saveServicioAndContinue(boolean reserva) {
        try {

            String l_descuento = "0";

            // Read before tipoServicio is replaced on the next line, so the airport discount comes
            // from the bean left by handleTarifaResponse when a fare reply was handled.
            double dsctoAeropuerto = Double.parseDouble("0");

            if (RemoteConfig.isAirportDiscount(context)) {
                dsctoAeropuerto = Double.parseDouble(tipoServicio.getDsctoAeropuerto() == null ? "0" : tipoServicio.getDsctoAeropuerto());
            }

            tipoServicio = getTipoServicioDetalle();
            servicioDetalle.setCourierDetalle(courierDetail);
            // A place picked on the map overrides both the flat origin fields and the nested
            // origin bean, so they stay equal.
            if (origenPlace != null) {
                servicioDetalle.setOrigenLatitud(origenPlace.getLatitude());
                servicioDetalle.setOrigenLongitud(origenPlace.getLongitude());
                servicioDetalle.setDirOrigen(origenPlace.getAddress());
                servicioDetalle.getMOrigen().setLatitud(servicioDetalle.getOrigenLatitud());
                servicioDetalle.getMOrigen().setLongitud(servicioDetalle.getOrigenLongitud());
                servicioDetalle.getMOrigen().setDireccion(servicioDetalle.getDirOrigen());

            }

            // The order matters: the old specification becomes the reference before the pickup
            // panel's text overwrites it. The destination specification is likewise moved to the
            // destination reference and then cleared.
            servicioDetalle.setReferencia(servicioDetalle.getDirOrigenEspecificacion());
            servicioDetalle.setDirOrigenEspecificacion(locationPicker.getSpecification());
            servicioDetalle.getMOrigen().setEspecificacion(servicioDetalle.getDirOrigenEspecificacion());
            servicioDetalle.setTiempoViaje((int) tarifa.getTiempo());
            servicioDetalle.setCampoXml(campoXml);
            servicioDetalle.setReferenciaDestino(servicioDetalle.getDirDestinoEspecificacion());
            servicioDetalle.setDirDestinoEspecificacion("");
            servicioDetalle.setDirDestinoNumero("");

            servicioDetalle.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            servicioDetalle.setIdEmpresa(ApplicationClass.getApp().refreshClienteUsuario().getIdEmpresa());
            servicioDetalle.setDsctoAeropuerto(dsctoAeropuerto);

            if (tipoServicio.getIdTipoServicio() == 0) {
                tipoServicio = serviceTypeList.getSelectedTipoServicio();
            }
            servicioDetalle.setTipoServicio(tipoServicio.getIdTipoServicio());

            // Uses the stored hourly surcharge unless its amount text is null, and then falls back
            // to the service type's own. The amount is stored only when the chosen bean has a
            // surcharge and numeric text, and it is read from the stored bean, with null giving
            // 0.00. For example, a stored "3.50" gives 3.5.
            if(recargoHorario != null){
                BeanRecargoHorario proximoRecargo;
                if (this.recargoHorario.getRecargoHorario() == null) {
                    proximoRecargo =   tipoServicio.getRecargo();

                }else{
                    proximoRecargo = this.recargoHorario;
                }

                if(proximoRecargo!= null) {
                    if (proximoRecargo.isTieneRecargo()) {
                        servicioDetalle.setTieneRecargo(true);
                        servicioDetalle.setTipoIncremento(proximoRecargo.getTipoIncremento());
                        if (AppHelper.isNumeric(proximoRecargo.getRecargoHorario()))
                            servicioDetalle.setValorRecargoIncremento(Double.parseDouble(this.recargoHorario.getRecargoHorario() == null ? "0.00" :
                                    this.recargoHorario.getRecargoHorario()));
                    }

                } else {
                    servicioDetalle.setValorRecargoIncremento(Double.parseDouble(this.recargoHorario.getRecargoHorario() == null ? "0.00" :
                            this.recargoHorario.getRecargoHorario()));
                }
            }

            // The reservation surcharge is chosen the same way. setRecargoReserva receives the
            // chosen bean rather than an amount, and only when its text is numeric.
            if(this.recargoReserva != null){
                BeanRecargoHorario proximoRecargo;
                if (this.recargoReserva.getRecargoHorario() == null) {
                    proximoRecargo =   tipoServicio.getRecargoReserva();

                }else{
                    proximoRecargo = this.recargoReserva;
                }

                if(proximoRecargo!=null){
                    if(proximoRecargo.isTieneRecargo()){
                        servicioDetalle.setTieneRecargo(true);
                        if (AppHelper.isNumeric(proximoRecargo.getRecargoHorario()))
                            servicioDetalle.setRecargoReserva(proximoRecargo) ;
                    }
                }

            }
            // Uses the fare reply's total when one was handled, and otherwise the type's fare. A
            // total of "25.00" sets both totals to 25.0. Non-numeric text leaves the totals and
            // base unset.
            String l_tarifa = tarifaTotal.equals("0.00") ? tipoServicio.getTarifa() : tarifaTotal;

            if (AppHelper.isNumeric(l_tarifa)) {
                servicioDetalle.setTotalTarifa(Double.parseDouble(l_tarifa));
                servicioDetalle.setTotalServicio(Double.parseDouble( l_tarifa));
                servicioDetalle.setTotalServicioDolares(Double.parseDouble(tipoServicio.getTotalServicioDolares()));
                servicioDetalle.setTarifaBase(computeTarifaBase());
            }
            // An empty discount text is stored as 0.
            servicioDetalle.setDescuento(Double.parseDouble(tipoServicio.getDescuento().isEmpty() ? l_descuento : tipoServicio.getDescuento()));
            servicioDetalle.setObservacion(buildObservacion());
            try {
                if (tarifa.getEditCC() == 1) {
                    servicioDetalle.setIdCentroCosto(costCenterId);
                    servicioDetalle.setCentroCostoCodigo(costCenterCode);
                } else {
                    servicioDetalle.setIdCentroCosto(ApplicationClass.getApp().refreshClienteUsuario().getIdCentroCosto());
                    servicioDetalle.setCentroCostoCodigo(ApplicationClass.getApp().refreshClienteUsuario().getCodCentroCosto());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            servicioDetalle.setIdTipoPago(servicioDetalle.getIdTipoPago());
            servicioDetalle.setIdToken(servicioDetalle.getIdToken());
            servicioDetalle.setAnticipada(true);

            // reserva false means an immediate trip. It gets the current time and the type's
            // hourly surcharge. A reservation takes the outbound and return dates for a round
            // trip, the first selected date plus the whole list for a routine, or the card's
            // initial date and time.
            if (!reserva) {
                servicioDetalle.setAnticipadoAlMomento(true);
            } else {
                servicioDetalle.setAnticipadoAlMomento(false);
            }

            if (servicioDetalle.isAnticipadoAlMomento()) {
                servicioDetalle.setDtfechaServicio(DateUtil.getCurrentDateTime());
                servicioDetalle.setValorRecargoIncremento(Double.parseDouble(tipoServicio.getRecargo() != null ? tipoServicio.getRecargo().getRecargoHorario() : "0.00"));
            } else {
                if (servicioDetalle.isAnticipada()) {
                    servicioDetalle.setRetorno(tripPanel.isReturnTrip());
                    if (servicioDetalle.isRetorno()) {
                        String horaIda = TimePickerDialog.getOutboundDate();
                        servicioDetalle.setDtfechaServicio(horaIda);
                        String horaVuelta = TimePickerDialog.getReturnDate();
                        servicioDetalle.setFechaHoraRetorno(horaVuelta);
                    } else {
                        if(tripPanel.isRoutine()) {
                            try {
                                String rutina = (String) tripPanel.getSelectedDates().get(0);
                                servicioDetalle.setDtfechaServicio(rutina);
                                servicioDetalle.setRutina(tripPanel.getSelectedDates());
                            } catch (Exception e) {
                                Log.e(getClass().getSimpleName(), "Error <getDateTimeRutina>: " + e.getMessage());
                            }
                        } else {
                            servicioDetalle.setDtfechaServicio(ServiceBookingCard.buildInitialDateTime());
                        }
                    }
                } else {
                    servicioDetalle.setDtfechaServicio(DateUtil.getCurrentDateTime());
                }
            }

            servicioDetalle.setIdServicio(0);
            servicioDetalle.setNumeroVuelo("");
            servicioDetalle.setProcedenciaVuelo("");
            servicioDetalle.setLineaAerea("");
            // Keeps the first 19 characters, the length of a date with seconds such as dd/MM/yyyy
            // HH:mm:ss, and cuts anything after them.
            if (servicioDetalle.getDtfechaServicio().length() >= 20) {
                String fhService = servicioDetalle.getDtfechaServicio().substring(0, 19);
                servicioDetalle.setDtfechaServicio(fhService);
            }
            servicioDetalle.setTelefono(ApplicationClass.getApp().refreshClienteUsuario().getCelular());
            servicioDetalle.setModificoUsuario(ApplicationClass.getApp().refreshClienteUsuario().getEmail());
            servicioDetalle.setModoReserva(ApiUrls.modoReserva);
            servicioDetalle.setCreacionUsuario(ApplicationClass.getApp().refreshClienteUsuario().getEmail());
            servicioDetalle.set_lstMultiPuntos(buildMultipuntos());
            servicioDetalle.setLstTarifa(tipoServicio.getLstTarifas());

            // Only "true" or "false" changes the service's promo choice; any other stored text
            // leaves it as it was.
            String checkFlag = PrefsUtils.getPreference(this, "PREF_KEYFLAGCHECKPROMO");
            if (checkFlag.equals("true")) {
                servicioDetalle.setChooseToUsePromo(true);
            } else if (checkFlag.equals("false")) {
                servicioDetalle.setChooseToUsePromo(false);
            }

            LatLng origen = new LatLng(servicioDetalle.getMOrigen().getLatitud(), servicioDetalle.getMOrigen().getLongitud());

            LatLng destino = new LatLng(servicioDetalle.getMDestino().getLatitud(), servicioDetalle.getMDestino().getLongitud());


            double kms = tarifa.getKilometraje();
            servicioDetalle.setKilometraje(kms);

            String jsonEnviar = BeanMapper.toJson(servicioDetalle);

            // Immediate trips go straight to promotion validation. A scheduled trip must first
            // pass the date check.
            if (servicioDetalle.getRutina().size() == 0 && tripPanel.isRoutine()) {
                ToastUtils.showMessage(context, getString(R.string.mp_service_detail_new_pedir_dialog_fecha_rutina));
            } else if (!servicioDetalle.isAnticipadoAlMomento() && servicioDetalle.isAnticipada()) {
                if (validateDateTime()) {
                    validarPromocion();
                } else {
                    ToastUtils.showMessage(context, validationMessage);
                }
            } else validarPromocion();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpGuardarServicio_Ex2>: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The observation is always sent with the prefix, so an empty note becomes just "-space-".
     */
    private String buildObservacion() {
        return spaceToken + observacion;
    }

    /**
     * Derives the fare before surcharges. Without a fare reply, it is the type's fare minus its
     * hourly surcharge. With one, it is the total minus each surcharge bean present. For example,
     * a total of "30.00", hourly "2.00" and reservation "1.50" give 26.5. Non-numeric text throws
     * NumberFormatException to the caller.
     */
    private double computeTarifaBase() {
        double tarifaBase;
        if (tarifaTotal.equals("0.00")) {
            if (tipoServicio.getRecargo() == null) {
                tarifaBase = Double.parseDouble(tipoServicio.getTarifa());
            } else {
                tarifaBase = Double.parseDouble(tipoServicio.getTarifa()) -
                        Double.parseDouble(tipoServicio.getRecargo().getRecargoHorario() != null ? tipoServicio.getRecargo().getRecargoHorario() : "0.00");
            }
        } else {
            if (recargoHorario != null && recargoReserva != null) {
                tarifaBase = Double.parseDouble(tarifaTotal) -
                        Double.parseDouble(recargoHorario.getRecargoHorario() != null ? recargoHorario.getRecargoHorario() : "0") -
                        Double.parseDouble(recargoReserva.getRecargoHorario() != null ? recargoReserva.getRecargoHorario() : "0.00");
            } else if (recargoHorario == null && recargoReserva != null) {
                tarifaBase = Double.parseDouble(tarifaTotal) -
                        Double.parseDouble(recargoReserva.getRecargoHorario() != null ? recargoReserva.getRecargoHorario() : "0.00");
            } else if (recargoHorario != null && recargoReserva == null) {
                tarifaBase = Double.parseDouble(tarifaTotal) -
                        Double.parseDouble(recargoHorario.getRecargoHorario() != null ? recargoHorario.getRecargoHorario() : "0");
            } else {
                tarifaBase = Double.parseDouble(tarifaTotal);
            }
        }
        Log.e("TARIFA_BASE", "TARIFA BASE: " + tarifaBase);
        return tarifaBase;
    }

    /**
     * Turns the non-empty stops into legs between neighbours, so n points make n-1 legs. Three
     * points A, B and C give A→B and B→C. Each leg gets the distance at its index in
     * kilometrajeList when one exists. The result also replaces multipuntosList.
     */
    private ArrayList<BeanMultipuntos> buildMultipuntos() {

        multipuntosList = new ArrayList<>();
        ArrayList<BeanPunto> puntosNoEmpty = new ArrayList<>();
        for (int i = 0; i < puntos.size(); i++) {
            if(!puntos.get(i).isEmpty()) puntosNoEmpty.add(puntos.get(i));
        }

        BeanPunto beanOrigen;
        BeanPunto beanDestino;

        for(int i = 0; i < puntosNoEmpty.size() - 1; i++) {
            beanOrigen = puntosNoEmpty.get(i);
            beanDestino = puntosNoEmpty.get(i + 1);

            BeanMultipuntos beanMultipuntos = new BeanMultipuntos();
            beanMultipuntos.setOrigenLatitud(beanOrigen.getLatitud());
            beanMultipuntos.setOrigenLongitud(beanOrigen.getLongitud());
            beanMultipuntos.setDestinoLatitud(beanDestino.getLatitud());
            beanMultipuntos.setDestinoLongitud(beanDestino.getLongitud());
            beanMultipuntos.setDirDestino(beanDestino.getDireccion());
            beanMultipuntos.setDirOrigen(beanOrigen.getDireccion());
            if (i < kilometrajeList.size()) {
                beanMultipuntos.setKilometros(kilometrajeList.get(i));
            }
            multipuntosList.add(beanMultipuntos);

        }

        return multipuntosList;

    }

    /**
     * Removes the saved last promotion, so the promotion reply cannot fall back to it.
     */
    public void clearLastPromo() {
        SharedPreferences sharedPrefs = getSharedPreferences("LastPromoUsed", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove("lastPromoJson");
        editor.apply();
    }

    /**
     * A drag on the information sheet is turned back into expanded, so the user cannot drag it
     * shut. When it does reach collapsed, the information view is hidden.
     */
    private void setupBottomSheet() {
        serviceSheet = BottomSheetBehavior.from(serviceDetailView);
        serviceSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    serviceSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    serviceInfoView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Leaves the screen only while the information sheet is not expanded, and hides the
     * information view in every case. super is not called, so back never finishes the activity on
     * its own.
     */
    @Override
    public void onBackPressed() {
        if (serviceSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            goBackHome();
        }
        serviceInfoView.setVisibility(View.GONE);
    }

    /**
     * Resets the promo choice to "true" before leaving. For a plaza trip, or when the
     * payment-close preference is "true", ActServiceBeforeCreate is started with clear-top and
     * single-top. Otherwise the caller gets RESULT_CANCELED. The screen then finishes with its
     * exit transition.
     */
    private void goBackHome() {

        PrefsUtils.setPreference(getApplicationContext(), "PREF_KEYFLAGCHECKPROMO", "true");
        String getPreferenceTipoPago = PrefsUtils.getPreference(this, "PREF_KEYFLAGTIPOPAGOCLOSE");

        if (isPlaza) {
            Intent intent = new Intent(this, ActServiceBeforeCreate.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (getPreferenceTipoPago.equals("true")) {
            Intent intent = new Intent(this, ActServiceBeforeCreate.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finishAfterTransition();
        } else {
            setResult(RESULT_CANCELED, new Intent());
        }
        finishAfterTransition();
        Log.d("BACKHOMEMARKERS", BeanMapper.toJson(puntos));
        finishAfterTransition();
    }

    private void setTarifaGrayTint() {
        btnRequest.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#707070")));
    }

    /**
     * Enables or disables both request buttons together and tints them with one colour for enabled
     * and another for disabled.
     */
    private void setRequestButtonsEnabled(boolean isEnabled) {
        btnReserve.setEnabled(isEnabled);
        btnRequest.setEnabled(isEnabled);
        btnReserve.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(isEnabled ? "#1949C9" : "#707070")));
        btnRequest.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(isEnabled ? "#1949C9" : "#707070")));
    }

    /**
     * Opens the support URL from RemoteConfig with a view intent.
     */
    private void openWhatsappSupport() {

        int idServicio = servicioDetalle.getIdServicio();
        String idServ = String.valueOf(idServicio);
        String url = RemoteConfig.getWhatsappUrl(context);
        Log.i("URL_WHATSAPP", "" + url);
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Builds the "promotions not applied" dialog once, at setup. It keeps references to its
     * subtitle and its accept button for later: the validation reply writes the subtitle, and
     * onClick handles the accept button by saving anyway. The support option opens the support URL
     * and the back option cancels the dialog. Errors are only logged.
     */
    private void mostrarPromocionesNoAplicadas() {
        try {
            AlertBuilder alertBuilder = new AlertBuilder(context, R.layout.dialog_popup_promociones_no_aplicadas);
            h_btnEntendido = (Button) alertBuilder.findCustomView(R.id.item_validar_promociones_btn_entendido);
            LinearLayout h_btnSoporte = (LinearLayout) alertBuilder.findCustomView(R.id.item_validar_promociones_btn_soporte);
            LinearLayout h_btnVolver = (LinearLayout) alertBuilder.findCustomView(R.id.item_validar_promociones_btn_volver);
            subtitleView = (TextView) alertBuilder.findCustomView(R.id.item_validar_promociones_txv_subtitle);
            notAppliedDialog = alertBuilder.create();
            notAppliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);

            layoutManager.setJustifyContent(2);
            layoutManager.setAlignItems(2);
            layoutManager.setFlexDirection(0);
            layoutManager.setFlexWrap(1);

            h_btnSoporte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWhatsappSupport();
                }
            });
            h_btnVolver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notAppliedDialog.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "showDialogValidarPromocion: ERROR " + e.getMessage());
        }
    }

    /**
     * True only when the configured payment gateway maps to LogHelper.VISA and the service pays
     * with type 7 or 3. This decides the screen after registration and whether a registration
     * error still continues.
     */
    private boolean isVisaCard() {
        if (LogHelper.fromName(RemoteConfig.getPaymentGatewayType(context)) == LogHelper.VISA) {

            return servicioDetalle.getIdTipoPago() == 7 || servicioDetalle.getIdTipoPago() == 3;
        }
        return false;
    }

    public BeanPagoPredeterminado getPagoPredeterminado() {
        String jsonDefault = PrefsUtils.getPreference(context, "PREF_KEY_PREDETERMINADO");
        BeanPagoPredeterminado beanPago = BeanMapper.fromJson(jsonDefault, BeanPagoPredeterminado.class);

        return beanPago;
    }

    /**
     * Fetches the client's promotions. The reply arrives in onMessageShown under requestPromos.
     */
    private void listarPromociones() {
        try {
            int idCliente = ApplicationClass.getApp().refreshClienteUsuario().getIdCliente();
            new PromotionClientFetchTask(this, idCliente, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, requestPromos).execute(new Void[0]);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpListarPromociones>: " + e.getMessage());
        }
    }

    /**
     * Shows the banner and builds a new promotion sheet, replacing any earlier one. The sheet
     * closes only from its close button. Modality 1 shows a fixed "S/" amount and modality 2 a
     * percentage. The check icon starts from PREF_KEYFLAGCHECKPROMO, and tapping the card flips
     * both the icon and the preference. Closing the sheet requests the fare again with the current
     * promo choice.
     */
    private void showPromoBanner(BeanPromocion promo) {
        promoBanner.setVisibility(View.VISIBLE);
        promoDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        promoDialog.setContentView(R.layout.dialog_promocionesinsider);
        promoDialog.setCanceledOnTouchOutside(false);
        promoDialog.setCancelable(false);

        ImageView closePromoDialog = (ImageView) promoDialog.findViewById(R.id.btn_closepromociondialog);
        TextView promoName = (TextView) promoDialog.findViewById(R.id.txv_promocionnombre);
        TextView promoTarifa = (TextView) promoDialog.findViewById(R.id.txv_promociontarifa);
        TextView promoUsadas = (TextView) promoDialog.findViewById(R.id.txv_promocionusadas);
        TextView promoCantidad = (TextView) promoDialog.findViewById(R.id.txv_promocioncantidad);
        String checkFlag = PrefsUtils.getPreference(this, "PREF_KEYFLAGCHECKPROMO");

        if (promo.getI057_ModalidadPromocion() == 1) {
            discountText.setText("Aplica a tu descuento de S/" + promo.getValorPromocion() + " a tus viajes.");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                discountText.setAutoSizeTextTypeUniformWithConfiguration(12, 14, 2, 1);
            }
            promoTarifa.setText("S/" + String.valueOf(promo.getValorPromocion()) + " de desct." );
        } else if (promo.getI057_ModalidadPromocion() == 2) {
            discountText.setText("Aplica a tu descuento de %" + promo.getValorPromocion() + " a tus viajes.");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                discountText.setAutoSizeTextTypeUniformWithConfiguration(12, 14, 2, 1);
            }
            promoTarifa.setText("%" + String.valueOf(promo.getValorPromocion()) + " de desct." );
        }

        promoName.setText(promo.getCodigo());
        promoUsadas.setText(String.valueOf(promo.getConsumido()));
        promoCantidad.setText(String.valueOf(promo.getCantidad()));

        MaterialCardView promocionCardView = (MaterialCardView) promoDialog.findViewById(R.id.rl_promocion_cardview);
        closePromoDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promoDialog.dismiss();
                requestTarifa();
            }
        });

        ImageView ic_checkpromo = (ImageView) promoDialog.findViewById(R.id.ic_checkpromo);

        if (checkFlag.equals("true")) {
            ic_checkpromo.setBackgroundResource(R.drawable.ic_checkpromo);
            promoChecked = true;
        } else if (checkFlag.equals("false")) {
            promoChecked = false;
            ic_checkpromo.setBackgroundResource(R.drawable.ic_uncheckpromo);
        }

        promocionCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view6) {
                if (promoChecked) {
                    ic_checkpromo.setBackgroundResource(R.drawable.ic_uncheckpromo);
                    promoChecked = false;
                    PrefsUtils.setPreference(getApplicationContext(), "PREF_KEYFLAGCHECKPROMO", "false");
                } else {
                    ic_checkpromo.setBackgroundResource(R.drawable.ic_checkpromo);
                    promoChecked = true;
                    PrefsUtils.setPreference(getApplicationContext(), "PREF_KEYFLAGCHECKPROMO", "true");
                }
            }
        });

    }

    /**
     * Re-sends the stored fare request with the current payment type, promotion activation, token
     * and promo choice, using code requestPrecio. That reply replaces tarifa and restarts this
     * screen with the new data.
     */
    public void requestTarifa() {
        try {
            BeanSolicitarTarifa bTarifaV2 = new BeanSolicitarTarifa();
            solicitarTarifa.setIdTipoPago(servicioDetalle.getIdTipoPago());
            solicitarTarifa.setPrimeraConsulta(false);
            solicitarTarifa.setIdPromoActivacion(servicioDetalle.getIdPromoActivacion());
            solicitarTarifa.setIdToken(getPrecioLabel());

            if (promoChecked) {
                solicitarTarifa.setChooseToUsePromo(true);
            } else {
                solicitarTarifa.setChooseToUsePromo(false);
            }
            new FareRequestV2Task(context, solicitarTarifa, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, requestPrecio).execute(new Void[0]);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpSolicitarPrecio>: " + e.getMessage());
        }
    }

    /**
     * An informational sheet that can be closed only with its button. It opens whenever the
     * selector reports a service selection.
     */
    private void mostrarDialogoCourierAuto() {
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        dialog.setContentView(R.layout.dialog_courier_auto);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ((Button) dialog.findViewById(R.id.btn_ententido)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Shown after an immediate airport trip is saved. The sheet opens fully expanded and cannot be
     * dragged or hidden. Both its close icon and its button open ActMisViajes at position 2 with
     * clear-top.
     */
    public void mostrarDialogoAeropuerto() {
        airportDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        airportDialog.setContentView(R.layout.dialog_popup_flujoaeropuerto);
        airportDialog.setCanceledOnTouchOutside(false);
        airportDialog.setCancelable(false);

        AppCompatImageView imagenBtnClose = (AppCompatImageView) airportDialog.findViewById(R.id.imgbtn_closeflujoaeropuerto);
        MaterialButton2 flujoAeropuertoButton = (MaterialButton2) airportDialog.findViewById(R.id.btn_flujoaeropuerto);
        airportDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(lib.visanet.com.pe.visanetlib.R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setSkipCollapsed(false);
                behavior.setHideable(false);
                behavior.setDraggable(false);
            }
        });
        airportDialog.show();

        imagenBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                airportDialog.dismiss();
                Intent intent = new Intent(context, ActMisViajes.class);
                intent.putExtra("position", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        flujoAeropuertoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                airportDialog.dismiss();
                Intent intent = new Intent(context, ActMisViajes.class);
                intent.putExtra("position", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Writes multipuntosJson as a serialised Java object to myArrayList.txt in the app's private
     * files directory. An I/O error is printed and ignored.
     */
    public void saveMultipuntosFile() {
        File fileSaveMultipuntos = new File(context.getFilesDir(), "myArrayList.txt");

        try {

            FileOutputStream fos = new FileOutputStream(fileSaveMultipuntos);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(multipuntosJson);
            oos.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shown in place of an immediate request for car-seat services. Both buttons only close it.
     */
    private void mostrarDialogoCarseat() {
        final BottomSheetAlert dialog = new BottomSheetAlert(context, R.layout.dialog_reserva_carseat);
        dialog.hideNegativeButton();
        dialog.hidePositiveButton();

        final View btnEntendido = (Button) dialog.findViewById(R.id.btn_ententido);
        final View btnCerrar = (ImageView) dialog.findViewById(R.id.iv_cerrar);
        btnEntendido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Opens a date range picker for routine trips. Cancelling or the negative button just
     * refreshes the reservation card.
     */
    @SuppressLint("WrongConstant")
    public void mostrarDialogoFechas() {

        MaterialDatePicker.Builder<androidx.core.util.Pair<Long, Long>> materialDateBuilder;
        MaterialDatePicker<androidx.core.util.Pair<Long, Long>> picker;
        materialDateBuilder = MaterialDatePicker.Builder.dateRangePicker();
        materialDateBuilder.setInputMode(0);
        materialDateBuilder.setCalendarConstraints(new com.google.android.material.datepicker.CalendarConstraints.Builder().build());
        materialDateBuilder.setTitleText("Seleccione un rango de fechas");

        picker = materialDateBuilder.build();
        picker.show(getSupportFragmentManager(), picker.toString());

        picker.addOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                tripPanel.refresh();
            }
        });
        picker.addOnNegativeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tripPanel.refresh();
            }
        });
        // The picker returns UTC midnight in milliseconds. Adding the negated local offset moves
        // it to local midnight: at UTC-5 the offset is -5 h, so +5 h is added and 05:00 UTC
        // becomes 00:00 local. The range start is also kept in reservaDate for validateDateTime.
        picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<androidx.core.util.Pair<Long, Long>>() {
            @Override
            public void onPositiveButtonClick(androidx.core.util.Pair<Long, Long> selection) {
                Long startDate = selection.first;
                Long endDate = selection.second;
                int offset = TimeZone.getDefault().getOffset(new Date().getTime()) * -1;

                Date date = new Date(startDate + offset);
                Date endDatePas = new Date(endDate + offset);

                reservaDate = new Date(startDate + offset);
                tripPanel.refresh();
                tripPanel.setRoutineRange(date, endDatePas);
            }
        });
    }

    /**
     * Called by the reservation card for a round trip. It marks the trip as a schedule
     * reservation, so the later fare-sheet check skips the minimum lead time. Only car-seat trips
     * must be at least 120 minutes away, using the same parsing as validateReservaTime. On success
     * the reservation is processed; a parse error is printed.
     */
    @Override
    public void reserveRoundTrip(String strFecha, String strHora) {
        Calendar calendar = Calendar.getInstance();
        isScheduleReserva = true;
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE',' MMMM d',' yyyy '-' HH:mm", new Locale("es", "ES"));
        try {
            Date date = sdf.parse(sdf.format(calendar.getTime()));
            Date dateReserva = sdf.parse(strFecha + " - " + strHora);
            long difference = dateReserva.getTime() - date.getTime();
            long minutesBetween = TimeUnit.MINUTES.convert(difference, TimeUnit.MILLISECONDS);

            if (hasCarSeat) {
                if (minutesBetween < 120) {
                    ToastUtils.show(this, "La reserva es con mínimo 2 horas de anticipación" );
                    return;
                }else {
                    btnReservarView.setEnabled(false);
                    reservaConfirmed = true;
                }
            }
            else {
                btnReservarView.setEnabled(false);
                reservaConfirmed = true;
            }
            processRequest(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes flows left for other screens. Notes store the returned observation. Dynamic fields
     * store the field data and cost centre, then continue to a fare request or a save depending on
     * reservaConfirmed; a cancel disables the reserve view. The courier screen returns the courier
     * detail and the isReserva flag, which defaults to false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String strResult;
        switch (requestCode) {
            case requestObservacion:
                if (resultCode == RESULT_OK) {
                    strResult = data.getStringExtra("obs");
                    Log.i(getClass().getSimpleName(), "Resultado: " + strResult);
                    observacion = strResult;
                }
                if (resultCode == RESULT_CANCELED) {
                    Log.i(getClass().getSimpleName(), "Cancelado:");
                }
                break;

            case requestCamposDinamicos:
                if (resultCode == RESULT_OK) {
                    btnReservarView.setEnabled(true);
                    campoXml = data.getStringExtra("EXTRA_KEY_CAMPOS_DINAMICOS_DATA");
                    costCenterId = data.getIntExtra("EXTRA_KEY_CENTROCOSTOEDITABLE", 0);
                    costCenterCode = data.getStringExtra("EXTRA_KEY_CODIGOCENTROCOSTOEDITABLE");
                    BeanTarifaGrupo beanTarifaGrupo = serviceTypeList.getSelectedGrupo();
                    if (reservaConfirmed) {
                        requestPrecio();
                    } else {
                        saveServicioAndContinue(reservaConfirmed);
                    }
                }
                if (resultCode == RESULT_CANCELED) {
                    btnReservarView.setEnabled(false);
                }
                break;

            case requestCourier:
                if (resultCode == RESULT_OK) {
                    strResult = data.getStringExtra("result");
                    Log.i(getClass().getSimpleName(), "Resultado: " + strResult);
                    courierDetail = (BeanCourierDetalle) BeanMapper.fromJson(strResult, (Type) BeanCourierDetalle.class);
                    boolean isReserva = data.getBooleanExtra("isReserva", false);
                    // The dynamic-fields detour applies after the courier screen too, under the
                    // same rule as processRequest: a C client paying with type 1 or 6 while fields
                    // are enabled.
                    if (isTipoClienteC()) {
                        if (AppHelper.hasDynamicFields(context) && (servicioDetalle.getIdTipoPago() == 1 || servicioDetalle.getIdTipoPago() == 6)) {
                            openDynamicFields();
                            return;
                        }
                    }
                    if (isReserva) {
                        requestPrecio();
                    } else {
                        saveServicioAndContinue(isReserva);
                    }
                }
                if (resultCode == RESULT_CANCELED) {
                    Log.i(getClass().getSimpleName(), "Cancelado:");
                }
                break;
        }
    }

    /**
     * The reservation card asks for a routine date range.
     */
    @Override
    public void onRoutineRequested() {
        mostrarDialogoFechas();
    }

    /**
     * Called by the reservation card for a single trip. Car-seat trips need at least 120 minutes
     * and others need minAnticipationMinutes. With a minimum of 30, a time 20 minutes ahead shows
     * a message and stops. On success the reservation is processed.
     */
    @Override
    public void reserveSingle(String strFecha, String strHora) {
        Calendar calendar = Calendar.getInstance();
        isScheduleReserva = false;
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE',' MMMM d',' yyyy '-' HH:mm", new Locale("es", "ES"));

        try {
            Date date = sdf.parse(sdf.format(calendar.getTime()));
            Date dateReserva = sdf.parse(strFecha + " - " + strHora);
            long difference = dateReserva.getTime() - date.getTime();
            long minutesBetween = TimeUnit.MINUTES.convert(difference, TimeUnit.MILLISECONDS);

            if (hasCarSeat) {
                if (minutesBetween < 120) {
                    ToastUtils.show(this, "La reserva es con mínimo 2 horas de anticipación" );
                    return;
                }else {
                    btnReservarView.setEnabled(false);
                    reservaConfirmed = true;
                }
            }
            else if (minutesBetween >= minAnticipationMinutes) {
                btnReservarView.setEnabled(false);
                reservaConfirmed = true;
            } else {
                ToastUtils.show(this, "la reserva es con mínimo " + minAnticipationMinutes + " minutos de anticipación");
                return;
            }
            processRequest(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches async task replies, first by status and then by request code. Fare, price and
     * promotion replies are handled here and return. A successful registration, or a failed one
     * that still carries a result while the card-gateway check is true, falls through to
     * handleSubmitResult. After that the stored outbound and return dates are cleared.
     */
    @Override
    @SuppressLint("StringFormatInvalid")
    public void onMessageShown(long value) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "subAccDesMensaje " + getStatusForId(value));

        switch (getStatusForId(value)) {
            case OK_MSG:  // fall-through
            case OK_NOMSG: {
                switch (getModel(value).getRequestCode()) {

                    case requestTarifa:
                        BeanTarifaV2 bTarifa = (BeanTarifaV2) getModel(value).getResult();
                        Log.e("PROCESS_SOLICITAR_T", "bTarifa: " + BeanMapper.toJson(bTarifa));

                        handleTarifaResponse(bTarifa);
                        return;

                    // A new fare replaces tarifa, and the screen restarts with it.
                    case requestPrecio:
                        tarifa = (BeanTarifaV2)  getModel(value).getResult();
                        restartWithData();
                        return;

                    // After a successful save the reserve view is disabled and the promo choice is
                    // reset to "true". The break leads on to handleSubmitResult.
                    case requestRegistro:
                        btnReservarView.setEnabled(false);
                        PrefsUtils.setPreference(getApplicationContext(), "PREF_KEYFLAGCHECKPROMO", "true");
                        break;

                    // Each service type in each group is checked against the returned promotions
                    // by code. A match shows the banner. A type with no match falls back to the
                    // promotion saved under LastPromoUsed, or hides the banner when none is saved.
                    // Later types can overwrite what earlier ones set. The promotion applied last
                    // is saved; with none, the saved entry is cleared.
                    case requestPromos:
                        ArrayList<BeanPromocion> iobeanpromociones = (ArrayList<BeanPromocion>) getModel(value).getResult();
                        Log.i(getClass().getSimpleName(), "iobeanpromociones [" + BeanMapper.toJson(iobeanpromociones) + "]");
                        if (iobeanpromociones != null && !iobeanpromociones.isEmpty()) {
                            for (BeanTarifaGrupo bTarifaGrupo : tarifa.getListTarifaGrupo()) {
                                List<BeanDetalleTipoServicio> listBTipoServicio = bTarifaGrupo.getListTipoVehServicio();
                                for (BeanDetalleTipoServicio bTipoServicio : listBTipoServicio) {
                                    String promoUsada = bTipoServicio.getPromoUsada();
                                    boolean promoFound = false;
                                    for (BeanPromocion iobeanpromocion : iobeanpromociones) {
                                        if (promoUsada != null && promoUsada.equals(iobeanpromocion.getCodigo())) {
                                            showPromoBanner(iobeanpromocion);
                                            appliedPromo = iobeanpromocion;
                                            Log.i(getClass().getSimpleName(), "promoUsada: " + BeanMapper.toJson(iobeanpromocion));
                                            promoFound = true;
                                            break;
                                        }
                                    }
                                    if (!promoFound) {
                                        SharedPreferences sharedPrefs = getSharedPreferences("LastPromoUsed", MODE_PRIVATE);
                                        String lastPromoJson = sharedPrefs.getString("lastPromoJson", null);
                                        if (lastPromoJson != null) {
                                            Gson gson = new Gson();
                                            BeanPromocion lastPromo = gson.fromJson(lastPromoJson, BeanPromocion.class);
                                            appliedPromo = lastPromo;
                                            showPromoBanner(lastPromo);
                                            Log.i(getClass().getSimpleName(), "promonull: " + BeanMapper.toJson(appliedPromo));
                                        } else {
                                            promoBanner.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        } else {
                            promoBanner.setVisibility(View.GONE);
                        }
                        if (appliedPromo != null) {
                            SharedPreferences sharedPrefs = getSharedPreferences("LastPromoUsed", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            Gson gson = new Gson();
                            String lastPromoJson = gson.toJson(appliedPromo);
                            editor.putString("lastPromoJson", lastPromoJson);
                            editor.apply();
                        } else {
                            clearLastPromo();
                        }
                        return;

                    default:
                        return;
                }
                break;
            }

            case ERROR_NOMSG:  // fall-through
            case ERROR_MSG: {
                switch (getModel(value).getRequestCode()) {
                    case requestRegistro:
                        Log.v(getClass().getSimpleName(), "ERROR <PROCESS_REGISTRAR_SERVICIO_EX2 >: " + BeanMapper.toJson(getModel(value).getResult()));
                        if (getModel(value).getResult() != null && isVisaCard()) {
                            break;
                        }
                        return;
                    // The promo validation reply is acted on under the error statuses. The save
                    // goes ahead at once when the result is empty, when it is "Ok", or when the
                    // remote switch that hides the notice is off. Otherwise the not-applied dialog
                    // opens, and its button (h_btnEntendido in onClick) sends the same save. With no
                    // reply (no network, a server error) its message was shown and nothing follows.
                    case requestValidarPromo:
                        genericResponse = (BeanGeneric) getModel(value).getResult();
                        if (genericResponse == null) return;
                        if (genericResponse.getResultado().isEmpty() || genericResponse.getResultado().equals("Ok") || !RemoteConfig.isPromoValidatePopupEnabled(context)) {
                            btnReservarView.setEnabled(true);
                            // The reply value must be integer text; it becomes the service's
                            // promotion activation id before the save.
                            servicioDetalle.setIdPromoActivacion(Integer.parseInt(genericResponse.getValue()));
                            Log.e(tag, "beanServicioDetalle = " + servicioDetalle);
                            new SaveServiceTask(this, servicioDetalle, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, requestRegistro).execute(new Void[0]);
                        } else {
                            servicioDetalle.setIdPromoActivacion(Integer.parseInt(genericResponse.getValue()));
                            String mensaje = "<b>" + genericResponse.getResultado() + "</b>";
                            subtitleView.setText(Html.fromHtml(getString(R.string.dialog_promociones_no_aplicadas_texto)  + " " + mensaje + "." ));
                            notAppliedDialog.show();
                            btnReservarView.setEnabled(true);
                        }
                        return;
                    default:
                        return;
                }
                break;
            }
            default:
                return;
        }
        // Reached only after a registration reply. The next screen is opened, and then the static
        // outbound and return dates are cleared.
        handleSubmitResult(value);
        TimePickerDialog.setOutboundDate("");
        TimePickerDialog.setReturnDate("");
    }

    /**
     * Chooses the screen after the service is registered. isReserva here holds
     * isAnticipadoAlMomento, which saveServicioAndContinue sets true for immediate trips. When the
     * card-gateway check is true, ActViajeGenerado gets the reply and the service. An immediate
     * plaza or airport trip opens the QR screen, resets the plazas preference and finishes. Other
     * immediate trips open the driver search with the service id and save the counter values. A
     * scheduled airport trip shows the airport dialog, and other scheduled trips open
     * ActViajeGenerado. Errors are printed.
     */
    public void handleSubmitResult(long value) {
        try {

            genericResponse = (BeanGeneric) getModel(value).getResult();
            Log.d("ioBeanGeneric", BeanMapper.toJson(genericResponse));

            boolean isReserva = servicioDetalle.isAnticipadoAlMomento();
            boolean isAeropuerto = servicioDetalle.isAeropuerto();
            int mTipoServicio = servicioDetalle.getTipoServicio();

            Intent intent = new Intent();
            if (isVisaCard()) {
                btnReservarView.setEnabled(true);
                String jsonViajeGenerado = BeanMapper.toJson(genericResponse);
                intent = new Intent(this, ActViajeGenerado.class);
                intent.putExtra("ioBeanGeneric", jsonViajeGenerado);
                intent.putExtra("ioBeanServicioDetalle", BeanMapper.toJson(servicioDetalle));
            } else if (isReserva) {

                String isPlazaBuild = PrefsUtils.getPreference(context, "PREF_KEY_ISPLAZAS");
                if (isPlaza || isPlazaBuild.equals("true") || isAeropuerto) {

                    Intent ii = new Intent(this, ActMostrarQr.class);
                    ii.putExtra("EXTRA_KEY_ID_SERVICIO", BeanMapper.toJson(genericResponse));
                    startActivityForResult(ii, requestQr);

                    PrefsUtils.setPreference(getApplicationContext(), "PREF_KEY_ISPLAZAS", "false");
                    finish();
                    return;
                } else {
                    intent = new Intent(context, ActBuscandoConductor.class);
                    intent.putExtra("bean", BeanMapper.toJson(servicioDetalle));
                    intent.putExtra("idServicio", (String) genericResponse.getValues().get("idservicio"));
                    saveCounterPrefs(genericResponse);
                }

            } else {
                if (isAeropuerto) {
                    mostrarDialogoAeropuerto();
                    return;
                } else {
                    btnReservarView.setEnabled(true);
                    String jsonServicioDetalle = BeanMapper.toJson(servicioDetalle);
                    String jsonViajeGenerado = BeanMapper.toJson(genericResponse);
                    intent = new Intent(this, ActViajeGenerado.class);
                    intent.putExtra("tipoServicio", mTipoServicio);
                    intent.putExtra("anticipada", isReserva);
                    intent.putExtra("isAeropuerto", isAeropuerto);
                    intent.putExtra("ioBeanServicioDetalle", jsonServicioDetalle);
                    intent.putExtra("Genericenvio", jsonViajeGenerado);
                    Log.d("Genericenvio", BeanMapper.toJson(jsonViajeGenerado));
                }
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finishAfterTransition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the two counter values from the stored reply's values map and keeps them in
     * preferences. It reads the genericResponse field, which handleSubmitResult has just set to
     * the same reply.
     */
    private void saveCounterPrefs(BeanGeneric beanGeneric) {
        String intervaloContador = (String) genericResponse.getValues().get("INTERVALO_CONTADOR");
        String clienteContador = (String) genericResponse.getValues().get("CLIENTE_CONTADOR");
        PrefsUtils.setPreference(this, "prefkey_IntervaloContador", intervaloContador);
        PrefsUtils.setPreference(this, "prefkey_ClienteContador", clienteContador);
    }

    /**
     * Refreshes the cached client into the field and reports whether its type is "C".
     */
    private boolean isTipoClienteC() {
        client = ApplicationClass.getApp().refreshClienteUsuario();
        return client.getTipoCliente().equals("C");
    }

    /**
     * Opens the dynamic-fields screen for result under requestCamposDinamicos. It passes whether
     * the cost centre is editable and whether there are no dynamic fields.
     */
    private void openDynamicFields() {
        Intent camposDinamicos = new Intent(this, ActCamposDinamicos.class);
        Integer centroCostoEditable = tarifa.getEditCC();
        camposDinamicos.putExtra("CamposDinamicos", "guardarServicio");
        camposDinamicos.putExtra("editcc", centroCostoEditable);
        camposDinamicos.putExtra("nocampodinamico", noDynamicFields ? "true" : "false");
        startActivityForResult(camposDinamicos, requestCamposDinamicos);
    }

    /**
     * Opens the courier detail screen with the service and fare as JSON and the reservation flag.
     * That flag comes back in the result and decides the next step.
     */
    private void openCourierDetail(boolean isReserva) {
        Intent intent = new Intent(context, ActDetailCourier.class);
        String beanServicio = BeanMapper.toJson(servicioDetalle);
        String beanTarifa = BeanMapper.toJson(tarifa);
        intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", beanServicio);
        intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA", beanTarifa);
        intent.putExtra("isReserva", isReserva);
        Log.e(getClass().getSimpleName(), "veremos" + beanServicio);
        startActivityForResult(intent, requestCourier);
    }

    /**
     * Returns true only when the service extra parses to a bean. The fare and fare-request extras
     * are parsed too but may be null. The multipoints JSON is written to a file and the plaza flag
     * is read.
     */
    public boolean loadIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String jsonServicio = extras.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE");
            String jsonTarifa = extras.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA");
            String jsonTarifaV2 = extras.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFAV2");
            servicioDetalle = BeanMapper.fromJson(jsonServicio, BeanServicioDet.class);
            tarifa = BeanMapper.fromJson(jsonTarifa, BeanTarifaV2.class);
            solicitarTarifa = BeanMapper.fromJson(jsonTarifaV2, BeanSolicitarTarifa.class);
            this.multipuntosJson = getIntent().getExtras().getString("KEY_MULTIPUNTOS");
            saveMultipuntosFile();
            isPlaza = extras.getBoolean("EXTRA_KEY_IS_PLAZA");
            PrefsUtils.getPreference(context, "PREF_KEY_ISPLAZAS");
            Log.i("ES_POR_PLAZAS", "" + isPlaza);
            Log.e(tag, "beandetalle" + BeanMapper.toJson(servicioDetalle));
            Log.e("PROMOTARIFA", BeanMapper.toJson(tarifa));
            if (servicioDetalle != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets pendingIndex and reads the stored parameters through TextUtils2.
     */
    public void initParameters() {
        pendingIndex = 0;
        Log.e("PAREMTERS_", "PARAMETERS_ : " + TextUtils2.readParams(context));
        TextUtils2.readParams(context);
    }

    /**
     * Asks AppDao whether the current payment type is enabled for the selected service type.
     */
    public boolean isTipoPagoAllowed() {
        BeanDetalleTipoServicio servicio = serviceTypeList.getSelectedTipoServicio();
        return new AppDao(context).isTipoPagoEnabled(servicio.getIdTipoServicio(), servicioDetalle.getIdTipoPago());
    }

    /**
     * Routes clicks. Back goes home. Reserve and request go to pedirServicio, with car-seat
     * services showing their dialog instead of a request. The payment row, notes, promo dialog
     * button and promo banner have their own branches.
     */
    @Override
    public void onClick(View view) {
        if (view == btnBackDetalleServicio) {
            goBackHome();
        } else if (view == btnReserve) {
            pedirServicio(true);
        } else if (view == btnRequest) {
            if (hasCarSeat) {
                mostrarDialogoCarseat();
            } else {
                pedirServicio(false);
            }
        } else if (view == paymentTypeLayout) {
            // Opens the payment screen with the service, fare, selected type, fare request and
            // destinations as JSON. It clears the saved promotion, turns the promo choice on, and
            // stores the selected index; loadSelectedIndex reads that index back when this screen
            // is set up again.
            Intent intent = new Intent(context, ActMetodoPagoV2.class);
            int index = serviceTypeList.getSelectedIndex();
            String beanServicio = BeanMapper.toJson(servicioDetalle);
            String beanTarifa = BeanMapper.toJson(tarifa);
            String beanTipoServicio = BeanMapper.toJson(serviceTypeList.getSelectedTipoServicio());
            String beanTarifaV2 = BeanMapper.toJson(solicitarTarifa);
            String jsonPuntosDestino = BeanMapper.toJson(puntosDestino);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", beanServicio);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA", beanTarifa);
            intent.putExtra("KEY_EXTRA_DETAIL_SERVICE_TIPO_SERVICIO", beanTipoServicio);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFAV2", beanTarifaV2);
            intent.putExtra("KEY_MULTIPUNTOSPAGO",jsonPuntosDestino);
            clearLastPromo();
            promoChecked = true;
            intent.putExtra("IS_ACTIVITY_FOR_RESULT",true);
            PrefsUtils.setPreference(this, "SELECT_INDEX", String.valueOf(index));
            startActivity(intent);
            Log.e(tag, "prueba de envio pago" + BeanMapper.toJson(puntosDestino));

        } else if (view == notesLayout) {
            Intent intent = new Intent(context, ActObservaciones.class);
            intent.putExtra("obs", observacion);
            startActivityForResult(intent, requestObservacion);
        } else if (view == h_btnEntendido){
            notAppliedDialog.cancel();
            Log.e(tag, "beanServicioDetalle = " + servicioDetalle);
            new SaveServiceTask(this, servicioDetalle, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, requestRegistro).execute(new Void[0]);
        } else if (view == promoBanner) {
            promoDialog.show();
        }
    }


    /**
     * Handles the request made in onMapReady, code 1. When the first result is granted and either
     * location permission is now held, onMapReady runs again and takes the setup branch, and then
     * the my-location layer is turned on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                        onMapReady(map);
                        map.setMyLocationEnabled(true);
                }
            } else {
                Log.e("onMapReady", "Location permissions not granted");
            }
        }
    }

    /**
     * Promotions are fetched again on every resume, so the banner follows changes made on other
     * screens such as payment.
     */
    @Override
    protected void onResume() {
        listarPromociones();
        super.onResume();
    }

}
