/*
 * Screen that changes the account email only after the user proves ownership of the registered
 * phone number with a four-digit SMS code. Each server call is a task built with a request code (3
 * loads the client, 1 sends the SMS, 2 checks the code, 4 saves the email), and onMessageShown
 * dispatches each reply on that code. The flow runs from typing the phone and pressing Continue,
 * through the code bottom sheet, to the email form and its save. A successful save stores the new
 * email locally, clears the current user and returns to the profile editor. The resend timer, the
 * retry counter and the code fields are shared state between the code dialog and the reply
 * handler.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import inject.BindView;
import app.config.RemoteConfig;
import si.AppDao;
import app.dialog.AlertBuilder;
import app.model.AppConstants;
import app.network.EditProfileV3Task;
import app.network.GetClientInfoTask;
import app.push.OneSignalIdHelper;
import app.taxi.map.NetworkUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.country.CountryCodePicker;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanClienteUsuarioV2;
import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanValidarClienteTlf;
import pe.com.renlerel.bean.BeanVerificacionTelefono;
import pe.com.renlerel.http.PhoneVerificationTask;
import pe.com.renlerel.http.ValidateUserVersionTask;

public class ActCambiarCorreo extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.act_cc_lyt_correo)
    View layoutCorreo;
    @BindView(R.id.act_cc_lyt_telefono)
    View layoutTelefono;
    @BindView(R.id.act_cc_txv_telefono)
    TextView txvTelefono;
    @BindView(R.id.act_cc_txv_info)
    TextView txvInfo;
    @BindView(R.id.rera_edt_celular)
    AppCompatEditText edtCelular;
    @BindView(R.id.rera_ccp_country)
    CountryCodePicker ccpCountry;
    @BindView(R.id.act_cc_btn_continuar)
    Button btnContinuar;
    @BindView(R.id.act_cc_btn_soporte)
    Button btnSoporte;
    @BindView(R.id.act_cc_btn_editar)
    Button btnEditar;
    @BindView(R.id.act_cc_btn_back)
    ImageView btnBack;

    @BindView(R.id.act_cc_edt_correo)
    EditText edtCorreo;
    @BindView(R.id.act_cc_card_correo)
    MaterialCardView cardCorreo;
    @BindView(R.id.act_cc_img_correo)
    ImageView imgCorreo;

    private BottomSheetDialog soporteDialog;

    private BottomSheetDialog codigoDialog;

    private AlertDialog alertDialog;

    /**
     * Full international number taken from the country picker when Continue is pressed; it is
     * shown in the code dialog and sent with the code check.
     */
    private String celularCompleto;

    private EditText codigoOne;
    private EditText codigoTwo;
    private EditText codigoThree;
    private EditText codigoFour;
    private TextView txvReenviar;
    private TextView txvCountReenviar;
    private TextView txvCelular;

    /**
     * Number of SMS sends used so far; showCodigoDialog sets it to 1 for the first send, and each
     * resend adds one.
     */
    private int reenvioCount = 0;
    /**
     * Highest value of reenvioCount that still allows a resend; it is read from remote config.
     */
    private int maxReenvios;
    /**
     * Only a starting value: startResendTimer replaces it with the remote-config duration each
     * time the timer starts.
     */
    private int timerDuration = 15 * 1000;
    private CountDownTimer countDownTimer;

    /**
     * Characters each code box holds before focus jumps to the next box.
     */
    private int digitsPerField = 1;

    /**
     * Client loaded by request 3; validateCodigo reads its type and id, so that reply must arrive
     * before a code can be checked.
     */
    private BeanClienteUsuario clienteUsuario;
    /**
     * Built by sendEmailUpdate and kept so logout can persist the same data once request 4
     * succeeds.
     */
    private BeanClienteUsuarioV2 clienteUsuarioV2;

    /**
     * Email and client id come from the request-1 reply and are sent back with the entered code.
     */
    private String email;
    private int idCliente;

    @Override
    protected void setupControls() {
        super.setupControls();

        // Both dialogs are built here, up front, so their views exist before any reply handler or
        // the timer touches them.
        setContentView(R.layout.activity_act_cambiar_correo);

        btnContinuar.setOnClickListener(this);
        btnSoporte.setOnClickListener(this);
        btnEditar.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        loadClienteUsuario();

        showKeyboard();

        ccpCountry.registerPhoneEditText(edtCelular);
        ccpCountry.setNumberAutoFormattingEnabled(true);
        ccpCountry.setClickable(false);

        showSoporteDialog();
        showCodigoDialog();
        setSmsMessageText();

        // Highlights the email card border and icon in blue while the field has focus and returns
        // them to the neutral colour when it loses focus.
        edtCorreo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean z) {
                if (z) {
                    cardCorreo.setStrokeColor(getResources().getColor(R.color.colorAzulMedioDirecto));
                    imgCorreo.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAzulMedioDirecto)));
                }else {
                    cardCorreo.setStrokeColor(getResources().getColor(R.color.colordrawableleft));
                    imgCorreo.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colordrawableleft)));
                }
            }
        });
    }

    @Override
    protected void onMessageShown(long id) {
        int process;
        // Success and error statuses each come in a with-message and a no-message form, and both
        // forms are handled the same way.
        switch (getStatusForId(id)) {
            case OK_MSG:
            case OK_NOMSG:
                process = getModel(id).getRequestCode();
                switch (process) {
                    case 3:
                        // Stores the loaded client and shows its registered phone in the prompt.
                        clienteUsuario = (BeanClienteUsuario) getModel(id).getResult();

                        txvTelefono.setText(getString(R.string.mp_act_cambiar_correo_telefono, clienteUsuario.getCelular()));

                        break;
                    case 2:
                        // This local variable shadows the field, so the field keeps the client
                        // loaded by request 3.
                        BeanClienteUsuario clienteUsuario = (BeanClienteUsuario) getModel(id).getResult();
                        Log.i(tag, "PROCESS_VALIDAR_CODIGO : " + BeanMapper.toJson(clienteUsuario));

                        // A verified code swaps the phone step for the email form and closes the
                        // code dialog.
                        layoutCorreo.setVisibility(View.VISIBLE);
                        btnEditar.setVisibility(View.VISIBLE);

                        layoutTelefono.setVisibility(View.GONE);
                        btnContinuar.setVisibility(View.GONE);
                        btnSoporte.setVisibility(View.GONE);

                        codigoDialog.dismiss();

                        break;

                    case 1:
                        Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_TELEFONO>");

                        BeanGeneric beanGeneric = (BeanGeneric) getModel(id).getResult();

                        handleTelefonoValidado(beanGeneric);

                        // Every successful send, including a resend, restarts the countdown and
                        // cancels the one already running.
                        startResendTimer();

                        break;
                    case 4:
                        // The new email is saved locally and the user cleared before the profile
                        // screen is asked to refresh.
                        logout();
                        goToEditarPerfil(true);
                        break;
                }
                break;
            case ERROR_MSG:
            case ERROR_NOMSG:
                process = getModel(id).getRequestCode();

                // The server's own result text is shown for the code check and the email save; a
                // failed phone check always gets one fixed message.
                String mensaje = "";
                switch (process) {
                    case 2:
                        BeanClienteUsuario b = (BeanClienteUsuario) getModel(id).getResult();
                        mensaje = b.getResultado();
                        break;

                    case 4:
                        BeanClienteUsuarioV2 b2 = (BeanClienteUsuarioV2) getModel(id).getResult();
                        mensaje = b2.getResultado();

                        break;

                    case 1:
                        BeanGeneric beanGeneric = (BeanGeneric) getModel(id).getResult();
                        mensaje = "Este teléfono no se encuentra registrado o esta en mantenimiento.";

                        break;
                    default:
                        // Errors from other requests, such as the client load, show no alert.
                        return;
                }
                showAlertDialog(mensaje);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (btnBack == v) {
            goToEditarPerfil(false);
        } else if (btnSoporte == v) {
            soporteDialog.show();
        } else if (btnContinuar == v) {
            String mensaje = "";
            // Validation order: empty number, then format for the chosen country, then match
            // against the account; only a full pass sends the SMS, and every failure shows an
            // alert.
            celularCompleto = ccpCountry.getFullNumberWithPlusTrim();

            if ("".equals(celularCompleto))
                mensaje = "Por favor, ingresar el numero de celular.";
            else {
                if (!ccpCountry.isValidFullNumber()) {
                    mensaje = "El celular no tiene el formato correcto.";
                } else {
                    if (phoneMatchesAccount()) {
                        sendSmsCode();
                        return;
                    } else
                        mensaje = "Ingrese el teléfono de esta cuenta.";
                }
            }

            showAlertDialog(mensaje);
        } else if (btnEditar == v) {
            sendEmailUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer update views of a destroyed screen.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    private void loadClienteUsuario() {
        BeanClienteUsuario b = ApplicationClass.getApp().refreshClienteUsuario();
        // The request code 3 routes the reply to the first case of onMessageShown.
        new GetClientInfoTask(this, b.getIdCliente(), AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 3).executeTask();
    }

    private void goToEditarPerfil(boolean refresh) {
        Intent intent = new Intent(this, ActEditarPerfil.class);
        // CLEAR_TOP returns to an existing profile editor and removes screens above it, and finish
        // drops this one as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // True only after a saved email, so the editor knows to reload the profile; the back
        // button passes false.
        intent.putExtra("KEY_EXTRA_IS_UPDATE", refresh);

        startActivity(intent);
        finish();
    }

    private void openWhatsapp() {
        String url = RemoteConfig.getSupportWhatsappUrl(context);
        Log.i("URL_WHATSAPP", url + "");
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void logout() {
        // Copies the edited V2 data into a plain client bean so the local database stores the new
        // email before the in-memory user is cleared.
        BeanClienteUsuario b = new BeanClienteUsuario(clienteUsuarioV2);
        AppDao appDao = new AppDao(this);
        appDao.updateEmail(b);
        ApplicationClass.getApp().setCurrentUsuario(null);
    }


    private void showCodigoDialog() {
        codigoDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        codigoDialog.setContentView(R.layout.dialog_ingresar_codigo_verificacion);
        // The sheet cannot be dismissed by tapping outside or by back; only its own buttons close
        // it.
        codigoDialog.setCanceledOnTouchOutside(false);
        codigoDialog.setCancelable(false);

        Button btnVerificar = codigoDialog.findViewById(R.id.dialog_cv_btn_verificar);

        txvCelular = codigoDialog.findViewById(R.id.cosms_txv_celular);
        txvReenviar = codigoDialog.findViewById(R.id.consms_txv_reenviar_sms);
        txvCountReenviar = codigoDialog.findViewById(R.id.consms_txv_count_reenviar_sms);

        codigoOne = codigoDialog.findViewById(R.id.consms_edt_num_veri_one);
        codigoTwo = codigoDialog.findViewById(R.id.consms_edt_num_veri_two);
        codigoThree = codigoDialog.findViewById(R.id.consms_edt_num_veri_three);
        codigoFour = codigoDialog.findViewById(R.id.consms_edt_num_veri_four);
        View btnBack = codigoDialog.findViewById(R.id.dialog_cv_btn_back);

        // The first send counts as one, so with maxReenvios 2 the user gets two resends: clicks at
        // counts 1 and 2 resend, and the next click after count 3 closes the dialog.
        reenvioCount = 1;
        // The timer is started before maxReenvios is read; this works because the count is
        // compared only when a tick or finish runs later.
        startResendTimer();

        maxReenvios = RemoteConfig.getSmsRetryCount(context);

        // Chains the four boxes so typing moves forward and deleting moves back; the first box has
        // no previous and the last has no next.
        linkCodigoField(codigoOne, codigoTwo, null);
        linkCodigoField(codigoTwo, codigoThree, codigoOne);
        linkCodigoField(codigoThree, codigoFour, codigoTwo);
        linkCodigoField(codigoFour, null, codigoThree);

        txvReenviar.setVisibility(View.GONE);
        txvReenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A click past the limit just closes the sheet, so the user can go back and ask
                // for help.
                if (reenvioCount <= maxReenvios) {
                    startSmsRetriever();
                    reenvioCount++;

                    // Stays disabled until the next countdown finishes, which blocks double taps
                    // during a resend.
                    txvReenviar.setEnabled(false);

                    // Clearing the boxes from last to first makes each cleared box hand focus
                    // back; focus is then put on the first box explicitly.
                    codigoFour.setText("");
                    codigoThree.setText("");
                    codigoTwo.setText("");
                    codigoOne.setText("");

                    codigoOne.requestFocus();

                    sendSmsCode(); //Reenviar
                } else {
                    codigoDialog.dismiss();
                }


            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codigoDialog.dismiss();
            }
        });


        btnVerificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boxes are joined in order, so boxes holding 1, 2, 3 and 4 give the string
                // 1234.
                String codigo = codigoOne.getText().toString() + codigoTwo.getText().toString() + codigoThree.getText().toString() + codigoFour.getText().toString();
                BeanValidarClienteTlf newBean = new BeanValidarClienteTlf();
                // All four boxes must hold digits, or the user is asked to complete the code.
                // Leading zeros are dropped, so "0123" is sent as 123.
                int codigoNum;
                try {
                    codigoNum = Integer.parseInt(codigo);
                } catch (NumberFormatException e) {
                    showAlertDialog("Por favor, ingresar el código completo.");
                    return;
                }
                newBean.setCodigoInfoBip(codigoNum);
                newBean.setCelular(celularCompleto);
                newBean.setEmail(email);
                newBean.setIdCliente(idCliente);
                validateCodigo(newBean);
            }
        });
    }

    private void showSoporteDialog() {
        soporteDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        soporteDialog.setContentView(R.layout.dialog_soportebotonayudalogin);
        // Like the code sheet, only the dismiss button closes this support sheet.
        soporteDialog.setCanceledOnTouchOutside(false);
        soporteDialog.setCancelable(false);
        Button btnWhatsapp = soporteDialog.findViewById(R.id.btnwhatsappayuda);
        Button btnPhone = soporteDialog.findViewById(R.id.btntelefonoayuda);
        Button btnDismiss = soporteDialog.findViewById(R.id.btndismissayuda);

        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsapp();
            }
        });

        btnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialSupport();
            }
        });

        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soporteDialog.dismiss();
            }
        });
    }

    private void showAlertDialog(String mensaje) {
        AlertBuilder b = new AlertBuilder(context, R.layout.dialog_buildernuevo);
        b.setUseEmptyMessage(true);

        // The layout is inflated by the builder, so its button and text can be wired before the
        // dialog is created.
        MaterialButton btnAceptar = (MaterialButton) b.findCustomView(R.id.btn_aceptarsms);
        AppCompatTextView txv = (AppCompatTextView) b.findCustomView(R.id.dlg_alertamensajenuevo);
        txv.setText(mensaje);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads the field when clicked, so it closes the most recently
                // created alert.
                alertDialog.dismiss();
            }
        });

        alertDialog = b.createDialog();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    // Moves the focus forward when a field is filled and back when it is cleared.
    private void linkCodigoField(final EditText current, final EditText next, final EditText previous) {
        current.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (next == null)
                    return;

                // With one digit per box, typing a digit into box two moves focus to box three at
                // once.
                if (current.getText().toString().length() == digitsPerField)
                    next.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, so deleting the only digit in box three sends focus
                // back to box two.
                if (previous == null)
                    return;

                if (current.getText().toString().isEmpty()) {
                    previous.requestFocus();
                }
            }
        });
    }

    private void setSmsMessageText() {
        // Wraps the words in a bold coloured font tag and renders the whole string resource as
        // HTML.
        txvInfo.setText(Html.fromHtml(getString(R.string.mp_act_cambiar_correo_enviaremos,
                ApplicationClass.getApp().buildFontTag("SMS de verificación",
                        getColor(R.color.color1F8D45), "BOLD"))));
    }

    private void dialSupport() {
        String supportPhone = "tel:" + RemoteConfig.getSupportPhone(context);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still starts the
        // call.
        Intent i = new Intent(Intent.ACTION_DIAL);
        i.setData(Uri.parse(supportPhone));
        startActivity(i);
    }

    // Compares the typed number with the last digits of the account's registered number.
    private boolean phoneMatchesAccount() {
        // Spaces are removed from both numbers before comparing: registered +51 987 654 321
        // becomes +51987654321, typed 987 654 321 becomes nine characters, and the last nine
        // characters of the registered number, 987654321, match.
        String ingres = edtCelular.getText().toString().replaceAll(" ", "").trim();
        String registr = ApplicationClass.getApp().refreshClienteUsuario().getCelular().replaceAll(" ", "").trim();

        // The registered number is cut to the typed length from its end, so a typed local number
        // can match a stored number that includes the country code.
        registr = registr.substring(registr.length() - ingres.length());

        return registr.equals(ingres);
    }


    private void handleTelefonoValidado(BeanGeneric b) {
        // The reply's value map must hold both keys; idCliente arrives as text and is parsed to an
        // int.
        email = (String) b.getValues().get("email");
        idCliente = Integer.parseInt((String) b.getValues().get("idCliente"));

        txvCelular.setText(celularCompleto);

        // The sheet is shown only after a successful send, with the full number so the user can
        // check where the code went.
        codigoDialog.show();
    }

    private void startResendTimer() {
        timerDuration = RemoteConfig.getSmsResendTimeMillis(context);

        if (countDownTimer != null)
            countDownTimer.cancel();

        countDownTimer = new CountDownTimer(timerDuration, 1000) {
            @Override
            public void onTick(long milisegs) {
                // The resend link stays hidden while the countdown runs and appears only in
                // onFinish.
                txvReenviar.setVisibility(View.GONE);

                // The last three digits are split off and rejoined to the rest, so the text is
                // just the whole seconds plus s: 14999 ms gives 14, then 14s.
                String segs = (milisegs / 1000) + "";
                if (segs.length() > 3)
                    segs = segs.substring(segs.length() - 3);
                SpannableString seg = new SpannableString(segs);
                seg.setSpan(new ForegroundColorSpan(R.color.colorAzulMedioDirecto),
                        0, segs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                String text = (milisegs / 1000) + "";
                text = text.substring(0, text.length() - segs.length()) + seg + "s";

                // The seconds text is wrapped in a bold coloured font tag and inserted into the
                // resend string resource, which is rendered as HTML.
                text = getString(R.string.mp_popup_verificar_reenviar_sms,
                        ApplicationClass.getApp().buildFontTag(
                                text, getColor(R.color.colornuevodiseño), "BOLD"));

                txvCountReenviar.setText(Html.fromHtml(text));
            }

            @Override
            public void onFinish() {
                String msg = "";

                // After the last allowed resend the link shows the skip text, and a click on it
                // closes the dialog instead of sending again.
                if (reenvioCount > maxReenvios) {
                    msg = getString(R.string.mp_verificar_reenviar_sms_omitir);
                } else {
                    msg = getString(R.string.mp_verificar_reenviar_sms_text);
                    txvCountReenviar.setText("¿No recibiste el código?");

                }

                txvReenviar.setText(msg);
                txvReenviar.setVisibility(View.VISIBLE);

                txvReenviar.setEnabled(true);
            }
        };

        countDownTimer.start();

        // Focus and keyboard go to the first box so the user can type the new code at once.
        codigoOne.requestFocus();
        showKeyboard();
    }

    private void sendEmailUpdate() {
        String correo = edtCorreo.getText().toString().trim();

        try {
            // Starts from the current stored user so every profile field except the email is sent
            // back unchanged.
            BeanClienteUsuario clienteUsuario = ApplicationClass.getApp().refreshClienteUsuario();

            clienteUsuarioV2 = new BeanClienteUsuarioV2(clienteUsuario);
            clienteUsuarioV2.setNombres(clienteUsuarioV2.getNombres());
            // Surnames are the paternal and maternal names joined by a space, and the full name
            // adds the given names in front: Ana, Ruiz, Soto gives Ana Ruiz Soto.
            clienteUsuarioV2.setApellidos(clienteUsuario.getPaterno() + " " + clienteUsuario.getMaterno());
            clienteUsuarioV2.setNombreCompleto(clienteUsuarioV2.getNombres() + " " + clienteUsuarioV2.getApellidos());
            clienteUsuarioV2.setEmail(correo);
            clienteUsuarioV2.setCelular(clienteUsuarioV2.getCelular());

            EditProfileV3Task task = new EditProfileV3Task(context, clienteUsuarioV2,
                    AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 4);
            task.executeTask();
        } catch (Exception e) {
            // A failure while building the request is only logged, and the user sees no alert.
            Log.e(getClass().getSimpleName(), "Error <subHttpActualizarPerfil_V2>:" + e.getMessage());
        }
    }

    private void sendSmsCode() {
        try {
            // Only the number typed in the field, without spaces, is sent for verification, not
            // the full number with the country code.
            String phone = edtCelular.getText().toString().replaceAll(" ", "").trim();

            BeanVerificacionTelefono beanVerificacionTelefono = new BeanVerificacionTelefono();
            beanVerificacionTelefono.setNroTelefono(phone);
            beanVerificacionTelefono.setVersionApp("4.0.7.1".replaceAll(" ", "").trim());

            PhoneVerificationTask task = new PhoneVerificationTask(context, beanVerificacionTelefono,
                    AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 1);
            task.executeTask();
        } catch (Exception e) {
            Log.e("ActRegistroRapido", "Error <subHttpValidacionCelular>: " + e.getMessage());
        }
    }

    private void validateCodigo(BeanValidarClienteTlf b) {
        try {
            BeanClienteUsuario newCliente = new BeanClienteUsuario();
            // The push id is sent both as the client IMEI and in the config, and updateImei asks
            // for it to be stored with the client.
            newCliente.setCodigoIMEI(OneSignalIdHelper.fetchPushId());

            newCliente.setCelular(b.getCelular());
            newCliente.setCodigoInfoBip(b.getCodigoInfoBip());
            newCliente.setEmail(b.getEmail());
            newCliente.setIdCliente(b.getIdCliente());

            String[] appVersionArray = "4.0.7.1".split("-");
            String appVersion = appVersionArray[0].trim();
            BeanConfig config = new BeanConfig();
            config.setCodApp("A");
            // Depends on the client loaded by request 3; if it is still null the call throws
            // inside the try and the user gets the retry alert.
            config.setCodTipoCliente(clienteUsuario.getTipoCliente());
            config.setIdCliente(clienteUsuario.getIdCliente());
            config.setVersionName(appVersion);
            config.setVersionCode(4071);
            config.setDeviceName(NetworkUtils.getDeviceName());
            config.setVersionSDK(Build.VERSION.SDK_INT);
            config.setImei(OneSignalIdHelper.fetchPushId());
            config.setUpdateImei(true);
            newCliente.setClientConfig(config);

            ValidateUserVersionTask task = new ValidateUserVersionTask(this, newCliente,
                    false, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 2);
            task.executeTask();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuarioWithMaestros>: " + e.getMessage());
            showAlertDialog("No se pudo validar el código. Intente nuevamente.");
        }
    }

    private void startSmsRetriever() {
        // Starts the Play services SMS Retriever before each resend, so a matching incoming SMS
        // can be delivered to the app; the result of starting it is not acted on here.
        Task<Void> task = SmsRetriever.getClient(ActCambiarCorreo.this).startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
