/*
 * Shows the same airport information screen and help dialog as ModalAeropuertoActivity, reusing
 * its layout and view IDs, but reads no preference. The help button opens a contact dialog whose
 * rows open the remote-configured WhatsApp link or prefill the dialer with the company phone. The
 * back button and the understood button both just close the screen.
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
import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import app.config.RemoteConfig;
import dialog.CustomDialog;
import inject.BindView;

public class ModalAeropuertoActivityadapter extends BaseActivity {

    @BindView(R.id.mbtnactmodalaeropuertoayuda)
    MaterialButton helpButtonaayuda;

    @BindView(R.id.btnbackactmodalaeropuerto)
    AppCompatImageButton backButton;

    @BindView(R.id.aco_btnentendidoactmodalaeropuerto)
    MaterialButton understoodButton;

    private Context context = getContext();
    private CustomDialog helpDialog;
    private LinearLayout whatsappLayout;
    private LinearLayout callLayout;

    private void openWhatsapp() {
        // The WhatsApp link comes from remote configuration and is opened with ACTION_VIEW.
        String url = RemoteConfig.getWhatsappUrl(this);
        Log.i("URL_WHATSAPP", "" + url);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void dialPhone() {
        // The dialer opens with the company number filled in; without a dialer app, a warning is
        // logged instead.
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
        // Each help tap builds a fresh dialog, and the WhatsApp and call rows get their listeners
        // only after show().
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

        helpButtonaayuda.setOnClickListener(v -> showHelpDialog());
        backButton.setOnClickListener(v -> finish());
        // Unlike the other airport screen, this button never opens the QR screen; it always
        // closes.
        understoodButton.setOnClickListener(v -> {

                finish();

        });
    }
}
