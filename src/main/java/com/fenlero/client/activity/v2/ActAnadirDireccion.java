/*
 * Lets the user search for an address and save it as a named favorite. Typing in the search field
 * is debounced by a one-second Timer, then searchPlaces sends the text and current coordinates
 * through a places task under request code 1, and onMessageShown turns the reply into the results
 * list. Picking a result, a pin chosen on ActBuscarDireccion, or a place passed in the intent
 * opens a bottom sheet for the favorite's name. Saving checks the name and sends a favorite-add
 * task under request code 2, whose successful reply stores the favorite locally and returns to the
 * favorites list. addFavoriteMode, read from the intent, makes both back actions finish with
 * RESULT_CANCELED and makes a successful save wait for the favorites list's result.
 */
package com.fenlero.client.activity.v2;

import tasks.FavoriteAddTask;
import search.GetPlacesTask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import app.adapters.PlacesAdapter;
import app.base.BaseActivity;
import app.config.AddressMode;
import app.config.StringUtils;
import app.dialog.DialogUtils;
import app.model.AppConstants;
import app.model.LocationUtils;

import listeners.SelectionListener;

import si.AppDao;

import inject.BindView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ui.ToastUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.SDBottomSheet;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanPlaces;
import pe.com.renlerel.bean.BeanPunto;

public class ActAnadirDireccion extends BaseActivity implements SelectionListener, View.OnClickListener {
   /**
    * Delay in milliseconds between the last edit in the search field and the automatic search.
    */
   private final long debounceDelay = 1000;

   @BindView(R.id.act_detviaj_imb_back)
   ImageButton btnBack;
   @BindView(R.id.dialog_anadir_direccion_back)
   ImageButton btnBackDialog;
   @BindView(R.id.regp_edt_nombre)
   EditText etNombre;
   @BindView(R.id.et_nombre_direccion_favorita)
   EditText etNombreFavorita;

   @BindView(R.id.rv_direcciones)
   RecyclerView rvDirecciones;
   @BindView(R.id.dialog_anadir_listo)
   TextView btnListoDialog;
   @BindView(R.id.tv_nombre_direccion)
   TextView tvNombreDireccion;
   @BindView(R.id.act_tv_btn_anadir_listo)
   TextView btnAnadirListo;
   @BindView(R.id.lyt_anadir_direccion)
   LinearLayout lytAnadirDireccion;
   @BindView(R.id.act_añad_dir_btn_ping)
   View btnPing;
   @BindView(R.id.cv_search_direction)
   CardView cvSearchDirection;
   @BindView(R.id.dialog_anadir_direccion)
   LinearLayout dialogAnadirDireccion;
   private SDBottomSheet bottomSheet;

   private BeanPlaces place;
   private PlacesAdapter adapter;
   private BeanFavorito favoritePreRegistro;
   private final int requestSearchPlace = 1;
   private final int requestSavePlace = 2;
   private final int requestPin = 1;
   private final int requestFavorites = 3;
   /**
    * Keeps searches from overlapping: requestPlaces clears it when a request starts and
    * showPlaceList sets it again once results arrive, so edits in between start no new request.
    */
   private boolean searchEnabled = true;
   private Context context16 = this;
   private AppDao appDao;


   /**
    * A cancelled Timer cannot schedule again, which is why afterTextChanged creates a new one on
    * each edit of three or more characters instead of reusing this one.
    */
   private Timer debounceTimer = new Timer();
   /**
    * Type code filled by setFavoriteType just before a save and copied into the favorite bean.
    */
   private int tipoFavorito = 0;

   public AddressMode modo;


   /**
    * Set from the KEY_PROCESS_ADD_FAVORITE extra and cleared again by returnToFavorites and
    * finishWithResult.
    */
   boolean addFavoriteMode = false;

   private void initBottomSheet(){
      bottomSheet = new SDBottomSheet(dialogAnadirDireccion);
      bottomSheet.setBottomSheetCallback();
      bindKeyboard(etNombreFavorita);
   }

