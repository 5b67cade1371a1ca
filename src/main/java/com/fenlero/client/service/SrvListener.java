/*
 * Runs a started Android service that polls the status of a pending service request while a
 * countdown runs, reports each remaining second to the UI by broadcast, and acts on the server's
 * replies. onStart resets the polling state, reloads the request bean and the timing settings from
 * preferences, and starts a CountDownTimer. Its ticks send status queries through
 * ConsultarEstadoTask, which calls back onResponse. onResponse replaces the shared beanGeneric
 * with each reply, so later queries are built from the last response. Depending on the reply it
 * can shorten the attempt budget, save the in-progress service and post a notification, or
 * broadcast a return to the request screen. Stopping the countdown also stops the service, because
 * stopCountdown runs onFinish, which calls stopSelf.
 */
package com.fenlero.client.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.taxidirectocliente.R;

import app.config.AppHelper;
import app.model.PrefsUtils;
import app.push.NotificationHelper;

import listener.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanRptaServicio;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.renlerel.http.ConsultarEstadoTask;

/**
 * Descripcion: Inicia un CountDownTimer para la verificación de respuesta del servidor.
 */
public class SrvListener extends Service implements ResponseListener {
    /** Tag para logs */
    private String logTag = "SrvListener";

    /********************************************************************/
    /********************* ATRIBUTOS PREFERENCIAS ***********************/
    /********************************************************************/
    /** BeanGeneric      */
    public BeanGeneric beanGeneric;
    /** BeanRptaServicio */
    public BeanRptaServicio beanRptaServicio;
    /** BeanServicioDet  */
    public BeanServicioDet beanServicioDet;
    /*******************************************************************/
    /*******************************************************************/
    /*******************************************************************/

    /** ATRIBUTOS: Contador */
    private CountDownTimer timer;
    /**
     * Tick period of the CountDownTimer. onTick turns the remaining milliseconds into whole
     * seconds, so ticking once per second lets each second be seen about once.
     */
    private long tickIntervalMillis = 1000L;
    /**
     * Overwritten by computeDuration before every countdown; the initial value is only logged at
     * the top of startCountdown.
     */
    private long durationMillis = 32 * 1000;
    /**
     * Seconds between periodic queries. A query goes out on any tick whose remaining whole seconds
     * divide evenly by this value, e.g. with 4 at 32, 28, 24 and so on. Replaced by
     * prefkey_IntervaloContador when that preference is set.
     */
    private int interval = 4;
    /**
     * Remaining-seconds threshold at or below which the last query (ultimaConsulta=1) is sent. It
     * is reset to 7 on each start and recomputed once when currentAttempt reaches maxAttempts.
     */
    private int lastTick = 7;
    /**
     * Keeps lastTick from being recomputed more than once per countdown, even if currentAttempt
     * equals maxAttempts on several ticks.
     */
    private boolean changeApplied = false;

    /* Consulta */
    private int currentAttempt = 2;
    /**
     * Attempt number at which the tick logic moves the last-query threshold. It is computed in
     * loadPreferences and lowered by onResponse when no driver is found. Ticks test it for
     * equality with currentAttempt only.
     */
    private int maxAttempts = 5;
    /**
     * Total countdown length in seconds, from prefkey_ClienteContador; also the first term of the
     * maxAttempts formula.
     */
    private int clientCounterTimer = 32;
    /**
     * Seconds reserved for the last query: once attempts run out, lastTick becomes the remaining
     * seconds minus this value. From prefkey_IntervaloConductor.
     */
    private int driverCounterTimer = 10;

    /**
     * Set once the last query has gone out, so later ticks at or below lastTick send nothing more.
     */
    private boolean cancelSent = false;
    /**
     * Lets the state-12 shortening of maxAttempts in onResponse happen at most once per countdown.
     */
    private boolean attemptsReset = false;

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onDestroy() {
        // Cancels a running timer before the service goes away; stopCountdown also runs onFinish,
        // which calls stopSelf.
        stopCountdown();
        Log.i(getClass().getSimpleName(),"Destruyendo mis iluciones :\'c");
        super.onDestroy();
    }

