/*
 * Lets the user find an address by typed query, confirm it on a point screen and save it as a
 * named favorite, both on the server and in the local store. Typed text goes through a one-second
 * timer to a places request, and the returned list fills the RecyclerView. A tapped row is sent to
 * ActBuscarDireccionv2, and the point it confirms comes back through onActivityResult. Work and
 * home points are saved at once under fixed names; any other point opens a bottom sheet where the
 * user types the name. Places replies and save replies both arrive in onMessageShown, told apart
 * by request codes 1 and 2, and a successful save closes the screen with RESULT_OK.
 */
package com.fenlero.client.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.model.LocationUtils;
import app.model.AppConstants;

import tasks.FavoriteAddTask;
import search.GetPlacesTask;

import app.config.StringUtils;
import app.config.AddressMode;

import listeners.SelectionListener;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.SDBottomSheet;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanPlaces;
import pe.com.renlerel.bean.BeanPunto;

import ui.ToastUtils;

import app.adapters.PlacesAdapter;

import app.base.BaseActivity;

import inject.BindView;

import si.AppDao;

/**
 * Handles clicks on its own bound controls and selections from PlacesAdapter, which is built with
 * this activity as its listener.
 */
public class ActAddDireccionv2 extends BaseActivity implements SelectionListener, View.OnClickListener {
    @BindView(R.id.act_detviaj_imb_back)
    ImageButton btnBack;
    @BindView(R.id.regp_edt_nombre)
    EditText edtBuscar;
    @BindView(R.id.tv_nombre_direccion)
    TextView tvDireccion;
    @BindView(R.id.cv_search_direction)
    CardView cvSearch;
    @BindView(R.id.btn_cleartext)
    ImageView btnClearText;
    @BindView(R.id.lyt_anadir_direccion)
    LinearLayout layoutAnadirDireccion;
    @BindView(R.id.dialog_anadir_direccion)
    LinearLayout layoutDialogDireccion;
    @BindView(R.id.dialog_anadir_direccion_back)
    ImageButton btnDialogBack;
    @BindView(R.id.et_nombre_direccion_favorita)
    EditText edtNombreFavorito;
    @BindView(R.id.txv_titledireccionesv2)
    TextView tvTitulo;
    @BindView(R.id.imgadddireccion)
    ImageView imgIcono;
    @BindView(R.id.rv_direcciones)
    RecyclerView rvDirecciones;
    @BindView(R.id.act_tv_btn_anadir_listo)
    TextView btnAnadirListo;
    @BindView(R.id.dialog_anadir_listo)
    TextView btnDialogListo;
    @BindView(R.id.act_añad_dir_btn_ping)
    View btnPing;
    private PlacesAdapter adapter;
    private SDBottomSheet bottomSheet;
    /**
     * Debounce delay in milliseconds between the last edit in the search field and the places
     * request.
     */
    private final long tiempoEspera = 1000;
    private final int tipoOrigen = 1;
    /**
     * tipoTrabajo and tipoHome are compared with tipoAnadir, which is read from the
     * "tipoAdddireccion" extra; 0 means a place was passed in to be named directly.
     */
    private final int tipoTrabajo = 2;
    /**
     * Request code given to GetPlacesTask; onMessageShown matches it as case 1.
     */
    private final int tipoBusqueda = 1;
    private final int tipoHome = 3;
    /**
     * Guard that keeps at most one places request in flight.
     */
    private boolean puedeBuscar = true;
    private Context contexto = this;
    /**
     * A cancelled java.util.Timer cannot schedule again, so afterTextChanged creates a new one
     * after each cancel.
     */
    private Timer busquedaTimer = new Timer();
    /**
     * Favorite last sent to the server. onMessageShown completes it with the server id and stores
     * it locally, so it must stay set until the reply arrives.
     */
    private BeanFavorito favorito;
    private AppDao favoritosDao;
    /**
     * Currently chosen point. It is replaced by the extras, by a selected row or by the point
     * returned from the search screen, and every save method reads it.
     */
    private BeanPlaces places;
    /**
     * When it matches none of the four origin and destination modes, including when it is null,
     * buscarLugaresHttp logs no analytics event.
     */
    public AddressMode modoUbicacion;
    /**
     * Type stored with a named favorite. setupControls sets it to 2 or 3 for work or home, and
     * asignarTipoFavorito may change it based on the typed name.
     */
    private int tipoFavorito = 0;
    private int tipoAnadir = 0;
    /**
     * True when the screen was opened to name a given place; the sheet's back button then closes
     * the screen instead of returning to search.
     */
    boolean procesaFavorito = false;