   /**
    * A place passed as JSON under ExtraKeyResponsePlace skips the search step and goes straight to
    * naming; with no extras the screen starts on the search panel.
    */
   private void loadPlaceFromIntent() {
      Bundle bundle = getIntent().getExtras();
      if (bundle != null) {
         String json = bundle.getString("ExtraKeyResponsePlace");
         addFavoriteMode = bundle.getBoolean("KEY_PROCESS_ADD_FAVORITE",false);
         place = BeanMapper.fromJson(json,BeanPlaces.class);
         showPlace(place);
      }
   }

   /**
    * The header text shown here is what saveFavorite later stores as the favorite's origin name
    * and description, and focus moves to the name field so the user can type at once.
    */
   private void showPlace(BeanPlaces place){

      hideKeyboard();

      tvNombreDireccion.setText(StringUtils.toTitleCase(!place.getDireccion().isEmpty() ? place.getDireccion() : place.getDescripcion()));
      bottomSheet.expand();
      lytAnadirDireccion.setVisibility(View.GONE);
      etNombreFavorita.requestFocus();
   }

   /**
    * In add mode the favorites list is started for result under requestFavorites (3) and this
    * screen stays until it answers; otherwise the list is brought up with FLAG_ACTIVITY_CLEAR_TOP
    * and this screen finishes.
    */
   private void returnToFavorites() {
      Intent intent = new Intent(this, ActDireccionesFavoritas.class);
      if( addFavoriteMode ){
         addFavoriteMode = false;
         intent.putExtra( "KEY_PROCESS_ADD_FAVORITE", true );
         startActivityForResult(intent,requestFavorites);
      }else{
         intent.putExtra( "KEY_PROCESS_ADD_FAVORITE", false );
         intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
         startActivity(intent);
         finish();
      }
   }

   /**
    * Request code 1 equals requestSearchPlace, so the chosen pin comes back through that case of
    * onActivityResult.
    */
   private void openPlaceSearch() {
      Intent ioIntent = new Intent(this, ActBuscarDireccion.class);
      startActivityForResult(ioIntent, 1);
   }

   /**
    * Needs at least three characters after trimming: "  ab " trims to "ab" and sends nothing, even
    * though its untrimmed length of 5 already let the watcher schedule a search. The untrimmed
    * text is what goes out as the query.
    */
   private void searchPlaces() {
      if (etNombre.getText().toString().trim().length() > 2) {
         cvSearchDirection.setElevation(5);
         requestPlaces(etNombre.getText().toString());
      }
   }

   /**
    * Each raw item is serialised to JSON and read back as BeanPlaces to convert it from its
    * generic form. A null or empty list gives an empty result, and if a conversion throws, the
    * items converted so far are returned.
    */
   private ArrayList<BeanPlaces> toPlaceList(List<Object> list) {
      ArrayList<BeanPlaces> formatList = new ArrayList<>();
      try {
         if (list != null && list.size() > 0) {
            for (Object place : list) {
               String jsonList = BeanMapper.toJson(place);
               Log.i(this.getClass().getSimpleName(), "jsonList:" + jsonList);
               BeanPlaces item = BeanMapper.fromJson(jsonList, BeanPlaces.class);
               formatList.add(item);
            }
         }
      } catch (Exception objException) {
         Log.e(this.getClass().getSimpleName(), "Error <subFillListPLaces>: " + objException.getMessage());
      }
      return formatList;
   }

   /**
    * An empty list keeps the previous adapter and its rows on screen; searching is re-enabled
    * either way.
    */
   private void showPlaceList(ArrayList<BeanPlaces> list) {
      if (list.size() > 0) {
         adapter = new PlacesAdapter(list, this);
         rvDirecciones.setAdapter(adapter);
      }
      searchEnabled = true;
   }

   /**
    * The given value becomes this activity's result code, with an empty intent as data.
    */
   private void finishWithResult(int requestCode) {
      addFavoriteMode = false;
      setResult(requestCode, new Intent());
      finish();
   }

   private void showMessage(String message) {
      DialogUtils.showSnackbar(rvDirecciones, this, message, DialogUtils.SnackbarStyle.BLACK);
   }

