/*
 * Shows the client's account screen: profile data fetched from the server, a profile photo cached
 * as a local file, a short list of favorite places from the local database, and a logout bottom
 * sheet. setupControls starts the client-info task and loads the favorites. Each background task
 * carries a request code and reports back through onMessageShown, which switches on the result
 * status and then on that code. Favorite actions store their target in currentFavorito so the
 * response handler can write it to the local DAO. Logout sends a session-close request and, on
 * success, wipes local data and relaunches the app.
 */
package com.fenlero.client.activity.v2;

import static app.model.AppConstants.ActivityKind.SD_COMPACT_ACTIVITY;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.LoginManager;
import com.fenlero.client.ApplicationClass;
import app.adapters.FavoritePlacesAdapter;
import com.fenlero.client.taxidirectocliente.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.base.BaseActivity;
import inject.BindView;
import pe.com.selnelia.bean.BeanMapper;
import app.model.ImageUtils;
import app.model.PrefsUtils;
import pe.com.selnelia.view.SDBottomSheet;
import message.SnackbarHelper;
import ui.ToastUtils;
import app.image.ImagePicker;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanFotoPerfil;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanPlaces;
import si.AppDao;
import pe.com.renlerel.http.TaxiServiceHttp;
import pe.com.renlerel.http.PhotoDownloadTask;
import app.network.UpdatePhotoTask;
import app.network.GetClientInfoTask;
import tasks.FavoriteUpdateTask;
import tasks.FavoriteAddTask;
import listeners.AdapterCallback;
import listeners.SelectionListener;
import app.config.AppHelper;
import app.config.StringUtils;

public class ActMiCuenta extends BaseActivity implements AdapterCallback, View.OnClickListener, SelectionListener {

    /**
     * Permission list checked before the image picker opens from the photo row; the same array is
     * passed to askPermissions when the permission is missing.
     */
    private static String[] permisosCamara = { "android.permission.CAMERA" };

    /**
     * Absolute path of the cached profile photo file; it stays null until mostrarDatosCliente runs
     * after the client-info response, so onResume skips its check before then.
     */
    private String fotoPath;
    private FavoritePlacesAdapter favoritesAdapter;
    /**
     * Wraps the logout layout; its expanded state decides whether back collapses it or closes the
     * screen.
     */
    private SDBottomSheet bottomSheet;

    //region BIND_VIEW - VIEW
    @BindView(R.id.act_mi_cuenta_ly_info_empresarial) LinearLayout layoutCompanyInfo;
    @BindView(R.id.act_mi_cuenta_ly_editar_foto) LinearLayout layoutEditPhoto;
    /**
     * Root of the logout confirmation sheet, shown and hidden through bottomSheet rather than
     * toggled directly.
     */
    @BindView(R.id.dialog_cerrar_sesion) RelativeLayout dialogLogout;
    @BindView(R.id.act_mi_cuenta_img_editar_perfil) ImageView imgEditProfile;
    @BindView(R.id.act_mi_cuenta_img_foto) ImageView imgProfilePhoto;
    @BindView(R.id.act_mi_cuenta_txv_ver_mas) TextView txvSeeMore;
    @BindView(R.id.act_mi_cuenta_txv_nombreCompleto) TextView txvFullName;
    @BindView(R.id.act_mi_cuenta_txv_empresa) TextView txvCompany;
    @BindView(R.id.act_mi_cuenta_txv_telefono) TextView txvPhone;
    @BindView(R.id.act_mi_cuenta_txv_correo) TextView txvEmail;
    @BindView(R.id.act_mi_cuenta_img_password) TextView txvPassword;
    @BindView(R.id.act_mi_cuenta_txv_centro_costos) TextView txvCentroCostos;
    @BindView(R.id.act_mi_cuenta_txv_dni) TextView txvDni;
    @BindView(R.id.act_mi_cuenta_txv_pin) TextView txvSecurityPin;
    @BindView(R.id.act_mi_cuenta_txv_cerrar_sesion) TextView txvLogout;
    @BindView(R.id.actpla_imb_back) ImageButton btnBack;
    @BindView(R.id.cerrar_sesion_back) ImageButton btnBackLogout;
    @BindView(R.id.cerrar_sesion_btn_ok) Button btnConfirmLogout;
    @BindView(R.id.cerrar_sesion_btn_cancelar) Button btnCancelLogout;
    @BindView(R.id.act_mi_cuenta_rlist_direccion_favoritas) RecyclerView listFavoriteAddresses;
    //endregion

