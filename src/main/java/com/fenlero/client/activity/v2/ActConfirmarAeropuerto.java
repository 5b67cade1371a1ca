/*
 * Asks whether an airport trip is a national or international flight and returns the service
 * detail with that choice to the caller. The detail arrives as JSON in an intent extra and is
 * parsed in cargarDetalleServicio. After a flight type is picked, confirmarServicio writes the
 * type and the airport flag into it and returns it as JSON under the same extra key with
 * RESULT_OK. The map shows only the trip origin, which MapController receives as both origin and
 * destination. The back button ends with RESULT_CANCELED instead.
 */
package com.fenlero.client.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import app.base.BaseActivity;
import inject.BindView;
import app.map.MapStyleUtils;
import app.taxi.map.MapController;
import app.taxi.map.PlacesSearcher;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.material.button.MaterialButton;
import com.fenlero.client.taxidirectocliente.R;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanServicioDet;

public class ActConfirmarAeropuerto extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {


    @BindView(R.id.act_conf_aeropuerto_btn_confirmar)
    MaterialButton btnConfirmar;

    @BindView(R.id.act_conf_aeropuerto_btn_nacional)
    MaterialButton btnNacional;

    @BindView(R.id.act_conf_aeropuerto_btn_internacional)
    MaterialButton btnInternacional;

    @BindView(R.id.asdsv_viewBottom)
    LinearLayout viewBottom;

    @BindView(R.id.act_conf_aeropuerto_btn_back)
    View btnBack;

    /**
     * Replaced by the parsed extra in cargarDetalleServicio; onMapReady reads its origin
     * coordinates.
     */
    private BeanServicioDet servicioDet = new BeanServicioDet();
    /**
     * Holds "N" or "I" after a type button tap and stays empty until then.
     */
    private String tipoVuelo = "";
    public boolean tipoSeleccionado = false;

    //MapController
    private MapController mapController;
    private GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    private PlacesSearcher cameraController;

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_confirmar_aeropuerto);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // getMapAsync reports back through onMapReady on the main thread after setupControls
        // returns, so cargarDetalleServicio below has loaded servicioDet before the map reads its
        // origin.
        mapFragment.getMapAsync(this);

        btnNacional.setOnClickListener(this);
        btnInternacional.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnConfirmar.setOnClickListener(this);

        cargarDetalleServicio();
    }

    private void estilizarBoton(MaterialButton button, boolean activo) {
        // Both states use the same background tint; only the text color and the bold or normal
        // weight mark the picked button.
        if (activo) {
            ViewCompat.setBackgroundTintList(button, ContextCompat.getColorStateList(context, R.color.colorbackgroundbutonaeropuerto));
            button.setTextColor(ContextCompat.getColor(context, R.color.colortextbutonaeropuerto));
            button.setTypeface(ResourcesCompat.getFont(context, R.font.font), Typeface.BOLD);
        } else {
            ViewCompat.setBackgroundTintList(button, ContextCompat.getColorStateList(context, R.color.colorbackgroundbutonaeropuerto));
            button.setTextColor(ContextCompat.getColor(context, R.color.colorconfiraerop));
            button.setTypeface(ResourcesCompat.getFont(context, R.font.font), Typeface.NORMAL);
        }
    }

    public void setConfirmarEnabled(boolean hasLocationPermission) {
        // The enabled state follows the argument, which is tipoSeleccionado when called from
        // actualizarBoton; the tint is applied the same way in either state.
        btnConfirmar.setEnabled(hasLocationPermission);
        ViewCompat.setBackgroundTintList(btnConfirmar, ContextCompat.getColorStateList(context, R.color.colorAzulDirecto));
    }

    private void aplicarTipoVuelo() {
        servicioDet.setTipoVuelo(tipoVuelo);
        servicioDet.setAeropuerto(true);
    }

    private void cancelar() {
        hideKeyboard();
        // Cancelling sends an empty intent, so the caller gets no detail back.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void confirmarServicio() {
        try {
            // The flight type is written into the bean only here, so taps that change tipoVuelo do
            // not touch the detail until confirm.
            aplicarTipoVuelo();

            String json = BeanMapper.toJson(servicioDet);

            Intent intent = new Intent();
            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", json);
            // The caller gets the updated detail under the same extra key it sent. If
            // serialization throws, the activity stays open and the error is only logged.
            setResult(Activity.RESULT_OK, intent);
            finish();

            Log.e(getClass().getSimpleName(), "" + BeanMapper.toJson(servicioDet));
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR <subResultActivityOk>" + ex.getMessage());
        }
    }

    public boolean cargarDetalleServicio() {
        boolean rpta = false;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String json = extras.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE");
            servicioDet = BeanMapper.fromJson(json, BeanServicioDet.class);

            // The result is false when there are no extras or the JSON maps to null; setupControls
            // ignores the returned flag.
            rpta = servicioDet != null;
        }

        return rpta;
    }

    public void actualizarBoton() {
        setConfirmarEnabled(tipoSeleccionado);
    }

    private GoogleMap.OnCameraIdleListener cameraListener = new GoogleMap.OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {
            // Returns early while cameraController is null, so camera positions are forwarded only
            // once a PlacesSearcher is assigned.
            if (cameraController == null) {
                return;
            }
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            cameraController.onCameraMoved(cameraPosition);
        }
    };

    public ActConfirmarAeropuerto() {

    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.setMapStyle(MapStyleUtils.getMapStyle(context));

        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);

        googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
            }
        });

        mapController = new MapController(context, googleMap);
        mapController.observeLayoutTransitions(viewBottom);
        mapController.setBottomPadding(R.dimen.viewConfirmarAeropuerto);
        mapController.setZoom(15);
        mapController.setOrigin(servicioDet.getMOrigen().getLatitud(), servicioDet.getMOrigen().getLongitud());
        // The destination is given the origin coordinates as well, so both ends on the map sit at
        // the trip origin.
        mapController.setDestination(servicioDet.getMOrigen().getLatitud(), servicioDet.getMOrigen().getLongitud());

        mapController.moveCameraToOrigin(false);

        mapController.setCameraIdleCallback(cameraListener);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // fitRouteInView runs 500 ms after the map is ready, after the layout observer and
                // bottom padding have been set on the controller.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mapController.fitRouteInView();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == btnNacional) {
            estilizarBoton(btnNacional, true);
            estilizarBoton(btnInternacional, false);
            tipoVuelo = "N";
            // Either type button sets this flag, restyles both buttons so only the tapped one is
            // bold, and enables confirm; the international button stores "I" instead of "N".
            tipoSeleccionado = true;
            actualizarBoton();
        } else if (view == btnInternacional) {
            estilizarBoton(btnInternacional, true);
            estilizarBoton(btnNacional, false);
            tipoVuelo = "I";
            tipoSeleccionado = true;
            actualizarBoton();
        } else if (view == btnConfirmar) {
            confirmarServicio();
        } else if (view == btnBack) {
            cancelar();
        } else {
            startActivity(null);
        }
    }

}