   /**
    * "aeropuerto" gives 1 and "trabajo" gives 2, ignoring case. Any other name gives 0.
    */
   private void setFavoriteType(String fav) {
      tipoFavorito = 0;
      if (fav.equalsIgnoreCase("aeropuerto")) {
         tipoFavorito = 1;
      } else {
         if (!fav.equalsIgnoreCase("trabajo")) return;
         tipoFavorito = 2;
      }
   }


   /**
    * A null list in the reply is treated as empty, which with showPlaceList leaves the earlier
    * results shown.
    */
   private void parsePlacesResponse( long process ){
      try {
         BeanGeneric ioBeanGeneric = (BeanGeneric) getModel(process).getResult();
         Log.i(this.getClass().getSimpleName(), "ioBeanGeneric [" + BeanMapper.toJson(ioBeanGeneric) + "]");
         List<Object> list = ioBeanGeneric.getList() != null ? ioBeanGeneric.getList() : new ArrayList<>();
         ArrayList<BeanPlaces> formattedList = toPlaceList(list);
         showPlaceList(formattedList);
      } catch (Exception e) {
         e.printStackTrace();
         Log.e(this.getClass().getSimpleName(), "ERROR.EXCEPTION [" + e.getMessage() + "]");
      }


   }

   /*Llama al task que realiza la consulta al WS*/
   private void requestPlaces(String name) {
      try {
         // Cancelling here also drops a timer left by the last keystroke, so a search started from
         // the keyboard or the button is not repeated a second later.
         debounceTimer.cancel();
         // Returns while an earlier request is still waiting for its reply.
         if (!searchEnabled) return;
         searchEnabled = false;
         // Only the four origin and destination modes log an analytics event; any other mode,
         // including null, just searches.
         if(modo == AddressMode.UBICAR_ORIGEN || modo == AddressMode.RESELECCIONAR_ORIGEN){
            ApplicationClass.logEvent("Búsqueda de Direccion Origen");
         }else if(modo == AddressMode.UBICAR_DESTINO || modo == AddressMode.RESELECCIONAR_DESTINO){
            ApplicationClass.logEvent("Búsqueda de Direccion Destino");
         }
         Log.i(this.getClass().getSimpleName(), "INFO <subHttpGetPlaces> isPlace:" + name);
         HashMap<String, String> parametros = new HashMap<>();
         // The typed text and the current device latitude and longitude go out as the q, latitud
         // and longitud parameters; request code 1 routes the reply to parsePlacesResponse.
         parametros.put("q", name);
         parametros.put("latitud", String.valueOf(LocationUtils.getCurrentLocation().getLatitude()));
         parametros.put("longitud", String.valueOf(LocationUtils.getCurrentLocation().getLongitude()));
         GetPlacesTask buscarDirecciones = new GetPlacesTask(context16, parametros, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 1, false);
         buscarDirecciones.execute();
      } catch (Exception objException) {
         Log.e(this.getClass().getSimpleName(), "ERROR <subHttpGetPlaces>: " + objException.getMessage());
      }
   }

