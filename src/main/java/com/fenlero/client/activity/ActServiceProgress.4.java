package com.fenlero.client.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.v2.ActAgregarPuntoTracking;
import com.fenlero.client.taxidirectocliente.R;

import app.adapters.CancelMotiveAdapter;
import app.adapters.FavoritePlacesAdapter;
import adapters.ServiceTypeAdapter;
import app.base.BaseActivity;
import inject.BindView;
import si.AppDao;
import app.dialog.BottomSheetAlert;
import geo.PolyUtils;
import listeners.SelectionListener;
import listeners.StatusListener;
import mapcontrol.MapController;
import maps.MapReadyListener;
import markers.MapMarker;
import app.model.PrefsUtils;
import app.ride.CourtesyTimerTask;
import app.config.AppHelper;
import app.config.ClientChecks;
import app.config.FavoriteStore;
import app.config.RemoteConfig;
import app.config.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanMaestro;
import pe.com.renlerel.bean.BeanMotivoCancelacion;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanStatusService;
import pe.com.renlerel.bean.Plazas.BeanPlazaPunto;
import pe.com.renlerel.bean.Plazas.BeanPlazas;
import pe.com.renlerel.bean.contacto.BeanFactura;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.renlerel.http.DirectionCallback;

/**
 * Screen for a service in progress. It handles map and route callbacks, cancel reasons, courtesy
 * waiting time and the flows for adding a destination.
 */
public class ActServiceProgress extends BaseActivity implements View.OnClickListener, DirectionCallback, SelectionListener, StatusListener, MapReadyListener, CourtesyTimerTask.TimeListener, MapController.Listener {

    @BindView(R.id.serv_c_txv_rating2) TextView ratingText2;
    @BindView(R.id.serv_c_txv_vehiculo2) TextView txvVehicle2;
    @BindView(R.id.serv_c_txv_nreserva) TextView reservationText;
    private RecyclerView serviceTypesRecycler;
    @BindView(R.id.aspd_txvVehiculoModelo) TextView vehicleModelText;
    @BindView(R.id.aspdf_txvVehiculoModelo) TextView txvVehicleModel2;
    @BindView(R.id.aspdf_lyt_cantidad_pasajeros) View passengerCountLayout;
    private int estadoServicio;
    @BindView(R.id.aspdf_viewDetalle) View detailView;
    private ServiceTypeAdapter serviceTypeAdapter;
    @BindView(R.id.aspdf_viewDetalleFull) View detailFullView;
    private CancelMotiveAdapter cancelMotiveAdapter;
    @BindView(R.id.serv_c_eliminar_servicio) View cancelServiceView;
    private BottomSheetAlert alertDialog;
    private String lastSearchText;
    @BindView(R.id.viewSheetOpen) View sheetOpenView;
    private BottomSheetAlert cancelDialog;
    private boolean addDestinationPending;
    @BindView(R.id.serv_curso_imb_share_inicio) View btnShareStart;
    @BindView(R.id.view_buttons_inicio) View startButtonsView;
    private BottomSheetAlert dialogDriver;
    @BindView(R.id.serv_c_imb_mensaje_inicio) View btnMessageStart;
    public String plazaName;
    private View btnCancelAlt2;
    public int plazaId;
    @BindView(R.id.aspdf_viewPrevencionContagio) View contagionPreventionView;
    @BindView(R.id.serv_c_imb_mensaje) View btnMessage;
    @BindView(R.id.viewButtonsFullInicio) View fullStartButtons;
    @BindView(R.id.serv_c_ly_monto) LinearLayout amountLayout;
    @BindView(R.id.serv_c_imb_mensaje2_curso) View btnMessage2Trip;
    private BottomSheetAlert confirmDialog;
    private BottomSheetDialog addDestinoDialog;
    private BottomSheetDialog newDestinationDialog;
    private AlertDialog appDialog;
    @BindView(R.id.serv_c_dialog_agregar_destino) View addDestinationView;
    private BeanMotivoCancelacion cancelReason;
    @BindView(R.id.serv_c_imb_add_destino) Button addDestinationButton;
    private ArrayList<BeanMotivoCancelacion> cancelReasons;
    private RecyclerView cancelReasonsRecycler;
    private EditText destinationEdit;
    private TextView destinationCountText;
    private View cancelTripButton;
    private View loadingView;
    private ArrayList<BeanFavorito> favorites;
    @BindView(R.id.asp_txvEsperaCortesia1) TextView txvWaitCourtesy1;
    private FavoritePlacesAdapter favoritesAdapter;
    @BindView(R.id.asp_txvEsperaCortesia1_5) TextView txvWaitCourtesy15;
    @BindView(R.id.asp_txvEsperaCortesia2) TextView txvWaitCourtesy2;
    private BeanFactura invoice;
    @BindView(R.id.asp_imgCortesia1) ImageView cortesiaIconFirst;
    @BindView(R.id.asp_imgCortesia2) ImageView cortesiaIconSecond;
    private RecyclerView destinationListView;
    private MapMarker mapMarker;
    private RecyclerView extrasRecycler;
    @BindView(R.id.card_notificacion_cortesia2) MaterialCardView cardCortesia2;
    private boolean destinationAdded;
    private boolean invoiceVisible;
    private boolean collectiveTrip;
    private int codeMotivos;
    private int driverTickCount;
    private Handler mainHandler;
    private boolean cancelAllowed;
    private boolean isExpanded;
    private final ArrayList<BeanMotivoCancelacion> cancelOptions;
    private boolean isBlocking;
    private final Handler uiHandler;