    /**
     * Must run before leerExtras, because mostrarLugar expands this sheet.
     */
    private void inicializarBottomSheet() {

        bottomSheet = new SDBottomSheet(layoutDialogDireccion);
        bottomSheet.setBottomSheetCallback();
        showKeyboard();
    }

    /**
     * Reads the launch extras. With tipoAnadir 0, the passed place is shown in the naming sheet at
     * once and the search step is skipped.
     */
    private void leerExtras() {
        BaseBundle baseBundle = getIntent().getExtras();
        if (baseBundle != null) {
            String jsonBusqueda = baseBundle.getString("ExtraKeyResponsePlace");
            procesaFavorito = baseBundle.getBoolean("KEY_PROCESS_ADD_FAVORITE", false);
            places = BeanMapper.fromJson(jsonBusqueda, BeanPlaces.class);
            tipoAnadir = baseBundle.getInt("tipoAdddireccion", 0);

            if (tipoAnadir == 0) {
                mostrarLugar(places);
            }

        }
    }

    /**
     * Expects places and its direccion to be non-null. An empty direccion falls back to
     * descripcion, and the chosen text is title-cased. Hiding the search layout leaves only the
     * naming form visible.
     */
    private void mostrarLugar(BeanPlaces places) {
        hideKeyboard();
        if (!places.getDireccion().isEmpty()) tvDireccion.setText(StringUtils.toTitleCase(places.getDireccion()));
        else tvDireccion.setText(StringUtils.toTitleCase(places.getDescripcion()));
        bottomSheet.expand();
        layoutAnadirDireccion.setVisibility(View.GONE);
        edtNombreFavorito.requestFocus();
    }

