/*
 * Shows the confirmation screen after a trip is requested, rebuilding the order from intent extras
 * and shared preferences. setupControls drives everything: loadExtras parses three JSON beans and
 * picks which layout block is visible, the stored point list feeds the destinations list, and
 * showPaymentStatus may then hide those blocks again to show a card-payment result.
 * showPaymentStatus also sets orderNotCompleted, which navigateToNextScreen later reads to choose
 * the next screen. Button clicks either leave for that screen or, for the assistance offer, report
 * the user's choice to the server before leaving.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import inject.BindView;
import app.adapters.DestinationsAdapter;
import app.config.DateFormatter;
import app.config.LogHelper;
import app.config.RemoteConfig;
import app.model.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.selnelia.view.material.MaterialButton2;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.assistCard.BeanAssistCardRequest;
import pe.com.renlerel.bean.contacto.BeanFactura;
import pe.com.renlerel.http.AddClickAssistCardTask;

import si.AppDao;

public class ActViajeGenerado extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.lyt_viaje_generado_courier)
    View courierLayout;

    @BindView(R.id.tv_act_viaje_generado_txvDestino)
    TextView destinationText;

    @BindView(R.id.lytdestinoocultar)
    LinearLayout destinationHideLayout;

    @BindView(R.id.btnclosepopupatcexpress)
    AppCompatImageView btnClosePopup;

    @BindView(R.id.act_viaje_generado_lyt_descrip_denegacion)
    View denialLayout;

    @BindView(R.id.act_viaje_generado_txv_descripcion_denegacion)
    AppCompatTextView denialText;

    @BindView(R.id.act_viaje_generado_lyt_status_aprobado)
    View approvedStatusLayout;

    @BindView(R.id.act_viaje_generado_btnAceptar)
    MaterialButton btnAccept;

    @BindView(R.id.dlg_act_btn_adquirir)
    Button btnAcquire;

    @BindView(R.id.act_viaje_generado_lyt_status_transaccion)
    View statusTransactionLayout;

    @BindView(R.id.act_viaje_generado_txv_tipo_moneda)
    AppCompatTextView currencyText;

    @BindView(R.id.act_viaje_generado_txv_marca_tarjeta)
    AppCompatTextView cardBrandText;

    @BindView(R.id.act_viaje_generado_txv_importe)
    AppCompatTextView amountText;

    @BindView(R.id.act_viaje_generado_txv_nro_tarjeta)
    AppCompatTextView cardNumberText;

    @BindView(R.id.act_viaje_generado_txv_fecha_hora_pedido)
    AppCompatTextView orderDateText;

    @BindView(R.id.act_viaje_generado_txv_estado)
    AppCompatTextView statusText;

    @BindView(R.id.act_viaje_generado_txv_nombre)
    AppCompatTextView nameText;

    @BindView(R.id.dlg_act_btn_salir)
    Button btnExit;

    @BindView(R.id.lyt_viaje_generado_normal)
    View normalLayout;

    @BindView(R.id.tv_act_viaje_generado_txvOrigen)
    TextView originText;

    @BindView(R.id.dlg_atc_btn_Aprimero)
    MaterialButton2 btnFirst;

    @BindView(R.id.cv_aprobador)
    CardView approverCard;

    @BindView(R.id.cv_supervisor)
    CardView supervisorCard;

    @BindView(R.id.txv_pruebaaprobador)
    TextView approverText;

    @BindView(R.id.txv_pruebasupervisor)
    TextView supervisorText;

    @BindView(R.id.lyt_aprobadores)
    LinearLayout approversLayout;

    @BindView(R.id.tv_act_viaje_generado_reserva)
    TextView reservationText;

    @BindView(R.id.lyt_viaje_generado_reserva)
    View reservationLayout;

    @BindView(R.id.viewlineagenerada)
    View separatorLine;

    @BindView(R.id.txtdetalleviajegenerado)
    TextView detailText;

    @BindView(R.id.act_viaje_generado_assistcard)
    View assistCardLayout;

    @BindView(R.id.rcv_destino_detalle_reservadetalle)
    RecyclerView detailRecycler;

    /**
     * Hidden in setupControls when the airport-origin popup is off, and hidden by
     * showPaymentStatus whenever a card-payment result is shown.
     */
    @BindView(R.id.act_viaje_generado)
    View rootLayout;

    @BindView(R.id.tv_act_viaje_generado_tvHora)
    TextView timeText;

    @BindView(R.id.tv_act_viaje_generado_tvFecha)
    TextView dateText;

    @BindView(R.id.atc_viaje_generado_txv_servicio_reserva)
    AppCompatTextView serviceReservaText;

    @BindView(R.id.imagenocultar)
    SDImageViewCompat hideImage;

    @BindView(R.id.act_viaje_generado_txv_icon)
    AppCompatImageView statusIcon;
    /**
     * Parsed from the ioBeanGeneric extra; its values map carries the card-payment result that
     * showPaymentStatus reads.
     */
    private BeanGeneric genericBean;
    private BeanServicioDet serviceDetail;
    private BeanFactura invoice;
    /**
     * Parsed from the Genericenvio extra; its values supply idservicio for the assistance request
     * and the supervisor and aprobador names for approval payment types.
     */
    private BeanGeneric shippingGeneric;
    /**
     * Read from the extras in loadExtras; isAnticipada and isAeropuerto choose the visible layout
     * block, and tipoServicio selects the service-type text in the reservation title.
     */
    public boolean isAnticipada;
    public boolean isAeropuerto;
    public int tipoServicio;
    /**
     * Set to true only by showPaymentStatus when a card payment did not complete;
     * navigateToNextScreen then returns to ActServiceBeforeCreate instead of the trips list.
     */
    public boolean orderNotCompleted = false;
    /**
     * Holds only the non-empty points from the stored list; the destinations adapter is given this
     * same list.
     */
    private ArrayList<BeanPunto> points = new ArrayList<>();

    /**
     * Fills the reservation block from serviceDetail and does nothing when it is null. Both the
     * time and the weekday text come from the same service date, parsed with the pattern
     * dd/MM/yyyy HH:mm.
     */
    private void fillServiceDetail() {
        if (this.serviceDetail != null) {
            String timeOnly = DateFormatter.toTimeOnly(this.serviceDetail.getDtfechaServicio(), "dd/MM/yyyy HH:mm");
            String spanishWeekdayDate = DateFormatter.toSpanishWeekdayDate(this.serviceDetail.getDtfechaServicio(), "dd/MM/yyyy HH:mm");
            this.serviceDetail.getDirDestino().toString();
            this.originText.setText(this.serviceDetail.getDirOrigen());
            if (this.serviceDetail.getDirDestino().equals("SIN DESTINO")) {
                this.destinationText.setText(this.serviceDetail.getDirDestino());
            } else {
                this.destinationHideLayout.setVisibility(8);
                this.hideImage.setVisibility(8);
            }
            this.dateText.setText(spanishWeekdayDate);
            // Payment types 1 and 6 are treated as needing approval: they get the approval title
            // and the approvers block, while every other type gets the title built from the
            // service-type description looked up by tipoServicio and the approvers block is
            // hidden. setVisibility(8) is View.GONE and 0 is View.VISIBLE.
            if (this.serviceDetail.getIdTipoPago() != 1 && this.serviceDetail.getIdTipoPago() != 6) {
                this.timeText.setText(getString(R.string.viaje_generado_hora, timeOnly));
                this.reservationText.setText(getString(R.string.viaje_generado_title, new AppDao(this.context).getServiceTypeDescription(this.tipoServicio)));
                this.approversLayout.setVisibility(8);
                return;
            }
            this.reservationText.setText(getString(R.string.viaje_generado_titleaprobacion));
            this.serviceReservaText.setText("Conoce a tus aprobadores");
            this.timeText.setText(getString(R.string.viaje_generado_hora, timeOnly));
            this.approversLayout.setVisibility(0);
        }
    }

    /**
     * Must run before anything that reads serviceDetail or shippingGeneric, since those fields are
     * only set here. Without extras nothing is parsed and every flag keeps its default.
     */
    public void loadExtras() {
        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            this.tipoServicio = extras.getInt("tipoServicio");
            this.isAnticipada = extras.getBoolean("anticipada");
            this.isAeropuerto = extras.getBoolean("isAeropuerto");
            String string = extras.getString("ioBeanGeneric");
            String string2 = extras.getString("Genericenvio");
            String string3 = extras.getString("ioBeanServicioDetalle");
            this.genericBean = BeanMapper.fromJson(string, BeanGeneric.class);
            this.shippingGeneric = BeanMapper.fromJson(string2, BeanGeneric.class);
            this.serviceDetail = BeanMapper.fromJson(string3, BeanServicioDet.class);
            Log.d(this.tag, "Beanserviciodetalle:" + BeanMapper.toJson(this.serviceDetail));
            Log.d(this.tag, "Genericreporte:" + BeanMapper.toJson(this.shippingGeneric));
            this.serviceDetail.get_lstMultiPuntos().size();
            // When the trip starts at an airport and the airport-origin popup is enabled, no
            // layout block is changed here. Otherwise a non-advance trip shows only the
            // reservation block, filled by fillServiceDetail, and an advance trip shows only the
            // normal block.
            if (!this.isAeropuerto || !RemoteConfig.isAirportOriginPopupEnabled(this.context)) {
                if (!this.isAnticipada) {
                    fillServiceDetail();
                    this.courierLayout.setVisibility(8);
                    this.normalLayout.setVisibility(8);
                    this.reservationLayout.setVisibility(0);
                    return;
                }
                this.courierLayout.setVisibility(8);
                this.normalLayout.setVisibility(0);
                this.reservationLayout.setVisibility(8);
            }
        }
    }

    /**
     * Chooses the next screen from orderNotCompleted: a failed payment goes to
     * ActServiceBeforeCreate, anything else opens ActMisViajes with position 2.
     */
    private void navigateToNextScreen() {
        Intent intent = new Intent();
        if (this.orderNotCompleted) {
            intent = new Intent(this.context, ActServiceBeforeCreate.class);
        } else {
            intent = new Intent(this.context, ActMisViajes.class);
            intent.putExtra("position", 2);
        }
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing instance of the target is
        // brought forward and the activities above it are closed; finish then also removes this
        // screen.
        intent.setFlags(67108864);
        startActivity(intent);
        finish();
    }

    /**
     * Binds the filtered points to a vertical list; setFinished is called on the adapter only when
     * there are two or more points.
     */
    private void setupRecyclerView() {
        this.detailRecycler.setLayoutManager(new LinearLayoutManager(this));
        DestinationsAdapter destinationsAdapter = new DestinationsAdapter(this.points, this);
        if (this.points.size() > 1) {
            destinationsAdapter.setFinished();
        }
        this.detailRecycler.setAdapter(destinationsAdapter);
    }

    /**
     * Decides whether to show the card-payment result. With the VISA gateway and a generic bean, a
     * values map of exactly nine entries counts as completed and any other non-empty size as not
     * completed; a null or empty map returns without hiding anything. For example, nine entries
     * fill name, date, currency, card number, brand and amount, while three entries show only the
     * date and the denial text. In both result cases the trip blocks and the assistance offer are
     * hidden; with any other gateway, or no bean, only the transaction-status block is hidden.
     */
    private void showPaymentStatus() {
        View view;
        if (LogHelper.toGatewayType(RemoteConfig.getPaymentGatewayType(this.context)) == LogHelper.VISA && this.genericBean != null) {
            HashMap<String, String> values = this.genericBean.getValues();
            if (values != null && !values.isEmpty()) {
                if (values.size() == 9) {
                    this.statusText.setText("Pedido Completado");
                    this.statusIcon.setImageResource(R.drawable.vector_ic_order_completed);
                    this.nameText.setText(this.genericBean.getValues().get("nombre_completo"));
                    this.orderDateText.setText(this.genericBean.getValues().get("fecha_servicio"));
                    this.currencyText.setText(this.genericBean.getValues().get("tipo_moneda"));
                    this.cardNumberText.setText(this.genericBean.getValues().get("nro_Tarjeta"));
                    this.cardBrandText.setText(this.genericBean.getValues().get("marca_tarjeta"));
                    this.amountText.setText(this.genericBean.getValues().get("importe"));
                    this.denialLayout.setVisibility(8);
                } else {
                    this.statusText.setText("Pedido No Completado");
                    this.statusIcon.setImageResource(R.drawable.vector_ic_order_not_completed);
                    this.orderDateText.setText(this.genericBean.getValues().get("fecha_servicio"));
                    this.denialText.setText(this.genericBean.getValues().get("descripcion_denegacion"));
                    this.approvedStatusLayout.setVisibility(8);
                    // Read later by navigateToNextScreen when a button leaves the screen.
                    this.orderNotCompleted = true;
                }
                this.reservationLayout.setVisibility(8);
                this.rootLayout.setVisibility(8);
                this.courierLayout.setVisibility(8);
                this.normalLayout.setVisibility(8);
                view = this.assistCardLayout;
            } else {
                return;
            }
        } else {
            view = this.statusTransactionLayout;
        }
        view.setVisibility(8);
    }

    /**
     * Reports whether the user accepted (1) or declined (0) the assistance offer for the current
     * client and service. The service id is parsed from idservicio in shippingGeneric; any
     * exception while building or starting the task is logged and swallowed, so the click handling
     * that follows still runs.
     */
    private void sendAssistCardRequest(boolean z) {
        try {
            BeanAssistCardRequest beanAssistCardRequest = new BeanAssistCardRequest();
            beanAssistCardRequest.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            beanAssistCardRequest.setIdServicio(Integer.parseInt(this.shippingGeneric.getValues().get("idservicio")));
            beanAssistCardRequest.setEstado(z ? 1 : 0);
            new AddClickAssistCardTask(getApplicationContext(), beanAssistCardRequest).execute(new Void[0]);
        } catch (Exception e) {
            Exception exc = e;
            exc.printStackTrace();
            Log.e(this.tag, "subHttpAssistCard: ERROR subHttpAssistCard" + exc.getMessage());
        }
    }

    /**
     * Called by the base activity to build the screen. The steps depend on their order: loadExtras
     * fills the beans used below, loadInvoiceFromPrefs sets invoice before the detail text is
     * chosen, and showPaymentStatus runs after the visibility set in loadExtras so it can override
     * it.
     */
    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_viaje_generado);
        loadExtras();
        // Reads the point list saved as JSON under myArrayList in my_prefs and keeps only the
        // points that are not empty; the loop requires that list to be stored, since Gson returns
        // null for a null string.
        ArrayList arrayList = (ArrayList) new Gson().fromJson(getSharedPreferences("my_prefs", 0).getString("myArrayList", null), new TypeToken<ArrayList<BeanPunto>>() {
        }.getType());
        for (int i = 0; i < arrayList.size(); i++) {
            if (!((BeanPunto) arrayList.get(i)).isEmpty()) {
                this.points.add((BeanPunto) arrayList.get(i));
            }
        }
        Log.d(this.tag, "DIOS MIO:" + BeanMapper.toJson(arrayList));
        Log.d(this.tag, "DIOS MIO soy yo denuevo:" + BeanMapper.toJson(this.points));
        loadInvoiceFromPrefs();
        String preference = PrefsUtils.getPreference(this.context, "PREF_BOLETAPREDETERMINADA");
        Spanned fromHtml = HtmlCompat.fromHtml(getString(R.string.stringrucpredeterminadoreserva), 0);
        Spanned fromHtml2 = HtmlCompat.fromHtml(getString(R.string.stringboletapredeterminadoreserva), 0);
        // A saved default invoice takes priority and shows the RUC notice; otherwise the receipt
        // notice is shown only when PREF_BOLETAPREDETERMINADA is si, and the text is left as laid
        // out in any other case.
        BeanFactura beanFactura = this.invoice;
        if (beanFactura != null) {
            this.detailText.setText(fromHtml);
        } else if (preference.equals("si")) {
            this.detailText.setText(fromHtml2);
        }
        if (!RemoteConfig.isAirportOriginPopupEnabled(this.context)) {
            this.rootLayout.setVisibility(8);
        }
        // Approval payment types hide the invoice notice and show the supervisor and approver
        // names from shippingGeneric, hiding each card whose name is empty.
        if (this.serviceDetail.getIdTipoPago() == 1 || this.serviceDetail.getIdTipoPago() == 6) {
            this.separatorLine.setVisibility(8);
            this.detailText.setVisibility(8);
            if (this.shippingGeneric.getValues().get("supervisor").toString().isEmpty() || this.shippingGeneric.getValues().get("supervisor").toString().equals("")) {
                this.supervisorCard.setVisibility(8);
            } else {
                this.supervisorText.setText(this.shippingGeneric.getValues().get("supervisor").toString());
            }
            if (this.shippingGeneric.getValues().get("aprobador").toString().isEmpty() || this.shippingGeneric.getValues().get("aprobador").toString().equals("")) {
                this.approverCard.setVisibility(8);
            } else {
                this.approverText.setText(this.shippingGeneric.getValues().get("aprobador").toString());
            }
        }
        this.btnAccept.setOnClickListener(this);
        this.btnFirst.setOnClickListener(this);
        this.btnClosePopup.setOnClickListener(this);
        this.btnAcquire.setOnClickListener(this);
        this.btnExit.setOnClickListener(this);
        showPaymentStatus();
        setupRecyclerView();
    }

    /**
     * Left empty so the system back action does nothing; the user leaves only through the buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Accept, first and close buttons just leave. Acquire records acceptance, opens the assistance
     * URL from remote config with a VIEW intent and finishes without going to the next screen.
     * Exit records the refusal and then leaves. Any other view is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == this.btnAccept || view == this.btnFirst || view == this.btnClosePopup) {
            navigateToNextScreen();
        } else if (view == this.btnAcquire) {
            sendAssistCardRequest(true);
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(RemoteConfig.getAssistCardUrl(this.context))));
            finish();
        } else if (view != this.btnExit) {
        } else {
            sendAssistCardRequest(false);
            navigateToNextScreen();
        }
    }

    /**
     * Loads the default invoice saved as JSON under rucPredeterminado; when nothing is saved,
     * invoice stays null and setupControls falls back to the receipt preference.
     */
    private void loadInvoiceFromPrefs() {
        String string = getSharedPreferences("facturapreference", 0).getString("rucPredeterminado", null);
        if (string != null) {
            this.invoice = new Gson().fromJson(string, BeanFactura.class);
            Log.i("Viajegenerado", BeanMapper.toJson(this.invoice));
        }
    }
}
