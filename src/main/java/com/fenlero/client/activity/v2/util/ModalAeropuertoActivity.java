/*
 * Shows an airport information screen with a help option. The help button opens a contact dialog
 * whose two rows either open the WhatsApp URL from RemoteConfig or prefill the dialer with the
 * company phone. The understood button opens ActMostrarQr and passes along the
 * PREF_KEYFLAGMODALAEROPUERTO preference value. If that value is exactly "false", the button
 * closes the screen instead.
 */
package com.fenlero.client.activity.v2.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.button.MaterialButton;
import com.fenlero.client.activity.ActMostrarQr;
import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import app.config.RemoteConfig;
import dialog.CustomDialog;
import inject.BindView;
import app.model.PrefsUtils;

public class ModalAeropuertoActivity extends BaseActivity {

    @BindView(R.id.mbtnactmodalaeropuertoayuda)
    MaterialButton helpButton;

    @BindView(R.id.btnbackactmodalaeropuerto)
    AppCompatImageButton backButton;

    @BindView(R.id.aco_btnentendidoactmodalaeropuerto)
    MaterialButton understoodButton;

    private Context context = getContext();
    private CustomDialog helpDialog;
    private LinearLayout whatsappLayout;
    private LinearLayout callLayout;
    /**
     * Preference value read in setupControls that decides what the understood button does.
     */
    private String airportFlag;

    private void openWhatsapp() {
        // The URL from remote configuration is opened with ACTION_VIEW, so the system chooses the
        // app that handles it.
        String url = RemoteConfig.getWhatsappUrl(this);
        Log.i("URL_WHATSAPP", "" + url);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void dialPhone() {
        // ACTION_DIAL only fills in the number and places no call; on a device without a dialer, a
        // warning is logged instead.
        String telephone = "tel:" + RemoteConfig.getCompanyPhone(this);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(telephone));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("SUPPORT_PHONE", "No dialer available", e);
        }
    }

    private void showHelpDialog() {
        // Each help tap builds a new dialog, and the row listeners are attached only after show().
        helpDialog = new CustomDialog(context, R.layout.dialog_contactanosnew);
        helpDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        helpDialog.setFullWidth(true);
        helpDialog.setCancelable(true);
        helpDialog.applyStyle();
        helpDialog.applyAnimation();
        helpDialog.show();

        whatsappLayout = helpDialog.findViewById(R.id.dialg_ayuda_ly_whatsapp);
        callLayout = helpDialog.findViewById(R.id.dialg_ayuda_ly_llamada);

        whatsappLayout.setOnClickListener(v -> openWhatsapp());
        callLayout.setOnClickListener(v -> dialPhone());
    }

    @Override
    public void setupControls() {
        super.setupControls();
        setContentView(R.layout.activity_modal_aeropuerto);
        // Read once during setup, so a later change to the preference is not seen by the
        // understood button.
        airportFlag = PrefsUtils.getPreference(context, "PREF_KEYFLAGMODALAEROPUERTO");

        helpButton.setOnClickListener(v -> showHelpDialog());
        backButton.setOnClickListener(v -> finish());
        understoodButton.setOnClickListener(v -> {
            // Any value other than the exact, case-sensitive string "false" opens the QR screen,
            // and this screen stays open underneath it.
            if (!airportFlag.equals("false")) {
                Intent intent = new Intent(context, ActMostrarQr.class);
                intent.putExtra("EXTRA_KEY_IS_AEROPUERTOMODAL", airportFlag);
                startActivity(intent);
            } else {
                finish();
            }
        });
    }
}
