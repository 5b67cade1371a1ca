/*
 * Lets a signed-in passenger request a phone number change by confirming the account's email, and
 * offers support by WhatsApp or phone. setupControls inflates the layout, fills the prompt from
 * the launch extras, loads the session email into correoUsuario, wires the buttons and builds the
 * support sheet. The update button runs submitEmailCheck, which either shows a message dialog or
 * starts a ChangePhoneTask tagged with CODE_CAMBIAR_TELEFONO. The task's outcome comes back
 * through onMessageShown, which matches the request code and, on success, shows the notification
 * card. The back button reopens ActEditarPerfil and hands back the number received in the extras.
 */
package com.fenlero.client.activity.v2

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import app.base.BaseActivity
import app.config.RemoteConfig
import app.dialog.AlertBuilder
import app.model.AppConstants
import app.network.ChangePhoneTask
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.fenlero.client.ApplicationClass
import com.fenlero.client.taxidirectocliente.R
import pe.com.renlerel.bean.BeanClienteUsuario
import pe.com.renlerel.bean.bean.BeanServerError
import java.util.Locale

class ActEditarNumero : BaseActivity(), View.OnClickListener {

    private lateinit var btnBackEditNumero: ImageButton
    private lateinit var btnCerrarNotificacion: ImageButton
    private lateinit var btnEditarNumeroSoporte: MaterialButton
    private lateinit var edtCorreoEditarTelefono: EditText
    private lateinit var btnActualizarTelefono: MaterialButton
    private lateinit var cardNotificacionEditarNumero: CardView
    private lateinit var txvIngresemail: TextView
    private lateinit var dlgPlantilla: AlertDialog
    private lateinit var dlgSoporte: BottomSheetDialog

    /**
     * Set only from the launch extras, so it stays null when none were passed; openProfileScreen
     * sends it back unchanged.
     */
    private var numeroPasajero: String? = null
    /**
     * Email the typed address must match; it stays empty when there is no session user, and then
     * any non-empty input fails the match check.
     */
    private var correoUsuario: String = ""

    /**
     * Request codes compared in onMessageShown against the model's request code; of these, only
     * CODE_CAMBIAR_TELEFONO is given to a task in this class.
     */
    private val CODE_IGNORE_1 = 1
    private val CODE_IGNORE_2 = 2
    private val CODE_CLAVE_NUEVA = 4
    private val CODE_CLAVE_VERIFICAR = 5
    private val CODE_VALIDAR_CELULAR = 6
    private val CODE_VALIDAR_CELULAR_ALTERNO = 6
    private val CODE_CAMBIAR_TELEFONO = 99

    private val usuarioCliente = BeanClienteUsuario()
    private lateinit var btnActualizarClave: View
    private lateinit var edtClaveNuevo: EditText
    private lateinit var btnVerificarClave: View

    override fun onClick(p0: View) {
        TODO("Not yet implemented")
    }

    private fun openWhatsapp() {
        val url = RemoteConfig.getSupportWhatsappUrl(context)
        Log.i("URL_WHATSAPP", "" + url)
        val uri = Uri.parse(url)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    private fun setupSupportDialog() {
        // The sheet is built once, and btnEditarNumeroSoporte shows this same instance each time
        // it is tapped.
        dlgSoporte = BottomSheetDialog(
            context,
            R.style.BottomSheetDialogTheme
        )
        dlgSoporte.setContentView(R.layout.dialog_soportebotonayudalogin)
        // Neither an outside touch nor back closes the sheet, so only the dismiss button or a
        // completed action leaves it open or shut.
        dlgSoporte.setCanceledOnTouchOutside(false)
        dlgSoporte.setCancelable(false)
        dlgSoporte.findViewById<Button>(R.id.btnwhatsappayuda)!!
            .setOnClickListener { openWhatsapp() }
        dlgSoporte.findViewById<Button>(R.id.btntelefonoayuda)!!
            .setOnClickListener { showDialPhone() }
        dlgSoporte.findViewById<Button>(R.id.btndismissayuda)!!
            .setOnClickListener { dlgSoporte.dismiss() }
    }

    /**
     * Each call creates a new dialog. The button's lambda reads dlgPlantilla when clicked, not
     * when attached, so it dismisses the dialog assigned a few lines below.
     */
    private fun showAlertDialog(cuerpomensaje: String) {
        val builder = AlertBuilder(context, R.layout.dialog_buildernuevo)
        builder.setUseEmptyMessage(true)
        val button = builder.findCustomView(R.id.btn_aceptarsms) as MaterialButton
        val message =
            builder.findCustomView(R.id.dlg_alertamensajenuevo) as AppCompatTextView
        message.text = cuerpomensaje
        button.setOnClickListener { dlgPlantilla.dismiss() }
        dlgPlantilla = builder.createDialog()
        dlgPlantilla.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dlgPlantilla.show()
    }

    private fun submitEmailCheck() {
        var msg: String
        val send = edtCorreoEditarTelefono.text.toString().trim()
        if (send.isEmpty()) {
            msg = getString(R.string.mp_login_ingrese_email)
        } else if (!ApplicationClass.app?.matchEmail(send)?.matches()!!) {
            msg = "Debe ingresar un correo valido."
        } else if (send.lowercase(Locale.ROOT) != correoUsuario.lowercase(Locale.ROOT)) {
            msg = "Ingrese la dirección de correo de esta cuenta."
        } else {
            try {
                val subHttpcambiartelefono = ChangePhoneTask(
                    this, send,
                    AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, CODE_CAMBIAR_TELEFONO
                )
                // The result is delivered later to onMessageShown under request code 99.
                subHttpcambiartelefono.executeTask()
            } catch (e: Exception) {
                Log.e(
                    ActEditarNumero::class.java.simpleName,
                    "Error <subHttpcambiartelefono>: " + e.message
                )
            }
            // Skips showAlertDialog, so a dialog appears only when validation fails.
            return
        }
        showAlertDialog(msg)
    }

    private fun showDialPhone() {
        val u = "tel:" + RemoteConfig.getSupportPhone(context)
        // ACTION_DIAL opens the dialer with the number filled in and places no call by itself.
        val tel = Intent(Intent.ACTION_DIAL)
        tel.data = Uri.parse(u)
        try {
            startActivity(tel)
        } catch (e: ActivityNotFoundException) {
            Log.w("SUPPORT_PHONE", "No dialer available", e)
        }
    }

    private fun readExtras() {
        val extras = intent.extras
        if (extras != null) {
            val correoPasajero = extras.getString("EXTRA_KEY_PASAJERO_CORREO")
            numeroPasajero = extras.getString("EXTRA_KEY_PASAJERO_NUMERO")
            // The email from the extras is passed as the only format argument of the prompt
            // string.
            txvIngresemail.text =
                getString(R.string.mp_act_cambiar_pass_mail, *arrayOf(correoPasajero))
        }
    }

    override fun setupControls() {
        super.setupControls()
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_act_editar_numero)
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        txvIngresemail = findViewById(R.id.txv_ingresemail)
        // readExtras writes into txvIngresemail, so it must run after that view is looked up.
        readExtras()

        btnBackEditNumero = findViewById(R.id.btnbackeditnumero)
        btnCerrarNotificacion = findViewById(R.id.btn_cerrar_notificacion)
        btnEditarNumeroSoporte = findViewById(R.id.btn_editarnumerosoporte)
        edtCorreoEditarTelefono = findViewById(R.id.edt_correoeditartelefono)
        btnActualizarTelefono = findViewById(R.id.btn_actualizartelefono)
        cardNotificacionEditarNumero = findViewById(R.id.card_notificacioneditarnumero)

        // If the application instance or the user is missing, correoUsuario falls back to an empty
        // string.
        val usuarioSesion = ApplicationClass.app?.refreshClienteUsuario()
        correoUsuario = usuarioSesion?.getEmail() ?: ""

        btnBackEditNumero.setOnClickListener { openProfileScreen() }
        // dlgSoporte is assigned at the end of this method, before any click can be handled.
        btnEditarNumeroSoporte.setOnClickListener { dlgSoporte.show() }
        btnActualizarTelefono.setOnClickListener { submitEmailCheck() }
        btnCerrarNotificacion.setOnClickListener { hideNotificacion() }

        setupSupportDialog()
    }