    /**
     * Sends the point as JSON under request code 1. A null point opens nothing, and any
     * serialization error is only logged.
     */
    private void abrirBusquedaConPunto(BeanPlaces beanSearch) {
        try {
            String jsonSearch = BeanMapper.toJson(beanSearch);
            if (beanSearch != null) {
                Log.i(getClass().getSimpleName(), "BEANBUSQUEDA" + jsonSearch);
                Intent intent = new Intent(this, ActBuscarDireccionv2.class);
                intent.putExtra("EXTRA_KEY_SEARCH_PUNTO", jsonSearch);
                startActivityForResult(intent, 1);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subResultActivityOk>" + e.getMessage());
        }
    }

    /**
     * Opens the search screen with no starting point, passing tipoAnadir along. It uses the same
     * request code 1 as abrirBusquedaConPunto, so both replies take one path.
     */
    private void abrirBusqueda() {
        Intent intent = new Intent(this, ActBuscarDireccionv2.class);
        intent.putExtra("tipoadddirecciones", tipoAnadir);
        startActivityForResult(intent, 1);
    }

    /**
     * The trimmed text needs at least three characters, but the untrimmed text is what gets sent.
     * For example, "ab " passes the watcher's check (length 3), yet it trims to "ab" (length 2)
     * and is dropped here.
     */
    private void buscarDireccion() {
        if (edtBuscar.getText().toString().trim().length() > 2) {
            cvSearch.setElevation(5);
            buscarLugaresHttp(edtBuscar.getText().toString());
        }
    }

    /**
     * Ends with finishAndRemoveTask, whereas cancelarConResultado calls finish.
     */
    private void finalizarConResultado(int resultado) {
        Intent intent = new Intent();
        setResult(resultado, intent);
        finishAndRemoveTask();
    }

    /**
     * Each item is written to JSON and parsed back as BeanPlaces, which maps the generic objects
     * in the response list onto the bean. If one item fails, the loop stops and the places
     * converted so far are returned. A null or empty input gives an empty list.
     */
    private ArrayList<BeanPlaces> convertirABeanPlaces(List<Object> listPlaces) {
        ArrayList<BeanPlaces> places = new ArrayList<>();
        if (listPlaces != null)
            try {
                if (listPlaces.size() > 0) {
                    for (Object item : listPlaces) {
                        String jsonList = BeanMapper.toJson(item);
                        Log.i(getClass().getSimpleName(), "jsonList:" + jsonList);
                        BeanPlaces beanPlaces = BeanMapper.fromJson(jsonList, BeanPlaces.class);
                        places.add(beanPlaces);
                    }
                }
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subFillListPLaces>: " + e.getMessage());
            }
        return places;
    }

    /**
     * An empty list leaves the previous adapter and rows on screen. In every case the search guard
     * is released.
     */
    private void mostrarResultados(ArrayList<BeanPlaces> places) {
        if (places.size() > 0) {
            adapter = new PlacesAdapter(places, this);
            rvDirecciones.setAdapter(adapter);
        }
        puedeBuscar = true;
    }

    /**
     * Clears procesaFavorito before closing with the given result.
     */
    private void cancelarConResultado(int resultado) {
        procesaFavorito = false;
        Intent intent = new Intent();
        setResult(resultado, intent);
        finish();
    }

    /**
     * Matches case-insensitively: "aeropuerto" gives 1, "work" 2 and "home" 3. Any other text,
     * such as "Casa" or "Trabajo", leaves tipoFavorito as it was.
     */
    private void asignarTipoFavorito(String texto) {
        if (texto.equalsIgnoreCase("aeropuerto")) tipoFavorito = 1;
        else if (texto.equalsIgnoreCase("work")) tipoFavorito = 2;
        else if (texto.equalsIgnoreCase("home")) tipoFavorito = 3;
        else return;
    }

    /**
     * Handles a request-code-1 reply, expected to be a BeanGeneric whose list holds the places; a
     * null list shows nothing new. A failed cast or null model lands in the catch block, which
     * releases the guard so typing can search again.
     */
    private void procesarListaLugares(long process) {
        try {
            BeanGeneric beanGeneric = (BeanGeneric) getModel(process).getResult();
            Log.i(getClass().getSimpleName(), "ioBeanGeneric [" + BeanMapper.toJson(beanGeneric) + "]");
            ArrayList<BeanPlaces> listPlaces = beanGeneric.getList() != null ? convertirABeanPlaces(beanGeneric.getList()) : new ArrayList<>();
            mostrarResultados(listPlaces);
        } catch (Exception e) {
            puedeBuscar = true;
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR.EXCEPTION [" + e.getMessage() + "]");
        }
    }

    private void buscarLugaresHttp(String places) {
        try {
            // Cancels any pending debounce timer, so a search started by the IME action or the
            // button is not repeated when the timer fires.
            busquedaTimer.cancel();
            // Allows only one places request at a time. The flag is set back to true in
            // mostrarResultados, once a result list has been handled, or when the request fails.
            if (!puedeBuscar) return;
            puedeBuscar = false;
            if (modoUbicacion == AddressMode.UBICAR_ORIGEN || modoUbicacion == AddressMode.RESELECCIONAR_ORIGEN) {
                ApplicationClass.logEvent("Búsqueda de Direccion Origen");
            } else if (modoUbicacion == AddressMode.UBICAR_DESTINO || modoUbicacion == AddressMode.RESELECCIONAR_DESTINO) {
                ApplicationClass.logEvent("Búsqueda de Direccion Destino");
            }
            Log.i(getClass().getSimpleName(), "INFO <subHttpGetPlaces> isPlace:" + places);
            HashMap<String, String> parametros = new HashMap<>();
            parametros.put("q", places);
            // Any exception here, including one raised while reading the location, is caught below
            // and releases the guard.
            parametros.put("latitud", String.valueOf(LocationUtils.getCurrentLocation().getLatitude()));
            parametros.put("longitud", String.valueOf(LocationUtils.getCurrentLocation().getLongitude()));
            GetPlacesTask placesTask = new GetPlacesTask(contexto, parametros, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, tipoBusqueda, false);
            placesTask.execute(new Void[0]);
        } catch (Exception e) {
            puedeBuscar = true;
            Log.e(getClass().getSimpleName(), "ERROR <subHttpGetPlaces>: " + e.getMessage());
        }
    }

    /**
     * Saves the point under the name typed in the sheet. An empty name, or one already used by a
     * stored favorite (compared in lower case), shows a toast and sends nothing.
     */
    private void guardarFavorito() {
        String nombreFavorito = edtNombreFavorito.getText().toString().trim();
        places.getNombre().toUpperCase();
        // The origin name and description come from the displayed title-cased label, not from
        // places.
        String nombreLugar = tvDireccion.getText().toString();

        if (nombreFavorito.isEmpty() && nombreFavorito.equals(""))
            ToastUtils.mostrar(context, getString(R.string.mp_act_search_place_edit_empty));
        else {
            AppDao favoritoDao = new AppDao(context);
            ArrayList<BeanFavorito> list = favoritoDao.getFavoritosWithSameNameSafe(nombreFavorito.toLowerCase());
            if (list.size() <= 0) {
                try {
                    asignarTipoFavorito(nombreFavorito);
                    BeanFavorito beanFavorito = new BeanFavorito();

                    beanFavorito.setNombreFavorito(nombreFavorito);
                    beanFavorito.setNombreOrigen(nombreLugar);
                    beanFavorito.setDescripcionOrigen(nombreLugar);
                    beanFavorito.setLatitudOrigen(places.getLatitud());
                    beanFavorito.setLongitudOrigen(places.getLongitud());
                    // Stores tipoFavorito unchanged. Typing "Home" gives 3, while "Playa" keeps
                    // the value from setupControls, which is 0 unless the screen opened in work or
                    // home mode.
                    beanFavorito.setTipoFavorito(tipoFavorito == 1 ? 1 : tipoFavorito);
                    beanFavorito.setRuta(false);
                    beanFavorito.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
                    // A non-zero place id is kept as a provisional favorite id; on success,
                    // onMessageShown overwrites it with the server's id.
                    if (places.getIdPlace() != 0) beanFavorito.setIdClienteFavorito(places.getIdPlace());
                    favorito = beanFavorito;
                    Log.i(getClass().getSimpleName(), "BEANFAVORITOPREREGISTRO" + favorito);

                    // Request code 2 routes the server reply to case 2 in onMessageShown.
                    FavoriteAddTask httpTask = new FavoriteAddTask(this, beanFavorito, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 2);
                    httpTask.execute(new Void[0]);

                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "Error <subHttpSavePlace>: " + e.getMessage());
                }
            } else {
                ToastUtils.mostrar(context, context.getString(R.string.mp_act_search_place_edit_duplicate));
            }
        }
    }

