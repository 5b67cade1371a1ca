/*
 * Shows the end-of-trip summary for the saved ride, lets the rider rate the driver, optionally
 * saves the trip as a favourite route, and then closes the ride. setupControls reads the ride JSON
 * from preferences into servicioEnCurso, fills the views, and asks the server whether the ride has
 * ended; every server reply comes back through onMessageShown, keyed by the request codes below.
 * Tapping Terminar checks the minimum stars, may offer the favourite route, and then sends either
 * the driver rating or, for payment type 6, the finish request that carries the PIN. A successful
 * send clears the saved ride and returns to ActServiceBeforeCreate; failures reset enviando so the
 * user can retry.
 */
package com.fenlero.client.activity;

import tasks.FavoriteAddTask;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.base.BaseActivity;
import app.config.AppConfig;
import app.config.AppHelper;
import app.config.RemoteConfig;
import app.dialog.AlertBuilder;
import app.dialog.DialogUtils;
import app.model.AppConstants;
import app.model.PrefsUtils;
import app.model.TextUtils2;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;

import ui.ToastUtils;

import api.ApiUrls;

import si.AppDao;

import inject.BindView;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanDestino;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanServicioCalif;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanTerminarCalificar;
import pe.com.renlerel.bean.BeanVerificaValeElectronico;
import pe.com.renlerel.bean.BeanVerificarTerminoServicio;
import pe.com.renlerel.http.RateDriverTask;
import pe.com.renlerel.http.TaxiServiceHttp;

/**
 * Back presses are swallowed, so the screen closes only through the navigation methods below or
 * the finish() on a missing ride.
 */
public class ActServiceResume extends BaseActivity {

    @BindView(R.id.res_cal_rtb_stars)
    MaterialRatingBar ratingStars;
    @BindView(R.id.res_cal_edt_comentario)
    EditText edtComentario;
    @BindView(R.id.res_cal_btn_terminar)
    Button btnTerminar;

    //Componentes para mostrar montos de los adicionales
    @BindView(R.id.dlg_res_cal_res_serv_final_lyt_parqueo)
    LinearLayout lytParqueo;

    @BindView(R.id.dlg_res_cal_res_serv_final_lyt_peaje)
    LinearLayout lytPeaje;

    @BindView(R.id.dlg_res_cal_res_serv_final_lyt_otros)
    LinearLayout lytOtros;

    @BindView(R.id.dlg_res_cal_res_serv_final_lyt_extras)
    LinearLayout lytExtras;

    @BindView(R.id.dlg_res_cal_res_serv_final_lyt_espera)
    LinearLayout lytEspera;

    @BindView(R.id.dlg_res_cal_res_serv_final_lyt_tiempo_espera)
    LinearLayout lytTiempoEspera;

    @BindView(R.id.res_cal_txv_origen)
    TextView txvOrigen;

    @BindView(R.id.res_cal_txv_destino)
    TextView txvDestino;

    @BindView(R.id.dlg_res_cal_inf_txv_nombre)
    TextView txvNombre;

    @BindView(R.id.dlg_res_cal_inf_txv_movil)
    TextView txvMovil;

    @BindView(R.id.dlg_res_cal_inf_txv_id_movil)
    TextView txvIdMovil;

    @BindView(R.id.dlg_res_cal_inf_txv_modelo_color)
    TextView txvModeloColor;

    @BindView(R.id.dlg_res_cal_inf_txv_placa)
    TextView txvPlaca;

    @BindView(R.id.dlg_res_cal_res_serv_final_txv_parqueo)
    TextView txvParqueo;

    @BindView(R.id.dlg_res_cal_res_serv_final_txv_peaje)
    TextView txvPeaje;

    @BindView(R.id.dlg_res_cal_res_serv_final_txv_otros)
    TextView txvOtros;

    @BindView(R.id.dlg_res_cal_res_serv_final_txv_extras)
    TextView txvExtras;

    @BindView(R.id.dlg_res_cal_res_serv_final_txv_espera)
    TextView txvEspera;

