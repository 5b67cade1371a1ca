/*
 * Shows a delivery service detail received as JSON in the intent and lets the user edit the origin
 * and destination references, recipient name and phone, and instructions. setupControls inflates
 * the layout, then loadExtras fills servicioDetalle, which setupListeners and populateFields both
 * depend on. On save, the recipient name and phone are validated, the edits are written back into
 * the same bean, and the bean is returned as JSON with RESULT_OK under the key it arrived with.
 */
package com.fenlero.client.activity;

import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.base.BaseActivity;
import inject.BindView;
import app.model.TextUtils2;
import ui.ToastUtils;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.country.CountryCodePicker;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanTarifa;

public class ActServicePackage extends BaseActivity implements CountryCodePicker.OnPreListenerShowDialog {

    @BindView(R.id.dde_edtRefOrigen)
    EditText referenciaOrigenInput;
    @BindView(R.id.dde_txvDestino)
    TextView destinoText;
    @BindView(R.id.detalles_envio_txvTotalServicio)
    TextView totalServicioText;
    @BindView(R.id.detalles_envio_txv_name_destino)
    EditText nombreDestinoInput;
    @BindView(R.id.dde_txvOrigen)
    TextView origenText;
    @BindView(R.id.dde_edtRefDestino)
    EditText referenciaDestinoInput;
    @BindView(R.id.detalles_envio_txv_phone_destino)
    AppCompatEditText telefonoDestinoInput;
    @BindView(R.id.detalles_envio_floating_save)
    View floatingSaveButton;
    @BindView(R.id.detalles_envio_ccp_country)
    CountryCodePicker countryCodePicker;
    @BindView(R.id.dde_edtInstruccionesDestino)
    EditText instruccionesDestinoInput;
    @BindView(R.id.dde_edtInstruccionesOrigen)
    EditText instruccionesOrigenInput;

    /**
     * Set only by loadExtras; populateFields and the save handler dereference it without a null
     * check, so the caller must supply the service extra.
     */
    private BeanServicioDet servicioDetalle;
    /**
     * Starts as an empty bean and is replaced only when extras exist, by whatever the tariff extra
     * deserializes to.
     */
    private BeanTarifa tarifa = new BeanTarifa();

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_package);
        setupToolbar(R.id.ap_toolbar, true);
        // Must run before populateFields and the save handler, which read servicioDetalle.
        loadExtras();
        setupListeners();
        populateFields();
    }

    private void setupListeners() {

        floatingSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String nombre = nombreDestinoInput.getText().toString();
                // The phone is read from the picker rather than from the edit text, because the
                // picker is bound to telefonoDestinoInput during setup.
                String telefono = countryCodePicker.getFullNumberWithPlusTrim();
                String mensajeError = null;
                boolean valido = true;
                View vistaError = null;
                // The checks run in order (name, empty phone, phone format) and the first failure
                // wins, so only one message is shown and focus goes to that field.
                if (nombre.equals("")) {
                    vistaError = nombreDestinoInput;
                    mensajeError = getString(R.string.str_asd_dialog_detalle_nombre_obligatorio);
                    valido = false;
                } else if (telefono.equals("")) {
                    vistaError = telefonoDestinoInput;
                    mensajeError = getString(R.string.str_asd_dialog_detalle_telefono_obligatorio);
                    valido = false;
                } else if (!countryCodePicker.isValidFullNumber()) {
                    vistaError = telefonoDestinoInput;
                    mensajeError = getString(R.string.str_asd_dialog_detalle_telefono_obligatorio_formato);
                    valido = false;
                }

                // vistaError is non-null here because every branch that clears valido also sets
                // it.
                if (!valido) {
                    ToastUtils.showMessage(getContext(), mensajeError);
                    vistaError.requestFocus();
                    return;
                }
                if (!countryCodePicker.isValidFullNumber()) {
                    return;
                }

                // Edits are copied into the received bean, so fields this screen does not edit,
                // such as the addresses and total, survive the round trip.
                servicioDetalle.setReferencia(referenciaOrigenInput.getText()
                        .toString());
                servicioDetalle
                        .setReferenciaDestino(referenciaDestinoInput.getText()
                                .toString());

                servicioDetalle.setClienteCargo(nombreDestinoInput.getText().toString());
                servicioDetalle.setNumeroContacto(telefono);

                servicioDetalle.setObservacion(instruccionesOrigenInput.getText()
                        .toString());
                servicioDetalle
                        .setInstruccion(instruccionesDestinoInput.getText()
                                .toString());

                hideKeyboard();

                Intent intent = new Intent();
                // Uses the same key loadExtras reads, so the caller gets the edited bean back
                // under its original key.
                intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", BeanMapper.toJson(servicioDetalle));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The picker calls onPreShowDialog before opening its dialog, and that callback shows the
        // keyboard.
        countryCodePicker.setOnPreListenerShowDialog(this);
        countryCodePicker.registerPhoneEditText(telefonoDestinoInput);
        countryCodePicker.setPhoneNumberInputValidityListener(new CountryCodePicker.PhoneNumberInputValidityListener() {

            @Override
            public void onValidityChanged(CountryCodePicker ccp, boolean isValidNumber) {
            }
        });
    }

    private void populateFields() {
        origenText.setText(servicioDetalle.getDirOrigen());
        referenciaOrigenInput.setText(servicioDetalle.getReferencia());

        destinoText.setText(servicioDetalle.getDirDestino());
        referenciaDestinoInput.setText(servicioDetalle.getReferenciaDestino());
        referenciaOrigenInput.requestFocus();
        // Shows the application's money label, then the total formatted by TextUtils2.formatDouble
        // with a precision argument of 2.
        totalServicioText.setText(String.format("%s %s", ApplicationClass.getApp().getMoneyLabel(),
                TextUtils2.formatDouble(servicioDetalle.getTotalServicio(), 2)));

        // The picker is prefilled only when the stored contact number is not blank; otherwise it
        // keeps its default state.
        if (!servicioDetalle.getNumeroContacto().trim().isEmpty()) {
            countryCodePicker.setFullNumber(servicioDetalle.getNumeroContacto());
        }

        nombreDestinoInput.setText(servicioDetalle.getClienteCargo());

    }

    public void loadExtras() {

        // With no extras, servicioDetalle stays null and tarifa keeps its empty default.
        BaseBundle b = getIntent().getExtras();
        if (b != null) {
            String serv = b
                    .getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE");
            String tari = b
                    .getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA");
            servicioDetalle = BeanMapper.fromJson(serv,
                    BeanServicioDet.class);
            tarifa = BeanMapper.fromJson(tari, BeanTarifa.class);
        }
    }

    @Override
    public void onPreShowDialog() {
        showKeyboard();
    }
}
