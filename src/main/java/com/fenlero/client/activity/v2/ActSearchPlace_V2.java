/*
 * Lets the user pick an origin or destination point in three ways: by typing a query that is
 * debounced and sent as a places search, by tapping a saved favorite, or by panning the map so
 * that the camera centre is reverse-geocoded. setupControls sets up the bottom sheets, lists and
 * listeners, reads the mode and starting point from the Intent, and then requests the map, whose
 * onMapReady moves the camera and installs the camera callbacks. Network replies arrive in
 * onMessageShown keyed by request code, which refreshes the places list or the locally stored
 * favorites. The chosen point is kept in selectedPunto, and returnSelectedPlace or
 * returnFavoriteResult serialize it to JSON into the result Intent and finish.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.Marker;

import app.model.AppConstants;
import app.model.LocationUtils;
import app.model.TextUtils2;
import app.model.ViewUtil;

import app.config.AddressMode;
import app.config.RemoteConfig;
import app.config.StringUtils;

import app.places.ui.CompactFavoritesAdapter;
import app.places.ui.PlacesAdapter2;

import app.ride.ReverseGeocodeTask;

import app.base.BaseActivity;

import tasks.FavoriteAddTask;
import tasks.FavoriteUpdateTask;
import search.GetPlacesTask;

import listeners.AdapterCallback;
import listener.PlaceListener;
import listeners.SelectionListener;

import event.EventCallback;

import app.map.MapStyleUtils;

import message.SnackbarHelper;
import ui.ToastUtils;

import si.AppDao;
import db.RecentsDao;

import inject.BindView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.SDFloatingActionButton;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.renlerel.SDMapView;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanLocationPlaces;
import pe.com.renlerel.bean.BeanPlaces;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.bean.BeanRecientes;

/**
 * Acts as its own click listener, map callback and adapter callback, so list adapters and map
 * events all call back into this one activity and share its selection state.
 */
public class ActSearchPlace_V2 extends BaseActivity implements SelectionListener, AdapterCallback, OnMapReadyCallback, View.OnClickListener {

    /**
     * VIEWS
     */
    @BindView(R.id.place_lay_toolbar)
    View toolbarLayout;
    @BindView(R.id.dialog_anadir_direccion)
    LinearLayout addressDialogLayout;
    @BindView(R.id.bottomSheetDetail)
    LinearLayout bottomSheetLayout;
    @BindView(R.id.dialog_anadir_listo)
    TextView doneButton;
    @BindView(R.id.dialog_anadir_direccion_back)
    ImageButton backButton;
    @BindView(R.id.asp_btnListo)
    View confirmButton;
    @BindView(R.id.asp_btnPosicionActual)
    View currentLocationButton;
    @BindView(R.id.viewList)
    CardView listCard;
    @BindView(R.id.asp_color_anadir)
    MaterialCardView colorCard;
    @BindView(R.id.asp_edtDireccion)
    AppCompatEditText addressEdit;
    @BindView(R.id.act_con_dir_edt_especificacion)
    EditText specificationEdit;
    @BindView(R.id.asp_fabGuardarServicio)
    SDFloatingActionButton saveFab;
    @BindView(R.id.place_imb_back)
    View placeBackView;
    @BindView(R.id.act_con_dir_cvBack)
    View contactBackView;
    @BindView(R.id.place_imb_loading)
    View loadingView;
    @BindView(R.id.aspn_imgIconMarker)
    SDImageViewCompat markerIcon;
    @BindView(R.id.map)
    SDMapView mapView;
    @BindView(R.id.aspl_rcvFavoritosCustom)
    RecyclerView customFavoritesList;
    @BindView(R.id.aspl_rcvFavoritosMix)
    RecyclerView mixFavoritesList;
    @BindView(R.id.aspl_rcvFavoritosRecientes)
    RecyclerView recentsList;
    @BindView(R.id.place_listPlaces)
    RecyclerView placesList;
    @BindView(R.id.tv_nombre_direccion)
    TextView addressNameText;
    @BindView(R.id.et_nombre_direccion_favorita)
    EditText favoriteNameEdit;
    @BindView(R.id.asp_edtDireccionMarker)
    TextView markerAddressText;
    @BindView(R.id.asp_txv_escoja)
    AppCompatTextView pickHintText;
    @BindView(R.id.aspl_viewFavoritos)
    View favoritesView;
    @BindView(R.id.aspl_viewResultados)
    View resultsView;
    @BindView(R.id.aspn_viewSearch)
    View searchView;
    @BindView(R.id.aspn_viewSearchIcon)
    View searchIconView;
    @BindView(R.id.asp_viewShowMap)
    View showMapView;