   /**
    * Rejects an empty name, and any name for which the local store's same-name lookup on its
    * lower-cased form returns a match, before anything is sent.
    */
   private void saveFavorite() {
      String nombreFavorito = etNombreFavorita.getText().toString().trim();




      String nombreDeBusqueda = place.getNombre().toUpperCase();
      String nombreTextView = tvNombreDireccion.getText().toString();


      if (nombreFavorito.isEmpty() || nombreFavorito.equals("")) {
         ToastUtils.showMessage(context,getString(R.string.mp_act_search_place_edit_empty));
         return;
      }
      AppDao appDao  = new AppDao(context);

      List <BeanFavorito> ListaAternativa=appDao.getFavoritosWithSameNameSafe(nombreFavorito.toLowerCase());

      if (ListaAternativa.size() > 0) {
         ToastUtils.showMessage(context,context.getString(R.string.mp_act_search_place_edit_duplicate));
         return;
      }
      try {
         //se guarda nuevo favorito

            setFavoriteType(nombreFavorito);

            final BeanFavorito ioBeanFavorito = new BeanFavorito();
            ioBeanFavorito.setNombreFavorito(nombreFavorito);
            ioBeanFavorito.setNombreOrigen( nombreTextView );
            ioBeanFavorito.setDescripcionOrigen( nombreTextView );
            ioBeanFavorito.setLatitudOrigen(place.getLatitud());
            ioBeanFavorito.setLongitudOrigen(place.getLongitud());
            ioBeanFavorito.setTipoFavorito(tipoFavorito);
            ioBeanFavorito.setRuta( false );
            ioBeanFavorito.setIdCliente( ApplicationClass.getApp().refreshClienteUsuario().getIdCliente() );

            // A place id of 0 leaves the client-favorite id unset here; on success the id from the
            // server is set in its place.
            if( place.getIdPlace() != 0 ){//Possess idClient
               ioBeanFavorito.setIdClienteFavorito( place.getIdPlace() );
            }

            // Kept in a field because the add task's reply, handled in onMessageShown case 2,
            // completes this same bean before saving it locally.
            favoritePreRegistro = ioBeanFavorito;
            Log.i(this.getClass().getSimpleName(), "BEANFAVORITOPREREGISTRO" + favoritePreRegistro);
            FavoriteAddTask subHttpAgregarFavorito = new FavoriteAddTask(this,favoritePreRegistro, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 2);
            subHttpAgregarFavorito.execute();

      } catch (Exception objException) {
         Log.e(this.getClass().getSimpleName(), "Error <subHttpSavePlace>: " + objException.getMessage());
      }
   }

