/*
 * Keeps a newly created service on screen until a driver takes it. The service comes from the
 * intent extras as JSON and is shown with its fare, payment method and destinations, and
 * SrvBuscarConductor is started for its id. A driver is detected in two ways:
 * LastDriverPositionTask replies reach handleLastDriverPosition, and push events from
 * EventNotifier reach update. Estado 3 or 6, or a type 2 event that does not open the delay popup,
 * leads to ActServiceProgress. Cancel, delay-accept and cancel-reason replies all come back
 * through onMessageShown, and four Handlers run the timed work; onDestroy clears all four and
 * stops the text thread through the running flag.
 */
package com.fenlero.client.activity.v2;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.service.SrvBuscarConductor;
import com.fenlero.client.taxidirectocliente.R;

import app.adapters.CancelMotiveAdapter;
import app.adapters.DestinoAdapter;
import app.adapters.DestinationAdapter;
import app.base.BaseActivity;
import inject.BindView;
import app.config.ClientChecks;
import app.config.RemoteConfig;
import app.config.StringUtils;
import app.model.AppConstants.SrvConstants;
import si.AppDao;
import delay.TardanzaDialog;
import app.dialog.AlertBuilder;
import app.dialog.BottomSheetAlert;
import events.EventNotifier;
import listeners.SelectionListener;
import listener.StatusListener;
import app.map.MapStyleUtils;
import network.ConnectivityReceiver;
import app.taxi.map.NetworkUtils;
import payment.PaymentTypeFormatter;
import app.push.NotificationHelper;
import app.ride.LastDriverPositionTask;
import ui.ToastUtils;
import app.model.AppConstants.ActivityKind;
import app.model.PrefsUtils;
import app.model.TextUtils2;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.selnelia.view.SDPulsatorLayout;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanDestinoServicio;
import pe.com.renlerel.bean.BeanDetalleServicioCurso;
import pe.com.renlerel.bean.BeanEstadoServicio;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanMotivoCancelacion;
import pe.com.renlerel.bean.BeanMultipuntos;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanStatusService;
import pe.com.renlerel.bean.contacto.BeanBase;
import pe.com.renlerel.bean.contacto.BeanFactura;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.renlerel.http.AcceptDelayTask;
import pe.com.renlerel.http.CancelReasonTask;
import pe.com.renlerel.http.TaxiServiceHttp;

/**
 * Screen shown while a created service waits for a driver. It loads the service from the intent
 * extras and polls for a driver position. It reacts to push events from EventNotifier and runs
 * the cancel, delay and wait-timeout flows. Responses from the HTTP tasks come back through
 * onMessageShown and are told apart by the request codes below.
 */
