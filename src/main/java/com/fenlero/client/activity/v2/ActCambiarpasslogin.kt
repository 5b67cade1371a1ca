/*
 * Asks the signed-in user to retype their account email, checks it against the stored one, and
 * sends a password-recovery request. setupControls binds the views, shows the stored email masked,
 * and wires the listeners. validateAndSubmit starts a RecoverPasswordTask tagged with
 * codeChangePhone. Replies come back through onMessageShown, which branches first on result code
 * and then on request code. On success the screen shows a confirmation, and three seconds later
 * logoutSession sends a close-session request tagged codeSessionClose. When that request succeeds,
 * exitApplication wipes local data and relaunches the app; a bottom sheet offers WhatsApp or phone
 * support.
 */
package com.fenlero.client.activity.v2

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.base.BaseActivity
import app.config.AppHelper
import app.config.RemoteConfig
import app.model.AppConstants
import app.model.PrefsUtils
import app.network.RecoverPasswordTask
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.fenlero.client.ApplicationClass
import com.fenlero.client.taxidirectocliente.R
import java.util.Locale
import pe.com.selnelia.bean.BeanMapper
import pe.com.renlerel.bean.BeanClienteUsuario
import pe.com.renlerel.bean.bean.BeanServerError
import pe.com.renlerel.http.TaxiServiceHttp
import si.AppDao
import ui.ToastUtils

class ActCambiarpasslogin : BaseActivity(), View.OnClickListener{

    // Vistas
    private lateinit var backButton: ImageButton
    private lateinit var closeNotificationButton: ImageButton
    private lateinit var editSupportButton: MaterialButton
    private lateinit var emailEditText: EditText
    private lateinit var updatePasswordButton: MaterialButton
    private lateinit var notificationCard: CardView
    private lateinit var enterEmailText: TextView
    private lateinit var errorText: TextView
    private lateinit var emailInputLayout: TextInputLayout
    /**
     * Account email, read once in setupControls from the refreshed user, or an empty string when
     * the app or user is null. validateAndSubmit compares typed input against it without regard to
     * case.
     */
    private lateinit var userEmail: String

    // Diálogo de soporte
    private lateinit var supportDialog: BottomSheetDialog

    // Códigos de respuesta
    private val codeOk = 1
    private val codeOkMsg = 2
    private val codeError = 4
    private val codeErrorMsg = 5
    private val codeTimeout = 6
    private val codeRetry = 6
    /**
     * Request code given to RecoverPasswordTask, so onMessageShown can route the recovery reply by
     * it.
     */
    private val codeChangePhone = 99
    /**
     * Request code given to TaxiServiceHttp in logoutSession; a successful reply with it triggers
     * exitApplication.
     */
    private val codeSessionClose = 100

    private var currentUser  = BeanClienteUsuario()
    /**
     * Schedules the delayed logout after a successful change; the no-argument constructor binds to
     * the looper of the thread that builds the activity.
     */
    private val handler3 = Handler()


