/*
 * Help menu screen: setupControls sets the layout and wires five views, the back view closing the
 * screen and each of the other four opening a destination. Contact opens the contact screen, while
 * fares, complaints book and terms each open the shared web-view screen with a URL read from
 * RemoteConfig, a title string and a toolbar extra.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.fenlero.client.activity.ActWebView;
import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import app.config.RemoteConfig;

import inject.BindView;

public class ActAyuda extends BaseActivity {
    @BindView(R.id.act_ayuda_ly_info_tarifas)
    LinearLayout lyInfoTarifas;
    @BindView(R.id.act_ayuda_ly_libro_reclamaciones)
    LinearLayout lyLibroReclamaciones;
    @BindView(R.id.act_ayuda_ly_contactenos)
    LinearLayout lyContactenos;
    @BindView(R.id.act_ayuda_ly_terminos_condiciones)
    LinearLayout lyTerminosCondiciones;
    @BindView(R.id.act_ayuda_imb_back)
    View btnBack;

    /**
     * super.setupControls() runs before the layout is set, and each listener only delegates to one
     * of the public open methods below, so those methods can also be called directly.
     */
    @Override
    protected void setupControls() {
        super.setupControls();
        setContentView(R.layout.activity_ayuda);

        lyContactenos.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContactUs();
            }
        } );

        lyInfoTarifas.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFareInfo();
            }
        } );

        lyLibroReclamaciones.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComplaintsBook();
            }
        } );

        btnBack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );

        lyTerminosCondiciones.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTermsConditions();
            }
        } );

    }

    public void openContactUs() {
        Intent intent = new Intent( getContext(), ActContactanos.class );
        startActivity( intent );
    }

    /**
     * Fare info is the only page here that also passes a subtitle; both title and subtitle come
     * from string resources.
     */
    public void openFareInfo() {
        Intent intent = new Intent(this, ActWebView.class);
        intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_URL",RemoteConfig.getFareUrl( context ));
        intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_TITLE",getString( R.string.mp_webview_titulo_info_tarifa ));
        intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_SUBTITLE",getString( R.string.mp_webview_subtitulo_info_tarifa ));
        // The same toolbar key and value are set in all three web-view launches.
        intent.putExtra( "com.fenlero.client.KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR","with_toolbar" );
        startActivity(intent);
    }

    public void openComplaintsBook() {
        Intent intent = new Intent(this, ActWebView.class);
        // The URL is read from RemoteConfig with this activity's context each time the item is
        // tapped, not kept in a field.
        intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_URL",RemoteConfig.getComplaintBookUrl( context ));
        intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_TITLE",getString( R.string.mp_ayuda_libro_reclamacion ));
        intent.putExtra( "com.fenlero.client.KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR","with_toolbar" );
        startActivity(intent);
    }

    public void openTermsConditions(){
        Intent intent = new Intent(this, ActWebView.class);
        intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_URL",RemoteConfig.getTermsUrl( context ));
        intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_TITLE",getString( R.string.mp_ayuda_terminos_condiciones ));
        intent.putExtra( "com.fenlero.client.KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR","with_toolbar" );
        startActivity(intent);
    }
}
