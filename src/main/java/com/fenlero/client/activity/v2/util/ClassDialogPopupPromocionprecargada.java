/*
 * Shows a promotion popup that greets the signed-in client by first name, says a discount is
 * already registered, and bolds one word of the description. The accept button and the close icon
 * both store the same preference value and then close the screen.
 */
package com.fenlero.client.activity.v2.util;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import app.model.PrefsUtils;

public class ClassDialogPopupPromocionprecargada extends AppCompatActivity {

    private AppCompatTextView titleText;
    private AppCompatTextView descriptionText;
    private MaterialButton acceptButton;
    private AppCompatImageView closeButton;
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_dialog_popup_promocionprecargada);

        String nombre_usuario = ApplicationClass.getApp().refreshClienteUsuario().getNombres();
        // A null or empty name skips the capitalization. Otherwise the whole name is lowercased
        // and only its first letter is raised, so "MARÍA" becomes "María".
        if (nombre_usuario != null && !nombre_usuario.isEmpty()) {
            nombre_usuario = nombre_usuario.toLowerCase();
            nombre_usuario = nombre_usuario.substring(0, 1).toUpperCase() + nombre_usuario.substring(1);
        }

        descriptionText = findViewById(R.id.txt_descripcionprecargopromo);
        acceptButton = findViewById(R.id.act_btnprecargoentendido);
        closeButton = findViewById(R.id.btncloseactpromoprecargado);
        titleText = (AppCompatTextView) findViewById(R.id.txt_titulopromoprecargada);

        String text = "¡Hola! " + nombre_usuario + "\n" +
                "tienes un descuento\n" +
                "ya registrado.";
        titleText.setText(text);

        String textDescripcion = "Conoce los detalles de tu\ndescuento en el botón\npromoción.";
        android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder(textDescripcion);
        // Negrita en la palabra "promoción"
        int startIndex = 48;
        int endIndex = 57;
        builder.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), startIndex, endIndex, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descriptionText.setText(builder);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Both listeners write "1" under this key before finish(), so closing the popup
                // with either control leaves the same stored state.
                PrefsUtils.setPreference(getApplicationContext(), "PREF_KEY_POUP_PROMOCION_PRECARGO", "1");
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PrefsUtils.setPreference(getApplicationContext(), "PREF_KEY_POUP_PROMOCION_PRECARGO", "1");
                finish();
            }
        });
    }
}
