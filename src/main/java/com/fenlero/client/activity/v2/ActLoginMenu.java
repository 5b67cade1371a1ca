/*
 * Entry menu that offers sign-up, regular login, corporate login or help. onCreate binds the
 * buttons and sets the corporate button's visibility from two remote-config flags. It also asks
 * for a pending dynamic link, whose success handler can turn a pending password-change flag into a
 * request to show the password dialog. The login buttons set tipoUsuario and pass it to ActLogin;
 * login and sign-up close this menu, while help opens over it. Back asks for confirmation before
 * closing the whole task.
 */
package com.fenlero.client.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.config.RemoteConfig;
import app.dialog.DialogUtils;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import app.model.PrefsUtils;

import com.google.android.material.button.MaterialButton;
import com.fenlero.client.taxidirectocliente.R;

/**
 * Nueva pantalla para escoger como iniciar sesion o registrarse
 */
public class ActLoginMenu extends AppCompatActivity {

    private Button btnRegistrate;
    private Button btnIniciarSesion;
    private Button btnAyuda;
    private MaterialButton txvUsuarioCorporativo;

    /**
     * Carried to ActLogin as the tipoUsuario extra; it stays 0 until a login button sets it, 1 for
     * regular and 2 for corporate.
     */
    private int tipoUsuario=0;
    private Context context = this;

    /**
     * Runs only after a successful lookup. If link data is present and the change-pass flag equals
     * true, the flag is consumed, the show-dialog flag is raised and the new-client flag is
     * cleared; without link data nothing changes.
     */
    private void handleDynamicLink(PendingDynamicLinkData pendingDynamicLinkData) {
        String cambioPass = PrefsUtils.getPreference(this, "PREF_KEY_CAMBIOPASS");

        if (pendingDynamicLinkData != null) {
            pendingDynamicLinkData.getLink();

            if(cambioPass.equals("true")) {
                PrefsUtils.setPreference(this, "PREF_KEY_CAMBIOPASS", "");
                PrefsUtils.setPreference(this, "PREF_KEY_SHOWDIALOGPASS", "true");
                PrefsUtils.setPreference(this, "PREF_KEYCLIENTENUEVO", "");
            }
        }

    }

    private static void logDynamicLinkError(Exception e) {
        Log.w("TAG", "getDynamicLink:onFailure", e);
    }

    public ActLoginMenu() {
    }

    private void openLogin(){
        Intent intent = new Intent(this,ActLogin.class);
        // NO_ANIMATION together with finish() replaces the menu with the login screen without a
        // transition, so Back from login does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("tipoUsuario",tipoUsuario);
        startActivity(intent);
        finish();
    }

    private void openRegistroRapido(){
        Intent intent = new Intent(this,ActRegistroRapido.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    private void openAyuda(){
        Intent intent= new Intent(this,ActAyudaLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Unlike login and sign-up, help leaves the menu running, so Back from help returns to it.
        startActivity(intent);
    }

    @Override
    public void onBackPressed(){
        DialogUtils.showBottomSheetWithSingleAction(
                this,
                String.format(getString(R.string.msg_salir_aplicacion), getString(mx.openpay.android.R.string.app_name)),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Runs only after the user confirms in the bottom sheet;
                        // finishAndRemoveTask closes this activity and removes its task from
                        // recents.
                        finishAndRemoveTask();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_login_menu);

        //Inicializar botones
        btnRegistrate = (Button) findViewById(R.id.btnregistrate);
        btnIniciarSesion = (Button) findViewById(R.id.btniniciarsesion);
        txvUsuarioCorporativo = (MaterialButton) findViewById(R.id.txv_usuariocorporativo);
        btnAyuda=(Button)findViewById(R.id.btnayuda);

        /*CONSULTAR SI SE DEBE HABILITAR O DESABILITAR LA OPCION DE LOGIN CORPORATIVO*/
        boolean isNewLoginWithNumberV4 =  RemoteConfig.isNewLoginWithNumberV4(context);
        // Corporate visibility is decided in two passes: this hides the button when the V4 flag is
        // off, and the V28 check below shows it again when that flag is off. For example, V4 off
        // with V28 off ends visible, V4 off with V28 on ends hidden, and with both on the layout's
        // own visibility stays.
        if(!isNewLoginWithNumberV4){
            //Ocultar login corporativo
            txvUsuarioCorporativo.setVisibility(View.GONE);
        }

        /* Verificar si hay algun deeplink enviado */
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, pendingDynamicLinkData -> handleDynamicLink(pendingDynamicLinkData))
                .addOnFailureListener(this, e -> logDynamicLinkError(e));

        //Al dar click en registrarte
        btnRegistrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRegistroRapido();
            }
        });

        //Al dar iniciar sesion
        btnIniciarSesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipoUsuario=1;
                openLogin();
            }
        });

        /*CONSULTAR SI SE DEBE HABILITAR O DESABILITAR LA OPCION DE LOGIN CORPORATIVO*/
        boolean isNewLoginWithNumberV28 =  RemoteConfig.isNewLoginWithNumberV28(context);
        // Runs after the V4 pass, so an off V28 flag wins over it.
        if(!isNewLoginWithNumberV28){
            //Mostrar login corporativo
            txvUsuarioCorporativo.setVisibility(View.VISIBLE);
        }

        //Al dar login corporativo
        txvUsuarioCorporativo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Enviar tipo de usuario a pantalla login
                tipoUsuario=2;
                openLogin();
            }
        });

        //Ir a pantalla de ayuda
        btnAyuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAyuda();
            }
        });
    }
}
