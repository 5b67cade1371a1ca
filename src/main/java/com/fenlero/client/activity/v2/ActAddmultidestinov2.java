/*
 * Builds the ordered list of trip points for a multi-stop ride and requests its fare. Saved points
 * arrive as JSON in the launch intent. Points with a zero coordinate are dropped, a fresh point is
 * appended, and the result is shown in a reorderable list. A bottom-sheet dialog fills
 * currentPunto from a favorite, a place result or a separate address-search screen, then hands it
 * to the adapter. Typing in the dialog is debounced through SearchWatcher's per-change Timer, and
 * the searchSuppressed flag lets a selection skip one search. The calculate button validates
 * coordinates, sets origin and destination from the first and last points, and requests the fare;
 * a fare result opens the detail screen.
 */
package com.fenlero.client.activity.v2;

import app.base.BaseActivity;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.BaseBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.gson.reflect.TypeToken;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanPlaces;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.bean.BeanRecientes;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.tarifav2.BeanTarifaV2;

import app.model.LocationUtils;
import app.model.PrefsUtils;
import app.model.AppConstants;
import listeners.SelectionListener;
import listeners.SelectionCallbacks;
import app.adapters.FavoritePlacesAdapter;
import multidestino.DestinationAdapter;
import app.places.ui.PlacesAdapter2;
import search.GetPlacesTask;
import inject.BindView;
import si.AppDao;
import db.RecentsDao;

/**
 * Screen for building the list of destinations of a multi-point service.
 */
public class ActAddmultidestinov2 extends ActServiceBeforeCreate implements View.OnClickListener, DestinationAdapter.DestinationAdapterListener, SelectionCallbacks, SelectionListener {

    /**
     * Debounce delay in milliseconds that SearchWatcher waits after the last text change before
     * searching.
     */
    private final long searchDelayMs = 1000;
    private final int minQueryLength = 2;
    private final int maxDestinations = 3;

    private boolean hasResults = true;
    /**
     * Points parsed from the launch intent; replaced wholesale by readIntentPuntos.
     */
    private ArrayList<BeanPunto> savedPuntos = new ArrayList<>();
    /**
     * Appended after the filtered saved points by buildDestinationList, so the built list always
     * ends with this one instance.
     */
    BeanPunto lastPunto = new BeanPunto();
    BeanPunto firstPunto = new BeanPunto();

    /**
     * Replaced by a new Timer on every text change, because a cancelled Timer cannot schedule
     * again; cancelled in onTextChanged, fetchPlaces and onDestroy.
     */
    private Timer searchTimer = new Timer();
    /**
     * When true, the debounced search runs. A place pick or an address-screen result sets it false
     * so the search triggered by refilling the field is skipped; each fired search resets it to
     * true.
     */
    private boolean searchSuppressed = true;

    @BindView(R.id.act_addmultidestino_rv)
    RecyclerView destinationsList;
    private DestinationAdapter destinationAdapter;
    private RecyclerView favoritesList;
    private RecyclerView placesList;
    private EditText searchEditText;
    private View loadingView;
    private ImageView bagImage;
    private PlacesAdapter2 placesAdapter;
    @BindView(R.id.btn_calculartarifamultidestino)
    MaterialButton calculateFareButton;
    @BindView(R.id.btn_backmultidestino)
    ImageButton backButton;

    private TextView titleView;
    private BottomSheetDialog searchDialog;
    private BeanPunto currentPunto;
    private MaterialButton addButton;
    private MaterialButtonToggleGroup tabToggleGroup;
    private MaterialButton favoritesButton, recentsButton;

    /**
     * A null list leaves the screen without an adapter. Otherwise the built list holds at least
     * lastPunto, so its first entry becomes the origin. Example: saved [A at (0,0), B at real
     * coordinates] builds [B, lastPunto], and B is the origin.
     */
    private void loadDestinations(ArrayList<BeanPunto> puntos) {
        if (puntos != null) {
            ArrayList<BeanPunto> destinations = buildDestinationList(puntos);
            if (destinations.size() > 0) {
                setOrigen(destinations.get(0));
                firstPunto = destinations.get(0);
                setupDestinationsAdapter(destinations);
            }
        }
    }

