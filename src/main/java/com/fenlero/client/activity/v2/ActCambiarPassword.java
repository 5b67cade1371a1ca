/*
 * Lets a signed-in passenger confirm the account email, ask the server for a password change, and
 * then be signed out and the app restarted. The continue button checks the typed email and starts
 * a RecoverPasswordTask with request code 1. The reply arrives in onMessageShown, which shows the
 * server text in a dialog. On success, the dialog's OK button calls subHttpEditarPerfil, which
 * sends the sign-out request with code 2. When that reply succeeds, exitApp wipes local data and
 * relaunches the app. A support sheet, built once in setupControls, offers a WhatsApp chat and the
 * phone dialer.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import inject.BindView;
import app.config.AppHelper;
import app.config.RemoteConfig;
import si.AppDao;
import app.dialog.AlertBuilder;
import app.model.AppConstants;
import app.model.PrefsUtils;
import app.network.RecoverPasswordTask;

import ui.ToastUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.http.TaxiServiceHttp;

/**
 * Pantalla para actualizar la contraseña.
 */
public class ActCambiarPassword extends BaseActivity {

    private final int maxRetries, retryDelay;
    /**
     * Trimmed text from the latest tap on the continue button; each tap overwrites it before it is
     * checked.
     */
    private String email;
    /**
     * Holds the dialog most recently built by showMessageDialog; each call replaces the reference
     * without dismissing an earlier dialog.
     */
    private AlertDialog messageDialog;
    /**
     * Built once in setupSupportSheet and only shown or dismissed afterwards.
     */
    private BottomSheetDialog supportDialog;
    /**
     * Hidden together with titleText when the success notification appears, and made visible again
     * by closeNotificationButton.
     */
    @BindView(R.id.act_cp_lyt_back)
    View backLayout;
    @BindView(R.id.act_cp_btn_back)
    ImageButton backButton;
    @BindView(R.id.act_cp_txv_title)
    TextView titleText;
    @BindView(R.id.act_cp_txv_correo)
    TextView emailText;
    @BindView(R.id.act_c_registro_edt_correo)
    EditText emailInput;
    @BindView(R.id.act_cp_card_correo)
    MaterialCardView emailCard;
    @BindView(R.id.act_cp_img_correo)
    ImageView emailIcon;
    @BindView(R.id.act_cp_btn_continuar)
    Button continueButton;
    @BindView(R.id.act_cp_btn_soporte)
    Button supportButton;
    @BindView(R.id.act_cp_card_notificacion)
    CardView notificationCard;
    @BindView(R.id.act_cp_btn_cerrar_notificacion)
    ImageButton closeNotificationButton;


