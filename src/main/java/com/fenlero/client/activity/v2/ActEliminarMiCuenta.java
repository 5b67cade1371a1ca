/*
 * Lets a signed-in client delete their account in two server steps, then clears local data.
 * Tapping delete sends a deletion request tagged modeOne. When onMessageShown sees that reply
 * succeed, it sends the refreshed client profile to the logout call tagged modeTwo and hides the
 * delete panel. A successful modeTwo reply cancels the wake-up alarm and wipes the local tables,
 * current user and preferences. The confirmation button then relaunches the app from its launch
 * intent; system back is ignored, so only the back and return buttons close the screen.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import inject.BindView;
import app.config.AppHelper;
import app.config.StringUtils;
import si.AppDao;
import app.model.AppConstants;
import app.model.AppConstants.ResultCode;
import app.model.PrefsUtils;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.contacto.BeanBase;
import pe.com.renlerel.http.DeleteAccountTask;
import pe.com.renlerel.http.TaxiServiceHttp;

public class ActEliminarMiCuenta extends BaseActivity
        implements View.OnClickListener {

    @BindView(R.id.aemc_txv_title)
    TextView txvTitle;
    @BindView(R.id.aemc_lyt_eliminar_mi_cuenta)
    LinearLayout lytEliminarMiCuenta;
    @BindView(R.id.aemc_btn_eliminar)
    Button btnEliminar;
    @BindView(R.id.aemc_btn_volver)
    Button btnVolver;
    @BindView(R.id.view_emc_btn_entendido)
    Button btnEntendido;

    @BindView(R.id.aemc_imb_back)
    ImageButton imbBack;

    /**
     * Request code given to the logout call; a successful reply carrying it runs the local cleanup
     * branch.
     */
    private final int modeTwo =2;
    /**
     * Request code given to the deletion task; a successful reply carrying it starts the logout
     * step.
     */
    private final int modeOne =1;

    public ActEliminarMiCuenta() {
    }

    /**
     * Deletes the local tables one after another, drops the in-memory user and resets preferences.
     * The result reflects only the final client-table deletion, and any exception stops the
     * remaining steps and yields false.
     */
    private boolean clearLocalData(){
        try{
            AppDao dao = new AppDao(getContext());
            dao.borrarDatosBD();
            dao.borrarFavoritos();
            dao.borrarCamposXMLCombo();
            dao.borrarCamposXMLComboItems();
            dao.borrarCamposXMLTexto();
            ApplicationClass.getApp().setCurrentUsuario(null);
            clearPreferences();
            return dao.borrarClientes();
        }catch(Exception ex){
            Log.e(getClass().getSimpleName(),"ERROR <>:" + ex.getMessage());
            return false;
        }
    }

    private void clearPreferences(){
        PrefsUtils.setPreference(this, "","");
    }

    private void restartApplication(){
        try {
            // The screen finishes before the relaunch. The launch intent starts in a new task, and
            // CLEAR_TOP removes any activities above its target.
            finish();
            String packageName = context.getPackageName();
            Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(packageName);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mStartActivity);
        } catch (Exception ex) {
            Log.e("ActivityGestor", "NexActivityGestor.exitApplication", ex);
        }
    }

    private void sendClientProfile(){
        try {
            // The client is refreshed from the application object and sent as JSON, tagged modeTwo
            // so its reply reaches the cleanup branch.
            String jsonObject = BeanMapper.toJson(ApplicationClass.getApp().refreshClienteUsuario());
            TaxiServiceHttp http = new TaxiServiceHttp(getContext(), modeTwo);
            http.cerrarSesion(jsonObject, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpEditarPerfil>: " + ex.getMessage());
        }
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        this.setContentView(R.layout.activity_eliminar_mi_cuenta);

        btnEliminar.setOnClickListener(this);
        btnVolver.setOnClickListener(this);
        btnEntendido.setOnClickListener(this);
        imbBack.setOnClickListener(this);

        showTitleWithName();
    }

    public void showTitleWithName(){
        // The client's first names are title-cased and inserted into the title format string.
        String text = getString(R.string.eliminar_cuenta_titulo, StringUtils.toTitleCase(ApplicationClass.getApp().refreshClienteUsuario().getNombres()));
        txvTitle.setText(text);
    }

    public void requestAccountDeletion(){
        try {
            // Only the client id goes into the request bean; the logged JSON is the bare id, not
            // the bean that is sent.
            BeanBase bb = new BeanBase();
            int idCliente = ApplicationClass.getApp().refreshClienteUsuario().getIdCliente();
            bb.setIdCliente(idCliente);
            String strJSON = BeanMapper.toJson(idCliente);
            Log.i(getClass().getSimpleName(), "JSON:" + strJSON);
            new DeleteAccountTask(context, bb, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, modeOne).executeTask(new Void[0]);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpEliminarCuenta>: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    protected void onMessageShown( long id){
        super.onMessageShown(id);
        // Request code of the finished call, matched against modeOne and modeTwo below; any status
        // other than OK_NOMSG or OK_MSG leaves the screen unchanged.
        int s = getModel(id).getRequestCode();
        ResultCode status = getStatusForId(id);
        int seq = modeOne;
        switch (status) {
            case OK_NOMSG:
            case OK_MSG:
                // 1: cuenta eliminada en el servidor, 2: perfil enviado, se limpian los datos locales
                if (s == seq){
                    sendClientProfile();
                    lytEliminarMiCuenta.setVisibility(View.GONE);
                }
                else if (s == modeTwo){
                    AppHelper.cancelWakeUpAlarm(this);
                    clearLocalData();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity; the understood button restarts the app instead of only
        // closing the screen.
        if (v == btnEliminar) {
            requestAccountDeletion();
        } else if (v == btnVolver) {
            finish();
        } else if (v == imbBack) {
            finish();
        } else if (v == btnEntendido) {
            restartApplication();
        }
    }

    @Override
    public void onBackPressed(){
        // El botón atrás no hace nada en esta pantalla
    }

}
