/*
 * Lets the rider choose how to pay for a trip request, asks the server to quote the fare again for
 * that choice, and then either goes back to the service detail screen or saves the service and
 * shows its QR code. setupControls reads the service, fare and fare-request beans from intent
 * extras, fills the payment list from AppDao and shows the discounted fare. There are two flows.
 * When no service-type detail arrives, usaTarifaGrupo is set and each pick re-quotes on this
 * screen and enables the continue button. Otherwise a pick re-quotes and then moves on to the
 * detail screen. Background tasks report back through onMessageShown, keyed by request code 10
 * (save) or 100 (fare), and sub-screens answer through onActivityResult.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.TipoPagoAdapter;
import app.base.BaseActivity;
import app.taxi.map.TarifaCalculator;
import app.config.AppHelper;
import api.ApiUrls;
import si.AppDao;
import app.dialog.AlertBuilder;
import app.dialog.DialogUtils;
import inject.BindView;
import listener.ListItemClickListener;
import ui.ToastUtils;
import app.model.AppConstants.ActivityKind;
import app.model.DateUtil;
import app.model.PrefsUtils;
import app.model.TextUtils2;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.ActMostrarQr;
import com.fenlero.client.taxidirectocliente.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanMultipuntos;
import pe.com.renlerel.bean.BeanPagoPredeterminado;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanTarifa;
import pe.com.renlerel.bean.BeanTipoPago;
import pe.com.renlerel.bean.promocion.BeanPromocion;
import pe.com.renlerel.bean.solicitarServicio.BeanDetalleTipoServicio;
import pe.com.renlerel.bean.tarifav2.BeanSolicitarTarifa;
import pe.com.renlerel.bean.tarifav2.BeanTarifaGrupo;
import pe.com.renlerel.bean.tarifav2.BeanTarifaV2;
import pe.com.renlerel.http.FareRequestV2Task;
import pe.com.renlerel.http.SaveServiceTask;

public class ActMetodoPagoV2 extends BaseActivity {
    @BindView(R.id.mepa_txv_tarifa)
    TextView tarifaText;
    @BindView(R.id.mepa_rlist_tipo_pago)
    RecyclerView tipoPagoList;
    @BindView(R.id.mepa_ly_promocion)
    View promocionLayout;
    @BindView(R.id.mepa_btn_continuar)
    Button continueButton;
    @BindView(R.id.mepa_imb_back)
    AppCompatImageButton backButton;
    /**
     * Built by configurarDialogoExpress. Its cash option only dismisses it, and its credit option
     * clicks the credit row of the payment list.
     */
    private AlertDialog dialog;
    private View efectivoView;
    private View creditoView;
    /**
     * Discounted fare text used for display. tarifaSinDescuento holds the undiscounted value that
     * guardarServicio sends as the total.
     */
    private String tarifa;
    private String tarifaSinDescuento;
    private String descuento;
    /**
     * Raw JSON array from the KEY_MULTIPUNTOSPAGO extra, which cargarPuntos parses into puntos.
     */
    private String multipuntosJson;
    /**
     * Tags fare-quote tasks. onMessageShown matches the literal 100, so this value and that case
     * must stay equal.
     */
    private final int requestCodeTarifa = 100;
    private final int timeoutSegundos = 5 * 60;
    /**
     * Tags the save task. onMessageShown matches it as the literal 10.
     */
    private final int requestCodeGuardar = 10;
    private final int requestCodeQr = 8;

    /**
     * These serve as case labels in onActivityResult, which works only because they are final
     * fields with constant initializers.
     */
    private final int requestCodeMetodoPago = 6;
    private final int requestCodePromo = 7;
    /**
     * Payment type id that marks credit. It is compared against ids from AppDao, list rows and the
     * stored preferred payment.
     */
    private final int idTipoPagoCredito = 7;
    public boolean controlsReady;
    //region Datos a enviar
    public BeanSolicitarTarifa solicitarTarifa = new BeanSolicitarTarifa();
    /**
     * Latest fare response. Each successful quote replaces it, and it becomes null when the quote
     * result is absent.
     */
    public BeanTarifaV2 tarifaV2 = new BeanTarifaV2();
    private String fecha;
    private String hora;
    /**
     * Set to true by actualizarTarifa when no service-type detail was passed. It sends list taps
     * through seleccionarTipoPago and keeps fare results on this screen.
     */
    private boolean usaTarifaGrupo = false;
    private ArrayList<BeanPunto> puntos = new ArrayList<>();
    private ArrayList<BeanMultipuntos> multipuntos = new ArrayList<>();
    //endregion
    //region Listas y adapters
    public List<BeanTipoPago> tiposPago;
    public TipoPagoAdapter adapter;
    //endregion

    @Override
    protected void setupControls() {
        // The order below matters. The extras must load before configurarLista, which reads
        // activityForResult and servicioDet's payment id, and before actualizarTarifa, which reads
        // detalleTipoServicio and tarifaV2.
        setContentView(R.layout.activity_metodo_pago_v2);
        setLightStatusBar(false);

        // dialogo express
        configurarDialogoExpress();

        // inicializar detalles con datos de extras
        cargarDetalleDesdeExtras();
        controlsReady = true;

        // configurar lista de tipo de pago
        configurarLista();
        // In the group branch this makes the continue button visible again, so configurarLista's
        // hide for activityForResult lasts only when a service-type detail was passed.
        actualizarTarifa();

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 0 as the service id for the new service being saved.
                guardarServicio(0);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the promo-check flag before returning, the same flag abrirDetalleServicio
                // sets.
                PrefsUtils.setPreference(getApplicationContext(), "PREF_KEYFLAGCHECKPROMO", "true");

                Intent intent = new Intent(ActMetodoPagoV2.this, ActServiceDetailNewTaxiDirecto.class);
                // Brings an existing detail activity forward instead of stacking a new one, and
                // finish then removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }
        });

        promocionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirPromociones();
            }
        });


    }

    //region Parsear extras a los model
    public boolean cargarDetalleDesdeExtras() {
        // Returns true only when extras exist and the service bean maps to non-null. With no
        // extras, the fields keep their initial values and detalleTipoServicio stays null, which
        // later selects the group-fare branch.
        boolean success = false;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String jsonDetail = extras.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE");
            String jsonTarifa = extras.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA");
            String jsonTipoServicio = extras.getString("KEY_EXTRA_DETAIL_SERVICE_TIPO_SERVICIO");
            String jsonSolicitarTarifa = extras.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFAV2");
            activityForResult = extras.getBoolean("IS_ACTIVITY_FOR_RESULT", false);
            // Must be read before cargarPuntos, which parses this field straight away.
            multipuntosJson = getIntent().getExtras().getString("KEY_MULTIPUNTOSPAGO");
            cargarPuntos();

            detalleTipoServicio = BeanMapper.fromJson(jsonTipoServicio, BeanDetalleTipoServicio.class);
            tarifaV2 = BeanMapper.fromJson(jsonTarifa, BeanTarifaV2.class);
            servicioDet = BeanMapper.fromJson(jsonDetail, BeanServicioDet.class);
            solicitarTarifa = BeanMapper.fromJson(jsonSolicitarTarifa, BeanSolicitarTarifa.class);

            Log.e(tag, "jsonDetail: " + BeanMapper.toJson(servicioDet));
            Log.e(tag, "jsonTarifa: " + BeanMapper.toJson(tarifaV2));
            Log.e(tag, "jsonDetalleTipoServicio: " + BeanMapper.toJson(detalleTipoServicio));
            Log.e(tag, "jsonSolicitarTarifa: " + BeanMapper.toJson(solicitarTarifa));

            // Success depends only on the service bean. The fare and request beans are not
            // checked.
            if (servicioDet != null) {
                success = true;
            }
        }

        return success;
    }
    //endregion

    public BeanDetalleTipoServicio detalleTipoServicio;
    public BeanServicioDet servicioDet = new BeanServicioDet();
    public BeanPromocion promocion;
    public boolean activityForResult;
    public int idPromo;

    //region Guardar pref prediterminado
    private void guardarPredeterminado(BeanTipoPago itemTipoPago) {
        // Stores only the payment id and description as JSON under PREF_KEY_PREDETERMINADO. No
        // token is written here, and obtenerPredeterminado reads this entry back.
        BeanPagoPredeterminado pagoPreferido = new BeanPagoPredeterminado();
        pagoPreferido.setIdTipoPago(itemTipoPago.getIdTipoPago());
        pagoPreferido.setNomTipoPago(itemTipoPago.getDescripcion());
        String json = BeanMapper.toJson(pagoPreferido);
        PrefsUtils.setPreference(context, "PREF_KEY_PREDETERMINADO", json);
    }
    //endregion

    private int indiceTipoPagoActual() {
        // Linear search over the AppDao list for servicioDet's payment id. It falls back to index
        // 0, the first row, when nothing matches.
        int tipoPagoActual = servicioDet.getIdTipoPago();
        List<BeanTipoPago> tiposPago = new AppDao(context).getTiposPago();

        for (int i = 0; i < tiposPago.size(); i++) {
            BeanTipoPago tipoPago = tiposPago.get(i);
            if (tipoPago.getIdTipoPago() == tipoPagoActual) {
                return i;
            }
        }
        return 0;
    }

    private void abrirMetodoPago() {
        // The result returns to onActivityResult under requestCodeMetodoPago. OK re-quotes, and
        // cancel resets the selection.
        Intent intent = new Intent(context, ActMetodoPago.class);
        intent.putExtra("ExtraKeyIsPayment", true);
        startActivityForResult(intent, requestCodeMetodoPago);
    }

    private int buscarIndiceCredito() {
        // Same lookup as indiceTipoPagoActual but for the credit id, returning -1 when the list
        // has no credit row.
        List<BeanTipoPago> tiposPago = new AppDao(context).getTiposPago();

        for (int i = 0; i < tiposPago.size(); i++) {
            BeanTipoPago tipoPago = tiposPago.get(i);
            if (tipoPago.getIdTipoPago() == idTipoPagoCredito) {
                return i;
            }
        }
        return -1;
    }

    //region config
    private void configurarLista() {
        // When opened for a result, this screen hides its continue button here, though
        // actualizarTarifa can show it again.
        if (activityForResult) {
            continueButton.setVisibility(View.GONE);
        }

        tipoPagoList.setHasFixedSize(true);
        tipoPagoList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        tiposPago = new AppDao(getContext()).getTiposPago();
        // Computed before the adapter exists so that setSelectedPosition can mark the service's
        // current payment row.
        int indice = indiceTipoPagoActual();

        adapter = new TipoPagoAdapter(tiposPago, context, servicioDet.getIdTipoPago(), new ListItemClickListener() {
            @Override
            public void onItemClick(int viewId, Object item) {
                BeanTipoPago itemTipoPago = (BeanTipoPago) item;
                Log.e(tag, "itemTipoPago: " + itemTipoPago.getIdTipoPago());
                // Written before branching so that onActivityResult, which re-quotes with
                // servicioDet's payment id, uses the row just tapped.
                servicioDet.setIdTipoPago(itemTipoPago.getIdTipoPago());

                // viewId 2 always opens the payment method screen, and viewId 1 runs selection.
                // Any other id only leaves the payment id updated above.
                switch (viewId) {
                    case 2:
                        abrirMetodoPago();
                        break;
                    case 1:
                        // The group flow uses seleccionarTipoPago, which re-quotes but does not
                        // save a preferred payment.
                        if (usaTarifaGrupo) {
                            seleccionarTipoPago(itemTipoPago);
                        } else {
                            // guardar el token elegido para realizar la solicitud
                            if (itemTipoPago.getIdTipoPago() != idTipoPagoCredito) {
                                servicioDet.setIdToken(itemTipoPago.getIdToken());

                                // actualiza al preferido dentro del grupo
                                guardarPredeterminado(itemTipoPago);

                                // hacer la solicitud y continuar
                                solicitarPrecio(itemTipoPago.getIdTipoPago());
                            } else {
                                // obtener el preferido de credito
                                BeanPagoPredeterminado pred = obtenerPredeterminado();

                                // consultar si hay preferido y si es credito
                                if (pred != null && pred.getIdTipoPago() == idTipoPagoCredito && pred.getIdToken() != null) {
                                    servicioDet.setIdToken(pred.getIdToken());
                                    solicitarPrecio(itemTipoPago.getIdTipoPago());
                                } else {
                                    abrirMetodoPago();
                                }
                            }
                        }
                        break;
                }


            }
        });
        // seleccionar tipo de pago actual
        adapter.setSelectedPosition(indice);
        tipoPagoList.setAdapter(adapter);
    }

    private void configurarDialogoExpress() {
        AlertBuilder alerta = new AlertBuilder(this, R.layout.dialog_express);
        alerta.setUseEmptyMessage(true);
        dialog = alerta.createDialog();

        efectivoView = alerta.findCustomView(R.id.dlg_express_efectivo);
        efectivoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        creditoView = alerta.findCustomView(R.id.dlg_express_credito);
        creditoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the list's own click path by clicking the credit row's item view, so the
                // credit logic in configurarLista runs unchanged.
                tipoPagoList.findViewHolderForAdapterPosition(buscarIndiceCredito()).itemView.performClick();
            }
        });
    }
    //endregion

    //region Funciones agregadas
    private void cargarPuntos() {
        try {
            // Each object is turned back into a string and mapped to BeanPunto. On a JSONException
            // the stack trace is printed and the points added so far are kept.
            JSONArray jsonArray = new JSONArray(multipuntosJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject punto = jsonArray.getJSONObject(i);
                String pc = punto.toString();
                if (!pc.isEmpty()) {
                    BeanPunto point = BeanMapper.fromJson(pc, BeanPunto.class);
                    puntos.add(point);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String obtenerToken() {
        BeanPagoPredeterminado pred;
        // Copies the preferred token only when both the current type and the preferred entry are
        // credit. In every other case the current token stays, and the method returns whatever
        // servicioDet holds.
        if (servicioDet.getIdTipoPago() == idTipoPagoCredito
                && (pred = obtenerPredeterminado()).getIdTipoPago() == idTipoPagoCredito) {
            servicioDet.setIdToken(pred.getIdToken());
        } else {
            servicioDet.setIdToken(servicioDet.getIdToken());
        }
        return servicioDet.getIdToken();
    }
    //endregion

    private void guardarServicio(int idServicio) {
        // Fills servicioDet with user data from refreshClienteUsuario, the selected payment row,
        // the token and the current time, then saves it in the background. Any exception along the
        // way is logged and shown as a toast.
        try {
            Date date = new Date();
            DateFormat hourdateFormat = new SimpleDateFormat("HH:mm:ss");
            System.out.println("Hora: " + hourdateFormat.format(date));
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            System.out.println("Fecha: " + dateFormat.format(date));
            DateFormat hourOnly = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
            // fecha gets dd/MM/yyyy, while hora gets time followed by date in HH:mm:ss dd/MM/yyyy.
            fecha = dateFormat.format(date);
            hora = hourOnly.format(date);

            servicioDet.setReferencia("");
            servicioDet.setReferenciaDestino("");
            servicioDet.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            servicioDet.setIdEmpresa(ApplicationClass.getApp().refreshClienteUsuario().getIdEmpresa());
            servicioDet.setTipoServicio(33);
            servicioDet.setObservacion("");
            servicioDet.setIdCentroCosto(ApplicationClass.getApp().refreshClienteUsuario().getIdCentroCosto());
            servicioDet.setCentroCostoCodigo(ApplicationClass.getApp().refreshClienteUsuario().getCodCentroCosto());
            // The adapter's selected row wins over any id set by list taps.
            servicioDet.setIdTipoPago(adapter.getSelectedItem().getIdTipoPago());
            // Runs after the payment id is set because obtenerToken checks that id to decide
            // whether to use the preferred credit token.
            servicioDet.setIdToken(obtenerToken());
            servicioDet.setDtfechaServicio(DateUtil.getFechaActual(10));
            servicioDet.setAnticipada(true);
            servicioDet.setIdServicio(idServicio);
            servicioDet.setNumeroVuelo("");
            servicioDet.setProcedenciaVuelo("");
            servicioDet.setLineaAerea("");
            // A service date of 20 or more characters is cut to its first 19, and shorter strings
            // are kept as they are.
            if (servicioDet.getDtfechaServicio().length() >= 20) {
                String fechaSolicitudServicio = servicioDet.getDtfechaServicio().substring(0, 19);
                servicioDet.setDtfechaServicio(fechaSolicitudServicio);
            }

            // The total sent is the undiscounted fare. Non-numeric text, such as the hourly-fare
            // label, leaves the bean's previous total untouched.
            if (AppHelper.isNumeric(tarifaSinDescuento)) {
                servicioDet.setTotalTarifa(Double.parseDouble(tarifaSinDescuento));
            }
            servicioDet.setTelefono(ApplicationClass.getApp().refreshClienteUsuario().getCelular());
            servicioDet.setModificoUsuario(ApplicationClass.getApp().refreshClienteUsuario().getEmail());
            servicioDet.setModoReserva(ApiUrls.MODO_RESERVA);
            servicioDet.setCreacionUsuario(ApplicationClass.getApp().refreshClienteUsuario().getEmail());


            Log.e(tag, "beanServicioDetalle idTipoPago = " + servicioDet.getIdTipoPago());
            // The outcome arrives in onMessageShown, and on success case 10 opens the QR screen.
            SaveServiceTask task = new SaveServiceTask(this, servicioDet, ActivityKind.SD_COMPACT_ACTIVITY, requestCodeGuardar);
            task.execute(new Void[0]);

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpGuardarServicio_Ex2>: " + ex.getMessage());
            ToastUtils.show(this.context, "error al crear el servicio");
        }
    }

    private void abrirDetalleServicio() {
        Intent i = new Intent(this, ActServiceDetailNewTaxiDirecto.class);
        // Clears activities above an existing detail screen, then passes the updated beans under
        // the same three keys that cargarDetalleDesdeExtras reads.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        String jsonServicio = BeanMapper.toJson(servicioDet);
        String jsonTarifa = BeanMapper.toJson(tarifaV2);
        String jsonSolicitarTarifa = BeanMapper.toJson(solicitarTarifa);

        i.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", jsonServicio);
        i.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA", jsonTarifa);
        i.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFAV2", jsonSolicitarTarifa);
        PrefsUtils.setPreference(getApplicationContext(), "PREF_KEYFLAGCHECKPROMO", "true");
        // Both flags are stored as the string true before this screen finishes.
        PrefsUtils.setPreference(getApplicationContext(), "PREF_KEYFLAGTIPOPAGOCLOSE", "true");
        startActivity(i);
        finish();
    }

    private void abrirPromociones() {
        Intent intent = new Intent(this, ActPromociones.class);
        intent.putExtra("ExtraKeyIsServicioDetail", true);
        // On OK, onActivityResult stores the chosen promotion's activation id and re-quotes.
        startActivityForResult(intent, requestCodePromo);
    }

    private void seleccionarTipoPago(BeanTipoPago itemTipoPago) {
        // Group-flow counterpart of the list listener. Credit reuses the stored preferred credit
        // token or opens the method screen and returns without quoting, while other types take the
        // row's own token.
        if (itemTipoPago.getIdTipoPago() == idTipoPagoCredito) {
            // obtener el preferido de credito
            BeanPagoPredeterminado pred = obtenerPredeterminado();

            // consultar si hay preferido y si es credito
            if (pred.getIdTipoPago() == idTipoPagoCredito && pred.getIdToken() != null) {
                servicioDet.setIdToken(pred.getIdToken());
            } else {
                abrirMetodoPago();
                return;
            }

        } else {
            servicioDet.setIdToken(itemTipoPago.getIdToken());
        }

        // hacer la solicitud y continuar
        solicitarPrecio(itemTipoPago.getIdTipoPago());
    }

    public BeanPagoPredeterminado obtenerPredeterminado() {
        // Maps the PREF_KEY_PREDETERMINADO entry written by guardarPredeterminado back into a
        // bean.
        String jsonPredeterminado = PrefsUtils.getPreference(context, "PREF_KEY_PREDETERMINADO");
        return BeanMapper.fromJson(jsonPredeterminado, BeanPagoPredeterminado.class);
    }

    public void resetearTipoPago() {
        // Selects the first row and writes its id back so servicioDet matches the list after a
        // cancelled method screen.
        adapter.setSelectedPosition(0);
        adapter.notifyDataSetChanged();
        servicioDet.setIdTipoPago(adapter.getSelectedItem().getIdTipoPago());
    }

    public void actualizarTarifa() {
        // Fallback display value for the group branch when no fare can be computed.
        String tarifaAuxiliar = "00.00";

        if (detalleTipoServicio != null) {
            tarifa = detalleTipoServicio.getTarifa();
            descuento = detalleTipoServicio.getDescuento();

            // la tarifa por hora no se recalcula
            try {
                // Discount is capped at the fare. For example, fare 25.00 with discount 5.00 gives
                // 20.00, and discount 30 on fare 25 is capped to 25, giving 0 with two decimals.
                // The hourly label or null sets both values to 00.00.
                if (tarifa != null && !tarifa.equals("Tarifa calculada por hora")) {
                    // Set before parsing, so if parsing fails both tarifa and tarifaSinDescuento
                    // keep the raw fare text.
                    tarifaSinDescuento = tarifa;
                    double dscto = Double.parseDouble(descuento);
                    double tar = Double.parseDouble(tarifa);
                    if (dscto > tar) dscto = tar;
                    tarifa = TextUtils2.formatDouble((tar - dscto), 2);

                } else {
                    tarifa = "00.00";
                    tarifaSinDescuento = "00.00";
                }

            } catch (Exception ex1) {
                Log.e(tag, "<Controlling Exception>: " + ex1.getMessage());
            }
        } else {
            List<BeanDetalleTipoServicio> listTipoServicio = null;

            // The last group with id 1 supplies the service types. A null tarifaV2 loops over an
            // empty list, so the fare falls back to 0.
            for (BeanTarifaGrupo tarifaGrupo : tarifaV2 != null ? tarifaV2.getListTarifaGrupo() : new ArrayList<BeanTarifaGrupo>()) {
                if (tarifaGrupo.getIdGrupo() == 1) {
                    listTipoServicio = tarifaGrupo.getListTipoVehServicio();
                }
            }

            String strTarifa = String.valueOf(0);
            String strDescuento = String.valueOf(0);

            for (BeanDetalleTipoServicio tipoServicio : listTipoServicio != null ? listTipoServicio : new ArrayList<BeanDetalleTipoServicio>()) {
                // The last entry with service type 1 wins. The surcharge flag is only ever set to
                // true here, never cleared.
                if (tipoServicio.getIdTipoServicio() == 1) {
                    strTarifa = tipoServicio.getTarifa();
                    strDescuento = tipoServicio.getDescuento();

                    if (tipoServicio.getRecargo() != null && tipoServicio.getRecargo().isTieneRecargo()) {
                        servicioDet.setTieneRecargo(true);
                    }
                }
            }



            // la tarifa por hora no se recalcula
            try {
                // Hourly fare text skips the calculation, so the display shows 00.00 while
                // tarifaSinDescuento keeps the hourly text.
                if (strTarifa != null && !strTarifa.equals("Tarifa calculada por hora")) {
                    double dscto = Double.parseDouble(strDescuento);
                    double tar = Double.parseDouble(strTarifa);

                    if (dscto > tar) dscto = tar;
                    tarifaAuxiliar = TextUtils2.formatDouble((tar - dscto), 2);
                }

            } catch (Exception ex1) {
                Log.e(tag, "<Controlling Exception>: " + ex1.getMessage());
            }

            continueButton.setVisibility(View.VISIBLE);
            usaTarifaGrupo = true;

            // Discounted value is for display, and the raw service-type fare is kept for saving.
            tarifa = tarifaAuxiliar;
            tarifaSinDescuento = strTarifa;

        }

        String  moneda = ApplicationClass.getApp().getMoneyLabel();
        // In dollar mode with a service-type detail, the label uses its dollar total, not the
        // discounted tarifa.
        if (ApplicationClass.getApp().refreshUsesDollars() && detalleTipoServicio != null) {
            tarifaText.setText(String.format("%s %s", moneda, TextUtils2.formatDouble(Double.parseDouble(detalleTipoServicio.getTotalServicioDolares()), 2)));
        } else {
            // Text that isn't numeric, such as raw fare text left after a failed parse, is shown
            // without the currency label.
            if (AppHelper.isNumeric(tarifa)) {
                tarifaText.setText(String.format("%s %s", moneda, TextUtils2.formatDouble(Double.parseDouble(tarifa), 2)));
            } else {
                tarifaText.setText(tarifa);
            }
        }

    }

    public void mostrarQr(long operation) {
        // Takes the save task's result and hands it to the QR screen as JSON.
        BeanGeneric ioBeanGeneric = (BeanGeneric) getModel(operation).getResult();
        Log.d("ioBeanGeneric", BeanMapper.toJson(ioBeanGeneric));

        Intent intent = new Intent(this, ActMostrarQr.class);
        intent.putExtra("EXTRA_KEY_ID_SERVICIO", BeanMapper.toJson(ioBeanGeneric));
        startActivityForResult(intent, requestCodeQr);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Method screen: OK re-quotes for the id recorded at tap time, and cancel resets to the
        // first row and disables continue. Promotions: OK stores the activation id and re-quotes.
        // Other codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestCodeMetodoPago:
                if (resultCode == RESULT_OK) {
                    // cuando se agrega un nuevo metodo de pago
                    solicitarPrecio(servicioDet.getIdTipoPago());
                } else if (resultCode == RESULT_CANCELED) {
                    resetearTipoPago();
                    continueButton.setEnabled(false);
                }
                return;
            case requestCodePromo:
                if (resultCode == RESULT_OK) {
                    String strPromo = data.getStringExtra("ExtraKeyPromocionBean");
                    promocion = BeanMapper.fromJson(strPromo, BeanPromocion.class);
                    idPromo = promocion.getIdPromoActivacion();
                    servicioDet.setIdPromoActivacion(idPromo);
                    solicitarPrecio(servicioDet.getIdTipoPago());
                }
                return;
            default:
                return;
        }
    }

    //region Solicitar precio
    public void solicitarPrecio(int idTipoPago) {
        try {
            // The new bean is replaced by a reference to the shared solicitarTarifa, so every
            // setting below changes the field that abrirDetalleServicio later forwards.
            BeanSolicitarTarifa pSolicitarTarifa = new BeanSolicitarTarifa();
            pSolicitarTarifa = solicitarTarifa;
            pSolicitarTarifa.setIdTipoPago(idTipoPago);
            pSolicitarTarifa.setPrimeraConsulta(false);
            pSolicitarTarifa.setSelecTipoPago(true);
            pSolicitarTarifa.setIdPromoActivacion(servicioDet.getIdPromoActivacion());
            // obtenerToken may also rewrite servicioDet's token with the preferred credit token
            // before it is sent.
            pSolicitarTarifa.setIdToken(obtenerToken());
            pSolicitarTarifa.setChooseToUsePromo(true);

            FareRequestV2Task task;
            task = new FareRequestV2Task(context, pSolicitarTarifa, ActivityKind.SD_COMPACT_ACTIVITY, requestCodeTarifa);
            // The quote returns to onMessageShown under request code 100.
            task.execute(new Void[0]);
        } catch (Exception ex2) {
            Log.e(getClass().getSimpleName(), "Error <subHttpSolicitarPrecio>: " + ex2.getMessage());
        }
    }

    public void mostrarErrorTarifa(long operation) {
        BeanTarifaV2 ioBeanTarifa = (BeanTarifaV2) getModel(operation).getResult();
        // Shows the server's result text with an action that retries the quote for the current
        // payment type.
        DialogUtils.showMessageWithAction(this.context, ioBeanTarifa.getResultado(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                solicitarPrecio(servicioDet.getIdTipoPago());
            }
        });
    }

    @Override
    public void onMessageShown(long operation) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        getStatusForId(operation);
        int requestCode = getModel(operation).getRequestCode();
        // Dispatches first on the task status, then on the request code that tagged the task.
        switch (getStatusForId(operation)) {
            case OK_MSG:
            case OK_NOMSG:
                switch (requestCode) {
                    case 10:
                        mostrarQr(operation);
                        ToastUtils.show(this.context, "el servicio se creo correctamente");
                        break;
                    case 100:
                        // Cleared first so that a missing result leaves tarifaV2 null instead of
                        // keeping the old quote.
                        tarifaV2 = null;
                        BeanTarifaV2 ioBeanTarifa2 = null;
                        if (getModel(operation).getResult() != null) {
                            ioBeanTarifa2 = (BeanTarifaV2) getModel(operation).getResult();
                            boolean isPorTiempo = ioBeanTarifa2.isPorTiempo();
                            if (!isPorTiempo) {
                                // Surcharges are applied only to distance-based quotes, and
                                // time-based ones are kept as returned.
                                ioBeanTarifa2 = new TarifaCalculator().applySurcharges(ioBeanTarifa2);
                            }
                        }
                        tarifaV2 = ioBeanTarifa2;
                        // The group flow refreshes the label and allows continuing. The other flow
                        // carries the new quote to the detail screen.
                        if (usaTarifaGrupo) {
                            actualizarTarifa();
                            continueButton.setEnabled(true);
                        } else {
                            abrirDetalleServicio();
                        }
                }
                return;
            case ERROR_NOMSG:
                switch (requestCode) {
                    case 10:
                        ToastUtils.show(this.context, "error al crear el servicio");
                        break;
                    case 100:
                        // The continue button is disabled only in the group flow, where it gates
                        // saving the service.
                        mostrarErrorTarifa(operation);
                        if (usaTarifaGrupo) {
                            continueButton.setEnabled(false);
                        }
                }
                return;
            case ERROR_MSG:
                switch (requestCode) {
                    case 100:
                        // On this status only the group flow's continue button is disabled, with
                        // no dialog or toast here.
                        if (usaTarifaGrupo) {
                            continueButton.setEnabled(false);
                        }
                }
                return;
        }
    }

    //endregion

}
