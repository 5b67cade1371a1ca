/*
 * Closing screen shown after a complaint report is sent. Its terminate button opens
 * ActServiceBeforeCreate with CLEAR_TOP, which drops activities above an existing instance, and
 * then finishes this one; the back key is ignored.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.view.View;

import app.base.BaseActivity;
import inject.BindView;

import com.google.android.material.button.MaterialButton;
import com.fenlero.client.taxidirectocliente.R;

public class ActTerminarReporteReclamo extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.btn_terminar)
    MaterialButton btnTerminar;

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_terminar_reporte_reclamo);
        btnTerminar.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
    //Do nothing
    }

    @Override
    public void onClick(View v) {
        // Reference check, since this activity listens only to btnTerminar's clicks.
        if (v == btnTerminar) {
            Intent intent = new Intent(this, ActServiceBeforeCreate.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
