/*
 * Help screen reached from login that offers two support channels, both read from RemoteConfig.
 * Tapping the first layout opens a configured chat URL with ACTION_VIEW. Tapping the second opens
 * the dialer with a configured phone number filled in. The back button finishes the activity.
 * onCreate inflates the layout, binds the views and attaches listeners that only delegate to the
 * helper methods, so each remote value is read fresh on every tap.
 */
package com.fenlero.client.activity.v2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.fenlero.client.taxidirectocliente.R;

import app.config.RemoteConfig;

public class ActAyudaLogin extends AppCompatActivity {

    //region Variables declaration
    private AppCompatImageButton backButton;
    private LinearLayout whatsappLayout;
    private LinearLayout callLayout;
    //endregion

    //region Helper methods
    private void openWhatsapp() {
        String whatsappUrl = RemoteConfig.getSupportWhatsappUrl(ActAyudaLogin.this);
        Log.i("URL_WHATSAPP", "" + whatsappUrl);
        // The parsed URI is handed to ACTION_VIEW, so the system picks whichever installed app or
        // browser handles that URL's scheme.
        Uri uri = Uri.parse(whatsappUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void dialSupportNumber() {
        String phoneNumber = RemoteConfig.getSupportPhone(ActAyudaLogin.this);
        // A "tel:" URI is built from the configured number; for example "5551234" becomes
        // "tel:5551234".
        StringBuilder sb = new StringBuilder("tel:");
        sb.append(phoneNumber);

        // ACTION_DIAL only pre-fills the dialer and leaves placing the call to the user, so no
        // call permission is involved.
        Intent i = new Intent(Intent.ACTION_DIAL);
        Uri uri = Uri.parse(sb.toString());
        i.setData(uri);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Log.w("SUPPORT_PHONE", "No dialer available", e);
        }
    }
    //endregion

    //region Activity Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before the findViewById calls below, otherwise they return
        // null.
        setContentView(R.layout.activity_act_ayuda_login);

        /**
         * binding de los views
         */

        backButton = (AppCompatImageButton) findViewById(R.id.act_loginayuda_imb_back);

        whatsappLayout = (LinearLayout) findViewById(R.id.act_ayuda_ly_whatsapp);
        callLayout =  (LinearLayout) findViewById(R.id.act_ayuda_ly_llamada);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeScreen();
            }
        });

//region OnClick Listeners
        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsapp();
            }
        });
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialSupportNumber();
            }
        });
//endregion
    }
    //endregion

    //region Custom methods
    public void closeScreen(){
        // finish() sets no result, so the caller only sees this screen close.
        finish();
    }
    //endregion
}
