/*
 * Shows a summary of the trip stored in preferences and lets the user pick a receipt type before
 * saving the invoice request. cargarServicio parses the stored service and fills the views. A
 * boleta tap, a RUC returned from ActMisRuc or a valid typed email each fill the shared
 * datosFactura and call guardarServicio. SaveInvoiceTask carries requestGuardarServicio, and when
 * its message comes back as OK through onMessageShown the user moves on to ActCalificar. Back
 * presses are ignored, so the screen is left through these paths or the continue button.
 */
package com.fenlero.client.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import app.base.BaseActivity;
import inject.BindView;
import app.config.StringUtils;
import app.dialog.DialogUtils;
import app.model.AppConstants;
import app.model.PrefsUtils;
import app.model.TextUtils2;
import payment.PaymentTypeFormatter;
import ui.ToastUtils;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.material.MaterialButton;
import pe.com.renlerel.bean.BeanGuardarFactura;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.contacto.BeanFactura;
import pe.com.renlerel.http.SaveInvoiceTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActComprobanteV2 extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.act_detviaj_txv_numero_reserva)
    AppCompatTextView txvNumeroReserva;

    @BindView(R.id.act_detviaj_txv_origen)
    AppCompatTextView txvOrigen;

    @BindView(R.id.act_detviaj_txv_destino)
    AppCompatTextView txvDestino;

    @BindView(R.id.act_detviaj_txv_fecha_hora)
    AppCompatTextView txvFechaHora;

    @BindView(R.id.act_detviaj_txv_tarifa)
    AppCompatTextView txvTarifa;

    @BindView(R.id.act_detviaj_txv_tipo_vehiculo)
    AppCompatTextView txvTipoVehiculo;

    @BindView(R.id.act_detviaj_txv_metodo_pago)
    AppCompatTextView txvMetodoPago;

    @BindView(R.id.actcom_btn_boleta)
    MaterialButton btnBoleta;

    @BindView(R.id.actcom_btn_factura)
    MaterialButton btnFactura;

    @BindView(R.id.actcom_btn_continuar)
    MaterialButton btnContinuar;

    @BindView(R.id.act_detviaj_ly_tipo_vehiculo)
    View lyTipoVehiculo;

    @BindView(R.id.actcom_ly_correo)
    View lyCorreo;

    @BindView(R.id.actcom_ly_comprobante_v2)
    View lyComprobante;

    @BindView(R.id.consms_imb_back)
    View imbBack;

    @BindView(R.id.consms_btn_ira_correo)
    AppCompatTextView btnIrACorreo;

    @BindView(R.id.act_c_registro_edt_correo)
    AppCompatEditText edtCorreo;

    private BeanServicioEnCurso servicio;

    /**
     * Used as a case label in onMessageShown, so it must stay a final field with a constant
     * initializer.
     */
    private final int requestGuardarServicio = 10;

    /**
     * Shared by the boleta, factura and email paths; each of them sets the service id and email
     * right before saving, so those fields reflect the latest tap.
     */
    public BeanGuardarFactura datosFactura = new BeanGuardarFactura();

    private String correo;

    private final int requestRuc = 8;

    @Override
    protected void setupControls() {

        setContentView(R.layout.activity_comprobante_v2);

        btnBoleta.setOnClickListener(this);
        btnFactura.setOnClickListener(this);
        btnContinuar.setOnClickListener(this);
        imbBack.setOnClickListener(this);
        btnIrACorreo.setOnClickListener(this);

        // The field starts with the account email in title case, the same value the boleta and
        // factura paths send without reading this field.
        edtCorreo.setText(StringUtils.toTitleCase(ApplicationClass.getApp().refreshClienteUsuario().getEmail()));

        cargarServicio();
    }

    public void validarCorreo() {
        correo = edtCorreo.getText().toString().trim();
        Pattern pattern = Pattern.compile("^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$");
        Matcher mather = pattern.matcher(correo);
        if (!mather.matches()) {
            ToastUtils.show(this, getString(R.string.mp_reg_particular_mail_incorrect));
        } else {
            // Unlike the boleta and factura paths, this one sends the email as typed, trimmed but
            // without title case.
            datosFactura.setIdServicio(servicio.getIdServicio());
            datosFactura.setEmail(correo);
            guardarServicio();
        }
    }

    private void irACalificar() {
        Intent i = new Intent(this, ActCalificar.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // El retroceso está deshabilitado en esta pantalla
    }

    private void abrirMisRuc() {
        Intent i = new Intent(context, ActMisRuc.class);
        startActivityForResult(i, requestRuc);
    }

    private void cargarServicio() {
        String jsonServicio = PrefsUtils.getPreference(context, "ServicioCurso");
        Log.v(getClass().getSimpleName(), "<onCreate> jsonServicio = " + jsonServicio);

        // An empty preference leaves servicio unset and shows a dialog whose action finishes the
        // activity.
        if (jsonServicio.isEmpty()) {
            // Sin servicio registrado se muestra el aviso y se cierra esta actividad
            DialogUtils.showMessageWithAction(context, getString(R.string.mp_resumen_serv_final_no_registro_servicio), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            servicio = BeanMapper.fromJson(jsonServicio, BeanServicioEnCurso.class);
            servicio.setDefaults();

            mostrarServicio();
        }
    }

    private void guardarServicio() {
        try {
            Log.e(tag, "beanGuardarFactura = " + datosFactura);
            // The outcome is handled in onMessageShown, matched by requestGuardarServicio; the
            // catch only logs exceptions thrown while the task is built or started.
            new SaveInvoiceTask(this, datosFactura, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, requestGuardarServicio).execute();
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpGuardarServicio_Ex2>: " + ex.getMessage());
        }
    }

    private void mostrarServicio() {
        txvNumeroReserva.setText(String.valueOf(servicio.getIdServicio()));
        txvOrigen.setText(StringUtils.toTitleCase(servicio.getDirOrigen()));
        txvDestino.setText(StringUtils.toTitleCase(servicio.getDirDestino()));
        txvFechaHora.setText(servicio.getDtfechaServicio());
        txvTarifa.setText(ApplicationClass.getApp().getMoneyLabel().concat(String.valueOf(TextUtils2.formatDouble(servicio.getTotalServicio(), 2))));
        // A null vehicle type hides the whole vehicle row instead of showing an empty label.
        if (servicio.getTipovehiculo() == null) {
            lyTipoVehiculo.setVisibility(View.GONE);
        } else {
            txvTipoVehiculo.setText(servicio.getTipovehiculo());
        }
        txvMetodoPago.setText(PaymentTypeFormatter.getName(this, servicio.getIdTipoPago()));
        // Showing the continue button lets the user reach ActCalificar without saving an invoice.
        btnContinuar.setVisibility(View.VISIBLE);
    }

    //region <onActivityResult>
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from ActMisRuc is handled; a cancelled pick leaves datosFactura
        // and the receipt layout as they were.
        if (requestCode == requestRuc && resultCode == Activity.RESULT_OK) {
            String jsonFactura = data.getStringExtra("EXTRA_KEY_IS_FACTURA_DATA");
            BeanFactura factura = BeanMapper.fromJson(jsonFactura, BeanFactura.class);
            Log.e(getClass().getSimpleName(), "" + BeanMapper.toJson(factura));


            // Marks the request as a factura with the returned company name and RUC, then saves
            // with the account email as the boleta path does.
            datosFactura.setFactura(true);
            datosFactura.setRazonSocial(factura.getRazonSocial());
            datosFactura.setRuc(factura.getRuc());
            lyComprobante.setVisibility(View.GONE);

            datosFactura.setIdServicio(servicio.getIdServicio());
            datosFactura.setEmail(StringUtils.toTitleCase(ApplicationClass.getApp().refreshClienteUsuario().getEmail()));
            guardarServicio();
        }
    }



    //endregion

    //region <SubirDesMensaje>
    @Override
    public void onMessageShown(long messageId) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        // Only a successful save of the invoice request moves on. An error for that request code
        // is matched but does nothing, so the user stays on this screen.
        switch (getStatusForId(messageId)) {
            case OK_MSG:
            case OK_NOMSG:
                switch (getModel(messageId).getRequestCode()) {
                    case requestGuardarServicio:
                        irACalificar();
                        break;
                }
                break;

            case ERROR_NOMSG:
                switch (getModel(messageId).getRequestCode()) {
                    case requestGuardarServicio:
                        break;
                }
                break;
        }
    }


    //endregion
    @Override
    public void onClick(View v) {
        if (v == btnBoleta) {
            lyComprobante.setVisibility(View.GONE);
            // A boleta clears the company name and RUC to empty strings, so values left from an
            // earlier factura pick are not sent.
            datosFactura.setFactura(false);
            datosFactura.setRazonSocial("");
            datosFactura.setRuc("");

            datosFactura.setIdServicio(servicio.getIdServicio());
            datosFactura.setEmail(StringUtils.toTitleCase(ApplicationClass.getApp().refreshClienteUsuario().getEmail()));
            guardarServicio();

        } else if (v == btnFactura) {
            abrirMisRuc();

        } else if (v == btnContinuar) {
            irACalificar();
        } else if (v == imbBack) {
            // Returns from the email layout to the receipt-type choice without saving anything.
            lyCorreo.setVisibility(View.GONE);
            lyComprobante.setVisibility(View.VISIBLE);
        }else if (v == btnIrACorreo){
            validarCorreo();
        }
        else {
            startActivity(null);
        }
    }


}
