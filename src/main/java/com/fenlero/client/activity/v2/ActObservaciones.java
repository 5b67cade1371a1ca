/*
 * Lets the user write a free-text observation and returns it to the calling activity under the
 * "obs" extra with RESULT_OK. Text passed in under the same "obs" key prefills the field with the
 * cursor at its end. Empty text is refused with a toast, and the back button finishes without
 * setting a result, so the caller receives Android's default RESULT_CANCELED.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import app.base.BaseActivity;

import com.fenlero.client.taxidirectocliente.R;

import ui.ToastUtils;

import inject.BindView;

public class ActObservaciones extends BaseActivity {

    @BindView(R.id.act_observacion_imb_back)
    View backButton;

    @BindView(R.id.act_observacion_txv_listo)
    AppCompatTextView doneText;

    @BindView(R.id.act_observacion_edt_nota)
    EditText noteEdit;


    /**
     * Packs the text into a new result intent and closes the screen; any exception is only logged.
     */
    private void sendResult(String result) {

        try {
            Intent intent = new Intent();
            intent.putExtra("obs", result);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR <subResultActivityOk>" + ex.getMessage());
        }
    }


    @Override
    protected void setupControls() {

        super.setupControls();
        setContentView(R.layout.activity_observacion);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mensaje = noteEdit.getText().toString();
                // Only an exactly empty string is refused, so text made only of spaces is still
                // returned.
                if(mensaje.equals("")) {
                    ToastUtils.show(context, "Porfavor ingrese alguna observacion");
                }
                else{
                    sendResult(mensaje);
                    finish();
                }
            }
        });


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String m = bundle.getString("obs");
            noteEdit.setText(m);
        }
        // Places the cursor after any prefilled text so typing continues at the end.
        noteEdit.setSelection(noteEdit.getText().length());

        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The toast fires whenever the length lands on exactly 233, including right after
                // afterTextChanged trims a longer paste back to 233.
                if (charSequence != null && charSequence.length() == 233)
                    ToastUtils.show(ActObservaciones.this, getString(R.string.msg_maximocaracter));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Truncation enforces the 233-character cap: a paste that yields 240 characters
                // deletes positions 233 to 240, leaving 233.
                if (editable != null && editable.length() > 233)
                    editable.delete(233, editable.length());
            }
        });

    }



}
