/*
 * Runs the post-trip screen where the rider rates the driver. The rider picks one observation
 * label for the chosen star band and, at five stars when tips apply, a tip chip, and only then
 * does Continue become active. setupControls builds the label arrays. createCalifNavigateService
 * then reads the trip from preferences and applies an initial five-star rating through the rating
 * listener. Continue opens the experience dialog, which either asks for a receipt type or submits
 * after two seconds. Submission saves receipt data and sends the rating with request code 1, and
 * onMessageShown then moves to ActServiceBeforeCreate.
 */
package com.fenlero.client.activity.v2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fenlero.client.ApplicationClass;
import app.dialog2.ObservationController;
import com.fenlero.client.taxidirectocliente.R;

import com.bumptech.glide.Glide;
import app.base.BaseActivity;
import inject.BindView;
import pe.com.selnelia.bean.BeanMapper;
import app.model.PrefsUtils;
import app.model.AppConstants;
import ui.ToastUtils;
import app.dialog.DialogUtils;
import dialog.CustomDialog;
import api.ApiUrls;
import pe.com.renlerel.bean.BeanGuardarFactura;
import pe.com.renlerel.bean.BeanReclamoRef;
import pe.com.renlerel.bean.BeanServicioCalifRef;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.contacto.BeanFactura;
import pe.com.renlerel.http.RateDriverRefTask;
import pe.com.renlerel.http.SaveInvoiceTask;
import app.config.AppCode;
import app.config.RemoteConfig;
import app.config.AppConfig;
import app.config.AppHelper;
import app.config.StringUtils;

/**
 * Acts as its own listener for the rating bar, tip chips, button clicks and the complaint panel.
 * The fields rating, selectedObservacion, montoPropina and seccionObservaciones are the state
 * every handler reads and that updateContinueButton evaluates.
 */
public class ActFinalizarViajeCalificarV2 extends BaseActivity implements ObservationController.ObservationListener, View.OnClickListener, RatingBar.OnRatingBarChangeListener, ChipGroup.OnCheckedChangeListener {

    @BindView(R.id.btn_pedir_ayuda)
    Button btnPedirAyuda;

    @BindView(R.id.btn_continuar)
    Button btnContinuar;

    @BindView(R.id.view_separador)
    View viewSeparador;

    // calificación
    @BindView(R.id.view_observaciones)
    View viewObservaciones;
    @BindView(R.id.tv_observaciones)
    TextView tvObservaciones;

    // secciones de observaciones
    @BindView(R.id.view_observaciones_1_2)
    View viewObservaciones_1_2;
    @BindView(R.id.view_observaciones_3_4)
    View viewObservaciones_3_4;
    @BindView(R.id.view_observaciones_5)
    View viewObservaciones_5;

    // observaciones 1 y 2 estrellas
    @BindView(R.id.tv_observacion_1_2_1)
    TextView tvObservacion_1_2_1;
    @BindView(R.id.tv_observacion_1_2_2)
    TextView tvObservacion_1_2_2;
    @BindView(R.id.tv_observacion_1_2_3)
    TextView tvObservacion_1_2_3;
    @BindView(R.id.tv_observacion_1_2_4)
    TextView tvObservacion_1_2_4;
    @BindView(R.id.tv_observacion_1_2_5)
    TextView tvObservacion_1_2_5;
    @BindView(R.id.tv_observacion_1_2_6)
    TextView tvObservacion_1_2_6;

    // observaciones 3 y 4 estrellas
    @BindView(R.id.tv_observacion_3_4_1)
    TextView tvObservacion_3_4_1;
    @BindView(R.id.tv_observacion_3_4_2)
    TextView tvObservacion_3_4_2;
    @BindView(R.id.tv_observacion_3_4_3)
    TextView tvObservacion_3_4_3;
    @BindView(R.id.tv_observacion_3_4_4)
    TextView tvObservacion_3_4_4;
    @BindView(R.id.tv_observacion_3_4_5)
    TextView tvObservacion_3_4_5;

    // observaciones 5 estrellas
    @BindView(R.id.tv_observacion_5_1)
    TextView tvObservacion_5_1;
    @BindView(R.id.tv_observacion_5_2)
    TextView tvObservacion_5_2;
    @BindView(R.id.tv_observacion_5_3)
    TextView tvObservacion_5_3;

    // propina
    @BindView(R.id.view_propina)
    View viewPropina;
    /**
     * Tip amount chips. Its checked id is part of the Continue rule at five stars, and each check
     * change is handled in onCheckedChanged.
     */
    @BindView(R.id.cg_propina)
    ChipGroup cgPropina;

    // reclamo
    @BindView(R.id.view_reclamo)
    View viewReclamo;

