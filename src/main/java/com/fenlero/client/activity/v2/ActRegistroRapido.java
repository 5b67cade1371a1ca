/*
 * Quick-registration screen where the user enters a phone number with a country picker and asks
 * for it to be checked. The continue button checks the number with the picker and then starts
 * PhoneValidationTask with request code 1. The result comes back through onMessageShown. On
 * success it opens the SMS confirmation screen with the number and the country ISO code; on error
 * it shows the server's resultado text in a dialog. The phoneNumber field is written on the
 * continue click and read later when the confirmation screen opens, so that order has to be kept.
 */
package com.fenlero.client.activity.v2;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseActivity;
import inject.BindView;
import app.dialog.AlertBuilder;
import app.model.AppConstants;
import app.model.UiUtils;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.country.CountryCodePicker;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanResSuscriptor;
import pe.com.renlerel.http.PhoneValidationTask;

public class ActRegistroRapido extends BaseActivity {
    private final int requestCode = 234;
    @BindView(com.fenlero.client.taxidirectocliente.R.id.img_backarrowregistrorapido)
    AppCompatImageButton backArrowButton;
    @BindView(com.fenlero.client.taxidirectocliente.R.id.rera_btn_acceder)
    View accessButton;
    @BindView(com.fenlero.client.taxidirectocliente.R.id.btnayudaregistrorapido)
    Button helpButton;
    @BindView(com.fenlero.client.taxidirectocliente.R.id.rera_btn_continuar)
    Button continueButton;
    @BindView(com.fenlero.client.taxidirectocliente.R.id.rera_obtenersoporte)
    Button supportButton;
    private final int minAttempts = 1;
    private final int timeoutMillis = 1000;
    @BindView(com.fenlero.client.taxidirectocliente.R.id.rera_ccp_country)
    CountryCodePicker countryCodePicker;
    @BindView(com.fenlero.client.taxidirectocliente.R.id.rera_edt_celular)
    AppCompatEditText phoneEditText;
    @BindView(com.fenlero.client.taxidirectocliente.R.id.img_verificacionnumeroregrapido)
    ImageView verificationImage;
    /**
     * Written on every continue click from the picker's full number with plus, before the validity
     * check; openConfirmSmsActivity later sends it as the celular extra.
     */
    private String phoneNumber;
    private final int maxAttempts = 1;
    private boolean backPressedOnce = false;
    private boolean phoneValidationInProgress = false;
    @BindView(com.fenlero.client.taxidirectocliente.R.id.lyt_edittextnumeroregrapido)
    LinearLayout phoneLayout;
    /**
     * Holds the most recently created message dialog; the accept button's listener dismisses
     * whatever this field holds at click time.
     */
    private AlertDialog dialog;
    private int attemptCount = 0;
    private static String[] permissions = {Manifest.permission.CAMERA};
    /**
     * Replaced with a fresh instance on each validation request, so no fields carry over from an
     * earlier attempt.
     */
    private BeanClienteUsuario clientUser = new BeanClienteUsuario();
    private List<String> pendingMessages = new ArrayList();