    @BindView(R.id.dlg_res_cal_res_serv_final_txv_tserv)
    TextView txvTipoServicio;

    @BindView(R.id.dlg_res_cal_res_serv_final_txv_tpago)
    TextView txvTipoPago;

    @BindView(R.id.res_cal_txv_tarifa_pactada)
    TextView txvTarifaPactada;

    @BindView(R.id.res_cal_txv_monto_total)
    TextView txvMontoTotal;

    @BindView(R.id.res_cal_imv_foto)
    ImageView imvFoto;

    @BindView(R.id.res_cal_txv_curencySymbol)
    TextView txvCurrencySymbol;
    @BindView(R.id.res_cal_txv_curencySymbol_desvio)
    TextView txvCurrencyDesvio;
    @BindView(R.id.res_cal_txv_curencySymbol_parqueo)
    TextView txvCurrencyParqueo;
    @BindView(R.id.res_cal_txv_curencySymbol_peaje)
    TextView txvCurrencyPeaje;
    @BindView(R.id.res_cal_txv_curencySymbol_extras)
    TextView txvCurrencyExtras;
    @BindView(R.id.res_cal_txv_curencySymbol_espera)
    TextView txvCurrencyEspera;
    @BindView(R.id.dlg_res_cal_res_serv_final_txv_tiempo_espera)
    TextView txvTiempoEspera;

    @BindView(R.id.activity_act_resumen_calificar_detalle_content)
    LinearLayout lytDetalleContent;
    @BindView(R.id.activity_act_resumen_calificar_detalle_expand)
    LinearLayout lytDetalleExpand;
    @BindView(R.id.activity_act_resumen_calificar_detalle_expand_imv_arrow)
    ImageView imvArrow;

    @BindView(R.id.dlg_res_cal_res_serv_final_lyt_montos_adicionales)
    LinearLayout lytMontosAdicionales;

    /**
     * Compared with the resultado of the end-of-ride check. A final field with a literal
     * initializer is a constant variable, which lets it serve as a case label in
     * procesarRespuestaVerificar.
     */
    private final String codigoRespuestaYaTerminado = "3";
    /**
     * Request codes tag each async request, and onMessageShown reads them back through
     * getModel(process).getRequestCode(). As constant variables they can be switch labels; all
     * five values differ.
     */
    private final int codigoCalifConductor = 8;
    private final int codigoRutaFavorito = 9;
    private final int codigoTerminarCalificar = 7;
    /**
     * Shares the number 3 with codigoRespuestaYaTerminado, but the two are compared in different
     * places: this one with request codes, that one with response strings.
     */
    private final int codigoValeElectronico = 3;
    private final int codigoVerificarTermino = 4;

    private Context contexto = this;

    /**
     * Rebuilt on every valid Terminar tap. The finish request for payment type 6 also carries it
     * inside terminarCalificar.
     */
    BeanServicioCalif servicioCalif = new BeanServicioCalif();
    BeanTerminarCalificar terminarCalificar = new BeanTerminarCalificar();

    private AlertDialog dialogo;
    private Context contextoDialogo = this;
    private EditText pinEditText;
    /**
     * PIN typed in the dialog. It stays "" until entered, and pedirPin resets it to "" when the
     * server excludes the PIN.
     */
    private String dni = "";
    private int estadoPendiente = 0;

