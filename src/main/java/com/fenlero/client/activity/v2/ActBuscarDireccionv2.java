/*
 * Lets the user pick an address by panning a map. When the camera comes to rest, the map center is
 * reverse-geocoded through ReverseGeocodeTask, and geocodeListener writes the resolved text into
 * both labels and stores it in resultPunto. setupControls builds that listener, wires the clicks,
 * starts the map asynchronously and reads the intent extras. onMapReady then points the camera at
 * initialPunto or at the device location and only afterwards installs the camera listeners.
 * Confirm returns resultPunto as JSON in the activity result, while back returns RESULT_CANCELED.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import com.google.android.gms.maps.model.Marker;
import inject.BindView;
import listener.PlaceListener;
import app.map.MapStyleUtils;
import app.ride.ReverseGeocodeTask;

import app.model.TextUtils2;
import app.model.LocationUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.SDMapView;
import pe.com.renlerel.bean.BeanLocationPlaces;
import pe.com.renlerel.bean.BeanPunto;

public class ActBuscarDireccionv2 extends BaseActivity implements com.google.android.gms.maps.OnMapReadyCallback, View.OnClickListener {

    @BindView(R.id.asbc_mapView)
    SDMapView mapView;

    @BindView(R.id.act_conf_dir_txvConfirmarOrigen)
    AppCompatTextView confirmOriginText;

    @BindView(R.id.act_con_dir_posicion_actual)
    View currentPositionView;

    @BindView(R.id.act_con_dir_cvBack)
    View backView;

    @BindView(R.id.act_conf_dir_btnConfirmar)
    AppCompatButton confirmButton;

    @BindView(R.id.txv_mapdirecciontitle)
    AppCompatTextView titleText;

    @BindView(R.id.act_new_det_serv_img)
    ImageView iconImage;

    @BindView(R.id.asbc_txt_direccion_origen)
    AppCompatTextView originAddressText;

    /**
     * Latest reverse-geocoding job; reverseGeocode replaces it on every call and cancels it first
     * if it is still running.
     */
    private ReverseGeocodeTask geocodeTask;
    private com.google.android.gms.maps.GoogleMap googleMap;
    /**
     * When true, the next camera-idle event only reveals the address label and clears the flag,
     * instead of starting a lookup.
     */
    private boolean addressSearchPending = false;
    /**
     * When true, the next camera-idle event is swallowed and the flag reset, so that settle
     * triggers no lookup.
     */
    private boolean cameraAnimating = false;
    private PlaceListener geocodeListener;
    /**
     * Point handed back on confirm. It stays null until a usable address arrives and is reset to
     * null whenever a lookup yields no address, so confirm does nothing in that state.
     */
    private BeanPunto resultPunto = null;
    /**
     * Point decoded from the EXTRA_KEY_SEARCH_PUNTO extra; null or empty means the map starts at
     * the device location.
     */
    private BeanPunto initialPunto = null;
    /**
     * Value of the tipoadddirecciones extra, 0 when absent; only 2 to 5 change the title and icon.
     */
    private int addressType = 0;
    /**
     * False until the first lookup result arrives. The first result therefore leaves the
     * current-position view as laid out, and every later result makes it visible.
     */
    private boolean addressResolved = false;

    // Resolves the address at the map center once the camera settles
    private final com.google.android.gms.maps.GoogleMap.OnCameraIdleListener cameraIdleListener = new com.google.android.gms.maps.GoogleMap.OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {
            if (cameraAnimating) {
                cameraAnimating = false;
                return;
            }
            // A null camera position skips both branches, so nothing changes on screen.
            final CameraPosition position = googleMap.getCameraPosition();
            if (position != null) {
                if (addressSearchPending) {
                    addressSearchPending = false;
                    confirmOriginText.setVisibility(View.VISIBLE);
                } else {
                    // Each settle not consumed by a flag starts a new lookup for the new center.
                    reverseGeocode(position);
                }
            }
        }
    };

    /**
     * Opens the tapped marker's info window; returning false lets the map also run its default
     * marker-click handling.
     */
    private final com.google.android.gms.maps.GoogleMap.OnMarkerClickListener markerClickListener = new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Exceptions from showing the info window are only printed, so a marker tap does not
            // bring the screen down.
            try {
                marker.showInfoWindow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_buscar_direccionv2);

        geocodeListener = new PlaceListener() {
            @Override
            public void onPlaceLoaded(BeanLocationPlaces beanLocationPlaces) {
                // Accents are repaired before the blank and Unnamed Road checks, so those checks
                // see the corrected text.
                String resolvedAddress = TextUtils2.fixAccents(beanLocationPlaces.getAddress());

                confirmOriginText.setVisibility(View.VISIBLE);
                if (addressResolved) currentPositionView.setVisibility(View.VISIBLE);

                // A blank result or the literal "Unnamed Road" counts as no address. The not-found
                // text is shown and resultPunto is cleared.
                if (resolvedAddress.trim().isEmpty() || resolvedAddress.equalsIgnoreCase("Unnamed Road")) {
                    resolvedAddress = getString(R.string.mp_act_search_place_direccion_no_encontrada);
                    resultPunto = null;
                } else {
                    resultPunto = new BeanPunto();
                    resultPunto.setDireccion(resolvedAddress);
                    // District and coordinates are copied from the geocoded result object, not
                    // read from the camera.
                    resultPunto.setDistrito(beanLocationPlaces.getAddressDesc());
                    resultPunto.setLongitud(beanLocationPlaces.getLongitude());
                    resultPunto.setLatitud(beanLocationPlaces.getLatitude());
                }

                // Both labels receive the same text, including the not-found message.
                confirmOriginText.setText(resolvedAddress);
                originAddressText.setText(resolvedAddress);
                addressResolved = true;
            }
        };

        currentPositionView.setOnClickListener(this);
        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Passes the intent extras to the MapView as its state bundle; getMapAsync later calls
        // onMapReady on this activity.
        mapView.onCreate(getIntent().getExtras());
        mapView.getMapAsync(this);

        // For example, 5 selects the destination title and tints the destination icon with
        // colorSegundoDestino, while 4 shows the same icon untinted.
        addressType = getIntent().getIntExtra("tipoadddirecciones", 0);

        // 2 = work, 3 = home, 4 = last destination, 5 = destination
        if (addressType == 2) {
            titleText.setText(getString(R.string.mp_anadir_direccion_titulowork));
            iconImage.setImageResource(R.drawable.svg_bagsimple);
        } else if (addressType == 3) {
            titleText.setText(getString(R.string.mp_anadir_direccion_titulohome));
            iconImage.setImageResource(R.drawable.svg_homeicondirecciones);
        } else if (addressType == 4) {
            titleText.setText(getString(R.string.mp_anadir_direccion_tituloultimodestino));
            iconImage.setImageResource(R.drawable.svg_destinorectangle);
        } else if (addressType == 5) {
            titleText.setText(getString(R.string.mp_anadir_direccion_titulodestino));
            iconImage.setImageResource(R.drawable.svg_destinorectangle);
            iconImage.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorSegundoDestino)));
        }

        // Fills initialPunto, which onMapReady uses to choose the starting camera position.
        readIntentExtras();
    }

    private void readIntentExtras() {
        // The JSON extra is decoded with BeanMapper; onMapReady treats a null or empty result as
        // no starting point.
        initialPunto = BeanMapper.fromJson(getIntent().getStringExtra("EXTRA_KEY_SEARCH_PUNTO"), BeanPunto.class);
        getIntent().getStringExtra("valueAddress");
    }

    private void setupMapListeners() {
        // Reveals the address label only when a move starts while cameraAnimating is set.
        googleMap.setOnCameraMoveStartedListener(new com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                if (cameraAnimating) {
                    confirmOriginText.setVisibility(View.VISIBLE);
                }
            }
        });
        // Installed after onMapReady has requested the first camera move.
        googleMap.setOnCameraIdleListener(cameraIdleListener);
    }

    private void centerOnCurrentLocation() {
        // Animates to the coordinates currently held by LocationUtils.
        moveCamera(LocationUtils.getLatitude2(), LocationUtils.getLongitude2(), true);
    }

    private void moveCamera(double latitude, double longitude, boolean animate) {
        LatLng latLng = new LatLng(latitude, longitude);
        // Only target and zoom are set, with zoom fixed at 17 for every move.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(17).build();
        com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition);
        // animate true glides to the target, and false jumps there directly.
        if (animate) {
            googleMap.animateCamera(update);
        } else {
            googleMap.moveCamera(update);
        }
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        // Hands the map to SDMapView before keeping it in the field used by the camera helpers.
        mapView.setMapController(googleMap);
        // Initializes the Maps SDK before the style and marker listener are applied.
        com.google.android.gms.maps.MapsInitializer.initialize(context);
        this.googleMap = googleMap;
        this.googleMap.setMapStyle(MapStyleUtils.getMapStyle(context));
        this.googleMap.setOnMarkerClickListener(markerClickListener);

        // A missing or empty starting point falls back to the device location; otherwise the
        // camera animates to the saved point.
        if (initialPunto == null || initialPunto.isEmpty()) {
            centerOnCurrentLocation();
        } else {
            moveCamera(initialPunto.getLatitud(), initialPunto.getLongitud(), true);
        }

        setupMapListeners();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound fields, and any other view is ignored.
        if (v == currentPositionView) {
            centerOnCurrentLocation();
        } else if (v == backView) {
            cancelAndClose();
        } else if (v == confirmButton) {
            returnSelectedPunto();
        }
    }

    private void cancelAndClose() {
        // Hides the keyboard, then reports RESULT_CANCELED with an empty intent before closing.
        hideKeyboard();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void returnSelectedPunto() {
        try {
            String json = BeanMapper.toJson(resultPunto);
            // When resultPunto is null, no result is set and the activity stays open, so confirm
            // has no effect until a usable address has been resolved.
            if (resultPunto != null) {
                Intent intent = new Intent();
                intent.putExtra("ExtraKeyResponseFavorite", json);
                setResult(RESULT_OK, intent);
                Log.i(getClass().getSimpleName(), "BEANBUSQUEDA" + json);
                finish();
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subResultActivityOk>" + e.getMessage());
        }
    }

    private void reverseGeocode(CameraPosition cameraPosition) {
        // The lookup is built from the camera center, and the full CameraPosition is also passed
        // to execute.
        final LatLng target = cameraPosition.target;
        BeanLocationPlaces location = new BeanLocationPlaces(target.latitude, target.longitude);
        try {
            // An AsyncTask instance can run only once, so a fresh task is created on every call; a
            // task still running is cancelled before its replacement starts.
            if (geocodeTask == null) {
                geocodeTask = new ReverseGeocodeTask(this, geocodeListener, location);
                geocodeTask.execute(cameraPosition);
            } else if (geocodeTask.getStatus() == AsyncTask.Status.RUNNING) {
                geocodeTask.cancel(true);
                geocodeTask = new ReverseGeocodeTask(this, geocodeListener, location);
                geocodeTask.execute(cameraPosition);
            } else {
                geocodeTask = new ReverseGeocodeTask(this, geocodeListener, location);
                geocodeTask.execute(cameraPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR.EXCEPTION:[" + e.getMessage() + "]");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView needs its host's lifecycle events forwarded; each override calls super and then
        // passes the same event to mapView.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
}
