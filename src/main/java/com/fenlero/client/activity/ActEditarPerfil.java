/*
 * Runs the profile-editing screen: it fills the form from the locally stored client, refreshes
 * that client from the server, and sends profile, password, PIN, photo and logout requests as
 * background tasks. Each task is started with one of the request-code fields below, and
 * onMessageShown later dispatches on that code and the task status to update views or local
 * storage. The clientUser field is the shared working copy: bindProfileToViews and
 * handleProfileResponse replace it and saveClientUser persists it, while most senders fetch their
 * own fresh copy from the application object. The profile photo is cached as a file at photoPath;
 * it is shown from there, downloaded when missing, and overwritten after picking or downloading.
 */
package com.fenlero.client.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import de.hdodenhof.circleimageview.CircleImageView;

import inject.BindView;
import app.base.BaseActivity;
import app.config.AppHelper;
import app.config.MessageStrings;
import app.config.RemoteConfig;
import si.AppDao;
import app.push.OneSignalIdHelper;
import app.dialog.DialogUtils;
import message.SnackbarHelper;
import ui.ToastUtils;
import app.image.ImagePicker;
import app.network.EditProfileTask;
import app.network.GetClientInfoTask;
import app.network.UpdatePasswordTask;
import app.network.UpdatePhotoTask;
import android.text.TextUtils;
import app.model.AppConstants;
import app.model.DateUtils2;
import app.model.ImageUtils;
import app.model.PrefsUtils;
import app.model.TextUtils2;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.country.CountryCodePicker;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanFotoPerfil;
import pe.com.renlerel.bean.BeanTipoPago;
import pe.com.renlerel.bean.BeanUpdatePass;
import pe.com.renlerel.bean.bean.BeanServerError;
import pe.com.renlerel.http.PhotoDownloadTask;
import pe.com.renlerel.http.TaxiServiceHttp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Views are injected through the BindView annotations, and every button routes through the single
 * onClick below, which tells buttons apart by identity.
 */