   @Override
   protected void setupControls() {
      setContentView(R.layout.activity_anadir_direccion);
      rvDirecciones.setLayoutManager(new LinearLayoutManager(this));
      etNombre.requestFocus();
      btnAnadirListo.setOnClickListener(this);
      btnPing.setOnClickListener(this);
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput( etNombre , InputMethodManager.SHOW_IMPLICIT);
      etNombre.setText("");
      etNombre.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // The keyboard's search action searches at once; returning true consumes the action so
            // the keyboard does nothing more with it.
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
               searchPlaces();
               return true;
            }
            return false;
         }
      });
      etNombre.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cancel the previous search timer
            if (debounceTimer != null) {
               debounceTimer.cancel();
            }

            if(etNombre.getText().toString().length()>0) cvSearchDirection.setCardElevation(5);

         }

         @Override
         public void afterTextChanged(Editable s) {
            // Start a new search with a delay if the user has entered at least 3 characters
            if (s.length() > 2) {
               debounceTimer = new Timer();
               debounceTimer.schedule(new TimerTask() {
                  @Override
                  public void run() {
                     // Run the search on the UI thread
                     runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           searchPlaces();
                        }
                     });
                  }
               }, debounceDelay);
            }
         }
      });
      initBottomSheet();
      btnListoDialog.setOnClickListener(this);
      btnBack.setOnClickListener(this);
      btnBackDialog.setOnClickListener(this);
      appDao = new AppDao(this);
      etNombreFavorita.setText("");
      // Runs last because showPlace needs the bound views and the bottom sheet created above.
      loadPlaceFromIntent();

   }

   @Override
   public void onItemSelected(Object object) {
      // The selected object becomes the place that a later save reads its name and coordinates
      // from.
      place = (BeanPlaces) object;
      Log.i(this.getClass().getSimpleName(), "BEANBUSQUEDAMANUAL" + BeanMapper.toJson(place));
      showPlace(place);
   }

   @Override
   protected void onMessageShown(long process) {

      Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
      Log.i(this.getClass().getSimpleName(), "subAccDesMensaje.process["+process+"],IdHttpResultado["+getStatusForId(process)+"]");
      int intmysql = this.getModel(process).getRequestCode();
      switch(intmysql) {
         case 1:
            parsePlacesResponse(process);
            break;
         case 2:
            // Only OK_MSG and OK_NOMSG count as success; any other status shows a failure snackbar
            // and leaves the form open for another try.
            if ( getStatusForId(process) == AppConstants.ResultCode.OK_MSG || getStatusForId(process) == AppConstants.ResultCode.OK_NOMSG ) {
               BeanGeneric ioGeneric = (BeanGeneric) getModel(process).getResult();
               // The reply's value is parsed as the server id of the new favorite, which is set on
               // the pending bean, flagged as favorite and written to the local store before
               // returning to the list.
               int idClienteFavoritoMod = Integer.parseInt(ioGeneric.getValue());
               favoritePreRegistro.setIdClienteFavorito(idClienteFavoritoMod);
               favoritePreRegistro.setFavorito(true);
               appDao.grabarFavoritoFav(favoritePreRegistro);
               showMessage(getString(R.string.mp_act_search_place_fav, favoritePreRegistro.getNombreOrigen()));
               returnToFavorites();
            } else {
               showMessage( getString(R.string.msg_problema_guardar_favorito) );
            }
            break;
         default:
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      switch (requestCode) {
         case requestSearchPlace:
            if (resultCode == RESULT_OK) {
               // The search screen's point comes back under ExtraKeyResponseFavorite and is copied
               // into a new place, using the address as both name and address and the district as
               // description.
               String json = data.getStringExtra("ExtraKeyResponseFavorite");
               BeanPunto ioBeanPunto = BeanMapper.fromJson(json,BeanPunto.class);
               place = new BeanPlaces();
               place.setNombre(ioBeanPunto.getDireccion());
               place.setDireccion(ioBeanPunto.getDireccion());
               place.setDescripcion(ioBeanPunto.getDistrito());
               place.setLongitud(ioBeanPunto.getLongitud());
               place.setLatitud(ioBeanPunto.getLatitud());
               place.setDefaults();
               Log.i(this.getClass().getSimpleName(), "BEANBUSQUEDAPIN" + BeanMapper.toJson(ioBeanPunto));
               showPlace(place);
            }else if (resultCode == RESULT_CANCELED) {
               Log.i(this.getClass().getSimpleName(),"Cancelado:");
            }

            break;
         // A RESULT_OK from the favorites list closes this screen with RESULT_OK in turn, passing
         // the result on to the caller; any other result keeps this screen open.
         case requestFavorites:
            Log.e(this.tag, "REQUEST_CODE_FAVORTIOS " + resultCode);
            if (resultCode == RESULT_OK) {
               Log.e(this.tag, "RESULT_OK");
               finishWithResult(RESULT_OK);
            }
            break;
         default:
            super.onActivityResult(requestCode, resultCode, data);
      }
   }

   /**
    * In add mode back finishes with RESULT_CANCELED; with the sheet expanded it clears the name,
    * header and search text and returns to the search panel; otherwise goBack() runs.
    */
   @Override
   public void onBackPressed() {
      if( addFavoriteMode ){
         finishWithResult(RESULT_CANCELED);
      }else{
         if (bottomSheet.isExpanded()) {
            etNombreFavorita.setText("");
            tvNombreDireccion.setText("");
            etNombre.setText("");
            etNombre.requestFocus();
            bottomSheet.collapse();
            lytAnadirDireccion.setVisibility(View.VISIBLE);
         } else {
            goBack();
         }
      }

   }


   @Override
   public void onClick(View v) {
      if(v == btnBack){
         returnToFavorites();
         hideKeyboard();
      }else if(v == btnListoDialog){
         saveFavorite();
         hideKeyboard();
      }else if( v == btnBackDialog ){
         if( addFavoriteMode ){
            finishWithResult(RESULT_CANCELED);
         }else{
            bottomSheet.collapse();
            lytAnadirDireccion.setVisibility(View.VISIBLE);
            etNombreFavorita.setText("");
            tvNombreDireccion.setText("");
            etNombre.requestFocus();
         }
      }else if( v == btnAnadirListo ){
         searchPlaces();
      }else if(v == btnPing){
         openPlaceSearch();
      }
   }
}
