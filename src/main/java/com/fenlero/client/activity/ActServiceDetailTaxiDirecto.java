/*
 * Shows a requested taxi trip's origin, destination, route and quoted fare on a map. It lets the
 * user pick service type, payment, promotion, invoice data and an immediate or scheduled time,
 * then registers the trip on the server; for a non-scheduled trip it switches to a waiting screen
 * while a driver is sought. The detail and tariff arrive as JSON in the launching intent, and
 * every user choice is written into the shared servicioDet and tarifaActual. Server replies are
 * handled in onMessageShown, which dispatches on the request code. Saving runs confirmarReserva,
 * procesarSolicitud, compararFechasReserva and then guardarServicio, pausing for the token or
 * dynamic-field screens and resuming from onActivityResult. During the driver search a broadcast
 * receiver reports the counter and the outcome, which is routed into onActivityResult under
 * REQ_BUSCAR_CONDUCTOR.
 */
package com.fenlero.client.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.v2.ActMetodoPago;
import com.fenlero.client.activity.v2.ActMisRuc;
import com.fenlero.client.activity.v2.ActMisViajes;
import com.fenlero.client.activity.v2.ActPromociones;
import com.fenlero.client.service.SrvListener;
import com.fenlero.client.taxidirectocliente.R;

import app.adapters.PaymentTypeAdapter;
import app.adapters.TipoServicioAdapter;
import inject.BindView;
import app.base.BaseActivity;
import app.config.AppHelper;
import app.config.RemoteConfig;
import app.config.StringUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import si.AppDao;
import si.ServiceTypeStore;
import app.dialog.AlertBuilder;
import app.dialog.DialogUtils;
import com.google.android.gms.maps.model.Polyline;
import listeners.SelectionListener;
import app.map.MapStyleUtils;
import app.model.AppConstants;
import app.model.DateUtil;
import app.model.PrefsUtils;
import app.model.TextUtils2;
import app.model.UiUtils;
import app.net.HttpTask;
import picker.PickerUtil;
import api.ApiUrls;
import tasks.FavoriteAddTask;
import ui.ToastUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.SDFloatingActionButton;
import pe.com.selnelia.view.SDPulsatorLayout;
import pe.com.selnelia.view.material.MaterialButton2;
import pe.com.selnelia.view.material.TimePickerInterval;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanEstadoServicio;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanRptaServicio;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanTarifa;
import pe.com.renlerel.bean.BeanTipoPago;
import pe.com.renlerel.bean.BeanTipoServicio;
import pe.com.renlerel.bean.BeanVerificarTerminoServicio;
import pe.com.renlerel.bean.contacto.BeanFactura;
import pe.com.renlerel.bean.promocion.BeanPromocion;
import pe.com.renlerel.http.TaxiServiceHttp;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Activity que muestra el detalle del servicio taxidirecto cuando la persona solicita el servicio.
 */