public class ActEditarPerfil extends BaseActivity
        implements View.OnClickListener {

    /**
     * Request codes tag each started task so onMessageShown can tell the results apart; they must
     * stay distinct from one another, since one code selects one branch there.
     */
    final private int updatePasswordCode = 5;
    final private int photoUpdatedCode = 11;
    final private int loadProfileCode = 3;
    final private int photoDownloadCode = 7;
    final private int logoutCode = 2;
    final private int profileUpdateCode = 1;
    final private int validatePasswordCode = 4;
    final private int pinUpdateCode = 8;
    /**
     * Used only for the camera permission request; it is matched in onPermissionResult, not in
     * onMessageShown.
     */
    final private int permissionRequestCode = 1000;

    @BindView(R.id.edtrp_edt_dni) EditText dniField;
    @BindView(R.id.edtrp_edt_nombre) EditText nameField;
    @BindView(R.id.edtrp_edt_telefono) AppCompatEditText phoneField;
    @BindView(R.id.edtrp_edt_cumple) TextView birthdayText;
    @BindView(R.id.edtrp_txv_email) TextView emailText;
    @BindView(R.id.edtrp_txv_empresa) TextView companyText;
    @BindView(R.id.edtrp_edt_saldo_prepago) TextView prepaidBalanceText;
    @BindView(R.id.edtrp_edt_saldo_actual) TextView currentBalanceText;
    @BindView(R.id.edtrp_edt_saldo_title_prepago) TextView prepaidBalanceLabel;
    @BindView(R.id.edtrp_edt_centro_costo) TextView costCenterText;

    @BindView(R.id.aep_code_msg)TextInputLayout passwordLayout;
    @BindView(R.id.aep_code_msg_pin) TextInputLayout pinLayout;
    @BindView(R.id.aep_code_msg_pin_repeat) TextInputLayout repeatPinLayout;

    @BindView(R.id.edtrp_edt_clave_nuevo) EditText newPasswordField;
    @BindView(R.id.edtrp_edt_pin_nuevo) EditText newPinField;
    @BindView(R.id.edtrp_edt_pin_nuevo_repeat) EditText repeatPinField;

    @BindView(R.id.edtrp_btn_actualizar) View updateProfileButton;
    @BindView(R.id.edtrp_btn_actualizar_clave) View updatePasswordButton;
    @BindView(R.id.edtrp_btn_verificar_clave) View verifyPasswordButton;
    @BindView(R.id.edtrp_btn_cerrar) View logoutButton;
    @BindView(R.id.edtrp_btn_actualizar_pin) View updatePinButton;

    @BindView(R.id.edtrp_imv_foto) CircleImageView profileImageView;

    @BindView(R.id.edtrp_imb_camera) View cameraButton;

    @BindView(R.id.ap_viewSaldoPrepago) View prepaidBalanceView;
    @BindView(R.id.ap_viewSaldoPrepagoLoading) View prepaidBalanceLoading;
    @BindView(R.id.ap_viewSaldoInicial) View initialBalanceView;
    @BindView(R.id.ap_viewSaldoInicialLoading) View initialBalanceLoading;
    @BindView(R.id.ap_viewSaldoActual) View currentBalanceView;
    @BindView(R.id.ap_viewSaldoActualLoading) View currentBalanceLoading;
    @BindView(R.id.edtrp_view_pin_seguridad) View pinSecurityView;
    @BindView(R.id.ap_viewCorporativo) View corporateView;
    @BindView(R.id.edtrp_view_centro_costo) View costCenterView;
    @BindView(R.id.ap_txvSPrepago) TextView prepaidBalanceTitle;
    @BindView(R.id.ap_txvSaldoInicial) TextView initialBalanceText;
    @BindView(R.id.ap_txvSPActual) TextView currentBalanceTitle;
    @BindView(R.id.ap_txvSInicial) TextView initialBalanceTitle;

    @BindView(R.id.edtrp_ccp_country) CountryCodePicker countryCodePicker;

    @BindView(R.id.edtrp_edt_switch) SwitchCompat notificationSwitch;
    /**
     * Set to this in the constructor and used only for the notification-sound preference reads and
     * writes.
     */
    private Context context12;


    /**
     * Permissions checked before the image picker opens from the camera button.
     */
    private static String cameraPermissions[] = new String[] {
            Manifest.permission.CAMERA
    };

    /**
     * Path of the locally cached profile photo, computed in setupControls from the client id; it
     * is null until then.
     */
    private String photoPath;
    /**
     * Working copy of the client shown on screen; first assigned by bindProfileToViews, so it is
     * non-null only after that call.
     */
    private BeanClienteUsuario clientUser;


    /**
     * Declares a Retrofit POST call to the path in the annotation, taking and returning a
     * BeanFotoPerfil.
     */
    public interface IRetrofit {
        @POST("api/service/wmDescargarFotoPerfil")
        Call<BeanFotoPerfil> actualizarFoto(@Body BeanFotoPerfil beanFotoPerfil);
    }

    public ActEditarPerfil() {
        context12 = this;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ImagePicker turns the picker result into a bitmap, and a null bitmap makes this method
        // do nothing.
        Bitmap bitmap = ImagePicker.getBitmapFromResult(this, requestCode, resultCode, data);
        if (bitmap != null) {
            try {
                // The scaled bitmap is both saved locally under the client id and encoded to bytes
                // for upload, so the cache and the server get the same image.
                Bitmap scaledBitmap = ImageUtils.scaleBitmap(bitmap);
                // The upload starts only if the local save reports success; on a failed save
                // nothing is sent and no message is shown.
                if (ImageUtils.saveBitmap(
                        this,
                        scaledBitmap,
                        ApplicationClass.getApp().refreshClienteUsuario().getIdCliente()
                )) {
                    // Tagged with photoUpdatedCode, so success re-reads the file at photoPath into
                    // the image view and failure shows the error snackbar.
                    uploadProfilePhoto(
                            photoUpdatedCode,
                            ImageUtils.bitmapToBytes(scaledBitmap),
                            photoPath
                    );
                }
            } catch (Exception e) {
                // Any failure in scaling, saving or starting the upload is only logged.
                Log.e(getClass().getSimpleName(), "ERROR <onActivityResult>:" + e.getMessage());
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == verifyPasswordButton) {
            sendValidatePassword();
        } else if (view == updatePasswordButton) {
            sendUpdatePassword();
        } else if (view == updateProfileButton) {
            submitProfileForm();
        } else if (view == logoutButton) {
            confirmLogout();
        } else if (view == cameraButton) {
            // With the camera permission already granted the picker opens at once; otherwise the
            // request result arrives in onPermissionResult.
            if (hasPermissions(cameraPermissions)) {
                openImagePicker();
            } else {
                askPermissions(cameraPermissions, permissionRequestCode);
            }
        } else if (view == updatePinButton) {
            validatePinInput();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // When no cached photo file exists, a download is requested each time the screen
            // resumes; any exception here is only printed.
            File file = new File(photoPath);
            if (!file.exists()) {
                requestProfilePhoto();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPermissionResult(int requestCode, boolean granted) {
        // Opens the picker for this request code whether or not the permission was granted.
        if (requestCode == permissionRequestCode) {
            openImagePicker();
        }
    }

    @Override
    public void onMessageShown(long taskId) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");

        // OK_MSG and OK_NOMSG both count as success; every other status goes to the failure branch
        // below.
        if (
                getStatusForId(taskId) == AppConstants.ResultCode.OK_MSG ||
                        getStatusForId(taskId) == AppConstants.ResultCode.OK_NOMSG
                ) {
            int actionType = getModel(taskId).getRequestCode();

            if (actionType == profileUpdateCode) {
                // After a profile edit, the working copy is persisted and the form is rebuilt from
                // the stored client.
                saveClientUser();
                bindProfileToViews();
            } else if (actionType == logoutCode) {
                // Logout success cancels the wake-up alarm before the local data is wiped and the
                // app relaunched.
                AppHelper.cancelWakeUpAlarm(this);
                restartApp();
            } else if (actionType == loadProfileCode) {
                handleProfileResponse(true, taskId);
            } else if (actionType == validatePasswordCode) {
                // Password change is two steps: after the current password is verified, the same
                // field is cleared and reused for the new password and the update button replaces
                // the verify button.
                newPasswordField.setHint(getString(R.string.mp_editar_perfil_clave_nueva));
                newPasswordField.setText("");
                passwordLayout.setErrorEnabled(false);

                verifyPasswordButton.setVisibility(View.GONE);
                updatePasswordButton.setVisibility(View.VISIBLE);
            } else if (actionType == updatePasswordCode) {
                // After a successful update, the screen goes back to the verify step, so another
                // change needs the current password again.
                newPasswordField.setHint(getString(R.string.mp_editar_perfil_clave_verificar));
                newPasswordField.setText("");
                passwordLayout.setErrorEnabled(false);

                verifyPasswordButton.setVisibility(View.VISIBLE);
                updatePasswordButton.setVisibility(View.GONE);
                Snackbar
                        .make(
                                findViewById(R.id.aep_main),
                                "Actualizado correctamente",
                                Snackbar.LENGTH_LONG
                        )
                        .show();

            } else if (actionType == photoDownloadCode) {
                // Writes the downloaded bytes to the photo cache and shows them.
                saveProfilePhoto(taskId);
            } else if (actionType == pinUpdateCode) {
                // PIN success only clears both inputs; the stored client is not saved here.
                newPinField.setText("");
                repeatPinField.setText("");
            } else if (actionType == photoUpdatedCode) {
                showProfileImage();
                SnackbarHelper.getInstance().show(
                        this,
                        findViewById(R.id.edtrp_imv_foto),
                        getString(R.string.mg_foto_actualizada),
                        0
                );
            }
        } else {
            int actionType = getModel(taskId).getRequestCode();

            if (actionType == loadProfileCode) {
                handleProfileResponse(false, taskId);
            } else if (actionType == validatePasswordCode) {
                // The error code defaults to 0 when the task result holds no BeanServerError, and
                // MessageStrings maps it to the text shown under the password field.
                int errorCode = 0;
                BeanServerError serverError = (BeanServerError) getModel(taskId).getResult();
                if (serverError != null) {
                    errorCode = serverError.getCodeError();
                }
                passwordLayout.setError(MessageStrings.currentPasswordErrorMessage(errorCode));
            } else if (actionType == updatePasswordCode) {
                int errorCode = 0;
                BeanServerError serverError = (BeanServerError) getModel(taskId).getResult();
                if (serverError != null) {
                    errorCode = serverError.getCodeError();
                }
                passwordLayout.setError(MessageStrings.passwordErrorMessage(errorCode));
            } else if (actionType == photoUpdatedCode) {
                SnackbarHelper.getInstance().show(
                        this,
                        findViewById(R.id.edtrp_imv_foto),
                        getString(R.string.mg_foto_actualizada_error),
                        0
                );
            }
        }
    }


    @Override
    protected void setupControls() {
        // The layout is set first, since every step below uses the bound views.
        setContentView(R.layout.activity_editar_perfil);
        setLightStatusBar(false);
        setupToolbar(R.id.aep_toolbar, true);

        // When the remote configuration turns number formatting off, the country picker is hidden
        // and the phone field is plain text; otherwise the picker validates and formats that
        // field.
        if(RemoteConfig.isNoFormat(context)){
            countryCodePicker.setVisibility(View.GONE);
        } else {
            countryCodePicker.registerPhoneEditText(phoneField);
        }

        // The switch is restored before its listener is attached, so setting the saved state does
        // not write the preference back.
        restoreNotificationSwitch();
        // The form is first drawn from the stored client, then refreshed by a server request whose
        // result arrives under loadProfileCode.
        bindProfileToViews();
        loadClientProfile();

        // Relies on clientUser having been assigned by bindProfileToViews just above.
        if(isPrepaidClient()){
            corporateView.setVisibility(View.GONE);
        }

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveNotificationSound(isChecked);
            }
        });

        // Click Listeners
        cameraButton.setOnClickListener(this);
        updatePinButton.setOnClickListener(this);
        verifyPasswordButton.setOnClickListener(this);
        updatePasswordButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        updateProfileButton.setOnClickListener(this);

        // Birthday picker
        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker();
            }
        });

        // Needs clientUser from bindProfileToViews; the same path expression is rebuilt in
        // saveProfilePhoto, so both must stay in step.
        photoPath = ImageUtils.getImagePath(
                getContext(),
                ImageUtils.PHOTO_PREFIX + clientUser.getIdCliente()
        );

        showProfileImage();
    }

    /**
     * Asks the server for the client's photo by client and company id; the reply is handled as
     * photoDownloadCode by saveProfilePhoto.
     */
    public void requestProfilePhoto() {
        BeanClienteUsuario clientUser = ApplicationClass.getApp().refreshClienteUsuario();
        BeanFotoPerfil beanFotoPerfil = new BeanFotoPerfil();
        beanFotoPerfil.setIdCliente(clientUser.getIdCliente());
        beanFotoPerfil.setIdEmpresa(clientUser.getIdEmpresa());
        new PhotoDownloadTask(this, beanFotoPerfil,
                AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, photoDownloadCode)
                .execute();
    }

    @Override
    protected void goBack() {
        // The keyboard is hidden before the base class handles going back.
        hideKeyboard();
        super.goBack();
    }


    /**
     * The balance loading views stay visible until handleProfileResponse hides them, on success or
     * failure.
     */
    private void loadClientProfile() {
        BeanClienteUsuario clientUser = ApplicationClass.getApp().refreshClienteUsuario();
        new GetClientInfoTask(
                this,
                clientUser.getIdCliente(),
                AppConstants.ActivityKind.SD_COMPACT_ACTIVITY,
                loadProfileCode
        ).execute();
    }


    /**
     * The application's money label is used as the heading for all three balance rows.
     */
    private String getSessionValue() {
        return ApplicationClass.getApp().getMoneyLabel();
    }


    /**
     * Client type "C" marks a corporate client; the comparison throws if the type is null.
     */
    private boolean isCorporateClient() {
        return clientUser.getTipoCliente().equals("C") ? true : false;
    }


    /**
     * Client type "P" marks a prepaid client, whose corporate section is hidden in setupControls.
     */
    private boolean isPrepaidClient() {
        return clientUser.getTipoCliente().equals("P") ? true : false;
    }


    /**
     * Rebuilds every field from the stored client. The else branches here only hide views:
     * corporateView, costCenterView and pinSecurityView are never made visible again, so a rebind
     * with different data leaves them hidden.
     */
    private void bindProfileToViews() {
        clientUser = ApplicationClass.getApp().refreshClienteUsuario();

        prepaidBalanceTitle.setText(getSessionValue());
        currentBalanceTitle.setText(getSessionValue());
        initialBalanceTitle.setText(getSessionValue());

        // A null or empty name shows the placeholder text, which submitProfileForm later rejects
        // as a missing name.
        nameField.setText(
                (clientUser.getNombreCompleto() != null &&
                        !clientUser.getNombreCompleto().equals("")) ?
                        clientUser.getNombreCompleto() :
                        getString(R.string.mp_editar_perfil_no_name)
        );

        // Countries phone picker
        if (clientUser.getCelular() != null) {
            // A stored number with a plus and formatting enabled goes through the picker, which
            // splits off the country code; any other number goes into the field as stored.
            if(clientUser.getCelular().contains("+") && !RemoteConfig.isNoFormat(context)){
                countryCodePicker.setFullNumber(clientUser.getCelular());
            } else {
                phoneField.setText(clientUser.getCelular());
            }
        }

        // A stored date is reformatted to dd/MM/yyyy, the form openDatePicker parses back; a null
        // or empty date shows the placeholder.
        birthdayText.setText(
                (clientUser.getDtfechaNacimiento() != null &&
                        !clientUser.getDtfechaNacimiento().equals("")) ?
                        DateUtils2.reformatDate(clientUser.getDtfechaNacimiento(), "dd/MM/yyyy") :
                        getString(R.string.mp_editar_perfil_no_bithday)
        );

        if (!isCorporateClient()) {
            corporateView.setVisibility(View.GONE);
        } else {
            // The prepaid balance row appears only when a payment type with id 8 exists locally; a
            // negative balance keeps its value but relabels the row as a debt.
            if (hasPrepaidPaymentType()) {
                if (clientUser.getSaldoPrepago() < 0) {
                    prepaidBalanceLabel.setText(getString(R.string.mp_editar_perfil_deuda));
                }
                prepaidBalanceText.setText(TextUtils2.formatDouble(clientUser.getSaldoPrepago(),2));
                prepaidBalanceView.setVisibility(View.VISIBLE);
            } else {
                prepaidBalanceView.setVisibility(View.GONE);
            }

            // A negative initial balance hides both the initial and current balance rows, for
            // example -1.0 hides them and 0.0 shows them.
            if (clientUser.getSaldoInicial() < 0) {
                initialBalanceView.setVisibility(View.GONE);
                currentBalanceView.setVisibility(View.GONE);
            } else {
                initialBalanceView.setVisibility(View.VISIBLE);
                currentBalanceView.setVisibility(View.VISIBLE);
            }

            initialBalanceText.setText(TextUtils2.formatDouble(clientUser.getSaldoInicial(),2));
            currentBalanceText.setText(TextUtils2.formatDouble(clientUser.getSaldoActual(),2));
            currentBalanceLoading.setVisibility(View.GONE);
            initialBalanceLoading.setVisibility(View.GONE);
        }

        // A corporate client with neither a prepaid row nor balance rows, for example no payment
        // type 8 and an initial balance of -5, gets the whole corporate section hidden.
        if(initialBalanceView.getVisibility() == View.GONE &&
                prepaidBalanceView.getVisibility() == View.GONE){
            corporateView.setVisibility(View.GONE);
        }

        // The cost-center row is kept only for a corporate client with a non-empty cost-center
        // code.
        if (!isCorporateClient() || TextUtils.isEmpty(clientUser.getCodCentroCosto())) {
            costCenterView.setVisibility(View.GONE);
        } else {
            costCenterText.setText(clientUser.getCodCentroCosto());
        }

        // Only corporate clients keep the security-PIN section, whose text is filled with the
        // company name.
        if (clientUser.getTipoCliente().equals("C")) {
            companyText.setText(
                    String.format(
                            getString(R.string.mp_editar_perfil_pin),
                            clientUser.getNomEmpresa()
                    ));
        } else {
            pinSecurityView.setVisibility(View.GONE);
        }

        emailText.setText(clientUser.getEmail());
        dniField.setText(clientUser.getDni());
    }


    /**
     * Called from both branches of onMessageShown for loadProfileCode; the loading views are
     * hidden in either case.
     */
    private void handleProfileResponse(boolean success, long taskId) {
        // Hide loadings
        currentBalanceLoading.setVisibility(View.GONE);
        initialBalanceLoading.setVisibility(View.GONE);
        prepaidBalanceLoading.setVisibility(View.GONE);

        if (success) {
            // On success the server reply replaces the working copy, is persisted, and the form is
            // rebuilt from the stored client.
            clientUser = (BeanClienteUsuario) getModel(taskId).getResult();
            clientUser.setSaldoPrepago(clientUser.getSaldoPrepago());
            saveClientUser();
            bindProfileToViews();
        } else {
            // On failure the stored data and the form stay unchanged and the task result is only
            // logged.
            Log.e("setInformacionCliente", "" + getModel(taskId).getResult());
        }
    }


    /**
     * Leaves the current image in place when the file cannot be loaded, such as before the first
     * download.
     */
    private void showProfileImage() {
        Bitmap bitmap = ImageUtils.loadBitmap(photoPath);
        if (bitmap != null) {
            profileImageView.setImageBitmap(bitmap);
        }
    }


    /**
     * Persists the working copy to the local database and then clears the application's current
     * user.
     */
    private void saveClientUser() {
        new AppDao(this).actualizarCliente(clientUser);
        ApplicationClass.getApp().setCurrentUsuario(null);
    }


    /**
     * Deletes the local tables and preferences in this order and returns the result of deleting
     * the clients; any exception returns false, possibly after part of the data is already gone.
     */
    private boolean clearLocalData() {
        try {
            AppDao appDao = new AppDao(this);
            appDao.borrarDatosBD();
            appDao.borrarFavoritos();
            appDao.borrarCamposXMLCombo();
            appDao.borrarCamposXMLComboItems();
            appDao.borrarCamposXMLTexto();
            ApplicationClass.getApp().setCurrentUsuario(null);
            clearPreferences();
            return appDao.borrarClientes();
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR <>:" + ex.getMessage());
        }
        return false;
    }


    private void clearPreferences() {
        // Stores an empty value under an empty key through PrefsUtils.
        PrefsUtils.setPreference(this, "", "");
    }


    private void confirmLogout() {
        String message = String.format(
                getString(R.string.mp_editar_perfil_confirm_logout),
                getString(R.string.app_name)
        );
        // The request is sent only when the single action of the bottom sheet is tapped;
        // dismissing it sends nothing.
        DialogUtils.showBottomSheetWithSingleAction(context, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is a server call that receives the stored client as JSON; local data is
                // cleared only after it succeeds.
                sendProfileJson();
            }
        });
    }


    private void openDatePicker(){
        String birthdayString = birthdayText.getText().toString();

        int day;
        int month;
        int year;
        // Empty text, or text longer than ten characters such as the placeholder, opens the picker
        // on today's date; anything else is taken as dd/MM/yyyy.
        if(birthdayString.isEmpty() || birthdayString.length() > 10) {
            Calendar calendar = Calendar.getInstance();
            day = calendar.get(Calendar.DAY_OF_MONTH);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
        } else {
            String[] date = birthdayString.split("/");
            day = Integer.parseInt(date[0]);
            // The picker uses zero-based months, so "07/03/1990" opens on day 7, month index 2,
            // year 1990.
            month = Integer.parseInt(date[1]) - 1;
            year = Integer.parseInt(date[2]);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // Day and month are zero-padded to two digits, so day 5 with month index 0
                        // in 1990 becomes "05/01/1990".
                        String dayText = (dayOfMonth < 10 ? "0" : "") + String.valueOf(dayOfMonth);
                        String monthText = ((month + 1) < 10 ? "0" : "") + String.valueOf(month + 1);
                        String yearText = String.valueOf(year);

                        String birthday = dayText+ "/" + monthText + "/" + yearText;
                        // This sets the date on the current working copy, but submitProfileForm
                        // re-fetches the client, so the chosen date reaches the server only
                        // through the text of birthdayText.
                        clientUser.setDtfechaNacimiento(birthday);
                        birthdayText.setText(birthday);
                    }
                },
                year,
                month,
                day
        );

        datePickerDialog.show();
    }


    private void restartApp() {
        // The app restarts only if clearing the local data reported success; otherwise the user
        // stays here and sees a toast.
        if (clearLocalData()) {
            try {
                finish();
                // The package's launch intent is started with CLEAR_TOP and NEW_TASK after this
                // activity finishes, so the app begins again from its entry screen.
                Intent i = getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } catch (Exception ex) {
                Log.e("ActivityGestor", "NexActivityGestor.exitApplication", ex);
            }
        } else {
            ToastUtils.show(this, getString(R.string.mp_editar_perfil_not_delete_data));
        }
    }


    /**
     * Second step of the password change: sends the new password with the update flag set to true
     * under updatePasswordCode.
     */
    private void sendUpdatePassword() {
        String pass = newPasswordField.getText().toString().trim();

        // Blank or whitespace-only input shows the required-data message and sends nothing.
        if (pass.isEmpty()) {
            DialogUtils.showMessage(this, getString(R.string.mg_datos_requeridos));
        } else {
            try {
                BeanClienteUsuario clientUser = ApplicationClass.getApp().refreshClienteUsuario();

                BeanUpdatePass beanUpdatePass = new BeanUpdatePass();
                beanUpdatePass.setIdCliente(clientUser.getIdCliente());
                beanUpdatePass.setClave(pass);
                beanUpdatePass.setUpdate(true);

                new UpdatePasswordTask(
                        this,
                        beanUpdatePass,
                        getString(R.string.mp_editar_perfil_http_actualizar_clave),
                        AppConstants.ActivityKind.SD_COMPACT_ACTIVITY,
                        updatePasswordCode
                ).execute();
            } catch (Exception ex) {
                Log.e(getClass().getSimpleName(), "Error <subHttpEditarClave>: " + ex.getMessage());
            }
        }
    }

    /**
     * Sends the stored client with the new PIN through EditProfileTask under pinUpdateCode.
     * Success clears both PIN fields.
     */
    private void sendPinUpdate(String pin){
        try {
            BeanClienteUsuario clientUser = ApplicationClass.getApp().refreshClienteUsuario();

            clientUser.setPinSeguridad(pin);
            // The current push id is sent in the IMEI field along with the new PIN.
            clientUser.setCodigoIMEI(OneSignalIdHelper.fetchPushId());

            new EditProfileTask(this, clientUser,
                    AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, pinUpdateCode).execute();
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpActualizarPin>: " + ex.getMessage());
        }
    }

    private void sendProfileJson() {
        try {
            // The stored client, not the form contents, is serialized for the logout request.
            String workingJsonString = BeanMapper.toJson(
                    ApplicationClass.getApp().refreshClienteUsuario()
            );
            TaxiServiceHttp taxiServiceHttp = new TaxiServiceHttp(this, logoutCode);
            taxiServiceHttp.cerrarSesion(workingJsonString, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpEditarPerfil>: " + ex.getMessage());
        }
    }

    /**
     * Validates the form, copies it onto a freshly fetched client and sends it under
     * profileUpdateCode; on success onMessageShown saves and redraws it.
     */
    private void submitProfileForm() {
        boolean isNoFormat = RemoteConfig.isNoFormat(context);
        String name = nameField.getText().toString().trim();
        String birthday = birthdayText.getText().toString().trim();
        String phone = phoneField.getText().toString().trim();
        String dni = dniField.getText().toString().trim();

        // Phone, name and DNI must be non-blank and the name must differ from the placeholder; the
        // birthday is not checked and is sent as displayed.
        if (phone.isEmpty() || name.isEmpty() || dni.isEmpty() ||
                name.equals(getString(R.string.mp_editar_perfil_no_name))) {
            DialogUtils.showMessage(this, getString(R.string.mg_datos_requeridos));
        } else if(isNoFormat || countryCodePicker.isValidFullNumber()){
            try {
                clientUser = ApplicationClass.getApp().refreshClienteUsuario();

                clientUser.setNombreCompleto(name);
                clientUser.setDtfechaNacimiento(birthday);
                // With formatting off the phone text is sent as typed; otherwise the picker's full
                // number with country code is sent.
                clientUser.setCelular(isNoFormat ? phone : countryCodePicker.getFullNumberWithPlusTrim());
                clientUser.setDni(dni);
                clientUser.setCodigoIMEI(OneSignalIdHelper.fetchPushId());

                new EditProfileTask(this, clientUser,
                        AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, profileUpdateCode).execute();
            } catch (Exception ex) {
                Log.e(getClass().getSimpleName(), "Error <subHttpEditarPerfil>: " + ex.getMessage());
            }
        } else {
            // Reached only when formatting is enabled and the picker rejects the number.
            ToastUtils.show(getContext(),
                    getString(R.string.str_asd_dialog_detalle_telefono_obligatorio_formato));
        }
    }


    /**
     * First step of the password change: sends the typed current password with the update flag set
     * to false under validatePasswordCode.
     */
    private void sendValidatePassword() {
        String pass = newPasswordField.getText().toString().trim();

        if (pass.isEmpty()) {
            DialogUtils.showMessage(this, getString(R.string.mg_datos_requeridos));
        } else {
            try {
                BeanClienteUsuario clientUser = ApplicationClass.getApp().refreshClienteUsuario();

                BeanUpdatePass beanUpdatePass = new BeanUpdatePass();
                beanUpdatePass.setIdCliente(clientUser.getIdCliente());
                beanUpdatePass.setClave(pass);
                beanUpdatePass.setUpdate(false);

                new UpdatePasswordTask(
                        this,
                        beanUpdatePass,
                        getString(R.string.mp_editar_perfil_http_validar_clave),
                        AppConstants.ActivityKind.SD_COMPACT_ACTIVITY,
                        validatePasswordCode
                ).execute();
            } catch (Exception ex) {
                Log.e(getClass().getSimpleName(), "Error <subHttpEditarClave>: " + ex.getMessage());
            }
        }
    }


    private void saveNotificationSound(Boolean isSetOn) {
        // The stored text is empty when the sound is on and "Sonido" when it is off, so only an
        // empty value counts as enabled.
        String isDisabledText = isSetOn ? "" : "Sonido";

        PrefsUtils.setPreference(
                context12,
                "sdkey_NotificationSound",
                isDisabledText);
    }


    private void restoreNotificationSwitch() {
        String isDisabledText = PrefsUtils.getPreference(context12, "sdkey_NotificationSound");
        // An empty stored value turns the switch on, matching how saveNotificationSound writes it.
        boolean isActive = isDisabledText.isEmpty();

        notificationSwitch.setChecked(isActive);
    }


    private void openImagePicker() {
        ImagePicker.pickImage(this, "");
    }


    /**
     * The checks run in order: a missing PIN, then a missing repeat, then a mismatch, with each
     * error shown on its own layout and a passing check clearing that layout's error.
     */
    private void validatePinInput() {
        String pin = newPinField.getText().toString().trim();
        String repeatPin = repeatPinField.getText().toString().trim();

        if(pin.isEmpty()){
            pinLayout.setError("Ingrese el nuevo pin");
        } else {
            pinLayout.setErrorEnabled(false);

            if(repeatPin.isEmpty()){
                repeatPinLayout.setError("Vuelva a escribir el pin");
            } else {
                repeatPinLayout.setErrorEnabled(false);

                if(pin.equals(repeatPin)){
                    sendPinUpdate(pin);
                } else {
                    repeatPinLayout.setError("Los pin no coinciden");
                }
            }
        }
    }


    /**
     * Only a result with idResultado 2 and non-null image bytes is written; any other reply leaves
     * the cache as it is.
     */
    private void saveProfilePhoto(long taskId) {
        BeanFotoPerfil beanFotoPerfil =
                (BeanFotoPerfil) getModel(taskId).getResult();

        if (beanFotoPerfil.getIdResultado() == 2 && beanFotoPerfil.getImage() != null) {
            String photoPath =
                    ImageUtils.getImagePath(
                            getContext(),
                            ImageUtils.PHOTO_PREFIX + clientUser.getIdCliente()
                    );

            File fileImage = new File(photoPath);

            // mkdirs also creates the path itself as a directory, which the delete below removes
            // so the stream can create a file in its place.
            fileImage.mkdirs();

            if (fileImage.exists()) {
                fileImage.delete();
            }

            try {
                // The file is written whole and closed before showProfileImage reads it back.
                FileOutputStream out = new FileOutputStream(photoPath);
                out.write(beanFotoPerfil.getImage());
                out.flush();
                out.close();
                showProfileImage();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends the scaled image bytes together with the given path and the client and company ids.
     */
    private void uploadProfilePhoto(int requestCode, byte[] photoBytes, String photoPath) {
        BeanClienteUsuario beanClienteUsuario = ApplicationClass.getApp().refreshClienteUsuario();
        BeanFotoPerfil beanFotoPerfil = new BeanFotoPerfil();
        beanFotoPerfil.setIdCliente(beanClienteUsuario.getIdCliente());
        beanFotoPerfil.setIdEmpresa(beanClienteUsuario.getIdEmpresa());
        beanFotoPerfil.setPathImage(photoPath);
        beanFotoPerfil.setImage(photoBytes);
        new UpdatePhotoTask(this, beanFotoPerfil, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, requestCode)
                .execute();
    }


    /**
     * Scans the locally stored payment types; any exception while reading them counts as no
     * prepaid type.
     */
    private boolean hasPrepaidPaymentType(){
        try {
            AppDao dao = new AppDao(this);

            // payment type 8 is the prepaid one
            for(BeanTipoPago pago : dao.getTiposPago()) {
                if(pago.getIdTipoPago() == 8) {
                    return true;
                }
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }

        return false;
    }
}