    /**
     * Mode read from the EXTRA_KEY_SEARCH_TYPE extra. It picks the marker icon and hint, the
     * analytics label, the recent's tipo and whether a favorite tap returns at once, and it is
     * sent back in the result Intent.
     */
    public AddressMode searchType;
    private PlacesAdapter2 placesAdapter;
    private CompactFavoritesAdapter favoritesAdapter;
    private CompactFavoritesAdapter recentsAdapter;
    private ReverseGeocodeTask geocodeTask;
    /**
     * Favorite being added, saved or toggled by an async task. onMessageShown reads this field
     * when the reply arrives, so if another selection replaces it in the meantime, the reply is
     * applied to the newer object.
     */
    private BeanFavorito currentFavorite;
    /**
     * Set by onItemSelected before it moves the camera, so the next camera-idle event keeps the
     * chosen place name instead of reverse-geocoding over it.
     */
    private boolean pendingSelection;
    /**
     * Point handed back to the caller. It stays null until a geocode result or a list selection
     * fills it.
     */
    private BeanPunto selectedPunto;
    /**
     * Starting point parsed from the EXTRA_KEY_SEARCH_PUNTO JSON; onMapReady centres the camera on
     * it unless it is null or empty.
     */
    private BeanPunto initialPunto;
    /**
     * When true, the next camera-idle event only resets this flag and skips geocoding.
     */
    private boolean skipCameraIdle;
    /**
     * Gates saveRecentPlace. applyFavorite sets it from its third argument, and each accepted
     * geocode result clears it.
     */
    private boolean canSaveRecent;
    /**
     * Allows only one places request in flight: searchPlaces clears it and showPlaces sets it
     * again, so queries typed meanwhile return early until results are shown.
     */
    private boolean canSearch;
    /**
     * Last negative keyboard height reported, subtracted when the save button's bottom margin is
     * computed.
     */
    private int keyboardOffset;
    private GoogleMap googleMap;
    private BottomSheetBehavior addressSheet;
    private BottomSheetBehavior detailSheet;
    EventCallback eventCallback;

    /**
     * Both values come from remote config in setupControls and drive the debounce in
     * addressWatcher.
     */
    private int minSearchLength;
    private long debounceMillis;


    /**
     * Starts with canSearch true so the first query is sent, and with both camera flags false so
     * the first camera-idle event geocodes.
     */
    public ActSearchPlace_V2() {
        pendingSelection = false;
        selectedPunto = null;
        initialPunto = null;
        canSearch = true;
        keyboardOffset = 0;
        eventCallback = new EventCallback() {};
        skipCameraIdle = false;
        canSaveRecent = false;
    }

    /**
     * Click listener
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view identity; each view compared here is registered with this listener in
        // setupControls.
        if (view == currentLocationButton) {
            moveToCurrentLocation();
        } else if (view == showMapView) {
            hideSearchPanel();
        } else if (view == saveFab || view == confirmButton) {
            returnSelectedPlace();
        } else if (view == searchIconView) {
            showSearchPanel();
        } else if (view == placeBackView || view == contactBackView) {
            cancelAndClose();
        } else if (view == backButton) {
            // Closes the favorite-name sheet and puts focus back on the search field.
            clearSearch();
            focusSearchInput();
        } else if (view == doneButton) {
            // Sends the favorite request; the sheet is closed later by the success branch of
            // onMessageShown.
            saveFavoritePlace();
            hideKeyboard();
        }
    }


    @Override
    public void onBackPressed() {
        // Back works in layers: first it closes the favorite-name sheet, then it returns from map
        // mode to the search panel, and only then does it cancel the screen.
        if (addressSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            clearSearch();
            return;
        }
        if (detailSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            // Removing before adding keeps the watcher attached exactly once, since a TextView
            // would otherwise hold a duplicate and every keystroke would be handled twice.
            addressEdit.removeTextChangedListener(addressWatcher);
            addressEdit.addTextChangedListener(addressWatcher);
            detailSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            toolbarLayout.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
            placeBackView.setVisibility(View.VISIBLE);
        } else {
            cancelAndClose();
        }
    }

    /**
     * Nothing is written unless a point exists and canSaveRecent was set by a list selection;
     * geocoded map points clear that flag.
     */
    private void saveRecentPlace() {
        if (selectedPunto == null) return;
        if (!canSaveRecent) return;

        selectedPunto.setDefaults();
        BeanRecientes recent = new BeanRecientes();
        recent.setNombre(selectedPunto.getDireccion());
        recent.setDescripcion(selectedPunto.getDistrito());
        recent.setLatitud(selectedPunto.getLatitud());
        recent.setLongitud(selectedPunto.getLongitud());
        // tipo is 0 only for UBICAR_ORIGEN, so RESELECCIONAR_ORIGEN and both destination modes
        // store 1.
        recent.setTipo(searchType == AddressMode.UBICAR_ORIGEN ? 0 : 1);

        new RecentsDao(context).saveRecent(recent);
    }

    private void searchPlaces(String query) {
        try {
            // Cancels any pending debounce so a timer scheduled by earlier typing cannot fire a
            // second request for the same text.
            debounceTimer.cancel();
            if (!canSearch) return;
            canSearch = false;

            if (searchType == AddressMode.UBICAR_ORIGEN || searchType == AddressMode.RESELECCIONAR_ORIGEN) {
                ApplicationClass.logEvent("Búsqueda de Direccion Origen");
            } else if (searchType == AddressMode.UBICAR_DESTINO || searchType == AddressMode.RESELECCIONAR_DESTINO) {
                ApplicationClass.logEvent("Búsqueda de Direccion Destino");
            }

            Log.i(getClass().getSimpleName(), "INFO <subHttpGetPlaces> isPlace:" + query);

            // The query is sent together with the device's current coordinates, so results can be
            // ranked near the user.
            HashMap<String, String> params = new HashMap<>();
            params.put("q", query);
            params.put("latitud", String.valueOf(LocationUtils.getCurrentLocation().getLatitude()));
            params.put("longitud", String.valueOf(LocationUtils.getCurrentLocation().getLongitude()));

            // The reply comes back through onMessageShown under codeGetPlaces and is shown by
            // handleGenericResponse.
            new GetPlacesTask(context, params, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeGetPlaces, false).execute(new Void[0]);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subHttpGetPlaces>: " + e.getMessage());
        }
    }


