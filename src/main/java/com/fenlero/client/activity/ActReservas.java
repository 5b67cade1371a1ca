/*
 * Lists the signed-in client's reservations and lets the client view or cancel one. loadReservas
 * and sendCancelRequest send requests through TaxiServiceHttp, tagged with tipoListar or
 * tipoAnular, and onMessageShown routes each reply by that request code. Selecting a reservation
 * of service type 33 opens ActReservasDetalle. Any other type fills a details dialog that is built
 * once and then reused. That dialog's cancel button opens a motive dialog whose list comes from
 * the local AppDao. The selected reservation (detalle) and the selected motive
 * (motivoSeleccionado) are kept in fields that the dialogs' button handlers read later.
 */
package com.fenlero.client.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import app.adapters.CancelMotiveAdapter;
import app.adapters.ReservationAdapter;
import app.base.BaseActivity;
import app.config.ClientChecks;
import app.dialog.AlertBuilder;
import app.dialog.DialogUtils;
import app.model.AppConstants;
import app.model.TextUtils2;

import listeners.SelectionListener;

import java.util.ArrayList;

import ui.ToastUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanEstadoServicio;
import pe.com.renlerel.bean.BeanHistorialCarrera;
import pe.com.renlerel.bean.BeanHistorialCarreraDet;
import pe.com.renlerel.bean.BeanMotivoCancelacion;
import pe.com.renlerel.http.TaxiServiceHttp;

import si.AppDao;

import payment.PaymentTypeFormatter;

import inject.BindView;

/**
 * Motive rows and reservation rows both report clicks through the single onItemSelected callback,
 * so that method has to tell the two bean types apart.
 */
public class ActReservas extends BaseActivity implements SelectionListener {

    /**
     * Reservation list; its LinearLayoutManager is attached in setupControls before the first
     * load.
     */
    @BindView(R.id.ar_listReserva)
    RecyclerView recyclerView;
    @BindView(R.id.ar_layout_empty)
    View emptyLayout;
    @BindView(R.id.ar_layout_loading)
    View loadingLayout;
    @BindView(R.id.ar_layout_main)
    View mainLayout;
    /**
     * Adapter for the cancel-motive list; despite its name it holds motives, not reservations.
     */
    private CancelMotiveAdapter adapterReservas;
    private ReservationAdapter adapterHistorial;
    final Context contexto = this;
    private EditText motivoOtroEditText;
    private ArrayList<BeanMotivoCancelacion> listaMotivos;
    private RecyclerView listMotivosRecycler;
    private AlertDialog dialogRegistro;
    private Dialog dialogCancelar;
    private LinearLayout layoutMotivoOtro;
    private LinearLayout layoutTotalOtros;
    private LinearLayout lyRegistroPasajero;
    /**
     * Reservation last chosen in onItemSelected; fillDetails displays it and sendCancelRequest
     * cancels it, so both act on the row whose dialog was opened.
     */
    private BeanHistorialCarreraDet detalle;
    /**
     * Null until a motive is clicked; the send button refuses to submit while it is null.
     */
    private BeanMotivoCancelacion motivoSeleccionado;
    private final int codigoCancelar = 3;
    /**
     * Request code for ActReservasDetalle; onActivityResult reloads the list only when this code
     * returns RESULT_OK.
     */
    private final int codigoDetalle = 4;
    /**
     * Request codes passed to TaxiServiceHttp and compared against
     * getModel(messageID).getRequestCode() in onMessageShown to tell a cancel reply (2) from a
     * list reply (1).
     */
    private int tipoAnular = 2;
    private int tipoListar = 1;
    private TextView txvDescuento;
    private TextView txvDirDestino;
    private TextView txvDirOrigen;
    private TextView txvFechaServicio;
    private TextView txvEstadoReserva;
    private TextView txvIdServicio;
    private TextView txvPromocion;
    private TextView txvPasajero;
    private TextView txvTipoPago;
    private TextView txvTipoServicio;
    private TextView txvTotalOtros;
    private TextView txvTotalOtrosAsientos;
    private TextView txvTotal;
    private TextView txvTarifaBase, txvRecargoHorario;
    private View lytTotalRecargo, promocionLayout, estadoLayout;