    /**
     * Saves the point as the fixed favorite "Casa" with type 3. It uses the title-cased address
     * from places rather than the displayed label, and shows a toast instead if a favorite with
     * that name already exists.
     */
    private void guardarCasa() {
        places.getNombre().toUpperCase();
        String direccionLugar = StringUtils.toTitleCase(places.getDireccion());

        AppDao favoritoDao = new AppDao(context);
        ArrayList<BeanFavorito> list = favoritoDao.getFavoritosWithSameNameSafe("Casa".toLowerCase());
        if (list.size() <= 0) {
            try {
                asignarTipoFavorito("Casa");
                BeanFavorito beanFavorito = new BeanFavorito();

                beanFavorito.setNombreFavorito("Casa");
                beanFavorito.setNombreOrigen(direccionLugar);
                beanFavorito.setDescripcionOrigen(direccionLugar);
                beanFavorito.setLatitudOrigen(places.getLatitud());
                beanFavorito.setLongitudOrigen(places.getLongitud());
                // Set explicitly because "Casa" matches no branch of asignarTipoFavorito.
                beanFavorito.setTipoFavorito(3);
                beanFavorito.setRuta(false);
                beanFavorito.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
                if (places.getIdPlace() != 0) beanFavorito.setIdClienteFavorito(places.getIdPlace());
                favorito = beanFavorito;
                Log.i(getClass().getSimpleName(), "BEANFAVORITOPREREGISTRO" + favorito);

                FavoriteAddTask httpTask = new FavoriteAddTask(this, beanFavorito, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 2);
                httpTask.execute(new Void[0]);

            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subHttpSavePlace>: " + e.getMessage());
            }
        } else {
            ToastUtils.mostrar(context, context.getString(R.string.mp_act_search_place_edit_duplicate));
        }

    }

