/*
 * Collects a visitor passenger's name, email and phone and returns them to the calling screen.
 * setupControls prefills the three fields from the launching intent's extras. Pressing save
 * validates the fields in order; once all pass, it sets a RESULT_OK result with the same extra
 * keys the company passenger picker uses and finishes.
 */
package com.fenlero.client.activity.pasajero;

import android.content.Intent;
import android.view.View;

import app.base.BaseActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.fenlero.client.taxidirectocliente.R;

import app.config.AppHelper;

import inject.BindView;

public class ActPasajeroVisita extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.apv_viewGuardar)
    View saveButton;

    @BindView(R.id.apv_tilNombre)
    TextInputLayout nameLayout;

    @BindView(R.id.apv_tilEmail)
    TextInputLayout emailLayout;

    @BindView(R.id.apv_tilTelefono)
    TextInputLayout phoneLayout;

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_pasajero_visita);
        setupToolbar(R.id.ahc_toolbar, true);

        saveButton.setOnClickListener(this);

        // Any exception here, such as a missing extras bundle, is only logged and the form stays
        // as laid out.
        try {
            // region Obtener parametros
            String pasajero = "";
            String correo = "";
            String telefono = "";

            pasajero = "" + getIntent().getExtras().getString("KEY_PASAJERO");
            correo = "" + getIntent().getExtras().getString("EXTRA_KEY_PASAJERO_CORREO");
            telefono = "" + getIntent().getExtras().getString("ExtraKeyTelfPasajero");

            nameLayout.getEditText().setText(pasajero);
            emailLayout.getEditText().setText(correo);
            phoneLayout.getEditText().setText(telefono);
            // endregion
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // Checks run name, then email, then phone. The first failure focuses that field and
            // stores its message and layout, so only one error is set per tap, while fields that
            // passed get their errors cleared. For example, with the name filled and the email
            // blank, the name error is cleared and the email gets "Ingrese su correo", while the
            // phone's old error stays as it was.
            String msg = "";
            TextInputLayout input = null;
            String name = nameLayout.getEditText().getText().toString().trim();

            if (name.isEmpty()) {
                nameLayout.getEditText().requestFocus();
                msg = "Ingrese su nombre";
                input = nameLayout;
            } else {
                nameLayout.setError("");
                String email = emailLayout.getEditText().getText().toString().trim();
                if (email.isEmpty()) {
                    emailLayout.getEditText().requestFocus();
                    msg = "Ingrese su correo";
                    input = emailLayout;
                } else {
                    // A non-empty email that AppHelper.isValidEmail rejects gets its own message
                    // below, distinct from the blank case.
                    if (AppHelper.isValidEmail(email)) {
                        emailLayout.setError("");
                        String phone = phoneLayout.getEditText().getText().toString().trim();
                        if (phone.isEmpty()) {
                            phoneLayout.getEditText().requestFocus();
                            msg = "Ingrese un número de teléfono";
                            input = phoneLayout;
                        } else {
                            phoneLayout.setError("");
                            Intent intent = new Intent();

                            intent.putExtra("ExtraKeyPasajero", name);
                            // The ID and cost-centre extras are fixed at "0" and empty, and I040
                            // at "1", where ActPasajeroEmpresa sends the chosen passenger's
                            // values.
                            intent.putExtra("ExtraKeyIdPasajero", "0");
                            intent.putExtra("ExtraKeyCcPasajero", "");
                            intent.putExtra("ExtraKeyIdCcPasajero", "0");
                            intent.putExtra("ExtraKeyTelfPasajero", phone);
                            intent.putExtra("ExtraKeyI040Pasajero", "1");
                            intent.putExtra("ExtraKeyFlagPasajero", "2");
                            intent.putExtra("EXTRA_KEY_PASAJERO_CORREO", email);
                            // -1 is the value of Activity.RESULT_OK.
                            setResult(-1, intent);

                            finish();
                        }
                    } else {
                        emailLayout.getEditText().requestFocus();
                        msg = "Ingrese un correo válido";
                        input = emailLayout;
                    }
                }
            }

            if (input != null) {
                input.setError(msg);
            }
            return;
        }
    }
}