    /**
     * Every start, including a repeated start of a service that is already running, restarts the
     * countdown from scratch through startCountdown.
     */
    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
        Log.i(logTag, "onStart");
        //== Inicia el contador ==//
        startCountdown();
    }

    /**
     * Cancels any earlier timer, resets the per-run flags and counters, reloads preferences, then
     * starts a timer of computeDuration() milliseconds that ticks every tickIntervalMillis. The
     * reset has to come before loadPreferences, because maxAttempts is recomputed there while
     * currentAttempt is not.
     */
    private void startCountdown() {
        /*==================================================================================*/
        /*= (4) Se inicia el CONTADOR                                                      =*/
        /*==================================================================================*/
        Log.i(getClass().getSimpleName(), "SrvListener.subIniciarContador-duracion: "  + durationMillis);
        Log.i(getClass().getSimpleName(), "SrvListener.subIniciarContador-intervalo: " + tickIntervalMillis);


        //== Detiene el contador anterior y reinicia los valores ==//
        if (timer != null) {
            // Without this, an earlier timer would keep ticking and send its own queries on the
            // same shared bean alongside the new one.
            timer.cancel();
        }
        // Counting starts at 2, so the first periodic query reports intento 2.
        currentAttempt = 2;
        lastTick = 7;
        // Clearing these flags lets the threshold move, the last query and the state-12 shortening
        // each happen once again in the new run.
        changeApplied = false;
        cancelSent = false;
        attemptsReset = false;

        //== Obtiene data de preferencias ==//
        loadPreferences();
        //== LLamada para el servicio ==//
        final SrvListener service = this;

        // computeDuration also writes durationMillis. The value logged here equals the one passed
        // to the timer as long as clientCounterTimer does not change in between.
        Log.i(getClass().getSimpleName(), "SrvListener.subIniciarContador-duracion: - " + computeDuration());
        // Trace with defaults 32/10/4, assuming one tick per second: 32300 ms gives a first tick
        // of 32, and queries at 32, 28 and 24 send attempts 2 to 4. At 23, lastTick becomes 13;
        // queries at 20 and 16 follow, and the last query goes out at 13.
        timer = new CountDownTimer(computeDuration(), tickIntervalMillis) {
            // Runs when time runs out and also when stopCountdown calls it directly, so both paths
            // end the service.
            public void onFinish() {
                // Cuando acabe el contador, se detiene el servicio.
                stopSelf();
            }

            // The first tick fires right at start, so with 32300 ms the first cantidadConsulta is
            // 32.
            public void onTick(long millisUntilFinished) {
                /*==================================================================================*/
                /*= (5) El CONTADOR esta en TICK                                                   =*/
                /*==================================================================================*/
                int cantidadConsulta = (int)(millisUntilFinished / 1000);
                //== Enviando broadcast de contador ==//
                Intent intent = new Intent("action.mostrarcontador");

                //== Enviar extra del contador ==//
                intent.putExtra("keyContador", String.valueOf(cantidadConsulta));
                Log.i(getClass().getSimpleName(), "SrvListener.subIniciarContador-contador: " + String.valueOf(cantidadConsulta));
                //== Envia el intent al broadcast ==//
                sendBroadcast(intent);

                Log.i(getClass().getSimpleName(), "SrvListener.subIniciarContador-millisUntilFinished:[" + millisUntilFinished + "]");
                Log.i(getClass().getSimpleName(), "SrvListener.subIniciarContador-cantidadConsulta:[" + cantidadConsulta + "]");
                Log.i(getClass().getSimpleName(), "SrvListener.subIniciarContador-untimoTickConsulta:[" + lastTick + "]");

                // maxAttempts is 5 with the defaults. Queries at 32, 28 and 24 raise
                // currentAttempt to 5, so on the tick at 23 lastTick becomes 23 - 10 = 13.
                if (currentAttempt == maxAttempts && !changeApplied){
                    lastTick = cantidadConsulta - driverCounterTimer;
                    Log.i(getClass().getSimpleName(), "CAMBIO.untimoTickConsulta:["+ lastTick +"]");

                    // If fewer seconds remain than driverCounterTimer reserves, e.g. 8 left with
                    // 10 reserved gives -2, lastTick takes the current second, so the last query
                    // goes out on this same tick.
                    if (lastTick<=0){
                        Log.i(getClass().getSimpleName(), "CAMBIO.untimoTickConsulta:[Es menor a 0]");
                        lastTick = cantidadConsulta;
                    }
                    changeApplied = true;
                }

                // This test runs after the block above, so a threshold set on this tick applies at
                // once. Until the threshold moves, lastTick stays 7, so the last query still goes
                // out at 7 seconds left even if attempts never reach maxAttempts.
                if(cantidadConsulta <= lastTick) {
                    /*==================================================================================*/
                    /*= (7) El CONTADOR ha llegado a la ultima consulta                                 =*/
                    /*==================================================================================*/
                    Log.i(getClass().getSimpleName(), "SrvListener.subIniciarContador-TIENE QUE ANULAR");
                    //== Ultima consulta ==//
                    if(!cancelSent) {
                        Log.i(getClass().getSimpleName(), "SrvListener.subIniciarContador-TIENE QUE ANULAR_ENTRO");
                        //== Actualiza objeto de envio ==//
                        BeanGeneric bgEnvio = beanGeneric;
                        // The values map is edited in place on the shared beanGeneric, which after
                        // any reply is the last response bean. That same object is handed to the
                        // task.
                        HashMap<String, String> valuesMap = bgEnvio.getValues();
                        valuesMap.put("ultimaConsulta", "1");
                        //== Actualizo el numero de intentos ==//
                        valuesMap.put("intento", String.valueOf(currentAttempt));
                        bgEnvio.setValues(valuesMap);
                        //== Print JSON ==//
                        logOutgoingBean(bgEnvio);
                        //== Servicio tarea en segundo plano ==//
                        ConsultarEstadoTask estadoTask = new ConsultarEstadoTask(getBaseContext(), service, bgEnvio);
                        // The task reports back to onResponse through the service passed to it as
                        // listener. Unlike a periodic query, this path does not raise
                        // currentAttempt.
                        estadoTask.execute();
                        // Blocks any repeat of the last query on the remaining ticks of this run.
                        cancelSent = true;
                    }
                } else {
                    /*==================================================================================*/
                    /*= (6) El CONTADOR no ha llegado a la ultima consulta                              =*/
                    /*==================================================================================*/
                    if (cantidadConsulta % interval == 0) {
                        //== Consulta periodica ==//
                        Log.i(getClass().getSimpleName(), "ELSE.iiIntentoActual:["+ currentAttempt +"]");
                        Log.i(getClass().getSimpleName(), "ELSE.cantidadConsulta:[" + cantidadConsulta + "]");
                        Log.i(getClass().getSimpleName(), "ELSE.iiCantMaxIntentos:[" + maxAttempts + "]");
                        //== Actualiza objeto de envio ==//
                        BeanGeneric bgEnvio = beanGeneric;
                        // Same preparation as the last query, but flagged 0 so the request counts
                        // as an ordinary status check.
                        HashMap<String, String> valuesMap = bgEnvio.getValues();
                        valuesMap.put("ultimaConsulta", "0");
                        //== Actualizo el numero de intentos ==//
                        valuesMap.put("intento", String.valueOf(currentAttempt));
                        bgEnvio.setValues(valuesMap);
                        //== Print JSON ==//
                        logOutgoingBean(bgEnvio);
                        //== Servicio tarea en segundo plano ==//
                        ConsultarEstadoTask estadoTask = new ConsultarEstadoTask(getBaseContext(), service, bgEnvio);
                        // currentAttempt is raised right after the send, so the intento sent is
                        // the value before the increment.
                        estadoTask.execute();
                        //== Incrementando el intento actual ==//
                        currentAttempt++;
                    }
                }
            }
        }.start();
    }

    /**
     * Descripcion: Obtiene el bean para determinar el estado del servicio.
     */
    private BeanRptaServicio parseRptaServicio(BeanGeneric bgServicio) {
        // Returns null if the response has no first list item or the item cannot be converted. On
        // success it also replaces the beanRptaServicio field.
        BeanRptaServicio beanRptaServicio = null;
        try {
            List<Object> list = new ArrayList<>();
            // Only the first element of the response list is wrapped for castJsonList, and element
            // 0 of the result is taken.
            list.add(bgServicio.getList().get(0));
            beanRptaServicio = (BeanRptaServicio) AppHelper.castJsonList(list, BeanRptaServicio.class).get(0);

            /**************************************************************************************/
            /* SOLO PARA LOGS                                                                     */
            /**************************************************************************************/
            Log.i(getClass().getSimpleName(), "*****************************************************************");
            Log.i(getClass().getSimpleName(), "****** UN CONDUCTOR ACEPTO EL SERVICIO Y SE AUTOASIGNO  *********");
            Log.i(getClass().getSimpleName(), "*****************************************************************");
            /**************************************************************************************/
            this.beanRptaServicio = beanRptaServicio;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "subObtenerBeanRptaServicio.Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return beanRptaServicio;
    }

    /**
     * Descripcion: Obtiene todos los datos de preferencia para lgoica del mismo.
     */
    private void loadPreferences() {
        // A missing or empty preference keeps the field's current value, which may come from an
        // earlier start, because nothing here resets the fields. A parse failure jumps to the
        // catch and skips every later step, including the maxAttempts update.
        try {
            //== Obteniendo data de preferencias ==//
            String jsonBeanGeneric      = PrefsUtils.getPreference(this, "key_beanGeneric");
            String jsonBeanRptaServicio = PrefsUtils.getPreference(this, "key_beanRptaServicio");
            String jsonBeanServicioDet  = PrefsUtils.getPreference(this, "key_beanServicioEnCurso");
            String iIntervalo           = PrefsUtils.getPreference(this, "prefkey_IntervaloContador");
            String clienteContadorTimer = PrefsUtils.getPreference(this, "prefkey_ClienteContador");
            String conductorContadorTimer= PrefsUtils.getPreference(this, "prefkey_IntervaloConductor");

            Log.v(getClass().getSimpleName(), "subObtenerDatosPreferencia.jsonBeanGeneric"      + jsonBeanGeneric);
            Log.v(getClass().getSimpleName(), "subObtenerDatosPreferencia.jsonBeanRptaServicio"+ jsonBeanRptaServicio);
            Log.v(getClass().getSimpleName(), "subObtenerDatosPreferencia.jsonBeanServicioDet" + jsonBeanServicioDet);

            if ((jsonBeanGeneric != null) && (!jsonBeanGeneric.isEmpty())){
                beanGeneric = BeanMapper.fromJson(jsonBeanGeneric, BeanGeneric.class);
            }

            if ((jsonBeanRptaServicio != null) && (!jsonBeanRptaServicio.isEmpty())){
                beanRptaServicio = BeanMapper.fromJson(jsonBeanRptaServicio, BeanRptaServicio.class);
            }

            if ((jsonBeanServicioDet != null) && (!jsonBeanServicioDet.isEmpty())){
                beanServicioDet = BeanMapper.fromJson(jsonBeanServicioDet, BeanServicioDet.class);
            }

            if ((iIntervalo != null) && (!iIntervalo.isEmpty()))
                interval = Integer.parseInt(iIntervalo);

            if ((clienteContadorTimer != null) && (!clienteContadorTimer.isEmpty()))
                clientCounterTimer = Integer.parseInt(clienteContadorTimer);

            if ((conductorContadorTimer != null) && (!conductorContadorTimer.isEmpty()))
                driverCounterTimer = Integer.parseInt(conductorContadorTimer);

            // Integer division already truncates, so with non-negative operands Math.floor changes
            // nothing: (32 - 10) / 4 = 22 / 4 = 5. An interval of 0 throws ArithmeticException,
            // which is caught below and leaves maxAttempts as it was.
            maxAttempts = (int) Math.floor((clientCounterTimer - driverCounterTimer) / interval);

            Log.i(getClass().getSimpleName(), "subObtenerDatosPreferencia.iiIntervalo["        + interval      + "]");
            Log.i(getClass().getSimpleName(), "subObtenerDatosPreferencia.clienteContadorTimer["      + clientCounterTimer      + "]");
            Log.i(getClass().getSimpleName(), "subObtenerDatosPreferencia.conductorContadorTimer["    + driverCounterTimer    + "]");
            Log.i(getClass().getSimpleName(), "subObtenerDatosPreferencia.iiCantMaxIntentos["  + maxAttempts  + "]");
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "subObtenerDatosPreferencia.Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Descripcion: Intenta hacer un print de por lo menos lo enviado.
     */
    private void logOutgoingBean(BeanGeneric bgServicio) {
        // Used only for logging; a serialization exception is caught and logged here, so it does
        // not stop the query that follows.
        try {
            //== Objeto de envio ==//
            String jsonBeanGeneric = BeanMapper.toJson(bgServicio);
            Log.w(getClass().getSimpleName(), "PREPARADO PARA ENVIAR :subPrintBeanGenericEnvio.jsonBeanGeneric:" + jsonBeanGeneric);
        } catch (Exception e) {
            Log.w(getClass().getSimpleName(), "subPrintBeanGenericEnvio.Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Descripcion: Se actualiza data del servicio en curso.
     */
    private void updateServicioEnCurso() {
        // Relies on beanGeneric being the reply just stored by onResponse, whose first list item
        // supplies the driver and vehicle ids. Nothing is saved or notified when
        // key_beanServicioEnCurso is absent or empty. A null id makes trim throw, which the catch
        // below logs.
        try {
            String jsonBeanServicioDet = PrefsUtils.getPreference(this, "key_beanServicioEnCurso");
            //== Obtener objetos de preferencias ==//
            List<Object> list                         = new ArrayList<>();
            list.add(beanGeneric.getList().get(0));

            BeanRptaServicio rsTemp                   =  (BeanRptaServicio) AppHelper.castJsonList(list, BeanRptaServicio.class).get(0);
            if ((jsonBeanServicioDet != null) && (!jsonBeanServicioDet.isEmpty())) {
                BeanServicioDet bServicioDet          = BeanMapper.fromJson(jsonBeanServicioDet, BeanServicioDet.class);
                //== Objeto servicio en curso ==//
                BeanServicioEnCurso bServicioEnCurso  = new BeanServicioEnCurso();
                // Ids are trimmed before being copied, so stray whitespace in the reply does not
                // reach the saved record.
                rsTemp.setIdConductor(rsTemp.getIdConductor().trim());
                rsTemp.setIdMovil(rsTemp.getIdMovil().trim());
                bServicioEnCurso.copiarValores(this, rsTemp, bServicioDet);
                bServicioEnCurso.setFlagEstado(2);
                //== Escribiendo Data ==//
                PrefsUtils.setPreference(this, "ServicioCurso", BeanMapper.toJson(bServicioEnCurso));
                // Runs only after the record has been saved, so whatever the notification opens
                // can read the updated ServicioCurso data.
                showProgressNotification(bServicioEnCurso);
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "subUpdateDataServicioEnCurso.Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A non-numeric estado or count, or a response that is not a BeanGeneric, is caught and
     * logged. State already changed before the failure, such as the replaced beanGeneric, stays
     * changed.
     */
    @Override
    public void onResponse(Object response) {
        try {
            /*==================================================================================*/
            /*= (8) Respuesta de ConsultarEstadoServicio.                                      =*/
            /*==================================================================================*/
            BeanGeneric bgServicio         = (BeanGeneric)response;
            // Replacing the shared bean means the next query sends this reply's values, with only
            // ultimaConsulta and intento overwritten.
            beanGeneric                    = bgServicio;
            String estadoServicio          = (String)bgServicio.getValues().get("estado");
            String conductorAsignado       = (String)bgServicio.getValues().get("conductorasignado");
            String CANTIDAD_CONDUCTOR_ENCONTRADO = (String)bgServicio.getValues().get("CANTIDAD_CONDUCTOR_ENCONTRADO");

            Log.i(logTag, "subValidarEstadoServicio.INGRESO");
            Log.i(logTag, "subValidarEstadoServicio.estado:[" + estadoServicio+"]");
            Log.w(logTag, "subValidarEstadoServicio.JSON RESPUESTA DEL VALIDAR ESTADO:[ " + BeanMapper.toJson(bgServicio) +"]");
            Log.i(logTag, "CANTIDAD_CONDUCTOR_ENCONTRADO = " + CANTIDAD_CONDUCTOR_ENCONTRADO + " - conductorasignado = " + conductorAsignado);
            //== Si ya se selecciono un conductor ==//
            if((conductorAsignado != null) && (!conductorAsignado.isEmpty())) {
                // Saved before estado is checked, so the driver data is kept even when estado is
                // empty or unknown.
                PrefsUtils.setPreference(this, "key_beanRptaServicio", BeanMapper.toJson(parseRptaServicio(bgServicio)));
                if(estadoServicio!=null && estadoServicio.length()>0) {
                    //== ESTADO DE SERVICIO ==//
                    int estado = Integer.parseInt(estadoServicio);
                    // With an assigned driver, estado values other than 3, 4, 8, 9 and 10 are
                    // ignored and the countdown carries on.
                    switch (estado) {
                        case 3:
                            //== Se detiene el contador ==//
                            stopCountdown();
                            //== Acaba de iniciar el estado ==//
                            updateServicioEnCurso();

                            break;
                        case 4:
                            //== Se detiene el contador ==//
                            stopCountdown();
                            //== Acaba de iniciar el estado ==//
                            updateServicioEnCurso();

                            break;
                        case 8:
                        case 9:
                        case 10:
                            //== Se detiene el contador ==//
                            stopCountdown();
                            // Regresa a cliente a realizar la solicitud del servicio.
                            sendBackToRequest();
                            break;
                    }
                }else {
                    Log.e(logTag, "ERROR ESTADO NULL");
                }
            } else if((estadoServicio!=null) && (estadoServicio.length()>0)) {
                int estado = Integer.parseInt(estadoServicio);
                //== ESTADO DE SERVICIO ==//
                switch (estado) {
                    // Without an assigned driver, states 1 and 2 keep waiting while at least one
                    // driver was found. Otherwise maxAttempts is set one above currentAttempt,
                    // e.g. 3 gives 4, so the next periodic query raises currentAttempt to 4. The
                    // tick after that then moves lastTick, if it has not moved yet.
                    case 1:
                    case 2:
                        if(CANTIDAD_CONDUCTOR_ENCONTRADO!=null && !CANTIDAD_CONDUCTOR_ENCONTRADO.isEmpty()) {
                            int cantidadConductoresEncontrados = Integer.parseInt(CANTIDAD_CONDUCTOR_ENCONTRADO);
                            if(cantidadConductoresEncontrados>0) {
                                //Continua esperando
                                return;
                            }
                        }

                        // Nuevo intento, cuando todavia no se ah terminado los intentos.
                        maxAttempts = currentAttempt + 1;

                        break;

                    // On the first state-12 reply with no count or a count of 0 or less,
                    // maxAttempts becomes currentAttempt. The very next tick then moves lastTick
                    // to the remaining seconds minus driverCounterTimer, e.g. 27 - 10 = 17, if it
                    // has not moved yet.
                    case 12:
                        //== Si cantidad conductores encontrados es mayor a 0 sigue actualizando ==//
                        if((CANTIDAD_CONDUCTOR_ENCONTRADO!=null) && (!CANTIDAD_CONDUCTOR_ENCONTRADO.isEmpty())) {
                            int conductoresEncontrados = Integer.parseInt(CANTIDAD_CONDUCTOR_ENCONTRADO);
                            Log.i(getClass().getSimpleName(), "ESTADO_ACTIVO_PENDIENTE-PRE.conductoresEncontrados:["    + conductoresEncontrados + "]");
                            Log.i(getClass().getSimpleName(), "ESTADO_ACTIVO_PENDIENTE-PRE.iiCantMaxIntentos:["  + maxAttempts  + "]");

                            if ((conductoresEncontrados <= 0) && (!attemptsReset)) {
                                // Disminuir intentos, cuando ya se ah terminado.
                                maxAttempts = currentAttempt;
                                attemptsReset = true;
                            }

                            Log.i(getClass().getSimpleName(), "ESTADO_ACTIVO_PENDIENTE-POST.iiCantMaxIntentos:["  + maxAttempts  + "]");
                            Log.i(getClass().getSimpleName(), "ESTADO_ACTIVO_PENDIENTE-POST.iiIntentoActual:["  + currentAttempt  + "]");
                        } else if (!attemptsReset) {
                            // Disminuir intentos, cuando ya se ah terminado.
                            maxAttempts = currentAttempt;
                            attemptsReset = true;
                        }

                        break;

                    // Same handling as with an assigned driver, except that the reply is not saved
                    // as key_beanRptaServicio first.
                    case 3:
                    case 4:
                        //== Se detiene el contador ==//
                        stopCountdown();
                        //== Acaba de iniciar el estado ==//
                        updateServicioEnCurso();

                        break;
                    // These states end polling and send the user back to the request screen
                    // without saving any in-progress record.
                    case 8:
                    case 9:
                    case 10:
                        //== Se detiene el contador ==//
                        stopCountdown();
                        // Regresa a cliente a realizar la solicitud del servicio.
                        sendBackToRequest();

                        break;
                }
            } else {
                Log.e(logTag, "ERROR ESTADO NULL");
            }
        } catch (Exception e) {
            Log.e(logTag, "subValidarEstadoServicio.Exception: " + e.getMessage());
        }
    }

    /**
     * Descripcion: Regresa a cliente a realizar la solicitud del servicio.
     */
    private void sendBackToRequest() {
        // Carries no extras; receivers act on the action string alone.
        Intent intent = new Intent("action.backtosolicitarservicio");
        sendBroadcast(intent);
    }

    /**
     * Descripcion: Regresa el tiempo a durar del contador.
     */
    private long computeDuration() {
        // The extra 300 ms keeps the first tick's whole-second count at clientCounterTimer: 32 *
        // 1000 + 300 = 32300, which still gives 32 after a few elapsed milliseconds. The product
        // is computed in int and then widened to long.
        durationMillis = clientCounterTimer * 1000 + 300;

        return durationMillis;
    }

    /**
     * Descripcion: Se detiene el contador y el servicio.
     */
    public void stopCountdown(){
        // onFinish is called here because cancel alone does not run it, so stopping the countdown
        // also stops the service through stopSelf. Nothing happens before the first timer exists.
        if(timer!=null) {
            timer.cancel();
            timer.onFinish();
        }
    }

    /********************************************************************************************************/
    /********************************************************************************************************/
    /********************************************************************************************************/
    /*=================================                          ============================================*/
    /*=================================           NOTIFICACIONES PUSH       ============================================*/
    /*=================================                          ============================================*/
    /********************************************************************************************************/
    /********************************************************************************************************/
    /********************************************************************************************************/
    private void showProgressNotification(BeanServicioEnCurso beanServicioCurso) {
        // The broadcast goes out first so a listening screen can switch; a notification that opens
        // ActServiceProgress is then posted.
        Intent intent = new Intent("action.gotoserviciocurso");
        sendBroadcast(intent);

        Log.v(getClass().getSimpleName(), "subGoToServicioCurso");

        Intent targetIntent = new Intent();
        targetIntent.setClass(SrvListener.this, ActServiceProgress.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending-intent slot for each such
        // notification, and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(SrvListener.this, 0, targetIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        BeanNotificationOS osPush = new BeanNotificationOS();
        // The title is the mg_en_camino format string filled with the app name string; the body
        // joins the driver's full name and the plate.
        osPush.setTitle(String.format(getString(R.string.mg_en_camino),getString(mx.openpay.android.R.string.app_name)));
        osPush.setBody(beanServicioCurso.getNombreCompleto() + " " + beanServicioCurso.getPlaca());
        osPush.setIdNotification(beanServicioCurso.getIdServicio());
        //== Realizar la notificacion push ==//
        NotificationHelper.showPushNotification(osPush, contentIntent, this);

    }
}
