/*
 * Shows a contact screen with three actions: back closes it, one row opens the dialer with the
 * company phone, the other opens a remote-configured WhatsApp link. Both numbers come from
 * RemoteConfig at click time.
 */
package com.fenlero.client.activity.v2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import inject.BindView;
import app.base.BaseActivity;
import app.config.RemoteConfig;

import com.fenlero.client.taxidirectocliente.R;

public class ActContactanos extends BaseActivity {

    @BindView(R.id.act_contactanos_imb_back)
    View backButton;

    @BindView(R.id.act_contactanos_ly_llamanos)
    LinearLayout callLayout;

    @BindView(R.id.act_contactanos_ly_whatsapp)
    LinearLayout whatsappLayout;

    @Override
    protected void setupControls(){
        setContentView(R.layout.activity_contactanos);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialCompanyNumber();
            }
        });

        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWhatsApp();
            }
        });
    }

    /**
     * ACTION_DIAL only pre-fills the dialer and needs no call permission; the number is read from
     * remote config on each click.
     */
    public void dialCompanyNumber() {
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        String numeroEmpresa = RemoteConfig.getCompanyPhone(context);
        Log.e("numeroEmpresa","numeroEmpresa + "+RemoteConfig.getWhatsappUrl(context));
        phoneIntent.setData(Uri.parse("tel:" + numeroEmpresa));

        try {
            startActivity(phoneIntent);
        } catch (ActivityNotFoundException e) {
            Log.w("SUPPORT_PHONE", "No dialer available", e);
        }
    }

    /**
     * Opens the configured URL with whichever app handles it, typically WhatsApp or a browser.
     */
    public void openWhatsApp(){
        Uri uriUrl = Uri.parse(RemoteConfig.getWhatsappUrl(context));
        Intent intentWhatsApp = new Intent(Intent.ACTION_VIEW,uriUrl);
        startActivity(intentWhatsApp);
    }
}