    private void checkCortesiaExpired() {
        try {
            String fechaCadena = PrefsUtils.getPreference(context, "PREF_KEY_TIEMPO_BASE_CORTESIA");

            // No stored base time means the notification visibility is left untouched.
            if (fechaCadena.isEmpty()) {
                return;
            }

            SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            Date fechaBD = formato.parse(fechaCadena);
            Date fechaActual = new Date(); // fecha y hora actuales

            // The notification shows once the current time is past the stored base time. That time
            // is read only to the minute, in "dd/MM/yyyy HH:mm".
            if (fechaActual.after(fechaBD)) {
                setNotificacionVisible(true);
            } else {
                setNotificacionVisible(false);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessors like this one let the listener classes created here read and change the
     * activity's private state.
     */
    static BottomSheetAlert getConfirmDialog(ActServiceProgress progress) {
        return progress.confirmDialog;
    }

    private void sendSms(String phone, String text) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse("smsto:" + phone));
        smsIntent.putExtra("sms_body", text);

        // The SMS is sent only when some app can handle smsto. Otherwise nothing happens and the
        // user gets no feedback.
        if (smsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(smsIntent);
        }
    }

    static AlertDialog getAppDialog(ActServiceProgress progress) {
        return progress.appDialog;
    }

    /**
     * Builds the cancel-reason list and, when the client check is enabled, preselects a default
     * reason. Any failure is logged and the screen continues.
     */
    private void loadCancelReasons() {
        try {
            this.cancelReasons = new AppDao(this).getMotivosCancelacion();
            cancelMotiveAdapter = new CancelMotiveAdapter(cancelOptions, this, this);
            cancelReasonsRecycler.setAdapter(cancelMotiveAdapter);
            // The last reason is picked by default. On an empty list, get(-1) throws, the catch
            // below logs it, and cancelReason keeps its previous value.
            if (ClientChecks.isEnabled(this)) {
                // por defecto se selecciona el último motivo
                ArrayList<BeanMotivoCancelacion> reasons = this.cancelReasons;
                cancelReason = reasons.get(reasons.size() - 1);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subGoToLoginActivity>: " + e.getMessage());
        }
    }

    private void setupAddStopDialog() {

        addDestinoDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);

        addDestinoDialog.setContentView(R.layout.dialog_flujoaddmultipuntotracking);

        addDestinoDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The sheet cannot be dismissed by back or an outside tap; it closes only through its own
        // buttons or the continue flow.
        addDestinoDialog.setCancelable(false);

        addDestinoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) ((BottomSheetDialog) dialog)
                        .findViewById(lib.visanet.com.pe.visanetlib.R.id.design_bottom_sheet));
                behavior.X0(BottomSheetBehavior.STATE_EXPANDED);
                behavior.W0(false);
                behavior.P0(false);
                behavior.K0(false);
            }
        });

        destinationListView = (RecyclerView) addDestinoDialog.findViewById(R.id.act_tv_lst_direccion_favoritas_multipuntostracking);
        extrasRecycler = (RecyclerView) addDestinoDialog.findViewById(R.id.act_tv_lst_direccion_recientes_multipuntostracking);
        destinationEdit = (EditText) addDestinoDialog.findViewById(R.id.act_adddestino_edt_destino_direccion);
        destinationCountText = (TextView) addDestinoDialog.findViewById(R.id.act_detviaj_txv_numeroDestino2);
        loadingView = addDestinoDialog.findViewById(R.id.place_imb_loadingmulti);
        View continueBtn = addDestinoDialog.findViewById(R.id.cv_dialog_continuarmultipuntos);
        View exchangeView = addDestinoDialog.findViewById(R.id.dialogBusquesaMapa);
        View exitView = addDestinoDialog.findViewById(R.id.dialogmultipuntosback);


        continueBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BeanPunto punto = getPuntoAdicional(ActServiceProgress.this);

                // Continue does nothing until an additional point has been chosen.
                if (punto == null || punto.isEmpty()) {
                    return;
                }

                // The sheet is closed before launching the tracking screen so it is not left open
                // behind it. Status and point travel as JSON extras.
                if (getAddDestinoDialog(ActServiceProgress.this).isShowing()) {
                    getAddDestinoDialog(ActServiceProgress.this).dismiss();
                }

                Intent intent = new Intent(context, ActAgregarPuntoTracking.class);
                intent.putExtra("KEY_EXTRA_BEAN_STATUS_SERVICE", BeanMapper.toJson(getStatusService(ActServiceProgress.this)));
                intent.putExtra("KEY_EXTRA_PUNTO_ADICIONAL", BeanMapper.toJson(punto));
                handleIntent(ActServiceProgress.this, intent);
            }
        });

        exchangeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshPanel(ActServiceProgress.this);
            }
        });

        exitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getAddDestinoDialog(ActServiceProgress.this).dismiss();
            }
        });

        destinationListView.setLayoutManager(new LinearLayoutManager(context));
        extrasRecycler.setLayoutManager(new LinearLayoutManager(context));

        // The lists start with no recent places and favorites filtered by an empty text.
        showRecentPlaces(new ArrayList<>());

        showFavorites("");

        setupDestinationInput();
    }

    static EditText getDestinationEdit(ActServiceProgress progress) {
        return progress.destinationEdit;
    }

    private void handleNotification(BeanStatusService status) {
        String json = status.getNotificacion();
        // A missing, empty or literal "null" payload counts as no notification.
        if (json == null || json.isEmpty() || json.equals("null")) {
            return;
        }
        BeanNotificationOS notification = BeanMapper.fromJson(status.getNotificacion(), BeanNotificationOS.class);
        String localPreference = PrefsUtils.getPreference(this, "PREF_KEY_ALERTA_AGREGAR_DESTINO");
        Log.i(tag, "getAlertaAgregarDestino prefIdNotificacion : " + localPreference);
        // Only notifications of type 23 are acted on; every other type is ignored.
        if (notification.getType() == 23) {
            // The last handled notification id is kept in preferences, so each id opens the
            // confirmation once. The id is saved before the sheet is shown, so a later status
            // carrying the same notification will not show it again.
            if (!String.valueOf(notification.getIdNotification()).equals(localPreference)) {
                PrefsUtils.setPreference(this, "PREF_KEY_ALERTA_AGREGAR_DESTINO", String.valueOf(notification.getIdNotification()));
                showDestinationConfirmation(notification);
            }
        }
    }

    private void loadServiceTypes() {
        try {
            // A failure loading the types is logged and leaves the list without an adapter.
            ArrayList<BeanMaestro> serviceTypes = FavoriteStore.getFavoriteMaestros(getContext());
            serviceTypeAdapter = new ServiceTypeAdapter(serviceTypes, this.context);
            serviceTypeAdapter.setListener(new SelectionListener() {
                @Override
                public void onItemSelected(Object item) {

                }
            });
            serviceTypesRecycler.setAdapter(serviceTypeAdapter);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarListaTipoServicio>: " + e.getMessage());
        }
    }

    private void setupNewDestinationDialog() {

        newDestinationDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);

        newDestinationDialog.setContentView(R.layout.dialog_flujoaddnuevodestino);

        newDestinationDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // As with the add-stop sheet, this one closes only through its own button.
        newDestinationDialog.setCancelable(false);

        newDestinationDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) ((BottomSheetDialog) dialog)
                        .findViewById(lib.visanet.com.pe.visanetlib.R.id.design_bottom_sheet));
                behavior.X0(BottomSheetBehavior.STATE_EXPANDED);
                behavior.W0(true);
                behavior.P0(true);
                behavior.K0(true);
            }
        });

        View continueBtn = (MaterialButton) newDestinationDialog.findViewById(R.id.btncontinuaraddmultipunto);
        TextView firstTitle = (AppCompatTextView) newDestinationDialog.findViewById(R.id.txvtitleprimero);
        TextView secondTitle = (AppCompatTextView) newDestinationDialog.findViewById(R.id.txvsegundotitle);

        continueBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The add-stop sheet is opened first and this explanation sheet is closed
                // afterwards.
                openAddStopDialog(ActServiceProgress.this);
                getNewDestinationDialog(ActServiceProgress.this).dismiss();
            }
        });

        SpannableString firstStep = new SpannableString("Primer paso: Aseg\u00farate de hablar primero con el conductor para confirmar que agregar\u00e1s un destino adicional.");
        SpannableString secondStep = new SpannableString("Segundo paso: Toma en cuenta que habr\u00e1 un costo adicional por el destino que sea agregado.");

        // el rótulo del paso va resaltado, el resto en negro
        firstStep.setSpan(new ForegroundColorSpan(Color.parseColor("#072895")), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // These span offsets are hard-coded against the literal text. 0–11 colours "Primer paso"
        // and leaves the colon in the black range. Editing either sentence means recounting the
        // offsets, and an end past the string length makes setSpan throw.
        firstStep.setSpan(new ForegroundColorSpan(Color.BLACK), 11, 108, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstTitle.setText(firstStep);

        // 0–12 covers "Segundo paso", so the colon is black here too. 90 must not exceed the
        // length of the sentence.
        secondStep.setSpan(new ForegroundColorSpan(Color.parseColor("#072895")), 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondStep.setSpan(new ForegroundColorSpan(Color.BLACK), 12, 90, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondTitle.setText(secondStep);
    }

    static Handler getMainHandler(ActServiceProgress progress) {
        return progress.mainHandler;
    }

    private String formatStopsLabel(int number) {
        // Values below 3 get a number, so 1 gives "Destino 1" and 2 gives "Destino 2". Any value
        // of 3 or more gives "Último destino".
        return number < 3 ? "Destino " + number : "Último destino";
    }

    private void loadRucPreference() {

        SharedPreferences prefs = getSharedPreferences("facturapreference", Context.MODE_PRIVATE);
        String rucPredeterminado = prefs.getString("rucPredeterminado", null);

        // invoice is assigned only when a default RUC is stored; otherwise it keeps whatever it
        // held before.
        if (rucPredeterminado != null) {
            Gson gson = new Gson();
            invoice = gson.fromJson(rucPredeterminado, BeanFactura.class);

            Log.i("trackingruc", BeanMapper.toJson(invoice));
        }
    }

    static Handler getUiHandler(ActServiceProgress progress) {
        return progress.uiHandler;
    }

    private String capitalizeWord(String input, String prefix) {
        try {
            // For example, input "lIMA" with prefix "Sr. " gives "Sr. Lima". Empty or null input
            // throws here and falls through to "", so the prefix is dropped as well.
            String capitalized = prefix + input.substring(0, 1).toUpperCase() + input.substring(1).toLowerCase();
            return capitalized;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    private void shareTrip() {

        try {

            String titulo = "COMPARTIR MI VIAJE";

            // Sharing uses the domain and description parameters when they are configured. Any
            // exception is logged, and no share is started.
            AppDao appDao = new AppDao(this);
            String url = appDao.getParameterString("URL_DOMAIN");
            String descripcion = appDao.getParameterString("COMPARTIR_SERVICIO_DESCRIPCION");

            ApplicationClass.logEvent("Compartir servicio");

            BeanServicioEnCurso beanServicioEnCurso = getCurrentService();

            String sharingText = "";

            // The fallback text is used only when both parameters are empty. If just one is empty,
            // the configured form is built with that part blank.
            if (url.equals("") && descripcion.equals("")) {
                sharingText = "Voy en camino, puedes ver mi viaje ingresando en el siguiente enlace: https://portal.ridesharing.example/intranet/compartir-servicio/" + beanServicioEnCurso.getIdServicio();
            } else {
                sharingText = descripcion + " " + url + beanServicioEnCurso.getIdServicio();
            }

            AppHelper.shareText(this, sharingText, titulo);

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR.EXCEPTION:[" + ex.getMessage() + "]");
        }
    }

    private boolean findPlazaAt(double lat, double lon) {
        LatLng currenLatLng = new LatLng(lat, lon);

        List<BeanPlazas> plazas = new AppDao(context).getPlazas();

        // The first plaza whose polygon contains the point wins, so overlapping plazas resolve by
        // list order.
        for (BeanPlazas plaza : plazas) {
            List<BeanPlazaPunto> plazasPuntos = new AppDao(context).getPlazasPuntos(plaza.getIdPlaza());

            List<LatLng> puntos = new ArrayList<>();

            for (BeanPlazaPunto puntoPlaza : plazasPuntos) {
                LatLng latLng = new LatLng(puntoPlaza.getLatitud(), puntoPlaza.getLongitud());
                puntos.add(latLng);
            }

            boolean checkPointPlazas = PolyUtils.containsLocation(currenLatLng, puntos, true);

            // plazaId and plazaName are written only on a match. When nothing matches, including
            // an empty plaza list, they keep their previous values and false is returned.
            if (checkPointPlazas) {
                plazaId = plaza.getIdPlaza();
                plazaName = plaza.getNombre();
                return true;
            }
        }

        return false;
    }

    static boolean isCollectiveTrip(ActServiceProgress progress) {
        return progress.collectiveTrip;
    }

    /**
     * Collective trips draw the route in their own colour; all other trips use the primary colour.
     */
    private int getRouteColor() {
        return getColorCompat(this, collectiveTrip ? R.color.coloColectivo1 : R.color.colorPrimary);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupDestinationInput() {
        destinationEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key applies the typed text through both paths and consumes the
                // action. Other IME actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    applyText(ActServiceProgress.this, getDestinationEdit(ActServiceProgress.this).getText().toString());
                    applyDriverText(ActServiceProgress.this, getDestinationEdit(ActServiceProgress.this).getText().toString());
                    return true;
                }
                return false;
            }
        });

        destinationEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isFocus = false;
                // Select-all-on-focus is turned off before the field takes focus, so the first tap
                // places the cursor instead of selecting the whole text.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!getDestinationEdit(ActServiceProgress.this).hasFocus())
                        getDestinationEdit(ActServiceProgress.this).setSelectAllOnFocus(isFocus);
                }
                // The touch is never consumed, so normal focus and cursor handling still run.
                return false;
            }
        });

        destinationEdit.addTextChangedListener(new DestinationTextWatcher(this));

    }

    private boolean hasNoTrustedContacts() {
        // True when no trusted contacts are stored locally.
        return new AppDao(getContext()).getContactosConfianza().isEmpty();
    }

    static boolean isDestinationAdded(ActServiceProgress progress) {
        return progress.destinationAdded;
    }

    private int getGrayColor() {
        return getColorCompat(this, R.color.colorPlomoDirecto);
    }

    private void updateCortesiaState(int tiempo) {

        // While the final courtesy value is greater than or equal to tiempo, the card switches to
        // the waiting-charges message with flat styling. Otherwise it shows tiempo in the courtesy
        // text and raises the card.
        if (getTiempoCortesiaFinal() >= tiempo) {
            txvWaitCourtesy15.setVisibility(View.GONE);
            txvWaitCourtesy1.setText("Habrán cobros por tiempo de espera");
            txvWaitCourtesy2.setText("Habrán cobros por tiempo de espera");
            txvWaitCourtesy2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            cardCortesia2.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorButtonPrimaryText));
            txvWaitCourtesy2.setTextColor(getColorCompat(this, R.color.colorTextDark));
            cortesiaIconFirst.setColorFilter(getColorCompat(context, R.color.colorTextDark));
            cortesiaIconSecond.setColorFilter(getColorCompat(context, R.color.colorTextDark));
            cardCortesia2.setCardElevation(0.0F);
        } else {
            setFormattedText(txvWaitCourtesy1, String.format(getString(R.string.mp_servicio_curso), String.valueOf(tiempo)));
            setFormattedText(txvWaitCourtesy2, String.format(getString(R.string.mp_servicio_curso) + " espera", String.valueOf(tiempo)));
            cardCortesia2.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.azulopacidad20));
            cortesiaIconFirst.setColorFilter(getColorCompat(context, R.color.colorTextWhite));
            cortesiaIconSecond.setColorFilter(getColorCompat(context, R.color.icononuevomalla));
            cardCortesia2.setCardElevation(1.0F);
        }
    }

    private void notifyArrival(double arrivedMeters, String fallback) {
        // Exact double equality: the push is shown only when the value matches the configured one
        // exactly.
        if (arrivedMeters == RemoteConfig.getArrivalKm(context)) {
            String name = StringUtils.toTitleCase(new AppDao(context).getCliente().getNombres());
            // A non-empty fallback replaces the client's title-cased first names in the message.
            String firstWord = fallback.isEmpty() ? name : fallback;
            String title = getString(R.string.mp_push_title_llegada);
            String message = String.format(getString(R.string.mp_push_body_llegada), firstWord);
            showPushNotification(title, message);
        }
    }

    static List getDetallesServicio(ActServiceProgress progress) {
        return progress.detallesServicio;
    }

    static View getCancelTripButton(ActServiceProgress progress) {
        return progress.cancelTripButton;
    }

}
