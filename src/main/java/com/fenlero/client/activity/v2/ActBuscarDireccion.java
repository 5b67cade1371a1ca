/*
 * Address picker where the user pans a map and confirms the address under its center.
 * setupControls inflates the layout, wires clicks, starts loading the map and reads the starting
 * point from the intent. onMapReady stores and styles the map, moves the camera to that point or
 * to the current location, and then installs the camera listeners. Each time the camera settles,
 * reverseGeocode runs a fresh ReverseGeocodeTask. Its callback fills selectedPunto and the address
 * label. Confirm returns selectedPunto as JSON with RESULT_OK, and back returns RESULT_CANCELED.
 * The two boolean flags let one camera idle event pass without a lookup.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import app.model.LocationUtils;
import app.model.TextUtils2;
import app.ride.ReverseGeocodeTask;

import listener.PlaceListener;

import app.map.MapStyleUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.SDMapView;
import pe.com.renlerel.bean.BeanLocationPlaces;
import pe.com.renlerel.bean.BeanPunto;

import inject.BindView;

public class ActBuscarDireccion extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {

    @BindView(R.id.act_con_dir_posicion_actual)
    View currentPositionView;

    @BindView(R.id.act_con_dir_cvBack)
    View backView;

    @BindView(R.id.act_conf_dir_txvConfirmarOrigen)
    AppCompatTextView addressTextView;
    @BindView(R.id.act_conf_dir_btnConfirmar)
    AppCompatButton confirmButton;

    /**
     * Variables
     */
    private BeanPunto selectedPunto = null;
    /**
     * Holds the latest lookup task so that one still running can be cancelled when the camera
     * settles somewhere else.
     */
    private ReverseGeocodeTask geocodeTask;
    private GoogleMap googleMap;
    /**
     * When set, the next idle event just shows the label and keeps the previous address and
     * selection instead of geocoding.
     */
    private boolean skipCameraMove = false;
    /**
     * When set, camera movement shows the label, and the next idle event clears the flag without
     * geocoding.
     */
    private boolean waitingForCameraIdle = false;
    /**
     * Starting point decoded from the intent; onMapReady centers on it unless it is null or empty.
     */
    private BeanPunto initialPunto = null;

    @BindView(R.id.asbc_mapView)
    SDMapView mapView;

    private void moveToCurrentLocation() {
        // Centers the camera, animated, on the coordinates LocationUtils reports.
        animateCameraTo(LocationUtils.getLatitude2(), LocationUtils.getLongitude2(), true);
    }

    //region Helper methods
    private void readIntentExtras() {
        String extraPunto = getIntent().getStringExtra("EXTRA_KEY_SEARCH_PUNTO");

        // The extra carries a BeanPunto serialized as JSON, which BeanMapper turns back into an
        // object.
        initialPunto = BeanMapper.fromJson(extraPunto, BeanPunto.class);

        String valueAddress = getIntent().getStringExtra("valueAddress");
    }

    private void animateCameraTo(final double latitude, final double longitude, final boolean animate) {
        // The zoom is fixed at 17 for both the starting point and the current-location button.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(latitude, longitude))
                .zoom(17)
                .build();

        GoogleMap gMap = this.googleMap;
        // Before onMapReady has stored the map, the call silently does nothing, so an early tap on
        // the current-position view is ignored.
        if (gMap == null) return;
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        // animateCamera gives a smooth transition and moveCamera jumps at once; both shown callers
        // pass true.
        if (animate) gMap.animateCamera(cameraUpdate);
        else gMap.moveCamera(cameraUpdate);
    }

    private void setupMapListeners() {
        googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                if (waitingForCameraIdle) {
                    addressTextView.setVisibility(View.VISIBLE);
                }
            }
        });

        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // A waiting flag consumes exactly one idle event, so that settle triggers no
                // lookup.
                if (waitingForCameraIdle) {
                    waitingForCameraIdle = false;
                } else {
                    CameraPosition position = googleMap.getCameraPosition();
                    if (position != null) {
                        if (skipCameraMove) {
                            skipCameraMove = false;
                            addressTextView.setVisibility(View.VISIBLE);
                        } else reverseGeocode(position);
                    }
                }
            }
        });
    }

    /**
     * Method used to close without a selected place
     */
    private void cancelAndClose() {
        hideKeyboard();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void returnSelectedPlace() {
        try {
            // The JSON is produced before the null check. With no valid selection, nothing else
            // happens: no result is set and the screen stays open so the user can pan again.
            String responseJson = BeanMapper.toJson(selectedPunto);
            if (selectedPunto != null) {
                Intent returnIntent = new Intent();
                // The caller reads the chosen place back under this key.
                returnIntent.putExtra("ExtraKeyResponseFavorite", responseJson);
                setResult(RESULT_OK, returnIntent);
                Log.i(getClass().getSimpleName(), "BEANBUSQUEDA" + responseJson);
                finish();
            }

        } catch (Exception e) {
            // Any serialization error is only logged, leaving the activity open.
            Log.e(getClass().getSimpleName(), "ERROR <subResultActivityOk>" + e.getMessage());
        }
    }

    /**
     * Method used to reverse geocode
     */
    private void reverseGeocode(final CameraPosition position) {
        // The camera target is the map center, so the address looked up is the one under the
        // middle of the screen.
        final LatLng cameraCenterPosition = position.target;
        final BeanLocationPlaces locationPlace = new BeanLocationPlaces(cameraCenterPosition.latitude, cameraCenterPosition.longitude);

        final PlaceListener callback = geocodeCallback;

        try {
            // Every branch creates a new task, because an AsyncTask can execute only once. A
            // still-running older task is first cancelled with interruption, so the newest camera
            // position is what gets looked up.
            if (geocodeTask == null) {
                geocodeTask = new ReverseGeocodeTask(ActBuscarDireccion.this, callback, locationPlace);
                geocodeTask.execute(position);
            } else {
                if (geocodeTask.getStatus() == AsyncTask.Status.RUNNING) {
                    geocodeTask.cancel(true);
                    geocodeTask = new ReverseGeocodeTask(ActBuscarDireccion.this, callback, locationPlace);
                    geocodeTask.execute(position);
                } else {
                    geocodeTask = new ReverseGeocodeTask(ActBuscarDireccion.this, callback, locationPlace);
                    geocodeTask.execute(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR.EXCEPTION:[" + e.getMessage() + "]");
        }
    }

    private PlaceListener geocodeCallback = new PlaceListener() {
        @Override
        public void onPlaceLoaded(BeanLocationPlaces place) {
            // Accents are fixed before the emptiness and "Unnamed Road" checks, so those checks
            // see the cleaned text.
            String address = TextUtils2.fixAccents(place.getAddress());
            addressTextView.setVisibility(View.VISIBLE);
            // An empty or "Unnamed Road" result shows the not-found text and clears selectedPunto.
            if (address.trim().isEmpty() || address.equalsIgnoreCase("Unnamed Road")) {
                selectedPunto = null;
                address = getString(R.string.mp_act_search_place_direccion_no_encontrada);
            } else {
                // A new BeanPunto replaces any earlier selection, taking the address, district
                // description and coordinates from the geocoded place.
                selectedPunto = new BeanPunto();
                selectedPunto.setDireccion(address);
                selectedPunto.setDistrito(place.getAddressDesc());
                selectedPunto.setLongitud(place.getLongitude());
                selectedPunto.setLatitud(place.getLatitude());

            }
            // The label shows either the found address or the not-found string chosen above.
            addressTextView.setText(address);
        }
    };
    //endregion

    @Override
    protected void setupControls() {
        // The layout is set before the click listeners are attached to its views.
        setContentView(R.layout.activity_buscar_direccion);

        /***
         * Onclick por funcionalidad
         */
        currentPositionView.setOnClickListener(ActBuscarDireccion.this);

        backView.setOnClickListener(ActBuscarDireccion.this);

        confirmButton.setOnClickListener(ActBuscarDireccion.this);

        // The map view receives onCreate before getMapAsync. The lifecycle overrides at the bottom
        // forward resume, pause, low-memory and destroy to it.
        mapView.onCreate(getIntent().getExtras());
        mapView.getMapAsync(ActBuscarDireccion.this);

        // onMapReady reads initialPunto, so this must be filled before the map callback runs.
        readIntentExtras();

    }

    @Override
    public void onMapReady(GoogleMap map) {
        mapView.setMapController(map);
        MapsInitializer.initialize(this.context);
        googleMap = map;
        map.setMapStyle(MapStyleUtils.getMapStyle(this.context));
        // Returning false keeps the map's default marker handling after the info window is shown.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                try {
                    marker.showInfoWindow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // With no usable starting point, the screen opens on the user's current location.
        if (initialPunto == null || initialPunto.isEmpty()) {
            this.moveToCurrentLocation();
        } else {
            this.animateCameraTo(initialPunto.getLatitud(), initialPunto.getLongitud(), true);
        }
        // The listeners are added after the first camera move is requested, so that move's idle
        // event triggers the first address lookup.
        this.setupMapListeners();
    }

    @Override
    public void onClick(View view) {

        // Views are compared by identity, so only the three registered views are handled and any
        // other view is ignored.
        if (view == currentPositionView) {
            moveToCurrentLocation();
        } else if (view == backView) {
            cancelAndClose();
        } else if (view == confirmButton) {

            returnSelectedPlace();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
