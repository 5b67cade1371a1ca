/*
 * Presents the hourly-trip information screen and tells its caller whether the user chose to
 * request it. setupControls inflates the layout, builds the detail bottom sheet and wires the
 * three buttons; the sheet is built first because the know-more click only shows it.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import inject.BindView;

public class ActViajePorHora extends BaseActivity implements View.OnClickListener {

    private BottomSheetDialog detailDialog;

    @BindView(R.id.act_viaje_por_hora_imb_back)
    AppCompatImageButton btnBack;

    @BindView(R.id.act_viaje_por_hora_btn_saber_mas)
    AppCompatTextView btnKnowMore;

    @BindView(R.id.act_viaje_por_hora_btn_solicitar)
    MaterialButton btnRequest;

    /**
     * The sheet's understood button only dismisses it, so the screen stays open.
     */
    public void setupDetailDialog() {
        this.detailDialog = new BottomSheetDialog(getContext());
        this.detailDialog.setContentView(R.layout.dialog_servicio_hora_detalle);
        this.detailDialog.findViewById(R.id.dlg_servicio_btn_entendido).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActViajePorHora.this.detailDialog.dismiss();
            }
        });
    }

    /**
     * Returns RESULT_OK (-1) with EXTRA_KEY_IS_VIAJE_POR_HORA set to true; leaving by back instead
     * finishes with no result set.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_KEY_IS_VIAJE_POR_HORA", true);
        setResult(-1, intent);
        finish();
    }

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_viaje_por_hora);
        setupDetailDialog();
        this.btnKnowMore.setOnClickListener(this);
        this.btnBack.setOnClickListener(this);
        this.btnRequest.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view == this.btnKnowMore) {
            this.detailDialog.show();
        } else if (view == this.btnBack) {
            finish();
        } else if (view == this.btnRequest) {
            returnResult();
        }
    }
}