    // grupos de observaciones
    private TextView[] tvObservaciones_1_2;
    private TextView[] tvObservaciones_3_4;
    private TextView[] tvObservaciones_5;
    /**
     * Holds all fourteen labels from the three bands (6 + 5 + 3) so a rating change can reset
     * every background at once. It must be filled before the first rating change, which is why
     * setupControls builds it before createCalifNavigateService.
     */
    private TextView[] tvObservacionesTodas;

    // dialogs
    private CustomDialog dialogPropinaMonto;
    private CustomDialog dialogExperiencia;
    /**
     * Shown as a waiting dialog during the two-second delay before receipt data and the rating are
     * sent.
     */
    private CustomDialog dialogBoleta;

    // dialog propina
    private EditText etMontoPropina;
    private Button btnDejarPropina;

    // dialog experiencia
    private View viewTextsExperiencia;
    private View viewButtonsExperiencia;
    private Button btnBoleta;
    private Button btnFactura;

    // sección de observaciones visible
    private View seccionObservaciones;

    // variables globales
    public int actionFlow;
    /**
     * Trip read from preferences. It stays null when none is stored, and then
     * createCalifNavigateService stops before any rating setup.
     */
    private BeanServicioEnCurso servicioEnCurso;
    /**
     * Created lazily in submitRating, or earlier by onReclamoSent with the complaint attached, so
     * a filed complaint is carried into the rating request.
     */
    private BeanServicioCalifRef objCalifRef;

    @BindView(R.id.iv_foto_conductor)
    ImageView ivFotoConductor;

    @BindView(R.id.rb_estrellas_conductor)
    RatingBar rbEstrellasConductor;

    // constantes
    private final int flujoInicial = 1;
    /**
     * Request code matched in onActivityResult for the RUC picker result.
     */
    private final int RC_REQUEST_RUC = 8;

    /**
     * Last applied star value. It stays 0 until onRatingChanged runs, and 0 keeps Continue
     * disabled.
     */
    public float rating = 0;
    /**
     * Tip amount sent with the rating. It is reset to 0 whenever the rating is not five, the tip
     * chip is rejected, or the custom amount dialog is backed out.
     */
    public double montoPropina = 0;
    /**
     * Currently highlighted observation label. Its text becomes the rating's observation, and it
     * is cleared whenever the star value changes.
     */
    public TextView selectedObservacion = null;
    /**
     * Decides both whether the tip panel shows at five stars and whether a tip chip is required
     * before Continue is enabled.
     */
    private boolean usePropina = false;
    /**
     * Mirrors the Continue button's visual state. The button keeps receiving clicks, and onClick
     * uses this flag to choose between opening the experience dialog and showing a hint.
     */
    private boolean continuarEnabled = false;
    /**
     * True unless the payment type id is 1 or 6. When false, the experience dialog skips the
     * receipt choice and the rating is sent on its own.
     */
    private boolean useTipoComprobante = true;

    // bean de comprobante para enviar al servidor
    private final BeanGuardarFactura mBeanDocumentoIdentidad = new BeanGuardarFactura();


    /**
     * Loads the photo with Glide, using the same drawable while loading and on error, so a missing
     * or unreachable photo shows the placeholder.
     */
    private void loadImage(ImageView ivImageView, String urlFoto, int idImagen) {
        Glide.with(this.context)
                .load(urlFoto)
                .placeholder(idImagen)
                .error(idImagen)
                .into(ivImageView);
    }

    /**
     * Creates the three dialogs once and caches their inner views. Later methods only attach
     * listeners to them and show or cancel them.
     */
    private void setupDialogs() {
        setupDialogPropina();
        setupDialogExperiencia();
        setupDialogBoleta();
    }

    private void setupDialogPropina() {
        dialogPropinaMonto = new CustomDialog(this.context, R.layout.dialog_monto_propina);
        // Resizing the window for the soft keyboard keeps the amount field and button visible
        // while the user types.
        dialogPropinaMonto.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogPropinaMonto.prepareWindow();
        dialogPropinaMonto.prepareLayout();
        etMontoPropina = dialogPropinaMonto.findViewById(R.id.et_monto_propina);
        btnDejarPropina = dialogPropinaMonto.findViewById(R.id.btn_dejar_propina);
    }

    private void setupDialogExperiencia() {
        dialogExperiencia = new CustomDialog(this.context, R.layout.dialog_viaje_experiencia);
        dialogExperiencia.prepareWindow();
        dialogExperiencia.prepareLayout();
        viewTextsExperiencia = dialogExperiencia.findViewById(R.id.view_texts_experiencia);
        viewButtonsExperiencia = dialogExperiencia.findViewById(R.id.view_buttons_experiencia);
        btnBoleta = dialogExperiencia.findViewById(R.id.btn_boleta);
        btnFactura = dialogExperiencia.findViewById(R.id.btn_factura);
    }

