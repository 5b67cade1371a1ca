/*
 * Polls the dispatcher for the state of one service on a background thread. onHandleWork builds a
 * request holding the service id and loads the poll interval and query count from preferences.
 * ACTION_START then starts a thread that fires a ConsultarEstadoDespachadorTask every interval
 * seconds. The loop ends when the count is reached, when onResult sees a final state, or when
 * ACTION_CANCEL clears the flag and interrupts the thread.
 */
package com.fenlero.client.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import java.util.HashMap;
import java.util.Map;

import app.model.PrefsUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.http.ConsultarEstadoDespachadorTask;

import app.model.AppConstants.SrvConstants;

public class SrvBuscarConductor extends JobIntentService implements ConsultarEstadoDespachadorTask.ResultListener {
    final String tag= getClass().getSimpleName();

    /**
     * Static, so a cancel handled by another instance of the service still stops the thread
     * started earlier.
     */
    private static volatile boolean running = true;
    private static volatile Thread t = null;

    /**
     * Seconds between queries, and the number of queries. Both default to 5 and are replaced from
     * preferences when those parse.
     */
    private int intervalo = 5;
    private int cantidaConsultas = 5;
    private int contadorIntervalo = 0;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SrvBuscarConductor.class, 1000, work);
    }

    /**
     * With the defaults, the fifth call makes the counter equal 5 and clears running. The thread
     * still sleeps once more, so the loop sends 5 queries over about 25 seconds. A count of 0 or
     * less is never matched, because the counter only grows from 0, so only a final state or a
     * cancel stops the loop.
     */
    private void subSumarIntervalo(){
        ++contadorIntervalo;
        if( contadorIntervalo == cantidaConsultas ){
            running = false;
        }
    }

    private void subConsultarEstadoDespachador(BeanGeneric beanTemp){
        ConsultarEstadoDespachadorTask consultarEstadoDespachadorTask;
        consultarEstadoDespachadorTask = new ConsultarEstadoDespachadorTask(getApplicationContext(), beanTemp, this);
        consultarEstadoDespachadorTask.execute();
    }

    private void subObtenerDatosPreferencia(){
        try{
            String strIntervaloConsultas = PrefsUtils.getPreference(this, "prefkey_IntervaloContador");
            String strCantidadConsultas  = PrefsUtils.getPreference(this, "prefkey_ClienteContador");
            // If a value is missing or not a number, parseInt throws and the fields not yet
            // assigned keep their current values. For example, a bad count after a good interval
            // keeps the new interval with the default count.
            intervalo = Integer.parseInt(strIntervaloConsultas);
            cantidaConsultas = Integer.parseInt(strCantidadConsultas);
            Log.i("INTERVALO_CONSULTAS", "INTERVALO: " + intervalo);
            Log.i("CANTIDAD_CONSULTAS", "CANTIDAD CONSULTAS: " + cantidaConsultas);
        }catch (Exception e){
            Log.e( getClass().getSimpleName(), "subObtenerDatosPreferencia.Exception: " + e.getMessage() );
            e.printStackTrace();

        }
    }

    private void subStartService( final Intent intent,final BeanGeneric beanTemp ){
        if(intent!=null ){
            Log.wtf(tag, "Ejecutando accion en el servicio: "+intent.getAction());
            if( intent.getAction().equals(SrvConstants.ACTION_CANCEL)){
                subStopService();

            }else if(  intent.getAction().equals( SrvConstants.ACTION_START) ){

                // Consulta periódica hasta agotar la cantidad de consultas o recibir un estado final
                running = true;
                // running is set true just above, so a stop from an earlier run does not end this
                // loop at once. The thread outlives onHandleWork, which returns right after
                // t.start().
                t = new Thread(){
                    @Override
                    public void run(){
                        while(running){
                            try {
                                subConsultarEstadoDespachador(beanTemp);
                                subSumarIntervalo();
                                sleep(intervalo * 1000);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };

                t.start();
                Log.wtf(getClass().getSimpleName(), "subStartService.inicio" );
            }else{
                // Any action other than cancel or start only logs.
                Log.wtf(tag, " se inicio el servicio sin el intent");
            }
        }
    }

    private void subStopService(){
        Log.wtf(getClass().getSimpleName(), "subStopService");
        running = false;
        if(t!=null){
            t.interrupt();
            Log.wtf(getClass().getSimpleName(), "se_detuvo" );
        }
    }

    @Override
    public void onResult(BeanGeneric beanGeneric){
            if( beanGeneric != null ){
            try {
                Map<String,String> mapResponse = beanGeneric.getValues();
                Log.wtf(tag, "responseSrvBuscarConductorjava.responseHttp: " + BeanMapper.toJson(beanGeneric));

                int resultService;
                // A missing or non-numeric estado throws, is printed, and leaves the polling
                // running.
                resultService = Integer.parseInt(mapResponse.get("estado"));

                // States 3, 4, 8, 9 and 10 stop the polling loop. Every other value, including
                // ones not listed, keeps it going.
                switch (resultService) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        running = false;
                        break;
                    case 4:
                        running = false;
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                    case 7:
                        break;
                    case 8:
                        running = false;
                        break;
                    case 9:
                        running = false;
                        break;
                    case 10:

                        running = false;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onHandleWork(Intent work) {
        Log.wtf(tag, "SrvBuscarConductor - onHandleWork");

        BeanGeneric beanGeneric = new BeanGeneric();
        HashMap<String, String> values = new HashMap<>();

        values.put("idservicio", work.getExtras().getString("KEY_ID_SERVICE"));
        subObtenerDatosPreferencia();
        beanGeneric.setValues(values);

        subStartService( work, beanGeneric);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.wtf(tag, "All work complete");
    }
}
