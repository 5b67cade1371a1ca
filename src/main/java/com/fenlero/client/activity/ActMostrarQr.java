/*
 * Shows a ride's service identifier both as text and as a QR bitmap, and leaves for the trips
 * screen when the close button is tapped. The setup step inflates the layout and reads the
 * identifier from the launching intent. The identifier comes either straight from a plain string
 * extra or from the "idservicio" value of a JSON extra parsed into a BeanGeneric. It is then
 * written to the label and encoded into the image. Closing starts ActMisViajes with CLEAR_TOP and
 * finishes this screen, so it is not left on the back stack.
 */
package com.fenlero.client.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import inject.BindView;
import app.base.BaseActivity;

import com.fenlero.client.activity.v2.ActMisViajes;
import com.fenlero.client.taxidirectocliente.R;

import app.model.AppConstants.ResultCode;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanGeneric;

import qrcode.QrCodeBuilder;

/**
 * Screen that displays a QR code with the ride ID and forwards the user back to the ride list.
 */
public class ActMostrarQr extends BaseActivity {
    private static String[] permissions=new String[]{Manifest.permission.CAMERA};
    private final int requestScan = 6;
    private final int resultScan = 7;
    private final int resultRequest = 3;
    private final int hidekeyTimer = 10;

    @BindView(R.id.actqr_imb_cerrar) AppCompatImageButton closeButton;
    @BindView(R.id.actqr_txv_numero_servicio) TextView serviceNumberView;
    @BindView(R.id.actqr_ly_img_qr) ImageView qrImage;

    /**
     * Starts as an empty BeanGeneric from the constructor and is replaced only when readExtras
     * takes the JSON path.
     */
    public BeanGeneric serviceBean;
    /**
     * Stays null when the intent has no extras, in which case the label gets null text and
     * loadQrImage returns before building a bitmap.
     */
    public String serviceId;

    public ActMostrarQr() {
        this.serviceBean = new BeanGeneric();
    }


    /**
     * Redirigir a la otra actividad y llevarla primero al fragment de Mis viajes
     */
    private void openMisViajes() {
        Intent intent1 = new Intent(context, ActMisViajes.class);
        intent1.putExtra("position", 2);
        // With CLEAR_TOP, an ActMisViajes instance already in the task is brought forward and
        // every activity above it is removed, instead of stacking a second copy.
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent1);
        // Finishing here removes the QR screen, so Back from the trips list does not return to it.
        finish();
    }

    /**
     * Generar el codigo QR con el id del servicio
     */
    private void loadQrImage() {
        // The QR encodes serviceId exactly as received; the airport notice gives none.
        if (serviceId == null) return;
        // A new 500 by 500 pixel bitmap is built on every call, so calling showServiceNumber again
        // regenerates the image.
        Bitmap bmpQr = QrCodeBuilder.create(serviceId).setSize(500,500).toBitmap();
        qrImage.setImageBitmap(bmpQr);
    }

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_mostrar_qr);
        setLightStatusBar(false);
        // readExtras must run before showServiceNumber, because the label and the QR both read
        // serviceId, which is still null until the extras are read.
        readExtras();
        showServiceNumber();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        openMisViajes();
            }
        });
    }

    public void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The direct identifier key takes precedence, and when it is present the JSON extra is
            // never parsed.
            if (extras.containsKey("EXTRA_KEY_ID_SERVICIO_DETALLE_fromActivity1")){
                String serviceidstr = extras.getString("EXTRA_KEY_ID_SERVICIO_DETALLE_fromActivity1");
                this.serviceId = serviceidstr;
            }else{
                // If the JSON key is absent, the fallback "{}" is parsed instead, so the mapper
                // always receives a JSON object string.
                String str19 = extras.getString("EXTRA_KEY_ID_SERVICIO", "{}");
                this.serviceBean = (BeanGeneric) BeanMapper.fromJson(str19, BeanGeneric.class);
                BeanGeneric som = this.serviceBean;
                String servDetID = (String) som.getValues().get("idservicio");
                this.serviceId = servDetID;
            }

        }

    }
    public void showServiceNumber() {
        serviceNumberView.setText(this.serviceId);
        loadQrImage();
    }

    @Override
    public void onMessageShown(long l) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        getStatusForId(l);
        getMessage(l);
        ResultCode messageState = getStatusForId(l);
        switch (messageState) {
            default:
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }
}
