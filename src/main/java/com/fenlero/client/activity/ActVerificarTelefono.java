/*
 * Verifies a phone number with a four-digit code. When a nine-character number is entered, a code
 * is generated and stored with the number in preferences under "VerificarTelefonoInput". If
 * ClientChecks.isNothingClient is true, the code is sent through
 * TaxiServiceHttp.comprobarTelefono. Otherwise it is checked at once against itself. On a
 * successful reply, onMessageShown takes the server's bean, slides the phone panel left by the
 * screen width and enables validation. Validating joins the four code boxes and compares them with
 * the stored code. A match saves the bean under "VerificarTelefono" and opens login or service
 * creation, depending on the processType extra read in onCreate.
 */
package com.fenlero.client.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.base.BaseActivity;
import app.config.ClientChecks;
import app.dialog.DialogUtils;
import app.model.AppConstants;
import app.model.PrefsUtils;

import com.fenlero.client.activity.v2.ActLogin;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;

import ui.ToastUtils;

import java.security.SecureRandom;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanVerificacionTelefono;
import pe.com.renlerel.http.TaxiServiceHttp;

import inject.BindView;

public class ActVerificarTelefono extends BaseActivity {
	
	@BindView(R.id.edt_reg_num_tel)
	EditText phoneEdit;
	
	@BindView(R.id.edt_reg_num_veri_one)
	EditText code1Edit;
	
	@BindView(R.id.edt_reg_num_veri_two)
	EditText code2Edit;
	
	@BindView(R.id.edt_reg_num_veri_three)
	EditText code3Edit;
	
	@BindView(R.id.edt_reg_num_veri_four)
	EditText code4Edit;
	
	@BindView(R.id.btn_comp_tele)
	Button sendCodeButton;
	
	@BindView(R.id.btn_validar)
	Button validateButton;
	
	@BindView(R.id.viewPhone)
	View phoneView;

	/**
	 * Holds the number and expected code: loaded from preferences in setupControls, replaced when
	 * a code is generated and again by the server result; checkCode dereferences it, so it must be
	 * set before validating.
	 */
	private BeanVerificacionTelefono verificationBean;
	/**
	 * Read from the "processValidarTelefono" extra; "registrarUsuario" leads to login,
	 * "solicitarServicio" to service creation, and any other value leaves the screen open after a
	 * match.
	 */
	private String processType;
	
