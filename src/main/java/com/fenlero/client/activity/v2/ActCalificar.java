/*
 * Runs the post-trip screen where the client rates the driver, picks an observation, may leave a
 * tip, and chooses a boleta or a factura before the rating is sent. The trip arrives as JSON,
 * either from the launching intent or from preferences. setupCalificacionFlow then builds the
 * sheets and dialogs and starts background tasks, whose results come back through onMessageShown
 * keyed by request code. Shared fields carry state between the rating bar, the observation chips,
 * the tip chips and the continue button's chain of sheets: calificacion, selectedObservation,
 * propina, resultadoComprobante and facturaPredeterminada. The chain ends in submitCalificacion,
 * and a successful rating result moves the user to ActServiceBeforeCreate.
 */
package com.fenlero.client.activity.v2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import adapter.RucAdapter;
import api.ApiUrls;
import app.base.BaseActivity;
import app.model.AppConstants;
import app.model.PrefsUtils;
import app.config.AppCode;
import app.config.AppConfig;
import app.config.AppHelper;
import app.config.RemoteConfig;
import app.config.StringUtils;
import app.dialog.AlertBuilder;
import app.dialog.BottomSheetAlert;
import app.dialog.DialogUtils;
import inject.BindView;
import listener.ListItemClickListener;
import app.dialog2.ObservationController;
import app.push.NotificationHelper;
import app.ruc.task.LoadVoucherDefaultTask;
import app.ruc.task.RucDeleteTask;
import app.ruc.task.RucListTask;
import app.ruc.task.RucRegisterTask;
import app.ruc.task.RucUpdateTask;
import app.ruc.task.SaveVoucherDefaultTask;
import app.ruc.task.ValidateBoletaTask;
import ui.ToastUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanGuardarFactura;
import pe.com.renlerel.bean.BeanReclamoRef;
import pe.com.renlerel.bean.BeanServicioCalifRef;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.bean.BeanBaseruc;
import pe.com.renlerel.bean.contacto.BeanFactura;
import pe.com.renlerel.bean.contacto.BeanMisRuc;
import pe.com.renlerel.bean.push.BeanGuardarcomprobante;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.renlerel.http.RateDriverRefTask;
import pe.com.renlerel.http.SaveInvoiceTask;

import java.util.Iterator;

/**
 * Acts as the listener for its own rating bar, tip ChipGroup, help and continue buttons, and for
 * the claim panel's ObservationController. Most behavior is therefore driven from these callbacks
 * and from task results, not from lifecycle methods.
 */
