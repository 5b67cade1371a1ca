/*
 * Shows the detail of one taxi trip or reservation, received as JSON in the launching intent, and
 * lets the customer rate it, file a claim, cancel it, open an assist-card page or view its QR
 * code. setupControls reads the intent and fills the price breakdown and status views. It wires
 * the rating, tip and claim components with this activity as their listener, then asks the backend
 * for cancellation reasons. Each server call is built from a bean and sent by a task tagged with a
 * request code. Its outcome comes back through onMessageShown, which switches on that code.
 * servicioDetalle, calificacionRef and flujo are shared between the submission callbacks and that
 * handler, and servicioDetalle must be loaded before any other method reads it.
 */
package com.fenlero.client.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.v2.ActTerminarReporteReclamo;
import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import app.config.AppCode;
import app.config.ClientChecks;
import app.config.RemoteConfig;
import app.config.StringUtils;
import app.dialog.DialogUtils;
import app.dialog2.ClaimCategoryView;
import app.dialog2.ClaimFormView;
import app.dialog2.RatingTipDialog;
import app.dialog2.TripRatingController;
import app.model.AppConstants;
import app.model.TextUtils2;

import listeners.SelectionListener;

import com.google.maps.android.PolyUtil;

import ui.ToastUtils;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanDestinoServicio;
import pe.com.renlerel.bean.BeanEstadoServicio;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanGuardarFactura;
import pe.com.renlerel.bean.BeanHistorialCarreraDet;
import pe.com.renlerel.bean.BeanMotivoCancelacion;
import pe.com.renlerel.bean.BeanReclamoRef;
import pe.com.renlerel.bean.BeanServicioCalif;
import pe.com.renlerel.bean.BeanServicioCalifRef;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.Plazas.BeanPlazaPunto;
import pe.com.renlerel.bean.Plazas.BeanPlazas;
import pe.com.renlerel.bean.assistCard.BeanAssistCardRequest;
import pe.com.renlerel.bean.contacto.BeanFactura;
import pe.com.renlerel.bean.zona.BeanZona;
import pe.com.renlerel.bean.zona.BeanZonaPunto;
import pe.com.renlerel.http.AddClickAssistCardTask;
import pe.com.renlerel.http.CancelReasonTask;
import pe.com.renlerel.http.RateDriverRefTask;
import pe.com.renlerel.http.SaveInvoiceTask;
import pe.com.renlerel.http.TaxiServiceHttp;

import qrcode.QrCodeBuilder;

import si.AppDao;

import payment.PaymentTypeFormatter;

import inject.BindView;