    public ActCambiarPassword() {
        maxRetries = 2;
        retryDelay = 1;
    }
    /**
     * Muestra la pantalla para actualizar la contraseña.
     */
    @Override
    protected void setupControls() {
        super.setupControls();
        setContentView(R.layout.activity_act_cambiar_password);


        //SE MUESTRA EL CORREO DE LA CUENTA.
        showEmailFromExtras();

        // Must run before any tap on the support button, because that listener calls show() on
        // supportDialog without a null check.
        setupSupportSheet();

        //BOTON PARA VOLVER.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToEditProfile();
            }
        });

        //BOTON DE CONTACTANOS.
        supportButton.setOnClickListener(new View.OnClickListener() { //CONTACTANOS.
            @Override
            public void onClick(View view) {
                supportDialog.show();
            }
        });

        
        //BOTON PARA INICIAR EL PROCESO DE CAMBIO DE CONTRASEÑA.
        continueButton.setOnClickListener(new View.OnClickListener() { //CONFIRMAR EL CORREO.
            @Override
            public void onClick(View view) {

                // The account is fetched on every tap, so the comparison below uses whatever
                // refreshClienteUsuario returns at that moment.
                final BeanClienteUsuario beanClienteUsuario = ApplicationClass.getApp().refreshClienteUsuario();
                email = emailInput.getText().toString().trim();

                // Checked first so that the pattern check below never runs on an empty string.
                if( email.length() == 0 ) {
                    showMessageDialog(("Por favor, ingresar el correo"),false);
                    return;
                }

                // matches() requires the whole string to fit the pattern, not just part of it.
                if ( !ApplicationClass.getApp().matchEmail(email).matches() ){
                    showMessageDialog(("Correo no válido."),false);
                    return;
                }

                if( email.equals(beanClienteUsuario.getEmail())) {

                    // Only a well-formed email that equals the account's own email reaches the
                    // server.
                    subHttpValidarUsuario(email);
                } else {

                    showMessageDialog(("Ingrese la dirección de correo de esta cuenta."),false);
                }
            }
        });


        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // The focused field gets the blue stroke and icon tint, and losing focus restores
                // the neutral color.
                if(hasFocus){

                    emailCard.setStrokeColor(getResources().getColor(R.color.colorAzulMedioDirecto));
                    emailIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAzulMedioDirecto)));
                }else{

                    emailCard.setStrokeColor(getResources().getColor(R.color.colordrawableleft));
                    emailIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colordrawableleft)));
                }
            }
        });



        closeNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Undoes the layout change that onMessageShown makes after a successful password
                // request.
                notificationCard.setVisibility(View.GONE);
                backLayout.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Muestra el correo de la cuenta.
     */
    private void showEmailFromExtras() {

        //SE MUESTRA EL CORREO DE LA CUENTA.
        final BaseBundle bundle = getIntent().getExtras();
        // Without extras, emailText keeps the text set in the layout.
        if (bundle != null) {

            String emailUser = bundle.getString("EXTRA_KEY_PASAJERO_CORREO");
            emailText.setText(getString(R.string.mp_act_cambiar_pass_mail, emailUser));
        }
    }

    /**
     * Muestra el cuadro de diálogo con la información de soporte.
     */
    private void setupSupportSheet() {

        //MODAL
        supportDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        supportDialog.setContentView(R.layout.dialog_soportebotonayudalogin);
        // Touching outside the sheet and pressing back both leave it open, so btnDismiss is the
        // only way to close it.
        supportDialog.setCanceledOnTouchOutside(false);
        supportDialog.setCancelable(false);

        //BOTONES PARA ABRIR WHATSAPP Y LLAMAR AL NUMERO.
        Button btnWhatsApp = (Button)supportDialog.findViewById(R.id.btnwhatsappayuda);
        Button btnLlamada = (Button)supportDialog.findViewById(R.id.btntelefonoayuda);
        Button btnDismiss = (Button)supportDialog.findViewById(R.id.btndismissayuda);


        btnWhatsApp.setOnClickListener(new View.OnClickListener() { //INTENT PARA IR A WHATSAPP.
            @Override
            public void onClick(View v) {
                openWhatsappChat();
            }
        });

        btnLlamada.setOnClickListener(new View.OnClickListener() { //INTENT PARA LLAMAR AL NUMERO DE SOPORTE.
            @Override
            public void onClick(View v) {
                dialPhoneIntent();
            }
        });

        btnDismiss.setOnClickListener(new View.OnClickListener() { //PARA CERRAR EL CUADRO DE DIALOGO.
            @Override
            public void onClick(View v) {
                supportDialog.dismiss();
            }
        });
    }

    /**
     * Muestra un mensaje en un cuadro de diálogo.
     */
    private void showMessageDialog(String message, boolean isSuccessful) {
        // A one-element array lets the listener below reach a dialog that is only created later,
        // at the createDialog call, since an anonymous class can capture only effectively final
        // locals.
        final AlertDialog[] dialogHolder = new AlertDialog[1];
        AlertBuilder alertBuilder = new AlertBuilder( context, R.layout.dialog_buildernuevo );
        alertBuilder.setUseEmptyMessage(true);

        final Button btnOk = (Button) alertBuilder.findCustomView(R.id.btn_aceptarsms);
        final AppCompatTextView txtAlerta = (AppCompatTextView) alertBuilder.findCustomView(R.id.dlg_alertamensajenuevo);
        txtAlerta.setText(message);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is closed before any follow-up request, so the sign-out step never
                // runs behind an open dialog.
                dialogHolder[0].dismiss();

                //Mensaje correcto de cambiar contraseña.
                if(isSuccessful) {

                    // Only the success dialog starts the sign-out; any exception thrown here is
                    // printed and the screen stays as it is.
                    try {
                        subHttpEditarPerfil();
                    } catch(Exception e) {
                        System.out.println(e);
                    }
                }
            }
        });

        // Stored both in the holder used by the OK listener and in the field.
        messageDialog = dialogHolder[0] = alertBuilder.createDialog();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog box.
        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        messageDialog.show();
    }

    @Override
    protected void onMessageShown(long messageId) {
        super.onMessageShown(messageId);

        // Both error statuses share one branch, and both OK statuses share another.
        switch( getStatusForId(messageId) ){
            case ERROR_MSG:
            case ERROR_NOMSG:
                // Code 1 is the value passed to RecoverPasswordTask, so this handles a failed
                // password request by showing the server's message with no follow-up.
                switch( getModel(messageId).getRequestCode() ){
                    case 1:
                        Log.i(getClass().getSimpleName(), "info <PROCESS_ERROR_EDITAR_CONTRASENA>:");
                        BeanGeneric resp = (BeanGeneric) getModel(messageId).getResult();

                        showMessageDialog(resp.getResultado(),false);
                        break;
                }
                break;
            case OK_MSG:
            case OK_NOMSG:

                switch( getModel(messageId).getRequestCode() ){
                    case 1:

                        Log.i(getClass().getSimpleName(), "info <PROCESS_EDITAR_CONTRASENA>:");
                        // On success the back row and title are hidden and the notification card
                        // is shown until closeNotificationButton restores them.
                        BeanGeneric resp = (BeanGeneric)getModel(messageId).getResult();

                        //SE OCULTAN ESTOS ELEMENTOS.
                        backLayout.setVisibility(View.GONE);
                        titleText.setVisibility(View.GONE);
                        notificationCard.setVisibility(View.VISIBLE);
                        // Passing true makes the OK button of this dialog send the sign-out
                        // request.
                        showMessageDialog(resp.getResultado(),true);

                        break;
                    // Code 2 is the value passed to TaxiServiceHttp in subHttpEditarPerfil, that
                    // is, the sign-out reply.
                    case 2:

                        //SESION CERRADA: SE BORRAN LOS DATOS Y SE REINICIA LA APP.
                        AppHelper.cancelWakeUpAlarm(this);
                        // exitApp wipes local data and restarts the app, or shows a toast if the
                        // wipe fails.
                        exitApp();
                        break;
                }
                break;
        }
    }

    /**
     * Navega a la actividad de editar perfil.
     */
    private void navigateToEditProfile() {

        final Intent internt = new Intent(this, ActEditarPerfil.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing
        // ActEditarPerfil, and finish() also closes this screen.
        internt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(internt);
        finish();
    }

    /**
     * Abre el chat de WhatsApp de soporte.
     */
    private void openWhatsappChat(){ //BOTON DE WHATSAPP PARA ABRIR LA APP DE WHATSAPP.

        // The chat link comes from RemoteConfig and is opened with ACTION_VIEW, so whichever app
        // handles the link opens it.
        final String url = RemoteConfig.getSupportWhatsappUrl(context);
        Log.i("URL_WHATSAPP", ""+ url);
        final Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Borra los datos locales de la aplicación.
     */
    private boolean deleteAppData(){

        try{

            // The tables are cleared in this order and the current user is set to null before
            // borrarClientes runs.
            final AppDao appDao = new AppDao(getContext());
            appDao.borrarDatosBD();
            appDao.borrarFavoritos();
            appDao.borrarCamposXMLCombo();
            appDao.borrarCamposXMLComboItems();
            appDao.borrarCamposXMLTexto();

            ApplicationClass.getApp().setCurrentUsuario(null);

            showDefaultDialog();
            // Only the result of borrarClientes decides the return value; any exception in the
            // earlier steps skips to the log and returns false.
            return appDao.borrarClientes();

        }catch( Exception e ){
            Log.e( getClass().getSimpleName(), "ERROR <>:"+e.getMessage() );
        }

        return false;
    }

    /**
     * Guarda dos cadenas vacías mediante PrefsUtils.
     */
    private void showDefaultDialog() {

        PrefsUtils.setPreference( ActCambiarPassword.this, "", "" );
    }

    /**
     * Borra los datos y reinicia la app.
     */
    private void exitApp(){

        // The restart happens only when deleteAppData reports true; otherwise the user stays on
        // this screen.
        if( deleteAppData() )
        {

            try {
                finish();

                // The launch intent of this package, with NEW_TASK and CLEAR_TOP, starts the app
                // again from its entry screen after this activity has finished.
                Intent i = getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            }
            catch (Exception e)
            {
                Log.e("ActivityGestor", "NexActivityGestor.exitApplication", e);
            }

        } else {

            // Shown when the wipe returned false or threw.
            ToastUtils.show(getContext(),getString(R.string.mp_editar_perfil_not_delete_data));
        }
    }

    /**
     * Realiza una solicitud HTTP para cerrar sesion.
     */
    private void subHttpEditarPerfil(){ //CERRAR SESION DE LA APP

        try {

            // The current account is sent as JSON in the sign-out request.
            final String beanCliente =BeanMapper.toJson(ApplicationClass.getApp().refreshClienteUsuario());

            // The 2 matches the request code that case 2 in onMessageShown handles.
            final TaxiServiceHttp serviceHttp = new TaxiServiceHttp(getContext(), 2);
            serviceHttp.cerrarSesion(beanCliente, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);

        } catch( Exception e ){
            Log.e( getClass().getSimpleName(), "Error <subHttpEditarPerfil>: " + e.getMessage() );
        }
    }

    /**
     * Realiza una solicitud HTTP para validar el usuario.
     */
    private void subHttpValidarUsuario(String correo){

        try {

            // The 1 matches the request code that case 1 in onMessageShown handles, for both the
            // error and the success reply.
            final RecoverPasswordTask task = new RecoverPasswordTask(ActCambiarPassword.this, correo, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 1);
            task.executeTask( new Void[]{} );
        } catch( Exception e ){
            Log.e( getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + e.getMessage() );
        }
    }

    /**
     * Abrir el intent para llamar al numero de soporte.
     */
    private void dialPhoneIntent() {
        // The number comes from RemoteConfig; ACTION_DIAL only opens the dialer with the number
        // filled in and does not place the call.
        final String uri = "tel:" + RemoteConfig.getSupportPhone(context);

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }
}