public class ActBuscandoConductor extends BaseActivity implements
        View.OnClickListener,
        SelectionListener,
        StatusListener,
        com.google.android.gms.maps.OnMapReadyCallback,
        Observer,
        ConnectivityReceiver.Listener {
    private final int timeoutLimit = 8;
    /**
     * These codes are handed to the HTTP tasks and compared with getModel(event).getRequestCode()
     * in onMessageShown, so they must stay distinct. cancelRequestCode must also differ from 8,
     * because the ERROR_NOMSG branch skips code 8 before it checks for a cancel.
     */
    private int cancelRequestCode = 1;
    private int tardanzaRequestCode = 2;
    private int motivoRequestCode = 3;

    @BindView(R.id.act_buscando_conductor_cerrar)
    CardView closeCard;

    @BindView(R.id.txv_act_buscando_coductor_principal)
    TextView primaryText;

    @BindView(R.id.txv_act_buscando_coductor_secundario)
    TextView secondaryText;

    @BindView(R.id.txv_act_buscando_coductor_tercero)
    TextView tertiaryText;

    @BindView(R.id.txv_act_buscando_coductor_estado)
    TextView statusText;

    @BindView(R.id.pulsator)
    SDPulsatorLayout pulsator;

    @BindView(R.id.txv_act_servicio_generado)
    TextView serviceGeneratedText;

    @BindView(R.id.iv_act_buscando_conductor)
    ImageView driverImage;

    @BindView(R.id.btn_act_buscando_conductor_cancelar)
    View cancelButton;

    @BindView(R.id.btn_act_buscando_conductor_whatsapp)
    Button whatsappButton;

    private Handler pollHandler = new Handler();
    /**
     * Carries the wait-dialog reminders posted by scheduleWaitMessage. Both
     * cancelAndGoBeforeCreate and onDestroy clear it, so no reminder fires after leaving.
     */
    private Handler tardanzaHandler = new Handler();
    private BottomSheetAlert canceledDialog;

    private CancelMotiveAdapter cancelReasonAdapter;
    @BindView(R.id.view1)
    View topPanel;

    @BindView(R.id.view2)
    View bottomPanel;

    /**
     * Accept button inside canceledDialog. onClick matches views by identity, so this must be the
     * same instance the listener was set on in createCanceledDialog.
     */
    private View canceledDialogAcceptButton;
    @BindView(R.id.viewSheetOpen)
    View sheetOpenButton;

    @BindView(R.id.card_txtboleta)
    CardView boletaCard;

    @BindView(R.id.txv_boletaofactura)
    TextView boletaOrFacturaText;

    @BindView(R.id.SDImageViewCompat)
    SDImageViewCompat networkImage;

    @BindView(R.id.viewgradiant)
    View gradientView;

    @BindView(R.id.card_notificacioninternet)
    CardView networkNoticeCard;

    @BindView(R.id.btn_cerrar_notificacionwifi)
    AppCompatImageButton closeNetworkNoticeButton;

    /**
     * The reason picked in the cancel list, set by onItemSelected. confirmCancelReason refuses to
     * send while it is null.
     */
    private BeanMotivoCancelacion selectedReason;
    private AlertDialog connectionDialog;
    /**
     * Reasons read locally through AppDao by fetchCancelReasons. These are kept apart from
     * cancelReasonItems, which holds the server reply shown in the dialog; this list stays null
     * until fetchCancelReasons runs.
     */
    private ArrayList<BeanMotivoCancelacion> cancelReasons;
    private RecyclerView cancelReasonList;
    private LinearLayout otherReasonLayout;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Inverse of the remote map-service flag, recomputed before each LastDriverPositionTask and
     * passed to it.
     */
    private boolean positionOffline;
    private View cancelTripButton;
    private View continueWaitingButton;
    private View cancelTripWaitButton;
    private TextView waitBodyText;
    private com.google.android.gms.maps.GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    private EditText otherReasonInput;

    private int updateIntervalMs = 4000;
    /**
     * Backing list of cancelReasonAdapter. It is final and is cleared and refilled in place in
     * onMessageShown, so the adapter keeps seeing the same list object.
     */
    private final ArrayList<BeanMotivoCancelacion> cancelReasonItems = new ArrayList<>();
    /**
     * Index into the four rotating text arrays. DriverMessageUpdater advances it and
     * DriverMessageThread wraps it from 4 back to 0, both through the static accessors at the end
     * of the class.
     */
    private int eventIndex = 0;
    /**
     * Stays -1 until scheduleWaitMessage finds a threshold that has not yet passed. After that it
     * is 0, 1 or 2 and selects the label "15", "10" or "5".
     */
    private int countdownIndex = -1;
    private List<BeanDetalleServicioCurso> serviceDetailList = new ArrayList<>();
    private BeanServicioDet serviceDetail = new BeanServicioDet();
    /**
     * Delay notification from the beanNoti extra. populateDetail opens the delay dialog for it,
     * and startSearch posts its local alert only when this is null.
     */
    private BeanNotificationOS pendingNotification = new BeanNotificationOS();
    private Thread messageThread = null;
    /**
     * Loop condition of DriverMessageThread. onDestroy sets it false, so the thread leaves after
     * its current 8 second sleep.
     */
    private Boolean running = Boolean.TRUE;
    /**
     * Stored pick-up points that pass the isEmpty check. They are used only when the service
     * carries no destination list.
     */
    private ArrayList<BeanPunto> pointList = new ArrayList<>();
    /**
     * Copy of serviceDetail's destinations. When it is filled, it takes priority over pointList.
     */
    private ArrayList<BeanDestinoServicio> destinationList = new ArrayList<>();
    private ArrayList<BeanMultipuntos> multiPointList = new ArrayList<>();
    @BindView(R.id.rcv_detalle_buscandoconductor)
    RecyclerView detailRecycler;
    @BindView(R.id.aspd_viewSheetDetalle)
    View detailSheet;
    @BindView(R.id.botones)
    View buttonsContainer;
    private BottomSheetBehavior bottomSheetBehavior;
    @BindView(R.id.button)
    View actionButton;
    BeanClienteUsuario clientUser = new BeanClienteUsuario();
    private BeanFactura factura;
    @BindView(R.id.tv_act_buscando_conductor_txvOrigen)
    TextView originText;
    @BindView(R.id.tv_act_buscando_conductor_txvDestino)
    TextView destinationText;
    @BindView(R.id.txv_act_buscando_conductor_txvMetodoPago)
    TextView paymentMethodText;
    @BindView(R.id.iv_act_buscando_conductor_imgMetodoPago)
    ImageView paymentImage;
    @BindView(R.id.txv_act_buscando_conductor_txvTarifa)
    TextView fareText;
    @BindView(R.id.signo_moneda)
    TextView currencySignText;
    @BindView(R.id.asbc_txt_direccion_origen)
    TextView addressOriginText;
    private final Handler textHandler = new Handler();
    private final Handler timeoutHandler = new Handler();
    /**
     * Counts the reason-fetch retries posted by startTextRotation; the retries stop once it
     * reaches 2.
     */
    private int pulseCount = 0;
    /**
     * Counts the position polls posted by startTimeoutCounter. They stop at 40, which at 3 s apart
     * is about 2 minutes.
     */
    private int timeoutTicks = 0;
    private BottomSheetAlert noCancelDialog;
    private BottomSheetAlert detailCancelDialog;
    private BottomSheetDialog waitDialog;

    /**
     * Builds the reason dialog on first use only, then hides the detail sheet while it shows. The
     * dialog's "volver" action makes the sheet visible again.
     */
    private void showCancelDialog() {
        if (this.detailCancelDialog == null) {
            this.createDetailCancelDialog();
        }

        this.detailSheet.setVisibility(View.GONE);
        this.detailCancelDialog.show();
    }

    /**
     * Builds the wait dialog once; it cannot be closed by touching outside or by back. The
     * reminder runnable later reads waitBodyText and waitDialog, so both are assigned before
     * scheduleTardanzaTimer arms the first reminder.
     */
    private void createWaitDialog() {
        if (this.waitDialog == null) {
            this.waitDialog = new BottomSheetDialog(this.context, R.style.BottomSheetDialogTheme);
            this.waitDialog.setContentView(R.layout.dialog_buscando_conductor_tiempo_espera);
            this.waitDialog.setCanceledOnTouchOutside(false);
            this.waitDialog.setCancelable(false);
            this.cancelTripWaitButton = this.waitDialog.findViewById(R.id.btn_act_buscando_conductor_cancelar_viaje);
            this.continueWaitingButton = this.waitDialog.findViewById(R.id.btn_act_buscando_conductor_continuar_esperando);
            this.waitBodyText = this.waitDialog.findViewById(R.id.txv_act_buscando_conductor_body);
            this.cancelTripWaitButton.setOnClickListener(this);
            this.continueWaitingButton.setOnClickListener(this);
            this.scheduleTardanzaTimer();
        }
    }

    /**
     * The dialog's only button just dismisses it. setupControls and onConnectionChanged show or
     * dismiss connectionDialog, so it must be created before either of them runs.
     */
    private void createConnectionDialog() {
        AlertBuilder builder = new AlertBuilder(this.context, R.layout.dialog_buildernuevoconexion);
        builder.setUseEmptyMessage(true);
        ((MaterialButton) builder.findCustomView(R.id.btn_aceptarconexion)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActBuscandoConductor.this.connectionDialog.dismiss();
            }
        });
        this.connectionDialog = builder.createDialog();
        this.connectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Reads the wait interval in minutes from remote config, and a value of 0 turns reminders off.
     * If the service date fails to parse, the error is logged and no reminder is armed. Each
     * reminder calls this again to arm the next step.
     */
    private void scheduleTardanzaTimer() {
        try {
            int delayMinutes = RemoteConfig.getWaitMinutes(this.context);
            if (delayMinutes != 0) {
                this.scheduleWaitMessage(delayMinutes);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens ActMisViajes with extras position 2 and cancelado 1 and clears activities above it.
     * Used after a successful cancel of a service whose isAnticipada is false.
     */
    private void goToMisViajes() {
        Intent activityIntent = new Intent(this.context, ActMisViajes.class);
        activityIntent.putExtra("position", 2);
        activityIntent.putExtra("cancelado", 1);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(activityIntent);
        Log.d("ActBuscandoConductor", "---> go to ActMisViajes");
        this.finish();
    }

    /**
     * Stops the position polls before leaving, so no later reply can start ActServiceProgress a
     * second time. finishAndRemoveTask also drops this task from recents.
     */
    private void goToServiceProgress() {
        Intent activityIntent = new Intent(this, ActServiceProgress.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(activityIntent);
        this.stopTimeoutCallbacks();
        Log.d("ActBuscandoConductor", "---> go to ActServiceProgress");
        this.finishAndRemoveTask();
    }

    /**
     * The response arrives in onMessageShown under tardanzaRequestCode, which then asks for the
     * driver's position; its reply stores the service and opens ActServiceProgress.
     */
    private void sendTardanzaAccept(Context context, int idServicio) {
        BeanBase beanObj = new BeanBase();
        beanObj.setIdServicio(idServicio);
        Log.i(this.tag, "subHttpAceptarTardanza: " + BeanMapper.toJson(beanObj));
        (new AcceptDelayTask(context, beanObj, ActivityKind.SD_COMPACT_ACTIVITY, this.tardanzaRequestCode)).executeTask(new Void[0]);
    }

    /**
     * Posts the service state with estado 10 and the chosen reason id and text, asking the server
     * to notify the driver and not the client. setDefaults runs on serviceDetail before its ids
     * are read. The reply comes back under cancelRequestCode; any exception while building the
     * request is logged and nothing is sent.
     */
    private void sendCancelService(int idMotivo, String reason) {
        try {
            this.serviceDetail.setDefaults();
            BeanEstadoServicio beanState = new BeanEstadoServicio();
            beanState.setIdServicio(this.serviceDetail.getIdServicio());
            beanState.setIdConductor(this.serviceDetail.getIdConductor());
            beanState.setEstado(10);
            beanState.setMotivoCancelacion(reason);
            beanState.setIdMotivoCancelacion(idMotivo);
            beanState.setNotificarConductor(true);
            beanState.setNotificarCliente(false);
            beanState.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            String json = BeanMapper.toJson(beanState);
            Log.i(this.tag, "subHttpAnularServicio: beanServActEstado" + BeanMapper.toJson(beanState));
            (new TaxiServiceHttp(this, this.cancelRequestCode)).anularServicio(json, ActivityKind.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpAnularServicio>: " + e.getMessage());
        }

    }

    /**
     * Asks the server for the cancel reasons of this service and client; the reply replaces
     * cancelReasonItems in onMessageShown. setupControls, the startTextRotation retries and
     * createDetailCancelDialog all call this, so replies can arrive several times and each one
     * replaces the whole list.
     */
    private void requestCancelMotives() {
        try {
            BeanEstadoServicio beanServicio = new BeanEstadoServicio();
            beanServicio.setIdServicio(this.serviceDetail.getIdServicio());
            beanServicio.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            Log.i(this.tag, "subHttpMotivoCancelacionTipoReserva: " + BeanMapper.toJson(beanServicio));
            (new CancelReasonTask(this.context, beanServicio, ActivityKind.SD_COMPACT_ACTIVITY, this.motivoRequestCode)).executeTask(new Void[0]);
        } catch (Exception e) {
            Log.e(this.tag, "subHttpMotivoCancelacionTipoReserva: ERROR " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Local reason list, separate from the server reply. showTardanzaDialog cancels with its first
     * entry.
     */
    private ArrayList<BeanMotivoCancelacion> fetchCancelReasons() {
        this.cancelReasons = (new AppDao(this)).getMotivosCancelacion();
        Log.d("TESTCANCELACION3", BeanMapper.toJson(this.cancelReasons));
        return this.cancelReasons;
    }

    @Override
    protected void setupControls() {
        // readIntentExtras has to come before the other steps, because requestCancelMotives, the
        // receipt banner, startSearch and startBuscarService all read serviceDetail.
        this.setContentView(R.layout.activity_buscando_conductor);
        com.google.android.gms.maps.MapsInitializer.initialize(this.context);
        this.readIntentExtras();
        this.requestCancelMotives();
        this.createConnectionDialog();
        this.mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map);
        this.mapFragment.getMapAsync(this);
        // With the remote popup flag on, the connection dialog matches the network state at
        // start-up; later changes arrive through onConnectionChanged.
        if (RemoteConfig.isInternetConnectionPopupEnabled(this.context)) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                this.connectionDialog.show();
            } else {
                this.connectionDialog.dismiss();
            }
        }

        this.startTextRotation();
        // The 3 second position polling starts only when this remote flag is on; otherwise this
        // screen starts no polling of its own.
        if (RemoteConfig.isNewStatusSearchDocMethod(this.context)) {
            this.startTimeoutCounter();
        }

        this.createWaitDialog();
        this.createCanceledDialog();
        this.loadFacturaPreference();
        String sharedPref = PrefsUtils.getPreference(this.context, "PREF_BOLETAPREDETERMINADA");
        String factCelebration = this.getString(R.string.stringrucpredeterminadov2);
        String boleCelebration = this.getString(R.string.stringboletapredeterminadov2);
        Spanned Rucparse = HtmlCompat.fromHtml(factCelebration, 0);
        Spanned Boleparse = HtmlCompat.fromHtml(boleCelebration, 0);
        // The receipt banner is hidden when its remote flag is off, and also for payment types 1
        // and 6.
        if (!RemoteConfig.isReceiptInfoBannerShown(this.context)) {
            this.boletaCard.setVisibility(View.GONE);
        }

        if (this.serviceDetail.getIdTipoPago() == 1 || this.serviceDetail.getIdTipoPago() == 6) {
            this.boletaCard.setVisibility(View.GONE);
        }

        // A stored default factura selects the RUC text. Without one, PREF_BOLETAPREDETERMINADA
        // equal to "si" selects the boleta text; otherwise the layout's own text stays.
        if (this.factura != null) {
            this.boletaOrFacturaText.setText(Rucparse);
        } else if (sharedPref.equals("si")) {
            this.boletaOrFacturaText.setText(Boleparse);
        }

        this.startSearch();
        this.cancelButton.setOnClickListener(this);
        this.whatsappButton.setOnClickListener(this);
        this.closeCard.setOnClickListener(this);
        this.closeNetworkNoticeButton.setOnClickListener(this);
        this.sheetOpenButton.setOnClickListener(this);
        this.bottomSheetBehavior = BottomSheetBehavior.from(this.detailSheet);
        this.bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Alpha is twice the slide offset, so an offset of 0.25 gives alpha 0.5 and an
                // offset of 0.5 gives full opacity.
                ActBuscandoConductor.this.sheetOpenButton.setAlpha(slideOffset * 2.0F);
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // In state 3 polling stops, the top panel gives way to the bottom panel, the
                // action button takes gravity 80, and closeCard jumps 1100 px up with no animation
                // time.
                if (newState == 3) {
                    ActBuscandoConductor.this.setLightStatusBar(true);
                    ActBuscandoConductor.this.stopPolling();
                    ActBuscandoConductor.this.pollHandler.removeCallbacksAndMessages((Object) null);
                    ActBuscandoConductor.this.topPanel.setVisibility(View.GONE);
                    ActBuscandoConductor.this.bottomPanel.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ActBuscandoConductor.this.actionButton.getLayoutParams();
                    params.gravity = 80;
                    ActBuscandoConductor.this.actionButton.setLayoutParams(params);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(ActBuscandoConductor.this.closeCard, "translationY", new float[]{-1100.0F});
                    anim.setDuration(0L);
                    anim.start();
                    ActBuscandoConductor.this.fadeInButtons();
                }

                // State 4 undoes the state 3 layout. This if/else is separate from the state 3
                // check, so every state except 4, including 3, makes the open button visible.
                if (newState == 4) {
                    ActBuscandoConductor.this.sheetOpenButton.setVisibility(View.GONE);
                    ActBuscandoConductor.this.topPanel.setVisibility(View.VISIBLE);
                    ActBuscandoConductor.this.bottomPanel.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ActBuscandoConductor.this.actionButton.getLayoutParams();
                    params.gravity = 48;
                    ActBuscandoConductor.this.actionButton.setLayoutParams(params);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(ActBuscandoConductor.this.closeCard, "translationY", new float[]{0.0F});
                    anim.setDuration(0L);
                    anim.start();
                    ActBuscandoConductor.this.fadeInButtons();
                    ActBuscandoConductor.this.setLightStatusBar(true);
                } else {
                    ActBuscandoConductor.this.sheetOpenButton.setVisibility(View.VISIBLE);
                }

            }
        });
        this.createNoCancelDialog();
        // Starts SrvBuscarConductor with ACTION_START for this service id. cancelAndGoBeforeCreate
        // later sends ACTION_CANCEL with the same id.
        this.startBuscarService(SrvConstants.ACTION_START, String.valueOf(this.serviceDetail.getIdServicio()));
    }

    private void loadSessionUser() {
        this.clientUser = ApplicationClass.getApp().refreshClienteUsuario();
    }

    /**
     * The extras carry the service JSON under bean, its id as a string under idServicio, and an
     * optional delay notification under beanNoti. The idServicio extra overwrites any id inside
     * the JSON: a missing value gives 0 and a non-numeric one throws NumberFormatException. With
     * no extras at all, serviceDetail stays an empty bean and populateDetail does not run.
     */
    private void readIntentExtras() {
        this.loadSessionUser();
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            this.serviceDetail = (BeanServicioDet) BeanMapper.fromJson(extras.getString("bean", ""), BeanServicioDet.class);
            this.serviceDetail.setIdServicio(Integer.parseInt(extras.getString("idServicio", "0")));
            this.pendingNotification = (BeanNotificationOS) BeanMapper.fromJson(extras.getString("beanNoti", ""), BeanNotificationOS.class);
            Log.i("BEAN_SER_DETAIL", "" + extras.getString("bean", ""));
            Log.i("ID_SERVICIO", "" + extras.getString("idServicio", ""));
            Log.i("BEAN_NOTIFICATION", "" + extras.getString("beanNoti", ""));
            this.populateDetail();
        }

    }

    private void populateDetail() {
        double discount = 0.0D;
        // The airport discount stays 0 unless its remote flag is on; the non-dollar fare below
        // adds it back.
        if (RemoteConfig.isAirportDiscount(this.context)) {
            discount = this.serviceDetail.getDsctoAeropuerto();
        }

        // A non-null delay notification from the extras opens the delay dialog before the rest of
        // the detail is filled.
        if (this.pendingNotification != null && !this.pendingNotification.equals("")) {
            this.pendingNotification.setDefaults();
            this.showTardanzaDialog(this.pendingNotification);
        }

        // Points stored as JSON under myArrayList in my_prefs are only a fallback. When the key is
        // missing, Gson returns null and pointList stays empty.
        SharedPreferences sp = this.getSharedPreferences("my_prefs", 0);
        Gson gson = new Gson();
        String json = sp.getString("myArrayList", (String) null);
        Type type = (new TypeToken<ArrayList<BeanPunto>>() {}).getType();
        ArrayList<BeanPunto> arrayList = (ArrayList) gson.fromJson(json, type);
        Log.d(this.tag, "BEANSERVICIODETALLE" + BeanMapper.toJson(this.serviceDetail));
        this.originText.setText(StringUtils.toTitleCase(this.serviceDetail.getDirOrigen()));
        this.serviceGeneratedText.setText("Servicio generado " + this.serviceDetail.getIdServicio());
        int i;
        // Server destinations take priority. Otherwise stored points are used, skipping any whose
        // isEmpty is true.
        if (this.serviceDetail.getListDestino() != null && !this.serviceDetail.getListDestino().isEmpty()) {
            for (i = 0; i < this.serviceDetail.getListDestino().size(); ++i) {
                this.destinationList.add((BeanDestinoServicio) this.serviceDetail.getListDestino().get(i));
            }

            this.showDestinationList();
        } else {
            if (arrayList != null) {
                for (i = 0; i < arrayList.size(); ++i) {
                    if (!((BeanPunto) arrayList.get(i)).isEmpty()) {
                        this.pointList.add((BeanPunto) arrayList.get(i));
                    }
                }
            }

            this.showPointList();
        }

        this.paymentImage.setImageResource(PaymentTypeFormatter.getIcon(this.serviceDetail.getIdTipoPago()));
        // Payment type 26 gets an 80 by 80 icon; every other type keeps the layout's size.
        if (this.serviceDetail.getIdTipoPago() == 26) {
            this.paymentImage.getLayoutParams().width = 80;
            this.paymentImage.getLayoutParams().height = 80;
        }

        this.paymentMethodText.setText(PaymentTypeFormatter.getName(this, this.serviceDetail.getIdTipoPago()));
        Log.e("ClientePromo", "clientePromo : " + BeanMapper.toJson(this.serviceDetail));
        // Dollar accounts show the dollar total unchanged. Others show tarifa minus descuento plus
        // the airport discount, floored at 0: for example 20 - 25 + 3 = -2 is shown as 0 with two
        // decimals.
        if (ApplicationClass.getApp().refreshUsesDollars()) {
            this.fareText.setText(TextUtils2.formatDouble(this.serviceDetail.getTotalServicioDolares(), 2));
        } else {
            double rawtotal = this.serviceDetail.getTotalTarifa() - this.serviceDetail.getDescuento() + discount;
            double total = rawtotal < 0.0D ? 0.0D : rawtotal;
            this.fareText.setText(TextUtils2.formatDouble(total, 2));
        }

        this.currencySignText.setText(ApplicationClass.getApp().getMoneyLabel());
        // The literal "SIN DESTINO" hides the destination list and keeps the network image. Any
        // other destination hides the network image and the gradient instead.
        if (this.serviceDetail.getDirDestino().equals("SIN DESTINO")) {
            this.addressOriginText.setText(Html.fromHtml(StringUtils.toTitleCase(this.serviceDetail.getDirOrigen())));
            this.destinationText.setText(StringUtils.toTitleCase(this.serviceDetail.getDirDestino()));
            this.detailRecycler.setVisibility(View.GONE);
        } else {
            this.addressOriginText.setText(Html.fromHtml(StringUtils.toTitleCase(this.serviceDetail.getDirOrigen())));
            this.networkImage.setVisibility(View.GONE);
            this.gradientView.setVisibility(View.GONE);
        }
    }

    private void showDestinationList() {
        this.detailRecycler.setLayoutManager(new LinearLayoutManager(this));
        DestinoAdapter adapter = new DestinoAdapter(this.destinationList, this);
        // Numbering is turned on only when there is more than one destination; a single
        // destination is shown plain.
        if (this.destinationList.size() > 1) {
            adapter.enableNumbering();
        }

        this.detailRecycler.setAdapter(adapter);
    }

    private void showPointList() {
        this.detailRecycler.setLayoutManager(new LinearLayoutManager(this));
        DestinationAdapter adapter = new DestinationAdapter(this.pointList, this);
        // markFinal applies only when there is more than one stored point.
        if (this.pointList.size() > 1) {
            adapter.markFinal();
        }

        this.detailRecycler.setAdapter(adapter);
    }

    // Shows the wait dialog at the nearest upcoming of three steps after the service time, delayMinutes apart
    private void scheduleWaitMessage(int delayMinutes) throws ParseException {
        // The date is parsed with this pattern in the device's default time zone; a ParseException
        // goes up to scheduleTardanzaTimer.
        DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(this.serviceDetail.getDtfechaServicio()));
        long now = System.currentTimeMillis();
        calendar.add(Calendar.MINUTE, delayMinutes);
        long firstTime = calendar.getTimeInMillis();
        calendar.add(Calendar.MINUTE, delayMinutes);
        long secondTime = calendar.getTimeInMillis();
        calendar.add(Calendar.MINUTE, delayMinutes);
        long thirdTime = calendar.getTimeInMillis();
        // The thresholds run latest first, so the loop ends with countdownIndex on the earliest
        // threshold not yet passed. Example with delayMinutes 5 and a service at 10:00, now 10:07:
        // 10:15 and 10:10 qualify, 10:05 does not, so the index is 1, the label is "10" and the
        // delay is 3 minutes.
        long[] thresholds = new long[]{thirdTime, secondTime, firstTime};
        String[] minuteLabels = new String[]{"15", "10", "5"};
        // If all three thresholds have passed, delay stays at 1000 ms and countdownIndex keeps
        // whatever value it had before, which is -1 on the first call.
        long delay = 1000L;
        for (int i = 0; i < 3; i++) {
            long threshold = thresholds[i];
            if (now <= threshold) {
                this.countdownIndex = i;
                delay = threshold - now;
            }
        }

        this.tardanzaHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is shown only while the activity is not finishing. Index 0 is the
                // last threshold, so it ends the chain; any other index calls
                // scheduleTardanzaTimer again, which with the example above arms 10:15 with the
                // label "15".
                if (ActBuscandoConductor.this.countdownIndex != -1) {
                    String body = ActBuscandoConductor.this.getString(R.string.mp_act_buscar_conductor_det_body_espera_v2,
                            StringUtils.toTitleCase(ActBuscandoConductor.this.clientUser.getNombres()),
                            minuteLabels[ActBuscandoConductor.this.countdownIndex]);
                    ActBuscandoConductor.this.waitBodyText.setText(body);
                    if (!ActBuscandoConductor.this.isFinishing()) {
                        ActBuscandoConductor.this.waitDialog.show();
                        ActBuscandoConductor.this.detailSheet.setVisibility(View.GONE);
                    }

                    if (ActBuscandoConductor.this.countdownIndex == 0) {
                        ActBuscandoConductor.this.tardanzaHandler.removeCallbacks((Runnable) null);
                    } else {
                        ActBuscandoConductor.this.scheduleTardanzaTimer();
                    }
                }
            }
        }, delay);
    }

    /**
     * Services with isAnticipada true get the rotating texts. Others get the fixed reservation
     * texts, and the local searching alert is posted only when no delay notification came in the
     * extras.
     */
    private void startSearch() {
        if (this.serviceDetail.isAnticipada()) {
            this.startRotatingTexts();
        } else {
            if (this.pendingNotification == null) {
                this.showDriverAlert(this.getString(R.string.buscando_conductor_notificacion_title), this.getString(R.string.buscando_conductor_notificacion_body));
            }

            this.showReservationTexts();
        }

    }

    /**
     * Runs after each state 3 or state 4 change, fading the buttons in over one second.
     */
    private void fadeInButtons() {
        Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(1000L);
        this.buttonsContainer.startAnimation(fadeIn);
    }

    /**
     * The four arrays are index-aligned and must each keep exactly four entries, because
     * DriverMessageThread wraps eventIndex at 4. Only the first step has tertiary text; the other
     * three clear it.
     */
    private void startRotatingTexts() {
        String[] primaryTextsReserva = new String[]{this.getString(R.string.buscando_conductor_principal_5), this.getString(R.string.buscando_conductor_principal_3), this.getString(R.string.buscando_conductor_principal_4), this.getString(R.string.buscando_conductor_principal_2)};
        String[] secondaryTextsReserva = new String[]{this.getString(R.string.buscando_conductor_secundario_5), this.getString(R.string.buscando_conductor_secundario_v3), this.getString(R.string.buscando_conductor_secundario_v2), this.getString(R.string.buscando_conductor_secundario_3)};
        String[] tertiaryTextsReserva = new String[]{this.getString(R.string.buscando_conductor_tercero), "", "", ""};
        int[] imageIconsReserva = new int[]{R.drawable.img_puertagrandexd, R.drawable.vector_ic_buscando_car_v2, R.drawable.vector_ic_buscando_phone_v2, R.drawable.vector_ic_buscando_calendar};
        this.messageThread = new DriverMessageThread(this, primaryTextsReserva, secondaryTextsReserva, tertiaryTextsReserva, imageIconsReserva);
        this.messageThread.start();
    }

    private void showReservationTexts() {
        this.statusText.setText(this.getString(R.string.buscando_conductor_estado_reserva));
        this.primaryText.setText(this.getString(R.string.buscando_conductor_principal_reserva));
        this.secondaryText.setText(this.getString(R.string.buscando_conductor_secundario_reserva));
        this.tertiaryText.setText("");
        this.driverImage.setImageResource(R.drawable.vector_ic_buscando_car_v2);
    }

    /**
     * Removing every pending callback also ends the startTimeoutCounter chain, since each tick
     * re-posts itself on this handler.
     */
    private void stopTimeoutCallbacks() {
        this.timeoutHandler.removeCallbacksAndMessages((Object) null);
    }

    /**
     * Adds the new-task and clear-top flags and the launcher category before starting, then
     * finishes this screen.
     */
    private void startActivityClearTask(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory("android.intent.category.LAUNCHER");
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Like goToMisViajes but without the cancelado extra; the close card uses it.
     */
    private void goToMisViajesFinish() {
        Intent activityIntent = new Intent(this.context, ActMisViajes.class);
        activityIntent.putExtra("position", 2);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(activityIntent);
        this.finish();
    }

    private void openWhatsapp() {
        // A URL-encoded message that ends with the service id, appended to the remote base URL;
        // for example, id 123 makes the link end in "es%20123". Android throws if no app handles
        // the link.
        String text = "Mi%20n\u00famero%20de%20servicio%20es%20" + String.valueOf(this.serviceDetail.getIdServicio());
        String baseUrl = RemoteConfig.getWhatsappSearchingDriverUrl(this.context);
        String url = baseUrl + text;
        Log.i("URL_WHATSAPP", "" + url);
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", webpage);
        this.startActivity(intent);
    }

    /**
     * Re-requests the cancel reasons 3 s and 6 s after the call, stopping once pulseCount reaches
     * 2. onCreate and setupControls both call it, and the two chains share pulseCount, so together
     * they still make only two requests.
     */
    private void startTextRotation() {
        this.textHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActBuscandoConductor.this.pulseCount < 2) {
                    ActBuscandoConductor.this.requestCancelMotives();
                    ActBuscandoConductor.this.pulseCount = ActBuscandoConductor.this.pulseCount + 1;
                    ActBuscandoConductor.this.textHandler.postDelayed(this, 3000L);
                }

            }
        }, 3000L);
    }

    /**
     * Polls the driver position every 3 s, up to 40 times. stopTimeoutCallbacks ends it early, and
     * goToServiceProgress does so once a driver is found.
     */
    private void startTimeoutCounter() {
        this.timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActBuscandoConductor.this.timeoutTicks < 40) {
                    ActBuscandoConductor.this.updateDriverPosition();
                    ActBuscandoConductor.this.timeoutTicks = ActBuscandoConductor.this.timeoutTicks + 1;
                    ActBuscandoConductor.this.timeoutHandler.postDelayed(this, 3000L);
                }

            }
        }, 3000L);
    }

    /**
     * Posts a local notification whose PendingIntent wraps an empty Intent; the flag value passed
     * differs from API 31 on.
     */
    private void showDriverAlert(String title, String body) {
        BeanNotificationOS beanNotificationOS = new BeanNotificationOS();
        beanNotificationOS.setTitle(title);
        beanNotificationOS.setBody(body);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= 31) {
            pendingIntent = PendingIntent.getActivity(this.context, 0, new Intent(), 201326592);
        } else {
            pendingIntent = PendingIntent.getActivity(this.context, 0, new Intent(), 134217728);
        }

        NotificationHelper.showPushNotification(beanNotificationOS, pendingIntent, this);
    }

    /**
     * Runs LastDriverPositionTask with this activity as its StatusListener. The result returns
     * through onStatusUpdated, which moves to the UI thread before calling
     * handleLastDriverPosition. Any exception while starting the task is logged.
     */
    private void updateDriverPosition() {
        try {
            this.positionOffline = !RemoteConfig.isMapServiceConsumptionEnabled(this);
            (new LastDriverPositionTask(this.context, this.serviceDetail.getIdServicio(), this.positionOffline, this)).execute(new Void[0]);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <subUpdatePosConductor>: " + e.getMessage());
        }

    }

    private void cancelAndGoBeforeCreate(int idMotivo) {
        // Stops the poll and reminder handlers before the cancel reaches the service, so no
        // reminder or poll fires while the screen is being replaced.
        this.pollHandler.removeCallbacksAndMessages((Object) null);
        this.tardanzaHandler.removeCallbacksAndMessages((Object) null);
        this.startBuscarService(SrvConstants.ACTION_CANCEL, String.valueOf(this.serviceDetail.getIdServicio()));
        this.stopTimeoutCallbacks();
        Intent intent = new Intent(this.context, ActServiceBeforeCreate.class);
        this.startActivityClearTask(intent);
    }

    /**
     * Event type 4 calls this; the isShowing check keeps it from showing a second time while it is
     * already open.
     */
    private void showCanceledDialog() {
        if (!this.canceledDialog.isShowing()) {
            this.canceledDialog.show();
        }

    }

    /**
     * With the free-text box hidden, the selected reason's own description is sent. With the box
     * visible, the trimmed typed text is sent instead. A null selection or empty typed text shows
     * the select-reason toast and sends nothing.
     */
    private void confirmCancelReason() {
        if (this.selectedReason != null) {
            if (this.otherReasonLayout.getVisibility() != View.VISIBLE) {
                this.sendCancelService(this.selectedReason.getIdMotivoCancel(), this.selectedReason.getDescripcion());
                return;
            }

            String reason = this.otherReasonInput.getText().toString().trim();
            if (!reason.isEmpty()) {
                this.sendCancelService(this.selectedReason.getIdMotivoCancel(), reason);
                return;
            }
        }

        ToastUtils.showToast(this, this.getString(R.string.mp_servicio_curso_seleccione_motivo));
    }

    /**
     * A stored default RUC, kept as JSON, becomes factura, and setupControls then picks the RUC
     * banner text. With no stored value, factura stays null.
     */
    private void loadFacturaPreference() {
        SharedPreferences prefs = this.getSharedPreferences("facturapreference", 0);
        String ruc = prefs.getString("rucPredeterminado", (String) null);
        if (ruc != null) {
            Gson gson = new Gson();
            this.factura = (BeanFactura) gson.fromJson(ruc, BeanFactura.class);
            Log.i("Buscandoconductor", BeanMapper.toJson(this.factura));
        }

    }

    /**
     * Both built-in buttons are hidden, so only the layout's accept button, handled in onClick,
     * closes the dialog. It clears notifications and goes to ActServiceBeforeCreate.
     */
    private void createCanceledDialog() {
        this.canceledDialog = new BottomSheetAlert(this, R.layout.dialog_cancelado_operador, this.getString(mx.openpay.android.R.string.app_name));
        this.canceledDialog.hideNegativeButton();
        this.canceledDialog.hidePositiveButton();
        this.canceledDialogAcceptButton = this.canceledDialog.findViewById(R.id.dco_btnAceptar);
        this.canceledDialogAcceptButton.setOnClickListener(this);
    }

    /**
     * "volver" closes the dialog, brings the sheet back and hides the free-text box and its
     * button, so the dialog reopens in its plain state. setupCancelList attaches the adapter
     * before requestCancelMotives, so the reply's notifyDataSetChanged has an adapter to refresh.
     */
    private void createDetailCancelDialog() {
        this.detailCancelDialog = new BottomSheetAlert(this.context, R.layout.dialog_det_servicio_cancel_v2);
        this.detailCancelDialog.getWindow().setSoftInputMode(16);
        this.detailCancelDialog.hideNegativeButton();
        this.detailCancelDialog.setCanceledOnTouchOutside(false);
        this.detailCancelDialog.setCancelable(false);
        this.cancelReasonList = (RecyclerView) this.detailCancelDialog.findViewById(R.id.dlg_dts_cancel_list);
        this.cancelReasonList.setLayoutManager(new LinearLayoutManager(this));
        this.otherReasonInput = (EditText) this.detailCancelDialog.findViewById(R.id.dialog_motivo_cancelacion_txv_otro);
        this.otherReasonLayout = (LinearLayout) this.detailCancelDialog.findViewById(R.id.dialog_motivo_cancelacion_lty_otro);
        this.cancelTripButton = this.detailCancelDialog.findViewById(R.id.dlg_btn_cacel_viaje);
        this.detailCancelDialog.setPositiveButtonAction("volver", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActBuscandoConductor.this.detailCancelDialog.dismiss();
                ActBuscandoConductor.this.detailSheet.setVisibility(View.VISIBLE);
                ActBuscandoConductor.this.otherReasonLayout.setVisibility(View.GONE);
                ActBuscandoConductor.this.cancelTripButton.setVisibility(View.GONE);
            }
        });
        this.cancelTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActBuscandoConductor.this.confirmCancelReason();
            }
        });
        this.setupCancelList();
        this.requestCancelMotives();
    }

    /**
     * The adapter wraps cancelReasonItems, the list that onMessageShown refills. For the secondary
     * brand, the last locally read reason is preselected; if cancelReasons is not loaded yet, the
     * exception is logged and nothing is preselected.
     */
    public void setupCancelList() {
        try {
            Log.e("TESTCANCELACIONADAPTER", BeanMapper.toJson(this.cancelReasonItems));
            this.cancelReasonAdapter = new CancelMotiveAdapter(this.cancelReasonItems, this, this);
            this.cancelReasonList.setAdapter(this.cancelReasonAdapter);
            if (ClientChecks.isSecondaryBrand(this)) {
                this.selectedReason = (BeanMotivoCancelacion) this.cancelReasons.get(this.cancelReasons.size() - 1);
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "error <subGoToLoginActivity>: " + e.getMessage());
        }

    }

    public void createNoCancelDialog() {
        this.noCancelDialog = new BottomSheetAlert(this.getContext(), "Usted no puede realizar la cancelaci\u00f3n de este servicio");
        this.noCancelDialog.hideNegativeButton();
        this.noCancelDialog.setPositiveButtonAction("Aceptar", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActBuscandoConductor.this.noCancelDialog.dismiss();
            }
        });
    }

    private void showTardanzaDialog(BeanNotificationOS notification) {
        // The driver's service is parsed from the notification value. The name used in the alerts
        // is the last word of the full name in title case, so "FIRST LAST" becomes "Last"; an
        // empty name stays empty.
        BeanServicioEnCurso tardanzaService = (BeanServicioEnCurso) BeanMapper.fromJson(notification.getValue(), BeanServicioEnCurso.class);
        if (!((Activity) this.context).isFinishing()) {
            String nameOnButton = tardanzaService.getNombreCompleto();
            if (!nameOnButton.isEmpty()) {
                String[] names = nameOnButton.split(" ");
                nameOnButton = StringUtils.toTitleCase(names[names.length - 1]);
            }

            String driverName = nameOnButton;
            TardanzaDialog dialog = new TardanzaDialog(notification.getTardanza(), tardanzaService.getNombreCompleto(), tardanzaService.getIdConductor(), this.context);
            // Accept posts a local on-the-way alert with the delay time and sends the delay
            // acceptance. Cancel cancels the service with the first reason from the local list.
            TardanzaDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TardanzaDialog.dismissAccept();
                    ActBuscandoConductor.this.showDriverAlert(driverName + " va en camino", "El sr. " + driverName + " est\u00e1 en camino al lugar de recojo, llegar\u00e1 a las " + notification.getTardanza() + ".");
                    ActBuscandoConductor.this.sendTardanzaAccept(ActBuscandoConductor.this.context, notification.getIdServicio());
                }
            });
            TardanzaDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TardanzaDialog.dismissCancel();
                    ArrayList<BeanMotivoCancelacion> motivos = ActBuscandoConductor.this.fetchCancelReasons();
                    ActBuscandoConductor.this.sendCancelService(((BeanMotivoCancelacion) motivos.get(0)).getIdMotivoCancel(), ((BeanMotivoCancelacion) motivos.get(0)).getDescripcion());
                }
            });
        }

    }

    /**
     * Queues work on SrvBuscarConductor, carrying the action and the service id under
     * KEY_ID_SERVICE.
     */
    public void startBuscarService(String action, String idServicio) {
        Intent intent = new Intent(this.getContext(), SrvBuscarConductor.class);
        intent.putExtra("KEY_ID_SERVICE", idServicio);
        intent.setAction(action);
        SrvBuscarConductor.enqueueWork(this.getContext(), intent);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. Both the main cancel button and the wait dialog's cancel
        // button open the reason dialog.
        if (v != this.cancelButton && v != this.cancelTripWaitButton) {
            if (v == this.whatsappButton) {
                this.openWhatsapp();
            } else if (v == this.closeCard) {
                // This starts ActServiceBeforeCreate through cancelAndGoBeforeCreate and then
                // ActMisViajes, so ActMisViajes is the last one started.
                this.cancelAndGoBeforeCreate(-1);
                this.goToMisViajesFinish();
            } else if (v == this.continueWaitingButton) {
                this.waitDialog.dismiss();
                this.detailSheet.setVisibility(View.VISIBLE);
            } else if (v == this.canceledDialogAcceptButton) {
                NotificationHelper.clearNotifications(this.context);
                Intent intent = new Intent(this.context, ActServiceBeforeCreate.class);
                this.startActivityClearTask(intent);
            } else if (v == this.sheetOpenButton) {
                // The open button only moves the sheet from state 3 to state 4.
                if (this.bottomSheetBehavior.getState() == 3) {
                    this.bottomSheetBehavior.setState(4);
                }
            } else if (v == this.closeNetworkNoticeButton) {
                this.networkNoticeCard.setVisibility(View.GONE);
            }
        } else {
            this.showCancelDialog();
        }

    }

    @Override
    public void onStatusUpdated(BeanStatusService beanStatus) {
        // Whatever thread delivers the status, handleLastDriverPosition runs on the UI thread,
        // where it may start ActServiceProgress.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActBuscandoConductor.this.handleLastDriverPosition(beanStatus);
            }
        });
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        // Every gesture and control is disabled, so the map only shows the pick-up point at zoom
        // 15. Returning false from the marker listener keeps the map's default marker behaviour.
        this.googleMap = googleMap;
        this.googleMap.setMapStyle(MapStyleUtils.getMapStyle(this.getContext()));
        this.googleMap.getUiSettings().setZoomControlsEnabled(false);
        this.googleMap.getUiSettings().setCompassEnabled(false);
        this.googleMap.getUiSettings().setRotateGesturesEnabled(false);
        this.googleMap.getUiSettings().setTiltGesturesEnabled(false);
        this.googleMap.getUiSettings().setAllGesturesEnabled(false);
        this.googleMap.setOnMarkerClickListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                return false;
            }
        });

        // If the camera cannot be built from the service coordinates, the error is logged and the
        // pulse animation still starts.
        try {
            LatLng location = new LatLng(this.serviceDetail.getOrigenLatitud(), this.serviceDetail.getOrigenLongitud());
            CameraPosition cameraPosition = (new CameraPosition.Builder()).target(location).zoom(15.0F).build();
            this.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <setUpMapIfNeeded>: " + e.getMessage());
        }

        this.pulsator.start();
    }

    @Override
    public void onItemSelected(Object object) {
        // The list is refreshed and the pick is stored. A description of "otro motivo" or "otro",
        // in any case, opens the free-text box and the explicit cancel button. Any other reason
        // cancels at once through confirmCancelReason.
        this.cancelReasonList.getAdapter().notifyDataSetChanged();
        this.selectedReason = (BeanMotivoCancelacion) object;
        String description = this.selectedReason.getDescripcion().toLowerCase();
        if (!description.equals("otro motivo") && !description.equals("otro")) {
            this.otherReasonLayout.setVisibility(View.GONE);
            this.cancelTripButton.setVisibility(View.GONE);
            this.confirmCancelReason();
        } else {
            this.otherReasonLayout.setVisibility(View.VISIBLE);
            this.otherReasonInput.setText("");
            this.cancelTripButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Left empty, so the back key does nothing here; this screen is left through cancel, close or
     * a driver being found.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Estado 0 is only logged. Estado 3 or 6 stores the service JSON under ServicioCurso in
     * private prefs and opens ActServiceProgress. Other states and null input do nothing, so the
     * next poll tries again; exceptions are logged.
     */
    public void handleLastDriverPosition(BeanStatusService beanGeneric) {
        BeanServicioEnCurso beanServicioEnCurso = new BeanServicioEnCurso();

        try {
            if (beanGeneric != null) {
                Log.i(this.getClass().getSimpleName(), "subResponseUltimaPosConductorBuscando.beanGeneric.json:[" + BeanMapper.toJson(beanGeneric) + "]");
                if (beanGeneric.getEstado() == 0) {
                    Log.e(this.getClass().getSimpleName(), "null");
                } else if (beanGeneric.getEstado() == 3 || beanGeneric.getEstado() == 6) {
                    beanServicioEnCurso = beanGeneric.getServicio();
                    PrefsUtils.setPreferencePrivate(this.context, "ServicioCurso", BeanMapper.toJson(beanServicioEnCurso));
                    Log.i("ME-VOY2-PROGRESS_JSON", "JSON_" + beanServicioEnCurso);
                    this.goToServiceProgress();
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "subResponseUltimaPosConductor.Exception:" + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onMessageShown(long event) {
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(this.getClass().getSimpleName(), "ACTFRAGSERVICIOCURSO-subAccDesMensaje.process[" + event + "]getIdHttpResultado()[" + this.getStatusForId(event) + "]");
        int i;
        switch (this.getStatusForId(event)) {
            case OK_MSG:
            case OK_NOMSG:
                // A successful cancel closes any open wait or reason dialog. Services with
                // isAnticipada true then go to ActServiceBeforeCreate, and others go to the trips
                // list.
                if (this.getModel(event).getRequestCode() == this.cancelRequestCode) {
                    if (this.waitDialog != null && this.waitDialog.isShowing()) {
                        this.waitDialog.dismiss();
                    }

                    if (this.detailCancelDialog != null && this.detailCancelDialog.isShowing()) {
                        this.detailCancelDialog.dismiss();
                    }

                    if (this.serviceDetail.isAnticipada()) {
                        this.cancelAndGoBeforeCreate(-1);
                    } else {
                        this.goToMisViajes();
                    }
                }

                this.getModel(event).getRequestCode();
                // An accepted delay triggers one position check, which opens ActServiceProgress if
                // the driver's estado is already 3 or 6.
                if (this.getModel(event).getRequestCode() == this.tardanzaRequestCode) {
                    this.updateDriverPosition();
                }

                if (this.getModel(event).getRequestCode() == this.motivoRequestCode) {
                    this.cancelReasonItems.clear();
                    BeanGeneric list = (BeanGeneric) this.getModel(event).getResult();
                    Gson gson = new Gson();
                    // Gson re-serializes getList() and parses it back as BeanMotivoCancelacion, so
                    // whatever element type the generic result holds becomes typed beans before
                    // the list is replaced.
                    ArrayList<BeanMotivoCancelacion> motivos = (ArrayList) gson.fromJson(gson.toJson(list.getList()), (new TypeToken<ArrayList<BeanMotivoCancelacion>>() {}).getType());
                    ArrayList<BeanMotivoCancelacion> l = new ArrayList<>();

                    for (i = 0; i < motivos.size(); ++i) {
                        l.add((BeanMotivoCancelacion) motivos.get(i));
                        this.cancelReasonItems.add((BeanMotivoCancelacion) motivos.get(i));
                    }

                    // The adapter exists only after the reason dialog is built. Before that the
                    // list is still filled, and setupCancelList picks it up later.
                    if (this.cancelReasonAdapter != null) {
                        this.cancelReasonAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case ERROR_MSG:
                this.getModel(event).getRequestCode();
                break;
            case ERROR_NOMSG:
                // A no-message error on the cancel request still leaves the screen through
                // cancelAndGoBeforeCreate.
                if (this.getModel(event).getRequestCode() != 8 && this.getModel(event).getRequestCode() == this.cancelRequestCode) {
                    this.cancelAndGoBeforeCreate(0);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate. Registering with EventNotifier here pairs with
        // deleteObserver in onDestroy, so a destroyed instance gets no more push events.
        this.startTextRotation();
        super.onCreate(savedInstanceState);
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().deleteObserver(this);
        // Setting running false ends the DriverMessageThread loop. All four handlers are cleared
        // so that no pending runnable touches views after destroy.
        this.running = Boolean.FALSE;
        this.pollHandler.removeCallbacksAndMessages((Object) null);
        this.tardanzaHandler.removeCallbacksAndMessages((Object) null);
        this.textHandler.removeCallbacksAndMessages((Object) null);
        this.stopTimeoutCallbacks();
        if (this.waitDialog != null && this.waitDialog.isShowing()) {
            this.waitDialog.cancel();
        }

    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Shows or hides the same dialog that setupControls created.
        if (!isConnected) {
            this.connectionDialog.show();
        } else {
            this.connectionDialog.dismiss();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        this.stopPolling();
        // Each onResume registers a new receiver, so this unregister must stay paired with it.
        if (this.connectivityReceiver != null) {
            this.unregisterReceiver(this.connectivityReceiver);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        this.connectivityReceiver = new ConnectivityReceiver(this);
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(this.connectivityReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Null data is ignored. For type 2, a non-empty tardanza with the remote popup flag on
        // opens the delay dialog; any other type 2 goes straight to ActServiceProgress. Type 4
        // shows canceledDialog, and other types do nothing.
        BeanNotificationOS beanNotificationOS = (BeanNotificationOS) data;
        if (beanNotificationOS == null) {
            return;
        }

        Log.v(this.getClass().getSimpleName(), "INFO <validarTipoMensaje> tipoMensaje : " + BeanMapper.toJson(beanNotificationOS));
        switch (beanNotificationOS.getType()) {
            case 2:
                if (beanNotificationOS.getTardanza() != null && RemoteConfig.isTrackingDelayPopupEnabled(this.context) && !beanNotificationOS.getTardanza().isEmpty()) {
                    this.showTardanzaDialog(beanNotificationOS);
                } else {
                    this.goToServiceProgress();
                }
                break;
            case 4:
                this.showCanceledDialog();
        }

    }

    /**
     * These static accessors let DriverMessageThread and DriverMessageUpdater read running and
     * share eventIndex.
     */
    static Boolean isRunning(ActBuscandoConductor activity) {
        return activity.running;
    }

    static int getEventIndex(ActBuscandoConductor activity) {
        return activity.eventIndex;
    }

    static void setEventIndex(ActBuscandoConductor activity, int index) {
        activity.eventIndex = index;
    }

}
