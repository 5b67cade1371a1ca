/*
 * Edits the signed-in client's names, email, cellphone and password. Fields are filled from the
 * app's current user, each button starts a network task tagged with a request code, and
 * onMessageShown reacts to the result by that code. A successful data save writes the edited user
 * to AppDao marked as logged out, clears the app's current user and shows a dialog that reopens
 * the profile screen. A changed cellphone must first pass a validation task and then the SMS
 * confirmation screen, whose result sets smsVerified, before the save button sends it. requestUser
 * and updatedUser are shared between the request methods and the result handler.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import app.model.AppConstants;
import app.model.PrefsUtils;

import app.config.MessageStrings;

import ui.ToastUtils;

import app.dialog.AlertBuilder;
import app.dialog.DialogUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanClienteUsuarioV2;
import pe.com.renlerel.bean.BeanUpdatePass;
import pe.com.renlerel.bean.bean.BeanServerError;
import pe.com.renlerel.http.ValidarCelularTask;

import si.AppDao;

import app.base.BaseActivity;

import inject.BindView;

import app.network.EditProfileV2Task;
import app.network.EditProfileV3Task;
import app.network.UpdatePasswordTask;

public class ActEditarPerfilV2
		extends BaseActivity
		implements View.OnClickListener {

	/**
	 * Request codes for the tasks and the SMS screen; codeValidateCellphone and codeSmsConfirm are
	 * both 6, but one is read in onMessageShown and the other in onActivityResult, so they are
	 * matched in separate places.
	 */
	private final int codeBack = 1;
	private final int codeUpdateName = 2;
	private final int codeUpdatePassword = 4;
	private final int codeVerifyPassword = 5;
	private final int codeValidateCellphone = 6;
	private final int codeSmsConfirm = 6;
	/**
	 * Set true only when the SMS screen returns RESULT_OK; the save gate also requires the field
	 * to still match cellphone.
	 */
	private boolean smsVerified = false;
	private BeanClienteUsuario currentUser;
	private BeanClienteUsuario updatedUser;
	private BeanClienteUsuarioV2 requestUser;
	/**
	 * The number last sent for validation, kept so the save gate can compare the field with it.
	 */
	private String cellphone;
	/**
	 * Carries only the number for the validation request.
	 */
	private BeanClienteUsuario cellphoneUser = new BeanClienteUsuario();
	private AlertDialog dialog;

	@BindView(R.id.lyt_email)
	View emailLayout;

	@BindView(R.id.edt_nombresedit)
	EditText firstNameEdit;

	@BindView(R.id.edt_apellidosedit)
	EditText lastNameEdit;

	@BindView(R.id.btnbackeditnombres)
	ImageButton backNamesButton;

	@BindView(R.id.aep_code_msg)
	TextInputLayout codeLayout;

	@BindView(R.id.editar_perfil_btn_listo)
	TextView saveButton;

	@BindView(R.id.editar_perfil_imb_back)
	ImageButton backButton;

	@BindView(R.id.edtrp_btn_actualizar_clave)
	View updatePasswordButton;

	@BindView(R.id.btn_actualizarnombres)
	MaterialButton updateNamesButton;

	@BindView(R.id.edtrp_btn_verificar_clave)
	View verifyPasswordButton;

	@BindView(R.id.edtrp_btn_verificar_celular)
	View verifyCellphoneButton;

	@BindView(R.id.editar_perfil_edtEmail)
	EditText emailEdit;

	@BindView(R.id.edtrp_edt_celular_nuevo)
	EditText cellphoneEdit;

	@BindView(R.id.edtrp_edt_clave_nuevo)
	EditText newPasswordEdit;

	private boolean isTaxiClient = false;

	@Override
	protected void setupControls() {
		super.setupControls();
		setContentView(R.layout.activity_editar_perfil_v2);
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		backNamesButton.setOnClickListener(this);
		updateNamesButton.setOnClickListener(this);
		verifyPasswordButton.setOnClickListener(this);
		updatePasswordButton.setOnClickListener(this);
		verifyCellphoneButton.setOnClickListener(this);
		loadCurrentUserFields();
		showTaxiFieldsIfNeeded();
	}

	public void showTaxiFieldsIfNeeded() {
		String clientType = ApplicationClass.getApp().refreshClienteUsuario().getTipoCliente();
		// getTipoCliente must be non-null, as a switch on a null string throws
		// NullPointerException; only type T shows the email field.
		switch (clientType) {
			case "T":
				emailLayout.setVisibility(View.VISIBLE);
				isTaxiClient = true;
				break;
		}
	}

	public void openSmsConfirmation() {
		// The save gate in onClick opens only when the confirmation screen comes back with the
		// code accepted, in onActivityResult.
		smsVerified = false;
		Intent intent = new Intent(this, ActConfirmarSMSActualizar.class);
		intent.putExtra("EXTRA_KEY_CELULAR_VERIFICACION", cellphone);
		startActivityForResult(intent, codeSmsConfirm);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed confirmation leaves smsVerified false, since openSmsConfirmation
		// reset it.
		if (requestCode == codeSmsConfirm && resultCode == RESULT_OK) {
			smsVerified = true;
		}
	}

	public boolean isValidPhone(String phone) {
		// An optional leading plus, then 9 to 13 digits: +123456789 passes with 9 digits, 12345678
		// fails with 8, and 123-456-789 fails on the hyphens.
		return phone.matches("^[+]?[0-9]{9,13}$");
	}

	@Override
	public void onBackPressed() {
		returnToProfile();
	}

	private void returnToProfile() {
		Intent intent = new Intent(this, ActEditarPerfil.class);
		// CLEAR_TOP with finish returns to an existing profile screen instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void restartEditProfileWithUpdate(boolean isUpdate) {
		Intent intent = new Intent(this, ActEditarPerfil.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Tells the profile screen that the data was changed.
		intent.putExtra("KEY_EXTRA_IS_UPDATE", isUpdate);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == saveButton) {
			// A changed cellphone must be the one verified by SMS before saving
			String newCellphone = cellphoneEdit.getText().toString();
			// Saving passes when the field equals the stored number, or equals the number last
			// validated and confirmed by SMS; with stored 111, typing 222 after confirming 222
			// passes, while typing 333 after confirming 222 is blocked.
			if (!newCellphone.equals(currentUser.getCelular()) && !(smsVerified && newCellphone.equals(cellphone))) {
				ToastUtils.show(context, "Debe verificar primero el numero antes de actualizarlo");
			} else {
				saveProfileChanges();
			}
		} else if (v == updateNamesButton) {
			// The names button saves without the cellphone check.
			saveProfileChanges();
		} else if (v == backButton || v == backNamesButton) {
			returnToProfile();
		} else if (v == verifyPasswordButton) {
			// verifyPasswordButton sends the UpdatePasswordTask check and updatePasswordButton
			// sends the EditProfileV2Task change; onMessageShown swaps which of the two is visible
			// after each success.
			sendPasswordUpdate();
		} else if (v == updatePasswordButton) {
			sendPasswordVerification();
		} else if (v == verifyCellphoneButton) {
			// Stored before validation so the save gate and the SMS screen use this exact text.
			cellphone = cellphoneEdit.getText().toString();
			if (isValidPhone(cellphone)) {
				sendCellphoneValidation();
			} else {
				cellphoneEdit.setError("Número de teléfono inválido");
			}
		}
	}

	private void loadCurrentUserFields() {
		currentUser = ApplicationClass.getApp().refreshClienteUsuario();
		Log.e("beanClienteUsuarioODC", "beanClienteUsuarioODC " + BeanMapper.toJson(currentUser));

		// Empty or null values show a hint instead of text; the last-name field joins paterno and
		// materno with a space when materno is present.
		if (currentUser.getNombres() != null && !currentUser.getNombres().equals("")) {
			firstNameEdit.setText(currentUser.getNombres());
		} else {
			firstNameEdit.setHint(getString(R.string.mp_editar_perfil_no_name));
		}
		if (currentUser.getPaterno() != null && !currentUser.getPaterno().equals("")) {
			lastNameEdit.setText(currentUser.getPaterno() + (currentUser.getMaterno() != null ? " " + currentUser.getMaterno() : ""));
		} else {
			lastNameEdit.setHint(R.string.mp_editar_perfil_no_apellido);
		}
		if (currentUser.getEmail() != null && !currentUser.getEmail().equals("")) {
			emailEdit.setText(currentUser.getEmail());
		} else {
			emailEdit.setHint(getString(R.string.mp_editar_perfil_no_email));
		}
		if (currentUser.getCelular() != null && !currentUser.getCelular().equals("")) {
			cellphoneEdit.setText(currentUser.getCelular());
		} else {
			cellphoneEdit.setHint(getString(R.string.mp_editar_perfil_no_celular));
		}
	}

	private void logoutUser() {
		// Starts from the request just sent, so the stored user carries the edited values.
		updatedUser = new BeanClienteUsuario(requestUser);
		AppDao appDaoemp = new AppDao(this);
		String nomEmpresa;
		String rol;

		nomEmpresa = ApplicationClass.getApp().refreshClienteUsuario().getNomEmpresa();
		rol = String.valueOf(ApplicationClass.getApp().refreshClienteUsuario().getRol());

		// Company name and role are taken from the app's current user rather than from the request
		// copy.
		if (nomEmpresa != null && !nomEmpresa.isEmpty()) {
			updatedUser.setNomEmpresa(ApplicationClass.getApp().refreshClienteUsuario().getNomEmpresa());
		}
		if (rol != null || !rol.isEmpty()) {
			updatedUser.setRol(ApplicationClass.getApp().refreshClienteUsuario().getRol());
		}
		// The user is stored marked as logged out, then the in-memory current user is cleared.
		updatedUser.setLogout(true);
		appDaoemp.actualizarCliente(updatedUser);
		ApplicationClass.getApp().setCurrentUsuario(null);
	}

	private void showSuccessDialog(String message) {
		AlertBuilder alertBuilder = new AlertBuilder(context, R.layout.dialog_buildernuevo);
		MaterialButton button;
		AppCompatTextView messageText;

		alertBuilder.setUseEmptyMessage(true);
		button = (MaterialButton) alertBuilder.findCustomView(R.id.btn_aceptarsms);
		messageText = (AppCompatTextView) alertBuilder.findCustomView(R.id.dlg_alertamensajenuevo);
		messageText.setText(message);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog is assigned below before show, so it is set by the time the button can be
				// clicked.
				dialog.dismiss();
				restartEditProfileWithUpdate(true);
			}
		});
		dialog = alertBuilder.createDialog();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}

	private void sendPasswordVerification() {
		String password = newPasswordEdit.getText().toString().trim();

		// A blank or whitespace-only password is rejected before any request.
		if (password.isEmpty()) {
			DialogUtils.showMessage(this, getString(R.string.mg_datos_requeridos));
		} else {
			try {
				updatedUser = ApplicationClass.getApp().refreshClienteUsuario();
				// The request copies the stored user, changing only the password and the
				// email-validation flag.
				requestUser = new BeanClienteUsuarioV2(updatedUser);
				requestUser.setValidarEmail(false);
				requestUser.setClave(password);

				new EditProfileV2Task(context, requestUser, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeVerifyPassword).execute();
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), "Error <subHttpEditarClave>: " + e.getMessage());
			}
		}
	}

	private void saveProfileChanges() {
		String names = firstNameEdit.getText().toString().trim();
		String surnames = lastNameEdit.getText().toString().trim();
		String email = emailEdit.getText().toString().trim();
		String cellphone = cellphoneEdit.getText().toString();

		// Placeholder texts count as empty, so a name equal to the no-name string is rejected like
		// a blank one; email may be blank and the cellphone is not trimmed.
		if (names.isEmpty() || surnames.isEmpty() || cellphone.isEmpty()
				|| names.equals(getString(R.string.mp_editar_perfil_no_name)) ||
				surnames.equals(getString(R.string.mp_editar_perfil_no_apellido))) {
			DialogUtils.showMessage(this, getString(R.string.mg_datos_requeridos));
		} else {
			try {
				updatedUser = ApplicationClass.getApp().refreshClienteUsuario();
				requestUser = new BeanClienteUsuarioV2(updatedUser);
				Log.e("currenteBeanClienteU", "currenteBeanClienteUsuario " + BeanMapper.toJson(updatedUser));
				requestUser.setNombres(names);
				requestUser.setApellidos(surnames);
				requestUser.setNombreCompleto(names + " " + surnames);
				requestUser.setEmail(email);
				requestUser.setCelular(cellphone);
				requestUser.setLogout(true);

				Log.e("iobeanClienteUsuariov2", "iobeanClienteUsuariov2 " + BeanMapper.toJson(requestUser));
				// The full name is saved to preferences before the request is sent, so it is kept
				// even if the request fails.
				PrefsUtils.setPreference(context, "PREF_CLIENTE_UPDATE", String.valueOf(requestUser.getNombreCompleto()));
				Log.e("PREF_CLIENTE_UPDATE", " PREF_CLIENTE_UPDATE " + PrefsUtils.getPreference(context, "PREF_CLIENTE_UPDATE"));

				// On success onMessageShown calls logoutUser, which reads requestUser, so it must
				// still hold this request then.
				new EditProfileV3Task(context, requestUser, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeUpdateName).execute();
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), "Error <subHttpActualizarPerfil_V2>:" + e.getMessage());
			}
		}
	}

	private void sendCellphoneValidation() {
		try {
			updatedUser = ApplicationClass.getApp().refreshClienteUsuario();
			requestUser = new BeanClienteUsuarioV2(updatedUser);
			// A fresh object holding only the typed number is what the validation task receives.
			cellphoneUser = new BeanClienteUsuario();
			cellphoneUser.setCelular(cellphoneEdit.getText().toString());
			Log.i(getClass().getSimpleName(), "subHttpValidacionCelular.ioClienteUsuario[" + BeanMapper.toJson(requestUser) + "]");
			new ValidarCelularTask(this, cellphoneUser, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeValidateCellphone).execute();
		} catch (Exception e) {
			Log.e(ActEditarPerfilV2.class.getSimpleName(), "Error <subHttpValidacionCelular>: " + e.getMessage());
		}
	}

	private void sendPasswordUpdate() {
		String password = newPasswordEdit.getText().toString().trim();

		if (password.isEmpty()) {
			DialogUtils.showMessage(this, getString(R.string.mg_datos_requeridos));
		} else {
			try {
				BeanClienteUsuario user;
				user = ApplicationClass.getApp().refreshClienteUsuario();

				BeanUpdatePass beanUpdatePass = new BeanUpdatePass();

				beanUpdatePass.setIdCliente(user.getIdCliente());
				beanUpdatePass.setClave(password);
				// Sends the typed password with update off; a success swaps the buttons so
				// updatePasswordButton is shown next.
				beanUpdatePass.setUpdate(false);
				new UpdatePasswordTask(this, beanUpdatePass, getString(R.string.mp_editar_perfil_http_validar_clave), AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeUpdatePassword).execute();
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), "Error <subHttpEditarClave>: " + e.getMessage());
			}
		}
	}


	@Override
	protected void onMessageShown(long objectId) {
		super.onMessageShown(objectId);
		int action = getModel(objectId).getRequestCode();
		BeanServerError message = null;

		switch (getStatusForId(objectId)) {
			case OK_MSG:
			case OK_NOMSG:
				switch (action) {

					case codeBack:
						logoutUser();
						loadCurrentUserFields();
						returnToProfile();
						break;
					// logoutUser depends on requestUser still holding the request built in
					// saveProfileChanges.
					case codeUpdateName:
						logoutUser();
						loadCurrentUserFields();
						showSuccessDialog("Datos Actualizados correctamente.");
						break;
					case codeUpdatePassword:
						// After the password check succeeds the field is cleared, its hint changes
						// and the other button appears for the next step.
						newPasswordEdit.setHint(getString(R.string.mp_editar_perfil_clave_nueva));
						newPasswordEdit.setText("");
						codeLayout.setErrorEnabled(false);
						verifyPasswordButton.setVisibility(View.GONE);
						updatePasswordButton.setVisibility(View.VISIBLE);
						break;
					case codeVerifyPassword:
						// After the password change succeeds the buttons swap back and a snackbar
						// confirms it.
						newPasswordEdit.setHint(getString(R.string.mp_editar_perfil_clave_verificar));
						newPasswordEdit.setText("");
						codeLayout.setErrorEnabled(false);
						verifyPasswordButton.setVisibility(View.VISIBLE);
						updatePasswordButton.setVisibility(View.GONE);
						Snackbar.make(findViewById(R.id.aep_main), "Actualizado correctamente", Snackbar.LENGTH_LONG).show();
						break;
					case codeValidateCellphone:
						Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_CELULAR>");
						// Only a successful validation opens the SMS screen.
						openSmsConfirmation();
						break;
				}
				break;
			case ERROR_MSG:
			case ERROR_NOMSG:
				switch (action) {
					case codeVerifyPassword:
						// Verify failures always use the message for code 0.
						codeLayout.setError(MessageStrings.passwordErrorMessage(0));
						break;
					case codeUpdatePassword:
						message = ((BeanServerError) getModel(objectId).getResult());
						// A missing server error falls back to code 0 for the message.
						codeLayout.setError(MessageStrings.currentPasswordErrorMessage(message != null ? message.getCodeError() : 0));
						break;
				}
				break;
		}
		Log.v(getClass().getSimpleName(), "subAccDesMensaje");
	}

}
