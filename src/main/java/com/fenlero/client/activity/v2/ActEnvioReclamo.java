/*
 * Shows the claim reasons reported for a finished trip and sends them, with the user's typed
 * observation, as a driver rating. The rating data arrives as JSON in the BEAN_CALIF extra and the
 * reasons as a string list in RECLAMOS_REPORTADOS. Sending copies the service id, stars, claim and
 * tip into a new bean, adds the observation and starts RateDriverTask tagged modeOne. A successful
 * reply clears the stored in-progress service, marks the driver as rated and opens the
 * claim-finished screen.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseActivity;
import inject.BindView;
import app.config.AppHelper;
import app.model.AppConstants;
import app.model.PrefsUtils;

import com.google.android.material.button.MaterialButton;
import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanServicioCalif;
import pe.com.renlerel.http.RateDriverTask;

public class ActEnvioReclamo extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_motivo_reclamo)
    TextView tvMotivo ;
    @BindView(R.id.btn_Enviar)
    MaterialButton btnEnviar ;
    @BindView(R.id.tv_observaciones)
    EditText etObservaciones;

    /**
     * Request code for the rating call; onMessageShown checks for the same value, 1.
     */
    private final int modeOne=1;

    private void sendClaimRating(){
        try {
            // The observation is read when the button is tapped, so whatever is typed then is
            // sent, including empty text.
            String comentarioDriver = etObservaciones.getText().toString();
            String jsonBeanCalificar  = getIntent().getExtras().getString("BEAN_CALIF");

            Log.i(this.getClass().getSimpleName(), "subHttpCalificarServicio.jsonBeanCalificar:[" + jsonBeanCalificar+"]");

            BeanServicioCalif beanServicioCalifCliente  = BeanMapper.fromJson(jsonBeanCalificar, BeanServicioCalif.class);

            // Only these four fields are copied from the incoming bean; the typed text replaces
            // any observation it carried.
            BeanServicioCalif beanServicioCalifNueva = new BeanServicioCalif();
            beanServicioCalifNueva.setIdServicio(beanServicioCalifCliente.getIdServicio());
            beanServicioCalifNueva.setEstrellas(beanServicioCalifCliente.getEstrellas());
            beanServicioCalifNueva.setReclamo(beanServicioCalifCliente.getReclamo());
            beanServicioCalifNueva.setPropina(beanServicioCalifCliente.getPropina());
            beanServicioCalifNueva.setObservacion(comentarioDriver);

            String strJSON = BeanMapper.toJson(beanServicioCalifNueva);
            Log.i(getClass().getSimpleName(), "JSON:" + strJSON);
            new RateDriverTask(this, beanServicioCalifNueva, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, modeOne).executeTask(new Void[0]);

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCalifConductor>: " + ex.getMessage());
        }
    }

    private void goToClaimDone(){
        // An empty ServicioCurso is what ActFinalizarViajeCalificar treats as no registered
        // service.
        PrefsUtils.setPreference(context, "ServicioCurso", "");

        AppHelper.setRateDriveRated(this,true);

        Intent intent = new Intent(this ,ActTerminarReporteReclamo.class);
        // CLEAR_TOP together with finish() keeps Back from returning to this claim screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void setupControls() {
        this.setContentView(R.layout.activity_envio_reclamo);
        setupToolbar(R.id.ap_toolbar, true);

        showReportedClaims();
        btnEnviar.setOnClickListener(this);
    }

    public void showReportedClaims(){
        // The extra must be present. Each reason is followed by a newline, so two reasons show as
        // two lines plus a trailing break.
        ArrayList<String> lstReclamos = getIntent().getExtras().getStringArrayList("RECLAMOS_REPORTADOS");
        tvMotivo.setText("");
        for(int i=0;i<lstReclamos.size();i++){
            tvMotivo.append(lstReclamos.get(i));
            tvMotivo.append("\n");
        }
    }

    @Override
    protected void onMessageShown(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:[" + process+"]");
        Log.v(getClass().getSimpleName(), "getHttpResultado():[" + getMessage(process)+"]");

        // Request code 1 is the rating call made with modeOne. It moves on only when the reply
        // succeeded; a failure keeps the claim on screen to send again.
        int s = getModel(process).getRequestCode();

        if (s == 1 && (getStatusForId(process) == AppConstants.ResultCode.OK_MSG || getStatusForId(process) == AppConstants.ResultCode.OK_NOMSG)) {
            goToClaimDone();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v){
        if(v == btnEnviar){
            sendClaimRating();
        }
    }
}