    private BeanClienteUsuario clienteUsuario;
    /**
     * Favorite being created, updated or removed. It is set before each favorite task starts and
     * read again in onMessageShown when the response arrives, so the handler acts on whichever
     * favorite was set last.
     */
    private BeanFavorito currentFavorito;
    private int favoritePosition;
    /**
     * Full list read from the local database; the adapter may receive only a prefix of it.
     */
    private ArrayList<BeanFavorito> favoritos;
    private AppDao favoritosDao;

    //region HTTP_REQUEST_CODE
    private final int REQUEST_FOTO_UPDATE = 11;
    /**
     * Each code travels with its task and comes back through getModel(task_id).getRequestCode(),
     * which onMessageShown switches on, so the values must stay distinct within this screen.
     */
    private final int REQUEST_PERFIL_SAVE = 2; // Edicion de perfil - logout
    private final int REQUEST_FOTO_DOWNLOAD = 7;
    private final int REQUEST_CLIENTE_INFO = 3;
    private final int REQUEST_FAVORITO_CREATE = 22;
    private final int REQUEST_FAVORITO_CREATE_LIST = 33;
    private final int REQUEST_FAVORITO_UPDATE = 66;
    private final int REQUEST_FAVORITO_ESTADO_FALSE = 55;
    private final int REQUEST_PLACE_ESTADO_FALSE = 44;
    //endregion

    private final int REQUEST_PERMISO_CODE = 1000;

    /**
     * Both flags are passed unchanged to every FavoritePlacesAdapter built in cargarFavoritos.
     */
    private boolean mostrarOpciones = true;
    private boolean modoSeleccion = false;

    /**
     * Reads the file at fotoPath; when it is missing or cannot be decoded the bitmap is null and
     * the current image is kept.
     */
    private void cargarFotoPerfil() {
        Bitmap bitmap = ImageUtils.loadBitmap(fotoPath);
        if (bitmap != null) {
            imgProfilePhoto.setImageBitmap(bitmap);
        }
    }

    /**
     * Fills the views from clienteUsuario, which must already hold the server response set in
     * procesarDatosCliente.
     */
    public void mostrarDatosCliente() {
        txvFullName.setText(StringUtils.toTitleCase(clienteUsuario.getNombres() + " " +
                clienteUsuario.getPaterno() + " " + clienteUsuario.getMaterno()));
        txvCompany.setText(StringUtils.toTitleCase(clienteUsuario.getNomEmpresa()));
        txvPhone.setText(clienteUsuario.getCelular());
        txvEmail.setText(clienteUsuario.getEmail());
        txvPassword.setText(clienteUsuario.getClave());

        // Company fields appear only for corporate clients; for other clients the whole block is
        // hidden.
        if (esClienteCorporativo()) {
            layoutCompanyInfo.setVisibility(View.VISIBLE);
            txvCentroCostos.setText(clienteUsuario.getCodCentroCosto());
            txvDni.setText(clienteUsuario.getDni());
            txvSecurityPin.setText(clienteUsuario.getPinSeguridad());
        } else {
            layoutCompanyInfo.setVisibility(View.GONE);
        }

        // The path is derived from the client id, so guardarFotoLocal and onResume find the same
        // file. The stored image is shown first, and a download starts only if no file exists.
        fotoPath = ImageUtils.getImagePath(getContext(), ImageUtils.PHOTO_PREFIX + clienteUsuario.getIdCliente());
        cargarFotoPerfil();
        if (!new File(fotoPath).exists())
            descargarFotoPerfil();
    }

    /**
     * EVENTOS DE LA CLASE
     */
    private void mostrarMensaje(String mensaje) {
        ToastUtils.show(context, mensaje);
    }

    /**
     * Clears the local tables, drops the app's current user and resets preferences. The returned
     * boolean comes only from borrarClientes, and any exception along the way yields false, so
     * salirAplicacion shows the could-not-delete toast instead of restarting.
     */
    private boolean borrarDatos() {
        try{
            AppDao dao;
            dao = new AppDao(this.getContext());

            dao.borrarDatosBD();
            dao.borrarFavoritos();
            dao.borrarCamposXMLCombo();
            dao.borrarCamposXMLComboItems();
            dao.borrarCamposXMLTexto();

            ApplicationClass.getApp().setCurrentUsuario(null);

            reiniciarSesion();

            return dao.borrarClientes();

        }catch (Exception e){
            Log.e(this.getClass().getSimpleName(), "ERROR <>:" + e.getMessage());
        }
        return false;
    }