    private BeanFavorito favorito;
    /**
     * Either 0 or 1, from getEstrellasMinimasConfig in onCreate.
     */
    private int estrellasMinimas = 0;
    /**
     * Taken from the latest end-of-ride check. When true, pedirPin skips the dialog.
     */
    private boolean excluirPin = false;
    /**
     * Guards against sending the rating twice. It is set before a send and cleared by every error
     * status and by the success cases below.
     */
    private boolean enviando = false;
    /**
     * Empty placeholder until cargarServicio replaces it with the parsed ride.
     */
    private BeanServicioEnCurso servicioEnCurso = new BeanServicioEnCurso();

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void setupControls() {

        setContentView(R.layout.activity_service_resume);
        setLightStatusBar(false);
        lytDetalleExpand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (lytDetalleContent.getVisibility() == View.VISIBLE) {
                    
                    // Both branches animate translationY to 0. Nothing here moves the panel away
                    // from 0, so the 200 ms animation works as a delay; the visibility and arrow
                    // swap happen in onAnimationEnd.
                    lytDetalleContent.animate().translationY(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            lytDetalleContent.setVisibility(View.GONE);
                            lytDetalleContent.clearAnimation();

                            imvArrow.setImageDrawable(getDrawableCompat(contexto, R.drawable.png_expand_arrow_24));
                            imvArrow.setColorFilter(getColorCompat(contexto, R.color.colorDark));
                        }
                    });
                    
                    
                } else {
                    
                    lytDetalleContent.animate().translationY(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            lytDetalleContent.setVisibility(View.VISIBLE);
                            lytDetalleContent.clearAnimation();

                            imvArrow.setImageDrawable(getDrawableCompat(contexto, R.drawable.png_collapse_arrow_24));
                            imvArrow.setColorFilter(getColorCompat(contexto, R.color.colorPrimary));
                        }
                    });
                    
                    
                }

            }
        });

        // Order matters. The display calls after this read servicioEnCurso, so the ride must be
        // loaded first. pedirPin is reached only from replies handled in onMessageShown, and it
        // needs the dialog built by mostrarDialogoPin.
        cargarServicio();
        mostrarDialogoPin();
        mostrarDireccionesYTarifa();

        txvNombre.setText(servicioEnCurso.getNombreCompleto());

        // Trimmed model and colour are joined, e.g. "Sedan " and " Red" become "Sedan - Red".
        txvModeloColor.setText(servicioEnCurso.getTipovehiculo().trim() + " - " + servicioEnCurso.getColor().trim());
        txvPlaca.setText(servicioEnCurso.getPlaca());

        txvMovil.setVisibility(View.GONE);
        txvIdMovil.setVisibility(View.GONE);

        ratingStars.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(final MaterialRatingBar ratingBar, final float rating) {

            }
        });

        // Starts the bar at the star count from remote config instead of zero.
        ratingStars.setRating(RemoteConfig.getDefaultRatingStars(context));

        mostrarDetallePagos();

        btnTerminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final float estrellas = ratingStars.getRating();

                // With estrellasMinimas at 1, a rating of 0 or 0.5 is rejected with a toast. With
                // 0, any rating passes.
                if (estrellas < estrellasMinimas) {
                    enviando = false;
                    ToastUtils.show(context, getString(R.string.msg_ingrese_cantidad_estrellas));
                    return;
                }

                // A fresh object on each tap, so a rejected earlier attempt leaves nothing behind.
                servicioCalif = new BeanServicioCalif();
                servicioCalif.setIdServicio(servicioEnCurso.getIdServicio());
                servicioCalif.setObservacion(edtComentario.getText().toString().trim());
                servicioCalif.setEstrellas(estrellas);

                // Sending always goes through registrarFavorito, which decides whether the
                // favourite prompt comes before the rating.
                registrarFavorito();
            }
        });

        txvTarifaPactada.setVisibility(View.GONE);

        cargarFotoConductor();
    }

    private int getEstrellasMinimasConfig() {

        // Returns 1 only when remote config asks for a minimum score, otherwise 0, so at most one
        // star is ever required.
        if (RemoteConfig.isMinimumScore(context)) {
            return 1;
        }

        return 0;
    }

    private String getUsuarioActual() {
        // Returns the application's money label, used as the currency text on every amount row.
        return ApplicationClass.getApp().getMoneyLabel();
    }

    private void cancelarNotificacion() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted under id 8.
        notificationManager.cancel(8);
    }

    private void limpiarServicioGuardado() {
        // Both keys are set to "" rather than removed. cargarServicio treats an empty value as no
        // saved ride.
        PrefsUtils.setPreference(context, "ServicioCursoOriginal", "");
        PrefsUtils.setPreference(context, "ServicioCurso", "");
    }

    private void mostrarDireccionesYTarifa() {

        txvOrigen.setText(String.valueOf(servicioEnCurso.getDirOrigen()));
        txvDestino.setText(String.valueOf(servicioEnCurso.getDirDestino()));
        txvCurrencySymbol.setText(getUsuarioActual());
        txvCurrencyDesvio.setText(getUsuarioActual());
        txvCurrencyEspera.setText(getUsuarioActual());
        txvCurrencyExtras.setText(getUsuarioActual());
        txvCurrencyParqueo.setText(getUsuarioActual());
        txvCurrencyPeaje.setText(getUsuarioActual());

        // The total is formatted by TextUtils2.formatDouble with a precision argument of 2, like
        // every amount on this screen.
        txvMontoTotal.setText(TextUtils2.formatDouble(servicioEnCurso.getTotalPagar(), 2));
    }

    private void mostrarDetalleCobros() {

        int idTipoPagoGlobal = servicioEnCurso.getIdTipoPago();

        txvTipoPago.setText(AppHelper.getPaymentTypeDescription(this, idTipoPagoGlobal));
        txvTipoServicio.setText(AppHelper.getServiceTypeDescription(this, servicioEnCurso.getTipoServicio()));

        // The container is hidden first and revealed by any extra charge that is not exactly zero.
        // When all charges are zero the whole block stays hidden.
        lytMontosAdicionales.setVisibility(View.GONE);

        if (servicioEnCurso.isFactura()) {
            // Invoiced rides append the invoice suffix to the service type text.
            txvTipoServicio.setText(txvTipoServicio.getText() + getString(R.string.mp_resumen_serv_final_factura));
        }

        if (servicioEnCurso.getTotalParqueo() == 0) {
            lytParqueo.setVisibility(View.GONE);

        }
        else {

            lytMontosAdicionales.setVisibility(View.VISIBLE);
            lytParqueo.setVisibility(View.VISIBLE);
            txvParqueo.setText(TextUtils2.formatDouble(servicioEnCurso.getTotalParqueo(), 2));
        }

        if (servicioEnCurso.getTotalPeaje() == 0) {
            lytPeaje.setVisibility(View.GONE);
        }
        else {

            lytMontosAdicionales.setVisibility(View.VISIBLE);
            lytPeaje.setVisibility(View.VISIBLE);
            txvPeaje.setText(TextUtils2.formatDouble(servicioEnCurso.getTotalPeaje(), 2));
        }

        if (servicioEnCurso.getTotalOtro() == 0) {
            lytOtros.setVisibility(View.GONE);
        }
        else {

            lytMontosAdicionales.setVisibility(View.VISIBLE);
            lytOtros.setVisibility(View.VISIBLE);
            txvOtros.setText(TextUtils2.formatDouble(servicioEnCurso.getTotalOtro(), 2));
        }

        if (servicioEnCurso.getTotalExtras() == 0) {
            lytExtras.setVisibility(View.GONE);
        }
        else {

            lytMontosAdicionales.setVisibility(View.VISIBLE);
            lytExtras.setVisibility(View.VISIBLE);
            txvExtras.setText(TextUtils2.formatDouble(servicioEnCurso.getTotalExtras(), 2));
        }

        if (servicioEnCurso.getTotalEspera() == 0) {
            lytEspera.setVisibility(View.GONE);
        }
        else {

            lytMontosAdicionales.setVisibility(View.VISIBLE);
            lytEspera.setVisibility(View.VISIBLE);
            txvEspera.setText(TextUtils2.formatDouble(servicioEnCurso.getTotalEspera(), 2));
        }

        // A null, blank or "0" wait time hides the row. Other values go through
        // formatearTiempoEspera.
        if (servicioEnCurso.getTotalMinutosEspera() == null || servicioEnCurso.getTotalMinutosEspera().trim().equals("") || servicioEnCurso.getTotalMinutosEspera().trim().equals("0")) {
            lytTiempoEspera.setVisibility(View.GONE);
        }
        else {
            lytMontosAdicionales.setVisibility(View.VISIBLE);
            lytTiempoEspera.setVisibility(View.VISIBLE);
            txvTiempoEspera.setText(formatearTiempoEspera(servicioEnCurso.getTotalMinutosEspera()));
        }
    }

    private void cargarServicio() {

        Context contexto = context;
        String jsonServicio = PrefsUtils.getPreference(contexto, "ServicioCurso");
        Log.v(getClass().getSimpleName(), "<onCreate> jsonServicio = " + jsonServicio);

        // Without saved ride data the user sees a message, and dismissing it finishes the
        // activity.
        if (jsonServicio.isEmpty()) {

            DialogUtils.showMessageWithAction(contexto, getString(R.string.mp_resumen_serv_final_no_registro_servicio), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        }
        else {

            servicioEnCurso = BeanMapper.fromJson(jsonServicio, BeanServicioEnCurso.class);
            // Defaults are applied right after parsing, before any field is read.
            servicioEnCurso.setDefaults();

            // The check's reply arrives through onMessageShown with codigoVerificarTermino and
            // decides whether this screen stays.
            verificarTerminoServicio();
        }
    }

    private void mostrarDetallePagos() {
        mostrarDetalleCobros();
    }

    private void mostrarDialogoPin() {

        // The dialog is only built here. pedirPin shows it.
        final AlertBuilder builder = new AlertBuilder(this, R.layout.dialog_resumen_calificar_pin, R.string.mp_resumen_serv_final_codigo_verificar);

        builder.setPositiveButtonListener(getString(R.string.mp_dlg_button_registrar), new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (pinEditText.getText().toString().trim().isEmpty()
                        || pinEditText.getText().toString().trim() == "") {

                    ToastUtils.show(contextoDialogo, getString(R.string.mp_resumen_serv_final_hint_condigo_verificar));

                } else {

                    // The trimmed PIN is only stored here; nothing is sent. It goes out the next
                    // time enviarTerminarCalificar runs, for example after the user taps Terminar
                    // again.
                    dni = pinEditText.getText().toString().trim();

                    dialogo.dismiss();
                }

            }
        });

        dialogo = builder.createDialog();
        // The field is looked up after the dialog is created. The click listener reads it only
        // when tapped, so it is set by then.
        pinEditText = (EditText) builder.findCustomView(R.id.dlg_res_cal_edt_pin);
    }

    // Devuelve true cuando no hay destinos
    private boolean validarDestinos(List<BeanDestino> destinos) {

        // A null list counts as no destinations, so registrarFavorito only indexes a non-empty
        // list.
        if (destinos == null) {
            return true;
        }

        return destinos.size() < 1;
    }

    private void registrarFavorito() {
        boolean sinDestinos = validarDestinos(servicioEnCurso.getListBeanDestino());

        // With no destination there is no route to save, so the rating goes straight out, at most
        // once while enviando is set.
        if (sinDestinos) {
            if (!enviando) {
                enviando = true;
                enviarCalificacion();
            }

            return;
        }

        try {

            int idCliente = ApplicationClass.getApp().refreshClienteUsuario().getIdCliente();

            favorito = new BeanFavorito();
            favorito.setIdCliente(idCliente);

            favorito.setNombreOrigen(servicioEnCurso.getDirOrigen());
            favorito.setDescripcionOrigen(getString(R.string.mp_resumen_serv_final_origen_text));
            favorito.setLatitudOrigen(servicioEnCurso.getOrigenLatitud());
            favorito.setLongitudOrigen(servicioEnCurso.getOrigenLongitud());

            // The route ends at the last destination. With three destinations, index 2 is used.
            int ultimoDestino = servicioEnCurso.getListBeanDestino().size() - 1;
            BeanDestino destinoFinal = (BeanDestino) servicioEnCurso.getListBeanDestino().get(ultimoDestino);

            favorito.setNombreDestino(destinoFinal.getDirDestino());
            favorito.setDescripcionDestino(getString(R.string.mp_resumen_serv_final_destino_text));
            favorito.setLatitudDestino(destinoFinal.getDestinoLat());
            favorito.setLongitudDestino(destinoFinal.getDestinoLong());

            AppDao appDao = new AppDao(this);

            // The save-route prompt appears only when AppDao.isRutaValida accepts the route.
            // Otherwise the rating is sent at once.
            if (appDao.isRutaValida(favorito)) {
                DialogUtils.showAlertDialog(context, getString(R.string.mp_act_frag_servicio_curso_ruta_dialog), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accepting marks the favourite as an active route and sends it with
                        // codigoRutaFavorito. On success onMessageShown stores it and sends the
                        // rating. A failure without a message only shows a toast and clears
                        // enviando, so the user taps Terminar again.
                        favorito.setRuta(true);
                        favorito.setEstado(true);

                        FavoriteAddTask rutaFavoritoHttp = new FavoriteAddTask(ActServiceResume.this,
                                favorito, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codigoRutaFavorito);
                        rutaFavoritoHttp.execute();
                    }
                }, new View.OnClickListener() {
                    // Declining skips the route and sends the rating.
                    @Override
                    public void onClick(View v) {
                        if (!enviando) {
                            enviando = true;
                            enviarCalificacion();
                        }
                    }
                });

            } else {
                if (!enviando) {
                    enviando = true;
                    enviarCalificacion();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (!enviando) {
                enviando = true;
                enviarCalificacion();
            }
        }
    }

    public void irAInicioBeforeCreate() {

        Intent intent = new Intent(contexto, ActServiceBeforeCreate.class);
        // CLEAR_TOP plus finish() removes this summary from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    private void irAServicioEnProgreso() {

        Intent intent = new Intent(contexto, ActServiceProgress.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void procesarEstadoServicio() {

        int flagEstado = servicioEnCurso.getFlagEstado();

        // Ride states 2, 4 and 6 send the user back to the in-progress screen. State 14 stays here
        // and checks whether a PIN is needed. Any other state does nothing.
        if (flagEstado == 2 || flagEstado == 4 || flagEstado == 6) {
            irAServicioEnProgreso();
        }
        else if (flagEstado == 14) {

            verificarPagoVale();

        }
    }

    private void enviarCalificacionConductor() {

        try {

            // The JSON is built only for the log; the task receives the bean itself.
            String json = BeanMapper.toJson(servicioCalif);
            Log.i(getClass().getSimpleName(), "JSON:" + json);

            RateDriverTask subHttpCalifConductor =
                    new RateDriverTask(ActServiceResume.this, servicioCalif, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codigoCalifConductor);
            subHttpCalifConductor.execute();

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCalifConductor>: " + ex.getMessage());
        }
    }

    private void enviarTerminarCalificar() {

        try {

            BeanVerificaValeElectronico beanverificaValeElectronico = new BeanVerificaValeElectronico();

            // Carries the PIN from the dialog, or "" when it was excluded or never entered.
            beanverificaValeElectronico.setDni(dni);
            beanverificaValeElectronico.setIdServicio(servicioEnCurso.getIdServicio());
            // terminarCalificar is a field, so a retry from mostrarErrorAccion resends the same
            // rating with the current dni.
            terminarCalificar.setBeanVerificaValeElectronico(beanverificaValeElectronico);

            String json = BeanMapper.toJson(terminarCalificar);

            // El json lleva el código de verificación, no se registra
            Log.v(getClass().getSimpleName(), "<subHttpTerminarCalificar>");

            TaxiServiceHttp terminarCalificarTask = new TaxiServiceHttp(contexto, codigoTerminarCalificar);
            terminarCalificarTask.terminarCalificar(json, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpTerminarCalificar>: " + ex.getMessage());
        }
    }

    private void crearValeElectronico() {

        try {

            BeanVerificaValeElectronico valeElectronico = new BeanVerificaValeElectronico();

            // The voucher is requested with an empty dni, unlike enviarTerminarCalificar.
            valeElectronico.setDni("");
            valeElectronico.setIdServicio(servicioEnCurso.getIdServicio());
            String json = BeanMapper.toJson(valeElectronico);

            Log.v(getClass().getSimpleName(), "<subHttpValeElectronicoCrear> json : " + json);

            TaxiServiceHttp valeElectronicoCrearTask = new TaxiServiceHttp(contexto, codigoValeElectronico);
            valeElectronicoCrearTask.valeElectronicoCrear(json, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpValeElectronicoCrear>: " + ex.getMessage());
        }
    }

    private void verificarTerminoServicio() {

        try {

            BeanVerificarTerminoServicio beanVerificarTerminoServ = new BeanVerificarTerminoServicio();

            beanVerificarTerminoServ.setIdServicio(servicioEnCurso.getIdServicio());
            beanVerificarTerminoServ.setIdConductor(servicioEnCurso.getIdConductor());

            String json = BeanMapper.toJson(beanVerificarTerminoServ);

            TaxiServiceHttp verificarTerminoServTask = new TaxiServiceHttp(contexto, codigoVerificarTermino);
            verificarTerminoServTask.verificarEstadoServicio(json, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpObtenerVersionApp>: " + ex.getMessage());
        }
    }

    private void cargarFotoConductor() {

        String serverURL = AppHelper.getServerUrlByKey(context, AppConfig.SERVER);
        String urlDescargarFoto = ApiUrls.buildUrl(ApiUrls.ApiEndpoint.DESCARGARFOTOCONDUCTOR, serverURL);
        // The photo URL is the endpoint plus the driver id plus ".jpg", e.g. driver 57 gives
        // ".../57.jpg". Loading and failure both show the same placeholder.
        String conductorFoto = urlDescargarFoto + servicioEnCurso.getIdConductor() + ".jpg";

        com.bumptech.glide.Glide.with(context).load(conductorFoto)
                .placeholder(R.drawable.vector_driver_holder)
                .error(R.drawable.vector_driver_holder)
                .into(imvFoto);
    }

    private void pedirPin() {

        // When the last check excluded the PIN, the stored PIN is cleared instead of asking.
        if (excluirPin) {
            dni = "";
        }
        else {
            dialogo.show();
        }
    }

    private String formatearTiempoEspera(String tiempoEspera) {

        try {

            // "12" shows as "12", "-5" becomes "0", and text that does not parse, such as "abc",
            // also yields "0".
            int tiempoEsperaInt = Integer.parseInt(tiempoEspera);

            if (tiempoEsperaInt < 0) {
                return "0";
            }
            else {
                return String.valueOf(tiempoEsperaInt);
            }

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR <subValidarTiempoEspera>:" + ex.getMessage());
            return "0";
        }
    }

    private void verificarPagoVale() {

        int tipoPagoActual = servicioEnCurso.getIdTipoPago();

        // Only payment type 6 needs the PIN. This is the same type that enviarCalificacion routes
        // to the finish request.
        if (tipoPagoActual == 6) {
            pedirPin();
        }

    }

    private void salirAInicio() {

        // The saved ride is cleared and the driver marked as rated before leaving, so the start
        // screen does not reopen this ride.
        limpiarServicioGuardado();
        AppHelper.setRateDriveRated(this, true);

        irAInicioBeforeCreate();
    }

    private void procesarRespuestaVerificar(long process) {

        BeanVerificarTerminoServicio beanVerificarTerminoServ =
                (BeanVerificarTerminoServicio) getModel(process).getResult();
        // excluirPin must be stored before procesarEstadoServicio, because pedirPin, reached from
        // there, reads it.
        excluirPin = beanVerificarTerminoServ.isExcluirPin();

        String resultado = beanVerificarTerminoServ.getResultado();

        switch (resultado) {
            // "1" means the ride is still active, and its state decides the next screen.
            case "1":
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_ACTIVO");
                procesarEstadoServicio();
                break;

            // "2" only logs and leaves the user on this screen.
            case "2":
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
                break;

            case codigoRespuestaYaTerminado:
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
                // continúa en default

            default:
                // "3" and any unknown result clear the saved ride and return to the start screen.
                limpiarServicioGuardado();
                irAInicioBeforeCreate();
                break;
        }
    }

    private void enviarCalificacion() {

        int idTipoPago = servicioEnCurso.getIdTipoPago();

        // Type 6 sends the rating inside the finish request, which carries the PIN. Other types
        // send only the rating to the driver endpoint.
        if (idTipoPago == 6) {
            terminarCalificar.setBeanServicioCalif(servicioCalif);
            enviarTerminarCalificar();
        }
        else {
            enviarCalificacionConductor();
        }
    }

    private void mostrarErrorAccion(final long process) {

        // The code is captured before the dialog opens, so the button retries the same request.
        // For example, 7 reruns enviarTerminarCalificar. Codes without a branch do nothing on
        // click.
        final long codigo = getModel(process).getRequestCode();
        DialogUtils.showMessageWithAction(context, getString(R.string.msg_inconveniente_realizar_accion), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (codigo == codigoValeElectronico) {
                    crearValeElectronico();
                }
                else if (codigo == codigoTerminarCalificar) {
                    enviarTerminarCalificar();
                }
                else if (codigo == codigoCalifConductor) {
                    enviarCalificacionConductor();
                }
            }
        });
    }

    private void mostrarServicioEnMemoria() {

        DialogUtils.showMessageWithAction(context, getString(R.string.msg_existe_servicio_memoria), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying the end-of-ride check repeats the whole decision in
                // procesarRespuestaVerificar.
                verificarTerminoServicio();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Lifts the thread policy, so disk or network work on the main thread is not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        estrellasMinimas = getEstrellasMinimasConfig();

        // Runs on every creation, so the notification is gone once the summary opens.
        cancelarNotificacion();
    }

    @Override
    public void onMessageShown(final long process) {

        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process: " + process);

        // Dispatches on the status first and then on the request code of the finished process.
        switch (getStatusForId(process)) {

            case ERROR_NOMSG:

                // Every error clears enviando so a later tap can resend.
                enviando = false;

                switch (getModel(process).getRequestCode()) {

                    case codigoCalifConductor:
                    case codigoTerminarCalificar:
                    case codigoValeElectronico:
                        mostrarErrorAccion(process);
                        break;

                    case codigoVerificarTermino:
                        mostrarServicioEnMemoria();
                        break;
                    case codigoRutaFavorito:
                        Toast.makeText(ActServiceResume.this, getString(R.string.msg_problema_guardar_favorito), Toast.LENGTH_LONG).show();
                        break;
                }
                break;

            case ERROR_MSG:

                enviando = false;

                // A rejected finish request asks for the PIN again, and the user then taps
                // Terminar to resend. A rejected driver rating still leaves through salirAInicio,
                // which marks the driver as rated.
                if (getModel(process).getRequestCode() == codigoTerminarCalificar) {
                    pedirPin();
                }
                else if (getModel(process).getRequestCode() == codigoCalifConductor) {
                    salirAInicio();
                }

                break;

            case OK_NOMSG:
            case OK_MSG:

                switch (getModel(process).getRequestCode()) {

                    case codigoRutaFavorito:
                        BeanGeneric code = (BeanGeneric) getModel(process).getResult();
                        // The server returns the new favourite id as text. It is stored on the
                        // favourite before the local copy is saved.
                        int id = Integer.parseInt(code.getValue());
                        favorito.setIdClienteFavorito(id);

                        AppDao appDao = new AppDao(this);
                        appDao.grabarFavoritoRuta(favorito);

                        ToastUtils.show(ActServiceResume.this, getString(R.string.mp_act_frag_servicio_curso_ruta_ok));

                        // Once the route is saved, the rating goes out next.
                        enviarCalificacion();
                        break;


                    case codigoVerificarTermino:
                        enviando = false;
                        // enviando is cleared before the reply is read, since the reply may lead
                        // to another screen or the PIN dialog.
                        procesarRespuestaVerificar(process);
                        break;

                    case codigoValeElectronico:
                    case codigoTerminarCalificar:
                    case codigoCalifConductor:
                        enviando = false;
                        // Any successful final request closes the ride: saved data is cleared, the
                        // driver is marked as rated, and the user returns to the start screen.
                        salirAInicio();
                        break;
                }

                break;

            default:
                break;
        }
    }
}
