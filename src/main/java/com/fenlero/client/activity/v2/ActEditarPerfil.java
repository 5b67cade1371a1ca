/*
 * Shows and edits the signed-in client's account screen: profile fields, profile photo, favourite
 * places, a logout sheet and a DNI value revealed only after password verification. setupControls
 * starts an asynchronous client-info load, and the result fills the fields and sets photoPath.
 * Each network task is created with one of the request codes below. onMessageShown receives every
 * completion and routes it by status and request code. Favourite actions store the item in
 * selectedFavorite, and the completion handler later reads it back to update the local AppDao
 * database and rebuild the list.
 */
package com.fenlero.client.activity.v2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import app.adapters.FavoritePlacesAdapter;
import app.base.BaseActivity;
import app.config.RemoteConfig;
import app.config.AppHelper;
import app.config.StringUtils;
import app.dialog.AlertBuilder;
import app.image.ImagePicker;
import app.model.AppConstants;
import app.model.ImageUtils;
import app.model.PrefsUtils;
import app.taxi.map.CostCenterPrefs;

import tasks.FavoriteAddTask;
import tasks.FavoriteUpdateTask;

import listeners.AdapterCallback;
import listeners.SelectionListener;

import message.SnackbarHelper;
import ui.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.SDBottomSheet;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanClienteUsuarioV2;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanFotoPerfil;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanPlaces;
import pe.com.renlerel.http.PhotoDownloadTask;
import pe.com.renlerel.http.TaxiServiceHttp;

import si.AppDao;

import inject.BindView;

import app.network.UpdatePhotoTask;
import app.network.GetClientInfoTask;
import app.network.ValidatePasswordTask;

/**
 * Acts as the listener for its own buttons (View.OnClickListener) and for the favourites adapter
 * (SelectionListener and AdapterCallback), so clicks and adapter callbacks all land in this class.
 */
public class ActEditarPerfil extends BaseActivity implements SelectionListener, View.OnClickListener, AdapterCallback {
    /**
     * Views injected through the BindView annotation from the ids of the activity_mi_cuenta
     * layout, which setupControls inflates before any of these views are used.
     */
    @BindView(R.id.lyt_backarrow) View backArrowLayout;
    @BindView(R.id.act_mi_cuenta_img_foto) ImageView photoImage;
    @BindView(R.id.act_mi_cuenta_txv_nombreCompleto) TextView fullNameText;
    @BindView(R.id.act_mi_cuenta_txv_empresa) TextView companyText;
    @BindView(R.id.act_mi_cuenta_txv_telefono) TextView phoneText;
    @BindView(R.id.act_mi_cuenta_txv_correo) TextView emailText;
    @BindView(R.id.act_mi_cuenta_img_password) TextView passwordText;
    @BindView(R.id.act_mi_cuenta_img_editar_perfil) ImageView editProfileImage;
    @BindView(R.id.act_mi_cuenta_ly_editar_foto) LinearLayout editPhotoLayout;
    @BindView(R.id.act_mi_cuenta_txv_ver_mas) TextView seeMoreText;
    @BindView(R.id.actpla_imb_back) ImageButton backButton;
    @BindView(R.id.act_mi_cuenta_rlist_direccion_favoritas) RecyclerView favoritesList;
    @BindView(R.id.act_mi_cuenta_txv_cerrar_sesion) MaterialButton logoutButton;
    /**
     * The confirm, cancel and back buttons live inside logoutDialogLayout, which is driven by
     * bottomSheet rather than by a separate dialog.
     */
    @BindView(R.id.cerrar_sesion_btn_ok) Button logoutConfirmButton;
    @BindView(R.id.cerrar_sesion_btn_cancelar) Button logoutCancelButton;
    @BindView(R.id.cerrar_sesion_back) ImageButton logoutBackButton;
    @BindView(R.id.dialog_cerrar_sesion) RelativeLayout logoutDialogLayout;
    @BindView(R.id.act_mi_cuenta_txv_eliminar_mi_cuenta) MaterialButton deleteAccountButton;
    @BindView(R.id.cv_editcorreo ) View emailCard;
    @BindView(R.id.cv_editcontraseña ) View passwordCard;
    @BindView(R.id.btn_editarnombres ) CardView editNamesCard;
    @BindView(R.id.cv_edittelefono) CardView editPhoneCard;
    @BindView(R.id.actmc_txv_title) TextView titleText;
    @BindView(R.id.card_notificacion) CardView notificationCard;
    @BindView(R.id.btn_cerrar_notificacion) ImageButton closeNotificationButton;
    @BindView(R.id.act_mi_cuenta_ly_info_empresarial) LinearLayout companyInfoLayout;
    /**
     * Shows the DNI or worker code; while its transformation is PasswordTransformationMethod the
     * value is masked, and unmasking goes through password verification.
     */
    @BindView(R.id.act_mi_cuenta_txv_dni) TextView dniText;
    @BindView(R.id.act_mi_cuenta_txv_pin) TextView pinText;
    @BindView(R.id.act_mi_cuenta_txv_nombre_empresa) TextView companyNameText;
    @BindView(R.id.act_mi_cuenta_txv_centro_costos) TextView costCenterText;
    @BindView(R.id.btn_show_hide_dni) ImageButton showHideDniButton;