public class ActServiceDetailTaxiDirecto extends BaseActivity
    implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Several request codes share a value: REQ_GUARDAR_SERVICIO, REQ_SERVICIO and
     * REQ_INSERTAR_SERVICIO are all 10, REQ_BUSCAR_CONDUCTOR and REQ_RESUMEN_SERVICIO are 5, and
     * REQ_GUARDAR_FAVORITO and REQ_CAMPOS_DINAMICOS are 2. The switches in onMessageShown and
     * onActivityResult compare only the number, so a reply under any of these aliases takes the
     * branch written for the named constant.
     */
    private final int REQ_GUARDAR_SERVICIO = 10;
    public final int REQ_SERVICIO = 10;
    private final int REQ_ANULAR_SERVICIO = 101;
    private final int REQ_INSERTAR_SERVICIO = 10;
    private final int REQ_GUARDAR_FAVORITO = 2;
    private final int REQ_SOLICITAR_PRECIO = 3;
    private final int REQ_BUSCAR_CONDUCTOR = 5;
    private final int REQ_SOLICITAR_PRECIO_RESERVA = 4;
    private final int REQ_VERIFICAR_ESTADO = 1;
    private final int REQ_CAMPOS_DINAMICOS = 2;
    private final int REQ_FACTURA_RUC = 8;
    private final int REQ_PERFIL = 9;
    private final int REQ_METODO_PAGO = 6;
    private final int REQ_PROMOCION = 7;
    private final int REQ_RESUMEN_SERVICIO = 5;
    private final int REQ_OPCIONES = 17;

    @BindView(R.id.det_serv_toolbar_imb_back)
    ImageButton btnBack;
    @BindView(R.id.pulsator)
    SDPulsatorLayout pulsator;
    @BindView(R.id.det_serv_lyt_toolbar)
    View lytToolbar;
    @BindView(R.id.det_serv_lyt_main)
    View lytMain;
    @BindView(R.id.bottomSheetDetail)
    LinearLayout lytBottomSheet;
    @BindView(R.id.det_serv_lyt_datos)
    View lytDatos;
    @BindView(R.id.det_serv_rv_tipo_pago)
    RecyclerView rvTipoPago;
    @BindView(R.id.det_serv_rv_tipo_servicio)
    RecyclerView rvTipoServicio;
    @BindView(R.id.det_serv_lyt_pulsator)
    View lytPulsator;
    @BindView(R.id.det_serv_lyt_marker)
    View lytMarcador;
    @BindView(R.id.det_serv_lyt_search_driver)
    View lytBuscarConductor;
    @BindView(R.id.search_driver_img_marker)
    ImageView imgMarkerBusqueda;
    @BindView(R.id.asd_txvDireccion)
    TextView txvDireccion;
    @BindView(R.id.asd_txvBuscando)
    TextView txvBuscando;
    @BindView(R.id.call_custom_btn_colgar)
    View btnColgar;
    @BindView(R.id.progress_custom_texview)
    TextView txvProgreso;
    @BindView(R.id.det_serv_txv_monto)
    TextView txvMonto;
    @BindView(R.id.det_serv_txv_monto_sin_descuento)
    TextView txvMontoSinDescuento;
    @BindView(R.id.det_serv_txv_promo_descuento)
    TextView txvPromoDescuento;
    @BindView(R.id.det_serv_txv_distancia)
    TextView txvDistancia;
    @BindView(R.id.det_serv_txv_dir_origen)
    TextView txvDirOrigen;
    @BindView(R.id.det_serv_txv_dir_destino)
    TextView txvDirDestino;
    @BindView(R.id.det_serv_lyt_reselect_origin)
    LinearLayout lytReselectOrigen;
    @BindView(R.id.det_serv_lyt_reselect_destiny)
    LinearLayout lytReselectDestino;
    @BindView(R.id.det_serv_btn_reservar_taxi)
    View btnReservarTaxi;
    @BindView(R.id.det_serv_position)
    SDFloatingActionButton fabPosicion;
    @BindView(R.id.det_serv_icon_fav_origin)
    ImageView imgFavOrigen;
    @BindView(R.id.det_serv_icon_fav_destiny)
    ImageView imgFavDestino;
    @BindView(R.id.det_serv_lyt_options_emitir)
    TextView txvEmitir;
    @BindView(R.id.det_serv_lyt_options_requerimiento)
    View lytOpcionesRequerimiento;
    @BindView(R.id.det_serv_observaciones)
    View btnObservaciones;
    @BindView(R.id.det_serv_lyt_detalle_promocion)
    LinearLayout lytDetallePromocion;
    @BindView(R.id.dzpd_viewAceptar)
    View btnAceptarZonaPeligrosa;

    public SupportMapFragment mapFragment;
    public com.google.android.gms.maps.GoogleMap mapa;
    /**
     * When true, getIconoOrigen returns the alternative origin drawable; the map colour getters
     * return the same colour either way.
     */
    private boolean modoRosa;
    private com.google.android.gms.maps.model.Marker marcadorOrigen;
    private com.google.android.gms.maps.model.Marker marcadorDestino;
    private BottomSheetBehavior bottomSheetBehavior;
    private TipoServicioAdapter adapterTipoServicio;
    private PaymentTypeAdapter adapterTipoPago;
    /**
     * Set to true when the driver-search view is shown or a search fails, and set back to false
     * when the detail view is restored. onResume skips the stored-service check while it is true,
     * and onCameraIdle shows the search marker only while it is true.
     */
    private Boolean buscandoConductor = Boolean.FALSE;
    private String descripcionServicio;
    private String descripcionPago;
    /**
     * Parsed from the "ServicioCurso" preference in validarEstadoServicio; verificarEstadoServicio
     * and verificarFlagEstado read its ids and flag.
     */
    private BeanServicioEnCurso servicioEnCurso;
    public ServiceActionReceiver receiver;
    /**
     * These three copies are filled by cargarDatosPreferencia from the JSON strings stored in
     * preferences when the search view opens.
     */
    private BeanGeneric beanGenericGuardado;
    public BeanRptaServicio rptaServicioGuardada;
    private BeanServicioDet servicioDetGuardado;
    /**
     * Service id returned by the last save. The retry in mostrarErrorBusqueda passes it back to
     * guardarServicio so that the same record is resent, and it is reset to 0 to make the server
     * register a new one.
     */
    private int idServicioActual = 0;
    /**
     * Time in milliseconds of the last "request taxi" tap; the retry in mostrarErrorBusqueda
     * measures the elapsed minutes from it.
     */
    private long tiempoUltimaBusqueda = 0L;
    /**
     * Set together with idPromocion from the promotions screen result; the summaries read
     * promocion only when idPromocion is not 0.
     */
    public BeanPromocion promocion;
    private String tokenDni;
    /**
     * Holds the camera-move reason passed to onCameraMoveStarted, not a zoom level; onCameraIdle
     * compares it with 3.
     */
    private int zoomActual;
    private Polyline polilinea = null;
    private String textoBusqueda = "";
    /**
     * The two "ocultar" flags are passed to crearMarcador as isHideStar, so while they are true
     * the star overlay on each marker is hidden.
     */
    private boolean ocultarEstrellaDestino = true;
    private boolean mapaInicializado = false;
    private boolean ocultarEstrellaOrigen = true;
    private boolean esFavoritoOrigen = false;
    /**
     * Kept between the save-favourite confirmation and the server reply, because onMessageShown
     * fills in its returned id and stores it locally.
     */
    private BeanFavorito favoritoActual;
    private int estadoInicial = 1;
    public LinearLayout lytAyuda;

    /* DIALOG TIPO DE VIAJE */
    private androidx.appcompat.app.AlertDialog dialogTipoViaje;
    private androidx.appcompat.app.AlertDialog dialogAyuda;
    private View viewInstantaneo;
    private View viewDespues;
    private View btnRegresar;

    /* DIALOG OPCIONES */
    private androidx.appcompat.app.AlertDialog dialogOpciones;
    private EditText edtObservacion;
    public LinearLayout lytAireAcondicionado;
    public LinearLayout lytAireFactura;
    public EditText edtRazonSocial;
    private View btnRuc;

    /* DIALOG EFECTIVO/CREDITO */
    private androidx.appcompat.app.AlertDialog dialogExpress;
    private View btnEfectivo;
    private View btnCredito;

    /* DIALOG RESERVA */
    private androidx.appcompat.app.AlertDialog dialogReserva;
    public TimePickerInterval timePicker;
    public DatePicker datePicker;
    private LinearLayout lytReservarTaxi;
    private LinearLayout lytPedirTaxi;
    private LinearLayout lytMedioTaxi;
    private View btnAceptarReservaTaxi;
    private View btnCancelarReservaTaxi;
    private View btnPedirTaxi;
    public TextView txvInformacion;
    /**
     * Deep copy of the tariff in effect before the latest price reply; the summary dialog's cancel
     * button restores it through restaurarTarifaGuardada.
     */
    private BeanTarifa tarifaGuardada;
    /* DIALOG RESUMEN RESERVA */
    private androidx.appcompat.app.AlertDialog dialogReservaInformacion;
    public TextView txvCentroCosto;
    public TextView txvDialogDirOrigen;
    public TextView txvDialogDirOrigenDos;
    public TextView txvDialogDirDestino;
    public TextView txvDialogDirDestinoDos;
    public TextView txvServicio;
    public TextView txvFecha;
    public TextView txvPago;
    public TextView txvRazonSocial;
    public TextView txvRuc;
    public TextView txvPromocion;
    public TextView txvDescuento;
    public TextView txvTarifaBase;
    public TextView txvRecargoHorario;
    public TextView precioTotal;
    /**
     * Set to true by confirmarServicio just before the request is processed.
     */
    public boolean servicioConfirmado = false;
    public View lytCentroCosto;
    public View lytFactura;
    public View lytPromocion;
    public int idPromocion;
    private View lytRecargo;
    private View lytRecargoMsg;
    private View btnCancelarDetalle;
    private View btnConfirmarDetalle;
    private com.google.android.material.bottomsheet.BottomSheetDialog dialogAeropuerto;
    public LinearLayout lytSegundo;
    public LinearLayout lytTercero;
    public RelativeLayout lytPrimero;
    public MaterialButton2 btnAprimero;
    public MaterialButton2 btnAsegundo;
    public MaterialButton2 btnAtercero;
    /* DIALOG NRO_TELEFONO */
    private androidx.appcompat.app.AlertDialog dialogNroTelefono;
    /* DIALOG BOLETA/RUC */
    private androidx.appcompat.app.AlertDialog dialogBoletaRuc;
    /* DIALOG CANCELAR SERVICIO */
    private androidx.appcompat.app.AlertDialog dialogCancelarServicio;
    /* DIALOG CARSEAT */
    private androidx.appcompat.app.AlertDialog dialogCarseat;
    /**
     * Current fare. It is replaced by each price reply in procesarTarifa, and guardarServicio
     * copies its amounts into the service before saving.
     */
    public BeanTarifa tarifaActual = new BeanTarifa();
    /**
     * Trip being edited. It is loaded from the intent, changed by every selection and dialog, and
     * serialised as the body of the price and save requests.
     */
    public BeanServicioDet servicioDet = new BeanServicioDet();
    /**
     * XML-like text returned by the dynamic-fields screen; guardarServicio copies it into the
     * service through setCampoXml.
     */
    public String camposDinamicos = "";
    /**
     * fechaReserva is "dd/MM/yyyy", built by formatearFechaReserva or taken from DateUtil.
     * horaReserva is "HH:mm:59": every writer forces the seconds to 59.
     */
    public String fechaReserva = "";
    public String horaReserva = "";
    /**
     * Minimum advance passed to DateUtil.getFechaActual in compararFechasReserva. It starts at 0
     * and no assignment in this class changes it.
     */
    public int minHorasAnticipacion = 0;
    /**
     * Minutes a reservation must lie ahead of now. It is read from the tariff by
     * configurarTiempoMinimo and used to set the default picker time and to validate the chosen
     * one.
     */
    public int tiempoMinimoReserva = 0;
    /**
     * Last save reply. Its values map holds "idservicio", "conductoresnotificados",
     * "zonaPeligrosa" and the counter strings that the driver search stores in preferences.
     */
    public BeanGeneric beanGeneric = new BeanGeneric();
    /**
     * Prepended to the typed observation by getObservacionCompleta; for example, typed "abc" is
     * sent as "-space-abc".
     */
    public String prefijoObservacion = "-space-";


    @Override
    protected void setupControls() {
        // BaseActivity's setup hook; all screen construction happens in inicializarVista.
        inicializarVista();
    }


    public boolean cargarServicioDesdeIntent(){
        // Both extras hold JSON. The result depends only on the detail parsing to a non-null
        // object, so a tariff that fails to parse still counts as a success here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String jsonDetalle = bundle.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE");
            String jsonTarifa = bundle.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA");

            servicioDet = BeanMapper.fromJson(jsonDetalle, BeanServicioDet.class);
            tarifaActual = BeanMapper.fromJson(jsonTarifa, BeanTarifa.class);
            return servicioDet != null;
        }
        return false;
    }

    public void configurarTiempoMinimo() {
        // The tariff must be loaded first, which is why inicializarVista calls this only after
        // iniciarSegunCarga succeeds. The RemoteConfig result below is not stored.
        tiempoMinimoReserva = tarifaActual.getTiempoMinimoReserva();
        RemoteConfig.getMinReservationInterval(context);
    }

    /**
     * Fills the reservation summary dialog from tarifaActual, servicioDet, the promotion and the
     * cached client, then shows it. configurarDialogResumen must have run so that the views exist.
     */
    public void mostrarResumenTarifa() {
        String simboloMoneda = getSimboloMoneda();
        precioTotal.setText(String.format("%s %s", simboloMoneda,
            TextUtils2.formatDouble(tarifaActual.getTotalTarifaApp(), 2)));
        txvTarifaBase.setText(String.format("%s %s", simboloMoneda,
            TextUtils2.formatDouble(tarifaActual.getTarifaBase(), 2)));
        txvRecargoHorario.setText(String.format("%s %s", simboloMoneda,
            TextUtils2.formatDouble(tarifaActual.getRecargoHorario(), 2)));

        // The surcharge row and its explanatory message are shown or hidden together.
        if (tarifaActual.isTieneRecargo()) {
            lytRecargo.setVisibility(View.VISIBLE);
            lytRecargoMsg.setVisibility(View.VISIBLE);
        } else {
            lytRecargo.setVisibility(View.GONE);
            lytRecargoMsg.setVisibility(View.GONE);
        }

        // A non-zero idPromocion means promocion was set from the promotions screen, so promocion
        // is read only inside this branch.
        if (idPromocion != 0) {
            lytPromocion.setVisibility(View.VISIBLE);
            txvPromocion.setText(getString(R.string.mp_dlg_reserva_descuento, promocion.getCodigo()));
            // Modality 1 shows a fixed amount with a minus sign, such as "-<symbol> 5.00". Any
            // other modality shows the value as a whole percentage, so a value of 15 becomes
            // "15%".
            if (promocion.getI057_ModalidadPromocion() == 1) {
                txvDescuento.setText(String.format("-%s %s", simboloMoneda, TextUtils2.formatDouble(promocion.getValorPromocion(), 2)));
            } else {
                txvDescuento.setText((TextUtils2.formatDouble(promocion.getValorPromocion(), 0)).concat("%"));
            }
        } else {
            lytPromocion.setVisibility(View.GONE);
        }

        if (servicioDet.isFactura()) {
            lytFactura.setVisibility(View.VISIBLE);
            txvRazonSocial.setText(getString(R.string.mp_dlg_reserva_factura, servicioDet.getRazonSocial()));
            txvRuc.setText(getString(R.string.mp_dlg_reserva_ruc, servicioDet.getRuc()));
        } else {
            lytFactura.setVisibility(View.GONE);
        }

        // The cost-centre row is hidden when the client has no cost-centre code. Otherwise only
        // its text is set and its visibility is left as it was.
        BeanClienteUsuario clienteUsuario = ApplicationClass.getApp().refreshClienteUsuario();

        if (android.text.TextUtils.isEmpty(clienteUsuario.getCodCentroCosto())) {
            lytCentroCosto.setVisibility(View.GONE);
        } else {
            txvCentroCosto.setText(getString(R.string.mp_dlg_reserva_centro_costo, clienteUsuario.getCodCentroCosto()));
        }

        txvDialogDirOrigen.setText(servicioDet.getDirOrigen());
        txvDialogDirDestino.setText(servicioDet.getDirDestino());

        String servicio = getString(R.string.mp_dlg_reserva_servicio, descripcionServicio);
        String pago = getString(R.string.mp_dlg_reserva_pago, descripcionPago);
        txvServicio.setText(servicio);
        txvPago.setText(pago);
        // Only "HH:mm" of horaReserva is shown; for example, "14:30:59" is shown as "14:30".
        txvFecha.setText(getString(R.string.mp_dlg_reserva_fecha, fechaReserva + " " + horaReserva.substring(0, 5)));

        dialogReservaInformacion.show();

        // Payment types 7 and 2 hide the cost-centre row even when the client has a code. This
        // runs after show(), so the row is hidden on a dialog that is already visible.
        if (servicioDet.getIdTipoPago() == 7 || servicioDet.getIdTipoPago() == 2) {
            lytCentroCosto.setVisibility(View.GONE);
        }
    }

    public void configurarDialogAeropuerto() {
        // Bottom sheet that cannot be dismissed by tapping outside or pressing back, so the only
        // exit is its three-step sequence of buttons.
        dialogAeropuerto = new com.google.android.material.bottomsheet.BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        dialogAeropuerto.setContentView(R.layout.dialog_aeropuerto_atc_express);
        dialogAeropuerto.setCanceledOnTouchOutside(false);
        dialogAeropuerto.setCancelable(false);
        btnAprimero = (MaterialButton2) dialogAeropuerto.findViewById(R.id.dlg_atc_btn_Aprimero);
        btnAsegundo = (MaterialButton2) dialogAeropuerto.findViewById(R.id.dlg_atc_btn_Asegundo);
        btnAtercero = (MaterialButton2) dialogAeropuerto.findViewById(R.id.dlg_atc_btn_Atercero);
        lytTercero = (LinearLayout) dialogAeropuerto.findViewById(R.id.dlg_act_lyt_tercero);
        lytSegundo = (LinearLayout) dialogAeropuerto.findViewById(R.id.dlg_act_lyt_segundo);
        lytPrimero = (RelativeLayout) dialogAeropuerto.findViewById(R.id.dlg_act_lyt_primero);
        // The first button reveals the second panel, the second reveals the third, and the third
        // closes the screen and opens the trips list with extra "position" 2.
        lytPrimero.setVisibility(View.VISIBLE);
        btnAprimero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lytPrimero.setVisibility(View.GONE);
                lytSegundo.setVisibility(View.VISIBLE);
                lytTercero.setVisibility(View.GONE);
            }
        });
        btnAsegundo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lytPrimero.setVisibility(View.GONE);
                lytSegundo.setVisibility(View.GONE);
                lytTercero.setVisibility(View.VISIBLE);
            }
        });
        btnAtercero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogAeropuerto.dismiss();
                // finish() runs before startActivity, so this screen leaves the back stack while
                // the trips list opens from the same context.
                finish();
                Intent intent = new Intent(context, ActMisViajes.class);
                intent.putExtra("position", 2);
                startActivity(intent);
            }
        });
    }

    public void iniciarSegunCarga() {
        // If the intent carries no usable detail, the activity finishes; inicializarVista checks
        // isFinishing() right after this call and skips the rest of setup.
        boolean success = cargarServicioDesdeIntent();
        if (success) {
            mostrarResumenPrecio();
        } else {
            finish();
        }
    }

    /**
     * Actualiza el precio, la distancia y las direcciones mostradas.
     */
    public void mostrarResumenPrecio() {
        // Shows the app-configured currency symbol before a two-decimal fare, for example
        // "<symbol> 12.50".
        String simboloMoneda = getSimboloMoneda();
        txvMonto.setText(String.format("%s %s", simboloMoneda,
            TextUtils2.formatDouble(tarifaActual.getTotalTarifaApp(), 2)));
        txvDistancia.setText(tarifaActual.getDistancia());

        // With a promotion, the pre-discount amount is shown struck through. Its paint flags are
        // built from txvDistancia's flags plus STRIKE_THRU_TEXT_FLAG.
        if (idPromocion != 0) {
            txvMontoSinDescuento.setVisibility(View.VISIBLE);
            txvMontoSinDescuento.setPaintFlags(txvDistancia.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txvMontoSinDescuento.setText(simboloMoneda + " " + TextUtils2.formatDouble(tarifaActual.getMontoSinDescuento(), 2));
            if (promocion.getI057_ModalidadPromocion() == 1) {
                txvPromoDescuento.setText("-" + simboloMoneda + " " + TextUtils2.formatDouble(promocion.getValorPromocion(), 2));
            } else {
                txvPromoDescuento.setText((TextUtils2.formatDouble(promocion.getValorPromocion(), 0)).concat("%"));
            }
        } else {
            txvMontoSinDescuento.setVisibility(View.GONE);
        }


        txvDirOrigen.setText(servicioDet.getDirOrigen());
        txvDirDestino.setText(servicioDet.getDirDestino());
    }

    /**
     * Simbolo de moneda configurado en la aplicacion.
     *
     * @return String de la moneda.
     */
    private String getSimboloMoneda() {
        return ApplicationClass.getApp().getMoneyLabel();
    }

    private void mostrarDialogoTipoViaje() {
        dialogTipoViaje.show();
    }

    public void mostrarDialogoAyuda() {
        dialogAyuda.show();
    }

    public void mostrarDialogoExpress() {
        dialogExpress.show();
    }

    public void mostrarDialogoOpciones() {
        dialogOpciones.show();
    }

    public void mostrarResumenDesdeTarifa() {
        mostrarResumenTarifa();
    }

    public void mostrarDialogoReservaTipo() {
        // Two parameters from the local store decide which options of the reservation dialog are
        // shown. aplicarConfigPreferencias applies the same rules to the main buttons.
        boolean servicioHabilitado = new AppDao(this).getParameterBoolean("CONFIG_SERVICIO");
        boolean reservaHabilitada  = new AppDao(this).getParameterBoolean("CONFIG_RESERVA");
        boolean ninguna = !servicioHabilitado && !reservaHabilitada;

        if (servicioHabilitado) {
            lytPedirTaxi.setVisibility(View.VISIBLE);
        } else {
            lytPedirTaxi.setVisibility(View.GONE);
        }

        if (reservaHabilitada) {
            lytReservarTaxi.setVisibility(View.VISIBLE);
        } else {
            lytReservarTaxi.setVisibility(View.GONE);
        }

        // When neither option is enabled, the reservation option is forced on so that the dialog
        // always offers something. For example, with servicio false and reserva false, only
        // "reservar" is visible.
        if (ninguna) {
            lytReservarTaxi.setVisibility(View.VISIBLE);
            lytPedirTaxi.setVisibility(View.GONE);
        }

        // The middle separator is shown only when both options are visible.
        if (servicioHabilitado && reservaHabilitada) {
            lytMedioTaxi.setVisibility(View.VISIBLE);
        } else {
            lytMedioTaxi.setVisibility(View.GONE);
        }

        // Any child seat makes the immediate option unavailable and hides the separator, which
        // leaves only the reservation; with no child seats the immediate option returns if it is
        // enabled.
        if (servicioDet.getNumAsientoNino() == 0) {
            if (servicioHabilitado) {
                lytPedirTaxi.setVisibility(View.VISIBLE);
            }
        } else {
            lytPedirTaxi.setVisibility(View.GONE);
            lytMedioTaxi.setVisibility(View.GONE);
        }

        // The message shows the minimum advance in minutes; the time picker is then reset to the
        // service time or to now plus that minimum.
        txvInformacion.setText(String.format(getString(R.string.mp_solicicar_servicio_reserva_minimo_td), String.valueOf(tiempoMinimoReserva)));
        configurarTimePicker();
        dialogReserva.show();
    }


    /**
     * Suma minutos a una fecha; si falla devuelve la fecha recibida.
     *
     * @param fecha   String de la fecha
     * @param minutos int de los minutos a sumar
     * @return String de la fecha resultante
     */
    public String sumarMinutosFecha(String fecha, int minutos) {
        // Delegates to DateUtil. On any exception it logs and returns the input unchanged, so
        // callers always get a string back.
        try {
            fecha = DateUtil.sumarMinutos(fecha, minutos);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subSumarMinutosFecha> " + e.getMessage());
        }
        return fecha;
    }

    /**
     * Marca el servicio como confirmado y procesa la solicitud.
     */
    private void confirmarServicio() {
        // Entry point of the save chain; procesarSolicitud may stop here to open another screen,
        // and the chain resumes from onActivityResult.
        servicioConfirmado = true;
        procesarSolicitud();
    }

    /**
     * Returns true only when the key exists and its value is exactly the string "1". The key is
     * looked up in the beanGeneric field, and the only caller passes beanGeneric itself as
     * response.
     */
    private boolean tieneValorUno(BeanGeneric response, String key) {
        if (beanGeneric.getValues().containsKey(key)) {
            String text = (String) response.getValues().get(key);
            if (text == null)
                return false;
            return text.equals("1");
        } else
            return false;
    }

    public void inicializarVista() {
        // The layout must be set before the BindView fields are usable, and the Maps SDK is
        // initialised before the fragment requests its map. onMapReady receives the map through
        // getMapAsync.
        setContentView(R.layout.activity_service_detail_search_taxidirecto);
        com.google.android.gms.maps.MapsInitializer.initialize(context);

        // The bottom sheet behaviour is kept so that a dangerous-zone reply can expand the sheet
        // to its full height.
        bottomSheetBehavior = BottomSheetBehavior.from(lytBottomSheet);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Every one of these views is routed to the single onClick switch, which identifies the
        // view by reference.
        imgFavOrigen.setOnClickListener(this);
        imgFavDestino.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        lytDetallePromocion.setOnClickListener(this);
        lytOpcionesRequerimiento.setOnClickListener(this);
        btnReservarTaxi.setOnClickListener(this);
        lytReselectOrigen.setOnClickListener(this);
        lytReselectDestino.setOnClickListener(this);
        fabPosicion.setOnClickListener(this);
        btnObservaciones.setOnClickListener(this);

        // When the remote flag disables saving favourites, both star icons are hidden.
        if (!RemoteConfig.isSavePointMarkerFav(this)) {
            imgFavOrigen.setVisibility(View.GONE);
            imgFavDestino.setVisibility(View.GONE);
        }

        lytDetallePromocion.setVisibility(RemoteConfig.isPromotionMenuShown(context) ? View.VISIBLE : View.GONE);

        // Loads servicioDet and tarifaActual first: the minimum time, the reservation pickers and
        // configurarTimePicker read them. If loading fails, finish() is called and the setup below
        // is skipped.
        iniciarSegunCarga();
        // finish() only marks the activity as finishing, so the method has to return explicitly to
        // avoid building dialogs over a missing service.
        if (isFinishing()) return;
        configurarTiempoMinimo();
        // Dialogs are built in this order. configurarDialogReserva needs tiempoMinimoReserva from
        // configurarTiempoMinimo, and aplicarConfigPreferencias needs btnPedirTaxi, which
        // configurarDialogReserva assigns.
        configurarDialogResumen();
        configurarDialogExpress();
        configurarDialogReserva();
        configurarDialogTipoViaje();
        configurarDialogOpciones();
        aplicarConfigPreferencias();
        configurarDialogObervacion();
        configurarDialogAeropuerto();

        // Las listas y dialogos que dependen del tamano de lytDatos se arman tras el primer layout
        lytDatos.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself, so the lists are built once, on the first
                        // layout pass, when lytDatos has a real width and height.
                        lytDatos.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        configurarRecyclerServicio();
                        configurarDialogCarseat();
                        configurarDialogBoletaRuc();
                        // configurarDialogOpciones runs a second time here, which builds a new
                        // dialog and replaces the view references set during the first call.
                        configurarDialogOpciones();
                        configurarRecyclerPago();
                    }
                });

    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        // Map style and a fixed camera: zoom buttons, compass, rotation and tilt are disabled so
        // that the route framing stays as drawn.
        mapa = googleMap;

        googleMap.setMapStyle(MapStyleUtils.getMapStyle(context));
        mapa.getUiSettings().setZoomControlsEnabled(false);
        mapa.getUiSettings().setCompassEnabled(false);
        mapa.getUiSettings().setRotateGesturesEnabled(false);
        mapa.getUiSettings().setTiltGesturesEnabled(false);

        mapa.setOnCameraMoveStartedListener(new com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                // i is the move reason from the Maps listener; 3 is REASON_DEVELOPER_ANIMATION.
                // The position button grows for gestures and other animations, and shrinks when
                // the app itself moved the camera.
                zoomActual = i;
                if (i != 3) {
                    fabPosicion.scaleUp();
                } else {
                    fabPosicion.scaleDown();
                }
            }
        });

        mapa.setOnCameraIdleListener(new com.google.android.gms.maps.GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The search marker and pulsator appear only after a camera move started by the
                // app's own animation has stopped, which is the zoom to the origin done by
                // ajustarVistaMapa(false).
                if (buscandoConductor && zoomActual == 3) {
                    lytMarcador.setVisibility(View.VISIBLE);
                    lytPulsator.animate().scaleX(1.0F).scaleY(1.0F).setStartDelay(500L);
                }
            }
        });

        mapa.setMyLocationEnabled(false);

        // The padding keeps the route clear of the toolbar and the bottom sheet; ajustarVistaMapa
        // restores the same values when the search is left.
        int left = (int) getResources().getDimension(R.dimen.map_margin_detail_left);
        int right = (int) getResources().getDimension(R.dimen.map_margin_detail_right);
        int top = (int) getResources().getDimension(R.dimen.map_margin_detail_top);
        int bottom = (int) getResources().getDimension(R.dimen.map_margin_detail_bottom);
        mapa.setPadding(left, top, right, bottom);

        // First the camera is centred on the origin immediately, then the route is drawn on the
        // main thread half a second later.
        configurarMapa();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dibujarRutaYZoom(true);
                    }
                }, 500L);
            }
        });
    }

    /**
     * Centra la camara del mapa en el punto de origen.
     */
    private void configurarMapa() {
        // Any exception, for example when the map is null, is only logged, and the camera stays
        // where it was.
        try {
            LatLng coordenada = new LatLng(servicioDet.getOrigenLatitud(),
                servicioDet.getOrigenLongitud());
            CameraPosition position = new CameraPosition.Builder()
                .target(coordenada).zoom(17.0F).build();
            mapa.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <setUpMapIfNeeded>: " + e.getMessage());
        }
    }

    public void configurarDialogObervacion() {

    }

    private int getIconoOrigen() {
        if (modoRosa) {
            return R.drawable.vector_ic_marker_origen_rosa_1;
        }
        return R.drawable.vector_ic_marker_origen_1;
    }

    private int getColorMapa() {
        if (modoRosa) {
            return getColorCompat(this, R.color.colorPrimary);
        }
        return getColorCompat(this, R.color.colorPrimary);
    }

    private int getColorMapaAlternativo() {
        if (modoRosa) {
            return getColorCompat(this, R.color.colorPrimary);
        }
        return getColorCompat(this, R.color.colorPrimary);
    }

    /**
     * Dibuja los marcadores y la ruta obtenida por el servidor, y ajusta el zoom.
     */
    public void dibujarRutaYZoom(boolean firstCall) {
        // Clears the map, recreates both markers, and then frames the trip. Without a server
        // polyline the camera frames the two points; with one, MapStyleUtils draws the route.
        // firstCall is passed through to that drawing call.
        try {
            Log.e("MAPS GOOGLE", "=====================EVENT CALL subPrintRouteAndZoom ==============");
            Log.i(getClass().getSimpleName(),
                "subPrintRouteAndZoom.bTarifa[" + BeanMapper.toJson(tarifaActual) + "]");

            // mapa.clear() also removes the markers, which is why both are recreated below on
            // every call.
            mapa.clear();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // 48 dp converted to pixels keeps the markers away from the edges when the camera is
            // fitted to bounds.
            int padding = AppHelper.dpToPx(this, 48); // offset from edges of the map in pixels

            // The full display size is passed to newLatLngBounds, so the camera can be framed
            // without waiting for the map view's own measurements.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;

            LatLng coordOrigen = new LatLng(servicioDet.getOrigenLatitud(), servicioDet.getOrigenLongitud());
            LatLng coordDestino = new LatLng(servicioDet.getDestinoLatitud(), servicioDet.getDestinoLongitud());
            marcadorDestino = crearMarcador(coordDestino, R.drawable.vector_ic_marker_destino_1, ocultarEstrellaDestino);
            marcadorOrigen = crearMarcador(coordOrigen, getIconoOrigen(), ocultarEstrellaOrigen);

            // Without a route, the camera frames the two markers; a locally built no-destination
            // tariff has no polyline and takes this branch.
            if (tarifaActual.getOverviewPolyline() == null) {
                builder.include(coordOrigen);
                builder.include(coordDestino);
                LatLngBounds bounds = builder.build();
                com.google.android.gms.maps.CameraUpdate cu;
                // Equal latitudes mean origin and destination coincide, as when solicitarPrecio
                // copies the origin into a missing destination, so the camera zooms to 17 on the
                // origin instead of fitting a zero-height box. Only the latitudes are compared.
                if (servicioDet.getOrigenLatitud() == servicioDet.getDestinoLatitud()) {
                    cu = CameraUpdateFactory.newLatLngZoom(coordOrigen, 17.0F);
                    mapa.moveCamera(cu);
                } else {
                    cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                    mapa.animateCamera(cu);
                }
            } else {
                // An existing route line is removed before MapStyleUtils draws again.
                if (polilinea != null) {
                    polilinea.remove();
                }
                MapStyleUtils.dibujarRuta(mapa, polilinea, coordOrigen, coordDestino,
                    tarifaActual.getOverviewPolyline(), firstCall, width, height, padding,
                    getColorMapa());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception[" + e.getMessage() + "]");
        }
    }


    /**
     * Obtiene el parametro web de servicio y reserva y visualiza.
     */
    private void aplicarConfigPreferencias() {
        // Applies to the main screen buttons the same rules that mostrarDialogoReservaTipo applies
        // to its dialog; btnPedirTaxi belongs to the reservation dialog, so that dialog must
        // already be built.
        boolean hasServicio = new AppDao(context).getParameterBoolean("CONFIG_SERVICIO");
        boolean hasReserva = new AppDao(context).getParameterBoolean("CONFIG_RESERVA");
        boolean hasNone = !hasServicio && !hasReserva;

        Log.i(getClass().getSimpleName(), "subObtenerPreferenceConfig.isServicio[" + hasServicio + "]");
        Log.i(getClass().getSimpleName(), "subObtenerPreferenceConfig.isReserva[" + hasReserva + "]");

        if (hasServicio) {
            btnPedirTaxi.setVisibility(View.VISIBLE);
        } else {
            btnPedirTaxi.setVisibility(View.GONE);
        }

        if (hasReserva) {
            btnReservarTaxi.setVisibility(View.VISIBLE);
        } else {
            btnReservarTaxi.setVisibility(View.GONE);
        }

        // When neither option is enabled, only the reservation button stays, so the screen always
        // has an action.
        if (hasNone) {
            btnReservarTaxi.setVisibility(View.VISIBLE);
            btnPedirTaxi.setVisibility(View.GONE);
        }
    }

    /**
     * Configura la lista de tipos de pago y carga la seleccion
     * en el detalle de servicio.
     */
    private void configurarRecyclerPago() {
        // Runs only after lytDatos has been laid out, because cell widths are derived from its
        // size.
        rvTipoPago.setHasFixedSize(true);
        rvTipoPago.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        List<BeanTipoPago> items = new AppDao(context).getTiposPago();
        int maxVisibles = 3;

        int width;
        // Up to three types share the width equally. With more, each cell is width/3.2, so a
        // fourth cell peeks in as a hint to scroll. For example, a width of 960 gives 320 per cell
        // for 3 items and 300 per cell for 5. The list must not be empty, because the division and
        // items.get below both need an entry.
        if (items.size() <= maxVisibles) {
            width = lytDatos.getWidth() / items.size();
        } else {
            double factor = maxVisibles + 0.2;
            width = (int) (lytDatos.getWidth() / factor);
        }

        // Preselects the type that came in the intent, falling back to the first entry when the id
        // is not in the list.
        int indexInicial = indexTipoPago();
        adapterTipoPago = new PaymentTypeAdapter(items, this, width, lytDatos.getHeight());
        adapterTipoPago.setSelectedPosition(indexInicial);
        // A tap stores the payment id and its label; type 7 then opens the payment-method screen
        // to obtain a token, whose result arrives in onActivityResult under REQ_METODO_PAGO.
        adapterTipoPago.setListener(new SelectionListener() {
            @Override
            public void onItemSelected(Object item) {
                BeanTipoPago itemPago = (BeanTipoPago) item;
                servicioDet.setIdTipoPago(itemPago.getIdTipoPago());
                setDescripcionPago(itemPago.getIdTipoPago(), itemPago.getDescripcion());
                if (servicioDet.getIdTipoPago() == 7) {
                    abrirMetodoPago();
                }
            }
        });

        rvTipoPago.setAdapter(adapterTipoPago);
        // The label is set for the initial selection without firing the listener, so type 7
        // arriving in the intent does not open the payment-method screen by itself.
        setDescripcionPago(items.get(indexInicial).getIdTipoPago(), items.get(indexInicial).getDescripcion());
    }

    /**
     * Configura la lista de tipos de servicio y carga la seleccion
     * en el detalle de servicio.
     */
    private void configurarRecyclerServicio() {
        // Same width rule as the payment list, with the same need for at least one entry.
        rvTipoServicio.setHasFixedSize(true);
        rvTipoServicio.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        List<BeanTipoServicio> items = new ServiceTypeStore(context).getTiposServicio();
        int maxVisibles = 3;

        int width;
        if (items.size() <= maxVisibles) {
            width = lytDatos.getWidth() / items.size();
        } else {
            double factor = maxVisibles + 0.2;
            width = (int) (lytDatos.getWidth() / factor);
        }

        int indexInicial = indexTipoServicio();
        adapterTipoServicio = new TipoServicioAdapter(items, this, width, lytDatos.getHeight());
        adapterTipoServicio.setSelectedPosition(indexInicial);
        // Changing the service type redraws the route and asks the server for a new price under
        // REQ_SOLICITAR_PRECIO; procesarTarifa then refreshes the main summary.
        adapterTipoServicio.setListener(new SelectionListener() {
            @Override
            public void onItemSelected(Object item) {
                BeanTipoServicio beanTipoServicio = (BeanTipoServicio) item;
                servicioDet.setTipoServicio(beanTipoServicio.getIdTipoServicio());
                setDescripcionServicio(beanTipoServicio.getIdTipoServicio(), beanTipoServicio.getDescripcion());
                dibujarRutaYZoom(true);
                solicitarPrecio(REQ_SOLICITAR_PRECIO);
            }
        });

        rvTipoServicio.setAdapter(adapterTipoServicio);
        setDescripcionServicio(items.get(indexInicial).getIdTipoServicio(), items.get(indexInicial).getDescripcion());
    }

    /**
     * Obtiene el indice del Tipo de Pago por el id obtenido antes
     * del activity, para seleccionar el elemento de la lista del Adapter.
     */
    private int indexTipoPago() {
        // Linear search by id in a fresh copy of the list; an unknown id yields 0 so that the
        // first entry is selected.
        int id = servicioDet.getIdTipoPago();
        List<BeanTipoPago> items = new AppDao(context).getTiposPago();

        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).getIdTipoPago() == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Obtiene el indice del Tipo de Servicio por el id obtenido antes
     * del activity, para seleccionar el elemento de la lista del Adapter.
     */
    private int indexTipoServicio() {
        // Same search as indexTipoPago, over the service types; an unknown id yields 0.
        int id = servicioDet.getTipoServicio();
        List<BeanTipoServicio> items = new ServiceTypeStore(context).getTiposServicio();

        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).getIdTipoServicio() == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Al intentar solicitar el servicio se procesa la solicitud.
     *
     * @param idModelo id del modelo de la respuesta
     */
    public void procesarRespuestaGeneric(long idModelo) {
        try {
            // The reply to the save request. The stored favourite is processed before any branch,
            // including the dangerous-zone exit.
            beanGeneric = (BeanGeneric) getModel(idModelo).getResult();
            Log.d("ioBeanGeneric", BeanMapper.toJson(beanGeneric));
            guardarFavoritoPreferencia();

            // A dangerous zone stops the flow: the bottom sheet expands to its full height, and
            // its accept button closes the screen without a driver search.
            if (tieneValorUno(beanGeneric, "zonaPeligrosa")) {
                bottomSheetBehavior.setPeekHeight(lytBottomSheet.getHeight());
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                btnAceptarZonaPeligrosa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                return;
            }

            // A non-scheduled service goes straight to the driver search; everything below handles
            // scheduled services only.
            if (!servicioDet.isAnticipada()) {
                procesarBusquedaConductor();
                return;
            }

            Dialog dialog;

            // For a scheduled trip from the airport, the payment type picks the closing dialog.
            // Type 2 shows the cash notice; types 6 and 7 show the express notice; any other type
            // shows the airport-module notice when the tariff sets that flag, and otherwise the
            // screen closes at once. Every dialog's button closes the screen.
            if (tarifaActual.isAirportOrigin()) {
                int pago = servicioDet.getIdTipoPago();

                if (pago == 2) {
                    final AlertBuilder builderEfectivo = new AlertBuilder(this,
                        R.layout.dialog_reserva_efectivo);
                    builderEfectivo.setUseEmptyMessage(true);
                    builderEfectivo.findCustomView(R.id.dlg_reserva_efectivo_okey)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                builderEfectivo.getDialog().dismiss();
                                finish();
                            }
                        });
                    builderEfectivo.createDialog().show();
                    return;
                }

                if (pago == 6 || pago == 7) {
                    final AlertBuilder builderExpress = new AlertBuilder(this, R.layout.dialog_reserva_express);
                    builderExpress.setUseEmptyMessage(true);
                    builderExpress.findCustomView(R.id.dlg_reserva_express_okey)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                builderExpress.getDialog().dismiss();
                                finish();
                            }
                        });
                    dialog = builderExpress.createDialog();
                    dialog.show();
                } else {
                    if (tarifaActual.isAirportModulo()) {
                        final AlertBuilder builderModulo = new AlertBuilder(this,
                            R.layout.dialog_modulo_aeropuerto);
                        builderModulo.setUseEmptyMessage(true);
                        builderModulo.findCustomView(R.id.dma_btnAceptar)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builderModulo.getDialog().dismiss();
                                    finish();
                                }
                            });
                        dialog = builderModulo.createDialog();
                        dialog.show();
                    } else
                        finish();
                }
            } else {
                // For other scheduled trips, a jockey-module tariff shows its own notice, and all
                // others show the final reservation confirmation.
                if (tarifaActual.isJockeyModulo()) {

                    final AlertBuilder builderModulo = new AlertBuilder(this,
                        R.layout.dialog_modulo_jockey);
                    builderModulo.setUseEmptyMessage(true);
                    builderModulo.findCustomView(R.id.dmj_btnAceptar)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    dialog = builderModulo.createDialog();
                    dialog.show();
                } else
                    mostrarDialogoReservaFinal();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialogo final de reserva registrada.
     */
    private void mostrarDialogoReservaFinal() {
        // Confirmation shown after a reservation is registered; its only button dismisses it and
        // closes the screen.
        final AlertBuilder builder = new AlertBuilder(this, R.layout.dialog_reserva_final);
        builder.setUseEmptyMessage(true);
        builder.findCustomView(R.id.dlg_reserva_final_okey).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.getDialog().dismiss();
                finish();
            }
        });
        builder.createDialog().show();
    }

    /**
     * Configura el dialogo de pago en efectivo o credito.
     */
    private void configurarDialogExpress() {
        // Dialog offered before the trip type when an airport pickup is paid with type 2 (see
        // onClick). Cash continues to the trip-type dialog; credit switches the payment list to
        // type 7.
        final AlertBuilder builder = new AlertBuilder(this, R.layout.dialog_express);
        builder.setUseEmptyMessage(true);
        dialogExpress = builder.createDialog();

        btnEfectivo = builder.findCustomView(R.id.dlg_express_efectivo);
        btnEfectivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogExpress.dismiss();
                mostrarDialogoTipoViaje();
            }
        });
        btnCredito = builder.findCustomView(R.id.dlg_express_credito);
        btnCredito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects the list entry with payment type 7 as a tap on it would, even when its
                // cell is off screen, so the list listener opens the payment method screen.
                // Without that entry (index -1) the tap does nothing.
                int index = indexTipoPagoToken();
                if (index != -1) {
                    adapterTipoPago.select(index);
                }
            }
        });
    }

    /**
     * Abre el metodo de pago de credito, donde se pide el token.
     */
    private void abrirMetodoPago() {
        // The result returns under REQ_METODO_PAGO. OK stores the token and moves on, while a
        // cancel puts the payment list back on its first entry.
        Intent intent = new Intent(this, ActMetodoPago.class);
        intent.putExtra("ExtraKeyIsPayment", true);
        startActivityForResult(intent, REQ_METODO_PAGO);
    }

    /**
     * Abre el activity de campos dinamicos.
     */
    private void abrirCamposDinamicos() {
        // The result returns under REQ_CAMPOS_DINAMICOS, where an OK stores the fields and resumes
        // the save through compararFechasReserva.
        Intent intent = new Intent(this, ActCamposDinamicos.class);
        intent.putExtra("CamposDinamicos", "guardarServicio");
        startActivityForResult(intent, REQ_CAMPOS_DINAMICOS);
    }

    /**
     * Vuelve a seleccionar el primer tipo de pago.
     */
    public void restaurarPagoSeleccionado() {
        // Used when the token screen is cancelled: the first entry is selected, the list redrawn,
        // and servicioDet and the label synchronised. The adapter must hold at least one item.
        adapterTipoPago.setSelectedPosition(0);
        adapterTipoPago.notifyDataSetChanged();
        servicioDet.setIdTipoPago(adapterTipoPago.getSelectedItem().getIdTipoPago());
        setDescripcionPago(adapterTipoPago.getSelectedItem().getIdTipoPago(),
            adapterTipoPago.getSelectedItem().getDescripcion());
    }

    /**
     * Returns the list position of payment type 7, or -1 when the configured types do not include
     * it.
     */
    private int indexTipoPagoToken() {
        List<BeanTipoPago> items = new AppDao(context).getTiposPago();

        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).getIdTipoPago() == 7) {
                return i;
            }
        }
        return -1;
    }

    private void setDescripcionPago(int id, String description) {
        // The label is kept in upper case, as shown in the reservation summary; the id argument is
        // not used.
        descripcionPago = description.toUpperCase();
    }

    private void setDescripcionServicio(int id, String description) {
        descripcionServicio = description;
    }

    /**
     * Al hacer 'click' en el icono de estrella de origen o destino.
     */
    private void guardarFavorito(boolean isOrigen) {
        // Builds the favourite from the origin or destination and asks for confirmation; only
        // after the user confirms is the save sent under REQ_GUARDAR_FAVORITO, and the reply is
        // handled at the end of onMessageShown.
        favoritoActual = new BeanFavorito();
        favoritoActual = crearFavoritoDesdeServicio(isOrigen);
        DialogUtils.showAlertWithSingleAction(context,
            getString(R.string.mp_act_search_place_save, favoritoActual.getNombreOrigen()),
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new FavoriteAddTask(context, favoritoActual,
                        AppConstants.ActivityKind.SD_COMPACT_ACTIVITY,
                        REQ_GUARDAR_FAVORITO).execute(new Void[0]);
                }
            });
    }

    /**
     * Crea el elemento favorito desde el servicio.
     */
    public BeanFavorito crearFavoritoDesdeServicio(boolean isOrigen) {
        // Whichever end is chosen, its name and coordinates go into the "origen" fields of the
        // favourite, and the name is upper-cased. It is stored as a single point (setRuta(false))
        // for the cached client.
        BeanFavorito favorito = new BeanFavorito();

        double latitud;
        double longitud;
        if (isOrigen) {
            favorito.setNombreOrigen((servicioDet.getDirOrigen()).toUpperCase());
            favorito.setDescripcionOrigen("");
            latitud = servicioDet.getOrigenLatitud();
            longitud = servicioDet.getOrigenLongitud();
        } else {
            favorito.setNombreOrigen((servicioDet.getDirDestino()).toUpperCase());
            favorito.setDescripcionOrigen("");
            latitud = servicioDet.getDestinoLatitud();
            longitud = servicioDet.getDestinoLongitud();
        }
        favorito.setLatitudOrigen(latitud);
        favorito.setLongitudOrigen(longitud);

        favorito.setRuta(false);
        favorito.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());

        return favorito;
    }

    /**
     * Crea un marcador en el mapa con el icono indicado.
     */
    private com.google.android.gms.maps.model.Marker crearMarcador(LatLng latLng, int idImage,
                                                 boolean isHideStar) {
        // The marker is a small inflated layout rendered to a bitmap by MapStyleUtils, so the
        // drawable and the optional star become a single map icon.
        View marker = ((LayoutInflater) getSystemService(
            Context.LAYOUT_INFLATER_SERVICE)).inflate(
            R.layout.custom_marker_fav, null);

        ImageView imgIcono = (ImageView) marker.findViewById(R.id.cmf_imv_icon);
        if (isHideStar) {
            marker.findViewById(R.id.cmf_imv_star).setVisibility(View.GONE);
        }
        imgIcono.setImageResource(idImage);
        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(MapStyleUtils.renderView(this, marker)));
        return mapa.addMarker(markerOptions);
    }

    /**
     * Crea el bitmap del marcador con el icono indicado.
     */
    private Bitmap crearBitmapMarcador(int idImage) {
        // Same rendering as crearMarcador, but the bitmap is returned instead of added to the map,
        // so the search view can place it in a plain ImageView.
        View mView = ((LayoutInflater) getSystemService(
            Context.LAYOUT_INFLATER_SERVICE)).inflate(
            R.layout.custom_marker_from_xml, null);

        ImageView imgIcono = (ImageView) mView.findViewById(R.id.cmf_imv_icon);
        imgIcono.setImageResource(idImage);
        return MapStyleUtils.renderView(this, mView);
    }

    /**
     * Confirma el registro de reserva.
     */
    public void confirmarReserva() {
        // The reservation dialog is closed first, so a rejected check below leaves no dialog open.
        dialogReserva.dismiss();

        // Service type 100 needs a destination; if the service still carries the "no destination"
        // text, the request stops with a toast.
        if (adapterTipoServicio.getSelectedItem().getIdTipoServicio() == 100 &&
            servicioDet.getDirDestino().equals(getString(R.string.msg_sin_destino))) {
            ToastUtils.showToast(context, getString(R.string.msg_opcion_sin_destino_no_disponible));
            return;
        }

        confirmarServicio();
    }

    /**
     * Built once during setup. Its views are kept in fields so that mostrarResumenTarifa can fill
     * them each time a reservation price arrives.
     */
    public void configurarDialogResumen() {
        AlertBuilder builder = new AlertBuilder(this, R.layout.dialog_reserva_detalle_taxidirecto, R.string.mp_dlg_reserva_informacion_title);
        dialogReservaInformacion = builder.createDialog();

        txvCentroCosto = (TextView) builder.findCustomView(R.id.drd_txv_centrocosto);
        lytCentroCosto = builder.findCustomView(R.id.drd_lyt_centrocosto);
        lytFactura = builder.findCustomView(R.id.drd_lyt_factura);
        lytPromocion = builder.findCustomView(R.id.drd_lyt_promocion);
        txvDialogDirOrigen = (TextView) builder.findCustomView(R.id.drd_txv_dir_origen);
        txvDialogDirOrigenDos = (TextView) builder.findCustomView(R.id.drd_txv_dir_origen_two);
        txvDialogDirDestino = (TextView) builder.findCustomView(R.id.drd_txv_dir_destino);
        txvDialogDirDestinoDos = (TextView) builder.findCustomView(R.id.drd_txv_dir_destino_two);
        txvServicio = (TextView) builder.findCustomView(R.id.drd_txv_servicio);
        txvPago = (TextView) builder.findCustomView(R.id.drd_txv_pago);
        txvFecha = (TextView) builder.findCustomView(R.id.drd_txv_fecha);
        txvRazonSocial = (TextView) builder.findCustomView(R.id.drd_txv_razon_social);
        txvRuc = (TextView) builder.findCustomView(R.id.drd_txv_ruc);
        txvTarifaBase = (TextView) builder.findCustomView(R.id.drd_txv_tarifa_base);
        txvRecargoHorario = (TextView) builder.findCustomView(R.id.drd_txv_recargo_horario);
        txvPromocion = (TextView) builder.findCustomView(R.id.drd_txv_promocion);
        txvDescuento = (TextView) builder.findCustomView(R.id.drd_txv_descuento);
        precioTotal = (TextView) builder.findCustomView(R.id.drd_txv_precio_total);
        lytRecargo = builder.findCustomView(R.id.drd_lyt_recargo);
        lytRecargoMsg = builder.findCustomView(R.id.drd_lyt_recargo_msg);
        btnCancelarDetalle = builder.findCustomView(R.id.dialog_reserva_cancelar);
        // Cancelling the summary puts back the tariff saved before the last price reply and keeps
        // the service marked as scheduled.
        btnCancelarDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restaurarTarifaGuardada();
                servicioDet.setAnticipada(true);
                dialogReservaInformacion.dismiss();
            }
        });

        btnConfirmarDetalle = builder.findCustomView(R.id.dialog_reserva_confirmar);
        // Confirming continues the save chain through confirmarReserva, which checks the
        // destination rule and then processes the request.
        btnConfirmarDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogReservaInformacion.dismiss();
                confirmarReserva();
            }
        });
    }

    private void actualizarTarifaGuardada() {
        // A JSON round trip makes an independent copy, so later changes to tarifaActual do not
        // alter the saved one.
        this.tarifaGuardada = BeanMapper.fromJson(BeanMapper.toJson(tarifaActual), BeanTarifa.class);
    }

    private void restaurarTarifaGuardada() {
        BeanTarifa guardada = this.tarifaGuardada;
        // Nothing is restored when no price reply has arrived yet; otherwise the restored tariff
        // is also a fresh copy.
        if (guardada == null) {
            return;
        }
        this.tarifaActual = BeanMapper.fromJson(BeanMapper.toJson(guardada), BeanTarifa.class);
    }

    /**
     * Configura el dialogo de reserva.
     */
    public void configurarDialogReserva() {
        // The reservation dialog: accept validates the chosen date and time, cancel only closes,
        // and btnPedirTaxi uses the activity's onClick to request immediately.
        final AlertBuilder builder = new AlertBuilder(this, R.layout.dialog_reserva_taxidirecto);
        builder.setUseEmptyMessage(true);
        dialogReserva = builder.createDialog();

        btnAceptarReservaTaxi = builder.findCustomView(R.id.dlg_reserva_btn_aceptar);
        btnCancelarReservaTaxi = builder.findCustomView(R.id.dlg_reserva_btn_cancelar);
        btnPedirTaxi = builder.findCustomView(R.id.det_serv_btn_pedir_taxi);
        btnPedirTaxi.setOnClickListener(this);

        btnAceptarReservaTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    formatearFechaReserva();
                    // The earliest allowed start is now plus tiempoMinimoReserva minutes. For
                    // example, with 60 and a current time of 10:00, a pick of 10:30 is refused
                    // with a toast and a pick of 11:30 continues.
                    String str_StartDate = DateUtil.sumarMinutos(DateUtil.getCurrentDateTime(),
                        tiempoMinimoReserva);
                    System.out.println("Fecha Hora Actual: " + DateUtil.getCurrentDateTime());
                    System.out.println("Fecha Hora ReservaMinima: " + str_StartDate);
                    System.out.println("Fecha Hora Reserva: " + fechaReserva + " " + horaReserva);

                    boolean fecha_success = DateUtil.isBefore(str_StartDate,
                        DateUtil.Format.DEFAULT_FORMAT_24H,
                        fechaReserva + " " + horaReserva,
                        DateUtil.Format.DEFAULT_FORMAT_24H);
                    System.out.println("return fecha Before: " + fecha_success);
                    // The message template is filled by replacing a placeholder string with the
                    // minimum minutes.
                    if (fecha_success == false) {
                        String msg = getString(R.string.mp_solicicar_servicio_horas_minimas).replace(getString(R.string.mp_solicicar_servicio_valor_remplazar),
                            String.valueOf(tiempoMinimoReserva));
                        ToastUtils.showToast(context, msg);
                    } else {
                        // false means the picked date and time are used instead of the current
                        // time.
                        solicitarAnticipada(false);
                    }
                } catch (Exception e) {
                    // A parsing failure is only logged; the dialog has already stayed open, so the
                    // user can pick again.
                    Log.e(context.getClass().getSimpleName(), "ERROR: comparando fechas > "
                        + e.getMessage());
                }
            }
        });

        btnCancelarReservaTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling keeps the service marked as scheduled.
                servicioDet.setAnticipada(true);
                dialogReserva.dismiss();
            }
        });

        timePicker = (TimePickerInterval) builder.findCustomView(R.id.dlg_reserva_n_time_picker);
        datePicker = (DatePicker) builder.findCustomView(R.id.dlg_reserva_n_date_picker);
        // The minute picker steps by the remotely configured interval.
        int interval = RemoteConfig.getReservationIntervalMinutes(context);
        timePicker.setTimePickerMinuteInterval(interval);
        PickerUtil.styleTimePicker(this, timePicker);
        PickerUtil.styleDatePicker(this, datePicker);

        lytPedirTaxi = (LinearLayout) builder.findCustomView(R.id.dlg_reserva_lyt_pedir_taxi);
        lytReservarTaxi = (LinearLayout) builder.findCustomView(R.id.dlg_reserva_lyt_reservar_taxi);
        lytMedioTaxi = (LinearLayout) builder.findCustomView(R.id.dlg_reserva_lyt_medio_taxi);
        txvInformacion = (TextView) builder.findCustomView(R.id.dlg_reserva_n_txv_informacion);
        // Sets the default date and time and configures both pickers now, because
        // mostrarDialogoReservaTipo shows this dialog without resetting the date.
        inicializarFechaHoraReserva();
    }

    /**
     * Para configurar el TimePicker para las horas y minutos.
     */
    public void configurarTimePicker() {
        String hour = "";
        // The service date is "date time", so item 1 after splitting on a space is the time part.
        // An empty date leaves hour empty, and the picker then defaults to now plus the minimum
        // advance.
        if (!(servicioDet.getDtfechaServicio().trim().isEmpty())) {
            hour = servicioDet.getDtfechaServicio().trim().split(" ")[1];
        }

        Calendar caledar = Calendar.getInstance();
        int minuto = 0;
        int hora = 0;
        // Calendar adds the minutes with rollover; for example, 23:40 plus 30 minutes gives hour 0
        // and minute 10.
        if (hour.isEmpty()) {
            caledar.setTime(DateUtil.fechaActual());
            caledar.add(Calendar.MINUTE, tiempoMinimoReserva);
            hora = caledar.get(Calendar.HOUR_OF_DAY);
            minuto = caledar.get(Calendar.MINUTE);
        } else {
            String[] hora_array = hour.split(":");
            // An existing time such as "14:30:00" splits into hour 14 and minute 30.
            hora = Integer.parseInt(hora_array[0]);
            minuto = Integer.parseInt(hora_array[1]);
            // The picker may already show this time and then reports no change, so the time to
            // reserve is taken from the service here, seconds forced to 59.
            horaReserva = hour.substring(0, 6) + "59";
        }

        timePicker.setCurrentHour(hora);
        timePicker.setCurrentMinute(minuto);
        // Each picker change rebuilds horaReserva with two-digit fields and seconds 59; for
        // example, 9:05 becomes "09:05:59".
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                String strHour = "" + hourOfDay;
                String strMinute = "" + minute;

                if (hourOfDay < 10) {
                    strHour = "0" + strHour;
                }
                if (minute < 10) {
                    strMinute = "0" + strMinute;
                }
                horaReserva = strHour + ":" + strMinute + ":59";
            }
        });
    }

    /**
     * Para elegir el tipo de viaje.
     */
    public void configurarDialogTipoViaje() {
        // Dialog that greets the client by name in title case and offers "later" and "instant"
        // trips, plus a back button.
        AlertBuilder alertBuilder = new AlertBuilder(this, R.layout.dialog_tipo_viaje);
        alertBuilder.setUseEmptyMessage(true);
        dialogTipoViaje = alertBuilder.createDialog();
        viewInstantaneo = alertBuilder.findCustomView(R.id.dbrt_viewInstantaneo);
        viewDespues = alertBuilder.findCustomView(R.id.dbrt_viewDespues);
        btnRegresar = alertBuilder.findCustomView(R.id.dbrt_btnRegresar);

        TextView textView = (TextView) alertBuilder.findCustomView(R.id.dbrt_txtNombre);
        textView.setText(String.format("%s,", StringUtils.toLowerTitleCase(ApplicationClass.getApp()
            .refreshClienteUsuario().getNombreCompleto(), ' ')));

        // "Later" marks the service as not at-the-moment, resets the date and time to the earliest
        // allowed values, and opens the reservation dialog.
        viewDespues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogTipoViaje.dismiss();
                servicioDet.setAnticipadoAlMomento(false);
                inicializarFechaHoraReserva();
                mostrarDialogoReservaTipo();
            }
        });
        // "Instant" marks the service as at-the-moment and calls solicitarAnticipada(true), which
        // stamps the current time.
        viewInstantaneo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                servicioDet.setAnticipadoAlMomento(true);
                dialogTipoViaje.dismiss();
                solicitarAnticipada(true);
            }
        });
        btnRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogTipoViaje.dismiss();
            }
        });
    }

    /**
     * Configura los datos que muestra en el dialogo de Opciones.
     */
    public void configurarDialogOpciones() {
        AlertBuilder alertBuilder = new AlertBuilder(this, R.layout.dialog_opciones,
            R.string.mp_dlg_opciones_opciones);
        edtObservacion = (EditText) alertBuilder.findCustomView(R.id.dlg_opciones_btn_cancelar);

        // Accept copies the text of edtObservacion into the service. edtObservacion is reassigned
        // further down after the dialog is created, so the listener reads the last view assigned.
        alertBuilder.setPositiveButtonListener(getString(R.string.mp_dlg_button_aceptar),
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String observacion = edtObservacion.getText().toString();
                    servicioDet.setObservacion(observacion);
                    dialogOpciones.dismiss();
                }
            });

        dialogOpciones = alertBuilder.createDialog();

        btnRuc = alertBuilder.findCustomView(R.id.dlg_opciones_edt_ruc);
        edtRazonSocial = (EditText) alertBuilder.findCustomView(R.id.dlg_opciones_edt_razon_social);
        edtObservacion = (EditText) alertBuilder.findCustomView(R.id.dlg_opciones_edt_observacion);
        lytAireAcondicionado = (LinearLayout) alertBuilder.findCustomView(R.id.dlg_opciones_lyt_aire_acondicionado);
        lytAireFactura = (LinearLayout) alertBuilder.findCustomView(R.id.dlg_opciones_lyt_aire_factura);

        // The invoice section and the air-conditioning section follow remote flags; a hidden
        // section is GONE, so it takes no space.
        if (RemoteConfig.isInvoiceEnabled(context)) {
            lytAireFactura.setVisibility(View.VISIBLE);
        } else {
            lytAireFactura.setVisibility(View.GONE);
        }

        if (RemoteConfig.isShowAirConditioning(context)) {
            lytAireAcondicionado.setVisibility(View.VISIBLE);
        } else {
            lytAireAcondicionado.setVisibility(View.GONE);
        }

        if (RemoteConfig.isShowAirConditioning(context)) {
            lytAireAcondicionado.setVisibility(View.VISIBLE);
        } else {
            lytAireAcondicionado.setVisibility(View.GONE);
        }
    }

    /**
     * Obtiene la observacion completa.
     *
     * @return String completo de la observacion.
     */
    private String getObservacionCompleta() {
        // The prefix is always added, so an empty observation is sent as the prefix alone.
        return prefijoObservacion + edtObservacion.getText().toString();
    }

    /**
     * Valida celular, pago y campos dinamicos antes de registrar el servicio.
     */
    private void procesarSolicitud() {
        // Without a mobile number the chain stops and the profile editor is offered; the request
        // is not resumed afterwards.
        if (ApplicationClass.getApp().refreshClienteUsuario().getCelular().isEmpty()) {
            mostrarDialogoNroTelefono();
            return;
        }
        servicioDet.setTipoServicio(adapterTipoServicio.getSelectedItem().getIdTipoServicio());

        // Payment type 7 needs a token and otherwise opens the payment-method screen. Every other
        // type clears any token left from an earlier choice.
        if (servicioDet.getIdTipoPago() == 7) {
            if (servicioDet.getIdToken().equals("")) {
                abrirMetodoPago();
                return;
            }
        } else {
            servicioDet.setIdToken("");
        }

        // Payment types 1 and 6 collect dynamic fields first when the app has them;
        // onActivityResult then calls compararFechasReserva with the collected data.
        if (AppHelper.hasDynamicFields(this)) {
            if (servicioDet.getIdTipoPago() == 1 || servicioDet.getIdTipoPago() == 6) {// Permitir campos segun el tipo pago.
                abrirCamposDinamicos();
                return;
            }
        }
        compararFechasReserva();
    }

    /**
     * Valida la fecha de la reserva si es anticipada y registra el servicio.
     */
    private void compararFechasReserva() {
        try {
            // Only scheduled services are date-checked; both paths log an analytics event and then
            // save with id 0, which makes a new record.
            if (servicioDet.isAnticipada()) {
                String strStartDate = DateUtil.getFechaActual(true, minHorasAnticipacion);
                // The reservation is given 10 minutes of slack before the comparison; for example,
                // a reservation at 10:00:59 is compared as 10:10:59.
                String strEstimatedDate = sumarMinutosFecha(fechaReserva + " " + horaReserva, 10);

                System.out.println("subCompararFechas-Fecha reserva: " + fechaReserva);
                System.out.println("subCompararFechas-Hora reserva: " + horaReserva);
                System.out.println("subCompararFechas-Fecha Hora actual: " + strStartDate);
                System.out.println("subCompararFechas-Fecha Hora actual minutos sumados: " + strEstimatedDate);

                System.out.println("subCompararFechas-return fecha compareDate: "
                    + DateUtil.compararFechas(strEstimatedDate,
                    DateUtil.Format.DEFAULT_FORMAT_24H, strStartDate,
                    DateUtil.Format.DEFAULT_FORMAT_24H));

                // A negative comparison means the slackened reservation is still earlier than the
                // allowed start, so the save is refused with a message showing
                // minHorasAnticipacion.
                if (DateUtil.compararFechas(strEstimatedDate, DateUtil.Format.DEFAULT_FORMAT_24H, strStartDate,
                    DateUtil.Format.DEFAULT_FORMAT_24H) < 0) {
                    String msg = getString(R.string.mp_solicicar_servicio_horas_minimas).replace(
                        getString(R.string.mp_solicicar_servicio_valor_remplazar),
                        String.valueOf(minHorasAnticipacion));
                    ToastUtils.showToast(context, msg);
                    return;
                }
                ApplicationClass.logEvent("Servicios reservados");
            } else {
                ApplicationClass.logEvent("Servicios al momento");
            }
            guardarServicio(0);
        } catch (Exception e) {
            Log.e(context.getClass().getSimpleName(),
                "ERROR <subCompararFechas> " + e.getMessage());
        }
    }

    /**
     * Fija la fecha del servicio anticipado y solicita el precio o el tipo de comprobante.
     */
    public void solicitarAnticipada(boolean isInstantaneo) {
        // Instant trips take today's date and the current time with the seconds forced to 59; for
        // example, "14:30:12" becomes "14:30:59".
        if (isInstantaneo) {
            fechaReserva = DateUtil.getCurrentDateTime().split(" ")[0];
            horaReserva = DateUtil.formatearFecha(DateUtil.fechaDesdeMinutos(0),
                DateUtil.Format.HOUR_24K);
            horaReserva = horaReserva.substring(0, 6) + "59";
        }
        // Both paths store the date and time and mark the service as scheduled before the
        // reservation dialog closes.
        servicioDet.setDtfechaServicio(fechaReserva + " " + horaReserva);
        servicioDet.setAnticipada(true);
        dialogReserva.dismiss();

        // Payment types 2 and 7 without invoice data first ask for receipt or invoice. That
        // dialog's buttons continue to the reservation price, and any other case requests it
        // directly.
        if ((servicioDet.getIdTipoPago() == 2 || servicioDet.getIdTipoPago() == 7)
            && !servicioDet.isFactura()) {
            dialogBoletaRuc.show();
        } else {
            solicitarPrecio(REQ_SOLICITAR_PRECIO_RESERVA);
        }
    }

    /**
     * Solicita el precio del servicio; sin destino usa una tarifa vacia.
     *
     * @param requestCode codigo de la solicitud
     */
    public void solicitarPrecio(int requestCode) {

        // A missing origin stops the request with a message; sinMOrigen decides what counts as
        // missing.
        if (servicioDet.sinMOrigen()) {
            DialogUtils.showMessage(this, getString(R.string.msg_lugar_origen_no_vacio));
            return;
        }

        // The destination counts as missing when its text is empty or equals the "no destination"
        // string, or when either coordinate is exactly 0.0.
        if (servicioDet.getDirDestino().isEmpty()
            || servicioDet.getDirDestino().toUpperCase().equalsIgnoreCase(getString(R.string.msg_sin_destino))
            || servicioDet.getDestinoLatitud() == 0.0
            || servicioDet.getDestinoLongitud() == 0.0) {

            Log.e(getClass().getSimpleName(), getString(R.string.msg_sin_destino));

            // The destination is set to the origin's coordinates with the "no destination" label,
            // so the route code sees equal latitudes and zooms on the origin.
            servicioDet.setDirDestino(getString(R.string.msg_sin_destino));
            servicioDet.setDestinoLatitud(servicioDet.getOrigenLatitud());
            servicioDet.setDestinoLongitud(servicioDet.getOrigenLongitud());
            servicioDet.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            servicioDet.setIdEmpresa(ApplicationClass.getApp().refreshClienteUsuario().getIdEmpresa());

            // No request is sent without a destination: this tariff with a zero amount, "0km"
            // distance and no polyline is treated as the reply.
            BeanTarifa bTarifaMock = new BeanTarifa();
            bTarifaMock.setIdResultado(2);
            bTarifaMock.setResultado("");
            bTarifaMock.setAbono(0.0);
            bTarifaMock.setPagoAdelantado(false);
            bTarifaMock.setMonto(0.0);
            bTarifaMock.setDistancia("0km");

            bTarifaMock.setOverviewPolyline(null);

            long modelID = System.currentTimeMillis();
            // An empty task is registered under a millisecond id only so that a model exists to
            // hold the status, request code and result; checkNetwork returns false.
            putTask(new HttpTask(this) {
                @Override
                public void runRequest() {
                }

                @Override
                public void onRequestDone() {

                }

                @Override
                public boolean checkNetwork() {
                    return false;
                }
            }, modelID);

            getModel(modelID).setRequestCode(requestCode);
            putStatus(AppConstants.ResultCode.OK_NOMSG, modelID);
            getModel(modelID).setResult(bTarifaMock);
            // Calling onMessageShown directly runs the same dispatch as a real reply,
            // synchronously, so the local tariff goes through procesarTarifa like a server one.
            onMessageShown(modelID);
            return;
        }

        // The current client, company, promotion and selected service type are written into the
        // service before it is serialised as the request body.
        try {
            servicioDet.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            servicioDet.setIdEmpresa(ApplicationClass.getApp().refreshClienteUsuario().getIdEmpresa());
            servicioDet.setIdPromoActivacion(idPromocion);
            servicioDet.setTipoServicio(adapterTipoServicio.getSelectedItem().getIdTipoServicio());

            String JSON_SolicitarPrecio = BeanMapper.toJson(servicioDet);
            Log.i("Solicitar Precio", "JSON:" + JSON_SolicitarPrecio);
            new TaxiServiceHttp(this, requestCode)
                .solicitarPrecio(JSON_SolicitarPrecio, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpSolicitarPrecio>: " + e.getMessage());
        }
    }

    /**
     * Shows the server's message from the failed tariff; its action sends the same price request
     * again with the same request code.
     */
    private void mostrarErrorTarifa(long idModelo, int requestCode) {
        BeanTarifa beanTarifa = (BeanTarifa) getModel(idModelo).getResult();
        DialogUtils.showMessageWithAction(context, beanTarifa.getResultado(),
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    solicitarPrecio(requestCode);
                }
            });
    }

    private void procesarTarifa(BeanTarifa tarifa,
                               boolean mostrarResumen) {
        // A null tariff keeps the previous one and only shows a toast.
        if (tarifa == null) {
            ToastUtils.showToast(this, getString(R.string.msg_no_pudo_registrar_tarifa_ruta));
            return;
        }

        // The old tariff is copied into tarifaGuardada before tarifaActual is replaced; swapping
        // these two lines would save the new tariff and make the summary's cancel button
        // ineffective.
        servicioDet.setTotalServicio(tarifa.getTotalTarifa());
        actualizarTarifaGuardada();
        tarifaActual = tarifa;

        // Reservation replies open the full summary dialog, while other replies only refresh the
        // fare line on the main screen.
        if (mostrarResumen) {
            mostrarResumenDesdeTarifa();
        } else {
            mostrarResumenPrecio();
        }
    }

    /**
     * Inicia la busqueda del conductor a partir de la respuesta guardada en beanGeneric
     * y almacena los datos en las preferencias.
     */
    public void procesarBusquedaConductor() {
        try {
            // The notified-drivers value decides the outcome: null or empty means nobody was
            // notified and the error sheet is shown. idservicio is read first, so a retry can
            // reuse the id.
            String conductoresNotificados = (String) beanGeneric.getValues().get("conductoresnotificados");
            cargarIdServicioGuardado();
            servicioDet.setIdServicio(idServicioActual);

            if (conductoresNotificados == null || conductoresNotificados.equalsIgnoreCase("")) {
                mostrarErrorBusqueda();
            } else {
                String jsonBeanGeneric = BeanMapper.toJson(beanGeneric);
                String jsonBeanServicioDet = BeanMapper.toJson(servicioDet);
                String dateIntervaloContador = (String) beanGeneric.getValues().get("INTERVALO_CONTADOR");
                String dateClienteContador = (String) beanGeneric.getValues().get("CLIENTE_CONTADOR");
                String dateChoferContador = (String) beanGeneric.getValues().get("CONDUCTOR_CONTADOR");

                // The reply, the service and the three counter values are saved in preferences;
                // cargarDatosPreferencia and anularServicio read them back during the search.
                PrefsUtils.setPreference(this, "key_beanGeneric", jsonBeanGeneric);
                PrefsUtils.setPreference(this, "key_beanServicioEnCurso", jsonBeanServicioDet);
                PrefsUtils.setPreference(this, "prefkey_IntervaloContador", dateIntervaloContador);
                PrefsUtils.setPreference(this, "prefkey_ClienteContador", dateClienteContador);
                PrefsUtils.setPreference(this, "prefkey_IntervaloConductor", dateChoferContador);

                Intent intent = new Intent();
                intent.putExtra("keyDireccionOrigen", servicioDet.getDirOrigen());

                // Switches the map to search mode, registers the receiver and starts the listener
                // service; the only extra passed on is the origin address for the search header.
                ajustarVistaMapa(false);
                iniciarBusqueda(intent.getExtras());
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "subGoToSearchConductor.Exception:[ " + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    /**
     * Avisa que la busqueda no tuvo resultado y permite reintentar.
     */
    private void mostrarErrorBusqueda() {
        // The error sheet offers a retry and a dismissal, and the flag is set so that onResume
        // does not start a status check meanwhile.
        buscandoConductor = Boolean.TRUE;
        DialogUtils.showBottomSheetDialog(context,
            getString(R.string.mp_act_detail_service_error_busqueda),
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry within 5 minutes resends the same service id, and 5 or more minutes
                    // later it registers a new one. For example, a retry 3 minutes after the last
                    // request keeps the id, while one 6 minutes after resets it to 0 and restarts
                    // the clock.
                    long tiempoActual = System.currentTimeMillis();
                    long tiempoTranscurrido = tiempoActual - tiempoUltimaBusqueda;
                    long minutos = TimeUnit.MILLISECONDS.toMinutes(tiempoTranscurrido);

                    if (minutos >= 5L) {
                        idServicioActual = 0;
                        tiempoUltimaBusqueda = System.currentTimeMillis();
                    }
                    guardarServicio(idServicioActual);
                    buscandoConductor = Boolean.TRUE;
                }
            },
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing clears the id and unregisters the receiver, ignoring the
                    // exception thrown if it was never registered.
                    reiniciarIdServicio();
                    try {
                        unregisterReceiver(receiver);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
    }

    /**
     * Carga el id del servicio devuelto al registrar el servicio.
     */
    private void cargarIdServicioGuardado() {
        // A blank "idservicio" becomes 0. A non-blank value is parsed as given, so a null or
        // non-numeric value throws, and the catch in procesarBusquedaConductor ends the search
        // setup.
        String value = (String) beanGeneric.getValues().get("idservicio");
        value = value.trim().equals("") ? "0" : value;
        idServicioActual = Integer.parseInt(value);
    }

    /**
     * Reinicia el idServicio.
     */
    private void reiniciarIdServicio() {
        idServicioActual = 0;
    }

    /**
     * Envia el resultado de busqueda sin respuesta de conductores.
     */
    private void enviarResultadoSinConductor() {
        try {
            Intent returnIntent = new Intent();
            // The outcome is passed to this activity's own onActivityResult rather than returned
            // to a caller, and the receiver is unregistered afterwards.
            returnIntent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_SEARCH_CONDUCTOR",
                "com.fenlero.client.KEY_SEARCH_CONDUCTOR_NO_RESPONSE");
            onActivityResult(REQ_BUSCAR_CONDUCTOR, RESULT_OK, returnIntent);
            desregistrarReceptor();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subResultActivityOk>" + e.getMessage());
        }
    }

    /**
     * Inicia el proceso de buscar conductor.
     *
     * @param bundle datos de la busqueda
     */
    private void iniciarBusqueda(Bundle bundle) {
        // Order matters: the receiver is registered before the listener service starts inside
        // registrarReceptor, and then the search view is prepared.
        registrarReceptor();
        configurarVistaBusqueda(bundle);
    }

    /**
     * Devuelve el servicio para reseleccionar el destino.
     */
    private void enviarResultadoDestino() {
        try {
            Intent returnIntent = new Intent();
            // The launching screen receives the current service as JSON with process "DESTINY" to
            // pick a new destination; the same shape with "ORIGIN" is used for the origin.
            returnIntent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE_BEAN",
                BeanMapper.toJson(servicioDet));
            returnIntent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE_PROCESS",
                "DESTINY");
            setResult(RESULT_OK, returnIntent);
            finish();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subResultActivityOk>" + e.getMessage());
        }
    }

    /**
     * Devuelve el servicio para reseleccionar el origen.
     */
    private void enviarResultadoOrigen() {
        try {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE_BEAN",
                BeanMapper.toJson(servicioDet));
            returnIntent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE_PROCESS",
                "ORIGIN");
            setResult(RESULT_OK, returnIntent);
            finish();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subResultActivityOk>" + e.getMessage());
        }
    }

    /**
     * Para designar el layout de fecha.
     */
    private void configurarFechaPicker() {
        // The date picker starts on today and reformats fechaReserva on every change.
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int mes = calendar.get(Calendar.MONTH);
        int anio = calendar.get(Calendar.YEAR);
        datePicker.init(anio, mes, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                formatearFechaReserva();
            }
        });
    }

    /**
     * Formatea las fechas
     */
    private void formatearFechaReserva() {
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();

        // The picker's month is zero-based, so one is added; for example, day 5 of month index 0
        // gives "05/01/" followed by the year.
        String strDay = (day < 10) ? "0" + String.valueOf(day) : String.valueOf(day);
        String strMonth = (month + 1 < 10) ? "0" + String.valueOf(month + 1) : String.valueOf(month + 1);
        fechaReserva = strDay + "/" + strMonth + "/" + year;
        Log.v("onDateChanged", "fecha reserva: " + fechaReserva);
    }

    /**
     * Inicializa la fecha y hora de reserva con el tiempo minimo de reserva.
     */
    public void inicializarFechaHoraReserva() {
        // fechaHoraMinima gives "date time" for now plus the minimum; its date part becomes
        // fechaReserva, and the time is formatted separately with the seconds forced to 59.
        String minutosSumar = DateUtil.fechaHoraMinima(tiempoMinimoReserva);
        String[] dateTimeReservaAnticipada = minutosSumar.split(" ");

        fechaReserva = dateTimeReservaAnticipada[0];
        horaReserva = DateUtil.formatearFecha(DateUtil.fechaDesdeMinutos(tiempoMinimoReserva), DateUtil.Format.HOUR_24K);

        // Forzamos el segundo 59.
        horaReserva = horaReserva.substring(0, 6) + "59";

        Log.i(getClass().getSimpleName(), "INFO horaReserva: " + horaReserva);
        Log.i(getClass().getSimpleName(), "INFO fechaReserva: " + fechaReserva);
        Log.i(getClass().getSimpleName(), "INFO fechaReservaMinima: " + minutosSumar);

        // The pickers are reinitialised so that they show the values just computed.
        configurarFechaPicker();
        configurarTimePicker();
    }

    /**
     * Alterna la vista del mapa entre el detalle y la busqueda de conductor.
     */
    private void ajustarVistaMapa(boolean mostrarSolicitando) {
        // true restores the detail view and false shows the driver-search view. Both first hide
        // the marker and shrink the pulsator to zero, so that onCameraIdle can animate them in.
        int dimension = (int) getResources().getDimension(R.dimen.map_margin_detail_bottom);

        try {
            lytMarcador.setVisibility(View.GONE);
            lytPulsator.setScaleX(0.0F);
            lytPulsator.setScaleY(0.0F);

            if (mostrarSolicitando) {
                buscandoConductor = Boolean.FALSE;

                lytToolbar.setVisibility(View.VISIBLE);
                lytMain.setVisibility(View.VISIBLE);
                lytBuscarConductor.setVisibility(View.GONE);

                // The detail view restores the origin marker, the default padding and gestures,
                // then redraws the route without the first-call framing.
                marcadorOrigen.setVisible(true);

                // Dibujamos el mapa con los margenes por defecto
                int left = (int) getResources().getDimension(R.dimen.map_margin_detail_left);
                int right = (int) getResources().getDimension(R.dimen.map_margin_detail_right);
                int top = (int) getResources().getDimension(R.dimen.map_margin_detail_top);
                mapa.setPadding(left, top, right, dimension);
                mapa.getUiSettings().setAllGesturesEnabled(true);

                dibujarRutaYZoom(false);
            } else {

                // The search view removes the padding, locks gestures and animates the camera to
                // zoom 17 on the origin. That animation is what onCameraIdle waits for before
                // showing the search marker.
                buscandoConductor = Boolean.TRUE;

                // Dibujamos el mapa sin margenes
                lytToolbar.setVisibility(View.GONE);
                lytMain.setVisibility(View.GONE);
                lytBuscarConductor.setVisibility(View.VISIBLE);
                lytMarcador.setPadding(0, 0, 0, 0);
                mapa.setPadding(0, 0, 0, 0);

                LatLng coordenada = new LatLng(servicioDet.getOrigenLatitud(), servicioDet.getOrigenLongitud());
                CameraPosition position = new CameraPosition.Builder()
                    .target(coordenada).zoom(17.0F).build();
                mapa.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                mapa.getUiSettings().setAllGesturesEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepara la vista de busqueda de conductor.
     */
    public void configurarVistaBusqueda(Bundle extras) {
        // Starts the pulsing animation and wires the hang-up button to the cancel confirmation.
        pulsator.setColor(getColorMapaAlternativo());
        pulsator.start();

        btnColgar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarDialogoCancelar();
            }
        });

        // Reloads the stored reply, response and service, and switches the status bar to light
        // mode for the search screen.
        cargarDatosPreferencia();
        setLightStatusBar(true);

        // The search pin is lifted by a bottom margin equal to its own bitmap height.
        Bitmap bitmap = crearBitmapMarcador(R.drawable.vector_ic_marker_origen_1);
        int adjustSize = bitmap.getHeight();
        UiUtils.setMargins(imgMarkerBusqueda, 0, 0, 0, adjustSize);
        imgMarkerBusqueda.setImageBitmap(bitmap);

        // The "searching" text template is filled with an empty string, and the origin address
        // comes from the bundle built in procesarBusquedaConductor.
        if (extras != null) {
            String direccionOrigen = extras.getString("keyDireccionOrigen");
            String texto = String.format(getString(R.string.mp_act_search_conductor_buscando_msg), "");
            txvBuscando.setText(texto);
            txvDireccion.setText(direccionOrigen);
        }
    }

    /**
     * Carga desde las preferencias los datos guardados del servicio solicitado.
     */
    private void cargarDatosPreferencia() {
        try {
            String jsonGenericString = PrefsUtils.getPreference(this, "key_beanGeneric");
            String jsonRptaServicioString = PrefsUtils.getPreference(this, "key_beanRptaServicio");
            String jsonServicioDetString = PrefsUtils.getPreference(this, "key_beanServicioEnCurso");

            Log.v(getClass().getSimpleName(),"subObtenerDatosPreferencia.jsonBeanGeneric" + jsonGenericString);
            Log.v(getClass().getSimpleName(), "subObtenerDatosPreferencia.jsonBeanRptaServicio" + jsonRptaServicioString);
            Log.v(getClass().getSimpleName(), "subObtenerDatosPreferencia.jsonBeanServicioDet" + jsonServicioDetString);

            // Each stored value is parsed only when present and non-empty; a missing value keeps
            // the previous object, and a parse failure is only logged.
            if (jsonGenericString != null && !jsonGenericString.isEmpty()) {
                beanGenericGuardado = BeanMapper.fromJson(jsonGenericString, BeanGeneric.class);
            }

            if (jsonRptaServicioString != null && !jsonRptaServicioString.isEmpty()) {
                rptaServicioGuardada = BeanMapper.fromJson(jsonRptaServicioString, BeanRptaServicio.class);
            }

            if (jsonServicioDetString != null && !jsonServicioDetString.isEmpty()) {
                servicioDetGuardado = BeanMapper.fromJson(jsonServicioDetString, BeanServicioDet.class);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "subObtenerDatosPreferencia.Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Dialogo de asiento para ninos: llamar, escribir por WhatsApp o cancelar.
     */
    private void configurarDialogCarseat() {
        AlertBuilder alertBuilder = new AlertBuilder(this, R.layout.dialog_carseat_taxidirecto);
        alertBuilder.setUseEmptyMessage(true);
        dialogCarseat = alertBuilder.createDialog();
        alertBuilder.findCustomView(R.id.dct_viewLlamar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:015550100"));
                // A device without a dialler only logs a warning, and the dialog stays open.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w("SUPPORT_PHONE", "No dialer available", e);
                }
            }
        });

        alertBuilder.findCustomView(R.id.dct_viewWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no app can open the messaging link, a toast says so instead of crashing.
                try {
                    Intent mInentWhatsApp = new Intent(Intent.ACTION_VIEW, Uri.parse(("https://api.whatsapp.com/send?phone=51955500100")));
                    startActivity(mInentWhatsApp);

                } catch (Exception e) {
                    Toast.makeText(context, "WhatsApp no se encuentra instalado", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertBuilder.findCustomView(R.id.dct_viewCancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCarseat.dismiss();
            }
        });
    }

    /**
     * Dialogo para elegir boleta o factura.
     */
    private void configurarDialogBoletaRuc() {
        AlertBuilder alertBuilder = new AlertBuilder(this, R.layout.dialog_boleta_ruc_taxidirecto);
        alertBuilder.setUseEmptyMessage(true);
        dialogBoletaRuc = alertBuilder.createDialog();
        // Choosing a receipt clears any invoice data and requests the reservation price right
        // away.
        alertBuilder.findCustomView(R.id.dbrt_viewBoleta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                servicioDet.setFactura(false);
                servicioDet.setRazonSocial("");
                servicioDet.setRuc("");
                dialogBoletaRuc.dismiss();
                solicitarPrecio(REQ_SOLICITAR_PRECIO_RESERVA);
            }
        });

        // Choosing an invoice opens the RUC list in "SERVICIO_RESERVA" mode. That mode comes back
        // in the result and selects the reservation price request in onActivityResult.
        alertBuilder.findCustomView(R.id.dbrt_viewFactura).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirFacturaRuc("SERVICIO_RESERVA");
            }
        });
    }

    /**
     * Recibe los avisos del servicio de escucha durante la busqueda de conductor.
     */
    public class ServiceActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the three actions registered in registrarReceptor: a counter text update, a
            // jump to the ongoing service, and a search that ended without a driver.
            Log.i(getClass().getSimpleName(), "Configuracion.onReceive/ intent.getAction:[" + intent.getAction() + "]");
            if (intent.getAction().equalsIgnoreCase("action.mostrarcontador")) {
                String mensaje = intent.getExtras().getString("keyContador");
                mostrarMensajeContador(mensaje);
            } else if (intent.getAction().equalsIgnoreCase("action.gotoserviciocurso")) {
                enviarResultadoCursoServicio();
            } else if (intent.getAction().equalsIgnoreCase("action.backtosolicitarservicio")) {
                cancelarBusquedaSinRespuesta();
            }
        }
    }

    /**
     * Mostrar los datos del contador de la busqueda.
     *
     * @param mensaje texto del contador
     */
    private void mostrarMensajeContador(String mensaje) {
        txvProgreso.setText(mensaje);
    }

    /**
     * Responde al pasar el tiempo de busqueda de conductor y no hay conductores disponibles.
     */
    private void cancelarBusquedaSinRespuesta() {
        enviarResultadoSinConductor();
    }

    /**
     * Envia el resultado para ir al servicio en curso.
     */
    private void enviarResultadoCursoServicio() {
        // Routed through this activity's onActivityResult, which opens the service-progress
        // screen; then the receiver is unregistered and this screen closes.
        Intent returnIntent = new Intent();
        returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        returnIntent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_SEARCH_CONDUCTOR",
            "com.fenlero.client.KEY_SEARCH_CONDUCTOR_TO_SERVICIO_CURSO");
        onActivityResult(REQ_BUSCAR_CONDUCTOR, RESULT_OK, returnIntent);
        desregistrarReceptor();
        finish();
    }

    /**
     * Configura el filtro para aceptar la accion dada.
     */
    private void registrarReceptor() {
        // A new receiver replaces the field on each search. It is registered as not exported, so
        // only broadcasts from this app reach it, and only the three listed actions are accepted.
        receiver = new ServiceActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.mostrarcontador");
        intentFilter.addAction("action.gotoserviciocurso");
        intentFilter.addAction("action.backtosolicitarservicio");
        ContextCompat.registerReceiver(this, receiver, intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED);

        // The listener service starts after registration, so its first broadcasts already have a
        // receiver.
        startService(new Intent(this, SrvListener.class));
    }

    /**
     * Desregistra el receptor, ignorando el error si no estaba registrado.
     */
    public void desregistrarReceptor() {
        try {
            // Unregistering a receiver that is not registered throws; the exception is printed and
            // ignored, so this is safe to call more than once.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirma la cancelacion de la busqueda de conductor.
     */
    private void mostrarDialogoCancelar() {
        // A new yes/no dialog is built on each hang-up; "yes" sends the cancellation to the
        // server.
        final AlertBuilder builder = new AlertBuilder(context, getString(R.string.mp_act_search_conductor_cancelar_servicio));
        builder.setPositiveButtonListener(getString(R.string.mp_dialog_si),
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogCancelarServicio.dismiss();
                    anularServicio();
                }
            });
        builder.setNegativeButtonListener(getString(R.string.mp_dialog_no),
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogCancelarServicio.dismiss();
                }
            });
        dialogCancelarServicio = builder.createDialog();
        dialogCancelarServicio.show();
    }

    /**
     * Limpia el servicio en curso, detiene el listener y devuelve la cancelacion.
     */
    private void procesarRespuestaAnularServicio() {
        // The stored ongoing service is cleared and the listener stopped before the cancelled
        // result is routed, which then closes the screen.
        PrefsUtils.setPreference(context, "ServicioCurso", "");
        PrefsUtils.setPreference(context, "ServicioCurso", "");
        stopService(new Intent(this, SrvListener.class));
        enviarResultadoCancelado();
    }

    /**
     * Envia el resultado de busqueda cancelada.
     */
    private void enviarResultadoCancelado() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_SEARCH_CONDUCTOR",
            "com.fenlero.client.KEY_SEARCH_CONDUCTOR_CANCELLED");
        // The cancelled outcome makes onActivityResult finish this screen after restoring the
        // detail view.
        onActivityResult(REQ_BUSCAR_CONDUCTOR, RESULT_OK, returnIntent);
        desregistrarReceptor();
    }

    /**
     * Anula el servicio solicitado.
     */
    private void anularServicio() {
        try {
            // The id comes from the reply stored when the search began, not from the current
            // fields. Without a stored reply a toast explains that there is no data.
            String jsonBeanGeneric = PrefsUtils.getPreference(this, "key_beanGeneric");

            if (jsonBeanGeneric != null && !jsonBeanGeneric.isEmpty()) {
                BeanGeneric bGeneric = BeanMapper.fromJson(jsonBeanGeneric, BeanGeneric.class);
                String strIdServicio = (String) bGeneric.getValues().get("idservicio");
                // Integer.parseInt needs a numeric id; a null or non-numeric value throws, and the
                // catch below only logs it.
                int idServicio = Integer.parseInt(strIdServicio);

                // The status change sent with state 10 and no reason. The driver is notified and
                // the client is not.
                BeanEstadoServicio bEstadoServicio = new BeanEstadoServicio();
                bEstadoServicio.setIdServicio(idServicio);
                bEstadoServicio.setEstado(10);
                bEstadoServicio.setMotivoCancelacion("");
                bEstadoServicio.setIdMotivoCancelacion(0);
                bEstadoServicio.setNotificarConductor(true);
                bEstadoServicio.setNotificarCliente(false);
                bEstadoServicio.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());

                String JSON_beanEstadoServicio = BeanMapper.toJson(bEstadoServicio);
                // Any reply, whether OK or an error, leads to procesarRespuestaAnularServicio in
                // onMessageShown, so local cleanup happens even when the server reports a failure.
                new TaxiServiceHttp(this, REQ_ANULAR_SERVICIO).anularServicio(JSON_beanEstadoServicio, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);
            } else {
                ToastUtils.showToast(this, getString(R.string.mp_act_search_conductor_no_datos));
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(),
                "Error <subHttpAnularServicio>: " + e.getMessage());
        }
    }

    /**
     * Registra el servicio en el servidor.
     */
    private void guardarServicio(int idservicio) {
        try {
            // Fills the service with the collected data, the client profile and the selected list
            // items just before sending, so the server receives the latest choices even when
            // servicioDet was edited elsewhere.
            servicioDet.setCampoXml(camposDinamicos);
            servicioDet.setReferencia("");
            servicioDet.setReferenciaDestino("");
            servicioDet.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            servicioDet.setIdEmpresa(ApplicationClass.getApp().refreshClienteUsuario().getIdEmpresa());
            servicioDet.setTipoServicio(adapterTipoServicio.getSelectedItem().getIdTipoServicio());

            servicioDet.setObservacion(getObservacionCompleta());
            servicioDet.setIdCentroCosto(ApplicationClass.getApp().refreshClienteUsuario().getIdCentroCosto());
            servicioDet.setCentroCostoCodigo(ApplicationClass.getApp().refreshClienteUsuario().getCodCentroCosto());
            //Asignacion del tipo de Pago
            servicioDet.setIdTipoPago(adapterTipoPago.getSelectedItem().getIdTipoPago());
            // The date rules: a scheduled service keeps the reservation date; an immediate one
            // uses now. An immediate one with an airport-module or jockey-module tariff is turned
            // into a scheduled one for now plus 10 minutes.
            if (servicioDet.isAnticipada()) {
                servicioDet.setDtfechaServicio(fechaReserva + " " + horaReserva);
            } else if (!tarifaActual.isAirportModulo() && !tarifaActual.isJockeyModulo()) {
                servicioDet.setDtfechaServicio(DateUtil.getCurrentDateTime());
            } else {
                servicioDet.setAnticipada(true);
                servicioDet.setDtfechaServicio(DateUtil.fechaHoraMinima(10));
            }

            // 0 asks the server for a new record, while a retry within 5 minutes passes the
            // previous id.
            servicioDet.setIdServicio(idservicio);

            servicioDet.setNumeroVuelo("");
            servicioDet.setProcedenciaVuelo("");
            servicioDet.setLineaAerea("");

            // Recorta la fecha a sus primeros 19 caracteres
            if (servicioDet.getDtfechaServicio().length() >= 20) {
                // The date is cut to "dd/MM/yyyy HH:mm:ss", which is 19 characters; a value built
                // from fechaReserva and horaReserva is already exactly 19, so only longer DateUtil
                // values are cut.
                String airportDate = servicioDet.getDtfechaServicio().substring(0, 19);
                servicioDet.setDtfechaServicio(airportDate);
            }

            // The price breakdown is copied from the tariff in effect, so a cancelled summary that
            // restored the earlier tariff is saved with those earlier amounts.
            servicioDet.setRecargoHorario(tarifaActual.getRecargoHorario());
            servicioDet.setTarifaBase(tarifaActual.getTarifaBase());

            servicioDet.setTieneRecargo(tarifaActual.isTieneRecargo());
            servicioDet.setTipoIncremento(tarifaActual.getTipoIncremento());

            servicioDet.setTotalTarifa(tarifaActual.getTotalTarifa());
            servicioDet.setValorRecargoIncremento(tarifaActual.getValorRecargoIncremento());
            // The phone comes from the cached profile, which procesarSolicitud has checked is not
            // empty.
            servicioDet.setTelefono(ApplicationClass.getApp().refreshClienteUsuario().getCelular());

            servicioDet.setModificoUsuario(ApplicationClass.getApp().refreshClienteUsuario().getEmail());
            servicioDet.setModoReserva(ApiUrls.modoReserva);
            servicioDet.setCreacionUsuario(ApplicationClass.getApp().refreshClienteUsuario().getEmail());

            String JSON_InsertarServicio = BeanMapper.toJson(servicioDet);
            Log.e(tag, "beanServicioDetalle = " + JSON_InsertarServicio);
            // The reply is handled in onMessageShown under request code 10 by
            // procesarRespuestaGeneric.
            new TaxiServiceHttp(this, REQ_GUARDAR_SERVICIO).guardarServicio(JSON_InsertarServicio, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpGuardarServicio_Ex2>: " + e.getMessage());
        }
    }

    /**
     * Cuando obtiene la informacion del favorito lo guarda.
     */
    public void guardarFavoritoPreferencia() {
        String jsonBeanFavorito = PrefsUtils.getPreference(this, "key_beanFavorito");

        // Nothing happens when no favourite is stored; the null check comes second, but
        // "".equals(null) is false, so a null value still reaches it.
        if ("".equals(jsonBeanFavorito) || jsonBeanFavorito == null) {
            return;
        }

        int idClienteExistente = ApplicationClass.getApp().refreshClienteUsuario().getIdCliente();
        BeanFavorito bFavorito = BeanMapper.fromJson(jsonBeanFavorito, BeanFavorito.class);
        AppDao appDao = new AppDao(this);

        // Both local checks must pass, otherwise the favourite is not saved.
        if (!appDao.isFavoritoValido(bFavorito) || !appDao.isRecienteValido(bFavorito)) {
            return;
        }

        // The stored destination is moved into the origin fields and the destination is cleared,
        // so it is saved as a single recent place for the current client.
        bFavorito.setIdCliente(idClienteExistente);
        bFavorito.setNombreOrigen(bFavorito.getNombreDestino());
        bFavorito.setDescripcionOrigen(bFavorito.getDescripcionDestino());
        bFavorito.setLatitudOrigen(bFavorito.getLatitudDestino());
        bFavorito.setLongitudOrigen(bFavorito.getLongitudDestino());
        bFavorito.setNombreDestino("");
        bFavorito.setDescripcionDestino("");
        bFavorito.setLatitudDestino(0.0);
        bFavorito.setLongitudDestino(0.0);

        appDao.grabarFavoritoReciente(bFavorito);
    }

    private void verificarFlagEstado() {
        // Flags 2, 4 and 6 go to the progress screen and 14 to the service summary; any other flag
        // leaves this screen as it is.
        int flagEstado = servicioEnCurso.getFlagEstado();
        switch (flagEstado) {
            case 2:
            case 4:
            case 6:
                irAProgresoServicio();
                break;
            case 14:
                irAResumenServicio();
                break;
        }
    }

    private void irAProgresoServicio() {
        // The receiver is unregistered before the progress screen opens and this one closes.
        desregistrarReceptor();
        Intent intent = new Intent(this, ActServiceProgress.class);
        startActivity(intent);
        finish();
    }

    private void cerrarSiSesionTerminada() {
        // If the application's session flag is set, it is cleared and this screen closes.
        if (ApplicationClass.getApp().getFacebookSession()) {
            ApplicationClass.getApp().setFacebookSession(false);
            finish();
        }
    }

    private void irAResumenServicio() {
        Intent intent = new Intent(this, ActServiceResume.class);
        // CLEAR_TOP removes the activities above an existing summary screen on the back stack
        // before this one closes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Verifica el estado del servicio en curso guardado en preferencias.
     */
    private void validarEstadoServicio() {
        // An empty "ServicioCurso" means no ongoing service, so no request is sent. Otherwise the
        // stored service is parsed and its status is requested from the server.
        String jsonServicio = PrefsUtils.getPreference(context, "ServicioCurso");
        Log.v(getClass().getSimpleName(), "<subValidarEstadoServicio> jsonServicio = " + jsonServicio);
        if (!jsonServicio.isEmpty()) {
            servicioEnCurso = BeanMapper.fromJson(jsonServicio, BeanServicioEnCurso.class);
            verificarEstadoServicio();
        }
    }

    private void verificarEstadoServicio() {
        try {
            // Only the service and driver ids are sent; the reply is handled by
            // validarRespuestaVerificacion through onMessageShown under REQ_VERIFICAR_ESTADO.
            BeanVerificarTerminoServicio bVerificarTerminoServicio = new BeanVerificarTerminoServicio();
            bVerificarTerminoServicio.setIdServicio(servicioEnCurso.getIdServicio());
            bVerificarTerminoServicio.setIdConductor(servicioEnCurso.getIdConductor());

            String JSON_beanVerifTerminoServ = BeanMapper.toJson(bVerificarTerminoServicio);
            new TaxiServiceHttp(this, REQ_VERIFICAR_ESTADO)
                .verificarEstadoServicio(JSON_beanVerifTerminoServ, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpVerificarEstadoServicio>: " + e.getMessage());
        }
    }

    private void validarRespuestaVerificacion(long idModelo) {
        // The result code is a string from the status reply.
        BeanVerificarTerminoServicio response = (BeanVerificarTerminoServicio) getModel(idModelo).getResult();
        String resultado = response.getResultado();

        // "1" goes on to the flag check. "2" clears the stored service only when
        // isDriverRated is true. "3" and any other value always clear it.
        switch (resultado) {
            case "1":
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_ACTIVO");
                verificarFlagEstado();
                break;
            case "2":
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
                limpiarPreferenciasSiPermitido();
                break;
            case "3":
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
                // continua en default
            default:
                limpiarPreferenciasServicio();
                break;
        }
    }

    private void limpiarPreferenciasSiPermitido() {
        // A finished service is cleared from preferences only after the driver has been rated.
        if (AppHelper.isDriverRated(this)) {
            limpiarPreferenciasServicio();
        }
    }

    private void limpiarPreferenciasServicio() {
        // Both the original and the current copy of the stored ongoing service are emptied.
        PrefsUtils.setPreference(context, "ServicioCursoOriginal", "");
        PrefsUtils.setPreference(context, "ServicioCurso", "");
    }

    /**
     * Avisa que no se pudo enviar la verificacion y permite reintentar.
     */
    private void mostrarErrorEnvio() {
        // A failed status check offers to resend the same verification.
        DialogUtils.showMessageWithAction(context, getString(R.string.msg_lo_sentimos_no_se_envio_data),
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    verificarEstadoServicio();
                }
            });
    }

    /**
     * Pide al usuario registrar su numero de celular.
     */
    private void mostrarDialogoNroTelefono() {
        // The dialog only opens the profile editor; the interrupted request is not resumed on
        // return.
        AlertBuilder builder = new AlertBuilder(context, getString(R.string.mp_dlg_nro_telefono));
        builder.setPositiveButtonListener(getString(R.string.mp_dlg_nro_telefono_ir),
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNroTelefono.dismiss();
                    startActivity(new Intent(context, ActEditarPerfil.class));
                }
            });
        dialogNroTelefono = builder.createDialog();
        dialogNroTelefono.show();
    }

    /**
     * Abre la seleccion de RUC para la factura.
     *
     * @param modo modo de la factura
     */
    private void abrirFacturaRuc(String modo) {
        // The mode is sent to the RUC screen and read back from its result to choose which price
        // request follows.
        Intent intent = new Intent(context, ActMisRuc.class);
        intent.putExtra("EXTRA_KEY_IS_FACTURA_SERVICES", true);
        intent.putExtra("EXTRA_KEY_IS_FACTURA_MODO", modo);
        startActivityForResult(intent, REQ_FACTURA_RUC);
    }

    /**
     * Procesa el resultado de las actividades abiertas desde el detalle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Dynamic fields resume the save chain at the date check, skipping the phone, token
            // and field checks already passed.
            case REQ_CAMPOS_DINAMICOS: {
                if (resultCode == RESULT_OK) {
                    camposDinamicos = data.getStringExtra("EXTRA_KEY_CAMPOS_DINAMICOS_DATA");
                    compararFechasReserva();
                }
                break;
            }
            case REQ_BUSCAR_CONDUCTOR: {
                // The detail view is restored before any outcome is handled. The outcomes are sent
                // by this activity itself: cancelled or unknown closes the screen, no response
                // offers a retry, and a driver found opens the progress screen.
                ajustarVistaMapa(true);
                if (resultCode == RESULT_OK) {
                    switch (data.getStringExtra("com.fenlero.client.KEY_EXTRA_FROM_SEARCH_CONDUCTOR")) {
                        case "com.fenlero.client.KEY_SEARCH_CONDUCTOR_CANCELLED":
                            finish();
                            break;
                        case "com.fenlero.client.KEY_SEARCH_CONDUCTOR_NO_RESPONSE":
                            Log.i(getClass().getSimpleName(),
                                "REQUEST_CODE_SEARCH_CONDUCTOR.result:OK");
                            mostrarErrorBusqueda();
                            break;
                        case "com.fenlero.client.KEY_SEARCH_CONDUCTOR_TO_SERVICIO_CURSO":
                            irAProgresoServicio();
                            break;
                        default:
                            finish();
                            break;
                    }
                }

                // A cancelled result always closes the screen.
                if (resultCode == RESULT_CANCELED) {
                    Log.i(getClass().getSimpleName(),
                        "REQUEST_CODE_SEARCH_CONDUCTOR.result:CANCELED");
                    finish();
                }

                break;
            }
            case REQ_METODO_PAGO: {
                if (resultCode == RESULT_OK) {
                    // The identity value is stored and the token saved with payment type 7, which
                    // procesarSolicitud then accepts.
                    String Dni = data.getStringExtra("ExtraKeyTokenDNI");
                    String Token = data.getStringExtra("ExtraKeyTokenId");

                    tokenDni = Dni;
                    servicioDet.setIdTipoPago(7);
                    servicioDet.setIdToken(Token);

                    // When the credit choice came from the express dialog, that dialog is closed
                    // and the flow moves on to the trip type; otherwise the price is requested
                    // again with the token.
                    if (dialogExpress.isShowing()) {
                        dialogExpress.dismiss();
                        mostrarDialogoTipoViaje();
                    } else {
                        solicitarPrecio(REQ_SOLICITAR_PRECIO);
                    }
                }
                // Cancelling the token screen moves the selection back to the first payment type,
                // so type 7 is not left selected without a token.
                if (resultCode == RESULT_CANCELED) {
                    restaurarPagoSeleccionado();
                }
                break;
            }
            case REQ_PROMOCION: {
                if (resultCode == RESULT_OK) {
                    // The chosen promotion is stored, and a new price is requested with it. The
                    // result is also passed on to BaseActivity.
                    promocion = BeanMapper.fromJson(data.getStringExtra("ExtraKeyPromocionBean"), BeanPromocion.class);
                    idPromocion = promocion.getIdPromoActivacion();
                    solicitarPrecio(REQ_SOLICITAR_PRECIO);
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
            case REQ_FACTURA_RUC: {
                if (resultCode == RESULT_OK) {
                    BeanFactura beanFactura = BeanMapper.fromJson(data.getStringExtra("EXTRA_KEY_IS_FACTURA_DATA"), BeanFactura.class);
                    servicioDet.setFactura(true);
                    servicioDet.setRazonSocial(beanFactura.getRazonSocial());
                    servicioDet.setRuc(beanFactura.getRuc());

                    // The invoice data is stored on the service and the "emitir" label is
                    // recoloured; the receipt/invoice dialog is closed if it is still open.
                    txvEmitir.setTextColor(UiUtils.getColor(this, R.color.colorPrimary));
                    if (dialogBoletaRuc.isShowing()) {
                        dialogBoletaRuc.dismiss();
                    }
                    String modo = data.getStringExtra("EXTRA_KEY_IS_FACTURA_MODO");
                    // The echoed mode picks the price request. "SERVICIO_MOMENTO" refreshes the
                    // main fare and "SERVICIO_RESERVA" opens the reservation summary, while any
                    // other mode requests nothing.
                    switch (modo) {
                        case "SERVICIO_MOMENTO":
                            solicitarPrecio(REQ_SOLICITAR_PRECIO);
                            break;
                        case "SERVICIO_RESERVA":
                            solicitarPrecio(REQ_SOLICITAR_PRECIO_RESERVA);
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While a search is running or has failed, the stored-service check and the session check
        // are skipped so they do not interrupt it.
        if (!buscandoConductor) {
            validarEstadoServicio();
            cerrarSiSesionTerminada();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Android calls this two-argument overload only for activities declared with
        // persistAcrossReboots; the id reset runs before the base class.
        reiniciarIdServicio();
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void finish() {
        // Any exception from unregistering, such as when no search ever registered the receiver,
        // is ignored, so every path that closes the screen can call finish().
        try {
            unregisterReceiver(receiver);
        } catch (Exception ex) {
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen through finish(), which also unregisters the receiver,
        // even during a search.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by reference; lytAyuda is set nowhere in this class, so its branch
        // matches only if something else assigns it.
        if (view == btnBack) {
            finish();
        } else if (view == lytAyuda) {
            mostrarDialogoAyuda();
        } else if (view == btnReservarTaxi) {
            // An airport pickup paid with type 2 first goes through the cash/credit dialog; every
            // other case goes straight to the trip-type dialog.
            if (tarifaActual.isAirportOrigin() && servicioDet.getIdTipoPago() == 2)
                mostrarDialogoExpress();
            else
                mostrarDialogoTipoViaje();
        } else if (view == btnPedirTaxi) {
            // The request time is recorded for the 5-minute retry rule in mostrarErrorBusqueda
            // before the request is confirmed.
            tiempoUltimaBusqueda = System.currentTimeMillis();
            confirmarReserva();
        } else if (view == lytReselectOrigen) {
            enviarResultadoOrigen();
        } else if (view == lytReselectDestino) {
            enviarResultadoDestino();
        } else if (view == fabPosicion) {
            dibujarRutaYZoom(true);
        } else if (view == lytDetallePromocion) {
            abrirPromociones();
        } else if (view == imgFavOrigen) {
            // The flag remembers which star was tapped, so the save reply can darken and disable
            // the right icon.
            esFavoritoOrigen = true;
            guardarFavorito(true);
        } else if (view == imgFavDestino) {
            esFavoritoOrigen = false;
            guardarFavorito(false);
        } else if (view == lytOpcionesRequerimiento) {
            // The requirements row opens the child-seat contact dialog.
            dialogCarseat.show();
        } else if (view == btnObservaciones) {
            mostrarDialogoOpciones();
        }
    }

    /**
     * Para cargar el activity de promociones
     */
    private void abrirPromociones() {
        Intent intent = new Intent(this, ActPromociones.class);
        intent.putExtra("ExtraKeyIsServicioDetail", true);
        startActivityForResult(intent, REQ_PROMOCION);
    }

    /**
     * Procesa la respuesta de cada solicitud segun su estado y codigo.
     *
     * @param idModelo id del modelo de la respuesta
     */
    @Override
    public void onMessageShown(long idModelo) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:[" + idModelo + "]");
        Log.v(getClass().getSimpleName(), "getIdHttpResultado():[" + getStatusForId(idModelo) + "]");

        // Every reply is first dispatched by status and request code, and a second switch then
        // handles the favourite save, which the first switch does not cover.
        AppConstants.ResultCode status = getStatusForId(idModelo);
        int requestCode = getModel(idModelo).getRequestCode();

        switch (status) {
            case OK_MSG:
            case OK_NOMSG:
                switch (requestCode) {
                    case REQ_VERIFICAR_ESTADO:
                        validarRespuestaVerificacion(idModelo);
                        break;
                    case REQ_GUARDAR_SERVICIO:
                        procesarRespuestaGeneric(idModelo);
                        break;
                    case REQ_ANULAR_SERVICIO:
                        procesarRespuestaAnularServicio();
                        break;
                    // Price replies differ only in the summary shown: REQ_SOLICITAR_PRECIO updates
                    // the main fare line and REQ_SOLICITAR_PRECIO_RESERVA opens the reservation
                    // summary.
                    case REQ_SOLICITAR_PRECIO:
                        procesarTarifa((BeanTarifa) getModel(idModelo).getResult(), false);
                        break;
                    case REQ_SOLICITAR_PRECIO_RESERVA:
                        procesarTarifa((BeanTarifa) getModel(idModelo).getResult(), true);
                        break;
                    default:
                        break;
                }
                break;
            // For ERROR_MSG only the cancellation is acted on, and it still runs the local
            // cleanup; other requests are left to the message shown by the base handling.
            case ERROR_MSG:
                switch (requestCode) {
                    case REQ_ANULAR_SERVICIO:
                        procesarRespuestaAnularServicio();
                        break;
                }
                break;

            // Errors without a message offer a retry for the status check and the price requests;
            // a cancellation still runs the local cleanup.
            case ERROR_NOMSG:
                switch (requestCode) {
                    case REQ_VERIFICAR_ESTADO:
                        mostrarErrorEnvio();
                        break;
                    case REQ_ANULAR_SERVICIO:
                        procesarRespuestaAnularServicio();
                        break;
                    case REQ_SOLICITAR_PRECIO:
                        mostrarErrorTarifa(idModelo, REQ_SOLICITAR_PRECIO);
                        break;
                    case REQ_SOLICITAR_PRECIO_RESERVA:
                        mostrarErrorTarifa(idModelo, REQ_SOLICITAR_PRECIO_RESERVA);
                        break;
                }
                break;
            default:
                break;
        }

        switch (requestCode) {
            case REQ_GUARDAR_FAVORITO: {
                // Any status other than OK_MSG or OK_NOMSG ends with a toast, and the favourite is
                // not stored locally.
                if (getStatusForId(idModelo) != AppConstants.ResultCode.OK_MSG && getStatusForId(idModelo) != AppConstants.ResultCode.OK_NOMSG) {
                    ToastUtils.showToast(this, getString(R.string.msg_problema_guardar_favorito));
                    return;
                }
                BeanGeneric beanGeneric = (BeanGeneric) getModel(idModelo).getResult();
                // The server returns the new favourite's id as the single value; it must be
                // numeric for parseInt, and the favourite is then saved locally as a favourite.
                favoritoActual.setIdClienteFavorito(Integer.parseInt(beanGeneric.getValue()));
                favoritoActual.setFavorito(true);
                new AppDao(this).grabarFavoritoFav(favoritoActual);
                ToastUtils.showToast(this, getString(R.string.mp_act_search_place_fav,
                    favoritoActual.getNombreOrigen()));
                // Only the tapped star turns black and is disabled, which prevents saving the same
                // place twice from this screen.
                if (esFavoritoOrigen) {
                    imgFavOrigen.setImageResource(R.drawable.vector_ic_star_black);
                    imgFavOrigen.setEnabled(false);
                } else {
                    imgFavDestino.setImageResource(R.drawable.vector_ic_star_black);
                    imgFavDestino.setEnabled(false);
                }
                return;
            }
        }
    }
}