import app.adapters.CancelMotiveAdapter;
import app.adapters.DestinoAdapter;
import app.adapters.ReservationAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActReservasDetalle extends BaseActivity implements SelectionListener,
        View.OnClickListener, RatingTipDialog.RatingListener, ClaimCategoryView.CategoryListener,
        ClaimFormView.ClaimListener, TripRatingController.RatingCallback {

    final Context contexto = this;

    private final int codigoTres = 3,
                        codigoOcho = 8,
                        codigoDos = 2,
                        codigoCuatro = 4,
                        codigoQuince = 15,
                        codigoOchoB = 8,
                        codigoUno = 1;

    /**
     * Single invoice payload reused by every onSubmitResult call; each call overwrites all five
     * fields before sending, so no value from an earlier submission survives.
     */
    private final BeanGuardarFactura guardarFactura = new BeanGuardarFactura();

    /**
     * Drives the cancellation-reason retry timer; the no-argument Handler binds to the looper of
     * the thread creating the activity, so the retries run on the main thread one after another.
     */
    private final Handler handler2 = new Handler();
    private final Handler handlerSecundario = new Handler();

    /**
     * Backing list of the reason adapter: the code 4 handler clears and refills this same instance
     * and then notifies the adapter, so the list must not be swapped for a new object.
     */
    private final ArrayList<BeanMotivoCancelacion> motivosCancelacion = new ArrayList<>();
    /**
     * Payload of the last rating or claim; every submission callback builds a fresh one, and the
     * code 8 handler reads its stars and tip back to update the screen.
     */
    BeanServicioCalifRef calificacionRef = new BeanServicioCalifRef();
    /**
     * Only serialized for the log in enviarCalificacion; the request itself sends calificacionRef.
     */
    BeanServicioCalif calificacion = new BeanServicioCalif();

    @BindView(R.id.act_detviaj_lyt_calificar)
    View lytCalificar;


    @BindView(R.id.act_detviaj_ly_placaconductor)
    LinearLayout lyPlacaConductor;
    @BindView(R.id.act_detviaj_ly_nombreconductor)
    LinearLayout lyNombreConductor;
    @BindView(R.id.act_detviaj_ly_totalpagado)
    LinearLayout lyTotalPagado;

    @BindView(R.id.act_envio_reclamo)
    View layoutEnvioReclamo;

    @BindView(R.id.txtdescripciontotalpagado)
    TextView txtDescripcionTotalPagado;
    @BindView(R.id.act_detviaj_txv_tiempoespera)
    TextView txvTiempoEspera;
    @BindView(R.id.act_detviaj_ly_tiempoespera)
    LinearLayout lyTiempoEspera;

    @BindView(R.id.act_detviaj_txv_totalpagado)
    TextView txvTotalPagado;
    @BindView(R.id.act_detviaj_ly_propina)
    View lyPropina;
    @BindView(R.id.act_detviaj_txv_propina)
    TextView txvPropina;
    @BindView(R.id.viewtotalpagado)
    View viewTotalPagado;

    @BindView(R.id.ar_layout_empty)
    View layoutEmpty;
    ClaimCategoryView presenterDetalle;
    ClaimFormView reclamoPresenter;
    @BindView(R.id.view_calificar_v2)
    View viewCalificar;
    @BindView(R.id.act_detviaj_viewReporteReclamo)
    View viewReporteReclamo;


    @BindView(R.id.act_detviaj_txv_carseat)
    TextView txvCarSeat;
    @BindView(R.id.act_detviaj_ly_carseat)
    LinearLayout lyCarSeat;

    @BindView(R.id.act_detviaj_ly_cargoreserva)
    LinearLayout lyCargoReserva;

    @BindView(R.id.act_detviaj_ly_cargohorarioespecial)
    LinearLayout lyCargoHorarioEspecial;
    @BindView(R.id.act_detviaj_ly_codigopromocional)
    LinearLayout lyCodigoPromocional;

    @BindView(R.id.act_detviaj_ly_cargoparqueo)
    LinearLayout lyCargoParqueo;
    @BindView(R.id.act_detviaj_ly_cargopeaje)
    LinearLayout lyCargoPeaje;

    @BindView(R.id.act_detviaj_txv_cargohorarioespecial)
    TextView txvCargoHorarioEspecial;

    @BindView(R.id.act_detviaj_txv_cargopeaje)
    TextView txvCargoPeaje;


    @BindView(R.id.act_detviaj_txv_cargoparqueo)
    TextView txvCargoParqueo;
    @BindView(R.id.act_detviaj_txv_descuento)
    TextView txvDescuento;


    @BindView(R.id.act_detviaj_txv_cargoreserva)
    TextView txvCargoReserva;
    @BindView(R.id.act_detviaj_txv_codigopromocional)
    TextView txvCodigoPromocional;

    @BindView(R.id.act_detviaj_txv_tarifa)
    TextView txvTarifa;
    @BindView(R.id.act_detviaj_txv_tarifa_original)
    TextView txvTarifaOriginal;

    @BindView(R.id.act_detviaj_txv_tarifabase)
    TextView txvTarifaBase;

    @BindView(R.id.act_detviaj_txv_tipo_servicio)
    TextView txvTipoServicio;
    @BindView(R.id.act_detviaj_ly_tipo_servicio)
    LinearLayout lyTipoServicio;

    @BindView(R.id.act_detviaj_img_qr)
    ImageView imgQr;

    @BindView(R.id.act_detviaj_lyt_qr)
    View lytQr;

    @BindView(R.id.act_detviaj_txv_metodo_pago)
    TextView txvMetodoPago;

    @BindView(R.id.act_detviaj_btn_calificar)
    TextView btnCalificar;

    @BindView(R.id.act_detviaj_calificar_starts)
    MaterialRatingBar ratingCalificar;

    @BindView(R.id.btn_verqrdetalleservicio)
    MaterialCardView btnVerQrDetalleServicio;

    @BindView(R.id.act_detviaj_txv_cancelar)
    View txvCancelar;
    @BindView(R.id.act_detviaj_txt_estado_reserva)
    AppCompatTextView txtEstadoReserva;
    @BindView(R.id.act_detviaj_lyt_estado_reserva)
    View lytEstadoReserva;
    /**
     * Bound to the same id as viewReporteReclamo, so both fields point at one view; the claim
     * category component is built on this one.
     */
    @BindView(R.id.act_detviaj_viewReporteReclamo)
    View viewReporteReclamoAlt;

    @BindView(R.id.act_detviaj_btn_Assist_card)
    View btnAssistCard;

    @BindView(R.id.act_detviaj_lyt_Assist_card)
    View lytAssistCard;


    private int versionFlujo = 1;
    private BeanServicioDet servicioDet = new BeanServicioDet();

    /**
     * Trip shown on screen: parsed from the intent in cargarDatosReserva and replaced when
     * onItemSelected receives a new detail; nearly every other method reads it, so it must be set
     * first.
     */
    private BeanHistorialCarreraDet servicioDetalle;
    /**
     * Filled by estaEnPlaza with the first plaza whose polygon contains the checked point; left as
     * it was when none does.
     */
    public int plazaId;
    public String plazaNombre;

    private int contadorAux = 0;

    @BindView(R.id.ar_layout_loading)
    View layoutLoading;
    @BindView(R.id.ar_layout_main)
    View layoutMain;
    @BindView(R.id.act_detviaj_txv_numero_reserva)
    TextView txvNumeroReserva;
    @BindView(R.id.act_detviaj_txv_numeroreserva)
    TextView txvNumeroReservaLabel;

    @BindView(R.id.act_detviaj_txv_placaconductor)
    TextView txvPlacaConductor;

    @BindView(R.id.act_detviaj_txv_nombreconductor)
    TextView txvNombreConductor;

    @BindView(R.id.act_detviaj_txv_origen)
    TextView txvOrigen;
    @BindView(R.id.lyt_detallereservaproximo)
    LinearLayout lytDetalleReservaProximo;
    @BindView(R.id.lytpuntos)
    LinearLayout lytPuntos;
    @BindView(R.id.rcv_destino_detalle_servicio)
    RecyclerView rcvDestinoDetalle;
    @BindView(R.id.act_detviaj_txv_fecha_hora)
    TextView txvFechaHora;
    /**
     * Cancellation dialog, built on the first cancel tap and reused afterwards.
     */
    private android.app.Dialog dialogCancelar;
    private CardView cardCancelar;
    private CancelMotiveAdapter adapterMotivos;
    private ArrayList<BeanMotivoCancelacion> listaMotivos;
    private RecyclerView rcvMotivos;
    private EditText txtOtroMotivo;
    /**
     * Null until the user taps a reason in the dialog; the confirm button refuses to cancel while
     * it is null.
     */
    private BeanMotivoCancelacion motivoSeleccionado;
    /**
     * Shared by every running retry timer, so all of them together issue at most three extra
     * reason requests.
     */
    private int cancelCountdown = 0;
    private AlertDialog dialogoInfo;
    private AlertDialog dialogoConfirmacion;
    private ReservationAdapter adaptadorCancelacion;
    private LinearLayout lyOtroMotivo;
    /**
     * From the IS_FRAG_VIAJE_ANTERIOR extra: true selects the past-trip price layout, false the
     * upcoming-reservation layout in mostrarDetalleServicio.
     */
    private boolean esViajeAnterior;
    /**
     * Same id as btnVerQrDetalleServicio, so hiding this card also hides the QR button.
     */
    @BindView(R.id.btn_verqrdetalleservicio)
    MaterialCardView cardVerQrDetalle;
    private TripRatingController calificador;

    @BindView(R.id.act_detviaj_imb_back)
    View imbBack;
    /**
     * Which submission is pending: 2 for a claim, 3 for a rating; the code 8 handler opens the
     * claim-finish screen only for 2.
     */
    private int flujo;
    private RatingTipDialog selectorMotivo;

    /**
     * Builds the screen in a fixed order. The layout comes first, then the claim and rating
     * components with this activity as listener, then cargarDatosReserva. That call must precede
     * mostrarDetalleServicio, TripRatingController and consultarMotivosCancelacion, because all
     * three read servicioDetalle.
     */
    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_reservas_detalle);

        int idEmpresa = ApplicationClass.getApp().refreshClienteUsuario().getIdEmpresa();
        presenterDetalle = new ClaimCategoryView(
                contexto,
                viewReporteReclamoAlt
        );
        reclamoPresenter = new ClaimFormView(
                contexto,
                layoutEnvioReclamo
        );

        selectorMotivo = new RatingTipDialog(contexto, true, null);
        selectorMotivo.setListener(this);
        reclamoPresenter.setListener(this);

        presenterDetalle.setListener(this);

        setLightStatusBar(ClientChecks.useLightStatusBar(this));

        cargarDatosReserva();
        mostrarDetalleServicio();

        calificador = new TripRatingController(this, viewCalificar, servicioDetalle, this);
        consultarMotivosCancelacion();

        imbBack.setOnClickListener(this);
        txvCancelar.setOnClickListener(this);
        btnAssistCard.setOnClickListener(this);
        btnCalificar.setOnClickListener(this);
        btnVerQrDetalleServicio.setOnClickListener(this);

    }


    /**
     * Invoice answer from the rating flow: copies the service id, the account email in title case,
     * the invoice flag, RUC and business name into guardarFactura, and sends it at once with
     * request code 10.
     */
    @Override
    public void onSubmitResult(boolean requiereFactura, String ruc, String razonSocial) {

        guardarFactura.setIdServicio(servicioDetalle.getIdServicio());
        guardarFactura.setEmail(StringUtils.toTitleCase(ApplicationClass.getApp().refreshClienteUsuario().getEmail()));
        guardarFactura.setFactura(requiereFactura);
        guardarFactura.setRuc(ruc);
        guardarFactura.setRazonSocial(razonSocial);
        guardarFacturaServicio();

    }

    private String obtenerMoneda() {
        return ApplicationClass.getApp().getMoneyLabel();
    }

    /**
     * Keeps only the first and last word, each with just its first letter upper-case; for example
     * "JUAN carlos PEREZ" gives "Juan Perez" and middle words are dropped. A single word, or an
     * empty string, comes back unchanged.
     */
    public String capitalizarNombre(String nombre) {
        String[] palabras = nombre.split(" ");
        if (palabras.length >= 2) { // Verifica si hay al menos dos palabras
            String primerNombre = palabras[0]; // Primer nombre
            String primerApellido = palabras[palabras.length - 1]; // Último apellido

            // Capitaliza la primera letra del primer nombre y del último apellido
            primerNombre = primerNombre.substring(0, 1).toUpperCase() + primerNombre.substring(1).toLowerCase();
            primerApellido = primerApellido.substring(0, 1).toUpperCase() + primerApellido.substring(1).toLowerCase();

            return primerNombre + " " + primerApellido;
        } else {
            return nombre; // Retorna el nombre original si no hay al menos dos palabras
        }
    }

    /**
     * Reads the trip JSON and two flags from the intent extras, which must be present, and sets
     * the first visibility state. EXTRA_CANCELAR_SERVICIO true means a reservation still open:
     * rating, tip and claim views hide, the status block shows, and the QR block stays only for
     * service types 40 and 101. Otherwise rating, tip and claim show while cancel and QR hide.
     */
    public void cargarDatosReserva() {
        int idEmpresa = ApplicationClass.getApp().refreshClienteUsuario().getIdEmpresa();
        String origen = getIntent().getExtras().getString("EXTRA_KEY_ENVIO_DETALLE");
        boolean mostrarCalificar = getIntent().getExtras().getBoolean("EXTRA_CANCELAR_SERVICIO");
        esViajeAnterior = getIntent().getExtras().getBoolean("IS_FRAG_VIAJE_ANTERIOR");
        servicioDetalle = BeanMapper.fromJson(origen, BeanHistorialCarreraDet.class);
        Log.e(getClass().getSimpleName(), "" + BeanMapper.toJson(origen));

        if (mostrarCalificar) {
            lytCalificar.setVisibility(View.GONE);
            lyPropina.setVisibility(View.GONE);
            lytEstadoReserva.setVisibility(View.VISIBLE);
            viewReporteReclamo.setVisibility(View.GONE);
            if (servicioDetalle.getIdTipoServicio() != 40 && servicioDetalle.getIdTipoServicio() != 101)
                lytQr.setVisibility(View.GONE);
            // The cancel action is offered for every company id except 13407.
            if (idEmpresa != 13407) {
                txvCancelar.setVisibility(View.VISIBLE);

            } else {
                txvCancelar.setVisibility(View.GONE);
            }

        } else {
            lytCalificar.setVisibility(View.VISIBLE);
            lyPropina.setVisibility(View.VISIBLE);
            lytEstadoReserva.setVisibility(View.GONE);
            txvCancelar.setVisibility(View.GONE);
            lytQr.setVisibility(View.GONE);
            cardVerQrDetalle.setVisibility(View.GONE);
            viewReporteReclamo.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Claim path: sends a rating payload with flow 2 that carries the claim, no stars and an empty
     * comment; flujo stays 2, so the code 8 handler later opens the claim-finish screen.
     */
    @Override
    public void onSubmit(BeanReclamoRef reclamo) {

        flujo = 2;
        calificacionRef = new BeanServicioCalifRef();
        calificacionRef.setFlow(flujo);
        calificacionRef.setIdServicio(servicioDetalle.getIdServicio());
        calificacionRef.setObservacion("");
        calificacionRef.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        calificacionRef.setNxvCodigo(AppCode.ALO_TAXI.getCode(contexto));
        calificacionRef.setReclamo(reclamo);
        enviarCalificacion();
    }

    /**
     * Stars-only rating: flow 3 with an empty comment and no tip set here, sent under the ALO_TAXI
     * app code.
     */
    @Override
    public void onRatingSubmitted(float rating) {
        flujo = 3;
        calificacionRef = new BeanServicioCalifRef();
        calificacionRef.setFlow(flujo);
        calificacionRef.setIdServicio(servicioDetalle.getIdServicio());
        calificacionRef.setEstrellas(rating);
        calificacionRef.setObservacion("");
        calificacionRef.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        calificacionRef.setNxvCodigo(AppCode.ALO_TAXI.getCode(contexto));
        enviarCalificacion();
    }

    @Override
    public void onOtherTipSelected() {

    }

    /**
     * Full rating: flow 3 with stars, comment and tip, sent under the TAXIDIRECTO app code; the
     * code 8 handler later shows the tip row only when the tip is above zero.
     */
    @Override
    public void onRatingDetails(float rating, String comment, double propina) {
        flujo = 3;
        calificacionRef = new BeanServicioCalifRef();
        calificacionRef.setFlow(flujo);
        calificacionRef.setIdServicio(servicioDetalle.getIdServicio());
        calificacionRef.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        calificacionRef.setEstrellas(rating);
        calificacionRef.setObservacion(comment);
        calificacionRef.setNxvCodigo(AppCode.TAXIDIRECTO.getCode(contexto));
        calificacionRef.setPropina(propina);

        enviarCalificacion();
    }

    /**
     * Opens the claim form and hands it the chosen category as the claim reason.
     */
    @Override
    public void onCategorySelected(String category) {
        layoutEnvioReclamo.setVisibility(View.VISIBLE);

        reclamoPresenter.setMotivo(category);
    }

    /**
     * Receives two kinds of object. A BeanHistorialCarreraDet replaces the shown trip, redraws it
     * and shows the confirmation dialog if one exists. Any other object makes the cast throw, and
     * the catch branch handles it as a tapped cancel reason.
     */
    @Override
    public void onItemSelected(Object data) {

        try {
            BeanHistorialCarreraDet detail = (BeanHistorialCarreraDet) data;
            servicioDetalle = detail;

            if (dialogoInfo == null) {
                mostrarDetalleServicio();
            } else {
                mostrarDetalleServicio();
            }
            if (dialogoConfirmacion != null) {
                dialogoConfirmacion.show();
            }

        } catch (Exception ex) {
            // El objeto recibido no es un detalle: se trata como motivo de cancelación seleccionado
            rcvMotivos.getAdapter().notifyDataSetChanged();
            BeanMotivoCancelacion motivo = (BeanMotivoCancelacion) data;
            motivoSeleccionado = motivo;
            // Tinting the confirm card marks that a reason is chosen; this branch needs the dialog
            // already built, since cardCancelar, rcvMotivos and lyOtroMotivo come from it.
            cardCancelar.setBackgroundTintList(contexto.getResources().getColorStateList(R.color.colorPrimary));

            // Matching ignores case: "Otro" or "OTRO MOTIVO" show an emptied free-text box, while
            // any other description hides it. The confirm button reads that visibility to decide
            // whether text is required.
            switch (motivo.getDescripcion().toLowerCase()) {
                case "otro motivo":
                case "otro":
                    lyOtroMotivo.setVisibility(View.VISIBLE);
                    txtOtroMotivo.setText("");
                    break;
                default:
                    lyOtroMotivo.setVisibility(View.GONE);
                    break;
            }
        }

    }

    /**
     * One callback for every finished task, routed by the request code each task was created with.
     * 3 comes from anularServicio, 4 from consultarMotivosCancelacion and 8 from
     * enviarCalificacion. Codes with no case, such as 10 from the invoice save, pass through
     * without action.
     */
    @Override
    public void onMessageShown(long idProceso) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        switch (getResultStatus(idProceso)) {
            case OK_MSG:
            case OK_NOMSG:
                switch (getModel(idProceso).getRequestCode()) {
                    case 2:
                        mostrarReservaCancelada();
                        break;
                    case 3:
                        finalizarConResultado(RESULT_OK);
                        break;
                    case 4:
                        motivosCancelacion.clear();
                        // The generic list is serialized and parsed again with a TypeToken so its
                        // entries are rebuilt as BeanMotivoCancelacion objects.
                        BeanGeneric generic = (BeanGeneric) getModel(idProceso).getResult();
                        Gson gson = new Gson();
                        ArrayList<BeanMotivoCancelacion> lista = gson.fromJson(gson.toJson(generic.getList()),
                                new TypeToken<ArrayList<BeanMotivoCancelacion>>() {}.getType());
                        // motivosRecibidos holds the same items as motivosCancelacion and only
                        // feeds the log line below.
                        ArrayList<BeanMotivoCancelacion> motivosRecibidos = new ArrayList<>();
                        for (int i = 0; i < lista.size(); i++) {
                            motivosRecibidos.add(lista.get(i));
                            motivosCancelacion.add(lista.get(i));
                        }
                        if (adapterMotivos != null) {
                            adapterMotivos.notifyDataSetChanged();
                        }
                        Log.i(tag, "subHttpMotivoCancelacionTipoReserva: " + BeanMapper.toJson(motivosRecibidos));
                        break;
                    // Rating saved: the stars and tip shown come from calificacionRef, the payload
                    // just sent, not from servicioDetalle. For example, 4.5 stars with a tip of 2
                    // shows 4.5 stars and the tip row, while a tip of 0 hides the row.
                    case 8:
                        viewCalificar.setVisibility(View.GONE);
                        btnCalificar.setVisibility(View.GONE);
                        ratingCalificar.setVisibility(View.VISIBLE);
                        ratingCalificar.setRating((float) calificacionRef.getEstrellas());
                        if (calificacionRef.getPropina() > 0) {
                            lyPropina.setVisibility(View.VISIBLE);
                            txvPropina.setText(String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(calificacionRef.getPropina(), 2)));
                        } else {
                            lyPropina.setVisibility(View.GONE);
                        }
                        reclamoPresenter.hideView();
                        if (flujo == 2) {
                            abrirReporteReclamo();
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Failures without a message: code 2 shows a generic retry dialog, code 3 closes the
            // screen with RESULT_CANCELED, and other codes are ignored.
            case ERROR_NOMSG:
                if (getModel(idProceso).getRequestCode() == 2) {
                    mostrarErrorGenerico();
                    break;
                }
                if (getModel(idProceso).getRequestCode() == 3) {
                    finalizarConResultado(RESULT_CANCELED);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the whole detail screen from servicioDetalle and expects a non-null destination list
     * and group. A charge row with a zero amount is hidden. A nonzero one shows a plus sign, or a
     * minus for the promo discount, then the currency label and the amount from
     * TextUtils2.formatDouble.
     */
    @SuppressLint("SetTextI18n")
    private void mostrarDetalleServicio() {
        List<BeanDestinoServicio> detalles = servicioDetalle.getListDestino();

        if (!detalles.isEmpty()) {
            // The QR card hides when the first leg's origin lies in no zone and no plaza; the
            // plaza test runs only when the zone test fails, so plazaId is set only in that case.
            if (!estaEnZona(detalles.get(0).getOrigenLat(), detalles.get(0).getOrigenLong()) && !estaEnPlaza(detalles.get(0).getOrigenLat(), detalles.get(0).getOrigenLong())) {
                cardVerQrDetalle.setVisibility(View.GONE);
            }
        }
        // INVISIBLE rather than GONE keeps the points column's space once there are two or more
        // destinations.
        if (detalles.size() > 1) {
            lytPuntos.setVisibility(View.INVISIBLE);
        }
        if (servicioDetalle.isCalificado()) {
            btnCalificar.setVisibility(View.GONE);
            ratingCalificar.setVisibility(View.VISIBLE);
        } else {
            btnCalificar.setVisibility(View.VISIBLE);
            ratingCalificar.setVisibility(View.GONE);
        }

        double totalFinalServicio = servicioDetalle.getTotalServicio();
        double totalDsctoServicio = servicioDetalle.getDescuento();
        double totalCargoHorarioEspecial = servicioDetalle.getRecargoHorario();
        double totalCargoReserva = servicioDetalle.getRecargoReserva();
        double totalCargoPeaje = servicioDetalle.getPeaje();
        double totalCargoCarSeat = servicioDetalle.getTotalCarSeat();
        double totalParqueo = servicioDetalle.getParqueo();
        double totalEsperaTipoServicio = servicioDetalle.getTotalEspera();
        double totalDsctoAeropuerto = servicioDetalle.getDsctoAeropuerto();

        ratingCalificar.setRating((float) servicioDetalle.getRatingServicio());

        if (servicioDetalle.getPropina() > 0) {
            lyPropina.setVisibility(View.VISIBLE);
            txvPropina.setText(String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(servicioDetalle.getPropina(), 2)));
        } else {
            lyPropina.setVisibility(View.GONE);
        }

        // The rating block hides whenever isClienteColectivo is false, overriding the visibility
        // set in cargarDatosReserva.
        if (!servicioDetalle.isClienteColectivo()) {
            lytCalificar.setVisibility(View.GONE);
        }

        txvNumeroReserva.setText(String.valueOf(servicioDetalle.getIdServicio()));
        txvNumeroReservaLabel.setText(String.valueOf(servicioDetalle.getIdServicio()));
        txvOrigen.setText(StringUtils.toTitleCase(servicioDetalle.getDirOrigen()));
        txvPlacaConductor.setText(servicioDetalle.getPlacaMovil());
        // With no driver name the label keeps whatever text it already had.
        if (servicioDetalle.getNombreConductor() != null) {
            String nombreConductor = servicioDetalle.getNombreConductor().toString();
            nombreConductor = capitalizarNombre(nombreConductor);
            txvNombreConductor.setText(nombreConductor);

        }

        if (servicioDetalle.getRecargoHorario() != 0) {
            txvCargoHorarioEspecial.setText("+ " + String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(totalCargoHorarioEspecial, 2)));
        } else {
            lyCargoHorarioEspecial.setVisibility(View.GONE);
        }
        if (servicioDetalle.getRecargoReserva() != 0) {

            txvCargoReserva.setText("+ " + String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(totalCargoReserva, 2)));
        } else {
            lyCargoReserva.setVisibility(View.GONE);

        }
        if (servicioDetalle.getPeaje() != 0) {
            txvCargoPeaje.setText("+ " + String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(totalCargoPeaje, 2)));
        } else {
            lyCargoPeaje.setVisibility(View.GONE);
        }
        if (servicioDetalle.getParqueo() != 0) {
            txvCargoParqueo.setText("+ " + String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(totalParqueo, 2)));
        } else {
            lyCargoParqueo.setVisibility(View.GONE);
        }
        if (servicioDetalle.getTotalEspera() != 0) {
            txvTiempoEspera.setText("+ " + String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(totalEsperaTipoServicio, 2)));
        } else {
            lyTiempoEspera.setVisibility(View.GONE);
        }
        if (servicioDetalle.getDescuento() != 0) {
            txvCodigoPromocional.setText("- " + String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(totalDsctoServicio, 2)));
        } else {
            lyCodigoPromocional.setVisibility(View.GONE);
        }
        if (servicioDetalle.getTotalCarSeat() != 0) {
            txvCarSeat.setText("+ " + String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(totalCargoCarSeat, 2)));
        } else {
            lyCarSeat.setVisibility(View.GONE);
        }


        double total = servicioDetalle.getTotalServicio();
        double tarifaBase = servicioDetalle.getTarifaBase();

        txvTarifaBase.setText(String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(tarifaBase, 2)));
        txvTotalPagado.setText(String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(total, 2)));

        txvTarifa.setVisibility(View.INVISIBLE);
        txvTarifaOriginal.setVisibility(View.INVISIBLE);

        if (servicioDetalle.getListDestino() != null) {
            cargarDestinos();
        }
        txvFechaHora.setText(servicioDetalle.getDtfechaServicio());
        Log.e(tag, "isAnterior: " + esViajeAnterior);

        // simulado starts at zero and takes the airport discount only when that remote flag is on,
        // so only then is it added back into the struck-through original price.
        String simulated = "0";
        double simulado = Double.parseDouble(simulated);

        if (RemoteConfig.isAirportDiscount(contexto)) {
            simulado = servicioDetalle.getDsctoAeropuerto();
        }
        // Upcoming reservation: driver and plate rows hide and the total row is relabelled "Total
        // a pagar". The struck-through original is total plus simulado, e.g. total 20 with an
        // airport discount of 2 and the flag on gives 22. txvTarifa shows the dollar total for
        // dollar accounts, else the discounted total.
        if (!esViajeAnterior) {
            totalFinalServicio = servicioDetalle.getTotalServicio();
            totalDsctoServicio = servicioDetalle.getDescuento();
            totalDsctoAeropuerto = servicioDetalle.getDsctoAeropuerto();
            lyNombreConductor.setVisibility(View.GONE);
            lyPlacaConductor.setVisibility(View.GONE);
            // The total row and its divider are hidden here and shown again a few steps below, so
            // they end visible.
            lyTotalPagado.setVisibility(View.GONE);
            viewTotalPagado.setVisibility(View.GONE);

            lytDetalleReservaProximo.setVisibility(View.VISIBLE);
            lyTotalPagado.setVisibility(View.VISIBLE);
            txtDescripcionTotalPagado.setText("Total a pagar");
            viewTotalPagado.setVisibility(View.VISIBLE);
            txvTotalPagado.setText(String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(totalFinalServicio, 2)));
            txvTarifaOriginal.setVisibility(View.INVISIBLE);
            txvTarifa.setVisibility(View.INVISIBLE);
            txvTarifaBase.setText(String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(tarifaBase, 2)));

            // The original-price styling and promo label apply only outside dollar accounts, and
            // only when a promotion or an airport discount exists; otherwise the original price is
            // removed and the fare uses the dark colour.
            if (!ApplicationClass.getApp().refreshUsesDollars() && (servicioDetalle.getPromocion() != null || servicioDetalle.getDsctoAeropuerto() != 0)) {
                txvTarifaOriginal.setVisibility(View.INVISIBLE);
                txvTarifaOriginal.setText(String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(totalFinalServicio + simulado, 2)));
                txvTarifaOriginal.setPaintFlags(txvTarifaOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                txvTarifa.setTextColor(ContextCompat.getColor(contexto, R.color.colorAzulDirecto));

                if(servicioDetalle.getPromocion() != null) {
                    txvDescuento.setVisibility(View.VISIBLE);
                    txvDescuento.setText(String.format("%s %s", "Descuento con código", servicioDetalle.getPromocion().getNombre()));
                }
            } else {
                txvTarifaOriginal.setVisibility(View.GONE);
                txvTarifa.setTextColor(ContextCompat.getColor(contexto, R.color.colorDark));
                txvDescuento.setVisibility(View.GONE);
            }

            if (ApplicationClass.getApp().refreshUsesDollars()) {
                txvTarifa.setText(String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(servicioDetalle.getTotalServicioDolares(), 2)));
            } else {
                txvTarifa.setText(String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(servicioDetalle.getTotalConDescuento(), 2)));
            }
        } else {

            // Past trip: the original price also adds the promo discount back, e.g. total 20,
            // discount 5 and airport discount 2 with the flag on give 27; the fare shown is the
            // plain total or the dollar total.
            if (!ApplicationClass.getApp().refreshUsesDollars() && (servicioDetalle.getPromocion() != null || servicioDetalle.getDsctoAeropuerto() != 0)) {
                totalFinalServicio = servicioDetalle.getDescuento() + servicioDetalle.getTotalServicio() + simulado;
                txvTarifaOriginal.setVisibility(View.INVISIBLE);
                txvTarifaOriginal.setText(String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(totalFinalServicio, 2)));
                txvTarifaOriginal.setPaintFlags(txvTarifaOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txvTarifa.setTextColor(ContextCompat.getColor(contexto, R.color.colorAzulDirecto));

                if(servicioDetalle.getPromocion() != null) {
                    txvDescuento.setVisibility(View.VISIBLE);
                    txvDescuento.setText(String.format("%s %s", "Descuento con código", servicioDetalle.getPromocion().getNombre()));
                }
            } else {
                txvTarifaOriginal.setVisibility(View.GONE);
                txvTarifa.setTextColor(ContextCompat.getColor(contexto, R.color.colorDark));
                txvDescuento.setVisibility(View.GONE);
            }
            if (ApplicationClass.getApp().refreshUsesDollars()) {
                txvTarifa.setText(String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(servicioDetalle.getTotalServicioDolares(), 2)));
            } else {
                txvTarifa.setText(String.format("%s%s", obtenerMoneda(), TextUtils2.formatDouble(servicioDetalle.getTotalServicio(), 2)));
            }
        }

        // A null service type hides the row; a time-based service gets " por hora" appended, so a
        // type "Ejecutivo" reads "Ejecutivo por hora".
        if (servicioDetalle.getTipoServicio() == null) {
            lyTipoServicio.setVisibility(View.GONE);
        } else {
            if (servicioDetalle.isPorTiempo()) {
                txvTipoServicio.setText(servicioDetalle.getTipoServicio() + " por hora");
            } else {
                txvTipoServicio.setText(String.valueOf(servicioDetalle.getTipoServicio()));
            }
        }
        txvMetodoPago.setText(PaymentTypeFormatter.getName(this, servicioDetalle.getTipoPago()));

        // Status label and QR image are refreshed after the prices; a COURIER group, matched
        // ignoring case, then hides the QR block whatever was decided before.
        mostrarEstadoReserva();
        cargarQr();

        String verificarCourier = "COURIER";
        if (servicioDetalle.getGrupo().equalsIgnoreCase(verificarCourier)) {
            lytQr.setVisibility(View.GONE);
        }
    }

    /**
     * Loads every plaza and its polygon points from the local database and tests the point with
     * PolyUtil in geodesic mode. The first plaza containing it wins and is stored in plazaId and
     * plazaNombre. No plazas, or no hit, gives false.
     */
    private boolean estaEnPlaza(double latitud, double longitud) {
        LatLng posicionCliente = new LatLng(latitud, longitud);
        ArrayList<BeanPlazas> plazas = new AppDao(contexto).getPlazas();
        ArrayList<BeanPlazaPunto> plazasPuntos;
        List<LatLng> puntos;
        for (BeanPlazas plaza : plazas) {
            plazasPuntos = new AppDao(contexto).getPlazasPuntos(plaza.getIdPlaza());
            puntos = new ArrayList<LatLng>();
            for (BeanPlazaPunto punto : plazasPuntos) {
                puntos.add(new LatLng(punto.getLatitud(), punto.getLongitud()));
            }
            if (PolyUtil.containsLocation(posicionCliente, puntos, true)) {
                plazaId = plaza.getIdPlaza();
                plazaNombre = plaza.getNombre();
                return true;
            }
        }
        return false;
    }

    /**
     * Same polygon test as estaEnPlaza, run over the stored zones, but nothing is recorded about
     * which zone matched.
     */
    private boolean estaEnZona(double latitud, double longitud) {
        LatLng posicionCliente = new LatLng(latitud, longitud);
        ArrayList<BeanZona> zonas = new AppDao(contexto).getZonas();
        ArrayList<BeanZonaPunto> zonasPuntos;
        List<LatLng> puntos;
        for (BeanZona zona : zonas) {
            zonasPuntos = new AppDao(contexto).getZonaPuntos(zona.getIdZona());
            puntos = new ArrayList<LatLng>();
            for (BeanZonaPunto punto : zonasPuntos) {
                puntos.add(new LatLng(punto.getLatitud(), punto.getLongitud()));
            }
            if (PolyUtil.containsLocation(posicionCliente, puntos, true)) {

                return true;
            }
        }
        return false;
    }

    /**
     * Maps the reservation state to the status label: 1 gives red pending-approval text, 2 green
     * free text and 3 grey rejected text, while 0 hides the block. Any other value leaves block
     * and text as they were.
     */
    private void mostrarEstadoReserva() {
        switch (servicioDetalle.getEstadoReserva()) {
            case 1:

                int colorPorAprobar = getColorCompat(contexto, R.color.md_red_700);
                lytEstadoReserva.setVisibility(View.VISIBLE);
                txtEstadoReserva.setTextColor(colorPorAprobar);
                txtEstadoReserva.setText(R.string.mp_reservas_estado_reserva_por_aprobar);
                break;

            case 2:
                int colorDisponible = getColorCompat(contexto, R.color.md_green_700);
                lytEstadoReserva.setVisibility(View.VISIBLE);
                txtEstadoReserva.setTextColor(colorDisponible);
                txtEstadoReserva.setText(R.string.mp_reservas_estado_reserva_libre);
                break;

            case 3:
                int colorRechazado = getColorCompat(contexto, R.color.md_grey_700);
                lytEstadoReserva.setVisibility(View.VISIBLE);
                txtEstadoReserva.setTextColor(colorRechazado);
                txtEstadoReserva.setText(R.string.mp_reservas_estado_reserva_rechazado);
                break;

            case 0:
                lytEstadoReserva.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Switches among the loading, main and empty layouts. For example, cargando false with
     * cantidad 0 shows only the empty layout, cantidad 3 shows only the main layout, and cargando
     * true shows only the loader.
     */
    private void actualizarVistasEstado(boolean cargando, int cantidad) {
        if (cargando) {
            layoutLoading.setVisibility(View.VISIBLE);
            layoutMain.setVisibility(View.GONE);
        } else {
            layoutLoading.setVisibility(View.GONE);
            if (cantidad <= 0) {
                layoutMain.setVisibility(View.GONE);
                layoutEmpty.setVisibility(View.VISIBLE);
                return;
            }
            layoutMain.setVisibility(View.VISIBLE);
        }
        layoutEmpty.setVisibility(View.GONE);
    }

    /**
     * Builds the dialog on first use only, so its views, adapter and timer are set up once.
     */
    private void mostrarDialogoCancelar() {
        if (dialogCancelar == null) {
            configurarDialogoCancelar();
        }
        dialogCancelar.show();
    }

    /**
     * CLEAR_TOP brings an existing instance of the claim-finish screen forward and closes the
     * activities above it in the task.
     */
    private void abrirReporteReclamo() {
        Intent intent = new Intent(this, ActTerminarReporteReclamo.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * After the cancellation message, its action removes the selected reservation from
     * adaptadorCancelacion and recomputes the empty state from the count that remains.
     */
    private void mostrarReservaCancelada() {
        View.OnClickListener accion =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adaptadorCancelacion.removeSelectedItem();
                        actualizarVistasEstado(
                                false,
                                adaptadorCancelacion.getReservations().size()
                        );
                    }
                };

        DialogUtils.showMessageWithAction(
                contexto,
                getString(R.string.mp_reservas_reserva_cancelada),
                accion
        );
    }

    private void mostrarErrorGenerico() {
        DialogUtils.showMessage(contexto, getString(R.string.msg_lo_sentimos_intente_nuevamente));

    }


    /**
     * Encodes the service id as decimal text into a 500 by 500 QR bitmap, so id 123456 gives a
     * code that reads "123456".
     */
    private void cargarQr() {

        Bitmap qr = QrCodeBuilder.create("" + servicioDetalle.getIdServicio())
                .setSize(500, 500)
                .toBitmap();

        imgQr.setImageBitmap(qr);
    }

    /**
     * Requests cancellation with state 10, the chosen reason id and the free text, notifying the
     * driver but not the customer. With request code 3, onMessageShown closes the screen with
     * RESULT_OK on success or RESULT_CANCELED on a silent error. A failure while building the
     * request is only logged.
     */
    private void anularServicio(int idMotivo, String motivoCancelacion) {
        try {
            BeanEstadoServicio anulacion = new BeanEstadoServicio();
            anulacion.setIdServicio(servicioDetalle.getIdServicio());
            anulacion.setIdConductor(servicioDetalle.getIdConductor());
            anulacion.setEstado(10);
            anulacion.setMotivoCancelacion(motivoCancelacion);
            anulacion.setIdMotivoCancelacion(idMotivo);
            anulacion.setNotificarConductor(true);
            anulacion.setNotificarCliente(false);
            anulacion.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            String json = BeanMapper.toJson(anulacion);
            TaxiServiceHttp httpAnular = new TaxiServiceHttp(this, 3);
            httpAnular.anularServicio(json, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);
        } catch (Exception ex2) {
            Log.e(getClass().getSimpleName(), "Error <subHttpAnularServicio>: " + ex2.getMessage());
        }
    }

    /**
     * Records the assist-card tap for this service and customer, with estado 1 when verBitacora is
     * true and 0 otherwise. It runs with the application context, and a failure is only logged, so
     * the browser launch in onClick still goes ahead.
     */
    private void enviarAssistCard(boolean verBitacora) {//Enviar al servidor
        try {
            BeanAssistCardRequest clienteLog = new BeanAssistCardRequest();
            clienteLog.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            clienteLog.setIdServicio(servicioDetalle.getIdServicio());
            clienteLog.setEstado(verBitacora ? 1 : 0);
            AddClickAssistCardTask xxx = new AddClickAssistCardTask(getApplicationContext(), clienteLog);
            xxx.execute();
        } catch (Exception ex) {
            ex.printStackTrace();

            Log.e(tag, "subHttpAssistCard: ERROR subHttpAssistCard" + ex.getMessage());
        }

    }

    /**
     * Fills defaults into calificacionRef, logs both payloads and sends calificacionRef with
     * request code 8, after which onMessageShown updates the rating views. A failure while
     * starting the task is logged and leaves the screen as it was.
     */
    private void enviarCalificacion() {

        try {
            calificacionRef.setDefaults();
            String json = BeanMapper.toJson(calificacion);
            String jsonRef = BeanMapper.toJson(calificacionRef);
            Log.i(getClass().getSimpleName(), "JSON:" + json);
            Log.i(getClass().getSimpleName(), "JSON:" + jsonRef);
            RateDriverRefTask servicioHttpx = new RateDriverRefTask(this, calificacionRef, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 8);
            servicioHttpx.executeTask(new Void[0]);
        } catch (Exception ex1) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCalifConductor>: " + ex1.getMessage());
        }

    }

    /**
     * Sends guardarFactura with request code 10; a failure while starting the task is only logged.
     */
    private void guardarFacturaServicio() {
        try {

            String jsonx = BeanMapper.toJson(guardarFactura);
            Log.e(tag, "JSON:" + jsonx);
            SaveInvoiceTask servicioHttp = new SaveInvoiceTask(this, guardarFactura, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 10);
            servicioHttp.executeTask(new Void[0]);
        } catch (Exception ex2) {
            Log.e(getClass().getSimpleName(), "Error <subHttpGuardarServicio_Ex2>: " + ex2.getMessage());
        }
    }

    /**
     * Asks the backend for this service's cancellation reasons with request code 4, and the reply
     * refills motivosCancelacion in onMessageShown. It is called from setupControls, from the
     * dialog setup and by each timer tick.
     */
    private void consultarMotivosCancelacion() {

        try {

            BeanEstadoServicio motivo1 = new BeanEstadoServicio();
            motivo1.setIdServicio(servicioDetalle.getIdServicio());
            motivo1.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            Log.i(tag, "subHttpMotivoCancelacionTipoReserva: " + BeanMapper.toJson(motivo1));
            CancelReasonTask servicioHttp = new CancelReasonTask(contexto, motivo1, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 4);
            servicioHttp.executeTask(new Void[0]);

        } catch (Exception ex) {
            Log.e(tag, "subHttpMotivoCancelacionTipoReserva: ERROR " + ex.getMessage());
            ex.printStackTrace();
        }

    }

    /**
     * Creates the cancel dialog and wires its confirm and close buttons. It binds the reason list
     * to the shared adapter, requests the reasons again and starts another retry timer; the
     * free-text box starts hidden until an "otro" reason is tapped.
     */
    private void configurarDialogoCancelar() {
        this.dialogCancelar = new Dialog(this.contexto, R.style.AppBaseTheme);

        this.dialogCancelar.setContentView(R.layout.dialog_det_servicio_cancel);
        this.dialogCancelar.getWindow().setFlags(1024, 1024);

        cardCancelar = (CardView) this.dialogCancelar.findViewById(R.id.dlg_btn_cacel_viaje);
        AppCompatImageButton imbHeader = (AppCompatImageButton) this.dialogCancelar.findViewById(R.id.dlg_toolbar);
        cardCancelar.setVisibility(View.VISIBLE);
        imbHeader.setVisibility(View.VISIBLE);

        cardCancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Validar el motivo en función a su tipo:
                String motivo = "";
                // A reason must be chosen. When the "otro" box is visible its text must be
                // non-empty. A hidden box sends no text, and the dialog only closes after a valid
                // request.
                if (motivoSeleccionado != null) {
                    motivo = lyOtroMotivo.getVisibility() == View.VISIBLE ? txtOtroMotivo.getText().toString() : "";
                    // Example: a normal reason sends empty text; "Otro" with text typed sends that
                    // text; "Otro" with an empty box falls through to the toast and the dialog
                    // stays open.
                    if (lyOtroMotivo.getVisibility() != View.VISIBLE || ((lyOtroMotivo.getVisibility() == View.VISIBLE && !motivo.isEmpty()))) {

                        anularServicio(motivoSeleccionado.getIdMotivoCancel(), motivo);
                        dialogCancelar.dismiss();
                        return;
                    }
                }
                ToastUtils.showToast(getContext(), getString(R.string.mp_servicio_curso_seleccione_motivo));

            }
        });

        imbHeader.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogCancelar.dismiss();
            }
        });
        this.rcvMotivos = (RecyclerView) this.dialogCancelar.findViewById(R.id.dlg_dts_cancel_list);
        this.rcvMotivos.setLayoutManager(new LinearLayoutManager(getActivity()));

        txtOtroMotivo = this.dialogCancelar.findViewById(R.id.dialog_motivo_cancelacion_txv_otro);
        lyOtroMotivo = this.dialogCancelar.findViewById(R.id.dialog_motivo_cancelacion_lty_otro);

        cargarAdaptadorMotivos();
        //-- Solicitar al backend la lista de motivos para la cancelación:
        consultarMotivosCancelacion();
        iniciarTemporizador();
        // -- Se ocultan las vistas para el motivo "Otro":
        lyOtroMotivo.setVisibility(View.GONE);
    }

    /**
     * The adapter wraps motivosCancelacion with this activity as listener, so taps arrive in
     * onItemSelected; an error here is only logged and leaves the list without an adapter.
     */
    private void cargarAdaptadorMotivos() {
        try {

            AppDao mBaseDatos = new AppDao(getContext());
            listaMotivos = mBaseDatos.getMotivosCancelacion();

            adapterMotivos = new CancelMotiveAdapter(motivosCancelacion, this, this);
            rcvMotivos.setAdapter(adapterMotivos);

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "error <subGoToLoginActivity>: " + ex.getMessage());
        }
    }

    /**
     * Shows the destination list, numbered only when there are two or more. The assist-card block
     * appears when the last leg's drop-off is inside the app's zone and the remote flag is on. The
     * isEmpty test guards the index, which is -1 for an empty list.
     */
    private void cargarDestinos() {

        rcvDestinoDetalle.setLayoutManager(new LinearLayoutManager(this));
        List<BeanDestinoServicio> destinos = servicioDetalle.getListDestino();
        int last = destinos.size() - 1;
        Log.e(tag, "Destinos: " + BeanMapper.toJson(destinos));
        Log.e(tag, "Historial: " + BeanMapper.toJson(this.servicioDetalle));
        DestinoAdapter adapter = new DestinoAdapter(destinos, this);

        if (destinos.size() > 1) {
            adapter.enableNumbering();
        }

        if (!destinos.isEmpty() && ApplicationClass.getApp().isInsideZone(destinos.get(last).getDestinoLat(), destinos.get(last).getDestinoLong())) {
            if (RemoteConfig.isAssistCardActive(contexto)) {
                lytAssistCard.setVisibility(View.VISIBLE);
            }
        }
        rcvDestinoDetalle.setAdapter(adapter);


    }

    /**
     * Re-requests the reasons 2.5 s after start and again every 2.5 s while the shared counter is
     * below 3. Runs at 2.5, 5 and 7.5 s send requests; the next run sees 3 and stops without
     * posting again.
     */
    private void iniciarTemporizador() {
        handler2.postDelayed(new Runnable() {
            public void run() {
                if (cancelCountdown < 3) {
                    consultarMotivosCancelacion();
                    cancelCountdown++;
                    handler2.postDelayed((Runnable) this, 2500L);
                }

            }
        }, 2500L);
    }


    /**
     * Acts only on request code 15. RESULT_OK parses the invoice JSON extra and submits the rating
     * with the invoice flag, RUC and business name, and RESULT_CANCELED reopens the experience
     * dialog. Other codes and results, including the QR screen's code 8, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 15) {
            if (resultCode == RESULT_OK) {
                String json = data.getStringExtra("EXTRA_KEY_IS_FACTURA_DATA");
                BeanFactura factura = BeanMapper.fromJson(json, BeanFactura.class);
                Log.e(getClass().getSimpleName(), "" + BeanMapper.toJson(factura));
                calificador.submitRating(
                        true,
                        factura.getRuc(),
                        factura.getRazonSocial()
                );
            }
            if (resultCode == RESULT_CANCELED) {
                calificador.showExperienceDialog();
            }
        }
    }

    /**
     * Returns an empty data intent with the given result code and closes the screen.
     */
    private void finalizarConResultado(int resultCode) {
        Intent dataIntent = new Intent();

        setResult(resultCode, dataIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // A visible rating view is hidden first; otherwise the default back handling runs.
        try {
            if (viewCalificar.getVisibility() == View.VISIBLE) {
                viewCalificar.setVisibility(View.GONE);
                return;
            }

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR <subResultActivityOk>" + ex.getMessage());
        }
        super.onBackPressed();
    }

    /**
     * Routes taps by comparing the view with the bound fields. The assist-card button logs the tap
     * and then opens the remote-configured URL. The QR button passes the id as a string to
     * ActMostrarQr under request code 8.
     */
    @Override
    public void onClick(View view) {

        if (view == imbBack) {
            finish();
        } else if (view == txvCancelar) {
            mostrarDialogoCancelar();
        } else if (view == btnAssistCard) {
            enviarAssistCard(true);

            Uri uri = Uri.parse(RemoteConfig.getAssistCardUrl(contexto));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (view == btnCalificar) {
            viewCalificar.setVisibility(View.VISIBLE);
        } else if (view == btnVerQrDetalleServicio) {
            String id = String.valueOf(servicioDetalle.getIdServicio());
            Intent intent = new Intent(this, ActMostrarQr.class);
            intent.putExtra("EXTRA_KEY_ID_SERVICIO_DETALLE_fromActivity1", id);
            startActivityForResult(intent, codigoOcho);
        }
    }

    /**
     * The retry timer starts once the base onCreate returns; it shares cancelCountdown with the
     * dialog's timer, so both together issue at most three extra reason requests.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iniciarTemporizador();
    }
}