    /**
     * Builds a dialog from the custom layout, puts msg in its text view and wires its accept
     * button to dismiss it.
     */
    private void showMessageDialog(String msg) {
        AlertBuilder dialogBuilder = new AlertBuilder(context, R.layout.dialog_buildernuevo);
        dialogBuilder.setUseEmptyMessage(true);
        MaterialButton accpetButton = (MaterialButton) dialogBuilder.findCustomView(R.id.btn_aceptarsms);
        AppCompatTextView messageTextView = (AppCompatTextView) dialogBuilder.findCustomView(R.id.dlg_alertamensajenuevo);
        messageTextView.setText(msg);
        accpetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The dialog is assigned here, after the listener is set but before show, so the listener
        // finds it when the user taps accept.
        dialog = dialogBuilder.createDialog();
        // A transparent window background lets the custom layout's own background show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    private void startHelpActivity() {
        Intent intent = new Intent(this, ActAyudaLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Sends only the picker's full number to the server. Request code 1 is the value
     * onMessageShown checks to route the reply. Any exception while building or starting the
     * request is only logged, so the user gets no feedback for it.
     */
    private void sendPhoneValidation() {
        try {
            clientUser = new BeanClienteUsuario();
            clientUser.setCelular(countryCodePicker.getFullNumberWithPlusTrim());
            Log.i(getClass().getSimpleName(), "subHttpValidacionCelular.ioClienteUsuario[" + BeanMapper.toJson(clientUser) + "]");
            (new PhoneValidationTask(this, clientUser, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 1)).execute(new Void[0]);

        } catch (Exception e) {
            Log.e("ActRegistroRapido", "Error <subHttpValidacionCelular>: " + e.getMessage());
        }
    }

    @Override
    protected void setupControls() {
        setContentView(com.fenlero.client.taxidirectocliente.R.layout.activity_registro_rapido);
        // ADJUST_RESIZE shrinks the layout when the keyboard opens, so the phone field and buttons
        // stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setLightStatusBar(false);

        accessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLoginActivity();
            }
        });
        backArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLoginMenu();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startHelpActivity();
            }
        });
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startHelpActivity();
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            // Only a text length of exactly 11 shows the check icon, restores the normal
            // background and text colour, and hides the keyboard. Any other length, such as 10 or
            // 12, only clears the icon, so an error style set by continue stays until the length
            // is 11 again.
            @Override
            public void afterTextChanged(Editable editable) {
                // A complete number has been typed: show the valid state
                if (editable.toString().length() == 11) {
                    verificationImage.setImageResource(R.drawable.img_codigoverificacion);
                    phoneLayout.setBackground(UiUtils.getDrawable(context, R.drawable.bg_edittextlogin));
                    phoneEditText.setTextColor(UiUtils.getColor(context, R.color.background_black));

                    hideKeyboard();
                } else {
                    verificationImage.setImageDrawable(null);
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read on every click, so a later edit to the field is picked up before
                // validation.
                phoneNumber = countryCodePicker.getFullNumberWithPlusTrim();
                // The number fails here if it is empty or the picker rejects it; the field, text
                // colour and icon then switch to the error style and no request is sent.
                if ((phoneNumber == "") || !countryCodePicker.isValidFullNumber()) {
                    phoneLayout.setBackground(UiUtils.getDrawable(context, R.drawable.bg_edittextlogin_error));
                    phoneEditText.setTextColor(UiUtils.getColor(context, R.color.errorloginnumero));
                    verificationImage.setImageResource(R.drawable.img_numeroincorrectovtwo);
                } else {
                    sendPhoneValidation();
                }

            }
        });

        // Links the edit text to the picker; the full-number and validity checks used by continue
        // read the number through this link.
        countryCodePicker.registerPhoneEditText(phoneEditText);
        countryCodePicker.setNumberAutoFormattingEnabled(true);
    }

    /**
     * Opens the SMS confirmation screen with the number stored at the continue click, the selected
     * country's ISO code and an empty client extra. The result comes back to onActivityResult,
     * which only calls super.
     */
    public void openConfirmSmsActivity() {
        String countryNameCode = countryCodePicker.getSelectedCountryNameCode();
        Intent intent = new Intent(this, ActConfirmarSMS.class);
        intent.putExtra("EXTRA_KEY_CELULAR_VERIFICACION", phoneNumber);

        intent.putExtra("EXTRA_KEY_ISOCOUNTRY_VERIFICACION", countryNameCode);
        intent.putExtra("EXTRA_KEY_CLIENTE_VERIFICACION", "");

        startActivityForResult(intent, 1);
    }

    /**
     * CLEAR_TOP removes activities above an existing ActLogin; this screen is not finished here.
     */
    public void openLoginActivity() {
        Intent intent = new Intent(this, ActLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Finishes after starting the menu so this screen leaves the back stack; both the back arrow
     * and the back key come here.
     */
    public void openLoginMenu() {
        Intent intent = new Intent(this, ActLoginMenu.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int i, int j, Intent dataIntent) {

        super.onActivityResult(i, j, dataIntent);


    }

    /**
     * Receives the outcome of a background request by its handler id. Only request code 1, the
     * phone validation, is handled; other codes and other statuses are ignored.
     */
    @Override
    public void onMessageShown(long handlerss) {

        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");

        Log.i(this.getClass().getSimpleName(), "info <PROCESS_VALIDAR_CELULAR>" + getModel(handlerss).getRequestCode() + "----" + getStatusForId(handlerss));


        switch (getStatusForId(handlerss))
        {
            case OK_MSG:
            case OK_NOMSG:
                // Success with or without a message both go on to SMS confirmation.
                if(getModel(handlerss).getRequestCode()==1)
                {Log.i(this.getClass().getSimpleName(), "info <PROCESS_VALIDAR_CELULAR>");
                    openConfirmSmsActivity();
                }
                break;

            case ERROR_MSG:
            case ERROR_NOMSG:
                if(getModel(handlerss).getRequestCode()==1)
                {
                    try {
                        // The error result is cast to BeanResSuscriptor. If it has another type or
                        // a null resultado, the exception is caught below and only printed, so no
                        // dialog appears.
                        BeanResSuscriptor ioUsuario = (BeanResSuscriptor) getModel(handlerss).getResult();
                        String json= BeanMapper.toJson(ioUsuario);
                        Log.e(this.getClass().getSimpleName(), "ERROR_MSG <PROCESS_VALIDAR_CELULAR> :"+json);
                        // An empty resultado shows no dialog, leaving the user on the screen with
                        // no message.
                        if (!ioUsuario.getResultado().isEmpty())
                        {
                            showMessageDialog(ioUsuario.getResultado());
                        }

                        Log.e(this.getClass().getSimpleName(), "ERROR_MSG <PROCESS_VALIDAR_CELULAR> :"+json);
                    }
                    catch (Exception e)
                    {

                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // With the flag false, as it starts, back opens the login menu and finishes; when it is
        // true, the press only clears it.
        if (backPressedOnce) backPressedOnce = false;
        else openLoginMenu();
    }

}
