/*
 * Thank-you screen shown after a rating. Its terminate button opens ActServiceBeforeCreate with
 * CLEAR_TOP, so activities above it are dropped, and then finishes this one; the back key is
 * ignored.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import app.base.BaseActivity;
import inject.BindView;

import com.fenlero.client.taxidirectocliente.R;

public class ActTerminarCalificacion extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.calificar_btn_terminar)
    Button btnTerminar;

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_terminar_calificacion);
        btnTerminar.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Compared by reference, since this activity is the click listener only for btnTerminar.
        if (v == btnTerminar) {
            Intent intent = new Intent(this, ActServiceBeforeCreate.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Left empty so the back key cannot leave this screen.
     */
    @Override
    public void onBackPressed() {

    }

}