public class ActCalificar extends BaseActivity implements
        ObservationController.ObservationListener, View.OnClickListener, RatingBar.OnRatingBarChangeListener,
        ChipGroup.OnCheckedChangeListener {

    // ------------------------- INICIALIZACION DE VARIABLES -------------------------
    // --------------- MAIN PAGE ---------------
    @BindView(R.id.iv_foto_conductor)
    ImageView ivFotoConductor;
    @BindView(R.id.rb_estrellas_conductor)
    RatingBar rbEstrellas;
    @BindView(R.id.btn_pedir_ayuda)
    Button btnPedirAyuda;
    @BindView(R.id.btn_continuar)
    Button btnContinuar;
    @BindView(R.id.txtcalificarnombreconductor)
    TextView tvNombreConductor;
    @BindView(R.id.view_observaciones)
    View viewObservaciones;
    @BindView(R.id.tv_observaciones)
    TextView tvObservaciones;
    @BindView(R.id.view_observaciones_1_2)
    View viewObservaciones12;
    @BindView(R.id.view_observaciones_3_4)
    View viewObservaciones34;
    @BindView(R.id.view_observaciones_5)
    View viewObservaciones5;
    @BindView(R.id.tv_observacion_1_2_1)
    TextView tvObservacion121;
    @BindView(R.id.tv_observacion_1_2_2)
    TextView tvObservacion122;
    @BindView(R.id.tv_observacion_1_2_3)
    TextView tvObservacion123;
    @BindView(R.id.tv_observacion_1_2_4)
    TextView tvObservacion124;
    @BindView(R.id.tv_observacion_1_2_5)
    TextView tvObservacion125;
    @BindView(R.id.tv_observacion_1_2_6)
    TextView tvObservacion126;
    @BindView(R.id.tv_observacion_3_4_1)
    TextView tvObservacion341;
    @BindView(R.id.tv_observacion_3_4_2)
    TextView tvObservacion342;
    @BindView(R.id.tv_observacion_3_4_3)
    TextView tvObservacion343;
    @BindView(R.id.tv_observacion_3_4_4)
    TextView tvObservacion344;
    @BindView(R.id.tv_observacion_3_4_5)
    TextView tvObservacion345;
    @BindView(R.id.tv_observacion_5_1)
    TextView tvObservacion51;
    @BindView(R.id.tv_observacion_5_2)
    TextView tvObservacion52;
    @BindView(R.id.tv_observacion_5_3)
    TextView tvObservacion53;
    /**
     * Not bound from the layout. setupPropinaDialog takes it from the tip sheet, so it stays null
     * until a trip is loaded. onRatingChanged and setupCalificacionFlow both rely on that setup
     * having run first.
     */
    ChipGroup cgPropina;
    @BindView(R.id.view_reclamo)
    View viewReclamo;
    /**
     * Holds every observation chip across the three groups and is used for wholesale background
     * resets. The three per-group arrays below are used to flash only the group shown for the
     * current rating.
     */
    private TextView[] allObservations;
    private TextView[] observations12;
    private TextView[] observations34;
    private TextView[] observations5;
    private TextView tvSubtitleFactura;
    // --------------- PROPINA ---------------
    private BottomSheetAlert dialogMontoPropina;
    private BottomSheetAlert dialogExperiencia;
    private BottomSheetAlert dialogRucPredeterminado;
    private BottomSheetAlert dialogComprobante;
    private MaterialButton btnDismissRuc;
    private MaterialButton btnRucPredeterminado;
    private TextView tvRazonSocialDialog;
    private TextView tvRucDialog;
    private EditText etMontoPropina;
    private Button btnDejarPropina;
    private View viewTextsExperiencia;
    private View viewButtonsExperiencia;
    private Button btnBoleta;
    private Button btnFactura;
    private Button btnWhatsappFactura;
    private Button btnContinuarFactura;
    /**
     * The observation group visible for the current rating, or null at 0 stars. When continue is
     * dimmed, onClick uses it to choose which group to flash; when it is null, onClick asks for a
     * rating instead.
     */
    private View currentObservationView;
    // --------------- GENERAL ---------------
    public int flujoCalificacion;
    private BeanServicioEnCurso servicio;
    /**
     * Either built lazily by submitCalificacion or created earlier by onReclamoSent with a claim
     * attached. In the second case submitCalificacion keeps the object and fills in the rating
     * data around the claim.
     */
    private BeanServicioCalifRef califRef;
    /**
     * Default RUC read from the facturapreference store. When it is non-null, the continue chain
     * opens dialogRucPredeterminado instead of the experience dialog, and codeNinetyNine results
     * are skipped without rebuilding the RUC list sheet.
     */
    private BeanFactura facturaPredeterminada;
    /**
     * Delayed reminder posted by scheduleBoletaPrompt. It stays null for payment types 1, 6 and
     * 11, because setupCalificacionFlow never schedules the reminder for them.
     */
    private Runnable boletaPromptRunnable;
    private BottomSheetDialog flujoRucSheet;
    private BottomSheetDialog propinaSheet;
    private BottomSheetDialog flujoBoletaSheet;
    private BottomSheetDialog boletaPredeterminadaSheet;
    private BottomSheetDialog rucListSheet;
    private MaterialButton btnDismissBoleta;
    private MaterialButton btnBoletaPredeterminado;
    private MaterialButton btnWhatsappBoleta;
    private MaterialButton btnContinuarBoleta;
    /**
     * Size of the last RUC list loaded for the sheet. The factura button opens that list when the
     * count is non-zero, and the inline add-RUC panel when it is zero.
     */
    private int rucCount;
    private RucAdapter rucAdapter;
    private RecyclerView rucRecycler;
    private AlertDialog dialogAlerta;
    private BottomSheetBehavior addRucBehavior;
    private BottomSheetBehavior editRucBehavior;
    @BindView(R.id.dialog_add_mi_ruc)
    View viewAddRuc;
    @BindView(R.id.dialog_editodelete_ruc)
    View viewEditRuc;
    @BindView(R.id.amr_txvRuc)
    EditText amr_Ruc;
    @BindView(R.id.amr_txvRazonSocial)
    EditText amr_RazonSocial;
    @BindView(R.id.aco_btnRucAñadir)
    Button aco_btnRucAñadir;
    private LinearLayout btnAnadirRucLista;
    @BindView(R.id.btn_back_new_ruc)
    ImageButton btnBackNewRuc;
    @BindView(R.id.btn_back_new_ruc_editordelete)
    ImageButton btnBackEditRuc;
    @BindView(R.id.amr_txvruceditar)
    EditText etEditarRucRuc;
    @BindView(R.id.amr_txvRazonSocialeditar)
    EditText etEditarRucRazonSocial;
    @BindView(R.id.amr_txvRucunico)
    EditText etEditarRucUnico;
    @BindView(R.id.amr_txvpredeterminado)
    EditText etEditarRucPredeterminado;
    @BindView(R.id.aco_btneliminarrucv2)
    MaterialButton aco_btnRucEliminar;
    @BindView(R.id.aco_btneditarucv2)
    MaterialButton aco_btnRucEditar;
    @BindView(R.id.view_anadirrucv2)
    View viewAnadirRuc;
    @BindView(R.id.btn_añadirRUCv2)
    MaterialButton btnAnadirRuc;
    @BindView(R.id.imag_salir)
    ImageView imgSalir;
    private Button btnOmitirPropina;
    private Button btnAnadirPropina;

    /**
     * Request codes passed to the tasks so that onMessageShown can tell their results apart.
     * codeOne marks the rating, codeTwo the RUC list after ActMisRuc returns, codeFifty the
     * voucher validation, codeSeventy the default-voucher lookup, and codeNinetyNine every RUC
     * sheet call. codeEight is the ActMisRuc activity request.
     */
    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeNinetyNine = 99;
    private final int codeThree = 3;
    private final int codeFifty = 50;
    private final int codeEight = 8;
    private final int codeFiftyNine = 59;
    private final int codeSeventy = 70;
    /**
     * Set from the codeSeventy lookup to 1 or 2, mirroring the result string. The value 2 also
     * stores the boleta default preference.
     */
    public int configPredeterminado = 0;
    public float calificacion = 0.0f;
    public double propina = 0.0;
    public TextView selectedObservation = null;
    /**
     * True only for payment types 3 and 7, and only while the remote tip flag is on. It decides
     * whether the tip sheet comes before the voucher chain.
     */
    private boolean propinaHabilitada = false;
    /**
     * Tracks the look of btnContinuar, not its enabled state. The button stays clickable, so taps
     * while this is false still reach onClick, which shows guidance instead of proceeding.
     */
    private boolean continueEnabled = false;
    /**
     * Set to false for payment types 1, 6 and 11. For those types showExperienceDialog skips the
     * boleta and factura choice and submits on its own after two seconds.
     */
    private boolean showComprobanteOptions = true;
    // --------- GUARDAR SERVICIO ---------- //
    private final BeanGuardarFactura guardarFactura = new BeanGuardarFactura();
    /**
     * Set before the notification is built, so only the first sendPushNotification call per
     * activity instance posts anything.
     */
    private boolean notificationSent = false;
    /**
     * Main-looper handler used for the short sheet-transition delays and for the reminder.
     * cancelDismissRunnable removes only the reminder from it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Boolean flagBoolean = Boolean.FALSE;
    /**
     * The RUC entry picked for editing from the list. The edit button compares the typed values
     * against it to detect what changed.
     */
    private BeanFactura facturaSeleccionada = new BeanFactura();
    /**
     * The last RUC list from a codeNinetyNine result. The add and edit buttons check for duplicate
     * RUCs against this list.
     */
    private BeanMisRuc misRucs = new BeanMisRuc();
    /**
     * Result string of the voucher validation task; it stays "0" until that task returns. A "1"
     * lets continue send the rating directly, skipping every voucher sheet.
     */
    private String resultadoComprobante = "0";

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending reminder so it cannot post a notification after the screen is gone.
        cancelDismissRunnable();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // codeEight is the ActMisRuc request made by openMisRucs. On success the returned invoice
        // is only logged, and the RUC list is reloaded with codeTwo; that result then offers the
        // first RUC. On cancel the experience dialog is shown again, so a voucher can still be
        // chosen.
        if (requestCode == codeEight) {
            if (resultCode == RESULT_OK) {
                String json = data.getStringExtra("EXTRA_KEY_IS_FACTURA_DATA");
                BeanFactura beanFactura = BeanMapper.fromJson(json, BeanFactura.class);
                Log.e(getClass().getSimpleName(), "BEANDEREGRESO" + BeanMapper.toJson(beanFactura));
                fetchRucList();
            }
            if (resultCode == RESULT_CANCELED) {
                dialogExperiencia.show();
            }
        }
    }

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_calificar_v2);
        new ObservationController(this, viewReclamo, this);
        // The arrays are built before loadServicio runs. setupCalificacionFlow sets the rating to
        // five, which can call onRatingChanged, and that listener walks allObservations to reset
        // the chip backgrounds.
        this.allObservations = new TextView[]{tvObservacion121, tvObservacion122, tvObservacion123, tvObservacion124,
                tvObservacion125, tvObservacion126, tvObservacion341, tvObservacion342, tvObservacion343,
                tvObservacion344, tvObservacion345, tvObservacion51, tvObservacion52, tvObservacion53};
        this.observations12 = new TextView[]{tvObservacion121, tvObservacion122, tvObservacion123, tvObservacion124,
                tvObservacion125, tvObservacion126};
        this.observations34 = new TextView[]{tvObservacion341, tvObservacion342, tvObservacion343, tvObservacion344,
                tvObservacion345};
        this.observations5 = new TextView[]{tvObservacion51, tvObservacion52, tvObservacion53};
        // --------- OBTENER SERVICIO ANTES DE DAR CALIFICACION ---------- //
        loadServicio();

        // Both RUC sheets are attached only after the trip is loaded. Their state callbacks use
        // rucListSheet, which is created by setupRucListSheet when a codeNinetyNine list result
        // arrives.
        setupAddRucSheet();

        setupEditRucSheet();
        // Clears the add form, then hides the sheet after 180 ms. setHideable(true) comes first
        // because BottomSheetBehavior does not apply STATE_HIDDEN to a sheet that is not hideable.
        btnBackNewRuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
                amr_Ruc.clearFocus();
                amr_RazonSocial.clearFocus();
                etEditarRucRuc.clearFocus();
                etEditarRucRazonSocial.clearFocus();
                amr_Ruc.setText("");
                amr_RazonSocial.setText("");
                etEditarRucRuc.setText("");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addRucBehavior.setHideable(true);
                        addRucBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                }, 180);
            }
        });
        btnBackEditRuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
                amr_Ruc.clearFocus();
                amr_RazonSocial.clearFocus();
                etEditarRucRuc.clearFocus();
                etEditarRucRazonSocial.clearFocus();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editRucBehavior.setHideable(true);
                        editRucBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                }, 200);
            }
        });
        // Asks the server for the client's default voucher setting under codeSeventy.
        // onMessageShown stores the answer in configPredeterminado and may build the boleta
        // default sheet.
        BeanGuardarcomprobante guardarcomprobante = new BeanGuardarcomprobante();
        guardarcomprobante.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        Log.i("OBTENER", BeanMapper.toJson(guardarcomprobante));
        fetchVoucherDefault(guardarcomprobante);
    }

    /**
     * Fallback used when the intent carries no extras: it reads the saved trip JSON. A missing or
     * empty value shows a message whose action finishes the screen, so no rating flow is set up.
     */
    public void loadServicioFromPreferences() {
        String jsonServicio = PrefsUtils.getPreference(context, "ServicioCursoOriginal");
        Log.v(getClass().getSimpleName(), "<onCreate> jsonServicio = " + jsonServicio);

        if (jsonServicio != null && !jsonServicio.isEmpty()) {
            servicio = BeanMapper.fromJson(jsonServicio, BeanServicioEnCurso.class);
            servicio.setDefaults();
            setupCalificacionFlow();
        } else {
            DialogUtils.showMessageWithAction(
                    context,
                    getString(R.string.mp_resumen_serv_final_no_registro_servicio),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        // Read once per tap and captured by the delayed runnables below. A single space, as stored
        // by btnDismissBoleta, counts as no boleta default, the same as an empty string.
        String predeterminado = PrefsUtils.getPreference(context, "PREF_BOLETAPREDETERMINADA");

        switch (view.getId()) {
            case R.id.btn_continuar:
                // Runs the decision chain after a short delay so the previous sheet can close. If
                // resultadoComprobante is "1", the rating is sent at once. Otherwise a default RUC
                // opens dialogRucPredeterminado, a boleta default opens its sheet, and failing
                // both the experience dialog opens. While the result is still "0", payment types
                // 1, 6 and 11 go straight to the experience dialog.
                if (continueEnabled) {
                    // Continuing means the voucher is being chosen now, so the 30-minute reminder
                    // is dropped.
                    cancelDismissRunnable();

                    if (propinaHabilitada) {
                        // visa o crédito: primero se ofrece la propina
                        propinaSheet.show();
                        // Both tip buttons are rebound on every continue tap, replacing the
                        // previous listeners. Neither button sets propina itself; the chips
                        // already did that through onCheckedChanged.
                        btnAnadirPropina.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                propinaSheet.dismiss();

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (resultadoComprobante.equals("0")) {
                                            if (servicio.getIdTipoPago() == 1
                                                    || servicio.getIdTipoPago() == 6
                                                    || servicio.getIdTipoPago() == 11) {
                                                if (servicio.getIdTipoPago() == 1
                                                        && servicio.getIdTipoPago() == 6
                                                        && servicio.getIdTipoPago() == 11) {
                                                    return;
                                                }
                                            } else {
                                                if (facturaPredeterminada != null) {
                                                    dialogRucPredeterminado.show();
                                                    return;
                                                }
                                                if (!predeterminado.equals(" ") && !predeterminado.isEmpty()) {
                                                    boletaPredeterminadaSheet.show();
                                                    return;
                                                }
                                            }
                                        } else {
                                            if (resultadoComprobante.equals("1")) {
                                                submitCalificacion();
                                                return;
                                            }
                                            if (facturaPredeterminada != null) {
                                                dialogRucPredeterminado.show();
                                                return;
                                            }
                                            if (!predeterminado.equals(" ") && !predeterminado.isEmpty()) {
                                                boletaPredeterminadaSheet.show();
                                                return;
                                            }
                                        }
                                        showExperienceDialog();
                                    }
                                }, 180);
                            }
                        });
                        btnOmitirPropina.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                propinaSheet.dismiss();

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (resultadoComprobante.equals("0")) {
                                            if (servicio.getIdTipoPago() == 1
                                                    || servicio.getIdTipoPago() == 6
                                                    || servicio.getIdTipoPago() == 11) {
                                                if (servicio.getIdTipoPago() == 1
                                                        && servicio.getIdTipoPago() == 6
                                                        && servicio.getIdTipoPago() == 11) {
                                                    return;
                                                }
                                            } else {
                                                if (facturaPredeterminada != null) {
                                                    dialogRucPredeterminado.show();
                                                    return;
                                                }
                                                if (!predeterminado.equals(" ") && !predeterminado.isEmpty()) {
                                                    boletaPredeterminadaSheet.show();
                                                    return;
                                                }
                                            }
                                        } else {
                                            if (resultadoComprobante.equals("1")) {
                                                submitCalificacion();
                                                return;
                                            }
                                            if (facturaPredeterminada != null) {
                                                dialogRucPredeterminado.show();
                                                return;
                                            }
                                            if (!predeterminado.equals(" ") && !predeterminado.isEmpty()) {
                                                boletaPredeterminadaSheet.show();
                                                return;
                                            }
                                        }
                                        showExperienceDialog();
                                    }
                                }, 200);
                            }
                        });
                    } else {
                        // Without a tip step, the same chain runs after 200 ms.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (resultadoComprobante.equals("0")) {
                                    if (servicio.getIdTipoPago() == 1
                                            || servicio.getIdTipoPago() == 6
                                            || servicio.getIdTipoPago() == 11) {
                                        if (servicio.getIdTipoPago() == 1
                                                && servicio.getIdTipoPago() == 6
                                                && servicio.getIdTipoPago() == 11) {
                                            return;
                                        }
                                    } else {
                                        if (facturaPredeterminada != null) {
                                            dialogRucPredeterminado.show();
                                            return;
                                        }
                                        if (!predeterminado.equals(" ") && !predeterminado.isEmpty()) {
                                            boletaPredeterminadaSheet.show();
                                            return;
                                        }
                                    }
                                } else {
                                    if (resultadoComprobante.equals("1")) {
                                        submitCalificacion();
                                        return;
                                    }
                                    if (facturaPredeterminada != null) {
                                        dialogRucPredeterminado.show();
                                        return;
                                    }
                                    if (!predeterminado.equals(" ") && !predeterminado.isEmpty()) {
                                        boletaPredeterminadaSheet.show();
                                        return;
                                    }
                                }
                                showExperienceDialog();
                            }
                        }, 200);
                    }
                } else {
                    // Reached when continue is dimmed. With a rating shown, the visible group
                    // flashes in the rating's color. At 0 stars there is no group, so the user is
                    // asked to rate first.
                    if (currentObservationView != null) {
                        switch (currentObservationView.getId()) {
                            case R.id.view_observaciones_1_2: {
                                showObservationError(observations12, calificacion);
                                break;
                            }
                            case R.id.view_observaciones_3_4: {
                                showObservationError(observations34, calificacion);
                                break;
                            }
                            case R.id.view_observaciones_5: {
                                showObservationError(observations5, calificacion);
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        showAlertMessage("Debe dar una calificación para continuar");
                    }
                }
                break;
            case R.id.btn_pedir_ayuda:
                // Opens the claim panel. ObservationController handles the panel and reports back
                // through onReclamoClosed or onReclamoSent.
                viewReclamo.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Fills the rating request from the current state and sends it with codeOne. An existing
     * califRef, such as one carrying a claim from onReclamoSent, is reused, so the claim goes out
     * with the rating. If no observation was picked, an empty string is sent.
     */
    public void submitCalificacion() {
        if (califRef == null) {
            califRef = new BeanServicioCalifRef();
        }

        flujoCalificacion = codeOne;
        califRef.setFlow(codeOne);

        califRef.setIdServicio(servicio.getIdServicio());
        califRef.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        califRef.setEstrellas(calificacion);
        //. OBSERVACION
        califRef.setObservacion(selectedObservation == null ? "" : selectedObservation.getText().toString());
        califRef.setNxvCodigo(AppCode.TAXIDIRECTO.getCode(context));
        //. PROPINA
        califRef.setPropina(propina);

        sendCalificacion();
    }

    /**
     * Fills the shared invoice request and sends it. For a boleta, callers pass false with an
     * empty RUC and razon social. The account email is title-cased before it is stored.
     */
    public void setGuardarFactura(boolean isFactura, String ruc, String razonSocial) {
        //. GUARDAR LA FACTURA
        guardarFactura.setIdServicio(servicio.getIdServicio());
        guardarFactura.setEmail(StringUtils.toTitleCase(ApplicationClass.getApp().refreshClienteUsuario().getEmail()));
        guardarFactura.setFactura(isFactura);
        guardarFactura.setRuc(ruc);
        guardarFactura.setRazonSocial(razonSocial);

        sendGuardarFactura();
    }

    // ------------------------- EVENTOS "OBSERVATIONCONTROLLER" -------------------------

    @Override
    public void onReclamoClosed() {
        // Resetting the rating to 0 runs onRatingChanged, which hides the observation panels and
        // clears the selected chip.
        viewReclamo.setVisibility(View.GONE);
        rbEstrellas.setRating(0.0f);
    }

    @Override
    public void onReclamoSent(BeanReclamoRef beanReclamoRef) {
        viewReclamo.setVisibility(View.GONE);
        btnPedirAyuda.setVisibility(View.GONE);
        rbEstrellas.setRating(0.0f);

        // Starts a new califRef holding only the claim; submitCalificacion keeps it and adds the
        // rating data. The help button is hidden above, so only one claim can be sent from this
        // screen.
        califRef = new BeanServicioCalifRef();
        califRef.setReclamo(beanReclamoRef);
    }

    // ------------------------- EVENTOS "RATINGBAR" -------------------------

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // calificacion still holds the previous rating here, because the show methods below
        // overwrite it. The comparison therefore detects a real change and drops the old
        // observation.
        if (calificacion != rating) {
            selectedObservation = null;
            clearObservationBackgrounds();
        }

        // The rating is truncated to choose the group. For example, 4.5 becomes 4 and shows the
        // almost-perfect view, and 2.5 becomes 2 and shows the bad view. showMediumRating still
        // receives the full value, so 3.5 gets the green tint instead of yellow.
        int n10 = (int) rating;
        if (n10 != 0) {
            if (n10 == 1 || n10 == 2) {
                showBadRating(rating);
            } else if (n10 == 3) {
                showMediumRating(rating);
            } else if (n10 == 4) {
                showAlmostPerfectRating(rating);
            } else if (n10 == 5) {
                showPositiveRating(rating);
            }
        } else {
            // Sin estrellas
            resetRatingState(rating);
        }

        // Tips are kept only at exactly five stars. Any other rating zeroes propina and unchecks
        // every tip chip.
        if (rating != 5.0f) {
            propina = 0.0;
            cgPropina.clearCheck();
        }

        updateContinueState();
    }

    public void loadServicio() {
        // Trip JSON comes from the "jsonNotification" extra whenever the intent has extras; a
        // missing or empty value ends the screen through the message action. Without extras, the
        // preference fallback is used. setDefaults runs before setupCalificacionFlow, which reads
        // the trip's fields.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String jsonServicio = bundle.getString("jsonNotification");

            if (jsonServicio == null || jsonServicio.isEmpty()) {
                DialogUtils.showMessageWithAction(
                        context,
                        getString(R.string.mp_resumen_serv_final_no_registro_servicio),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                return;
            }

            servicio = BeanMapper.fromJson(jsonServicio, BeanServicioEnCurso.class);
            servicio.setDefaults();

            // ------- SETUP CALIFICACION ------ //
            setupCalificacionFlow();

            Log.i("CARGO", "cargo servicio desde la notificacion");
        } else {
            loadServicioFromPreferences();
            Log.i("CARGO", "cargo servicio desde la preferencia");
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never leaves this screen. It only closes an open claim
        // panel, and resets the rating to 0 when it does.
        if (viewReclamo.getVisibility() == View.VISIBLE) {
            rbEstrellas.setRating(0.0f);
            viewReclamo.setVisibility(View.GONE);
        }
    }

    // ------------------------- LLAMADAS DE SERVICIOS -------------------------

    private void validateComprobante(BeanBaseruc beanBaseruc) {
        // Starts the voucher validation for this trip with codeFifty, and handleGuardarResult
        // stores its result string. A failure to start is only logged, which leaves
        // resultadoComprobante at "0".
        try {
            new ValidateBoletaTask(this, beanBaseruc, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeFifty)
                    .executeTask(new Void[0]);
        } catch (Exception e02) {
            Log.e(tag, "subHttpValidarserviciosoperador: ERROR " + e02.getMessage());
            e02.printStackTrace();
        }
    }

    /**
     * The save uses request code 10, which has no case in onMessageShown, so its completion is not
     * acted on here. Errors while building the task are only logged.
     */
    private void sendGuardarFactura() {
        try {
            String json = BeanMapper.toJson(guardarFactura);
            Log.e(tag, "JSON:" + json);
            new SaveInvoiceTask(this, guardarFactura, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 10)
                    .executeTask(new Void[0]);
        } catch (Exception e02) {
            Log.e(getClass().getSimpleName(), "Error <subHttpGuardarServicio_Ex2>: " + e02.getMessage());
        }
    }

    private void sendCalificacion() {
        try {
            // setDefaults runs before the request is serialized. The codeOne completion in
            // onMessageShown then moves the user to the home screen.
            califRef.setDefaults();
            String n10 = BeanMapper.toJson(califRef);
            Log.i(getClass().getSimpleName(), "JSON:" + n10);
            new RateDriverRefTask(this, califRef, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeOne)
                    .executeTask(new Void[0]);
        } catch (Exception e02) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCalifConductor>: " + e02.getMessage());
        }
    }

    /**
     * The update, delete and register tasks all use codeNinetyNine, the same code as
     * fetchRucListForSheet. onMessageShown therefore reads each of their completions as a list
     * result and rebuilds the list sheet from it.
     */
    void updateRuc(BeanFactura request) {
        request.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        new RucUpdateTask(this, request, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeNinetyNine)
                .executeTask(new Void[0]);
    }

    private void deleteRuc(BeanFactura factura) {
        new RucDeleteTask(this, factura, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeNinetyNine)
                .executeTask(new Void[0]);
    }

    private void addRuc(BeanFactura request) {
        request.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        new RucRegisterTask(this, request, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeNinetyNine)
                .executeTask(new Void[0]);
    }

    /**
     * Uses codeFiftyNine, which has no case in onMessageShown.
     */
    void saveComprobante(BeanGuardarcomprobante request) {
        new SaveVoucherDefaultTask(this, request, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeFiftyNine)
                .executeTask(new Void[0]);
    }

    /**
     * The two list fetches differ only in request code. codeTwo, used after ActMisRuc returns,
     * offers the first RUC as the factura choice; codeNinetyNine rebuilds the list sheet.
     */
    private void fetchRucList() {
        BeanMisRuc request = new BeanMisRuc();
        request.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        new RucListTask(this, request, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeTwo).executeTask(new Void[0]);
    }

    private void fetchRucListForSheet() {
        BeanMisRuc request = new BeanMisRuc();
        request.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        new RucListTask(this, request, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeNinetyNine)
                .executeTask(new Void[0]);
    }

    private void fetchVoucherDefault(BeanGuardarcomprobante request) {
        new LoadVoucherDefaultTask(this, request, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeSeventy)
                .executeTask(new Void[0]);
    }

    // ------------------------- PROCESOS AL COMPLETAR UNA TAREA HTTP -------------------------

    @Override
    public void onMessageShown(long cellId) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");

        // Only OK statuses are handled. Any other status falls to the default branch and nothing
        // happens, so a failed rating leaves the user on this screen.
        switch (getStatusForId(cellId)) {
            case OK_MSG:
            case OK_NOMSG: {
                switch (getModel(cellId).getRequestCode()) {
                    case codeOne: { // enviar calificación
                        if (flujoCalificacion == codeOne) {
                            goToServicioHome();
                        }
                        break;
                    }
                    case codeTwo: {
                        BeanMisRuc misRuc = (BeanMisRuc) getModel(cellId).getResult();
                        misRuc.setDefaults();

                        Log.i("RUCSCALIFICAR", BeanMapper.toJson(misRuc.getLstRucFactura()));

                        BeanFactura factura = null;
                        // Only the first RUC in the list is offered. If the list is empty, the
                        // rating is sent without saving any invoice request.
                        Iterator<BeanFactura> iterator = misRuc.getLstRucFactura().iterator();
                        if (iterator.hasNext()) {
                            factura = iterator.next();
                        }

                        if (factura != null) {
                            showRucFlowSheet(factura);
                            flujoRucSheet.show();
                        } else {
                            submitCalificacion();
                        }
                        break;
                    }
                    case codeFifty: {
                        handleGuardarResult(cellId);
                        break;
                    }
                    case codeSeventy: {
                        BeanGeneric beanGeneric = (BeanGeneric) getModel(cellId).getResult();

                        Log.i(getClass().getSimpleName(),
                                "OBTENERCONFIGPRED" + BeanMapper.toJson(BeanMapper.toJson(beanGeneric)));

                        // Result "1" only records the setting. Result "2" also saves the boleta
                        // default preference and builds its sheet, unless setupCalificacionFlow
                        // already built it.
                        if (beanGeneric.getResultado().equals("1")) {
                            configPredeterminado = 1;
                        } else if (beanGeneric.getResultado().equals("2")) {
                            configPredeterminado = 2;
                            PrefsUtils.setPreference(context, "PREF_BOLETAPREDETERMINADA", "si");
                            if (boletaPredeterminadaSheet == null) {
                                setupBoletaPredeterminadaSheet();
                            }
                        }
                        break;
                    }
                    case codeNinetyNine: {
                        // Once a default RUC exists, these results are skipped and the list sheet
                        // is not rebuilt.
                        if (facturaPredeterminada != null) {
                            break;
                        }
                        BeanMisRuc misRuc = (BeanMisRuc) getModel(cellId).getResult();
                        misRucs = (BeanMisRuc) getModel(cellId).getResult();

                        Log.i("RUCSCALIFICAR", BeanMapper.toJson(misRuc.getLstRucFactura()));
                        // rucCount and the list sheet are refreshed together. Nulling rucListSheet
                        // first means a new sheet object replaces the old one instead of reusing
                        // it.
                        rucCount = misRuc.getLstRucFactura().size();
                        rucListSheet = null;
                        setupRucListSheet(misRuc);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stores the validation result string that the continue chain reads. A failed cast or a null
     * result is logged and leaves the previous value in place.
     */
    private void handleGuardarResult(long cellId) {
        try {
            BeanGeneric generic = (BeanGeneric) getModel(cellId).getResult();
            resultadoComprobante = generic.getResultado().toString();
            Log.i("GUARDARCOMPROBANTE", BeanMapper.toJson(generic));
        } catch (Exception e) {
            Log.e(tag, "Error" + e);
        }
    }

    // ------------------------- PROPINA SETUP -------------------------

    private void setupPropinaDialog() {
        // Must run before anything touches cgPropina or the tip buttons, which is why it is the
        // first step of setupCalificacionFlow.
        propinaSheet = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        propinaSheet.setContentView(R.layout.dialog_propinanew);
        cgPropina = (ChipGroup) propinaSheet.findViewById(R.id.cg_propina);
        btnOmitirPropina = (Button) propinaSheet.findViewById(R.id.btn_omitirpropina);
        btnAnadirPropina = (Button) propinaSheet.findViewById(R.id.btn_añadirpropina);
    }

    private void setupMontoPropinaDialog() {
        dialogMontoPropina = new BottomSheetAlert(context, R.layout.dialog_monto_propina);
        // ADJUST_RESIZE keeps the amount field and its button above the soft keyboard.
        dialogMontoPropina.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogMontoPropina.hidePositiveButton();
        dialogMontoPropina.hideNegativeButton();
        etMontoPropina = (EditText) dialogMontoPropina.findViewById(R.id.et_monto_propina);
        btnDejarPropina = (Button) dialogMontoPropina.findViewById(R.id.btn_dejar_propina);
    }

    private void setupComprobanteDialog() {
        dialogComprobante = new BottomSheetAlert(context, R.layout.dialog_viaje_comprobante);
        dialogComprobante.hidePositiveButton();
        dialogComprobante.hideNegativeButton();
    }

    private void setupExperienceDialog() {
        dialogExperiencia = new BottomSheetAlert(context, R.layout.dialog_viaje_experiencia);
        dialogExperiencia.hidePositiveButton();
        dialogExperiencia.hideNegativeButton();
        viewTextsExperiencia = dialogExperiencia.findViewById(R.id.view_texts_experiencia);
        viewButtonsExperiencia = dialogExperiencia.findViewById(R.id.view_buttons_experiencia);
        btnBoleta = (Button) dialogExperiencia.findViewById(R.id.btn_boleta);
        btnFactura = (Button) dialogExperiencia.findViewById(R.id.btn_factura);
        dialogExperiencia.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setupRucPredeterminadoDialog() {
        // Read once, when the dialog is built, and captured by the continue listener below. A
        // later change to this preference is not seen by that listener.
        String facturaEnviada = PrefsUtils.getPreference(context, "PREF_KEY_FACTURAENVIADA");
        dialogRucPredeterminado = new BottomSheetAlert(context, R.layout.dialog_viajeexperiencia_rucpredeterminado);
        dialogRucPredeterminado.getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogRucPredeterminado.hidePositiveButton();
        dialogRucPredeterminado.hideNegativeButton();
        dialogRucPredeterminado.setCanceledOnTouchOutside(false);
        dialogRucPredeterminado.setCancelable(false);
        tvSubtitleFactura = (TextView) dialogRucPredeterminado.findViewById(R.id.txtsubtitlefactura);
        btnWhatsappFactura = (Button) dialogRucPredeterminado.findViewById(R.id.btn_escribenoswhatsapp);
        btnContinuarFactura = (Button) dialogRucPredeterminado.findViewById(R.id.btn_continuarfacturapredeterminada);
        // This second setLayout call replaces the WRAP_CONTENT height set above, so the window
        // fills the screen.
        dialogRucPredeterminado.getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The same stored default RUC that loadFacturaPredeterminada reads, parsed again here to
        // build the subtitle.
        String json = getSharedPreferences("facturapreference", MODE_PRIVATE).getString("rucPredeterminado", null);
        if (json != null) {
            BeanFactura defaultFactura = new Gson().fromJson(json, BeanFactura.class);
            Log.i("CALIFICARV2", BeanMapper.toJson(defaultFactura));
            String razonSocial = defaultFactura.getRazonSocial();
            SpannableStringBuilder messageBuilder = new SpannableStringBuilder();
            messageBuilder.append("Enviamos tu factura a nombre de\n");
            // The bold span covers only the razon social. The prefix "Enviamos tu factura a nombre
            // de\n" is 32 characters, so start is 32; a 10-character name then gives end 42.
            int start = messageBuilder.length();
            messageBuilder.append(razonSocial);
            int end = messageBuilder.length();
            messageBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageBuilder.append("\na tu correo electrónico.");
            tvSubtitleFactura.setText(messageBuilder);
        } else {
            tvSubtitleFactura.setText("");
        }

        btnWhatsappFactura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsappSupport();
            }
        });

        // If the captured value is "si", the first tap clears the preference and sends the rating
        // without saving an invoice. Otherwise the default RUC and razon social go into a factura
        // request through the delayed dialog.
        btnContinuarFactura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (facturaEnviada.equals("si")) {
                    PrefsUtils.setPreference(getApplicationContext(), "PREF_KEY_FACTURAENVIADA", "");
                    submitCalificacion();
                } else {
                    showDelayedRatingDialog(
                            true,
                            facturaPredeterminada.getRuc(),
                            facturaPredeterminada.getRazonSocial()
                    );
                }
            }
        });
    }

    // ------------------------- PROPINA FLOW -------------------------

    private void sendPushNotification(String title, String message) {
        // notificationSent is set first, so only the first call per activity instance builds and
        // shows a notification.
        if (!notificationSent) {
            notificationSent = true;
            BeanNotificationOS beanNotificationOS = new BeanNotificationOS();
            beanNotificationOS.setTitle(title);
            beanNotificationOS.setBody(message);

            int flags;
            // API 31 and later require an explicit mutability flag on a PendingIntent, so
            // FLAG_IMMUTABLE is added there; older versions get FLAG_UPDATE_CURRENT alone. The
            // wrapped intent is empty and uses request code 0.
            if (Build.VERSION.SDK_INT >= 31) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), flags);

            NotificationHelper.showPushNotification(beanNotificationOS, pendingIntent, this);
            Log.e(tag, "PUSHNOTIFI : " + BeanMapper.toJson(beanNotificationOS));
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The edit sheet's id and default-flag fields only carry values for the update, so they take
     * no typing (as in ActMisRuc).
     */
    private void setInputEnabled(boolean enabled) {
        for (EditText field : new EditText[]{etEditarRucUnico, etEditarRucPredeterminado}) {
            field.setEnabled(enabled);
            field.setFocusable(enabled);
            field.setClickable(enabled);
        }
    }

    private void setupAddRucSheet() {
        // Dragging is turned straight back into EXPANDED, so the sheet can only be closed through
        // its buttons. The expanded state hides the list sheet. The collapsed state, set after a
        // successful add, clears the form and brings the list back. The hidden state clears the
        // form.
        addRucBehavior = BottomSheetBehavior.from(viewAddRuc);
        addRucBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {
            }

            @Override
            public void onStateChanged(View view, int i) {
                if (i == BottomSheetBehavior.STATE_DRAGGING) {
                    addRucBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    rucListSheet.dismiss();
                    rucListSheet.cancel();
                    rucListSheet.onBackPressed();
                }
                if (i == BottomSheetBehavior.STATE_COLLAPSED) {
                    amr_Ruc.setText("");
                    amr_RazonSocial.setText("");
                    rucListSheet.show();
                }
                if (i == BottomSheetBehavior.STATE_HIDDEN) {
                    amr_Ruc.setText("");
                    amr_RazonSocial.setText("");
                    hideKeyboard();
                }
            }
        });
        aco_btnRucAñadir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list sheet is closed before any validation, so a validation alert shows over
                // the add sheet alone.
                rucListSheet.onBackPressed();
                rucListSheet.cancel();
                rucListSheet.dismiss();

                BeanFactura beanFactura = new BeanFactura();

                String RazonSocial = amr_RazonSocial.getText().toString();
                String Ruc = amr_Ruc.getText().toString();

                if (Ruc.trim().isEmpty()) {
                    showAlertMessage("Ingresar un RUC válido.");
                } else if (RazonSocial.trim().isEmpty()) {
                    showAlertMessage("Ingresar una Razón Social.");
                } else {
                    // Length is checked on the untrimmed text. For example, " 12345678901" with a
                    // leading space has 12 characters and is rejected.
                    if (Ruc.length() == 11) {
                        // Duplicates are matched exactly against misRucs, so the check only sees
                        // RUCs from the most recent codeNinetyNine list.
                        for (BeanFactura bean : misRucs.getLstRucFactura()) {
                            if (bean.getRuc().equals(Ruc)) {
                                showAlertMessage("RUC ya existente");
                                return;
                            }
                        }

                        showKeyboard();

                        beanFactura.setRazonSocial(RazonSocial);
                        beanFactura.setRuc(Ruc);
                        addRuc(beanFactura);

                        amr_RazonSocial.clearFocus();
                        amr_Ruc.clearFocus();

                        // The register result returns under codeNinetyNine and rebuilds the list
                        // sheet. Collapsing the add sheet 180 ms later then clears the form and
                        // reshows the list through the state callback.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rucListSheet.onBackPressed();
                                rucListSheet.cancel();
                                rucListSheet.dismiss();
                                addRucBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }
                        }, 180);
                    } else {
                        showAlertMessage("El número de RUC debe tener 11 dígitos.");
                    }
                }
            }
        });
    }

    private void setupEditRucSheet() {
        // As with the add sheet, dragging snaps back to EXPANDED. The collapsed and hidden states
        // both bring the list sheet back, the hidden case after 180 ms once the fields are
        // cleared. Both states keep the id and default fields locked.
        editRucBehavior = BottomSheetBehavior.from(viewEditRuc);
        editRucBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {
            }

            @Override
            public void onStateChanged(View view, int i) {
                if (i == BottomSheetBehavior.STATE_DRAGGING) {
                    editRucBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    rucListSheet.onBackPressed();
                    rucListSheet.cancel();
                    rucListSheet.dismiss();
                }
                if (i == BottomSheetBehavior.STATE_COLLAPSED) {
                    showKeyboard();
                    rucListSheet.show();
                    setInputEnabled(false);
                }
                if (i == BottomSheetBehavior.STATE_HIDDEN) {
                    showKeyboard();
                    etEditarRucRuc.setText("");
                    etEditarRucRazonSocial.setText("");
                    etEditarRucUnico.setText("");
                    etEditarRucPredeterminado.setText("");
                    etEditarRucRuc.clearFocus();
                    etEditarRucRazonSocial.clearFocus();
                    etEditarRucUnico.clearFocus();
                    etEditarRucPredeterminado.clearFocus();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rucListSheet.show();
                        }
                    }, 180);
                    setInputEnabled(false);
                }
            }
        });

        aco_btnRucEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeanFactura beanFactura = new BeanFactura();

                // RUC and razon social are trimmed here, unlike in the add form, and compared
                // case-insensitively with the selected entry. If both are unchanged, nothing is
                // sent and the sheet just hides.
                String RazonSocial = etEditarRucRazonSocial.getText().toString().trim();
                String Ruc = etEditarRucRuc.getText().toString().trim();
                String UnicoProp = etEditarRucUnico.getText().toString();
                String Predeter = etEditarRucPredeterminado.getText().toString();

                if (Ruc.isEmpty()) {
                    showAlertMessage("Ingresar un RUC válido.");
                } else if (RazonSocial.isEmpty()) {
                    showAlertMessage("Ingresar una Razón Social.");
                } else {
                    if (Ruc.length() == 11) {
                        if (!facturaSeleccionada.getRuc().equalsIgnoreCase(Ruc)
                                || !facturaSeleccionada.getRazonSocial().equalsIgnoreCase(RazonSocial)) {
                            // Solo un RUC cambiado se compara con la lista existente
                            if (!facturaSeleccionada.getRuc().equalsIgnoreCase(Ruc)
                                    || facturaSeleccionada.getRazonSocial().equalsIgnoreCase(RazonSocial)) {
                                // For example, the same RUC with a new razon social skips this
                                // loop; otherwise the RUC would match its own entry in the list.
                                for (BeanFactura beanF : misRucs.getLstRucFactura()) {
                                    if (beanF.getRuc().equalsIgnoreCase(Ruc)) {
                                        showAlertMessage("RUC ya existente");
                                        return;
                                    }
                                }
                            }
                            beanFactura.setRazonSocial(RazonSocial);
                            beanFactura.setRuc(Ruc);
                            // These hidden fields were filled with the selected entry's numbers in
                            // setupRucListSheet. parseInt needs them to still hold those digits.
                            beanFactura.setIdRucCliente(Integer.parseInt(UnicoProp));
                            beanFactura.setIsPredeterminado(Integer.parseInt(Predeter));
                            updateRuc(beanFactura);

                            etEditarRucRazonSocial.clearFocus();
                            etEditarRucRuc.clearFocus();
                            etEditarRucUnico.clearFocus();
                            etEditarRucPredeterminado.clearFocus();
                        }

                        editRucBehavior.setHideable(true);
                        editRucBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    } else {
                        showAlertMessage("El número de RUC debe tener 11 dígitos.");
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh list sheet on each call, and creates the adapter again whenever the list is
     * non-empty. With an empty or null list, the recycler gets no adapter and only the add button
     * works. Item type 0 opens the edit sheet for that RUC; type 2 offers it through
     * showRucFlowSheet.
     */
    private void setupRucListSheet(BeanMisRuc misRuc) {
        rucListSheet = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        rucListSheet.setContentView(R.layout.dialog_cargar_rucv2calificar);

        rucRecycler = (RecyclerView) rucListSheet.findViewById(R.id.amr_rcvMisRucv2calificar);
        btnAnadirRucLista = (LinearLayout) rucListSheet.findViewById(R.id.btnañadirruccalificar);
        Log.i("RUCMIO", BeanMapper.toJson(misRuc.getLstRucFactura()));

        try {
            if (misRuc.getLstRucFactura() != null && !misRuc.getLstRucFactura().isEmpty()) {
                if (rucAdapter != null && rucAdapter == null) {
                    rucAdapter.setItems(misRuc.getLstRucFactura());
                } else {
                    rucAdapter = new RucAdapter(misRuc.getLstRucFactura(), new ListItemClickListener() {
                        @Override
                        public void onItemClick(int type, Object value) {
                            if (type == 0) {
                                rucListSheet.onBackPressed();
                                rucListSheet.cancel();
                                rucListSheet.dismiss();

                                if (rucListSheet != null && rucListSheet.isShowing()) {
                                    rucListSheet.dismiss();
                                    rucListSheet = null;
                                }

                                if (rucListSheet != null) {
                                    if (rucListSheet.isShowing()) {
                                        rucListSheet.onBackPressed();
                                        rucListSheet.cancel();
                                        rucListSheet.dismiss();
                                    } else {
                                        // Once the list sheet is no longer showing, the edit sheet
                                        // expands 150 ms later, after the fields below have been
                                        // filled.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                rucListSheet.onBackPressed();
                                                rucListSheet.cancel();
                                                rucListSheet.dismiss();
                                                editRucBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                            }
                                        }, 150);
                                    }
                                }

                                BeanFactura beanFactura = (BeanFactura) value;
                                facturaSeleccionada = beanFactura;

                                Log.i("RUCCALIFICAREDITAR", BeanMapper.toJson(beanFactura));

                                etEditarRucRuc.setText(beanFactura.getRuc());
                                // Focus moves to the RUC field with the cursor at the end of the
                                // text. For an 11-digit RUC the selection is placed at 11.
                                etEditarRucRuc.requestFocus();
                                String ruc = etEditarRucRuc.getText().toString();
                                if (!ruc.isEmpty()) {
                                    int rucLength = ruc.length();
                                    etEditarRucRuc.setSelection(rucLength);
                                }
                                etEditarRucRazonSocial.setText(beanFactura.getRazonSocial());
                                etEditarRucUnico.setText(String.valueOf(beanFactura.getIdRucCliente()));
                                etEditarRucPredeterminado.setText(String.valueOf(beanFactura.getIsPredeterminado()));

                                // Delete is rebound for each selection, so it always targets the
                                // entry chosen here.
                                aco_btnRucEliminar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmDeleteRuc(beanFactura);
                                    }
                                });
                            } else if (type == 2) {
                                rucListSheet.onBackPressed();
                                rucListSheet.cancel();
                                rucListSheet.dismiss();

                                BeanFactura beanPDialog = (BeanFactura) value;

                                Log.i("beanprueba", BeanMapper.toJson(beanPDialog));

                                showRucFlowSheet(beanPDialog);
                                flujoRucSheet.show();
                            }
                        }
                    });

                    rucRecycler.setLayoutManager(new LinearLayoutManager(this));
                    rucRecycler.setAdapter(rucAdapter);
                }
            }
        } catch (Exception e) {
            Log.i("Log", "BeanMisRuc es null");
        }

        // The list closes first, and the add sheet expands 180 ms later. The add sheet's expanded
        // callback then closes the list again.
        btnAnadirRucLista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rucListSheet.onBackPressed();
                rucListSheet.cancel();
                rucListSheet.dismiss();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rucListSheet.onBackPressed();
                        rucListSheet.cancel();
                        rucListSheet.dismiss();
                        addRucBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }, 180);
            }
        });
    }

    /**
     * Deletion runs only from the confirmation action. Its codeNinetyNine result rebuilds the
     * list, and the cleared edit sheet hides, which shows the list again after 180 ms.
     */
    private void confirmDeleteRuc(BeanFactura bean) {
        DialogUtils.showBottomSheetWithSingleAction(context,
                "¿Desea eliminar este RUC '" + bean.getRazonSocial() + "'?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRuc(bean);
                etEditarRucRuc.setText("");
                etEditarRucRazonSocial.setText("");
                etEditarRucUnico.setText("");
                etEditarRucPredeterminado.setText("");
                etEditarRucRuc.clearFocus();
                etEditarRucRazonSocial.clearFocus();
                etEditarRucUnico.clearFocus();
                etEditarRucPredeterminado.clearFocus();
                editRucBehavior.setHideable(true);
                editRucBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
    }

    /**
     * Removes only the reminder posted by scheduleBoletaPrompt. The sheet-transition posts on the
     * same handler stay queued.
     */
    private void cancelDismissRunnable() {
        handler.removeCallbacks(boletaPromptRunnable);
    }

    // ------------------------- FEEDBACK / RATING -------------------------

    private void clearObservationBackgrounds() {
        // Every chip gets the neutral background, so none still looks selected after the
        // observation is dropped on a rating change.
        for (TextView textView : allObservations) {
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_15_disabled));
        }
    }

    /**
     * Runs 500 ms after showObservationError to undo the flash on every chip.
     */
    private void restoreObservationBackgrounds() {
        for (TextView textView : allObservations) {
            textView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_rounded_15_disabled));
        }
    }

    /**
     * Runs 500 ms after handleNoPropina to undo its flash.
     */
    private void resetObservationViews() {
        for (TextView textView : allObservations) {
            textView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_rounded_15_disabled));
        }
    }

    /**
     * Dims the button instead of disabling it. continueEnabled is the flag that onClick checks.
     */
    private void disableContinue() {
        Typeface typeface = ResourcesCompat.getFont(this, R.font.font);
        btnContinuar.setTextColor(Color.parseColor("#000000"));
        btnContinuar.setAlpha(0.5f);
        btnContinuar.setTypeface(typeface, Typeface.NORMAL);
        continueEnabled = false;
    }

    /**
     * Restores full opacity and white text, and sets the flag that lets onClick start the voucher
     * chain.
     */
    private void enableContinue() {
        ResourcesCompat.getFont(this, R.font.font);
        btnContinuar.setTextColor(Color.parseColor("#FFFFFF"));
        btnContinuar.setAlpha(1.0f);
        continueEnabled = true;
    }

    private void updateContinueState() {
        // Without the remote requirement continue is always enabled, even at 0 stars. With it,
        // continue stays off for 0 stars or for no observation.
        if (RemoteConfig.isObservationsRequired(context)) {
            if (calificacion == 0.0f
                    || selectedObservation == null) {
                disableContinue();
                return;
            }
        }
        enableContinue();
    }

    private void scheduleBoletaPrompt() {
        // Posts a reminder notification 1,800,000 ms (30 minutes) after the trip loads, unless
        // continue or onDestroy removes it first. The client's names are read now and captured in
        // the message text.
        String nombres = ApplicationClass.getApp().refreshClienteUsuario().getNombres();
        boletaPromptRunnable = new Runnable() {
            @Override
            public void run() {
                sendPushNotification(
                        "¿Deseas boleta o factura?",
                        nombres + ", tienes 48hrs para elegir el comprobante que prefieras."
                );
            }
        };
        handler.postDelayed(boletaPromptRunnable, 1800000L);
    }

    // ------------------------- RATINGS -------------------------

    private void showPositiveRating(float rating) {
        // Four and five stars share the five-star group. Each call rebinds the chips' click
        // listeners, replacing the earlier ones.
        calificacion = rating;
        currentObservationView = viewObservaciones5;
        ivFotoConductor.setVisibility(View.VISIBLE);
        rbEstrellas.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#00BF39")));
        viewObservaciones.setVisibility(View.VISIBLE);
        tvObservaciones.setText(getString(R.string.nc_tuviste_un_gran_viaje));
        viewObservaciones12.setVisibility(View.GONE);
        viewObservaciones34.setVisibility(View.GONE);
        viewObservaciones5.setVisibility(View.VISIBLE);

        setObservationListener(viewObservaciones5, tvObservacion51);
        setObservationListener(viewObservaciones5, tvObservacion52);
        setObservationListener(viewObservaciones5, tvObservacion53);
    }

    private void showAlmostPerfectRating(float rating) {
        calificacion = rating;
        currentObservationView = viewObservaciones5;
        ivFotoConductor.setVisibility(View.VISIBLE);
        rbEstrellas.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#00BF39")));
        tvObservaciones.setText(getString(R.string.nc_casi_perfecto));
        viewObservaciones.setVisibility(View.VISIBLE);
        viewObservaciones12.setVisibility(View.GONE);
        viewObservaciones34.setVisibility(View.GONE);
        viewObservaciones5.setVisibility(View.VISIBLE);

        setObservationListener(viewObservaciones5, tvObservacion51);
        setObservationListener(viewObservaciones5, tvObservacion52);
        setObservationListener(viewObservaciones5, tvObservacion53);
    }

    private void showMediumRating(float rating) {
        calificacion = rating;
        currentObservationView = viewObservaciones34;
        ivFotoConductor.setVisibility(View.VISIBLE);

        // Exactly 3 uses the warning tint and text. A fractional value such as 3.5 is shown like a
        // four.
        if (rating == 3.0) {
            rbEstrellas.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#FFA200")));
            tvObservaciones.setText(getString(R.string.nc_algo_sali_mal));
        } else {
            rbEstrellas.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#00BF39")));
            tvObservaciones.setText(getString(R.string.nc_casi_perfecto));
        }

        viewObservaciones.setVisibility(View.VISIBLE);
        viewObservaciones12.setVisibility(View.GONE);
        viewObservaciones34.setVisibility(View.VISIBLE);
        viewObservaciones5.setVisibility(View.GONE);

        setObservationListener(viewObservaciones34, tvObservacion341);
        setObservationListener(viewObservaciones34, tvObservacion342);
        setObservationListener(viewObservaciones34, tvObservacion343);
        setObservationListener(viewObservaciones34, tvObservacion344);
        setObservationListener(viewObservaciones34, tvObservacion345);
    }

    private void showBadRating(float rating) {
        // One and two stars share the red group of six observations.
        calificacion = rating;
        currentObservationView = viewObservaciones12;
        ivFotoConductor.setVisibility(View.VISIBLE);
        rbEstrellas.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#FF2727")));
        viewObservaciones.setVisibility(View.VISIBLE);
        tvObservaciones.setText(getString(R.string.nc_oh_no_algo_sali_mal));
        viewObservaciones12.setVisibility(View.VISIBLE);
        viewObservaciones34.setVisibility(View.GONE);
        viewObservaciones5.setVisibility(View.GONE);

        setObservationListener(viewObservaciones12, tvObservacion121);
        setObservationListener(viewObservaciones12, tvObservacion122);
        setObservationListener(viewObservaciones12, tvObservacion123);
        setObservationListener(viewObservaciones12, tvObservacion124);
        setObservationListener(viewObservaciones12, tvObservacion125);
        setObservationListener(viewObservaciones12, tvObservacion126);
    }

    private void showObservationError(TextView[] views, float rating) {
        // The flash color comes from the truncated rating; for example, 2.5 gives 2 and red. Every
        // chip in the group is tinted, then all chips reset after 500 ms through
        // restoreObservationBackgrounds.
        int selectedBg;
        switch ((int) rating) {
            case 1:
            case 2:
                selectedBg = R.drawable.bg_rounded_15_red_disabled;
                break;
            case 3:
                selectedBg = R.drawable.bg_rounded_15_yellow_disabled;
                break;
            case 4:
            case 5:
                selectedBg = R.drawable.bg_rounded_15_green_disabled;
                break;
            default:
                selectedBg = R.drawable.bg_rounded_15_disabled;
                break;
        }

        showAlertMessage("Debe seleccionar una observación para continuar");

        for (TextView view : views) {
            view.setBackground(ContextCompat.getDrawable(this, selectedBg));
        }

        new Handler(Looper.getMainLooper()).postDelayed(this::restoreObservationBackgrounds, 500L);
    }

    private void showAlertMessage(String message) {
        // Creates a new dialog on each call and stores it in dialogAlerta. The accept button
        // dismisses whatever dialogAlerta holds when it is pressed, which is the latest alert. The
        // transparent window background lets the custom layout's own shape show.
        AlertBuilder alertBuilder = new AlertBuilder(context, R.layout.dialog_buildernuevo);
        alertBuilder.setUseEmptyMessage(true);
        MaterialButton btnAceptar = (MaterialButton) alertBuilder.findCustomView(R.id.btn_aceptarsms);
        ((AppCompatTextView) alertBuilder.findCustomView(R.id.dlg_alertamensajenuevo)).setText(message);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlerta.dismiss();
            }
        });
        dialogAlerta = alertBuilder.createDialog();
        dialogAlerta.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAlerta.show();
    }

    private void resetRatingState(float rating) {
        // The 0-star state clears the rating, tip, selection and group, so a later continue tap
        // asks for a rating.
        calificacion = rating;
        propina = 0.0;
        selectedObservation = null;
        currentObservationView = null;

        ivFotoConductor.setVisibility(View.VISIBLE);
        viewObservaciones.setVisibility(View.GONE);
        viewObservaciones12.setVisibility(View.GONE);
        viewObservaciones34.setVisibility(View.GONE);
        viewObservaciones5.setVisibility(View.GONE);
    }

    // ------------------------- PROPINA -------------------------

    private void setupCalificacionFlow() {
        // Runs once the trip is known, and the order matters. The tip sheet comes first because
        // the rating listener uses cgPropina. The remote tip flag can only switch tips off. Five
        // stars then drive onRatingChanged to show the five-star group. The default RUC is loaded
        // before choosing between its dialog and fetching the list. The validation task starts
        // last, with codeFifty.
        setupPropinaDialog();

        // visa o crédito
        if (servicio.getIdTipoPago() == 3 || servicio.getIdTipoPago() == 7) {
            propinaHabilitada = true;
        }

        // Payment types other than 1, 6 and 11 get both the reminder and the boleta or factura
        // options; those three types get neither.
        if (servicio.getIdTipoPago() != 1 && servicio.getIdTipoPago() != 6 && servicio.getIdTipoPago() != 11) {
            scheduleBoletaPrompt();
        } else {
            showComprobanteOptions = false;
        }

        if (!RemoteConfig.isPropinaEnabled(context)) {
            propinaHabilitada = false;
        }

        btnPedirAyuda.setOnClickListener(this);
        btnContinuar.setOnClickListener(this);
        rbEstrellas.setOnRatingBarChangeListener(this);
        cgPropina.setOnCheckedChangeListener(this);
        rbEstrellas.setRating(5.0f);

        loadDriverPhoto();

        showDriverName();

        loadFacturaPredeterminada();

        setupMontoPropinaDialog();

        setupExperienceDialog();

        // With a default RUC, its confirmation dialog is built. Otherwise the RUC list is fetched
        // for the factura path.
        if (facturaPredeterminada != null) {
            setupRucPredeterminadoDialog();
        } else {
            fetchRucListForSheet();
        }

        // A preference value of "si" marks a boleta default, and only then is its sheet built up
        // front.
        if (PrefsUtils.getPreference(context, "PREF_BOLETAPREDETERMINADA").equals("si")) {
            setupBoletaPredeterminadaSheet();
        }

        // flujoBoletaSheet and dialogComprobante are built for every trip, because later steps
        // show them without checking.
        setupBoletaPredeterminadaFlow();

        setupComprobanteDialog();

        // Computes the initial continue state after the five-star rating has been set.
        updateContinueState();

        BeanBaseruc beanBaseruc = new BeanBaseruc();
        beanBaseruc.setIdServicio(servicio.getIdServicio());

        Log.i("GUARDARCOMPROBANTE", BeanMapper.toJson(beanBaseruc));

        validateComprobante(beanBaseruc);
    }

    private void loadFacturaPredeterminada() {
        // The stored default is parsed with Gson. If nothing is stored, facturaPredeterminada
        // keeps its previous value.
        String json = getSharedPreferences("facturapreference", MODE_PRIVATE).getString("rucPredeterminado", null);
        if (json != null) {
            facturaPredeterminada = new Gson().fromJson(json, BeanFactura.class);
            Log.i("CALIFICARV2", BeanMapper.toJson(facturaPredeterminada));
        }
    }

    private void loadDriverPhoto() {
        // The photo URL is the download endpoint plus the driver id and ".jpg"; driver 42 gives
        // the endpoint followed by "42.jpg". The placeholder drawable also stands in when loading
        // fails.
        String IPServerVps = AppHelper.getServerUrlByKey(context, AppConfig.SERVER);
        String URLFoto = ApiUrls.getUrl(ApiUrls.ApiEndpoint.DESCARGARFOTOCONDUCTOR, IPServerVps)
                + servicio.getIdConductor() + ".jpg";

        Glide
                .with(context)
                .load(URLFoto)
                .placeholder(R.drawable.vector_driver_holder)
                .error(R.drawable.vector_driver_holder)
                .into(ivFotoConductor);
    }

    private void showDriverName() {
        // Without a driver object, a generic phrase replaces the driver's name.
        if (servicio.getConductor() != null) {
            String conductorNombre = servicio.getConductor().getNombre().toString();
            tvNombreConductor.setText("¿Qué tal estuvo tu\nviaje con " + conductorNombre + "?");
        } else {
            tvNombreConductor.setText("¿Qué tal estuvo tu\nviaje con tu conductor?");
        }
    }

    private void setupBoletaPredeterminadaFlow() {
        // Sheet asking whether boleta should become the default. Both choices end in
        // showDelayedRatingDialog with isFactura false and no RUC.
        flujoBoletaSheet = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        flujoBoletaSheet.setContentView(R.layout.dialog_flujoboletapredeterminadov2);
        flujoBoletaSheet.setCanceledOnTouchOutside(false);
        flujoBoletaSheet.setCancelable(false);

        btnDismissBoleta = (MaterialButton) flujoBoletaSheet.findViewById(R.id.btndismissboleta_flujo_calificarv2);
        btnBoletaPredeterminado = (MaterialButton) flujoBoletaSheet
                .findViewById(R.id.btnboletapredeterminado_flujo_calificarv2);

        btnBoletaPredeterminado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the choice locally as "si" and on the server as configuration 2, the same
                // value that the codeSeventy lookup maps to the boleta default.
                PrefsUtils.setPreference(context, "PREF_BOLETAPREDETERMINADA", "si");
                if (boletaPredeterminadaSheet == null) {
                    setupBoletaPredeterminadaSheet();
                }
                BeanGuardarcomprobante guardarcomprobante = new BeanGuardarcomprobante();
                guardarcomprobante.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
                guardarcomprobante.setIsConfiguracionPredeterminada(2);
                Log.i("boletapredeterminado", BeanMapper.toJson(guardarcomprobante));
                saveComprobante(guardarcomprobante);
                showDelayedRatingDialog(false, "", "");
                flujoBoletaSheet.dismiss();
            }
        });

        btnDismissBoleta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single space records the refusal, and the continue chain treats it like an
                // empty value.
                PrefsUtils.setPreference(context, "PREF_BOLETAPREDETERMINADA", " ");
                showDelayedRatingDialog(false, "", "");
                flujoBoletaSheet.dismiss();
            }
        });

        // The sheet cannot be cancelled by touch or by default, but this key listener still lets
        // back close it.
        flujoBoletaSheet.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    flujoBoletaSheet.cancel();
                    return true;
                }
                return false;
            }
        });
    }

    private void setupBoletaPredeterminadaSheet() {
        // Shown on continue when a boleta default exists. Its continue button sends a boleta
        // request and the rating after the two-second dialog, and its other button opens the
        // support chat.
        boletaPredeterminadaSheet = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        boletaPredeterminadaSheet.setContentView(R.layout.dialog_viajeexperiencia_boletapredeterminado);
        boletaPredeterminadaSheet.setCanceledOnTouchOutside(false);
        boletaPredeterminadaSheet.setCancelable(false);

        btnWhatsappBoleta = (MaterialButton) boletaPredeterminadaSheet
                .findViewById(R.id.btn_escribenoswhatsappboletapredeterminada);
        btnContinuarBoleta = (MaterialButton) boletaPredeterminadaSheet
                .findViewById(R.id.btn_continuarboletapredeterminada);

        btnWhatsappBoleta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsappSupport();
            }
        });

        btnContinuarBoleta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelayedRatingDialog(false, "", "");
            }
        });
    }

    private void showExperienceDialog() {
        // With options, the dialog waits for boleta or factura, and the listeners are rebound on
        // each call. Without options, it cancels itself and submits the rating after 2000 ms.
        if (showComprobanteOptions) {
            viewTextsExperiencia.setVisibility(View.VISIBLE);
            viewButtonsExperiencia.setVisibility(View.VISIBLE);
            btnBoleta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogExperiencia.cancel();
                    flujoBoletaSheet.show();
                }
            });

            btnFactura.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogExperiencia.cancel();

                    // rucCount comes from the last codeNinetyNine list. With no RUCs, an inline
                    // panel offers to open ActMisRuc, whose result is handled under codeEight.
                    if (rucCount != 0) {
                        rucListSheet.show();
                    } else {
                        viewAnadirRuc.setVisibility(View.VISIBLE);

                        imgSalir.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewAnadirRuc.setVisibility(View.GONE);
                            }
                        });

                        btnAnadirRuc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewAnadirRuc.setVisibility(View.GONE);
                                openMisRucs();
                            }
                        });
                    }
                }
            });

            dialogExperiencia.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialogExperiencia.cancel();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> dismissExperienceAndFinish(), 2000L);
        }
        dialogExperiencia.show();
    }

    private void dismissExperienceAndFinish() {
        // Used only when voucher options are off, so the rating goes out with no invoice request.
        dialogExperiencia.cancel();
        submitCalificacion();
    }

    private void openMisRucs() {
        // The extra asks ActMisRuc to show its add form. The result returns to onActivityResult
        // under codeEight.
        Intent intent = new Intent(context, ActMisRuc.class);
        intent.putExtra("EXTRA_KEY_MOSTRAR_ANADIR_RUC", true);
        startActivityForResult(intent, codeEight);
    }

    private void showRucFlowSheet(BeanFactura factura) {
        // Builds a new sheet for the given RUC on each call and stores it in flujoRucSheet;
        // callers must show it themselves. Either button sends a factura for this RUC. Only the
        // default button also updates the RUC with isPredeterminado 1, through a codeNinetyNine
        // task.
        BeanFactura beanF = new BeanFactura();

        flujoRucSheet = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        flujoRucSheet.setContentView(R.layout.dialog_flujorucpredeterminadov2);
        flujoRucSheet.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    flujoRucSheet.cancel();
                    return true;
                }
                return false;
            }
        });
        flujoRucSheet.setCanceledOnTouchOutside(false);
        flujoRucSheet.setCancelable(false);

        btnDismissRuc = (MaterialButton) flujoRucSheet.findViewById(R.id.btndismiss_flujo_calificarv2);
        btnRucPredeterminado = (MaterialButton) flujoRucSheet.findViewById(R.id.btnrucpredeterminado_flujo_calificarv2);
        tvRazonSocialDialog = (TextView) flujoRucSheet.findViewById(R.id.txvrazonsocialdialogfacturav2);
        tvRucDialog = (TextView) flujoRucSheet.findViewById(R.id.txvrucdialogfacturav2);

        tvRazonSocialDialog.setText(factura.getRazonSocial());
        tvRucDialog.setText(factura.getRuc());

        btnDismissRuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelayedRatingDialog(true, factura.getRuc(), factura.getRazonSocial());
                flujoRucSheet.dismiss();
            }
        });

        // Marca el RUC elegido como predeterminado y continúa con la factura
        btnRucPredeterminado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beanF.setRuc(factura.getRuc());
                beanF.setRazonSocial(factura.getRazonSocial());
                beanF.setIdRucCliente(factura.getIdRucCliente());
                beanF.setIsPredeterminado(1);
                updateRuc(beanF);
                showDelayedRatingDialog(true, factura.getRuc(), factura.getRazonSocial());
                flujoRucSheet.dismiss();
            }
        });
    }

    /**
     * Shows the confirmation dialog and, 2000 ms later, closes it, saves the invoice request and
     * sends the rating. The post is never removed, so each call leads to one send.
     */
    void showDelayedRatingDialog(boolean isFactura, String ruc, String razonSocial) {
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> finishRatingSend(isFactura, ruc, razonSocial),
                2000L
        );
        dialogComprobante.show();
    }

    private void finishRatingSend(boolean isFactura, String ruc, String razonSocial) {
        // The invoice data is saved first, then the rating is sent, which uses the current
        // calificacion, observation and propina.
        dialogComprobante.cancel();
        setGuardarFactura(isFactura, ruc, razonSocial);
        submitCalificacion();
    }

    private void openWhatsappSupport() {
        // The message text ends with the trip id; for example, trip 1234 appends "%201234". The
        // link then opens with ACTION_VIEW.
        String encodedText = "Mi%20n\u00famero%20de%20servicio%20es%20" + String.valueOf(servicio.getIdServicio());
        String url = "https://api.whatsapp.com/send?phone=+51900000000&text=Hola%20necesito%20soporte, " + encodedText;
        Log.i("URL_WHATSAPP", "" + url);

        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void goToServicioHome() {
        // CLEAR_TOP with SINGLE_TOP reuses an ActServiceBeforeCreate already in the task instead
        // of stacking a new one. Notification 0 is cancelled, and finishAndRemoveTask closes this
        // activity and removes its task.
        Intent intent = new Intent(this, ActServiceBeforeCreate.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationHelper.cancelNotification(this, 0);
        startActivity(intent);
        finishAndRemoveTask();
    }

    // ------------------------- OBSERVATION SETUP -------------------------

    private void showPropinaInput(Chip chip) {
        // Listeners are rebound for each "otro" tap so they act on the current chip. The amount
        // must be non-empty: "2.50" gives 2.5, and non-numeric text is rejected with the same
        // message.
        btnDejarPropina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etMontoPropina.getText().toString().equals("")) {
                    try {
                        propina = Double.parseDouble(etMontoPropina.getText().toString());
                    } catch (NumberFormatException e) {
                        showAlertMessage("Debe ingresar un monto");
                        return;
                    }
                    // The chip is checked only after a valid amount, so propina and the selected
                    // chip stay in step.
                    chip.setChecked(true);
                    hideKeyboard(v);
                    dialogMontoPropina.cancel();
                } else {
                    showAlertMessage("Debe ingresar un monto");
                }
            }
        });

        dialogMontoPropina.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back discards the custom amount and unchecks every chip, which returns propina
                // to 0.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    propina = 0.0;
                    etMontoPropina.setText("");
                    cgPropina.clearCheck();
                    dialogMontoPropina.cancel();
                    return true;
                }
                return false;
            }
        });
        dialogMontoPropina.show();
    }

    // Sin observación elegida no se acepta la propina
    private void handleNoPropina(Chip chip) {
        // Unchecking the chip calls onCheckedChanged again with no chip found, which only
        // refreshes the continue state. The five-star group is the one flashed, since tips are
        // kept only at five stars.
        ToastUtils.show(this, "Debe seleccionar una observación para continuar", 500);
        chip.setChecked(false);
        propina = 0.0;

        for (TextView textView : observations5) {
            textView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_rounded_15_green_disabled));
        }

        new Handler(Looper.getMainLooper()).postDelayed(this::resetObservationViews, 500L);
    }

    private void setObservationListener(View group, TextView tv) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is single. The previous chip returns to neutral and the tapped one
                // takes the group color; tapping the selected chip again keeps it selected.
                if (selectedObservation != null) {
                    if (view != selectedObservation) {
                        selectedObservation.setBackground(
                                ContextCompat.getDrawable(context, R.drawable.bg_rounded_15_disabled));
                        selectedObservation = (TextView) view;
                    }
                } else {
                    selectedObservation = (TextView) view;
                }

                switch (group.getId()) {
                    case R.id.view_observaciones_1_2: {
                        view.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_15_red));
                        break;
                    }
                    case R.id.view_observaciones_3_4: {
                        // In the 3–4 group, exactly 3 stars uses yellow and anything else uses
                        // green.
                        view.setBackground(ContextCompat.getDrawable(context,
                                calificacion == 3.0 ? R.drawable.bg_rounded_15_yellow : R.drawable.bg_rounded_15_green));
                        break;
                    }
                    case R.id.view_observaciones_5: {
                        view.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_15_green));
                        break;
                    }
                    default:
                        break;
                }

                updateContinueState();
            }
        });
    }

    @Override
    public void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
        // Every tip chip needs an observation first; otherwise handleNoPropina undoes the choice.
        // The fixed chips set propina to 1, 3, 5 or 0. "otro" asks for an amount and sets propina
        // only when that amount is accepted.
        Chip chip = (Chip) chipGroup.findViewById(checkedId);

        if (chip != null) {
            switch (chip.getId()) {
                case R.id.c_propina_1: {
                    if (selectedObservation != null) {
                        propina = 1.0;
                    } else {
                        handleNoPropina(chip);
                    }
                    break;
                }
                case R.id.c_propina_3: {
                    if (selectedObservation != null) {
                        propina = 3.0;
                    } else {
                        handleNoPropina(chip);
                    }
                    break;
                }
                case R.id.c_propina_5: {
                    if (selectedObservation != null) {
                        propina = 5.0;
                    } else {
                        handleNoPropina(chip);
                    }
                    break;
                }
                case R.id.c_propina_no: {
                    if (selectedObservation != null) {
                        propina = 0.0;
                    } else {
                        handleNoPropina(chip);
                    }
                    break;
                }
                case R.id.c_propina_otro: {
                    if (selectedObservation != null) {
                        showPropinaInput(chip);
                    } else {
                        handleNoPropina(chip);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Runs even when no chip is checked, for example after clearCheck.
        updateContinueState();
    }
}