    private void setupDialogBoleta() {
        dialogBoleta = new CustomDialog(this.context, R.layout.dialog_viaje_comprobante);
        dialogBoleta.prepareWindow();
        dialogBoleta.prepareLayout();
    }

    private void cargarServicioEnCurso() {
        // The trip is stored as JSON under the key ServicioCurso; an empty value means there is
        // nothing to rate.
        String jsonServicioEnCurso = PrefsUtils.getPreference(this.context, "ServicioCurso");
        Log.v(getClass().getSimpleName(), "<onCreate> jsonServicio = " + jsonServicioEnCurso);
        if (jsonServicioEnCurso.isEmpty()) {
            // The screen cannot work without a trip, so the message's action finishes the
            // activity.
            DialogUtils.showMessageWithAction(this.context, getString(R.string.mp_resumen_serv_final_no_registro_servicio),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        } else {
            servicioEnCurso = BeanMapper.fromJson(jsonServicioEnCurso, BeanServicioEnCurso.class);
            // Defaults are applied right after parsing, before any field of the trip is read
            // elsewhere in this class.
            servicioEnCurso.setDefaults();
        }
    }

    private void subHttpCalifConductor() {
        try {
            // Defaults are applied before the JSON is built for the log and before the task is
            // started with this same bean.
            objCalifRef.setDefaults();
            String jsonCalifConductor = BeanMapper.toJson(objCalifRef);
            Log.i(getClass().getSimpleName(), "JSON:" + jsonCalifConductor);
            // Request code 1 is what onMessageShown checks to leave the screen once the rating
            // succeeds.
            new RateDriverRefTask(this, objCalifRef, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 1).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCalifConductor>: " + e.getMessage());
        }
    }

    private void subHttpGuardarServicio_Ex2() {
        try {
            String jsonGuardarServicio_Ex2 = BeanMapper.toJson(mBeanDocumentoIdentidad);
            Log.e(tag, "JSON:" + jsonGuardarServicio_Ex2);
            // Request code 10 is not matched in onMessageShown, so the invoice response on its own
            // never navigates away.
            new SaveInvoiceTask(this, mBeanDocumentoIdentidad, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 10).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpGuardarServicio_Ex2>: " + e.getMessage());
        }
    }

    /**
     * CLEAR_TOP removes activities above an existing ActServiceBeforeCreate in the task. finish
     * closes this screen so back does not return to the rating.
     */
    private void irActServicioAntesCrear() {
        Intent intent = new Intent(ActFinalizarViajeCalificarV2.this, ActServiceBeforeCreate.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    //region UTILIDADES
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window token of the view passed in, here the dialog's
        // button.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns every label to the neutral background. It is scheduled 500 ms after
     * showObservationRequired flashes a band.
     */
    private void resetLabelBackgrounds() {
        for (TextView label : tvObservacionesTodas) {
            label.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_rounded_15_disabled));
        }
    }

    /**
     * Same neutral reset, scheduled by resetTipSelection 500 ms after the five-star labels flash.
     */
    private void resetLabelBackgroundsLater() {
        for (TextView label : tvObservacionesTodas) {
            label.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_rounded_15_disabled));
        }
    }

    /**
     * Neutral reset used by onRatingChanged when the star value changes, so no highlight from a
     * previous band survives.
     */
    private void clearAllLabelSelections() {
        for (TextView label : tvObservacionesTodas) {
            label.setBackground(ContextCompat.getDrawable(this.context, R.drawable.bg_rounded_15_disabled));
        }
    }

    /**
     * Builds the rating request from the current state: flow, service id, stars, selected
     * observation text, app code and tip. It reuses objCalifRef when a complaint already created
     * it. Setting actionFlow here is what lets onMessageShown navigate after the response.
     */
    public void submitRating() {
        if (objCalifRef == null)
            objCalifRef = new BeanServicioCalifRef();
        actionFlow = flujoInicial;
        objCalifRef.setFlow(flujoInicial);
        objCalifRef.setIdServicio(servicioEnCurso.getIdServicio());
        objCalifRef.setEstrellas(rating);
        objCalifRef.setObservacion(selectedObservacion.getText().toString());
        objCalifRef.setNxvCodigo(AppCode.TAXIDIRECTO.getCode(this.context));
        objCalifRef.setPropina(montoPropina);
        subHttpCalifConductor();
    }

    /**
     * Fills the receipt bean for this service with the user's email in title case and the receipt
     * type. The boleta path passes false with an empty RUC and business name.
     */
    public void saveInvoiceData(boolean isFactura, String ruc, String razonSocial) {
        mBeanDocumentoIdentidad.setIdServicio(servicioEnCurso.getIdServicio());
        mBeanDocumentoIdentidad.setEmail(StringUtils.toTitleCase(ApplicationClass.getApp().refreshClienteUsuario().getEmail()));
        mBeanDocumentoIdentidad.setFactura(isFactura);
        mBeanDocumentoIdentidad.setRuc(ruc);
        mBeanDocumentoIdentidad.setRazonSocial(razonSocial);
        subHttpGuardarServicio_Ex2();
    }

    /**
     * Schedules the send on the main thread, then shows the waiting dialog at once. After 2000 ms
     * onReceiptConfirmed closes it and sends both requests.
     */
    private void confirmReceiptAfterDelay(boolean isFactura, String ruc, String razonSocial) {
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> onReceiptConfirmed(isFactura, ruc, razonSocial),
                2000
        );
        dialogBoleta.show();
    }

    /**
     * Receipt data is sent before the rating. Only the rating's response (request code 1) moves to
     * the next screen.
     */
    private void onReceiptConfirmed(boolean isFactura, String ruc, String razonSocial) {
        dialogBoleta.cancel();
        saveInvoiceData(isFactura, ruc, razonSocial);
        submitRating();
    }

    /**
     * Used when receipts are not offered. It closes the experience dialog and sends only the
     * rating, with no receipt request.
     */
    private void submitRatingWithoutExperience() {
        dialogExperiencia.cancel();
        submitRating();
    }
    // endregion UTILIDADES

    //region CALIFICACION
    @Override
    public void onRatingChanged(RatingBar ratingBar, float ratingBarValue, boolean fromUser) {
        // A real change of stars drops the chosen observation, because each band has its own
        // labels. Repeating the same value keeps the selection.
        if (rating != ratingBarValue) {
            selectedObservacion = null;
            clearAllLabelSelections();
        }

        // The float is truncated, so a value such as 2.5 lands in case 2. Values outside 0 to 5
        // match no case and leave the panels as they were.
        switch ((int) ratingBarValue) {
            case 0:
                applyZeroStarRating(ratingBarValue);
                break;
            case 1:
            case 2:
                applyOneOrTwoStarRating(ratingBarValue);
                break;
            case 3:
            case 4:
                applyThreeOrFourStarRating(ratingBarValue);
                break;
            case 5:
                applyFiveStarRating(ratingBarValue);
                break;
        }

        // Any value other than five drops the tip and unchecks the chips. Example: five stars with
        // the 3 chip, then four stars, gives montoPropina 0, so no tip is sent.
        if (ratingBarValue != 5) {
            montoPropina = 0;
            cgPropina.clearCheck();
        }
        // Runs last so the button reflects rating, observation and tip after all the resets above.
        updateContinueButton();
    }

    /**
     * Zero stars shows the driver photo again and hides every observation and tip panel.
     * seccionObservaciones becomes null, so Continue shows the give-a-rating hint.
     */
    private void applyZeroStarRating(float ratingBarValue) {
        rating = ratingBarValue;
        montoPropina = 0;
        selectedObservacion = null;
        seccionObservaciones = null;
        ivFotoConductor.setVisibility(View.VISIBLE);
        viewObservaciones.setVisibility(View.GONE);
        viewObservaciones_1_2.setVisibility(View.GONE);
        viewObservaciones_3_4.setVisibility(View.GONE);
        viewObservaciones_5.setVisibility(View.GONE);
        viewPropina.setVisibility(View.GONE);
    }

    /**
     * Stars 1 and 2 share the six-label section. The driver photo is hidden whenever an
     * observation section is shown.
     */
    private void applyOneOrTwoStarRating(float ratingBarValue) {
        rating = ratingBarValue;
        seccionObservaciones = viewObservaciones_1_2;
        int color = Color.parseColor("#FF2727");
        ivFotoConductor.setVisibility(View.GONE);
        rbEstrellasConductor.setProgressTintList(ColorStateList.valueOf(color));
        viewObservaciones.setVisibility(View.VISIBLE);
        tvObservaciones.setText(getString(R.string.nc_oh_no_algo_sali_mal));
        viewObservaciones_1_2.setVisibility(View.VISIBLE);
        viewObservaciones_3_4.setVisibility(View.GONE);
        viewObservaciones_5.setVisibility(View.GONE);
        viewPropina.setVisibility(View.GONE);
        // Listeners are rebound on every move into this band. Each call replaces the label's
        // previous listener, so the captured section is always this one.
        bindObservationClick(viewObservaciones_1_2, tvObservacion_1_2_1);
        bindObservationClick(viewObservaciones_1_2, tvObservacion_1_2_2);
        bindObservationClick(viewObservaciones_1_2, tvObservacion_1_2_3);
        bindObservationClick(viewObservaciones_1_2, tvObservacion_1_2_4);
        bindObservationClick(viewObservaciones_1_2, tvObservacion_1_2_5);
        bindObservationClick(viewObservaciones_1_2, tvObservacion_1_2_6);
    }

    private void applyThreeOrFourStarRating(float ratingBarValue) {
        rating = ratingBarValue;
        seccionObservaciones = viewObservaciones_3_4;
        int color;
        // Only an exact 3 picks the first color and text. 4, or a fractional value truncated into
        // this band such as 3.5, takes the second.
        if (ratingBarValue == 3) {
            color = Color.parseColor("#FFA200");
            tvObservaciones.setText(getString(R.string.nc_algo_sali_mal));
        } else {
            color = Color.parseColor("#00BF39");
            tvObservaciones.setText(getString(R.string.nc_casi_perfecto));
        }
        ivFotoConductor.setVisibility(View.GONE);
        rbEstrellasConductor.setProgressTintList(ColorStateList.valueOf(color));
        viewObservaciones.setVisibility(View.VISIBLE);
        viewObservaciones_1_2.setVisibility(View.GONE);
        viewObservaciones_3_4.setVisibility(View.VISIBLE);
        viewObservaciones_5.setVisibility(View.GONE);
        viewPropina.setVisibility(View.GONE);
        bindObservationClick(viewObservaciones_3_4, tvObservacion_3_4_1);
        bindObservationClick(viewObservaciones_3_4, tvObservacion_3_4_2);
        bindObservationClick(viewObservaciones_3_4, tvObservacion_3_4_3);
        bindObservationClick(viewObservaciones_3_4, tvObservacion_3_4_4);
        bindObservationClick(viewObservaciones_3_4, tvObservacion_3_4_5);
    }

    private void applyFiveStarRating(float ratingBarValue) {
        rating = ratingBarValue;
        seccionObservaciones = viewObservaciones_5;
        int color = Color.parseColor("#00BF39");
        ivFotoConductor.setVisibility(View.GONE);
        rbEstrellasConductor.setProgressTintList(ColorStateList.valueOf(color));
        viewObservaciones.setVisibility(View.VISIBLE);
        tvObservaciones.setText(getString(R.string.nc_tuviste_un_gran_viaje));
        viewObservaciones_1_2.setVisibility(View.GONE);
        viewObservaciones_3_4.setVisibility(View.GONE);
        viewObservaciones_5.setVisibility(View.VISIBLE);
        // The tip panel appears only when tips apply. Otherwise five stars needs just an
        // observation.
        if (usePropina) {
            viewPropina.setVisibility(View.VISIBLE);
        }
        bindObservationClick(viewObservaciones_5, tvObservacion_5_1);
        bindObservationClick(viewObservaciones_5, tvObservacion_5_2);
        bindObservationClick(viewObservaciones_5, tvObservacion_5_3);
    }

    /**
     * The section passed in decides the highlight drawable. For the 3-4 section the current rating
     * is read at click time, so 3 gives the yellow drawable and 4 gives the green one.
     */
    private void bindObservationClick(View seccionObservacion, TextView tvObservacion) {
        tvObservacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking another label resets the previous one to neutral. Clicking the same
                // label keeps it selected and only reapplies its highlight.
                if (selectedObservacion != null) {
                    if (v != selectedObservacion) {
                        selectedObservacion.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_15_disabled));
                        selectedObservacion = (TextView) v;
                    }
                } else {
                    selectedObservacion = (TextView) v;
                }

                switch (seccionObservacion.getId()) {
                    case R.id.view_observaciones_1_2:
                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_15_red));
                        break;
                    case R.id.view_observaciones_3_4:
                        v.setBackground(ContextCompat.getDrawable(context,
                                rating == 3 ? R.drawable.bg_rounded_15_yellow : R.drawable.bg_rounded_15_green));
                        break;
                    case R.id.view_observaciones_5:
                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_15_green));
                        break;
                }

                updateContinueButton();
            }
        });
    }

    private void updateContinueButton() {
        // Disabled when no stars are set, no observation is chosen, or at five stars with tips
        // enabled and no chip checked. Example: rating 5, observation chosen, usePropina true and
        // no chip gives disabled. The same state with rating 4 gives enabled.
        if (rating == 0 || selectedObservacion == null || (rating == 5 && usePropina && cgPropina.getCheckedChipId() == View.NO_ID)) {
            setContinueDisabled();
        } else {
            setContinueEnabled();
        }
    }

    /**
     * Changes only the look and the flag. The button still receives clicks, and onClick shows a
     * hint instead of proceeding.
     */
    private void setContinueDisabled() {
        Typeface typeface = ResourcesCompat.getFont(this, R.font.font);
        btnContinuar.setTextColor(Color.parseColor("#000000"));
        btnContinuar.setAlpha(0.5f);
        btnContinuar.setTypeface(typeface, Typeface.NORMAL);
        continuarEnabled = false;
    }

    private void setContinueEnabled() {
        Typeface typeface = ResourcesCompat.getFont(this, R.font.font);
        btnContinuar.setTextColor(Color.parseColor("#1949C9"));
        btnContinuar.setAlpha(1.0f);
        btnContinuar.setTypeface(typeface, Typeface.BOLD);
        continuarEnabled = true;
    }

    /**
     * Rejects a tip chosen before an observation. It unchecks the chip, zeroes the tip and flashes
     * the five-star labels, then restores neutral backgrounds after 500 ms.
     */
    private void resetTipSelection(Chip chip) {
        ToastUtils.show(this, "Debe seleccionar una observación para continuar", 500);
        chip.setChecked(false);
        montoPropina = 0;
        for (TextView label : tvObservaciones_5) {
            label.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_rounded_15_green_disabled));
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> resetLabelBackgroundsLater(), 500);
    }

    /**
     * Listeners are reassigned each time the custom chip is chosen, so the button handler always
     * refers to the chip passed in this call.
     */
    private void showCustomTipDialog(Chip chip) {
        btnDejarPropina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and text that Double cannot parse both keep the dialog open with a
                // toast. Only a parsed amount closes it; for example "3.50" becomes 3.5.
                if (!etMontoPropina.getText().toString().equals("")) {
                    try {
                        montoPropina = Double.parseDouble(etMontoPropina.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtils.show(context, "Debe ingresar un monto", 500);
                        return;
                    }
                    // Keeps the custom chip checked once a valid amount is accepted, so the
                    // five-star tip rule is satisfied.
                    chip.setChecked(true);
                    hideKeyboard(v);
                    dialogPropinaMonto.cancel();
                } else {
                    ToastUtils.show(context, "Debe ingresar un monto", 500);
                }
            }
        });

        dialogPropinaMonto.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Back cancels the custom tip entirely. Amount, text and chip check are cleared,
                // so at five stars Continue again requires a tip.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    montoPropina = 0;
                    etMontoPropina.setText("");
                    cgPropina.clearCheck();
                    dialogPropinaMonto.cancel();
                    return true;
                }
                return false;
            }
        });

        dialogPropinaMonto.show();
    }

    @Override
    public void onCheckedChanged(ChipGroup group, int checkedId) {
        // checkedId is View.NO_ID when the group is cleared. findViewById then returns null, and
        // only the button state is refreshed.
        Chip chip = group.findViewById(checkedId);
        if (chip != null) {
            // Fixed chips set the amount directly (0, 1, 3 or 5), and the custom chip defers to
            // the amount dialog. Every chip is rejected through resetTipSelection while no
            // observation is chosen.
            switch (chip.getId()) {
                case R.id.c_propina_no:
                    if (selectedObservacion != null) montoPropina = 0;
                    else {
                        resetTipSelection(chip);
                    }
                    break;
                case R.id.c_propina_1:
                    if (selectedObservacion != null) montoPropina = 1;
                    else {
                        resetTipSelection(chip);
                    }
                    break;
                case R.id.c_propina_3:
                    if (selectedObservacion != null) montoPropina = 3;
                    else {
                        resetTipSelection(chip);
                    }
                    break;
                case R.id.c_propina_5:
                    if (selectedObservacion != null) montoPropina = 5;
                    else {
                        resetTipSelection(chip);
                    }
                    break;
                case R.id.c_propina_otro:
                    if (selectedObservacion != null) showCustomTipDialog(chip);
                    else {
                        resetTipSelection(chip);
                    }
                    break;
            }
        }
        updateContinueButton();
    }
    // endregion CALIFICACION

    //region CASO DE USO
    private void initializeViews() {
        // ChipGroup.OnCheckedChangeListener
        cgPropina.setOnCheckedChangeListener(this);
    }

    /**
     * Listeners must be attached before createCalifNavigateService calls setRating(5). The rating
     * bar reports programmatic changes to its listener, and that call applies the initial
     * five-star state.
     */
    private void initializeListeners() {
        btnPedirAyuda.setOnClickListener(this);
        btnContinuar.setOnClickListener(this);
        rbEstrellasConductor.setOnRatingBarChangeListener(this);
    }

    /**
     * Tips apply only for payment type ids 3 and 7.
     */
    private void checkIsPayPropina() {
        if (servicioEnCurso.getIdTipoPago() == 3 || servicioEnCurso.getIdTipoPago() == 7) {
            usePropina = true;
        }
    }

    /**
     * Runs after checkIsPayPropina so the remote flag can switch tips off even for the payment
     * types that allow them.
     */
    private void checkIsPayFacturaBoleta() {
        if (servicioEnCurso.getIdTipoPago() == 1 || servicioEnCurso.getIdTipoPago() == 6) {
            useTipoComprobante = false;
        }

        if (!RemoteConfig.isPropinaEnabled(this.context)) {
            usePropina = false;
        }
    }

    private void loadDriverPhoto() {
        String ipServer = AppHelper.getServerUrlByKey(context, AppConfig.SERVER);
        // The URL is the driver-photo endpoint for the configured server, followed by the driver
        // id and ".jpg".
        String urlFotoConductor = ApiUrls.build(ApiUrls.ApiEndpoint.DESCARGARFOTOCONDUCTOR, ipServer)
                + servicioEnCurso.getIdConductor() + ".jpg";
        loadImage(ivFotoConductor, urlFotoConductor, R.drawable.vector_driver_holder);
    }

    /**
     * Order matters here. Listeners and dialogs are set up first, then the trip is loaded, and
     * without a trip the method stops. The payment checks run before setRating(5) because
     * applyFiveStarRating reads usePropina. The final updateContinueButton leaves Continue
     * disabled, since no observation is chosen yet.
     */
    private void createCalifNavigateService() {
        initializeViews();
        initializeListeners();
        setupDialogs();
        cargarServicioEnCurso();
        if (servicioEnCurso == null) return;
        checkIsPayPropina();
        checkIsPayFacturaBoleta();
        rbEstrellasConductor.setRating(5);
        loadDriverPhoto();
        updateContinueButton();
    }
    //endregion CASO DE USO

    //region DIALOGS
    private void showExperienceDialog() {
        // With receipts, boleta waits and then sends, while factura opens the RUC picker first.
        // Back only closes the dialog and sends nothing.
        if (useTipoComprobante) {
            viewTextsExperiencia.setVisibility(View.VISIBLE);
            viewButtonsExperiencia.setVisibility(View.VISIBLE);
            btnBoleta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogExperiencia.cancel();
                    confirmReceiptAfterDelay(false, "", "");
                }
            });
            btnFactura.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogExperiencia.cancel();
                    openAddRuc();
                }
            });
            dialogExperiencia.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialogExperiencia.cancel();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // Without receipts, the dialog is shown and the rating is sent 2000 ms later.
            new Handler(Looper.getMainLooper()).postDelayed(() -> submitRatingWithoutExperience(), 2000);
        }
        dialogExperiencia.show();
    }
    // endregion DIALOGS

    //region LISTENERS
    @Override
    public void onMessageShown(long bitmask) {
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
        // Only a successful result, with or without a message, for request code 1 while actionFlow
        // equals the initial flow leaves the screen. Any other result, including the invoice
        // request's, keeps the user here.
        switch (getResultStatus(bitmask)) {
            case OK_MSG:
            case OK_NOMSG:
                if (getModel(bitmask).getRequestCode() == 1 && actionFlow == flujoInicial) {
                    irActServicioAntesCrear();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes an open complaint panel and resets the stars to 0. When the panel is
        // hidden it does nothing, so back never leaves this screen.
        if (viewReclamo.getVisibility() == View.VISIBLE) {
            rbEstrellasConductor.setRating(0);
            viewReclamo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pedir_ayuda:
                viewReclamo.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_continuar:
                // When Continue is not ready, the hint depends on which band is showing. At five
                // stars with an observation chosen, the missing piece must be the tip.
                if (continuarEnabled) {
                    showExperienceDialog();
                } else if (seccionObservaciones != null) {
                    switch (seccionObservaciones.getId()) {
                        case R.id.view_observaciones_1_2:
                            showObservationRequired(tvObservaciones_1_2, rating);
                            break;
                        case R.id.view_observaciones_3_4:
                            showObservationRequired(tvObservaciones_3_4, rating);
                            break;
                        case R.id.view_observaciones_5:
                            if (selectedObservacion != null) ToastUtils.show(this, "Debe seleccionar una propina para continuar", 500);
                            else showObservationRequired(tvObservaciones_5, rating);
                            break;
                    }
                } else {
                    ToastUtils.show(this, "Debe dar una calificación para continuar", 500);
                }
                break;
        }
    }

    @Override
    public void onReclamoClosed() {
        // Closing the complaint without sending resets the stars to 0, so the user must rate
        // again.
        viewReclamo.setVisibility(View.GONE);
        rbEstrellasConductor.setRating(0);
    }

    @Override
    public void onReclamoSent(BeanReclamoRef reclamo) {
        // After a complaint, the help button and separator are hidden so a second one cannot be
        // filed, and the stars go back to 0. A fresh rating bean carries the complaint into the
        // later submitRating.
        viewReclamo.setVisibility(View.GONE);
        btnPedirAyuda.setVisibility(View.GONE);
        viewSeparador.setVisibility(View.GONE);
        rbEstrellasConductor.setRating(0);
        objCalifRef = new BeanServicioCalifRef();
        objCalifRef.setReclamo(reclamo);
    }

    /**
     * The flash drawable follows the truncated rating: 1-2 red, 3 yellow and 4-5 green disabled
     * variants, with the neutral drawable for any other value. All labels return to neutral 500 ms
     * later through resetLabelBackgrounds.
     */
    private void showObservationRequired(TextView[] tvObservacionesArray, float rating) {
        int colorBg;
        switch ((int) rating) {
            case 1:
            case 2:
                colorBg = R.drawable.bg_rounded_15_red_disabled;
                break;
            case 3:
                colorBg = R.drawable.bg_rounded_15_yellow_disabled;
                break;
            case 4:
            case 5:
                colorBg = R.drawable.bg_rounded_15_green_disabled;
                break;
            default:
                colorBg = R.drawable.bg_rounded_15_disabled;
                break;
        }
        ToastUtils.show(this, "Debe seleccionar una observación para continuar", 500);
        for (TextView label : tvObservacionesArray) {
            label.setBackground(ContextCompat.getDrawable(this, colorBg));
        }

        new Handler(Looper.getMainLooper()).postDelayed(() -> resetLabelBackgrounds(), 500);
    }
    // endregion LISTENERS

    //region  COMPROBANTE CON RUC
    private void openAddRuc() {
        // Opens the RUC list with its add option shown. The choice comes back to onActivityResult
        // under RC_REQUEST_RUC.
        Intent intentEdit = new Intent(this.context, ActMisRuc.class);
        intentEdit.putExtra("EXTRA_KEY_MOSTRAR_ANADIR_RUC", true);
        startActivityForResult(intentEdit, RC_REQUEST_RUC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_REQUEST_RUC) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen RUC arrives as JSON in EXTRA_KEY_IS_FACTURA_DATA, and its RUC and
                // business name feed the factura path.
                BeanFactura mBeanFactura = BeanMapper.fromJson(data.getStringExtra("EXTRA_KEY_IS_FACTURA_DATA"), BeanFactura.class);
                Log.e(getClass().getSimpleName(), "" + BeanMapper.toJson(mBeanFactura));
                confirmReceiptAfterDelay(true, mBeanFactura.getRuc(), mBeanFactura.getRazonSocial());
            }
            // Cancelling the picker reopens the experience dialog so the user can choose a receipt
            // type again.
            if (resultCode == Activity.RESULT_CANCELED) {
                dialogExperiencia.show();
            }
        }
    }
    // endregion COMPROBANTE CON RUC

    @Override
    protected void setupControls() {
        // The layout is set before any bound view is used. The ObservationController gets
        // viewReclamo and this activity as listener for the complaint callbacks.
        setContentView(R.layout.activity_calificar_v2);
        setLightStatusBar(false);
        new ObservationController(this, viewReclamo, this);
        // The arrays are built before createCalifNavigateService because its setRating(5) reaches
        // clearAllLabelSelections, which iterates tvObservacionesTodas.
        tvObservaciones_1_2 = new TextView[]{
                tvObservacion_1_2_1, tvObservacion_1_2_2, tvObservacion_1_2_3, tvObservacion_1_2_4,
                tvObservacion_1_2_5, tvObservacion_1_2_6
        };
        tvObservaciones_3_4 = new TextView[]{
                tvObservacion_3_4_1, tvObservacion_3_4_2, tvObservacion_3_4_3, tvObservacion_3_4_4,
                tvObservacion_3_4_5
        };
        tvObservaciones_5 = new TextView[]{
                tvObservacion_5_1, tvObservacion_5_2, tvObservacion_5_3
        };
        tvObservacionesTodas = new TextView[]{
                tvObservacion_1_2_1, tvObservacion_1_2_2, tvObservacion_1_2_3,
                tvObservacion_1_2_4, tvObservacion_1_2_5, tvObservacion_1_2_6,
                tvObservacion_3_4_1, tvObservacion_3_4_2, tvObservacion_3_4_3,
                tvObservacion_3_4_4, tvObservacion_3_4_5, tvObservacion_5_1,
                tvObservacion_5_2, tvObservacion_5_3
        };
        createCalifNavigateService();
    }

}