	/**
	 * Chains the four one-character boxes: typing a character moves focus forward, emptying a box
	 * moves focus back; the first box never steps back and the last never steps forward.
	 */
	private void setUpCodeInputs() {
        code1Edit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                	code2Edit.requestFocus();
                }
            }
        });
        code2Edit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                	code3Edit.requestFocus();
                }
                if (s.length() == 0) {
                	code1Edit.requestFocus();
                }
            }
        });
        code3Edit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                	code4Edit.requestFocus();
                }
                if (s.length() == 0) {
                	code2Edit.requestFocus();
                }
            }
        });
        code4Edit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            	if (s.length() == 0) {
                	code3Edit.requestFocus();
                }
            }
        });
    }
	
	private void goToLogin() {
		Intent it = new Intent(this, ActLogin.class);
		startActivity(it);
		finish();
	}
	
	private void goToServiceBeforeCreate() {
		Intent it = new Intent(this, ActServiceBeforeCreate.class);
		startActivity(it);
		finish();
	}
	
	/**
	 * Replaces verificationBean with a new bean and stores it as JSON, so setupControls can refill
	 * the phone number next time; exceptions are swallowed silently.
	 */
	private void saveVerificationInput(String phoneNumber, String validationCode) {
		try {
			verificationBean = new BeanVerificacionTelefono();

			verificationBean.setNroTelefono(phoneNumber);
			verificationBean.setCodigoVerificacion(validationCode);

			String json = BeanMapper.toJson(verificationBean);
			Log.i(getClass().getSimpleName(), "subGuardarVerificacionTelefono info preferenciaGuardar");
			PrefsUtils.setPreference(this, "VerificarTelefonoInput", json);

		} catch (Exception ex) {

		}
	}
	
	/**
	 * Stores the current verificationBean under a key separate from the input key; it is only
	 * reached after a code matches.
	 */
	private void saveVerification() {
		try {
			String json = BeanMapper.toJson(verificationBean);
			Log.i(getClass().getSimpleName(), "subGuardarVerificacionTelefono info preferenciaGuardar");
			PrefsUtils.setPreference(context, "VerificarTelefono",	json);

		} catch (Exception ex) {

		}
	}
	
    /**
     * Slides phoneView left by the full screen width to show the code step, or back to 0, after a
     * 500 ms delay; on a 1080-pixel-wide screen translationX goes to -1080, which onBackPressed
     * later tests.
     */
    private void animateView(boolean showCodeInput) {
    	DisplayMetrics displayMetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

    	// The height is only used in the log line below.
    	int ejeY = displayMetrics.heightPixels;

    	float ejeX = displayMetrics.widthPixels;

    	Log.i(getClass().getSimpleName(), "subPrepareAnimator.ejeY[" + (float) ejeY + "]");
    	 
    	phoneView.animate().setStartDelay(500)
    		.translationX(showCodeInput? - ejeX : 0)
			.setListener(new AnimatorListenerAdapter() {
		         @Override
		         public void onAnimationEnd(Animator animation) {
		             super.onAnimationEnd(animation);
		         }
		     }).start();
		
     }
   
	/**
	 * Sends a separate bean built from the arguments; the server's reply reaches this screen
	 * through onMessageShown.
	 */
	private void sendValidationRequest(String phoneNumber, String validationCode) {
		try {
			Log.i(getClass().getSimpleName(), "INFO <subHttpComprobarTelefono>: nroTelefono" + phoneNumber);

			BeanVerificacionTelefono bean = new BeanVerificacionTelefono();

			bean.setCodigoVerificacion(validationCode);
			bean.setNroTelefono(phoneNumber);

			String jsonBean = BeanMapper.toJson(bean);
			TaxiServiceHttp taxiServiceHttp = new TaxiServiceHttp(this);
			taxiServiceHttp.comprobarTelefono(jsonBean, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);

		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + ex.getMessage());
		}
	}
	
	//compara el codigo ingresado con el codigo de verificacion guardado
	private void checkCode(String description) {
		// Appending "" turns a null code into the text "null", so equals never throws here; only
		// the typed input is trimmed.
		String validationCode = verificationBean.getCodigoVerificacion() + "";
		if (validationCode.equals(description.trim())) {
			saveVerification();
			if(processType.equals("registrarUsuario")){
				this.goToLogin();
			}
			else if(processType.equals("solicitarServicio")){
				this.goToServiceBeforeCreate();
			}
		}
		else {
			DialogUtils.showMessage(context, getString(R.string.mp_verificar_codigo_incorrecto));
		}
		
	}
	
	// ----- <override methods> ----
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			processType = getIntent().getExtras().getString("processValidarTelefono");
		}
	
	@Override
	protected void setupControls() {
        this.setContentView(R.layout.activity_verificar_telefono);

        boolean lightStatusBarColor = ClientChecks.useLightStatusBar(this);
        setLightStatusBar(lightStatusBarColor);

        setUpCodeInputs();
        // Restores the last entered number; the null check covers the case where fromJson yields
        // no bean.
        String json = PrefsUtils.getPreference(this, "VerificarTelefonoInput");
        verificationBean = BeanMapper.fromJson(json, BeanVerificacionTelefono.class);

        if (verificationBean != null) {
            phoneEdit.setText(verificationBean.getNroTelefono());
        }
        setUpViews();
    }

    @Override
    protected void onMessageShown(long idProcess) {

        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.i(getClass().getSimpleName(), "info <process>: " + idProcess);
        Log.i(getClass().getSimpleName(), "info <getIdHttpResultado>: " + getStatusForId(idProcess));

        if (getStatusForId(idProcess) == AppConstants.ResultCode.OK_MSG ||
                getStatusForId(idProcess) == AppConstants.ResultCode.OK_NOMSG) {

            // The server's bean replaces the locally generated one, so validation compares against
            // whatever code that result carries.
            verificationBean = (BeanVerificacionTelefono) getModel(idProcess).getResult();

            ToastUtils.show(this, "Su SMS fue enviado");
            // Reveals the code step, enables validation and puts focus and the keyboard on the
            // first code box.
            animateView(true);
            validateButton.setEnabled(true);
            code1Edit.requestFocus();
            bindKeyboard(code1Edit);

        } else {
            ToastUtils.show(this, "Hubo un error en el envio del SMS Por favor intente Otra Vez");
        }
    }

    @Override
    public void onBackPressed() {
        // A non-zero translation means the code step is showing, so back returns to the phone step
        // instead of leaving.
        if (phoneView.getTranslationX() != 0) {
            animateView(false);
        } else {
            super.onBackPressed();
        }
    }
    // ----- </override methods> ----

    private void setUpViews() {

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String randomCode = "";
                String telf = phoneEdit.getText().toString().trim();

                // Requires non-empty trimmed text and exactly 9 characters in the untrimmed text.
                if (!telf.equals("") && phoneEdit.getText().toString().length() == 9) {
                    SecureRandom rn = new SecureRandom();
                    // Builds four digits, each from nextInt(9) and so between 0 and 8; draws 3, 0,
                    // 8, 1 give "3081".
                    for (int i = 0; i < 4; i++) {
                        randomCode += String.valueOf(rn.nextInt(9));
                    }
                    Log.v("XXX", "Random code generated");
                    saveVerificationInput(phoneEdit.getText().toString().trim(), String.valueOf(randomCode));

                    // Only in the isNothingClient case does the code go to the server. Otherwise
                    // checkCode receives the code just saved, which always equals itself, so the
                    // flow moves straight to the next screen.
                    if (ClientChecks.isNothingClient(getContext())) {
                        sendValidationRequest(phoneEdit.getText().toString().trim(), String.valueOf(randomCode));
                    } else {
                        checkCode(verificationBean.getCodigoVerificacion());
                    }
                } else {
                    DialogUtils.showMessage(getContext(), getString(R.string.mp_verificar_telefono_incorrecto));
                }
            }
        });
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the boxes in order, so "3", "0", "8", "1" become "3081" for checkCode.
                String description = code1Edit.getText().toString() +
                        code2Edit.getText().toString() +
                        code3Edit.getText().toString() +
                        code4Edit.getText().toString();
                checkCode(description);
            }
        });
    }

}
