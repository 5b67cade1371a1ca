/*
 * Lets the user search for an address, or pick one from the favorite, route or recent tabs, and
 * returns the chosen place to the caller as JSON in the result intent. Typing starts a one-second
 * debounce timer that calls searchIfLongEnough on the UI thread, which sends GetPlacesTask with
 * request code 1. onMessageShown receives the reply and switches the list between its loading,
 * results and empty states. Favorite add, update and delete actions send tasks with request codes
 * 2 to 6, and each successful reply is mirrored into AppDao and the matching tab. The fields
 * favorite and selectedPosition carry the affected item from a request to its reply.
 */
package com.fenlero.client.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import app.model.AppConstants;
import app.model.LocationUtils;
import app.config.ClientChecks;
import app.config.AddressMode;
import app.dialog.DialogUtils;
import app.adapters.PagerFragmentAdapter;
import app.places.ui.PlacesAdapter;
import app.search.FavoritesFragment;
import app.search.HistoryFragment;
import app.search.RouteFragment;
import si.AppDao;

import listeners.AdapterCallback;
import listeners.SelectionListener;

import inject.BindView;

import search.GetPlacesTask;
import tasks.FavoriteAddTask;
import tasks.FavoriteUpdateTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanPlaces;

public class ActSearchPlace extends BaseActivity implements SelectionListener, AdapterCallback {

    /**
     * Read from the "EXTRA_KEY_SEARCH_TYPE" intent extra in setupControls; httpGetPlaces uses it
     * only to choose which analytics event to log.
     */
    public AddressMode searchType;

    @BindView(R.id.place_edt_place)
    EditText editPlace;
    @BindView(R.id.place_imb_back)
    View backButton;
    @BindView(R.id.place_imb_clean)
    View cleanButton;
    @BindView(R.id.place_imb_loading)
    View loadingView;
    @BindView(R.id.place_listPlaces)
    RecyclerView listPlaces;
    @BindView(R.id.afp_tabs)
    TabLayout tabLayout;
    @BindView(R.id.place_lay_empty)
    View emptyLayout;
    @BindView(R.id.place_lay_main)
    View mainLayout;
    @BindView(R.id.afp_viewPager)
    ViewPager viewPager;
    @BindView(R.id.place_lay_tabs)
    View tabsLayout;
    @BindView(R.id.place_lay_toolbar)
    View toolbarLayout;

    private PlacesAdapter placesAdapter;
    /**
     * Item of the last favorite request; the reply handlers in onMessageShown read it, so it must
     * still hold the item the request was sent for when the reply arrives.
     */
    private BeanFavorito favorite;
    private AppDao favoritesDao;
    /**
     * List position recorded by onFavoriteAction so the handlers for request codes 3 and 5 can
     * remove that row from the recent, route or favorites tab.
     */
    private int selectedPosition;

    private FavoritesFragment favoritesFragment;
    private HistoryFragment recentFragment;
    private RouteFragment routesFragment;

    private final long codeOne = 1000;
    private final int codeTwo = 1;
    /**
     * Request codes passed to the favorite tasks and matched by the case labels in onMessageShown:
     * codeNinetyNine is 2, codeThree 3, codeFiftyNine 4, codeEight 5 and codeFifty 6.
     */
    private final int codeNinetyNine = 2;
    private final int codeThree = 3;
    private final int codeFifty = 6;
    private final int codeEight = 5;
    private final int codeFiftyNine = 4;
    /**
     * Cleared when a place search is sent and set again when its reply is handled, so at most one
     * search is in flight; httpGetPlaces drops new searches while it is false.
     */
    private boolean ready = true;
    private Context activityContext = this;
    /**
     * Debounce timer; a cancelled Timer cannot schedule again, so afterTextChanged replaces it
     * with a new one for each qualifying edit.
     */
    private Timer searchTimer = new Timer();

    /**
     * Searches only when the trimmed text has more than two characters: "abc" searches, while "ab"
     * or "  a " does nothing. Before the request it raises the toolbar, hides the tabs and shows
     * the spinner.
     */
    private void searchIfLongEnough() {
        if (this.editPlace.getText().toString().trim().length() > 2) {
            this.toolbarLayout.setElevation(5);
            this.tabsLayout.setVisibility(View.GONE);
            setLoadingState(true, 0);
            this.httpGetPlaces(this.editPlace.getText().toString());
        }
    }