    /**
     * Kept as a field so the button listener created in showErrorDialog can dismiss the dialog
     * built after it.
     */
    private  AlertDialog errorDialog;
    /**
     * Kept as a field because the codeUpdatePassword success branch of onMessageShown must dismiss
     * this dialog after verification.
     */
    private BottomSheetDialog passwordDialog;

    /**
     * Permission checked, and requested with codePermissionRequest, before the image picker is
     * opened.
     */
    private static String[] cameraPermissions = { Manifest.permission.CAMERA };

    /**
     * Wraps logoutDialogLayout; logoutButton expands it, and the cancel button, back button or
     * system back collapses it.
     */
    private SDBottomSheet bottomSheet;
    private FavoritePlacesAdapter favoritesAdapter;
    /**
     * Every favourite read from the local database by loadFavorites; the adapter may receive only
     * a prefix of this list.
     */
    private ArrayList<BeanFavorito> favorites;
    private AppDao placesDatabase;
    /**
     * Stays null until the codeLoadClient request succeeds, which is why the phone and password
     * cards show a loading toast instead of navigating while it is null.
     */
    private BeanClienteUsuario clientUser;
    /**
     * Favourite most recently acted on; the success branches of onMessageShown read it, so a
     * second action started before the first completes replaces the object those branches will
     * use.
     */
    private BeanFavorito selectedFavorite;

    /**
     * photoPath stays null until populateClientFields computes the client's photo file path;
     * onResume treats null as nothing to check.
     */
    private String photoPath, returnPassengerNumber = "";

    /**
     * Adapter position of the favourite last passed to onFavoriteAction.
     */
    private int selectedPosition;

    /**
     * Request codes given to each task; onMessageShown compares getModel(id).getRequestCode()
     * against them, so each must be distinct to route a result to the right branch.
     */
    private final int
            codePhotoUpdate = 11,
            codeDeleteData = 2,
            codeLoadProfile = 7,
            codeLoadClient = 3,
            codeAddFavorite = 22,
            codeAddFavoriteFromList = 33,
            codeSetFavoriteTrue = 66,
            codeRemoveFavoriteFlag = 55,
            codeDeleteFavorite = 44,
            codeUpdatePassword = 77,
            codePermissionRequest = 1000;

    /**
     * Flags forwarded unchanged to every FavoritePlacesAdapter built in loadFavorites.
     */
    private boolean showFavoriteButtons = true, isSearchMode = false;

    /**
     * Receives the image picker result; ImagePicker turns it into a bitmap, which is scaled, saved
     * locally under the client id and, only if that save succeeds, uploaded as bytes with
     * codePhotoUpdate.
     */
    @SuppressLint("MissingSuperCall")
    @Override protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {

        Bitmap imageBitmap = ImagePicker.getBitmapFromResult(this, pRequestCode, pResultCode, pData);

        if(imageBitmap != null) {
            try {
                imageBitmap = ImageUtils.scaleBitmap(imageBitmap);
                // Local variable that shadows the clientUser field; the id comes from the
                // application's current user, so this works even before the client-info request
                // has returned.
                BeanClienteUsuario clientUser = ApplicationClass.getApp().refreshClienteUsuario();
                boolean saved = ImageUtils.saveBitmap(this, imageBitmap, clientUser.getIdCliente());
                if(saved){
                    byte[] bitmapByte = ImageUtils.bitmapToBytes(imageBitmap);
                    // photoPath is the field set by populateClientFields, so it is still null if
                    // the photo is picked before client info has loaded.
                    uploadProfilePhoto(codePhotoUpdate, bitmapByte, photoPath);
                }
            } catch (Exception pError) {
                Log.e(getClass().getSimpleName(), "ERROR <onActivityResult>:" + pError.getMessage());
            }
        }
    }