    private void reiniciarSesion(){
        // Writes an empty key and value through PrefsUtils.
        PrefsUtils.setPreference(this, "", "");
    }

    /**
     * EVENTOS DE CLICK DE LA CLASE
     */
    private void configurarBotonesDialogo() {
        // The sheet callback is set up here, before onClick and onBackPressed expand or collapse
        // the sheet.
        bottomSheet = new SDBottomSheet(dialogLogout);
        bottomSheet.setBottomSheetCallback();

        btnConfirmLogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Confirming logout sends the session-close request first; the local wipe happens
                // only later, when REQUEST_PERFIL_SAVE comes back OK in onMessageShown. The
                // Facebook session is ended right away, whatever the server answers.
                enviarEdicionPerfil();
                LoginManager.getInstance().logOut();
            }
        });

        btnCancelLogout.setOnClickListener(this);
        btnBackLogout.setOnClickListener(this);
    }

    private void salirAplicacion() {
        /* Borrando datos del usuario */
        if (borrarDatos()) {
            try {

                // Closes this screen, then relaunches the package's launch activity in a new task
                // with CLEAR_TOP, so the app starts again without a current user.
                finish();
                // Reinicia la aplicacion desde su actividad de inicio
                Intent intent = getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } catch (Exception e) {
                Log.e("ActivityGestor", "NexActivityGestor.exitApplication", e);
            }
        } else {
            ToastUtils.show(
                    getContext(),
                    getString(R.string.mp_editar_perfil_not_delete_data)
            );
        }
    }

    private void enviarEdicionPerfil() {
        try {
            // The current user is refreshed from the application and serialized to JSON as the
            // body of the session-close call.
            BeanClienteUsuario parametros = ApplicationClass.getApp().refreshClienteUsuario();
            String jsonParametros = BeanMapper.toJson(parametros);
            TaxiServiceHttp httpEditarPerfil = new TaxiServiceHttp(this.getContext(), REQUEST_PERFIL_SAVE);
            httpEditarPerfil.cerrarSesion(jsonParametros, SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpEditarPerfil>: " + ex.getMessage());
        }
    }

    private void cargarFavoritos(){
        favoritos = new AppDao(context).getFavoritos();
        // Caps the list at four rows: with three favorites all three are shown, and with seven,
        // subList(0, 4) keeps indices 0 to 3. subList returns a view backed by favoritos.
        if (favoritos.size() < 5) {
            favoritesAdapter = new FavoritePlacesAdapter(favoritos, this, this, mostrarOpciones, modoSeleccion, this);
        }else {
            List<BeanFavorito> listaCorta = favoritos.subList(0, 4);
            favoritesAdapter = new FavoritePlacesAdapter(listaCorta,this, this, mostrarOpciones, modoSeleccion,this);
        }
        listFavoriteAddresses.setAdapter(favoritesAdapter);
    }

    private void abrirGaleria(){
        // The picked image arrives in onActivityResult.
        ImagePicker.pickImage(this, "");
    }

    /**
     * Builds the upload bean from the refreshed user's client and company ids plus the image
     * bytes; the answer returns to onMessageShown under the given request code.
     */
    private void enviarFotoPerfil(int requestCode, byte[] imagen, String path) {
        BeanClienteUsuario usuario = ApplicationClass.getApp().refreshClienteUsuario();
        BeanFotoPerfil beanFotoPerfil = new BeanFotoPerfil();
        beanFotoPerfil.setIdCliente(usuario.getIdCliente());
        beanFotoPerfil.setIdEmpresa(usuario.getIdEmpresa());
        beanFotoPerfil.setPathImage(path);
        beanFotoPerfil.setImage(imagen);

        new UpdatePhotoTask(this, beanFotoPerfil, SD_COMPACT_ACTIVITY, requestCode)
                .execute();
    }

    /**
     * Runs after a successful photo download; the task result holds the image bytes.
     */
    private void guardarFotoLocal(long task_id) {
        BeanFotoPerfil foto = (BeanFotoPerfil) getModel(task_id).getResult();

        String absolutePath = ImageUtils.getImagePath(getContext(), ImageUtils.PHOTO_PREFIX + clienteUsuario.getIdCliente());

        File localPath = new File(absolutePath);
        // mkdir followed by delete leaves the path free. If an old photo file exists, mkdir fails
        // and the file is removed; if nothing existed, the directory just made is removed again.
        // Either way FileOutputStream then creates a fresh file.
        localPath.mkdir();

        if(localPath.exists()) {
            localPath.delete();
        }

        FileOutputStream fileOutputStream= null;
        try {
            // On success the new file is shown at once; on an IOException the stack trace is
            // printed and the previous image stays.
            fileOutputStream = new FileOutputStream(absolutePath);
            fileOutputStream.write(foto.getImage());
            fileOutputStream.flush();
            fileOutputStream.close();
            cargarFotoPerfil();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void cargarDatosCliente() {
        // This local variable shadows the field and only its client id is used here; the field is
        // filled when the response arrives.
        BeanClienteUsuario clienteUsuario = ApplicationClass.getApp().refreshClienteUsuario();
        new GetClientInfoTask(this, clienteUsuario.getIdCliente(), SD_COMPACT_ACTIVITY, REQUEST_CLIENTE_INFO).execute();
    }

    private void terminar() {
        finish();
    }

    private boolean esClienteCorporativo() {
        // Corporate clients are marked by the type code "C"; any other code counts as
        // non-corporate.
        return clienteUsuario.getTipoCliente().equals("C");
    }

    /**
     * EVENTOS DEL APP
     */
    @Override
    protected void setupControls() {
        super.setupControls();
        // The layout is set before the bound views are used below.
        setContentView(R.layout.activity_mi_cuenta);

        listFavoriteAddresses.setLayoutManager(new LinearLayoutManager(getContext()));

        // The request only starts here; the profile views are filled later in
        // procesarDatosCliente.
        cargarDatosCliente();

        // This DAO is kept for the favorite response handlers; cargarFavoritos opens its own
        // instance.
        favoritosDao = new AppDao(context);
        cargarFavoritos();

        txvLogout.setOnClickListener(this);
        txvSeeMore.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        layoutEditPhoto.setOnClickListener(this);
        imgEditProfile.setOnClickListener(this);

        configurarBotonesDialogo();
    }

    @Override
    public void onPermissionResult(int requestCode, boolean isAllOk) {
        // Only the request raised from the photo row is handled here; when it returns, the gallery
        // picker opens.
        if (requestCode == REQUEST_PERMISO_CODE) {
            abrirGaleria();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap;
        // ImagePicker turns the activity result into a bitmap; when it yields none, nothing else
        // happens.
        bitmap = ImagePicker.getBitmapFromResult(this, requestCode, resultCode, data);
        if(bitmap != null){
            try {
                // The image is scaled and saved locally under the client id before the upload. The
                // upload starts only if that save succeeds, and the server's answer comes back as
                // REQUEST_FOTO_UPDATE.
                bitmap = ImageUtils.scaleBitmap(bitmap);
                if (ImageUtils.saveBitmap(this, bitmap, ApplicationClass.getApp().refreshClienteUsuario().getIdCliente()) ) {
                    byte[] imagen = ImageUtils.bitmapToBytes(bitmap);
                    enviarFotoPerfil(REQUEST_FOTO_UPDATE, imagen, fotoPath);
                }
            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), "ERROR <onActivityResult>:" + e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open logout sheet; a second press finishes the screen.
        if (bottomSheet.isExpanded()) {
            bottomSheet.collapse();
        } else {
            terminar();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Views are matched by identity against the bound fields; clicks on any other view are
        // ignored.
        if(view == txvSeeMore) {
            intent = new Intent(context, ActDireccionesFavoritas.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if(view == btnBack)
            finish();
        else if(view == txvLogout)
           bottomSheet.expand();
        else if(view == btnCancelLogout || view == btnBackLogout)
            bottomSheet.collapse();
        else if(view == imgEditProfile) {
            intent = new Intent(context, ActEditarPerfilV2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // The edit screen is started and this one is finished, so it does not stay under the
            // edit screen.
            finish();
        } else if(view == layoutEditPhoto) {
            // With the permission granted the picker opens now; otherwise it opens from
            // onPermissionResult.
            if(hasPermissions(permisosCamara)){ // Verificar permisos de camara
                abrirGaleria();
            }
            else {
                askPermissions(permisosCamara, REQUEST_PERMISO_CODE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // fotoPath is null until client data has been shown, and in that case nothing is
            // checked.
            if (fotoPath == null)
                return;
            File localPath = new File(fotoPath);
            // Covers a cached photo file that disappeared while the screen was paused; the
            // download's result is written back through guardarFotoLocal.
            if (!localPath.exists())
                descargarFotoPerfil();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onMessageShown(long task_id) {
        super.onMessageShown(task_id);
        int request = getModel(task_id).getRequestCode();
        // Dispatch is on result status first, then on the request code saved with the task.
        // Requests not listed in a branch are ignored, so a failed logout or favorite request gets
        // no extra handling here.
        switch (getResultStatus(task_id)) {
            case OK_MSG:
            case OK_NOMSG:
                switch (request) {
                    case REQUEST_CLIENTE_INFO:
                        procesarDatosCliente(true, task_id);
                        break;
                    case REQUEST_PERFIL_SAVE:
                        // The wake-up alarm is cancelled before local data is wiped and the app
                        // restarts.
                        AppHelper.cancelWakeUpAlarm(this);
                        salirAplicacion();
                        break;
                    case REQUEST_FAVORITO_CREATE:
                        BeanGeneric beanIntResponse = (BeanGeneric) getModel(task_id).getResult();
                        // The server returns the new favorite's id as a string in BeanGeneric, and
                        // it is parsed before the favorite is saved locally; for example, a value
                        // "42" becomes idClienteFavorito 42.
                        currentFavorito.setIdClienteFavorito(Integer.parseInt(beanIntResponse.getValue()));
                        currentFavorito.setFavorito(true);
                        favoritosDao.grabarFavoritoFav(currentFavorito);
                        mostrarMensaje(getString(R.string.mp_act_search_place_fav, currentFavorito.getNombreOrigen()));
                        break;
                    case REQUEST_FAVORITO_CREATE_LIST:
                        BeanGeneric beanResponse = (BeanGeneric) getModel(task_id).getResult();
                        currentFavorito.setIdClienteFavorito(Integer.parseInt(beanResponse.getValue()));
                        currentFavorito.setFavorito(true);
                        // Items coming from the list are deleted from the local table before being
                        // saved again, so the stored row gets the new id and the favorite flag.
                        favoritosDao.deleteFavorite(currentFavorito);
                        favoritosDao.grabarFavoritoFav(currentFavorito);
                        mostrarMensaje(getString(R.string.mp_act_search_place_fav, currentFavorito.getNombreOrigen()));
                        break;
                    case REQUEST_FAVORITO_ESTADO_FALSE:
                        favoritosDao.deleteFavorite(currentFavorito);
                        // After a removal the list is reloaded from the database, so the four-row
                        // cap applies to what remains.
                        cargarFavoritos();
                        mostrarMensaje(getString(R.string.mp_act_search_place_delete, currentFavorito.getNombreOrigen()));
                        break;
                    case REQUEST_PLACE_ESTADO_FALSE:
                        favoritosDao.deleteFavorite(currentFavorito);
                        cargarFavoritos();
                        mostrarMensaje(getString(R.string.mp_act_search_place_delete, currentFavorito.getNombreOrigen()));
                        break;
                    case REQUEST_FAVORITO_UPDATE:
                        // The local row is updated only after the server accepts the change; the
                        // list then reloads.
                        favoritosDao.updateFavorite(currentFavorito);
                        mostrarMensaje(getString(R.string.mp_act_search_place_update));
                        cargarFavoritos();
                        break;
                    case REQUEST_FOTO_UPDATE:
                        // Reloads the photo from fotoPath and confirms with a snackbar anchored on
                        // the photo view.
                        cargarFotoPerfil();
                        SnackbarHelper.getInstance().show(this, findViewById(R.id.act_mi_cuenta_img_foto), getString(R.string.mg_foto_actualizada), 0);
                        break;
                    case REQUEST_FOTO_DOWNLOAD:
                        guardarFotoLocal(task_id);
                        break;
                }
                break;
            case ERROR_MSG:
            case ERROR_NOMSG:
                switch (request){
                    case REQUEST_CLIENTE_INFO:
                        // On failure only the returned result is logged; the profile views are not
                        // filled.
                        procesarDatosCliente(false, task_id);
                        break;
                    /* La foto del perfil no se pudo actualizar */
                    case REQUEST_FOTO_UPDATE:
                        SnackbarHelper.getInstance().show(this, findViewById(R.id.act_mi_cuenta_img_foto), getString(R.string.mg_foto_actualizada_error), 0);
                        break;
                }
                break;
        }
    }

    public void descargarFotoPerfil(){
        // The request carries only the refreshed user's client and company ids; the bytes come
        // back in the task result handled by guardarFotoLocal.
        BeanClienteUsuario usuario = ApplicationClass.getApp().refreshClienteUsuario();
        BeanFotoPerfil foto = new BeanFotoPerfil();
        foto.setIdCliente(usuario.getIdCliente());
        foto.setIdEmpresa(usuario.getIdEmpresa());
        new PhotoDownloadTask(this, foto, SD_COMPACT_ACTIVITY,REQUEST_FOTO_DOWNLOAD)
                .execute();
    }

    public BeanFavorito crearFavoritoDesdeLugar(BeanPlaces place) {
        // The name is upper-cased and the route flag cleared. A non-zero place id is reused as the
        // favorite id, while 0 leaves it unset.
        String nombre = place.getNombre().toUpperCase();
        String descripcion = place.getDescripcion();

        BeanFavorito favorito = new BeanFavorito();
        favorito.setNombreOrigen(nombre);
        favorito.setDescripcionOrigen(descripcion);
        favorito.setLatitudOrigen(place.getLatitud());
        favorito.setLongitudOrigen(place.getLongitud());
        favorito.setRuta(false);
        int cliente = ApplicationClass.getApp().refreshClienteUsuario().getIdCliente();
        favorito.setIdCliente(cliente);
        if (place.getIdPlace() != 0) {
            favorito.setIdClienteFavorito(place.getIdPlace());
        }
        return favorito;
    }

    @Override
    public void onPlaceSelected(Object place, boolean isContact) {
        BeanFavorito favorito = crearFavoritoDesdeLugar((BeanPlaces)place);
        currentFavorito = favorito;
        // When isContact is true the place is registered as a new favorite. When it is false the
        // place is marked inactive on the server and deleted locally once
        // REQUEST_PLACE_ESTADO_FALSE succeeds.
        if(isContact){
            new FavoriteAddTask(this, currentFavorito, SD_COMPACT_ACTIVITY, REQUEST_FAVORITO_CREATE)
                    .execute();
        }
        else {
            favorito.setEstado(false);
            new FavoriteUpdateTask(this, currentFavorito, SD_COMPACT_ACTIVITY, REQUEST_PLACE_ESTADO_FALSE)
                    .execute();
        }
    }

    @Override
    public void onItemSelected(Object place) {

    }

    @Override
    public void onFavoriteAction(Object shortcut, boolean isRegister, int position, boolean editarFavoritos) {
        // There are three outcomes: register a new favorite, save edits with estado true, or
        // deactivate with estado false. Each response then updates the local table in
        // onMessageShown through currentFavorito.
        favoritePosition = position;
        BeanFavorito fav = (BeanFavorito) shortcut;
        currentFavorito = fav;
        if(isRegister){
            int cliente = ApplicationClass.getApp().refreshClienteUsuario().getIdCliente();
            currentFavorito.setIdCliente(cliente);
            new FavoriteAddTask(this, currentFavorito, SD_COMPACT_ACTIVITY, REQUEST_FAVORITO_CREATE_LIST)
                    .execute();
        }
        else if(editarFavoritos){
            fav.setEstado(true);
            new FavoriteUpdateTask(this, currentFavorito, SD_COMPACT_ACTIVITY, REQUEST_FAVORITO_UPDATE)
                    .execute();
        } else {
            fav.setEstado(false);
            new FavoriteUpdateTask(this, currentFavorito, SD_COMPACT_ACTIVITY, REQUEST_FAVORITO_ESTADO_FALSE)
                    .execute();
        }
    }

    public void procesarDatosCliente(boolean isOk, long task_id){
        if(isOk) {
            // The server result replaces the field before the views are filled.
            clienteUsuario = (BeanClienteUsuario) getModel(task_id).getResult();
            clienteUsuario.setSaldoPrepago(clienteUsuario.getSaldoPrepago());
            mostrarDatosCliente();
        } else {
            Log.e("setInformacionCliente", "" + getModel(task_id).getResult());
        }
    }
}