    /**
     * count is read only when isLoading is false. Loading shows the spinner in place of the clean
     * button. Finishing with count 3 shows the results and hides the empty layout; finishing with
     * count 0 hides the results, shows the empty layout and returns early so the last line does
     * not hide it again.
     */
    private void setLoadingState(boolean isLoading, int count) {
        if (isLoading) {
            this.loadingView.setVisibility(View.VISIBLE);
            this.cleanButton.setVisibility(View.GONE);
        } else {
            this.loadingView.setVisibility(View.GONE);
            this.cleanButton.setVisibility(View.VISIBLE);
            if (count > 0) {
                this.mainLayout.setVisibility(View.VISIBLE);
            } else {
                this.mainLayout.setVisibility(View.GONE);
                this.emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
        this.emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Converts each raw item to JSON and back into BeanPlaces. Any exception stops the loop and
     * returns the places converted so far, so a failure on the third of five items yields two
     * places.
     */
    private ArrayList<BeanPlaces> parsePlaces(List<Object> rawList) {
        ArrayList<BeanPlaces> places = new ArrayList<>();
        try {
            if (rawList != null && rawList.size() > 0) {
                for (Object item : rawList) {
                    String json = BeanMapper.toJson(item);
                    Log.i(this.getClass().getSimpleName(), "jsonList:" + json);
                    places.add(BeanMapper.fromJson(json, BeanPlaces.class));
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <subFillListPLaces>: " + e.getMessage());
        }
        return places;
    }

    /**
     * With no places the previous adapter stays attached, but setLoadingState hides the main
     * layout, so old results are not visible. Searching is re-enabled through ready in both cases.
     */
    private void showPlaces(ArrayList<BeanPlaces> places) {
        int count = places.size();
        if (count > 0) {
            this.placesAdapter = new PlacesAdapter(places, this, this);
            this.listPlaces.setAdapter(this.placesAdapter);
        }
        this.ready = true;
        setLoadingState(false, count);
    }

    /**
     * Tab order is favorites, routes, then recent, which is added only when ClientChecks allows
     * it. Each fragment reports back through this activity as both its listeners, and the fields
     * keep the fragments for the reply handlers in onMessageShown.
     */
    private void setupTabs(ViewPager viewPager) {
        this.favoritesFragment = new FavoritesFragment();
        this.favoritesFragment.setListener(this);
        this.favoritesFragment.setSecondaryListener(this);

        this.recentFragment = new HistoryFragment();
        this.recentFragment.setListener(this);
        this.recentFragment.setSecondaryListener(this);

        this.routesFragment = new RouteFragment();
        this.routesFragment.setListener(this);
        this.routesFragment.setSecondaryListener(this);

        PagerFragmentAdapter adapter = new PagerFragmentAdapter(this.getSupportFragmentManager());
        adapter.addFragment(this.favoritesFragment, this.getString(R.string.mp_act_search_place_tab_favorito));
        adapter.addFragment(this.routesFragment, this.getString(R.string.mp_act_search_place_tab_ruta));
        if (!ClientChecks.isRecentTabHidden(this)) {
            adapter.addFragment(this.recentFragment, this.getString(R.string.mp_act_search_place_tab_reciente));
        }
        viewPager.setAdapter(adapter);
    }

    private void showMessage(String msg) {
        DialogUtils.showSnackbar(this.listPlaces, this, msg, DialogUtils.SnackbarStyle.BLACK);
    }

    /**
     * A null list is shown as the empty state. If reading the result throws, the empty state is
     * shown as well and ready is reset.
     */
    private void handleGenericResponse(long processId) {
        try {
            BeanGeneric generic = (BeanGeneric) this.getModel(processId).getResult();
            Log.i(this.getClass().getSimpleName(), "ioBeanGeneric [" + BeanMapper.toJson(generic) + "]");

            ArrayList<BeanPlaces> places = new ArrayList<>();
            if (generic.getList() != null) {
                places = this.parsePlaces(generic.getList());
            }
            this.showPlaces(places);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "ERROR.EXCEPTION [" + e.getMessage() + "]");
            this.ready = true;
            this.setLoadingState(false, 0);
        }
    }

    private void httpGetPlaces(String address) {
        try {
            // Cancels any pending debounce search, so a search started from the keyboard action is
            // not repeated a second later.
            this.searchTimer.cancel();

            // While a reply is pending the new query is dropped, not queued; text typed meanwhile
            // is searched only after a later edit or keyboard action.
            if (!this.ready) {
                return;
            }
            this.ready = false;

            if (this.searchType == AddressMode.UBICAR_ORIGEN || this.searchType == AddressMode.RESELECCIONAR_ORIGEN) {
                ApplicationClass.logEvent("B\u00fasqueda de Direccion Origen");
            } else if (this.searchType == AddressMode.UBICAR_DESTINO || this.searchType == AddressMode.RESELECCIONAR_DESTINO) {
                ApplicationClass.logEvent("B\u00fasqueda de Direccion Destino");
            }

            Log.i(this.getClass().getSimpleName(), "INFO <subHttpGetPlaces> isPlace:" + address);
            // The query goes with the device's current coordinates; request code 1 routes the
            // reply to handleGenericResponse through onMessageShown.
            HashMap<String, String> params = new HashMap<>();
            params.put("q", address);
            params.put("latitud", String.valueOf(LocationUtils.getCurrentLocation().getLatitude()));
            params.put("longitud", String.valueOf(LocationUtils.getCurrentLocation().getLongitude()));
            new GetPlacesTask(this.activityContext, params, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 1, false).executeTask(new Void[0]);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR <subHttpGetPlaces>: " + e.getMessage());
        }
    }

    /**
     * Used by the back button and onBackPressed; result code 0 is Activity.RESULT_CANCELED, sent
     * with an empty intent, so the caller receives no place.
     */
    private void exitWithoutResult() {
        this.hideKeyboard();
        Intent result = new Intent();
        this.setResult(0, result);
        this.finish();
    }

    /**
     * For a route the caller gets the favorite as JSON under "ExtraKeyResponseFavorite" plus
     * "ExtraKeyResponsePlaceRuta" set to true; otherwise it gets the place JSON under
     * "ExtraKeyResponsePlace". Result code -1 is Activity.RESULT_OK. If serialization throws, the
     * activity stays open.
     */
    private void returnSelectedPlace(BeanPlaces place, BeanFavorito favorite) {
        try {
            Intent result = new Intent();
            String jsonPlace = BeanMapper.toJson(place);
            if (place.isRoute()) {
                String jsonFavorite = BeanMapper.toJson(favorite);
                result.putExtra("ExtraKeyResponseFavorite", jsonFavorite);
                result.putExtra("ExtraKeyResponsePlaceRuta", place.isRoute());
            } else {
                result.putExtra("ExtraKeyResponsePlace", jsonPlace);
            }
            this.setResult(-1, result);
            this.finish();
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR <subResultActivityOk>" + e.getMessage());
        }
    }

    @Override
    protected void setupControls() {
        this.setContentView(R.layout.activity_search_pleace);
        this.setLightStatusBar(ClientChecks.useLightStatusBar(this));

        this.listPlaces.setLayoutManager(new LinearLayoutManager(this));
        // Keeps up to three pages on each side of the current tab, so the tab fragments keep their
        // views while the user swipes.
        this.viewPager.setOffscreenPageLimit(3);
        this.setupTabs(this.viewPager);
        this.tabLayout.setupWithViewPager(this.viewPager);

        this.editPlace.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.editPlace, InputMethodManager.SHOW_IMPLICIT);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActSearchPlace.this.exitWithoutResult();
            }
        });

        this.cleanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which already hides the clean button; the
                // remaining lines restore the tab view and hide the list and the empty state.
                ActSearchPlace.this.editPlace.setText("");
                ActSearchPlace.this.toolbarLayout.setElevation(0);
                ActSearchPlace.this.emptyLayout.setVisibility(View.GONE);
                ActSearchPlace.this.mainLayout.setVisibility(View.GONE);
                ActSearchPlace.this.tabsLayout.setVisibility(View.VISIBLE);
            }
        });
        // Set before the text watcher is added, so the initial address does not start a debounced
        // search; the cursor is placed at its end.
        String currentAddress = this.getIntent().getStringExtra("valueAddress");
        this.searchType = (AddressMode) this.getIntent().getSerializableExtra("EXTRA_KEY_SEARCH_TYPE");
        this.editPlace.setText((currentAddress + "").trim());
        this.editPlace.setSelection((currentAddress + "").trim().length());
        this.editPlace.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is EditorInfo.IME_ACTION_SEARCH; the keyboard's search key searches at once
                // instead of waiting for the timer.
                if (actionId == 3) {
                    ActSearchPlace.this.searchIfLongEnough();
                    return true;
                }
                return false;
            }
        });

        this.editPlace.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Busca tras 1 segundo sin cambios en el texto
                if (s.length() > 2) {
                    ActSearchPlace.this.searchTimer = new Timer();
                    ActSearchPlace.this.searchTimer.schedule(new TimerTask() {
                        public void run() {
                            // TimerTask runs on the Timer's background thread, so the search is
                            // posted to the UI thread, where views may be changed.
                            ActSearchPlace.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    ActSearchPlace.this.searchIfLongEnough();
                                }
                            });
                        }
                    }, 1000);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Android calls this before afterTextChanged for each edit, so cancelling here and
            // scheduling there restarts the one-second wait on every keystroke. Non-blank text
            // hides the tabs and shows the clean button; blank text shows the tabs again.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ActSearchPlace.this.searchTimer != null) {
                    ActSearchPlace.this.searchTimer.cancel();
                }

                if (ActSearchPlace.this.editPlace.getText().toString().trim().length() > 0) {
                    ActSearchPlace.this.toolbarLayout.setElevation(5);
                    ActSearchPlace.this.tabsLayout.setVisibility(View.GONE);
                    ActSearchPlace.this.cleanButton.setVisibility(View.VISIBLE);
                } else {
                    ActSearchPlace.this.toolbarLayout.setElevation(0);
                    ActSearchPlace.this.tabsLayout.setVisibility(View.VISIBLE);
                    ActSearchPlace.this.cleanButton.setVisibility(View.GONE);
                }
            }
        });

        // onMessageShown's favorite handlers use this DAO for the local copies.
        this.favoritesDao = new AppDao(this);
    }

    @Override
    public void onPlaceSelected(Object place, boolean isSecondary) {
        this.favorite = this.toFavorite((BeanPlaces) place);
        if (isSecondary) {
            new FavoriteAddTask(this, this.favorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, this.codeNinetyNine).executeTask(new Void[0]);
        } else {
            // Eliminar Favorito
            this.favorite.setEstado(false);
            new FavoriteUpdateTask(this, this.favorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, this.codeFiftyNine).executeTask(new Void[0]);
        }
    }

    /**
     * Builds a non-route favorite from a place, with the name in upper case and the current
     * client's id; the favorite id is set only when getIdPlace is not 0.
     */
    public BeanFavorito toFavorite(BeanPlaces place) {
        String name = place.getNombre().toUpperCase();
        String description = place.getDescripcion();
        BeanFavorito favoritoCliente = new BeanFavorito();
        favoritoCliente.setNombreOrigen(name);
        favoritoCliente.setDescripcionOrigen(description);
        favoritoCliente.setLatitudOrigen(place.getLatitud());
        favoritoCliente.setLongitudOrigen(place.getLongitud());
        favoritoCliente.setRuta(false);
        favoritoCliente.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        if (place.getIdPlace() != 0) {
            favoritoCliente.setIdClienteFavorito(place.getIdPlace());
        }
        return favoritoCliente;
    }

    @Override
    public void onFavoriteAction(Object obj, boolean isSecondary, int position, boolean isEnabled) {
        this.selectedPosition = position;
        BeanFavorito favorito = (BeanFavorito) obj;
        this.favorite = favorito;
        if (isSecondary) {
            int idCliente = ApplicationClass.getApp().refreshClienteUsuario().getIdCliente();
            this.favorite.setIdCliente(idCliente);
            new FavoriteAddTask(this, this.favorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, this.codeThree).executeTask(new Void[0]);
        } else if (isEnabled) {
            favorito.setEstado(true);
            new FavoriteUpdateTask(this, this.favorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, this.codeFifty).executeTask(new Void[0]);
        } else {
            favorito.setEstado(false);
            new FavoriteUpdateTask(this, this.favorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, this.codeEight).executeTask(new Void[0]);
        }
    }

    /**
     * Reverse of toFavorite, keeping the route flag, which decides what returnSelectedPlace puts
     * in the result; the favorite id is not copied.
     */
    public BeanPlaces toPlaces(BeanFavorito favorite) {
        BeanPlaces placeCliente = new BeanPlaces();
        placeCliente.setLongitud(favorite.getLongitudOrigen());
        placeCliente.setLatitud(favorite.getLatitudOrigen());
        placeCliente.setNombre(favorite.getNombreOrigen());
        placeCliente.setDescripcion(favorite.getDescripcionOrigen());
        placeCliente.setRoute(favorite.isRuta());
        return placeCliente;
    }

    @Override
    public void onItemSelected(Object obj) {
        BeanFavorito favorito;
        if (obj instanceof BeanPlaces) {
            favorito = this.toFavorite((BeanPlaces) obj);
        } else {
            favorito = (BeanFavorito) obj;
        }
        BeanPlaces place = this.toPlaces(favorito);
        this.hideKeyboard();
        this.returnSelectedPlace(place, favorito);
    }

    @Override
    protected void onMessageShown(long processId) {
        String msg;
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
        Log.i(this.getClass().getSimpleName(), "subAccDesMensaje.process[" + processId + "],IdHttpResultado[" + this.getStatusForId(processId) + "]");

        switch (this.getModel(processId).getRequestCode()) {
            case 1:
                this.handleGenericResponse(processId);
                return;
            case 2:
                // On success the server's new favorite id arrives as the generic value string; it
                // is parsed to int and the favorite is saved locally before the favorites tab
                // reloads.
                if (this.getStatusForId(processId) == AppConstants.ResultCode.OK_MSG || this.getStatusForId(processId) == AppConstants.ResultCode.OK_NOMSG) {
                    BeanGeneric generic = (BeanGeneric) this.getModel(processId).getResult();
                    this.favorite.setIdClienteFavorito(Integer.parseInt(generic.getValue()));
                    this.favorite.setFavorito(true);

                    this.favoritesDao.grabarFavoritoFav(this.favorite);
                    this.favoritesFragment.showLoading();

                    msg = this.getString(R.string.mp_act_search_place_fav, this.favorite.getNombreOrigen());
                } else {
                    msg = this.getString(R.string.msg_problema_guardar_favorito);
                }
                break;
            case 3:
                if (this.getStatusForId(processId) == AppConstants.ResultCode.OK_MSG || this.getStatusForId(processId) == AppConstants.ResultCode.OK_NOMSG) {
                    BeanGeneric generic = (BeanGeneric) this.getModel(processId).getResult();
                    this.favorite.setIdClienteFavorito(Integer.parseInt(generic.getValue()));
                    this.favorite.setFavorito(true);

                    // The local record is deleted and saved again with the new id, then the row at
                    // selectedPosition leaves the recent tab.
                    this.favoritesDao.deleteFavorite(this.favorite);

                    this.favoritesDao.grabarFavoritoFav(this.favorite);
                    this.favoritesFragment.showLoading();
                    this.recentFragment.removeItem(this.selectedPosition);

                    msg = this.getString(R.string.mp_act_search_place_fav, this.favorite.getNombreOrigen());
                } else {
                    msg = this.getString(R.string.msg_problema_guardar_favorito);
                }
                break;
            case 4:
                if (this.getStatusForId(processId) == AppConstants.ResultCode.OK_MSG || this.getStatusForId(processId) == AppConstants.ResultCode.OK_NOMSG) {

                    this.favoritesDao.deleteFavorite(this.favorite);
                    this.favoritesFragment.showLoading();

                    msg = this.getString(R.string.mp_act_search_place_delete, this.favorite.getNombreOrigen());
                } else {
                    msg = this.getString(R.string.msg_problema_guardar_favorito);
                }
                break;
            case 5:
                if (this.getStatusForId(processId) == AppConstants.ResultCode.OK_MSG || this.getStatusForId(processId) == AppConstants.ResultCode.OK_NOMSG) {
                    this.favoritesDao.deleteFavorite(this.favorite);


                    // The route flag picks which tab loses the row at selectedPosition.
                    if (this.favorite.isRuta()) {
                        this.routesFragment.removeItem(this.selectedPosition);
                    } else {
                        this.favoritesFragment.removeItem(this.selectedPosition);
                    }
                    msg = this.getString(R.string.mp_act_search_place_delete, this.favorite.getNombreOrigen());
                } else {
                    msg = this.getString(R.string.msg_problema_guardar_favorito);
                }
                break;
            case 6:
                if (this.getStatusForId(processId) == AppConstants.ResultCode.OK_MSG || this.getStatusForId(processId) == AppConstants.ResultCode.OK_NOMSG) {

                    this.favoritesDao.updateFavorite(this.favorite);
                    this.favoritesFragment.showLoading();

                    msg = this.getString(R.string.mp_act_search_place_update);
                } else {
                    msg = this.getString(R.string.msg_problema_guardar_favorito);
                }
                break;
            default:
                return;
        }
        this.showMessage(msg);
    }

    @Override
    public void onBackPressed() {
        this.exitWithoutResult();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending debounced search so its task does not run after the activity is gone.
        if (this.searchTimer != null) {
            this.searchTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