    /**
     * Handles a successful codeLoadProfile download: writes the returned image bytes to the
     * client's photo file, then shows it; the local photoPath is built the same way as the field
     * in populateClientFields, so refreshPhotoView reads this file.
     */
    private void saveProfilePhoto(long pIdUseCase) {
        BeanFotoPerfil beanPhoto = (BeanFotoPerfil) getModel(pIdUseCase).getResult();
        String photoPath = ImageUtils.getImagePath(this.getContext(), ImageUtils.PHOTO_PREFIX + clientUser.getIdCliente());


        File file = new File(photoPath);
        // mkdir followed by delete leaves nothing at photoPath: if a file already existed, mkdir
        // fails and delete removes the file; otherwise the new empty directory is removed, so the
        // stream can create a fresh file.
        file.mkdir();
        if(file.exists())
            file.delete();

        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(photoPath);
            stream.write(beanPhoto.getImage());
            stream.flush();
            // Closed here so the file is complete before it is read back; the second close in
            // finally has no effect after success and releases the stream when the write fails.
            stream.close();

            // The image view is refreshed only after a successful write; on IOException the old
            // image stays.
            refreshPhotoView();

        } catch (IOException pError) {
            pError.printStackTrace();
        } finally {
            if(stream != null) {
                try { stream.close(); } catch (IOException ignored) { }
            }
        }
    }

    /**
     * Starts the client-info request with codeLoadClient; the result returns through
     * onMessageShown to onClientInfoLoaded.
     */
    private void fetchClientInfo() {
        BeanClienteUsuario client = ApplicationClass.getApp().refreshClienteUsuario();
        new GetClientInfoTask(this, client.getIdCliente(), AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeLoadClient).executeTask();
    }

    /**
     * When launched with KEY_EXTRA_IS_UPDATE true, shows the notification card and hides the back
     * arrow and title; closeNotificationButton in onClick reverses exactly these three views. With
     * no extras, the layout defaults are kept.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            boolean isProfileUpdate = extras.getBoolean("KEY_EXTRA_IS_UPDATE", false);
            returnPassengerNumber = extras.getString("EXTRA_KEY_PASAJERO_NUMERO_RETURN");

            notificationCard.setVisibility( isProfileUpdate ? View.VISIBLE : View.GONE );
            backArrowLayout.setVisibility( isProfileUpdate ? View.GONE : View.VISIBLE );
            titleText.setVisibility( isProfileUpdate ? View.GONE : View.VISIBLE );
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Corporate clients have tipoCliente "C"; this dereferences clientUser, so it may only be
     * called after client info has loaded, as populateClientFields does.
     */
    private boolean isCorporateClient() {
        return clientUser.getTipoCliente().equals("C");
    }

    /**
     * Loads the bitmap from the photoPath field; if loading gives null, for example because the
     * file is not there yet, the current image is left in place.
     */
    private void refreshPhotoView() {
        Bitmap image;

        image = ImageUtils.loadBitmap(photoPath);
        if(image != null)
            photoImage.setImageBitmap(image);
    }

    private void showMessage(String pMessage) {
        ToastUtils.show(context, pMessage);
    }

    /**
     * Wipes the local database tables, the current user and the preferences; the return value is
     * that of borrarClientes, and any exception yields false, which makes restartApplication show
     * a toast instead of restarting.
     */
    private boolean clearLocalData() {
        try {
            AppDao dbHelper = new AppDao(this.getContext());
            dbHelper.borrarDatosBD();
            dbHelper.borrarFavoritos();
            dbHelper.borrarCamposXMLCombo();
            dbHelper.borrarCamposXMLComboItems();
            dbHelper.borrarCamposXMLTexto();
            ApplicationClass.getApp().setCurrentUsuario(null);
            clearPreferences();
            return dbHelper.borrarClientes();
        } catch (Exception pError) {
            Log.e(this.getClass().getSimpleName(), "ERROR <>:" + pError.getMessage());
            return false;
        }
    }

    private void clearPreferences(){
        PrefsUtils.setPreference(this, "" ,"");
    }

    /**
     * Configura los botones del dialogo de Cerrar sessión
     */
    private void setupListeners() {
        // The sheet is created and its callback registered before any button can expand or
        // collapse it.
        bottomSheet = new SDBottomSheet(logoutDialogLayout);
        bottomSheet.setBottomSheetCallback();

        logoutConfirmButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                //QuitarPreciarge
                PrefsUtils.setPreference(getApplicationContext(), "PREF_KEY_POUP_PROMOCION_PRECARGO", "0");
                // Local preferences are reset before the logout request is sent; the rest of the
                // local wipe happens in restartApplication once the codeDeleteData request
                // succeeds.
                CostCenterPrefs.clearCostCenter(getApplicationContext());
                sendProfileUpdate();
            }
        });

        // Cancel and back share onClick, which collapses the sheet.
        logoutCancelButton.setOnClickListener(this);
        logoutBackButton.setOnClickListener(this);
    }

    /**
     * Opens a bottom sheet that cannot be cancelled by touching outside or by system back, so it
     * closes only through its back button or the codeUpdatePassword success branch. Verify sends
     * the trimmed text to updatePassword, and the eye button toggles masking.
     */
    private void showPasswordVerificationDialog() {
        passwordDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        passwordDialog.setContentView(R.layout.dialog_verificar_contrasena);
        passwordDialog.setCanceledOnTouchOutside(false);
        passwordDialog.setCancelable(false);

        final AppCompatEditText passwordInput = passwordDialog.findViewById(R.id.dialog_vc_edt_password);
        final MaterialCardView cardPassword = passwordDialog.findViewById(R.id.dialog_vc_card_password);
        final ImageView imagePadlock = passwordDialog.findViewById(R.id.dialog_vc_img_padlock);
        final View btnBack = passwordDialog.findViewById(R.id.dialog_cv_btn_back);
        final Button btnVerificar = passwordDialog.findViewById(R.id.dialog_vc_btn_verificar);
        final ImageButton btnShowHidePassword = passwordDialog.findViewById(R.id.dialog_btn_show_hide_password);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordDialog.dismiss();
            }
        });

        btnVerificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text is sent as entered; an empty field still starts a validation
                // request.
                String password = passwordInput.getText().toString().trim();
                updatePassword(password);
            }
        });

        btnShowHidePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Masked input switches to plain single-line text with the open-eye icon, and
                // plain text switches back to masked with the closed-eye icon.
                if(passwordInput.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    passwordInput.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                    btnShowHidePassword.setImageResource(R.drawable.ic_openpassword);
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btnShowHidePassword.setImageResource(R.drawable.ic_closepassword);

                }
                // Moves the cursor to the end of the text after the transformation changes.
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });

        // Colours the card stroke, padlock and eye icon with the focus colour while the field has
        // focus, and with the neutral colour otherwise.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    cardPassword.setStrokeColor(getResources().getColor(R.color.colorAzulMedioDirecto));
                    imagePadlock.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAzulMedioDirecto)));
                    btnShowHidePassword.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAzulMedioDirecto)));
                } else {
                    cardPassword.setStrokeColor(getResources().getColor(R.color.colordrawableleft));
                    imagePadlock.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colordrawableleft)));
                    btnShowHidePassword.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colordrawableleft)));
                }
            }
        });

        passwordDialog.show();
    }

    /**
     * Shows a server error message in a custom cancelable alert; its single button only dismisses
     * the dialog.
     */
    private void showErrorDialog(String message) {
        AlertBuilder alertBuilder = new AlertBuilder(context, R.layout.dialog_buildernuevo);
        alertBuilder.setCancelable(true);

        Button clipboardCopyButton = (Button)alertBuilder.findCustomView(R.id.btn_aceptarsms);
        AppCompatTextView msgText = (AppCompatTextView) alertBuilder.findCustomView(R.id.dlg_alertamensajenuevo);

        msgText.setText(message);

        clipboardCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // errorDialog is assigned at creation below, before the dialog is shown, so it is
                // set by the time this button can be clicked.
                errorDialog.dismiss();
            }
        });

        errorDialog = alertBuilder.create();
        // A ColorDrawable of colour 0 is fully transparent, so only the custom layout's own
        // background is visible.
        errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        errorDialog.show();
    }

    /**
     * Runs after logout succeeds. The relaunch happens only when clearLocalData returns true: this
     * activity finishes and the package's launch intent is started with CLEAR_TOP and NEW_TASK. On
     * failure the user gets a toast and stays on the screen.
     */
    private void restartApplication(){
            if(clearLocalData()){
                try {
                    finish();
                    Intent i = getPackageManager()
                            .getLaunchIntentForPackage(context.getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Any exception while building or starting the launch intent, including a null
                    // intent, is logged and the relaunch does not happen.
                    context.startActivity(i);
                } catch (Exception ex) {
                    Log.e("ActivityGestor", "NexActivityGestor.exitApplication", ex);
                }
            }else{
                ToastUtils.show(getContext(), getString(R.string.mp_editar_perfil_not_delete_data));
            }
    }


    /**
     * Usa el servicio web para editar el elemento enviado al api
     */
    private void sendProfileUpdate() {
        // Serialises the current user to JSON and calls cerrarSesion with codeDeleteData; on
        // success onMessageShown cancels the wake-up alarm and calls restartApplication.
        // Serialisation or request errors are only logged.
        try {
            BeanClienteUsuario clientUser = ApplicationClass.getApp().refreshClienteUsuario();
            String json = BeanMapper.toJson(clientUser);
            TaxiServiceHttp serviceHttp = new TaxiServiceHttp(this.getContext(), codeDeleteData);
            serviceHttp.cerrarSesion(json, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);
        }catch (Exception pEsception){
            Log.e(getClass().getSimpleName(),"Error <subHttpEditarPerfil>: "+pEsception.getMessage());
        }
    }

    /**
     * Sends the entered password with the client id for validation under codeUpdatePassword.
     * Success reveals the DNI in onMessageShown; failure shows the server's resultado in
     * showErrorDialog.
     */
    private void updatePassword(final String password) {
        try {
            BeanClienteUsuarioV2 clienteUsuario = new BeanClienteUsuarioV2();
            BeanClienteUsuario client = ApplicationClass.getApp().refreshClienteUsuario();
            clienteUsuario.setClave(password);
            clienteUsuario.setIdCliente(client.getIdCliente());
            ValidatePasswordTask task = new ValidatePasswordTask(context, clienteUsuario, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeUpdatePassword);
            task.executeTask();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Muestra el listado de favoritos
     */
    private void loadFavorites() {
        favorites = new AppDao(context).getFavoritos();
        if(favorites.size() < 5)
            favoritesAdapter = new FavoritePlacesAdapter(favorites, this, this, showFavoriteButtons, isSearchMode, this);
        else
            favoritesAdapter = new FavoritePlacesAdapter(favorites.subList(0, 4), this, this, showFavoriteButtons, isSearchMode, this);

        // Each call installs a new adapter, so the completion handlers call this to reflect
        // database changes.
        favoritesList.setAdapter(favoritesAdapter);
    }

    /**
     * The picked image comes back through onActivityResult.
     */
    private void openImagePicker() {
        ImagePicker.pickImage(this, "");
    }


    @Override
    protected void setupControls() {
        super.setupControls();
        setContentView(R.layout.activity_mi_cuenta);

        this.favoritesList.setLayoutManager(new LinearLayoutManager(getContext()));

        readIntentExtras();
        fetchClientInfo();

        //persistence
        this.placesDatabase = new AppDao(this.context); // data origin
        loadFavorites();
        //buttons
        this.logoutButton.setOnClickListener(this);
        this.deleteAccountButton.setOnClickListener(this);

        seeMoreText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        editPhotoLayout.setOnClickListener(this);

        editProfileImage.setOnClickListener(this);

        emailCard.setOnClickListener(this);
        passwordCard.setOnClickListener(this);

        editNamesCard.setOnClickListener(this);
        editPhoneCard.setOnClickListener( this );
        closeNotificationButton.setOnClickListener(this);
        showHideDniButton.setOnClickListener(this);

        // The edit-profile icon is hidden when the remote configuration says so.
        editProfileImage.setVisibility( RemoteConfig.isHideEditProfile(context) ? View.GONE : View.VISIBLE );

        setupListeners();
    }

    /**
     * Converts a chosen place into a favourite. When pIsFavorite is true it is added on the server
     * with codeAddFavorite; otherwise its estado is set to false and it is updated with
     * codeDeleteFavorite, whose success deletes the local row.
     */
    @Override public void onPlaceSelected(Object pPlaceObject, boolean pIsFavorite) {
        BeanPlaces selectedPlace = (BeanPlaces) pPlaceObject;
        selectedFavorite = createFavoriteFromPlace(selectedPlace);

        if(pIsFavorite) {
            FavoriteAddTask favoriteAddTask = new FavoriteAddTask(this, selectedFavorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeAddFavorite);
            favoriteAddTask.executeTask();
        }
        else {
            selectedFavorite.setEstado(false);
            FavoriteUpdateTask favoriteUpdateTask = new FavoriteUpdateTask(this, selectedFavorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeDeleteFavorite);
            favoriteUpdateTask.executeTask();
        }
    }

    @Override
    public void onFavoriteAction(Object o, boolean pIsFavorite, int pPosition, boolean pIsNotFavorite) {
        BeanFavorito favorito = (BeanFavorito) o;
        this.selectedPosition = pPosition;
        selectedFavorite = favorito;

        // Agregamos a favoritos
        if(pIsFavorite) {
            // Only the add path stamps the current client id onto the favourite before sending it.
            BeanClienteUsuario client = ApplicationClass.getApp().refreshClienteUsuario();
            int idCliente = client.getIdCliente();
            selectedFavorite.setIdCliente(idCliente);

            FavoriteAddTask favoriteAddTask = new FavoriteAddTask(this, selectedFavorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeAddFavoriteFromList);
            favoriteAddTask.executeTask();
        }
        // Actualizamos el estado a true
        else if(pIsNotFavorite) {
            favorito.setEstado(true);
            FavoriteUpdateTask favoriteUpdateTask = new FavoriteUpdateTask(this, selectedFavorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeSetFavoriteTrue);
            favoriteUpdateTask.executeTask();
        }
        // Quitamos de favoritos
        else {
            favorito.setEstado(false);
            FavoriteUpdateTask favoriteUpdateTask = new FavoriteUpdateTask(this, selectedFavorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeRemoveFavoriteFlag);
            favoriteUpdateTask.executeTask();
        }
    }

    /**
     * Required by an implemented interface; selecting an item does nothing on this screen.
     */
    @Override
    public void onItemSelected(Object model) { }

    /**
     * Builds the photo bean from the current user's client and company ids plus the given path and
     * bytes; pTaskId comes back as the request code in onMessageShown.
     */
    private void uploadProfilePhoto(int pTaskId, byte[] pImage, String pPath) {
        BeanClienteUsuario client = ApplicationClass.getApp().refreshClienteUsuario();
        BeanFotoPerfil photoProfile = new BeanFotoPerfil();
        photoProfile.setIdCliente(client.getIdCliente());
        photoProfile.setIdEmpresa(client.getIdEmpresa());
        photoProfile.setPathImage(pPath);
        photoProfile.setImage(pImage);

        UpdatePhotoTask task = new UpdatePhotoTask(this, photoProfile, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, pTaskId);
        task.executeTask();
    }

    /**
     * Requests the stored photo with codeLoadProfile; success is written to disk by
     * saveProfilePhoto.
     */
    public void downloadProfilePhoto() {
        BeanClienteUsuario client = ApplicationClass.getApp().refreshClienteUsuario();
        BeanFotoPerfil photoProfile = new BeanFotoPerfil();
        photoProfile.setIdCliente(client.getIdCliente());
        photoProfile.setIdEmpresa(client.getIdEmpresa());

        PhotoDownloadTask task = new PhotoDownloadTask(this, photoProfile, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeLoadProfile);
        task.executeTask();
    }

    @Override
    public void onPermissionResult(int pPermissionCode, boolean pPermissionResult){
        if(pPermissionCode == codePermissionRequest){
            openImagePicker();
         }
    }

    @Override
    public void onBackPressed() {
        if(bottomSheet.isExpanded())
            bottomSheet.collapse();
        else
            closeActivity();
    }

    @Override
    public void onClick(View v) {

        if(v == seeMoreText){
            Intent navigation = new Intent(this.context, ActDireccionesFavoritas.class);
            navigation.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(navigation);
        }else if(v == backButton){
            // The back button opens ActServiceBeforeCreate and finishes this screen, unlike system
            // back, which only finishes.
            Intent i = new Intent(context, ActServiceBeforeCreate.class);
            startActivity(i);
            finish();

        }else if(v == logoutButton ){
            bottomSheet.expand();
        }else if(v == deleteAccountButton){
            Intent navigation = new Intent(this.context, ActEliminarMiCuenta.class);
            navigation.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(navigation);
        }else if(v == logoutCancelButton || v == logoutBackButton){
            bottomSheet.collapse();
        }else if (v == editProfileImage) {
            Intent i = new Intent(context, ActEditarPerfilV2.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }else if(v == editNamesCard) {
            Intent i = new Intent(context, ActEditarPerfilV2.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }else if(v == editPhoneCard ){
            // The phone and password screens need the email and phone from clientUser, so they are
            // blocked until client info has loaded.
            if(clientUser == null){
                ToastUtils.show(context, "cargando...");
                return;
            }

            Intent i = new Intent(context, ActEditarNumero.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("EXTRA_KEY_PASAJERO_CORREO", clientUser.getEmail());
            i.putExtra("EXTRA_KEY_PASAJERO_NUMERO", clientUser.getCelular());
            startActivity(i);
            finish();
        }else if(v == editPhotoLayout ) {
            // The picker opens directly when camera permission is held; otherwise the request
            // result arrives in onPermissionResult.
            if (hasPermissions(cameraPermissions))
                openImagePicker();
            else
                askPermissions(cameraPermissions, codePermissionRequest);
        }else if(v == emailCard) {
            Intent i = new Intent(context, ActCambiarCorreo.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }else if (v == passwordCard ) {
            if(clientUser == null){
                ToastUtils.show(context, "cargando...");
                return;
            }

            Intent i = new Intent(context, ActCambiarPassword.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("EXTRA_KEY_PASAJERO_CORREO", clientUser.getEmail());
            startActivity(i);
            finish();
        }else if(v == closeNotificationButton) {
            // Reverses what readIntentExtras did for a profile-update launch.
            notificationCard.setVisibility(View.GONE);
            backArrowLayout.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
        }else if(v == showHideDniButton) {
            // A masked DNI is revealed only through the password dialog; an unmasked one is masked
            // again at once without verification.
            if (dniText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                showPasswordVerificationDialog();
            } else {
                dniText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showHideDniButton.setImageResource(R.drawable.ic_closepassword);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            boolean isStored = photoPath == null || new File(photoPath).exists();
            if(!isStored) {
                downloadProfilePhoto();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    protected void onMessageShown(long pIdUseCase) {
        super.onMessageShown(pIdUseCase);
        String message;
        int payloadKind = getModel(pIdUseCase).getRequestCode();
        View view;
        message = "";

        switch (getStatusForId(pIdUseCase)) {
            case ERROR_MSG:
            case ERROR_NOMSG:
                switch (payloadKind) {
                    case codeLoadClient:
                        onClientInfoLoaded(false, pIdUseCase);
                        break;

                    case codePhotoUpdate:
                        view = findViewById(R.id.act_mi_cuenta_img_foto);
                        SnackbarHelper.getInstance().show(this, view, getString(R.string.mg_foto_actualizada_error), 0);
                        break;

                    case codeUpdatePassword:
                        // For a failed password check the result is a BeanGeneric whose resultado
                        // is the text shown to the user.
                        BeanGeneric errorGeneric = (BeanGeneric) getModel(pIdUseCase).getResult();
                        showErrorDialog(errorGeneric.getResultado());
                        break;
                }
                break;

            case OK_MSG:
            case OK_NOMSG:
                BeanGeneric generic;
                switch (payloadKind) {
                    case codeDeleteData:
                        // After a successful logout request, the alarm is cancelled before local
                        // data is wiped and the app is relaunched.
                        AppHelper.cancelWakeUpAlarm(this);
                        this.restartApplication();
                        break;

                    case codeLoadClient:
                        onClientInfoLoaded(true, pIdUseCase);
                        break;

                    case codeLoadProfile:
                        saveProfilePhoto(pIdUseCase);
                        break;

                    case codePhotoUpdate:
                        refreshPhotoView();
                        view = findViewById(R.id.act_mi_cuenta_img_foto);
                        SnackbarHelper.getInstance().show(this, view, getString(R.string.mg_foto_actualizada), 0);
                        break;

                    case codeAddFavorite:
                        // The server returns the new favourite id as text in getValue; for example
                        // "125" becomes idClienteFavorito 125 before the row is saved locally with
                        // favorito true.
                        generic = (BeanGeneric) getModel(pIdUseCase).getResult();
                        String nombreAgregar = selectedFavorite.getNombreOrigen();
                        selectedFavorite.setIdClienteFavorito(Integer.parseInt(generic.getValue()));
                        selectedFavorite.setFavorito(true);
                        placesDatabase.grabarFavoritoFav(selectedFavorite);

                        message = getString(R.string.mp_act_search_place_fav, nombreAgregar);
                        showMessage(message);
                        break;

                    case codeDeleteFavorite:
                        // The local row is removed first, then the list is rebuilt from the
                        // database so it no longer shows the item.
                        placesDatabase.deleteFavorite(selectedFavorite);

                        loadFavorites(); // refresca la lita.
                        message = getString(R.string.mp_act_search_place_delete, selectedFavorite.getNombreOrigen());
                        showMessage(message);
                        break;

                    case codeAddFavoriteFromList:
                        generic = (BeanGeneric) getModel(pIdUseCase).getResult();
                        String nombre = selectedFavorite.getNombreOrigen();

                        // Actualizamos model seleccionado.
                        selectedFavorite.setIdClienteFavorito(Integer.parseInt(generic.getValue()));
                        selectedFavorite.setFavorito(true);

                        // Deleting before saving replaces the existing local row with one that
                        // carries the server id and favorito set to true.
                        placesDatabase.deleteFavorite(selectedFavorite); // Eliminamos fav actual favorito.
                        placesDatabase.grabarFavoritoFav(selectedFavorite); // Agregamos fav seleccioando fav (true).

                        message = getString(R.string.mp_act_search_place_fav, nombre);
                        showMessage(message);
                        break;

                    case codeSetFavoriteTrue:
                        // The local row takes the estado true set in onFavoriteAction, then the
                        // list is rebuilt.
                        placesDatabase.updateFavorite(selectedFavorite);

                        message = getString(R.string.mp_act_search_place_update);
                        showMessage(message);

                        loadFavorites(); // refresca la lita.
                        break;

                    case codeRemoveFavoriteFlag:
                        // Clearing the flag removes the local row, and the reloaded list drops the
                        // item.
                        placesDatabase.deleteFavorite(selectedFavorite);
                        loadFavorites();

                        message = getString(R.string.mp_act_search_place_delete , selectedFavorite.getNombreOrigen());
                        showMessage(message);
                        break;

                    case codeUpdatePassword:
                        BeanGeneric passwordGeneric = (BeanGeneric) getModel(pIdUseCase).getResult();

                        showHideDniButton.setImageResource(R.drawable.ic_openpassword);
                        showHideDniButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colornuevodiseño)));

                        // Sin DNI se muestra el código de trabajador
                        dniText.setTransformationMethod(SingleLineTransformationMethod.getInstance());

                        // Reads the "dni" entry of the result values; if it trims to empty, the
                        // "codigoTrabajador" entry is shown instead. Example: a dni of "  "
                        // displays the trimmed worker code.
                        dniText.setText( ((String) passwordGeneric.getValues().get( ((String) passwordGeneric.getValues().get("dni")).trim().isEmpty() ? "codigoTrabajador" : "dni" )).trim());

                        // Closes the verification dialog only on success; on failure it stays open
                        // behind the error dialog.
                        passwordDialog.dismiss();
                        passwordDialog.cancel();
                        break;
                }
                break;
        }
    }

    /**
     * Builds a favourite from a place: the name is uppercased, ruta is false, and the current
     * client id is set. The place id is copied as idClienteFavorito only when it is non-zero, so a
     * new place keeps the bean's default id.
     */
    public BeanFavorito createFavoriteFromPlace(BeanPlaces pLocation) {
        String nombre = pLocation.getNombre().toUpperCase();
        String descripcion = pLocation.getDescripcion();
        BeanFavorito favorito = new BeanFavorito();
        favorito.setNombreOrigen(nombre);
        favorito.setDescripcionOrigen(descripcion);
        favorito.setLatitudOrigen(pLocation.getLatitud());
        favorito.setLongitudOrigen(pLocation.getLongitud());
        favorito.setRuta(false);
        BeanClienteUsuario client = ApplicationClass.getApp().refreshClienteUsuario();
        int idCliente = client.getIdCliente();
        favorito.setIdCliente(idCliente);

        if(pLocation.getIdPlace() != 0) {
            favorito.setIdClienteFavorito(pLocation.getIdPlace());
        }
        return favorito;
    }

    /**
     * On success stores the loaded client and fills the screen; on failure only logs the result,
     * leaving clientUser null.
     */
    public void onClientInfoLoaded(boolean pSuccess, long pUseCaseId) {
        if(pSuccess) {
            clientUser = ((BeanClienteUsuario) getModel(pUseCaseId).getResult());
            clientUser.setSaldoPrepago(clientUser.getSaldoPrepago());
            populateClientFields();
        } else {
            Log.e("setInformacionCliente", "" + getModel(pUseCaseId).getResult());
        }
    }

    /**
     * Fills the fields from clientUser, shows the corporate section only for tipoCliente "C", then
     * sets photoPath and downloads the photo if its file does not exist yet.
     */
    public void populateClientFields() {
        //Nombre
        String name = StringUtils.toTitleCase(clientUser.getNombres() + " " + clientUser.getPaterno());
        fullNameText.setText(name);
        //emprssa
        String company = StringUtils.toTitleCase(clientUser.getNomEmpresa());
        companyText.setText(company);
        //Telefono
        String phone = clientUser.getCelular();
        phoneText.setText(phone);
        //Correo
        String email = clientUser.getEmail();
        emailText.setText(email);

        String password = clientUser.getClave();
        passwordText.setText(password);

        if(isCorporateClient()) {
            companyInfoLayout.setVisibility(View.VISIBLE);

            String section = clientUser.getCodCentroCosto();
            costCenterText.setText(section);

            String businessUnit = clientUser.getNomEmpresa();
            companyNameText.setText(businessUnit);

            // An empty DNI is shown as eight asterisks; a real value is still masked or not
            // according to dniText's transformation.
            String dni = clientUser.getDni().isEmpty() ? "********" : clientUser.getDni();
            dniText.setText(dni);

            String pin = clientUser.getPinSeguridad();
            pinText.setText(pin);
        } else companyInfoLayout.setVisibility(View.GONE);

        // The first place photoPath is set; onActivityResult and onResume depend on it.
        photoPath = ImageUtils.getImagePath(this.getContext(), ImageUtils.PHOTO_PREFIX + clientUser.getIdCliente());
        refreshPhotoView();
        if(!new File(photoPath).exists())
            downloadProfilePhoto();
    }
}