    /**
     * Same steps as guardarCasa, under the fixed name "Trabajo" with type 2.
     */
    private void guardarTrabajo() {
        places.getNombre().toUpperCase();
        String direccionLugar = StringUtils.toTitleCase(places.getDireccion());

        AppDao favoritoDao = new AppDao(context);
        ArrayList<BeanFavorito> list = favoritoDao.getFavoritosWithSameNameSafe("Trabajo".toLowerCase());
        if (list.size() <= 0) {
            try {
                asignarTipoFavorito("Trabajo");
                BeanFavorito beanFavorito = new BeanFavorito();

                beanFavorito.setNombreFavorito("Trabajo");
                beanFavorito.setNombreOrigen(direccionLugar);
                beanFavorito.setDescripcionOrigen(direccionLugar);
                beanFavorito.setLatitudOrigen(places.getLatitud());
                beanFavorito.setLongitudOrigen(places.getLongitud());
                beanFavorito.setTipoFavorito(2);
                beanFavorito.setRuta(false);
                beanFavorito.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
                if (places.getIdPlace() != 0) beanFavorito.setIdClienteFavorito(places.getIdPlace());
                favorito = beanFavorito;
                Log.i(getClass().getSimpleName(), "BEANFAVORITOPREREGISTRO" + favorito);

                FavoriteAddTask httpTask = new FavoriteAddTask(this, beanFavorito, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 2);
                httpTask.execute(new Void[0]);

            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subHttpSavePlace>: " + e.getMessage());
            }
        } else {
            ToastUtils.mostrar(context, context.getString(R.string.mp_act_search_place_edit_duplicate));
        }

    }


    /**
     * Dispatches on the request code stored with the reply identified by process.
     */
    @Override
    protected void onMessageShown(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.i(getClass().getSimpleName(), "subAccDesMensaje.process[" + process + "],IdHttpResultado[" + getResultStatus(process) + "]");
        // 1: places search, 2: favorite save
        switch (getModel(process).getRequestCode()) {
            case 1:
                procesarListaLugares(process);
                break;
            case 2:
                // Only the two success codes complete the save; any other status leaves the screen
                // and sheet as they were.
                if (getResultStatus(process) == AppConstants.ResultCode.OK_MSG || getResultStatus(process) == AppConstants.ResultCode.OK_NOMSG) {
                    BeanGeneric beanGeneric = (BeanGeneric) getModel(process).getResult();
                    // The reply value is parsed as the new favorite id, so it must be numeric text
                    // or parseInt throws. The favorite is then stored through favoritosDao, which
                    // setupControls creates.
                    favorito.setIdClienteFavorito(Integer.parseInt(beanGeneric.getValue()));
                    favorito.setFavorito(true);
                    favoritosDao.grabarFavoritoFav(favorito);
                    finalizarConResultado(RESULT_OK);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case RESULT_OK:
                        // Point confirmed on the search screen. It replaces places, but it is
                        // saved immediately only for work (2) or home (3). For other types the
                        // naming sheet is shown.
                        BeanPunto beanPunto = BeanMapper.fromJson(data.getStringExtra("ExtraKeyResponseFavorite"), BeanPunto.class);
                        // Nombre and direccion both take the point's address, and descripcion
                        // takes its district, so mostrarLugar shows the address unless it is
                        // empty.
                        places = new BeanPlaces();
                        places.setNombre(beanPunto.getDireccion());
                        places.setDireccion(beanPunto.getDireccion());
                        places.setDescripcion(beanPunto.getDistrito());
                        places.setLongitud(beanPunto.getLongitud());
                        places.setLatitud(beanPunto.getLatitud());
                        places.setDefaults();
                        Log.i(getClass().getSimpleName(), "BEANBUSQUEDAPIN" + BeanMapper.toJson(beanPunto));
                        if (tipoAnadir == tipoTrabajo) guardarTrabajo();
                        else if (tipoAnadir == tipoHome) guardarCasa();
                        else mostrarLugar(places);
                        break;
                    case RESULT_CANCELED:
                        Log.i(getClass().getSimpleName(), "Cancelado:");
                        break;
                }
                break;
            // A RESULT_OK reply to request 3 closes this screen and passes RESULT_OK on; any other
            // result keeps it open.
            case 3:
                Log.e(tag, "REQUEST_CODE_FAVORTIOS " + resultCode);
                if (resultCode == RESULT_OK) {

                    Log.e(tag, "RESULT_OK");
                    cancelarConResultado(RESULT_OK);
                }
                break;
            default:
                // Request codes this screen does not handle go to BaseActivity.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Closes without calling setResult, so the caller receives Android's default RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Routes each click by view identity against the bound controls registered in setupControls.
     */
    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            hideKeyboard();
            finish();
        } else if (v == btnDialogListo) {
            guardarFavorito();
            hideKeyboard();
        } else if (v == btnDialogBack) {
            // When the screen was opened to name a given place, back cancels the whole screen.
            // Otherwise the sheet collapses and both fields are cleared, so the next point starts
            // from an empty form.
            if (procesaFavorito) cancelarConResultado(RESULT_CANCELED);
            else {
                bottomSheet.collapse();
                layoutAnadirDireccion.setVisibility(View.VISIBLE);
                edtNombreFavorito.setText("");
                tvDireccion.setText("");
                edtBuscar.requestFocus();
            }
        } else if (v == btnAnadirListo) {
            buscarDireccion();
        } else if (v == btnPing) {
            abrirBusqueda();
        } else if (v == btnClearText) {
            edtBuscar.setText("");
        }
    }