    /**
     * Request code 1 is read back in onActivityResult; the type extra is 5 or 4, as chosen by the
     * dialog's browse button.
     */
    private void launchAddressSearch(int type) {
        Intent intent = new Intent(this, ActBuscarDireccionv2.class);
        intent.putExtra("tipoadddirecciones", type);
        startActivityForResult(intent, 1);
    }

    /**
     * Keeps enabled state and colors in step: primary tint with white text when enabled, the "off"
     * tint and button text color when disabled. A null argument fails on unboxing.
     */
    private void updateCalculateButton(Boolean enabled) {
        if (enabled) {
            calculateFareButton.setEnabled(true);
            calculateFareButton.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorPrimary));
            calculateFareButton.setTextColor(ContextCompat.getColor(context, R.color.background_white));
        } else {
            calculateFareButton.setEnabled(false);
            calculateFareButton.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.validarcamposoff));
            calculateFareButton.setTextColor(ContextCompat.getColor(context, R.color.textcolorbutton));
        }
    }

    /**
     * Same enabled/colored pairing as updateCalculateButton, applied to the dialog's add button.
     */
    private void updateAddButton(Boolean status) {
        if (status) {
            addButton.setEnabled(true);
            addButton.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorPrimary));
            addButton.setTextColor(ContextCompat.getColor(context, R.color.background_white));
        } else {
            addButton.setEnabled(false);
            addButton.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.validarcamposoff));
            addButton.setTextColor(ContextCompat.getColor(context, R.color.textcolorbutton));
        }
    }

    /**
     * Runs on every keystroke. An empty or blank query brings back the favorites/recents tabs. One
     * or two trimmed characters only hide the spinner, and longer queries leave the state
     * untouched. Example: "ab" trims to length 2, so the spinner is hidden and the tabs stay as
     * they were.
     */
    private void resetSearchResults(String query) {
        if (query.trim().length() <= 0) {
            hasResults = false;
            setLoadingVisible(false);
            tabToggleGroup.setVisibility(View.VISIBLE);
        } else if (query.trim().length() > 0 && query.trim().length() <= 2) {
            hasResults = false;
            setLoadingVisible(false);
        }
    }

    /**
     * Over two trimmed characters, favorites are filtered by the query with the spinner shown;
     * otherwise every favorite is listed through the empty query.
     */
    private void searchFavorites(String query) {
        if (query.trim().length() > 2) {
            setLoadingVisible(true);
            loadFavorites(query);
            Log.e(tag, "inicio busqueda");
        } else {
            loadFavorites("");
        }
    }

    /**
     * Only queries longer than two trimmed characters reach the network. Shorter ones leave the
     * current place list as it is.
     */
    private void searchPlaces(String query) {
        Log.e(tag, "initSearch s: " + query + " size:  " + query.trim().length());
        if (query.trim().length() > 2) {
            setLoadingVisible(true);
            fetchPlaces(query);
            Log.e(tag, "inicio busqueda");
        }
    }

    /**
     * Checks points in order and returns false at the first one with a zero latitude or longitude.
     * An empty or null list also gives false. Reaching the last point enables the calculate
     * button, but a false result never disables it. indexOf matches by equals, so a last point
     * equal to an earlier one is not recognised as last, and the method ends with false.
     */
    private boolean hasValidPuntos(List<BeanPunto> puntos) {
        if (puntos != null) {
            for (BeanPunto punto : puntos) {
                if (punto.getLatitud() == 0 || punto.getLongitud() == 0) {
                    return false;
                } else if (puntos.size() - 1 == puntos.indexOf(punto)) {
                    updateCalculateButton(true);
                    return true;
                }
            }
        }
        return false;
    }

    private void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts a new selection: clears currentPunto and empties the field, which runs the watcher
     * and later reloads all favorites. With exactly one destination the title asks for a
     * destination and the bag icon takes the second-destination tint. Otherwise it asks for the
     * last destination, and the tint is left as it was.
     */
    private void showNewDestinationDialog() {
        currentPunto = new BeanPunto();
        searchEditText.setText("");

        String title;
        if (destinationAdapter.getDestinationCount() == 1) {
            bagImage.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorSegundoDestino)));
            title = "Ingresa un destino";
        } else {
            title = "Ingresa el último destino";
        }
        titleView.setText(title);
        searchDialog.show();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupSearchListeners() {
        // The keyboard's search action searches at once, bypassing the debounce timer.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hasResults = true;
                    searchFavorites(searchEditText.getText().toString());
                    searchPlaces(searchEditText.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!searchEditText.hasFocus()) {
                        searchEditText.setSelectAllOnFocus(false);
                        searchEditText.getText().toString().length();
                    }
                }
                // Returning false lets the touch continue to the field's normal focus and cursor
                // handling.
                return false;
            }
        });
        searchEditText.addTextChangedListener(new SearchWatcher(this));
    }

    /**
     * A point is kept only if both coordinates are non-zero, and lastPunto is always added at the
     * end. Example: three saved points with the middle one at latitude 0 give [first, third,
     * lastPunto].
     */
    private ArrayList<BeanPunto> buildDestinationList(ArrayList<BeanPunto> savedPuntos) {
        ArrayList<BeanPunto> puntos = new ArrayList<>();
        for (BeanPunto punto : savedPuntos) {
            if (punto.getLatitud() != 0 && punto.getLongitud() != 0) {
                puntos.add(punto);
            }
        }
        puntos.add(lastPunto);
        Log.i(tag, "subFormatDestinos: RAVI " + BeanMapper.toJson(puntos));
        return puntos;
    }

    /**
     * The service handed to the detail screen: the trip's origin and destination.
     */
    private BeanServicioDet buildServiceBean() {
        // Origin and destination come from the getters behind setOrigen and setDestino, which
        // onClick fills from the first and last points before the fare request.
        BeanServicioDet service = new BeanServicioDet();
        service.setDefaults();
        service.setMOrigen(getOrigen());
        service.setMDestino(getDestino());
        return service;
    }

    /**
     * Reached once a fare result arrives, as the request-code-3 handler in onMessageShown.
     */
    private void goToServiceDetail(BeanTarifaV2 beanTarifaV2) {
        destinationAdapter.getPuntos();
        destinationAdapter.getPuntos().size();

        try {
            Intent mIntent;
            // Both branches open the same screen; they differ only in the plaza flag extra.
            if (esPlaza) {
                mIntent = new Intent(this, ActServiceDetailNewTaxiDirecto.class);
                mIntent.putExtra("EXTRA_KEY_IS_PLAZA", true);
            } else {
                mIntent = new Intent(this, ActServiceDetailNewTaxiDirecto.class);
                mIntent.putExtra("EXTRA_KEY_IS_PLAZA", false);
            }
            String jsonServiceInfo = BeanMapper.toJson(buildServiceBean());
            String jsonTarifa = BeanMapper.toJson(beanTarifaV2);
            // tarifaSolicitada and puntosOrdenados are not declared in this class; they are
            // serialized as they stand when the fare returns.
            String jsonTarifaV2 = BeanMapper.toJson(tarifaSolicitada);
            String jsonMultiPuntos = BeanMapper.toJson(puntosOrdenados);

            mIntent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", jsonServiceInfo);
            mIntent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA", jsonTarifa);
            mIntent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFAV2", jsonTarifaV2);
            mIntent.putExtra("KEY_MULTIPUNTOS", jsonMultiPuntos);

            startActivity(mIntent);
            // The plaza flag is cleared after launching, so the next detail launch defaults to
            // non-plaza unless it is set again.
            esPlaza = false;
            if (finalizarAlEnviar) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "subGoToDetailService.EXCEPTION:[" + e.getMessage() + "]");
        }
    }

    private void fetchPlaces(String query) {
        try {
            // Stops any pending debounced search so a search started here, for example from the
            // keyboard action, is not repeated when the timer fires.
            searchTimer.cancel();
            ApplicationClass.logEvent("Búsqueda de Direccion Destino");
            Log.i(this.getClass().getSimpleName(), "INFO <subHttpGetPlaces> isPlace:" + query);
            HashMap<String, String> requestData = new HashMap<>();
            requestData.put("q", query);
            // The search is biased by the current location. If reading it throws, the catch below
            // logs the error and no request is sent.
            requestData.put("latitud", String.valueOf(LocationUtils.getCurrentLocation().getLatitude()));
            requestData.put("longitud", String.valueOf(LocationUtils.getCurrentLocation().getLongitude()));
            // Results are expected through onMessageShown, whose request-code-2 branch turns them
            // into the place list.
            new GetPlacesTask(context, requestData, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 2, false).execute();
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR <subHttpGetPlaces>: " + e.getMessage());
        }
    }

    /**
     * Each call builds a new adapter. A non-empty result shows the list and hides the tabs; an
     * empty one hides the list and shows the tabs again.
     */
    private void loadFavorites(String query) {
        List<BeanFavorito> favorites = new AppDao(context).searchFavoritosSafe(query);
        if (favorites.size() > 0) {
            FavoritePlacesAdapter favoritesAdapter = new FavoritePlacesAdapter(favorites, this, this, true, true, this);
            favoritesAdapter.setListener(new SelectionListener() {
                @Override
                public void onItemSelected(Object objectBean) {
                    BeanFavorito favorito = (BeanFavorito) objectBean;
                    Log.e(tag, "beanFavorito: " + BeanMapper.toJson(favorito));
                    // Filling the field runs the watcher. searchSuppressed is not cleared on this
                    // path, so a debounced search for the favorite's name follows.
                    searchEditText.setText(favorito.getNombreOrigen());
                    selectFavorite(favorito);
                    updateAddButton(true);
                }
            });
            favoritesList.setAdapter(favoritesAdapter);
            favoritesList.setVisibility(View.VISIBLE);
            tabToggleGroup.setVisibility(View.GONE);
        } else {
            favoritesList.setVisibility(View.GONE);
            tabToggleGroup.setVisibility(View.VISIBLE);
        }
    }

    private void showPlaces(ArrayList<BeanPlaces> places) {
        // With no place results, the recent entries converted to places are shown instead, so a
        // fresh dialog lists recents.
        ArrayList<BeanRecientes> recentList = new RecentsDao(context).getRecents(true);
        if (places == null || places.isEmpty()) {
            places = ApplicationClass.getApp().recentsToPlaces(recentList);
        }

        if (places.size() > 0) {
            // The adapter is created once and later refreshed in place, so the selection listener
            // is attached only once.
            if (placesAdapter == null) {
                placesAdapter = new PlacesAdapter2(places, this, this);
                placesAdapter.setOnItemSelectedListener(new SelectionListener() {
                    @Override
                    public void onItemSelected(Object objectBean) {
                        BeanPlaces place = (BeanPlaces) objectBean;
                        Log.i(tag, "onItemSelected: " + BeanMapper.toJson(place));
                        selectPlace(place);
                        searchEditText.setText(place.getNombre());
                        updateAddButton(true);
                        // Set after setText has scheduled a search. The timer fires a second later
                        // on the UI thread, sees false, and skips that one search.
                        searchSuppressed = false;
                    }
                });
                placesList.setAdapter(placesAdapter);
            } else {
                placesAdapter.updateItems(places);
            }
            hasResults = true;
            // The spinner is hidden only when something is shown. If both places and recents are
            // empty, it keeps its earlier visibility.
            setLoadingVisible(false);
            placesList.setVisibility(View.VISIBLE);
        } else {
            placesList.setVisibility(View.GONE);
        }
    }

    /**
     * The only place destinationAdapter is created, so later uses depend on the intent having
     * carried the points extra. The touch helper enables drag reordering.
     */
    private void setupDestinationsAdapter(List<BeanPunto> destinations) {
        destinationAdapter = new DestinationAdapter(this, destinations, this);
        destinationsList.setAdapter(destinationAdapter);
        destinationAdapter.itemTouchHelper.attachToRecyclerView(destinationsList);
    }

    private void setLastDestination(List<BeanPunto> destinations) {
        setDestino(destinations.get(destinations.size() - 1));
    }

    private void setFirstDestination(List<BeanPunto> destinations) {
        setOrigen(destinations.get(0));
    }

    /**
     * The points arrive as a JSON array under KEY_EXTRA_JSONBEANPUNTOS and are parsed to a typed
     * list with a Gson TypeToken. With no extras at all, savedPuntos stays the empty list.
     */
    private void readIntentPuntos() {
        BaseBundle args = getIntent().getExtras();
        if (args != null) {
            String json = args.getString("KEY_EXTRA_JSONBEANPUNTOS");
            savedPuntos = BeanMapper.fromJson(json, new TypeToken<ArrayList<BeanPunto>>() {
            }.getType());
            loadDestinations(savedPuntos);
        }
        Log.e("lstmultifromservice", BeanMapper.toJson(savedPuntos));
    }

    /**
     * A new point is built from the favorite's origin fields, so a half-filled earlier selection
     * never leaks in. setDefaults runs after the copied fields.
     */
    private void selectFavorite(BeanFavorito favorite) {
        currentPunto = new BeanPunto();
        currentPunto.setDireccion(favorite.getNombreOrigen());
        currentPunto.setDistrito(favorite.getDescripcionOrigen());
        currentPunto.setLongitud(favorite.getLongitudOrigen());
        currentPunto.setLatitud(favorite.getLatitudOrigen());
        currentPunto.setDefaults();
    }

    /**
     * Same construction as selectFavorite, taken from the place's name, description and
     * coordinates.
     */
    private void selectPlace(BeanPlaces place) {
        currentPunto = new BeanPunto();
        currentPunto.setDireccion(place.getNombre());
        currentPunto.setDistrito(place.getDescripcion());
        currentPunto.setLongitud(place.getLongitud());
        currentPunto.setLatitud(place.getLatitud());
        currentPunto.setDefaults();
    }

    /**
     * Called once during setup. Every dialog view is looked up after setContentView, and the
     * fields filled here are used by the search helpers above. The dialog is not cancelable, so
     * only the close, add and browse buttons dismiss it.
     */
    private void createSearchDialog() {
        searchDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        searchDialog.setContentView(R.layout.dialog_addmultipunto);
        searchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        searchDialog.setCancelable(false);
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout sheet = ((BottomSheetDialog) dialog).findViewById(lib.visanet.com.pe.visanetlib.R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
                // On each show the sheet opens fully expanded and cannot be dragged or hidden,
                // which keeps the search field and lists in view.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setSkipCollapsed(false);
                behavior.setHideable(false);
                behavior.setDraggable(false);
            }
        });

        favoritesList = searchDialog.findViewById(R.id.act_tv_lst_direccion_favoritasV2);
        placesList = searchDialog.findViewById(R.id.place_listPlaces);
        searchEditText = searchDialog.findViewById(R.id.regp_edt_nombre);
        loadingView = searchDialog.findViewById(R.id.place_imb_loadingmulti);
        addButton = searchDialog.findViewById(R.id.btn_addlistov2);
        titleView = searchDialog.findViewById(R.id.dam_txv_title);
        bagImage = searchDialog.findViewById(R.id.imgbag);
        View browseButton = searchDialog.findViewById(R.id.dialogBusquesaMapa);
        View closeButton = searchDialog.findViewById(R.id.dialogmultipuntosback);
        tabToggleGroup = searchDialog.findViewById(R.id.tabToggleGroup);
        favoritesButton = searchDialog.findViewById(R.id.btnFavoritos);
        recentsButton = searchDialog.findViewById(R.id.btnRecientes);

        tabToggleGroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                // Only the newly checked tab is handled: it takes the tab color and the other
                // reverts to white. Uncheck events are ignored.
                if (isChecked) {
                    if (checkedId == R.id.btnFavoritos) {
                        favoritesButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.btnbackgroundtab)));
                        recentsButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background_white)));
                    } else if (checkedId == R.id.btnRecientes) {
                        recentsButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.btnbackgroundtab)));
                        favoritesButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background_white)));
                    }
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeanPunto punto = currentPunto;
                // A null or empty selection is not added, and the dialog stays open. Either way
                // the list is revalidated below.
                if (punto != null && !punto.isEmpty()) {
                    if (searchDialog.isShowing()) {
                        searchDialog.dismiss();
                    }
                    destinationAdapter.updatePunto(punto);
                }
                Log.i(tag, "onClick: Ravi" + BeanMapper.toJson(destinationAdapter.getPuntos()));
                // Re-checks every point so the calculate button turns on once the last missing
                // coordinate is filled.
                hasValidPuntos(destinationAdapter.getPuntos());
            }
        });
        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchDialog.isShowing()) {
                    searchDialog.dismiss();
                }
                int type = destinationAdapter.getDestinationCount();
                // Type 5 when the list holds one destination, otherwise 4; the result returns
                // under request code 1.
                launchAddressSearch(type == 1 ? 5 : 4);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDialog.dismiss();
            }
        });

        // Layout managers must be set before showPlaces and loadFavorites attach adapters. The
        // empty list passed to showPlaces makes the dialog start with recents.
        favoritesList.setLayoutManager(new LinearLayoutManager(context));
        placesList.setLayoutManager(new LinearLayoutManager(context));
        showPlaces(new ArrayList());
        loadFavorites("");
        setupSearchListeners();
    }

    @Override
    public void onMessageShown(long sessionId) {
        super.onMessageShown(sessionId);
        // Only OK results are handled; other statuses are left to the base class.
        switch (getResultStatus(sessionId)) {
            case OK_MSG:
            case OK_NOMSG:
                // Request code 2 carries place search results; a null list becomes an empty one,
                // which then falls back to recents.
                if (getModel(sessionId).getRequestCode() == 2) {
                    try {
                        BeanGeneric genericBean = (BeanGeneric) getModel(sessionId).getResult();
                        Log.i(this.getClass().getSimpleName(), "ioBeanGeneric [" + BeanMapper.toJson(genericBean) + "]");
                        ArrayList<BeanPlaces> places;
                        if (genericBean.getList() != null) {
                            List<Object> list = genericBean.getList();
                            places = ApplicationClass.getApp().toPlacesList(list);
                        } else {
                            places = new ArrayList<BeanPlaces>();
                        }
                        showPlaces(places);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(this.getClass().getSimpleName(), "ERROR.EXCEPTION [" + e.getMessage() + "]");
                        break;
                    }
                } else if (getModel(sessionId).getRequestCode() == 3) {
                    PrefsUtils.setPreference(getApplicationContext(), "PREF_KEYFLAGCHECKPROMO", "true");
                    if (getModel(sessionId).getResult() != null) {
                        goToServiceDetail((BeanTarifaV2) getModel(sessionId).getResult());
                        break;
                    }
                }
                break;
        }
    }

    @Override
    protected void setupControls() {
        // The layout goes first so the views exist. The points are read and the adapter created
        // before the dialog and click listeners are set up.
        setContentView(R.layout.activity_act_addmultidestinov2);
        readIntentPuntos();
        createSearchDialog();
        destinationsList.setLayoutManager(new LinearLayoutManager(this));
        calculateFareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending search so no task posts work to a destroyed activity.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onItemEvent(Object objectBean, boolean isChecked, int positionItem, boolean isDatePick, boolean isRangePick, int positionDropdown) {
    }

    @Override
    public void onItemSelected(Object objectBean) {
    }

    @Override
    public void onFavoriteAction(Object objectBean, boolean isSelected, int positionItem, boolean wasItemClearedFlag) {
    }

    @Override
    public void onPlaceSelected(Object objectBean, boolean trimmDisabled) {
    }

    @Override
    public void onItemAction(int pickInt, int positionItem) {
        // Action 1 opens the search dialog for a new selection; action 2 is only logged.
        switch (pickInt) {
            case 1:
                showNewDestinationDialog();
                Log.i(tag, "onItemSelected: edith destino " + positionItem);
                break;
            case 2:
                Log.i(tag, "onItemSelected: AppDestino " + positionItem);
                break;
        }
    }

    @Override
    public void addMenuProvider(MenuProvider menuProvider, LifecycleOwner owner, Lifecycle.State state) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the address-search screen started from the dialog's browse button.
        if (requestCode == 1) {
            switch (resultCode) {
                // -1 is RESULT_OK. The chosen point arrives as JSON, gets defaults, goes into the
                // adapter, and the list is revalidated.
                case -1:
                    currentPunto = BeanMapper.fromJson(data.getStringExtra("ExtraKeyResponseFavorite"), BeanPunto.class);
                    currentPunto.setDefaults();
                    destinationAdapter.updatePunto(currentPunto);
                    // Clears the flag so the next fired debounced search is skipped once.
                    searchSuppressed = false;
                    Log.i(tag, "onActivityResult: RAVI " + BeanMapper.toJson(destinationAdapter.getPuntos()));
                    hasValidPuntos(destinationAdapter.getPuntos());
                    break;
                // 0 is RESULT_CANCELED: the dialog reopens, since browsing had dismissed it.
                case 0:
                    showNewDestinationDialog();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == calculateFareButton) {
            // Only a list whose points all have coordinates proceeds. Origin is the first point,
            // destination the last, and solicitarServicioV2 requests the fare that onMessageShown
            // handles under request code 3.
            if (hasValidPuntos(destinationAdapter.getPuntos())) {
                setLastDestination(destinationAdapter.getPuntos());
                setFirstDestination(destinationAdapter.getPuntos());
                setOrigenDestino("epcOrigen", "epcDestino", destinationAdapter.getPuntos());
                Log.i(tag, "lstbeannew: " + BeanMapper.toJson(destinationAdapter.getPuntos()));
                Log.i(tag, "destino: " + BeanMapper.toJson(getDestino()));
                Log.i(tag, "origen: " + BeanMapper.toJson(getOrigen()));
                solicitarServicioV2();
            } else {
                Toast.makeText(context, "Agrega los campos", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (v == backButton) {
                finish();
            }
        }
    }

    // Starts the search one second after the text stops changing; a selection that fills the field skips one search.
    static class SearchWatcher implements TextWatcher {
        /**
         * The watcher reaches into the activity's timer, flag and search helpers directly, so it
         * shares that state rather than keeping its own.
         */
        final ActAddmultidestinov2 activity;

        SearchWatcher(ActAddmultidestinov2 activity) {
            this.activity = activity;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A new Timer is needed on every change because the previous one was cancelled in
            // onTextChanged. Example: typing four letters quickly cancels three timers, and only
            // the last search fires, one second after the final key.
            activity.searchTimer = new Timer();
            activity.searchTimer.schedule(new SearchTask(this, s), activity.searchDelayMs);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs before afterTextChanged, so the previously scheduled search is dropped before
            // the new one is queued.
            if (activity.searchTimer != null) {
                activity.searchTimer.cancel();
            }
            Log.e(activity.tag, "CharSequence Origen :  " + s + "tamaño:  " + s.toString().trim().length());
            activity.resetSearchResults(s.toString());
        }

        /**
         * Carries the live text buffer and the timer it was scheduled on. The text is read only
         * when the task fires, so it reflects the latest content.
         */
        static class SearchTask extends TimerTask {
            final SearchWatcher watcher;
            final Editable text;

            SearchTask(SearchWatcher watcher, Editable editable) {
                this.watcher = watcher;
                this.text = editable;
                // Captures the timer created just before this constructor ran, so run cancels
                // exactly the timer that owns this task.
                this.timer = watcher.activity.searchTimer;
            }

            final Timer timer;

            @Override
            public void run() {
                // Each timer carries a single task, so it is released once that task fires.
                timer.cancel();
                // Timer tasks run on a background thread, so the search and view updates are
                // posted to the UI thread.
                watcher.activity.runOnUiThread(new SearchUiUpdate(this));
            }

            static class SearchUiUpdate implements Runnable {
                final SearchTask task;

                SearchUiUpdate(SearchTask task) {
                    this.task = task;
                }

                @Override
                public void run() {
                    // Searches only when no selection has just filled the field. The flag is then
                    // always reset to true, so a selection skips exactly one search.
                    if (task.watcher.activity.searchSuppressed) {
                        task.watcher.activity.searchFavorites(task.text.toString());
                        task.watcher.activity.searchPlaces(task.text.toString());
                    }
                    task.watcher.activity.searchSuppressed = true;
                    task.watcher.activity.hasResults = true;
                }
            }
        }
    }
}
