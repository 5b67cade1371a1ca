/*
 * Shows the remote terms page in a web view and records whether the user accepts it. Tapping
 * accept builds a BeanClienteUsuarioV2 from the refreshed current client and runs
 * EditProfileV2Task with request code 1. The result comes back through onMessageShown. On success
 * it marks the terms accepted in the local client record and closes with RESULT_OK; on error it
 * closes with RESULT_CANCELED. The system back key is swallowed, so the screen closes only through
 * the on-screen back button or a finished update.
 */
package com.fenlero.client.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import app.base.BaseActivity;
import app.config.ClientChecks;
import app.config.RemoteConfig;
import app.model.AppConstants;
import app.network.EditProfileV2Task;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import im.delight.android.webview.AdvancedWebView;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanClienteUsuarioV2;

import si.AppDao;

import inject.BindView;

public class ActTerminosCondiciones extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.view_vb_terminos)
    AdvancedWebView webView;

    @BindView(R.id.view_lyt_progress)
    View progressLayout;

    @BindView(R.id.view_btn_back_terminos_condiciones)
    View backButton;

    @BindView(R.id.view_btn_aceptar_terminos)
    Button acceptButton;

    private final int initialState = 1;

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_terminos_condiciones);

        boolean lightStatusBarColor = ClientChecks.useLightStatusBar(this);
        setLightStatusBar(lightStatusBarColor);

        // JavaScript and DOM storage are switched on before the page loads; wide viewport plus
        // overview mode fits the page width to the screen.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.loadUrl(RemoteConfig.getTermsUrl(context));

        // onPageFinished hides the progress layout, so the spinner stays up only until a page
        // finishes loading; load errors are only logged.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                progressLayout.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i("WEB_VIEW_TEST", "error code:" + errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });




        backButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);

    }

    @Override
    protected void onMessageShown(long idProcess) {
        super.onMessageShown(idProcess);
        AppConstants.ResultCode statusCode= getStatusForId(idProcess);

        // This flag is the request code given to EditProfileV2Task in sendProfileUpdate, so only
        // the acceptance update (code 1) can save the terms or close the screen.
        int flagAceptado = getModel(idProcess).getRequestCode();

        // Success with flag 1 saves acceptance and closes with RESULT_OK; both error statuses fall
        // through to the cancel below; any other status returns with no change.
        switch (statusCode) {
            case OK_NOMSG:
            case OK_MSG:
                if (flagAceptado == 1) {
                    saveAcceptedTerms(true);
                    finishWithResult(RESULT_OK);
                }
                return;
            case ERROR_NOMSG:
            case ERROR_MSG:
                break;
            default:
                return;
        }

        if (flagAceptado == 1) {
            finishWithResult(RESULT_CANCELED);
        }
    }

    @Override
    public void onBackPressed() {
        // An empty override disables the system back key, so the user must accept or use the
        // on-screen back button.
        return;
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finishWithResult(RESULT_CANCELED);
        }
        if (view == acceptButton) {
            sendProfileUpdate(true);
        }
    }

    /**
     * The empty intent carries no extras; the caller only receives the result code.
     */
    private void finishWithResult(int resultCode) {
        Intent it = new Intent();
        setResult(resultCode, it);
        finish();
    }

    /**
     * Updates the client row through AppDao first, then sets the application's current user to
     * null.
     */
    private void saveAcceptedTerms(boolean accepted) {
        ApplicationClass applicationClass = ApplicationClass.getApp();
        BeanClienteUsuario clientUsr = applicationClass.refreshClienteUsuario();

        clientUsr.setTerminosAceptado(accepted);

        AppDao appDao = new AppDao(this);
        appDao.actualizarCliente(clientUsr);
        applicationClass.setCurrentUsuario(null);
    }

    /**
     * Surnames are joined as paternal plus a space and the maternal name only when that is
     * non-null: "Perez" and "Gomez" give "Perez Gomez", and "Perez" with a null maternal name
     * gives "Perez". Any exception is logged and the screen stays open with no result set.
     */
    private void sendProfileUpdate(boolean termsAccepted) {
        try {

            ApplicationClass applicationClass = ApplicationClass.getApp();
            BeanClienteUsuario clientUsr = applicationClass.refreshClienteUsuario();

            BeanClienteUsuarioV2 clienteUsuarioV2 = new BeanClienteUsuarioV2(clientUsr);
            clienteUsuarioV2.setNombres(clientUsr.getNombres());
            clienteUsuarioV2.setApellidos(clientUsr.getPaterno() + (clientUsr.getMaterno() != null ? " " + clientUsr.getMaterno() : ""));
            clienteUsuarioV2.setNombreCompleto(clientUsr.getNombreCompleto());
            clienteUsuarioV2.setTerminosAceptado(termsAccepted);

            Log.e("iobeanClienteUsuariov2", "iobeanClienteUsuariov2 " + BeanMapper.toJson(clienteUsuarioV2));

            // The trailing 1 matches the flag tested in onMessageShown; with another value a
            // successful update would neither save acceptance nor close the screen.
            EditProfileV2Task editProfileV2Task = new EditProfileV2Task(context, clienteUsuarioV2,
                    AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 1);

            editProfileV2Task.execute();

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpActualizarPerfil_V2>:" + e.getMessage());
        }
    }

}