    /**
     * Wires the listeners, starts the debounce watcher, then reads the extras and adapts the title
     * for work or home mode.
     */
    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_anadir_direccionv2);
        rvDirecciones.setLayoutManager(new LinearLayoutManager(this));

        edtBuscar.requestFocus();
        btnAnadirListo.setOnClickListener(this);
        btnPing.setOnClickListener(this);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtBuscar, InputMethodManager.SHOW_IMPLICIT);
        edtBuscar.setText("");

        edtBuscar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    buscarDireccion();
                    return true;
                }
                return false;
            }
        });

        edtBuscar.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the pending search, so a request fires only after a pause
                // of tiempoEspera following the last edit.
                if (busquedaTimer != null) busquedaTimer.cancel();
                // Shows the clear button on any change; afterTextChanged hides it again once the
                // field is empty.
                if (edtBuscar.getText().toString().length() > 0) cvSearch.setCardElevation(5);
                btnClearText.setVisibility(View.VISIBLE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(final Editable s) {
                // The untrimmed length must exceed 2 to start the timer. The TimerTask runs on the
                // timer's own thread, so the search is posted back to the UI thread before it
                // touches views.
                if (s.length() > 2) {
                    busquedaTimer = new Timer();
                    busquedaTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    buscarDireccion();
                                }
                            });
                        }
                    }, tiempoEspera);
                }
                if (s.length() == 0) btnClearText.setVisibility(View.GONE);
            }
        });
        inicializarBottomSheet();

        btnDialogListo.setOnClickListener(this);

        btnBack.setOnClickListener(this);
        btnDialogBack.setOnClickListener(this);
        favoritosDao = new AppDao(this);
        btnClearText.setOnClickListener(this);
        edtNombreFavorito.setText("");
        // Runs after the bottom sheet and favoritosDao exist, because mostrarLugar uses the sheet.
        leerExtras();
        // Work (2) and home (3) preset tipoFavorito and switch the title; home also swaps the
        // icon.
        if (tipoAnadir == tipoTrabajo) {
            tipoFavorito = 2;
            tipoAnadir = tipoTrabajo;
            tvTitulo.setText(getString(R.string.mp_anadir_direccion_titulowork));
        } else if (tipoAnadir == tipoHome) {
            tipoFavorito = 3;
            tipoAnadir = tipoHome;
            tvTitulo.setText(getString(R.string.mp_anadir_direccion_titulohome));
            imgIcono.setImageDrawable(getResources().getDrawable(R.drawable.svg_homeicondirecciones));
        }

    }

    /**
     * The selected object is cast to BeanPlaces, becomes the current point and is opened on the
     * search screen for confirmation.
     */
    @Override
    public void onItemSelected(Object object) {
        places = (BeanPlaces) object;
        Log.i(getClass().getSimpleName(), "BEANBUSQUEDAMANUAL" + BeanMapper.toJson(places));
        abrirBusquedaConPunto(places);
    }
}
