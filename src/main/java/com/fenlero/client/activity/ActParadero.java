/*
 * Shows one stop (paradero) whose id arrives as an intent extra. Its name, description and image
 * come from the local AppDao, and the image is loaded through Glide with a fallback drawable. The
 * confirm button returns result -1 with an empty intent and closes the screen. readExtras must run
 * before loadParadero, because the lookup uses the id it stores.
 */
package com.fenlero.client.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlero.client.taxidirectocliente.R;

import inject.BindView;
import app.base.BaseActivity;
import app.config.ClientChecks;
import si.AppDao;

import app.model.AppConstants.ResultCode;

import pe.com.renlerel.bean.Plazas.BeanParadero;

public class ActParadero  extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.actpara_txv_paradero_titulo) TextView titleView;
    @BindView(R.id.actpara_txv_paradero_subTitulo) TextView subtitleView;
    @BindView(R.id.actpara_img_paradero) ImageView paraderoImage;
    @BindView(R.id.actpara_imb_back) View backView;
    @BindView(R.id.actpara_btn_confirmar) Button confirmButton;


    private final int resultRequest = 3;
    private int idParadero;
    private int ishand = 2;
    /**
     * The activity itself serves as the Context handed to AppDao and Glide.
     */
    final Context mContext = this;

    private void exitActivity(int resultCodeX) {
        // A result code of -1 equals Activity.RESULT_OK. The intent carries no data, so the caller
        // learns only that the user confirmed.
        setResult(resultCodeX, new Intent());
        finish();
    }


    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_paradero);
        setLightStatusBar(ClientChecks.useLightStatusBar(this));
        readExtras();
        loadParadero();

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity(-1);
            }
        });
    }

    public void readExtras() {
        // getExtras() must not be null here. If the key is missing, Bundle.getInt yields 0, and
        // that 0 is then used as the stop id.
        idParadero = getIntent().getExtras().getInt("EXTRA_KEY_ID_PARADERO");
    }

    public void loadParadero() {
        AppDao dao = new AppDao(mContext);
        BeanParadero beanParadero = dao.getParadero(idParadero);
        titleView.setText(beanParadero.getNombre());
        subtitleView.setText(beanParadero.getDescripcion());
        // If the image URL fails to load, Glide shows the logo drawable instead, so the image view
        // is never left with a broken image.
        Glide.with(mContext).load(beanParadero.getUrlImagen()).error(R.drawable.vextor_ic_nuevo_logo).into(paraderoImage);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMessageShown(long l) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        ResultCode messageState = getStatusForId(l);
        switch (messageState) {
            default:
        }
    }
}