    private void saveFavoritePlace() {
        String name = favoriteNameEdit.getText().toString().trim();
        // An empty trimmed name shows a toast and sends nothing.
        if (name.isEmpty() && name.equals("")) {
            ToastUtils.show(context, getString(R.string.mp_act_search_place_edit_empty));
            return;
        }

        try {
            // Updates favoriteType before it is copied onto the favorite.
            setFavoriteTypeFromName(name);

            currentFavorite.setNombreFavorito(name);
            currentFavorite.setTipoFavorito(favoriteType);

            // currentFavorite was built by onPlaceSelected; the reply is handled under
            // codeSaveFavorite.
            new FavoriteAddTask(this, currentFavorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeSaveFavorite).execute(new Void[0]);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpSavePlace>: " + e.getMessage());
        }
    }


    /**
     * Cancel and return RESULT_CANCELED
     */
    private void cancelAndClose() {
        // Hides the keyboard before finishing so it does not stay open over the calling screen.
        hideKeyboard();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Return selected location
     */
    private void returnSelectedPlace() {
        try {
            // Saves a recent first, which also runs setDefaults on the point before it is
            // serialized.
            saveRecentPlace();
            // If no point has been selected, selectedPunto is null here; the exception is logged
            // and the activity stays open.
            selectedPunto.setEspecificacion(specificationEdit.getText().toString());

            String json = BeanMapper.toJson(selectedPunto);
            Intent intent = new Intent();
            intent.putExtra("EXTRA_KEY_SEARCH_TYPE", searchType);
            intent.putExtra("ExtraKeyResponseFavorite", json);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subResultActivityOk>" + e.getMessage());
        }
    }

    /**
     * Same result as returnSelectedPlace, plus the ExtraKeyResponseSelectFavorite flag set to true
     * so the caller can tell that a saved favorite was picked.
     */
    private void returnFavoriteResult() {
        try {
            saveRecentPlace();
            selectedPunto.setEspecificacion(specificationEdit.getText().toString());

            String json = BeanMapper.toJson(selectedPunto);
            Boolean originSelect = Boolean.TRUE;
            Intent intent = new Intent();
            intent.putExtra("EXTRA_KEY_SEARCH_TYPE", searchType);
            intent.putExtra("ExtraKeyResponseFavorite", json);
            intent.putExtra("ExtraKeyResponseSelectFavorite", originSelect);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subResultActivityOk>" + e.getMessage());
        }
    }

    /**
     * Place listener
     */
    private PlaceListener geocodeCallback = new PlaceListener() {
        // Receives reverse-geocode results for the camera centre and updates the label under the
        // marker.
        @Override
        public void onPlaceLoaded(BeanLocationPlaces places) {
            String address = TextUtils2.fixAccents(places.getAddress());
            markerAddressText.setVisibility(View.VISIBLE);

            // A blank address or "Unnamed Road" counts as not found; the label then shows the
            // not-found string and the previous selectedPunto is kept.
            if (!address.trim().isEmpty() && !address.equalsIgnoreCase("Unnamed Road")) {
                onLoadingChanged(true);
                selectedPunto = new BeanPunto();
                selectedPunto.setDireccion(address);
                selectedPunto.setDistrito(places.getAddressDesc());
                selectedPunto.setLongitud(places.getLongitude());
                selectedPunto.setLatitud(places.getLatitude());
                selectedPunto.setLatitud(places.getLatitude());
                // Points picked on the map are not stored as recents.
                canSaveRecent = false;
            } else {
                address = getString(R.string.mp_act_search_place_direccion_no_encontrada);
                onLoadingChanged(false);
            }
            markerAddressText.setText(StringUtils.toTitleCase(address));
        }
    };

    /**
     * An AsyncTask can execute only once, so every branch creates a new task; a running lookup is
     * cancelled first so the newest camera position is the one looked up.
     */
    private void startGeocodeTask(CameraPosition position) {
        BeanLocationPlaces location = new BeanLocationPlaces(
                position.target.latitude,
                position.target.longitude
        );

        try {
            if (geocodeTask == null) {
                geocodeTask = new ReverseGeocodeTask(this, geocodeCallback, location);
                geocodeTask.execute(position);
            } else if (geocodeTask.getStatus() == AsyncTask.Status.RUNNING) {
                geocodeTask.cancel(true);
                geocodeTask = new ReverseGeocodeTask(this, geocodeCallback, location);
                geocodeTask.execute(position);
            } else {
                geocodeTask = new ReverseGeocodeTask(this, geocodeCallback, location);
                geocodeTask.execute(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR.EXCEPTION:[" + e.getMessage() + "]");
        }
    }

    /**
     * Switches to map mode. The watcher is removed so that text later set by applyFavorite does
     * not start a search, and collapsing the detail sheet lets the camera-idle listener start
     * geocoding.
     */
    private void hideSearchPanel() {
        toolbarLayout.setVisibility(View.INVISIBLE);
        addressEdit.removeTextChangedListener(addressWatcher);
        hideKeyboard();
        detailSheet.setPeekHeight(0);
        detailSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        searchView.setVisibility(View.GONE);
        searchIconView.setVisibility(View.VISIBLE);
        placeBackView.setVisibility(View.GONE);
    }

    /**
     * Closes the favorite-name sheet and empties its title and name fields.
     */
    private void clearSearch() {
        hideKeyboard();
        favoriteNameEdit.setText("");
        addressNameText.setText("");
        addressSheet.setPeekHeight(0);
        addressSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Returns from map mode. Showing an empty list also sets canSearch back to true and hides the
     * results view, since updateResultsView gets a count of 0.
     */
    private void showSearchPanel() {
        addressEdit.addTextChangedListener(addressWatcher);

        showPlaces(new ArrayList<>());
        searchView.setVisibility(View.VISIBLE);
        placeBackView.setVisibility(View.VISIBLE);
        searchIconView.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.VISIBLE);
        detailSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

        addressEdit.setSelection(addressEdit.getText().toString().length());
        addressEdit.requestFocus();
    }

    private void showBottomSheetAndFocus() {
        // Uses the dialog's measured height as peek height, so the sheet stays fully visible once
        // expanded.
        addressSheet.setPeekHeight(addressDialogLayout.getHeight());
        addressSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        showKeyboard();
        favoriteNameEdit.requestFocus();
    }

    private void moveToCurrentLocation() {
        moveCameraTo(LocationUtils.getLatitude2(), LocationUtils.getLongitude2(), true);
    }

    /**
     * Reads the extras. A null EXTRA_KEY_SEARCH_TYPE makes the switch below throw, so callers must
     * always pass it.
     */
    private void initFromIntent() {
        String jsonPunto = getIntent().getStringExtra("EXTRA_KEY_SEARCH_PUNTO");
        initialPunto = BeanMapper.fromJson(jsonPunto, BeanPunto.class);

        searchType = (AddressMode) getIntent().getSerializableExtra("EXTRA_KEY_SEARCH_TYPE");

        // Only the two UBICAR modes change the icon, hint and colour; the RESELECCIONAR modes keep
        // the layout defaults.
        switch (searchType) {
            case UBICAR_ORIGEN:
                markerIcon.setImageResource(R.drawable.drawable_list_marker_origin);
                pickHintText.setText("Recoger de aquí");
                addressEdit.setHint(R.string.mp_search_origen);
                colorCard.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorPrimary));
                break;
            case UBICAR_DESTINO:
                markerIcon.setImageResource(R.drawable.drawable_list_marker_destiny);
                pickHintText.setText("Dejar aquí");
                addressEdit.setHint(R.string.mp_search_destino);
                colorCard.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorBoton));
                break;
        }