    fun openProfileScreen() {
        val openPerfil = Intent(this@ActEditarNumero, ActEditarPerfil::class.java)
        // With CLEAR_TOP, an ActEditarPerfil already in the back stack is brought forward and the
        // activities above it are removed; finish then closes this screen.
        openPerfil.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        openPerfil.putExtra("EXTRA_KEY_PASAJERO_NUMERO_RETURN", numeroPasajero)
        startActivity(openPerfil)
        finish()
    }

    fun hideNotificacion() {
        cardNotificacionEditarNumero.visibility = View.GONE
    }

    fun showNotificacion() {
        cardNotificacionEditarNumero.visibility = View.VISIBLE
    }

    /**
     * The process id is the key used to look up both the result status and the model that carries
     * the request code.
     */
    override fun onMessageShown(process: Long) {
        super.onMessageShown(process)
        val mode = getStatusForId(process)
        val code = getModel(process).getRequestCode()
        when (mode) {
            // For error results, nothing visible changes for the phone change request.
            AppConstants.ResultCode.ERROR_NOMSG, AppConstants.ResultCode.ERROR_MSG -> if (code == CODE_CLAVE_NUEVA) {
                val error = getModel(process).getResult() as BeanServerError
                error.getCodeError()
            }
            AppConstants.ResultCode.OK_MSG, AppConstants.ResultCode.OK_NOMSG -> {
                when (code) {
                    // The card stays visible until the close button calls hideNotificacion.
                    CODE_CAMBIAR_TELEFONO -> showNotificacion()
                    CODE_IGNORE_1, CODE_IGNORE_2 -> {}
                    // Switches the shared field into its second-entry state by clearing it and
                    // swapping which button is shown.
                    CODE_CLAVE_NUEVA -> {
                        edtClaveNuevo.hint = getString(R.string.mp_editar_perfil_clave_nueva)
                        edtClaveNuevo.setText("")
                        btnVerificarClave.visibility = View.GONE
                        btnActualizarClave.visibility = View.VISIBLE
                    }
                    // Returns the field to its verify state and reports success with a Snackbar on
                    // the aep_main view.
                    CODE_CLAVE_VERIFICAR -> {
                        edtClaveNuevo.hint = getString(R.string.mp_editar_perfil_clave_verificar)
                        edtClaveNuevo.setText("")
                        btnVerificarClave.visibility = View.VISIBLE
                        btnActualizarClave.visibility = View.GONE
                        Snackbar.make(
                            findViewById(R.id.aep_main),
                            "Actualizado correctamente", Snackbar.LENGTH_LONG
                        ).show()
                    }
                    CODE_VALIDAR_CELULAR -> Log.i(
                        ActEditarNumero::class.java.simpleName,
                        "info <PROCESS_VALIDAR_CELULAR>"
                    )
                }
            }
            else -> {}
        }
        // Logged after every result, whatever its status or code.
        Log.v(ActEditarNumero::class.java.simpleName, "subAccDesMensaje")
    }
}
