/*
 * Handles a broadcast that carries a notification JSON. It reads the JSON and service id from the
 * extras and parses the previously stored ServicioCurso value. It then stores the new JSON under
 * that key and opens ActServiceProgress.
 */
package com.fenlero.client.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenlero.client.activity.ActServiceProgress;

import app.model.PrefsUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanServicioEnCurso;

public class Notification extends BroadcastReceiver {

    private void openServiceProgress(Context context, String json){

        PrefsUtils.setPreference(
                context,
                "ServicioCurso",
                json
        );
        // FLAG_ACTIVITY_NEW_TASK is needed because the context a receiver gets is not an Activity.
        Intent intent = new Intent(context, ActServiceProgress.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Log.d("SDOneSignalPush","---> go to ActServiceProgress");
        context.startActivity(intent);

    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("SDOneSignalPush","---> eres gil moriras gil");

        try {
            String json = intent.getExtras().getString("jsonNotification");
            Log.d("SDOneSignalPush","---> json =  "+json);

            int idServicio = intent.getExtras().getInt("idServicio");

            // The stored value is read before openServiceProgress, which overwrites this same key
            // with the incoming JSON.
            String preferenceGrabado = PrefsUtils.getPreference(context, "ServicioCurso");

            Log.e("SDOneSignalPush","-----> preferenceGrabado: "+preferenceGrabado);

            BeanServicioEnCurso beanServicioEnCurso = BeanMapper.fromJson(preferenceGrabado, BeanServicioEnCurso.class);

            if (beanServicioEnCurso != null) {
                int idServicioGrabado = beanServicioEnCurso.getIdServicio();
            }

            openServiceProgress(context, json);
        }catch(Exception e){
            // Any exception, such as a null extras bundle, skips both the preference write and the
            // activity launch and is only logged.
            Log.e("SDOneSignalPush",  "No hay servicios en curso");
        }

    }
}
