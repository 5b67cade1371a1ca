/*
 * Click handler built by ActCalificar for choosing a billing entry as the default. It sets
 * PREF_BOLETAPREDETERMINADA to a single space. It then saves a comprobante flagged as the client's
 * default configuration, copies the chosen entry's business name, RUC and id into factura marked
 * as default, and asks the activity to update it. After 1500 ms it opens the rating dialog with
 * the chosen RUC and business name.
 */
package com.fenlero.client.activity.v2;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.fenlero.client.ApplicationClass;

import app.model.PrefsUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.contacto.BeanFactura;
import pe.com.renlerel.bean.push.BeanGuardarcomprobante;

 class ActCalificarClickListener implements View.OnClickListener{

    final ActCalificar activity;
    final BeanFactura factura;
    final BeanFactura selected;

    ActCalificarClickListener(ActCalificar activity, BeanFactura factura2, BeanFactura selected2) {
      this.activity = activity;
      this.factura = factura2;
      this.selected = selected2;

    }

    @Override
        public void onClick(View v) {
            PrefsUtils.setPreference(activity.context, "PREF_BOLETAPREDETERMINADA"," ");
            BeanGuardarcomprobante comprobante = new BeanGuardarcomprobante();
            comprobante.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            comprobante.setIsConfiguracionPredeterminada(1);
            Log.i("rucpredeterminado",BeanMapper.toJson(comprobante));
            activity.saveComprobante(comprobante);

            factura.setRazonSocial(selected.getRazonSocial());
            factura.setRuc(selected.getRuc());
            // The id is converted through its string form; a non-numeric value throws
            // NumberFormatException before updateRuc runs.
            factura.setIdRucCliente(Integer.parseInt(String.valueOf(selected.getIdRucCliente())));
            factura.setIsPredeterminado(1); //MARCADO
            activity.updateRuc(factura);

            // A Handler created on the click's main thread runs the dialog on that thread after
            // the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.showDelayedRatingDialog(true, selected.getRuc(), selected.getRazonSocial());
                }
            }, 1500);
        }

    }