    @Override
    protected void setupControls() {

        // The layout must be inflated before the toolbar and list are configured, because those
        // calls look up views in it.
        setContentView(R.layout.activity_reservas);
        setLightStatusBar(ClientChecks.useLightStatusBar(this));
        setupToolbar(R.id.ar_toolbar, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        loadReservas();
    }

    /**
     * Exactly one of the three panels ends up visible: while loading only the loading view shows;
     * otherwise count 0 shows the empty view and count 3 shows the main list.
     */
    private void showState(boolean showLoading, int count) {

        if (showLoading) {

            loadingLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);

        } else {

            loadingLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(0 < count ? View.VISIBLE : View.GONE);
        }

        emptyLayout.setVisibility(showLoading || 0 < count ? View.GONE : View.VISIBLE);
    }

    /**
     * An empty list keeps whatever adapter was there; the main panel is hidden anyway, so stale
     * rows are not shown.
     */
    private void showReservas(ArrayList<BeanHistorialCarreraDet> aList) {

        int count;
        count = aList.size();
        if (0 < count) {

            adapterHistorial = new ReservationAdapter(aList, this);
            recyclerView.setAdapter(adapterHistorial);
        }

        showState(false, count);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Other request codes, or a canceled result from the detail screen, leave the current list
        // as it is.
        if (requestCode == codigoDetalle && resultCode == RESULT_OK) {

            loadReservas();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces this thread's StrictMode policy with one that permits all operations, so no
        // disk or network access on this thread is flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public void onItemSelected(Object oBean) {

        // Motive selections arrive here too: when the bean is not a BeanHistorialCarreraDet, the
        // cast throws and the catch block handles it as a motive.
        try {

            detalle = (BeanHistorialCarreraDet) oBean;
            // Service type 33 is handled by a separate detail screen, whose OK result triggers a
            // reload through onActivityResult.
            if (detalle.getIdTipoServicio() == 33) {

                Intent i = new Intent(contexto, ActReservasDetalle.class);

                i.putExtra("EXTRA_KEY_ENVIO_DETALLE", BeanMapper.toJson(detalle));
                startActivityForResult(i, codigoDetalle);
            } else {

                // The details dialog and its cached views are created on the first selection only;
                // later selections refill the same views.
                if (dialogRegistro == null) {

                    createRegistroDialog();
                }

                fillDetails();
                showPaymentOptions();
            }
        } catch (Exception e) {
            // Redraws the motive rows so the adapter can reflect the new selection.
            listMotivosRecycler.getAdapter().notifyDataSetChanged();
            motivoSeleccionado = (BeanMotivoCancelacion) oBean;

            // limpiar motivo
            switch (motivoSeleccionado.getDescripcion()) {

                case "Otro":
                    layoutMotivoOtro.setVisibility(View.VISIBLE);
                    motivoOtroEditText.setText("");

                    break;
                default:
                    layoutMotivoOtro.setVisibility(View.GONE);
            }
        }
    }


    private void showPaymentOptions() {

        // show() runs first because the dialog's buttons exist only once the dialog has been
        // created.
        dialogRegistro.show();
        // The neutral button is visible only for payment type 3; for every other payment type it
        // is hidden.
        if (detalle.getTipoPago() == 3) {

            dialogRegistro.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.VISIBLE);
        } else {

            dialogRegistro.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.GONE);
        }
    }


    private void loadMotivos() {

        // Any failure here is only logged, leaving the motive list without an adapter.
        try {

            listaMotivos = new AppDao(getContext()).getMotivosCancelacion();
            adapterReservas = new CancelMotiveAdapter(listaMotivos, this, this);

            // listMotivosRecycler must already be set, so createCancelDialog calls this only after
            // it has found the recycler.
            listMotivosRecycler.setAdapter(adapterReservas);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subGoToLoginActivity>: " + e.getMessage());
        }
    }


    private void createRegistroDialog() {

        AlertBuilder builder = new AlertBuilder(this, R.layout.dialog_registro_reservas);

        builder.setCancelable(true);
        builder.setPositiveButtonListener(getString(R.string.mp_dlg_registro_reserva_cerrar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogRegistro.dismiss();
            }
        });

        // The cancel action closes the details dialog before opening the motive dialog, so only
        // one dialog is on screen at a time.
        builder.setNegativeButtonListener(getString(R.string.mp_dlg_registro_reserva_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogRegistro.dismiss();
                showCancelDialog();
            }
        });

        dialogRegistro = builder.createDialog();


        // The views are looked up once and cached in fields; fillDetails writes to them each time
        // a reservation is chosen.
        estadoLayout = builder.findCustomView(R.id.dlg_registro_reservas_lyt_estado_reserva);
        txvEstadoReserva = (TextView) builder.findCustomView(R.id.dlg_registro_reservas_txt_estado_reserva);
        txvDirOrigen = (TextView) builder.findCustomView(R.id.dlg_registro_reservas_dir_o);
        txvDirDestino = (TextView) builder.findCustomView(R.id.dlg_registro_reservas_dir_d);
        txvFechaServicio = (TextView) builder.findCustomView(R.id.dlg_registro_reservas_fserv);
        txvTipoServicio = (TextView) builder.findCustomView(R.id.dlg_registro_reservas_tserv);
        txvTipoPago = (TextView) builder.findCustomView(R.id.dlg_registro_reservas_tpago);
        txvTotal = (TextView) builder.findCustomView(R.id.dlg_registro_reservas_totals);
        txvIdServicio = (TextView) builder.findCustomView(R.id.dlg_registro_reservas_txv_id_servicio);
        txvPromocion = (TextView) builder.findCustomView(R.id.dlg_registro_reservas_txv_promocion);
        promocionLayout = builder.findCustomView(R.id.dlg_registro_reservas_promocion);
        layoutTotalOtros = (LinearLayout) builder.findCustomView(R.id.dlg_registro_reservas_lyt_total_otros);
        txvTotalOtros = (TextView) builder.findCustomView(R.id.dlg_registro_reservas_total_otros);
        txvTotalOtrosAsientos = (TextView) builder.findCustomView(R.id.dlg_registro_reservas_total_otros_asientos);
        txvDescuento = (TextView) builder.findCustomView(R.id.dlg_registro_reservas_descuento);
        lytTotalRecargo = builder.findCustomView(R.id.dlg_registro_reservas_lyt_total_recargo);
        txvTarifaBase = (TextView) builder.findCustomView(R.id.dlg_registro_reservas_tarifa_base);
        txvRecargoHorario = (TextView) builder.findCustomView(R.id.dlg_registro_reservas_recargo_horario);
        lyRegistroPasajero = (LinearLayout) builder.findCustomView(R.id.dlg_ly_registro_pasajero);
        txvPasajero = (TextView) builder.findCustomView(R.id.dlg_registro_pasajero);
    }

    private void createCancelDialog() {


        // Built at most once by showCancelDialog, so the motive list and the "Otro" box persist
        // between openings.
        AlertBuilder builder = new AlertBuilder(getContext(), R.layout.dialog_det_servicio_cancel, R.string.mp_dlg_serv_cancel_motivo);
        builder.setPositiveButtonListener(getString(R.string.mp_dlg_serv_cancel_enviar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String otroMotivo;
                int idMotivo;
                // Validation: a motive must be chosen, and if the "Otro" box is visible its text
                // must be non-empty. For example, "Otro" with blank text shows the toast, "Otro"
                // with text "x" sends (id, "x"), and any other motive sends (id, "").
                if (motivoSeleccionado != null) {
                    otroMotivo = layoutMotivoOtro.getVisibility() == View.VISIBLE ? motivoOtroEditText.getText().toString() : "";
                    if (layoutMotivoOtro.getVisibility() != View.VISIBLE || !otroMotivo.isEmpty()) {
                        idMotivo = motivoSeleccionado.getIdMotivoCancel();
                        sendCancelRequest(idMotivo, otroMotivo);
                        dialogCancelar.dismiss();
                    } else {
                        ToastUtils.show(getContext(), getString(R.string.mp_servicio_curso_seleccione_motivo));
                    }
                } else {
                    ToastUtils.show(getContext(), getString(R.string.mp_servicio_curso_seleccione_motivo));
                }
            }
        });

        builder.setNegativeButtonListener(getString(R.string.mp_dlg_serv_cancel_regresar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogCancelar.dismiss();
            }
        });

        dialogCancelar = builder.createDialog();
        listMotivosRecycler = (RecyclerView) builder.findCustomView(R.id.dlg_dts_cancel_list);
        listMotivosRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        motivoOtroEditText = (EditText) builder.findCustomView(R.id.dialog_motivo_cancelacion_txv_otro);
        layoutMotivoOtro = (LinearLayout) builder.findCustomView(R.id.dialog_motivo_cancelacion_lty_otro);
        loadMotivos();

        // The free-text box starts hidden until "Otro" is picked.
        layoutMotivoOtro.setVisibility(View.GONE);
    }

    private void showCancelledMessage() {

        DialogUtils.showMessageWithAction(contexto, getString(R.string.mp_reservas_reserva_cancelada), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs from the confirmation dialog's action: it drops the cancelled row and
                // recomputes the panels; removing the last reservation gives count 0, which shows
                // the empty view.
                adapterHistorial.removeSelectedItem();
                showState(false, adapterHistorial.getReservations().size());
            }
        });
    }

    private void sendCancelRequest(int motive, String observation) {

        try {

            BeanEstadoServicio servicio = new BeanEstadoServicio();

            servicio.setIdServicio(detalle.getIdServicio());
            servicio.setIdConductor(detalle.getIdConductor());
            // Status 10 is sent as the new service state; the driver is notified and the client is
            // not.
            servicio.setEstado(10);
            servicio.setMotivoCancelacion(observation);
            servicio.setIdMotivoCancelacion(motive);
            servicio.setNotificarConductor(true);
            servicio.setNotificarCliente(false);
            servicio.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            String json = BeanMapper.toJson(servicio);
            // Tagged with tipoAnular, so the reply reaches the cancel branches of onMessageShown
            // (confirmation on OK, error dialog on ERROR_NOMSG).
            TaxiServiceHttp http = new TaxiServiceHttp(this, tipoAnular);

            // Failures while building or sending the request are only logged, and no message is
            // shown to the user.
            http.anularServicio(json, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpAnularServicio>: " + e.getMessage());
        }
    }

    private void loadReservas() {

        // The client id is read before the try block, so a failure there is not caught by it.
        String idCliente = String.valueOf(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());

        try {

            TaxiServiceHttp http = new TaxiServiceHttp(this, tipoListar);

            http.listarReservas(idCliente, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subHttpListarReservas>: " + e.getMessage());
        }
    }

    private void loadHistorial(long messageID) {

        // Starts empty, so a null result or an exception still ends in showReservas with zero
        // items and shows the empty view.
        ArrayList<BeanHistorialCarreraDet> listDetalles = new ArrayList<>();

        try {

            BeanHistorialCarrera historial = (BeanHistorialCarrera) getModel(messageID).getResult();
            if (historial != null) {

                listDetalles = historial.getListHistorialCarrera();
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subLlenarAdapterReservas>: " + e.getMessage());
        }

        showReservas(listDetalles);
    }

    private void fillDetails() {

        // setDefaults runs before any getter is read for display.
        detalle.setDefaults();
        dialogRegistro.setTitle(getString(R.string.mp_dlg_registro_reserva_nro) + String.valueOf(detalle.getIdServicio()));

        // States 1–3 show a colored label (red awaiting approval, green free, grey rejected) and
        // state 0 hides it. Other values leave the label as the previous selection set it, because
        // the views are reused.
        switch (detalle.getEstadoReserva()) {

            case 0:
                estadoLayout.setVisibility(View.GONE);
                break;
            case 1:
                int color = getColorCompat(contexto, R.color.md_red_700);
                estadoLayout.setVisibility(View.VISIBLE);
                txvEstadoReserva.setTextColor(color);
                txvEstadoReserva.setText(R.string.mp_reservas_estado_reserva_por_aprobar);
                break;
            case 2:
                color = getColorCompat(contexto, R.color.md_green_700);
                estadoLayout.setVisibility(View.VISIBLE);
                txvEstadoReserva.setTextColor(color);
                txvEstadoReserva.setText(R.string.mp_reservas_estado_reserva_libre);
                break;
            case 3:
                color = getColorCompat(contexto, R.color.md_grey_700);
                estadoLayout.setVisibility(View.VISIBLE);
                txvEstadoReserva.setTextColor(color);
                txvEstadoReserva.setText(R.string.mp_reservas_estado_reserva_rechazado);
                break;

        }

        txvIdServicio.setText(String.valueOf(detalle.getIdServicio()));
        txvDirOrigen.setText(String.valueOf(detalle.getDirOrigen()));
        txvDirDestino.setText(String.valueOf(detalle.getDirDestino()));
        String symbol = ApplicationClass.getApp().getMoneyLabel();

        try {

            // Reformats a value such as "<date> 14:30:00" to "14:30 <date>" by taking the first
            // five characters of the time part. A value without a space, or with a time part
            // shorter than five characters, throws and falls back to the raw text.
            String fecha[] = String.valueOf(detalle.getDtfechaServicio()).split(" ");
            String fecha_con_hora = fecha[1].substring(0, 5) + " " + fecha[0];

            Log.i(getClass().getSimpleName(), "INFO AL CONVERTIR LA FECHA :" + fecha_con_hora);

            txvFechaServicio.setText(fecha_con_hora);
        } catch (Exception e) {

            Log.e(getClass().getSimpleName(), "ERROR AL CONVERTIR LA FECHA :" + e.getMessage());
            txvFechaServicio.setText(detalle.getDtfechaServicio());
        }

        txvTipoServicio.setText(String.valueOf(detalle.getTipoServicio()));
        txvTipoPago.setText(PaymentTypeFormatter.getName(this, detalle.getTipoPago()));
        // This total is overwritten in both branches below, with the full total or the discounted
        // one.
        txvTotal.setText(symbol.concat(String.valueOf(TextUtils2.formatDouble(detalle.getTotalServicio(), 2))));

        if (detalle.getPromocion() == null) {

            promocionLayout.setVisibility(View.GONE);
            txvDescuento.setVisibility(View.GONE);
            txvTotal.setText(symbol.concat(String.valueOf(TextUtils2.formatDouble(detalle.getTotalServicio(), 2))));
        } else {

            // With a promotion, the main total shows the discounted amount and txvDescuento shows
            // the original total struck through. The strike flag is only ever added, and that view
            // is hidden when there is no promotion.
            promocionLayout.setVisibility(View.VISIBLE);
            txvDescuento.setVisibility(View.VISIBLE);
            txvTotal.setText(symbol.concat(String.valueOf(TextUtils2.formatDouble(detalle.getTotalConDescuento(), 2))));
            txvPromocion.setText(String.format(getString(R.string.mp_dlg_registro_reserva_promocion), detalle.getPromocion().getCodigo()));
            txvDescuento.setText(symbol.concat(String.valueOf(TextUtils2.formatDouble(detalle.getTotalServicio(), 2))));
            txvDescuento.setPaintFlags(txvDescuento.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The car-seat row is keyed on getTotalCarSeat but displays the child-seat count and
        // getTotalOtro.
        if (detalle.getTotalCarSeat() > 0) {

            layoutTotalOtros.setVisibility(View.VISIBLE);
            String value = String.format(getString(R.string.mp_dlg_registro_reserva_precio_car_seat), detalle.getNumAsientoNino() + "");
            txvTotalOtrosAsientos.setText(value);
            txvTotalOtros.setText(String.format("%s%s", symbol, String.valueOf(TextUtils2.formatDouble(detalle.getTotalOtro(), 2))));
        } else {

            layoutTotalOtros.setVisibility(View.GONE);
        }

        if (detalle.isTieneRecargo()) {

            lytTotalRecargo.setVisibility(View.VISIBLE);
            txvTarifaBase.setText(symbol.concat(String.valueOf(detalle.getTarifaBase())));
            txvRecargoHorario.setText(symbol.concat(TextUtils2.formatDouble(detalle.getRecargoHorario(), 2)));
        } else {

            lytTotalRecargo.setVisibility(View.GONE);
        }

        // The passenger row appears only for a non-null, non-empty name.
        if (detalle.getPasajero() != null && !detalle.getPasajero().equals("")) {

            lyRegistroPasajero.setVisibility(View.VISIBLE);
            txvPasajero.setText(detalle.getPasajero());
        } else {

            lyRegistroPasajero.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessageShown(long messageID) {

        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        // Statuses other than OK_MSG, OK_NOMSG and ERROR_NOMSG are ignored.
        switch (getStatusForId(messageID)) {

            case OK_MSG:
            case OK_NOMSG:

                if (getModel(messageID).getRequestCode() == tipoListar) {

                    loadHistorial(messageID);

                } else if (getModel(messageID).getRequestCode() == tipoAnular) {

                    showCancelledMessage();
                }

                break;
            case ERROR_NOMSG:

                // A failed list request still goes through loadHistorial, which shows the empty
                // view when no result is available.
                if (getModel(messageID).getRequestCode() == tipoListar) {

                    loadHistorial(messageID);

                } else if (getModel(messageID).getRequestCode() == tipoAnular) {

                    showError();
                }

                break;
        }
    }

    private void showError() {

        DialogUtils.showMessage(contexto, getString(R.string.msg_lo_sentimos_intente_nuevamente));
    }

    private void showCancelDialog() {

        Dialog dialog = null;
        // The cancel dialog is created lazily on the first request and reused afterwards.
        if (dialogCancelar == null) {

            createCancelDialog();
        }

        dialog = dialogCancelar;
        dialog.show();
    }
}