    override fun setupControls() {
        super.setupControls()
        // The layout must be set before the findViewById calls below, or they return null and the
        // non-null assignments throw.
        setContentView(R.layout.activity_act_cambiarpasslogin)
        // Resizes the window when the soft keyboard opens rather than panning it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Inicializa las vistas
        notificationCard = findViewById(R.id.card_notificacioneditarnumero)
        editSupportButton = findViewById(R.id.btn_editarnumerosoporte)
        enterEmailText = findViewById(R.id.txv_ingresemail)
        errorText = findViewById(R.id.txvtitleerrorkot)
        emailEditText = findViewById(R.id.edt_correoeditarpassword)
        closeNotificationButton = findViewById(R.id.btn_cerrar_notificacion)
        updatePasswordButton = findViewById(R.id.btn_actualizarpassword)
        userEmail = ApplicationClass.app?.refreshClienteUsuario()?.email ?: ""
        backButton=findViewById(R.id.btnbackcambiarpasslogin)
        emailInputLayout = findViewById(R.id.textinputcorreo)

        // The masked form of userEmail is inserted into the prompt string, so the full address is
        // not shown on screen.
        enterEmailText.text = getString(R.string.mp_act_cambiar_pass_mail, maskEmail(userEmail))

        // Listeners
        closeNotificationButton.setOnClickListener {
            hideNotification()
        }
        editSupportButton.setOnClickListener {
            supportDialog.show()
        }
        updatePasswordButton.setOnClickListener {
            validateAndSubmit()
        }
        backButton.setOnClickListener {
            onBackPressed()
        }

        // Inicializa el diálogo de soporte
        showSupportDialog()

        // Error styling set by validateAndSubmit stays in place until the field is cut down to
        // zero or one character. At that point this watcher restores the clear icon, mail icon and
        // black text, and hides the error label.
        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                if(text.isEmpty() || text.length==1) {
                    emailInputLayout.setEndIconMode(TextInputLayout.END_ICON_CLEAR_TEXT)
                    val compoundDrawables: Array<Drawable?> =
                        emailEditText.getCompoundDrawablesRelative()
                    emailEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        resources.getDrawable(R.drawable.ic_mail), compoundDrawables[1],
                        compoundDrawables[1],
                        compoundDrawables[3]
                    )
                    emailEditText.setTextColor(context.getColor(R.color.background_black))
                    errorText.visibility = View.GONE
                }
            }
        })

    }
    fun maskEmail(email: String): String {
        val parts = email.split("@")
        val localpart = parts[0]
        val domain = parts.getOrElse(1) { "" }
        val maskedLocalpart = if (localpart.length < 2) localpart else localpart[0] + "*".repeat(localpart.length - 2) + localpart.last()
        return "$maskedLocalpart@$domain"
    }

    fun hideNotification() {
        notificationCard.visibility = View.GONE
    }

    fun showPasswordChanged() {
        notificationCard.visibility = View.VISIBLE
        // Disabling the button here stops a second recovery request after success.
        updatePasswordButton.isEnabled = false
        PrefsUtils.setPreference(      // Almacena un valor de tipo String en las preferencias
            context,           // Context: donde se almacenarán las preferencias (actividad, fragmento, etc.)
            "PREF_KEY_CAMBIOPASS",           // String: clave para identificar el valor almacenado
            "true"                  // String: valor a almacenar en las preferencias
        )
    }

    override fun onMessageShown(process: Long) {
        super.onMessageShown(process)
        // The request code is the one the call was tagged with (codeChangePhone, codeSessionClose,
        // ...), while resultCode says whether it succeeded and whether a message came with it.
        val code = getModel(process).getRequestCode()
        val resultCode = getStatusForId(process)

        when (resultCode) {
            AppConstants.ResultCode.OK_NOMSG,
            AppConstants.ResultCode.OK_MSG -> {
                when (code) {
                    // Recovery succeeded: the field gets success icons, the label shows
                    // "Correcto!" in the success color, and the session is closed three seconds
                    // later.
                    codeChangePhone ->{
                            showPasswordChanged()
                            emailInputLayout.setEndIconMode(TextInputLayout.END_ICON_NONE)
                            val compoundDrawables: Array<Drawable?> = emailEditText.getCompoundDrawablesRelative()
                            val failDrawable: Drawable? = resources.getDrawable(R.drawable.ic_checkok)
                            val prefDrawable: Drawable? = resources.getDrawable(R.drawable.ic_mailok)
                            emailEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(prefDrawable, compoundDrawables[1], failDrawable, compoundDrawables[3])
                            emailEditText.setTextColor(context.getColor(R.color.md_black_1000))
                            errorText.text="Correcto!"
                            errorText.setTextColor(context.getColor(R.color.checkcorrecto))
                            errorText.visibility=View.VISIBLE
                            // The 3000 ms delay leaves the confirmation visible before
                            // logoutSession starts the close-session request.
                            handler3.postDelayed({
                                logoutSession()
                            }, 3000)

                    }
                    codeOk, codeOkMsg -> { }
                    // The close-session request succeeded: the wake-up alarm is cancelled before
                    // local data is wiped and the app restarted.
                    codeSessionClose -> {
                        AppHelper.cancelWakeUpAlarm(this)
                        exitApplication()
                    }
                }
            }
            AppConstants.ResultCode.ERROR_NOMSG, AppConstants.ResultCode.ERROR_MSG -> {
                when (code) {
                    codeError -> {
                            val errorBean = getModel(process).getResult() as BeanServerError
                            errorBean.getCodeError()
                    }
                    codeErrorMsg -> { }
                    codeTimeout -> { }
                    codeChangePhone -> {
                        // validateAndSubmit disabled the button before sending, so a failed
                        // recovery turns it back on to allow another try.
                        updatePasswordButton.isEnabled = true
                        // ERROR_NOMSG shows no dialog, so its text goes to the error label.
                        val message = getMessage(process)
                        // With ERROR_MSG, or with a null or empty message, the label is left
                        // unchanged.
                        if (resultCode == AppConstants.ResultCode.ERROR_NOMSG && !message.isNullOrEmpty()) {
                            errorText.text = message
                            errorText.setTextColor(context.getColor(R.color.errorloginnumero))
                            errorText.visibility = View.VISIBLE
                        }
                    }

                }
            }
            else -> {} // Maneja otros casos si es necesario
        }
        Log.v(ActCambiarpasslogin::class.java.simpleName, "subAccDesMensaje")
    }
    /**
     * The support URL comes from RemoteConfig and is opened with ACTION_VIEW, so whichever app
     * handles that URL receives it.
     */
    private fun openWhatsapp() {
        val whatsappUrl = RemoteConfig.getSupportWhatsappUrl(context)
        Log.i("URL_WHATSAPP","${whatsappUrl}")
        val uri: Uri = Uri.parse(whatsappUrl)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
    /**
     * Deletes stored data table by table, clears the current user and preferences, and returns
     * whatever borrarClientes returns, since that is the last expression of the try. Any exception
     * is logged and yields false, which makes exitApplication show a toast instead of restarting.
     * Steps run in order, so a failure partway leaves the earlier deletions done.
     */
    private fun clearSessionData(): Boolean {
        return try {
            val appDao = AppDao(context)
            appDao.borrarDatosBD()
            appDao.borrarFavoritos()
            appDao.borrarCamposXMLCombo()
            appDao.borrarCamposXMLComboItems()
            appDao.borrarCamposXMLTexto()
            ApplicationClass.app?.setCurrentUsuario(null)
            clearPreferences()
            appDao.borrarClientes()
        } catch (e: Exception) {
            Log.e(ActCambiarpasslogin::class.java.simpleName, "ERROR <>:" + e.message)
            false
        }
    }
    private fun clearPreferences() {
        PrefsUtils.setPreference(this, "", "")
    }
    /**
     * The sheet cannot be dismissed by back or by touching outside, so its cancel button is the
     * only way to close it. The layout must contain all three button ids, or the non-null
     * assertions throw while setupControls runs.
     */
    private fun showSupportDialog() {
        supportDialog = BottomSheetDialog(context, R.style.BottomSheetDialogTheme)
        //view SUPPORT DIALOG
        supportDialog.setContentView(R.layout.dialog_soportebotonayudalogin)
        supportDialog.setCanceledOnTouchOutside(false)
        supportDialog.setCancelable(false)
        val btnWhatsappOpen = supportDialog.findViewById<Button>(R.id.btnwhatsappayuda)
        val btnCall = supportDialog.findViewById<Button>(R.id.btntelefonoayuda)
        val btnCancel = supportDialog.findViewById<Button>(R.id.btndismissayuda)
        // Listeners
        btnWhatsappOpen!!.setOnClickListener {
            openWhatsapp()
        }

        btnCall!!.setOnClickListener {
            callSupport()
        }

        btnCancel!!.setOnClickListener {
            supportDialog.dismiss()
        }

    }
    /**
     * Restarts only when clearSessionData reports success. This activity is finished, then the
     * package's launch intent is started with CLEAR_TOP and NEW_TASK. If there is no launch
     * intent, the assertion throws, and the catch logs it without restarting.
     */
    private fun exitApplication() {
        if (clearSessionData()) {
            try {
                finish()
                val pm = packageManager
                val intent = pm.getLaunchIntentForPackage(context.packageName)
                intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                Log.e("ActivityGestor", "NexActivityGestor.exitApplication", e)
            }
        } else {
            ToastUtils.show(getContext(), getString(R.string.mp_editar_perfil_not_delete_data))
        }
    }
    /**
     * Marks the refreshed user as logged out, serializes it with BeanMapper, and sends
     * cerrarSesion tagged codeSessionClose. The reply arrives in onMessageShown. A failure here is
     * only logged, so the user stays on this screen.
     */
    private fun logoutSession() {
        try {
            val clienteUsuario = ApplicationClass.app?.refreshClienteUsuario()
            clienteUsuario?.setLogout(true)
            val jsonEntrada = BeanMapper.toJson(clienteUsuario)
            val oAsyncHttpAux = TaxiServiceHttp(getContext(), codeSessionClose)
            oAsyncHttpAux.cerrarSesion(
                jsonEntrada,
                AppConstants.ActivityKind.SD_COMPACT_ACTIVITY
            )
        } catch (e: Exception) {
            Log.e(
                ActCambiarpasslogin::class.java.simpleName,
                "Error <subHttpCerrarSession>: " + e.message
            )
        }
    }
    private fun validateAndSubmit() {
        val email = emailEditText.text.toString().trim()
        var errorMessage = ""
        if (email.isEmpty()) {
            errorMessage = "Ingrese un correo por favor."
            emailInputLayout.setEndIconMode(TextInputLayout.END_ICON_NONE)
            val compoundDrawables: Array<Drawable?> = emailEditText.getCompoundDrawablesRelative()
            val failDrawable: Drawable? = resources.getDrawable(R.drawable.ic_infoerror)
            val prefDrawable: Drawable? = resources.getDrawable(R.drawable.ic_mailerror)
            emailEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(prefDrawable, compoundDrawables[1], failDrawable, compoundDrawables[3])
            emailEditText.setTextColor(context.getColor(R.color.errorloginnumero))
        } else if (ApplicationClass.app?.matchEmail(email)?.matches() == false) {
            errorMessage = "Debe ingresar un correo valido."
            emailInputLayout.setEndIconMode(TextInputLayout.END_ICON_NONE)
            val compoundDrawables: Array<Drawable?> = emailEditText.getCompoundDrawablesRelative()
            val failDrawable: Drawable? = resources.getDrawable(R.drawable.ic_infoerror)
            val prefDrawable: Drawable? = resources.getDrawable(R.drawable.ic_mailerror)
            emailEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(prefDrawable, compoundDrawables[1], failDrawable, compoundDrawables[3])
            emailEditText.setTextColor(context.getColor(R.color.errorloginnumero))
        }else if (email.lowercase(Locale.ROOT)!=userEmail.lowercase(Locale.ROOT)) {
            errorMessage = "Ingrese la dirección de correo de esta cuenta."
            emailInputLayout.setEndIconMode(TextInputLayout.END_ICON_NONE)
            val compoundDrawables: Array<Drawable?> = emailEditText.getCompoundDrawablesRelative()
            val failDrawable: Drawable? = resources.getDrawable(R.drawable.ic_infoerror)
            val prefDrawable: Drawable? = resources.getDrawable(R.drawable.ic_mailerror)
            emailEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(prefDrawable, compoundDrawables[1], failDrawable, compoundDrawables[3])
            emailEditText.setTextColor(context.getColor(R.color.errorloginnumero))

        }
        if (errorMessage.isEmpty()) {
            // The button is disabled before the task starts, so repeated taps cannot send more
            // than one request. onMessageShown turns it back on only when recovery fails.
            updatePasswordButton.isEnabled = false
            try {
                val task = RecoverPasswordTask(
                    this@ActCambiarpasslogin, email,
                    AppConstants.ActivityKind.SD_COMPACT_ACTIVITY,
                    codeChangePhone
                )
                task.execute()
            } catch (e: Exception) {
                Log.e(
                    ActCambiarpasslogin::class.java.simpleName,
                    "Error <subHttpcambiartelefono>: " + e.message
                )
            }
        } else {
            errorText.text = errorMessage
            errorText.setTextColor(context.getColor(R.color.errorloginnumero))
            errorText.visibility=View.VISIBLE
        }
    }


    private fun callSupport() {
        // The phone number comes from RemoteConfig and is prefixed with the tel: scheme that
        // ACTION_DIAL expects.
        val phoneNumber = "tel:" + RemoteConfig.getSupportPhone(context)
        // ACTION_DIAL only opens the dialer with the number filled in; the user places the call,
        // so no call permission is involved.
        val callIntent = Intent(Intent.ACTION_DIAL)
        callIntent.data = Uri.parse(phoneNumber)
        startActivity(callIntent)
    }
    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }

}