        String addressText = getIntent().getStringExtra("valueAddress");
        // The text is set before the watcher is attached, so the prefilled address does not start
        // a search.
        addressEdit.setText(addressText);
        addressEdit.addTextChangedListener(addressWatcher);

        addressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search key skips both the debounce and the minimum length, but
                // searchPlaces still checks canSearch.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    runSearch(addressEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        addressEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // On the first touch it focuses the field and moves the cursor to the end;
                // returning false lets the normal touch handling continue.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!addressEdit.hasFocus()) {
                        addressEdit.requestFocus();
                        addressEdit.setSelection(addressEdit.getText().toString().length());
                    }
                }
                return false;
            }
        });

        addressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the search panel; an empty field shows favorites instead of results.
                detailSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                if (addressEdit.getText().toString().trim().isEmpty()) {
                    resultsView.setVisibility(View.GONE);
                    favoritesView.setVisibility(View.VISIBLE);
                }
            }
        });

        focusSearchInput();
    }

    /**
     * Shows the loading indicator before the request goes out; showPlaces hides it again.
     */
    private void runSearch(String query) {
        favoritesView.setVisibility(View.GONE);
        updateResultsView(true, 0);
        searchPlaces(query);
    }

    /**
     * Reloads both favorite lists; called at startup and after every successful favorite change in
     * onMessageShown.
     */
    private void loadAllLists() {
        loadRecentsList();
        loadFavoritesList();
        recordRecentUsage();
    }

    /**
     * The adapter is created only once and later calls replace its data. A tap goes to
     * onFavoriteSelected, which returns a result at once in the UBICAR modes.
     */
    private void loadFavoritesList() {
        ArrayList<BeanFavorito> favorites = new AppDao(context).getCustomFavorites();
        if (favoritesAdapter == null) {
            favoritesAdapter = new CompactFavoritesAdapter(CompactFavoritesAdapter.CompactMode.FAVORITO, favorites, context, this, this);
            favoritesAdapter.setListener(new SelectionListener() {
                @Override
                public void onItemSelected(Object object) {
                    BeanFavorito beanFavorito = (BeanFavorito) object;
                    Log.e(tag, "beanFavorito: " + BeanMapper.toJson(beanFavorito));
                    onFavoriteSelected(beanFavorito);
                }
            });
            customFavoritesList.setAdapter(favoritesAdapter);
        } else {
            favoritesAdapter.replaceFavorites(favorites);
        }
    }

    /**
     * Same pattern as loadFavoritesList, but it fills mixFavoritesList with the mix favorites from
     * AppDao.
     */
    private void loadRecentsList() {
        ArrayList<BeanFavorito> recents = new AppDao(context).getMixFavorites();
        if (recentsAdapter == null) {
            recentsAdapter = new CompactFavoritesAdapter(CompactFavoritesAdapter.CompactMode.FAVORITO, recents, context, this, this);
            recentsAdapter.setListener(new SelectionListener() {
                @Override
                public void onItemSelected(Object object) {
                    BeanFavorito beanFavorito = (BeanFavorito) object;
                    Log.e(tag, "beanFavorito: " + BeanMapper.toJson(beanFavorito));
                    onFavoriteSelected(beanFavorito);
                }
            });
            mixFavoritesList.setAdapter(recentsAdapter);
        } else {
            recentsAdapter.replaceFavorites(recents);
        }
    }

    private void recordRecentUsage() {
        // Passes true for every mode except UBICAR_ORIGEN.
        new RecentsDao(context).getRecents(searchType != AddressMode.UBICAR_ORIGEN);
    }

    /**
     * While loading, only the spinner is shown and resultsView is left as it is. After loading,
     * resultsView is shown only for a positive count, so 0 results hide it.
     */
    private void updateResultsView(boolean isLoading, int resultCount) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            if (resultCount > 0) {
                resultsView.setVisibility(View.VISIBLE);
            } else {
                resultsView.setVisibility(View.GONE);
            }
        }
    }

    private void onLoadingChanged(boolean isLoading) {
    }

    /**
     * Uses a fixed zoom of 17. googleMap is only set in onMapReady, so calls made before the map
     * is ready throw.
     */
    private void moveCameraTo(double lat, double lng, boolean animate) {
        LatLng latLng = new LatLng(lat, lng);
        CameraPosition position = new CameraPosition.Builder()
                .target(latLng)
                .zoom(17f)
                .build();
        if (animate) {
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    /**
     * Round-trips each element through JSON to turn the generic response items into BeanPlaces. A
     * failure stops the loop and returns the places converted so far, and a null or empty input
     * gives an empty list.
     */
    private ArrayList<BeanPlaces> convertToPlaces(List<Object> objectList) {
        ArrayList<BeanPlaces> places = new ArrayList<>();
        try {
            if (objectList != null && objectList.size() > 0) {
                for (Object obj : objectList) {
                    String json = BeanMapper.toJson(obj);
                    Log.i(getClass().getSimpleName(), "jsonList:" + json);
                    places.add(BeanMapper.fromJson(json, BeanPlaces.class));
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subFillListPLaces>: " + e.getMessage());
        }
        return places;
    }

    /**
     * Setting canSearch back to true here ends the one-request-at-a-time window opened in
     * searchPlaces.
     */
    private void showPlaces(ArrayList<BeanPlaces> results) {
        int count = results.size();
        if (placesAdapter == null) {
            placesAdapter = new PlacesAdapter2(results, this, this);
            placesList.setAdapter(placesAdapter);
        } else {
            placesAdapter.updateItems(results);
        }
        canSearch = true;
        updateResultsView(false, count);
    }

    private void setupMapCallbacks() {
        // While skipCameraIdle is set, the address label is shown as soon as the camera starts
        // moving.
        googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                if (skipCameraIdle) {
                    markerAddressText.setVisibility(View.VISIBLE);
                }
            }
        });
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (skipCameraIdle) {
                    skipCameraIdle = false;
                    return;
                }
                CameraPosition position = googleMap.getCameraPosition();
                // Geocoding only runs in map mode, that is while the detail sheet is not expanded.
                // A pendingSelection consumes one idle event, so the name of the chosen place
                // stays on the label.
                if (position != null && detailSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    if (pendingSelection) {
                        pendingSelection = false;
                        markerAddressText.setVisibility(View.VISIBLE);
                    } else {
                        startGeocodeTask(position);
                    }
                }
            }
        });
    }

    /**
     * From onItemSelected the second argument is always false, so the camera animates, and the
     * third argument carries that caller's skipAnimation value, which becomes canSaveRecent.
     */
    private void applyFavorite(BeanFavorito favorite, boolean skipAnimation, boolean isPointOfInterest) {
        canSaveRecent = isPointOfInterest;
        BeanPlaces place = favoriteToPlace(favorite);

        // The field is written only in map mode, where hideSearchPanel has already detached the
        // watcher, so no search starts.
        if (detailSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            addressEdit.setText(place.getNombre());
        }

        markerAddressText.setText(StringUtils.toTitleCase(place.getNombre()));
        onLoadingChanged(true);
        markerAddressText.setVisibility(View.VISIBLE);

        detailSheet.setPeekHeight(0);

        // A 0.0 value in either coordinate counts as missing. For example, latitude -12.05 with
        // longitude 0.0 moves the camera to the current location instead.
        if (place.getLatitud() != 0.0 && place.getLongitud() != 0.0) {
            moveCameraTo(place.getLatitud(), place.getLongitud(), !skipAnimation);
        } else {
            moveToCurrentLocation();
        }

        // Sets the point directly, so pendingSelection must stop the following camera-idle event
        // from overwriting it with a geocode result.
        selectedPunto = new BeanPunto();
        selectedPunto.setDireccion(place.getNombre());
        selectedPunto.setDistrito(place.getDescripcion());
        selectedPunto.setLongitud(place.getLongitud());
        selectedPunto.setLatitud(place.getLatitud());
    }

    private void focusSearchInput() {
        // Moves the cursor to the end so that typing appends to the prefilled address.
        addressEdit.setSelection(addressEdit.getText().toString().length());
        addressEdit.requestFocus();
        addressEdit.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    private void showMessage(String message) {
        SnackbarHelper.getInstance().show(this, placesList, message, 0);
    }

    /**
     * Sent with saved favorites. Only the names "aeropuerto" and "trabajo" change it, to 1 and 2;
     * any other name leaves the previous value, which starts at 0.
     */
    private int favoriteType = 0;

    private void setFavoriteTypeFromName(String name) {
        if (name.equalsIgnoreCase("aeropuerto")) {
            favoriteType = 1;
        } else if (name.equalsIgnoreCase("trabajo")) {
            favoriteType = 2;
        }
    }

    /**
     * A null list becomes an empty list, so showPlaces still runs and re-enables searching. If an
     * exception is thrown first, the list is left unchanged.
     */
    private void handleGenericResponse(long idProceso) {
        try {
            BeanGeneric beanGeneric = (BeanGeneric) getModel(idProceso).getResult();
            Log.i(getClass().getSimpleName(), "ioBeanGeneric [" + BeanMapper.toJson(beanGeneric) + "]");

            ArrayList<BeanPlaces> results = new ArrayList<>();
            if (beanGeneric.getList() != null) {
                results = convertToPlaces(beanGeneric.getList());
            }
            showPlaces(results);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR.EXCEPTION [" + e.getMessage() + "]");
        }
    }

    /**
     * Request codes passed to the async tasks and matched in onMessageShown to pick how each reply
     * is handled.
     */
    private final int codeGetPlaces = 1;
    private final int codeSaveFavorite = 2;
    private final int codeAddFavorite = 3;
    private final int codeEnableFavorite = 6;
    private final int codeDisableFavorite = 5;
    private final int codeDeleteFavorite = 4;
    private final int codeSaveFavoriteAlias = 2;

    @Override
    protected void onMessageShown(long idProceso) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        String message;
        Log.i(getClass().getSimpleName(), "subAccDesMensaje.process[" + idProceso + "],IdHttpResultado[" + getResultStatus(idProceso) + "]");

        // The request code stored with the process picks the handler; unknown codes return without
        // a message.
        int codeProcess = getModel(idProceso).getRequestCode();
        switch (codeProcess) {
            case codeGetPlaces:
                handleGenericResponse(idProceso);
                return;
            case codeSaveFavorite:
                // OK_MSG and OK_NOMSG both count as success. The server's value is parsed as the
                // new favorite id before the favorite is stored locally.
                if (getResultStatus(idProceso) == AppConstants.ResultCode.OK_MSG || getResultStatus(idProceso) == AppConstants.ResultCode.OK_NOMSG) {
                    BeanGeneric beanGeneric = (BeanGeneric) getModel(idProceso).getResult();
                    currentFavorite.setIdClienteFavorito(Integer.parseInt(beanGeneric.getValue()));
                    currentFavorite.setFavorito(true);
                    new AppDao(context).grabarFavoritoFav(currentFavorite);
                    loadAllLists();
                    message = getString(R.string.mp_act_search_place_fav, currentFavorite.getNombreOrigen());
                    showMessage(message);
                    // This branch shows its own message and closes the name sheet, then returns
                    // early, skipping the shared showMessage at the end.
                    clearSearch();
                    return;
                } else {
                    message = getString(R.string.msg_problema_guardar_favorito);
                }
                break;
            case codeAddFavorite:
                if (getResultStatus(idProceso) == AppConstants.ResultCode.OK_MSG || getResultStatus(idProceso) == AppConstants.ResultCode.OK_NOMSG) {
                    BeanGeneric beanGeneric = (BeanGeneric) getModel(idProceso).getResult();
                    currentFavorite.setIdClienteFavorito(Integer.parseInt(beanGeneric.getValue()));
                    currentFavorite.setFavorito(true);
                    // The local copy is deleted and then saved again, so the stored entry carries
                    // the new id and flag.
                    new AppDao(context).deleteFavorite(currentFavorite);
                    new AppDao(context).grabarFavoritoFav(currentFavorite);
                    loadAllLists();
                    message = getString(R.string.mp_act_search_place_fav, currentFavorite.getNombreOrigen());
                } else {
                    message = getString(R.string.msg_problema_guardar_favorito);
                }
                break;
            case codeEnableFavorite:
                if (getResultStatus(idProceso) == AppConstants.ResultCode.OK_MSG || getResultStatus(idProceso) == AppConstants.ResultCode.OK_NOMSG) {
                    // estado was already set to true in onFavoriteAction before the request, so
                    // the local update stores that state.
                    new AppDao(context).updateFavorite(currentFavorite);
                    loadAllLists();
                    message = getString(R.string.mp_act_search_place_update);
                } else {
                    message = getString(R.string.msg_problema_guardar_favorito);
                }
                break;
            case codeDisableFavorite:
                if (getResultStatus(idProceso) == AppConstants.ResultCode.OK_MSG || getResultStatus(idProceso) == AppConstants.ResultCode.OK_NOMSG) {
                    // Disable and delete handle success the same way: the favorite is removed from
                    // local storage and shown as deleted.
                    new AppDao(context).deleteFavorite(currentFavorite);
                    loadAllLists();
                    message = getString(R.string.mp_act_search_place_delete, currentFavorite.getNombreOrigen());
                } else {
                    message = getString(R.string.msg_problema_guardar_favorito);
                }
                break;
            case codeDeleteFavorite:
                if (getResultStatus(idProceso) == AppConstants.ResultCode.OK_MSG || getResultStatus(idProceso) == AppConstants.ResultCode.OK_NOMSG) {
                    new AppDao(context).deleteFavorite(currentFavorite);
                    loadAllLists();
                    message = getString(R.string.mp_act_search_place_delete, currentFavorite.getNombreOrigen());
                } else {
                    message = getString(R.string.msg_problema_guardar_favorito);
                }
                break;
            default:
                return;
        }
        showMessage(message);
    }

    @Override
    protected void setupControls() {
        // The order matters: the sheet behaviours must exist before clearSearch and initFromIntent
        // use them, and the lists are loaded after the mode has been read.
        setContentView(R.layout.activity_search_place_v2);

        minSearchLength = RemoteConfig.getSearchMinLetters(context);
        debounceMillis = RemoteConfig.getSearchDelay(context);
        addressSheet = BottomSheetBehavior.from(addressDialogLayout);
        detailSheet = BottomSheetBehavior.from(bottomSheetLayout);

        clearSearch();

        detailSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

        // Posted so it runs after layout, when getHeight returns the measured size instead of 0.
        bottomSheetLayout.post(new Runnable() {
            @Override
            public void run() {
                detailSheet.setPeekHeight(bottomSheetLayout.getHeight());
            }
        });
        addressDialogLayout.post(new Runnable() {
            @Override
            public void run() {
                addressSheet.setPeekHeight(0);
            }
        });

        addressSheet.setHideable(false);
        detailSheet.setHideable(false);

        // Keeps the soft keyboard showing on entry, since the screen opens on the search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        detailSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Expanded means search mode, with square corners, focus and keyboard. Collapsed
                // means map mode, with rounded corners, the save button shown and the keyboard
                // hidden.
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        listCard.setRadius(0f);
                        detailSheet.setPeekHeight(bottomSheetLayout.getHeight());
                        addressEdit.setFocusableInTouchMode(true);
                        addressEdit.requestFocus();
                        showKeyboard();
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        listCard.setRadius(4f);
                        saveFab.show();
                        hideKeyboard();
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Shrinks the side margins as the sheet opens; for example, offset 0 gives 16, 0.5
                // gives 8 and 1 gives 0.
                int paddingDp = (int) (16.0F - slideOffset * 16.0F);
                ViewUtil.setMargins(listCard, paddingDp, 0, paddingDp, 0);
                Log.e(getClass().getSimpleName(), "INFO : slideOffset = " + slideOffset);
            }
        });


        addressSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        customFavoritesList.setLayoutManager(new LinearLayoutManager(this));
        placesList.setLayoutManager(new LinearLayoutManager(this));
        mixFavoritesList.setLayoutManager(new LinearLayoutManager(this));
        recentsList.setLayoutManager(new LinearLayoutManager(this));

        customFavoritesList.setNestedScrollingEnabled(false);
        placesList.setNestedScrollingEnabled(false);
        mixFavoritesList.setNestedScrollingEnabled(false);
        recentsList.setNestedScrollingEnabled(false);

        searchIconView.setOnClickListener(this);
        placeBackView.setOnClickListener(this);
        contactBackView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // Must run after views are bound and sheets are created, because it reads the mode used by
        // loadAllLists below.
        initFromIntent();
        loadAllLists();

        // The map loads asynchronously; camera moves and camera callbacks wait for onMapReady.
        mapView.onCreate(getIntent().getExtras());
        mapView.getMapAsync(this);

        confirmButton.setOnClickListener(this);
        saveFab.setOnClickListener(this);
        showMapView.setOnClickListener(this);
        currentLocationButton.setOnClickListener(this);
    }

    /**
     * Builds the point from the favorite's origin fields. Only the UBICAR modes return at once; in
     * the RESELECCIONAR modes the point waits for the confirm button.
     */
    public void onFavoriteSelected(BeanFavorito beanFavorito) {
        selectedPunto = new BeanPunto();
        selectedPunto.setDireccion(beanFavorito.getNombreOrigen());
        selectedPunto.setDistrito(beanFavorito.getDescripcionOrigen());
        selectedPunto.setLongitud(beanFavorito.getLongitudOrigen());
        selectedPunto.setLatitud(beanFavorito.getLatitudOrigen());
        selectedPunto.setDefaults();

        switch (searchType) {
            case UBICAR_ORIGEN:
            case UBICAR_DESTINO:
                returnFavoriteResult();
                break;
        }
    }

    /**
     * Turns a search result into a favorite candidate and opens the name sheet. The title falls
     * back to the description when the address is empty.
     */
    @Override
    public void onPlaceSelected(Object object, boolean mustEnable) {
        BeanPlaces beanPlaces = (BeanPlaces) object;
        currentFavorite = placeToFavorite(beanPlaces);

        if (!beanPlaces.getDireccion().isEmpty()) {
            addressNameText.setText(StringUtils.toTitleCase(beanPlaces.getDireccion()));
        } else {
            addressNameText.setText(StringUtils.toTitleCase(beanPlaces.getDescripcion()));
        }
        showBottomSheetAndFocus();
    }

    @Override
    public void onFavoriteAction(Object beanObject, boolean add, int position, boolean check) {
        BeanFavorito beanFavorito = (BeanFavorito) beanObject;
        currentFavorite = beanFavorito;

        // add stores the current client id and creates the favorite on the server. Otherwise check
        // decides whether the favorite is switched on or off, and estado is changed before the
        // request is sent.
        if (add) {
            int clientId = ApplicationClass.getApp().refreshClienteUsuario().getIdCliente();
            currentFavorite.setIdCliente(clientId);

            new FavoriteAddTask(this, currentFavorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeAddFavorite).execute(new Void[0]);
        } else if (check) {
            beanFavorito.setEstado(true);
            new FavoriteUpdateTask(this, currentFavorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeEnableFavorite).execute(new Void[0]);
        } else {
            beanFavorito.setEstado(false);
            new FavoriteUpdateTask(this, currentFavorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeDisableFavorite).execute(new Void[0]);
        }
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight, int orientation) {
        // Orientation 1 is logged as portrait and any other value as landscape.
        String orientationStr = orientation == 1 ? "portrait" : "landscape";
        if (keyboardHeight < 0) {
            keyboardOffset = keyboardHeight;
        }
        Log.i(tag, "onKeyboardHeightChanged in pixels: " + keyboardHeight + " " + orientationStr);
        // The bottom margin is height minus the stored offset. For example, after a report of -120
        // the offset is -120, so a later height of 800 gives a margin of 920, and -120 itself
        // gives 0.
        ViewUtil.setMargins(saveFab, 0, 0, 0, keyboardHeight + -keyboardOffset);
    }

    /**
     * The favorite id is copied only when the place has a non-zero idPlace; otherwise it keeps the
     * bean's default.
     */
    public BeanFavorito placeToFavorite(BeanPlaces place) {
        String nombre = place.getNombre();
        String descripcion = place.getDescripcion();
        BeanFavorito beanFavorito = new BeanFavorito();
        beanFavorito.setNombreOrigen(nombre);
        beanFavorito.setDescripcionOrigen(descripcion);
        beanFavorito.setLatitudOrigen(place.getLatitud());
        beanFavorito.setLongitudOrigen(place.getLongitud());
        beanFavorito.setRuta(false);
        beanFavorito.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        if (place.getIdPlace() != 0) {
            beanFavorito.setIdClienteFavorito(place.getIdPlace());
        }
        return beanFavorito;
    }

    /**
     * Recents never carry a server id, so the favorite id is set to 0.
     */
    public BeanFavorito recentToFavorite(BeanRecientes recent) {
        String nombre = recent.getNombre();
        String descripcion = recent.getDescripcion();
        BeanFavorito beanFavorito = new BeanFavorito();
        beanFavorito.setNombreOrigen(nombre);
        beanFavorito.setDescripcionOrigen(descripcion);
        beanFavorito.setLatitudOrigen(recent.getLatitud());
        beanFavorito.setLongitudOrigen(recent.getLongitud());
        beanFavorito.setRuta(false);
        beanFavorito.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        beanFavorito.setIdClienteFavorito(0);
        return beanFavorito;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapView.setMapController(googleMap);
        MapsInitializer.initialize(context);
        this.googleMap = googleMap;
        googleMap.setMapStyle(MapStyleUtils.getMapStyle(context));
        // Returning false keeps the map's default marker behaviour, which also moves the camera to
        // the marker.
        this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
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

        // Starts at the current location when no usable initial point was passed.
        if (initialPunto == null || initialPunto.isEmpty()) {
            moveToCurrentLocation();
        } else {
            moveCameraTo(initialPunto.getLatitud(), initialPunto.getLongitud(), true);
        }

        // Camera callbacks are installed only once googleMap exists.
        setupMapCallbacks();
    }

    /**
     * Copies the origin fields of a favorite into a BeanPlaces for applyFavorite.
     */
    public BeanPlaces favoriteToPlace(BeanFavorito beanFavorito) {
        BeanPlaces place = new BeanPlaces();
        place.setLongitud(beanFavorito.getLongitudOrigen());
        place.setLatitud(beanFavorito.getLatitudOrigen());
        place.setNombre(beanFavorito.getNombreOrigen());
        place.setDescripcion(beanFavorito.getDescripcionOrigen());
        place.setRoute(beanFavorito.isRuta());
        return place;
    }

    @Override
    public void onItemSelected(Object object) {
        BeanFavorito beanFavorito;
        boolean skipAnimation = false;
        // Points of interest and recents set the flag to true, and plain favorites leave it false;
        // applyFavorite then uses it as canSaveRecent.
        if (object instanceof BeanPlaces) {
            BeanPlaces place = (BeanPlaces) object;
            skipAnimation = place.isPointOfInterest();
            beanFavorito = placeToFavorite(place);
        } else if (object instanceof BeanRecientes) {
            beanFavorito = recentToFavorite((BeanRecientes) object);
            skipAnimation = true;
        } else {
            beanFavorito = (BeanFavorito) object;
        }

        // Map mode is entered first, so the watcher is already detached when applyFavorite writes
        // the text, and pendingSelection is set before the camera moves.
        hideSearchPanel();
        pendingSelection = true;
        applyFavorite(beanFavorito, false, skipAnimation);
    }

    /**
     * Debounce
     */
    private Timer debounceTimer = new Timer();
    /**
     * Each keystroke cancels the pending timer and starts a new one. A cancelled Timer cannot
     * schedule again, which is why a new Timer is created each time. For example, with a minimum
     * of 3 and a 500 ms delay, "Av" sends nothing, and "Av." searches 500 ms after the last key.
     */
    private TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (debounceTimer != null)
                debounceTimer.cancel();

            // The results view replaces favorites as soon as the trimmed text is not empty.
            if (addressEdit.getText().toString().trim().length() > 0) {
                favoritesView.setVisibility(View.GONE);
                resultsView.setVisibility(View.VISIBLE);
            } else {
                resultsView.setVisibility(View.GONE);
                favoritesView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // Below the minimum length no timer is scheduled; the previous one was already
            // cancelled in onTextChanged.
            if (editable.length() < minSearchLength) return;
            debounceTimer = new Timer();
            debounceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The Timer thread cannot touch views, so the search is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String query = addressEdit.getText().toString();
                            // Rechecks the trimmed text when the timer fires, so "ab " passes the
                            // untrimmed length check above but is not searched.
                            if (query.trim().length() >= minSearchLength) {
                                runSearch(query);
                            }
                        }
                    });
                }
            }, debounceMillis);
        }
    };

    /**
     * LIFECYCLE
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound right after creation so later setup can use the annotated fields.
        injectViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets the activity's lifecycle calls forwarded here and in the methods
        // below.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so a pending search cannot run after the activity is gone.
        if (debounceTimer != null) {
            debounceTimer.cancel();
        }
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    private String lastQuery = "";
}
