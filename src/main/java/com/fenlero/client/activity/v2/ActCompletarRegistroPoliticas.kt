/*
 * Shows a privacy-policy consent screen where the next button stays disabled until a checkbox is
 * ticked, and either button closes the screen with a result for the caller. setupControls sets the
 * layout, binds every view, colors parts of the title and subtitle with spans, wires the click
 * listeners and starts loading the policy page into an embedded web view. The policy page sits in
 * a layout that the notice card shows and its back row hides, so the page can finish loading
 * before the user opens it.
 */
package com.fenlero.client.activity.v2

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import app.base.BaseActivity
import app.config.RemoteConfig
import com.fenlero.client.taxidirectocliente.R
import im.delight.android.webview.AdvancedWebView

class ActCompletarRegistroPoliticas : BaseActivity() {
    /**
     * All views are bound in setupControls; as lateinit properties, reading any of them before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var backArrowButton: ImageButton
    private lateinit var acceptCheckBox: CheckBox
    private lateinit var nextButton: AppCompatButton
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var privacyLayout: LinearLayout
    private lateinit var avisoCard: CardView
    private lateinit var webView: AdvancedWebView
    private lateinit var progressView: View
    private lateinit var backPrivacyLayout: LinearLayout

    override fun setupControls() {
        super.setupControls()

        // The layout must be set before the findViewById calls below, or they would find no views
        // to bind.
        setContentView(R.layout.activity_act_completar_registro_politicas)
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the keyboard does not
        // cover the content.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        backArrowButton = this.findViewById<ImageButton>(R.id.btnbackarrowpoliticas)
        acceptCheckBox = this.findViewById<CheckBox>(R.id.cbx_aceptarterminos)
        nextButton = this.findViewById(R.id.btn_siguientepoliticas)
        titleView = this.findViewById<TextView>(R.id.txv_title)
        subtitleView = this.findViewById<TextView>(R.id.txv_subtitleaviso)
        privacyLayout = this.findViewById<LinearLayout>(R.id.view_lyt_politicas_privacidad)
        avisoCard = this.findViewById<CardView>(R.id.cv_showaviso)
        webView = this.findViewById<AdvancedWebView>(R.id.view_vb_politicasprivacidad)
        progressView = this.findViewById(R.id.view_lyt_progresspoliticas)
        backPrivacyLayout = this.findViewById<LinearLayout>(R.id.view_btn_back_politicas_privacidad)

        // The button starts disabled, so the screen cannot be left with RESULT_OK until the
        // checkbox listener enables it.
        nextButton.isEnabled = false

        SpannableString("Revisa y acepta\nnuestra política\nde privacidad").apply {
            // The phrase starts at 24 (16 chars up to the first newline plus 8 for "nuestra ") and
            // is 22 chars long, so the blue span covers 24 to 46, which is the end of the 46-char
            // title.
            val startIndex = indexOf("política\nde privacidad")
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted at either
            // end.
            setSpan(
                ForegroundColorSpan(Color.BLUE),
                startIndex,
                startIndex + "política\nde privacidad".length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            titleView.text = this
        }

        SpannableStringBuilder("Al seleccionar Acepto, confirmo que\nleí el Aviso de privacidad, Soy mayor\nde 18 años.").apply {
            // The phrase starts at 43 (36 chars through the first newline plus 7 for "leí el ")
            // and is 19 chars long, so both spans below cover 43 to 62.
            val startIndex = indexOf("Aviso de privacidad")
            val endIndex = startIndex + "Aviso de privacidad".length
            setSpan(
                ForegroundColorSpan(Color.BLUE),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // A second span on the same range underlines the blue phrase so it looks like a link;
            // the text itself has no click span, because opening the policy is wired to the notice
            // card.
            setSpan(
                UnderlineSpan(),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            subtitleView.text = this
        }

        backArrowButton.setOnClickListener {
            val resultIntent = Intent().apply {
                // Both exit paths put the same string under resultKey, so the caller can tell them
                // apart only by the result code: RESULT_CANCELED here, RESULT_OK from the next
                // button.
                putExtra("resultKey", "¡Este es el resultado!")
            }
            setResult(RESULT_CANCELED, resultIntent)
            finish()  // Cierra la actividad y devuelve el resultado
        }

        backPrivacyLayout.setOnClickListener {
            // Hiding the policy layout keeps the web view and its loaded page in place, so
            // reopening the policy needs no reload.
            privacyLayout.visibility = View.GONE
        }

        avisoCard.setOnClickListener {
            privacyLayout.visibility = View.VISIBLE
        }

        acceptCheckBox.setOnClickListener {
            // isChecked is read after the click has toggled it, so a checked box means the user
            // has just accepted; unchecking restores both the old background and the disabled
            // state.
            if(acceptCheckBox.isChecked){
                nextButton.setBackgroundResource(R.drawable.button_politicspressed)
                nextButton.isEnabled = true
            }else{
                nextButton.setBackgroundResource(R.drawable.button_politics)
                nextButton.isEnabled = false
            }
        }

        nextButton.setOnClickListener {
            val resultIntent = Intent()
            resultIntent.putExtra("resultKey", "¡Este es el resultado!")
            setResult(RESULT_OK, resultIntent)
            finish()
        }

        // JavaScript and DOM storage are enabled for the remote policy page; a wide viewport with
        // overview mode zooms the page out to fit the screen width.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        // The URL comes from RemoteConfig and loads during setup, while the policy layout may
        // still be hidden.
        webView.loadUrl(RemoteConfig.getPrivacyPolicyUrl(context))
        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // The progress view is hidden only here; the error callback below only logs the
                // error code.
                progressView.visibility = View.GONE
                super.onPageFinished(view, url)
            }
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                Log.i("WEB_VIEW_TEST", "error code:$errorCode")
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        })
    }

}
