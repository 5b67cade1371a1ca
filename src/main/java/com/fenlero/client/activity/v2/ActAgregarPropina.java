/*
 * Lets the rider add an optional tip to a finished service's rating and send it. Tapping the add
 * button reads the tip, rebuilds the rating passed as JSON in the launching intent's "BEAN_CALIF"
 * extra with the tip set, and starts a rating task under request code 1. When that request's
 * result is shown, onMessageShown routes code 1 to goToFinishRating, which clears the stored
 * service values, marks the driver as rated and opens the closing screen.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.button.MaterialButton;
import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import app.config.AppHelper;
import app.model.AppConstants;
import app.model.PrefsUtils;

import ui.ToastUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanServicioCalif;
import pe.com.renlerel.http.RateDriverTask;

import inject.BindView;

public class ActAgregarPropina extends BaseActivity implements View.OnClickListener {
   private final int estadoInicial = 1;
   @BindView(R.id.et_monto_propina)
   EditText etMontoPropina;
   @BindView(R.id.btn_agregar)
   MaterialButton btnAgregar;


   /**
    * Any exception while reading the extras, parsing the JSON or starting the task is caught and
    * only logged, so the screen stays open and nothing is sent. For example, a launch with no
    * extras fails at getString and ends in this catch.
    */
   private void sendRating() {
      try {
         final double dMontoPropina;
         String isMontoPropina = etMontoPropina.getText().toString();
         // An empty field shows a prompt but still sends the rating with a tip of zero. A
         // non-numeric value shows the same prompt and nothing is sent.
         if(isMontoPropina.isEmpty()){
            ToastUtils.showMessage(this, getString(R.string.agregar_monoto_propina));
            dMontoPropina = 0;
         }else{
            try {
               dMontoPropina = Double.parseDouble(isMontoPropina);
            } catch (NumberFormatException e) {
               ToastUtils.showMessage(this, getString(R.string.agregar_monoto_propina));
               return;
            }
         }
         Bundle ioEXtra = this.getIntent().getExtras();
         String isJson = ioEXtra.getString("BEAN_CALIF");
         Log.i(this.getClass().getSimpleName(), "subHttpCalificarServicio.jsonBeanCaliicar :["+isJson+"]");
         BeanServicioCalif ioBeanCali = BeanMapper.fromJson(isJson, BeanServicioCalif.class);

         // Only the service id, star count and complaint are copied from the incoming rating into
         // a fresh bean, so any other field it carried is not sent.
         BeanServicioCalif ioBeanCaliP = new BeanServicioCalif();
         ioBeanCaliP.setIdServicio(ioBeanCali.getIdServicio());
         ioBeanCaliP.setEstrellas(ioBeanCali.getEstrellas());
         ioBeanCaliP.setReclamo(ioBeanCali.getReclamo());
         ioBeanCaliP.setPropina(dMontoPropina);

         String isJsonPropina = BeanMapper.toJson(ioBeanCaliP);
         Log.i(this.getClass().getSimpleName(), "JSON:" + isJsonPropina);
         // Request code 1 is the value onMessageShown checks to recognise this task's result.
         RateDriverTask subHttpEnviarCalif = new RateDriverTask(this,ioBeanCaliP, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 1);
         subHttpEnviarCalif.execute();
      } catch(Exception excepcion) {
         Log.e(this.getClass().getSimpleName(), "Error <subHttpCalifConductor>: " + excepcion.getMessage());
      }
   }

   private void goToFinishRating() {
      // The stored service values are blanked and the driver is marked rated before leaving, and
      // finish() removes this screen so back does not return to the tip form.
      PrefsUtils.setPreference(super.context, "ServicioCurso", "");
      PrefsUtils.setPreference(super.context, "ServicioCursoOriginal", "");
      AppHelper.setRateDriveRated(this, true);
      Intent intent = new Intent(this, ActTerminarCalificacion.class);
      intent.addFlags(67108864);
      this.startActivity(intent);
      this.finish();
   }

   @Override
   protected void setupControls() {
      this.setContentView(R.layout.activity_agregar_propina);
      btnAgregar.setOnClickListener(this);
   }

   @Override
   protected void onMessageShown(long piidSolicitud) {
      Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
      Log.v(this.getClass().getSimpleName(), "process:[" + piidSolicitud + "]");
      Log.v(this.getClass().getSimpleName(), "getHttpResultado():[" + this.getMessage(piidSolicitud) + "]");
      int intmysql = this.getModel(piidSolicitud).getRequestCode();
      switch(intmysql) {
         case 1:
            AppConstants.ResultCode ioResultado = this.getStatusForId(piidSolicitud);
            // The inner switch has only a default branch, so every result status of request 1,
            // success or not, leads to the finish screen.
            switch(ioResultado) {
               default:
                  this.goToFinishRating();
                  break;
            }
         default:
      }
   }

   @Override
   public void onClick(View v) {
      if (v == btnAgregar){
         this.sendRating();
      }
   }
}
