/*
 * Exposes one public method per remote web method on top of SoapClient, and each of them starts a
 * task through startTask or startTaskWithFlag. Each task gets a progress text, the caller's
 * ActivityKind and an anonymous SoapListener. Inside onStarted the listener calls a private call
 * helper. That helper logs, wraps the request string in the matching SoapParams subclass, passes
 * it to callMethod and returns the result as a string. The bean moves from onStarted to onFinished
 * only through task.setResult and asyncTask.getResult, so the bean class built in onStarted must
 * match the cast in onFinished. In every listener, onNetworkChecked does nothing except show a
 * toast when no network is found, and onResultReceived is empty.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import config.AppFlags;
import app.config.AppHelper;
import app.taxi.map.NetworkUtils;
import pe.com.selnelia.bean.BeanHTTP;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanCamposXMLActualizados;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.bean.BeanDescMaestros;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanHistorialCarrera;
import pe.com.renlerel.bean.BeanServicio;
import pe.com.renlerel.bean.BeanTarifa;
import pe.com.renlerel.bean.BeanTerminarCalificar;
import pe.com.renlerel.bean.BeanVerificaValeElectronico;
import pe.com.renlerel.bean.BeanVerificacionTelefono;
import pe.com.renlerel.bean.BeanVerificarTerminoServicio;
import res.StringIds;
import app.net.HttpTask;
import app.net.SoapClient;
import app.model.AppConstants.ActivityKind;
import app.model.AppConstants.ResultCode;
import ui.ToastUtils;

/*
 * Each public call runs as a task: onStarted calls the web method and stores a bean,
 * parsed from the JSON response when there is one, otherwise filled with the error;
 * onFinished reports that bean's result code and message.
 */
public class TaxiServiceHttp extends SoapClient
{
    /**
     * Delegates to SoapClient's one-argument constructor and lets any SoapException it throws
     * reach the caller.
     */
    public TaxiServiceHttp(Context context)
            throws SoapException
    {
        super(context);
    }

    /**
     * Logs the service URL and the request, then invokes wmActualizarCampoXml with the request
     * wrapped in an ActualizarCampoXmlCall. The parameter variable is reused, so after the call it
     * holds the response and no longer the request. If callMethod returned null, toString would
     * throw a NullPointerException, and the catch in onStarted would turn it into an error bean.
     */
    private String callActualizarCampoXml(String callActualizarCampoXml)
            throws SoapException
    {
        Log.v("WMActualizarCampoXml", (new StringBuilder("URL WS: ")).append(super.serviceUrl).toString());
        Log.v("WMActualizarCampoXml", (new StringBuilder("WM = fnCallWMActualizarCampoXml [wpBeanCampoXMLActualizados = ")).append(callActualizarCampoXml).append("]").toString());
        callActualizarCampoXml = super.callMethod("wmActualizarCampoXml", new ActualizarCampoXmlCall(this, callActualizarCampoXml)).toString();
        return callActualizarCampoXml;
    }

    /**
     * Same shape as the helper above, for wmAnularServicio with an AnularServicioCall. The
     * response string is whatever toString yields for callMethod's result, and onStarted treats it
     * as JSON.
     */
    private String callAnularServicio(String callAnularServicio)
            throws SoapException
    {
        Log.v("WMAnularServicio", (new StringBuilder("URL WS: ")).append(super.serviceUrl).toString());
        Log.v("WMAnularServicio", (new StringBuilder("WM = fnCallWMAnularServicio [wpBeanServActEstado = ")).append(callAnularServicio).append("]").toString());
        callAnularServicio = super.callMethod("wmAnularServicio", new AnularServicioCall(this, callAnularServicio)).toString();
        return callAnularServicio;
    }

    /**
     * Invokes the web method spelled wmCerrarSession, which is the name the server call uses here,
     * and sends the request through CerrarSesionCall. The log text names the argument differently
     * from the wpBeanCliente parameter that CerrarSesionCall actually adds.
     */
    private String callCerrarSesion(String callCerrarSesion)
            throws SoapException
    {
        Log.v("WMCerrarSession", (new StringBuilder("URL WS: ")).append(super.serviceUrl).toString());
        Log.v("WMCerrarSession", (new StringBuilder("WM = fnCallWMCerrarSession [wpLogin = ")).append(callCerrarSesion).append("] ").toString());
        callCerrarSesion = super.callMethod("wmCerrarSession", new CerrarSesionCall(this, callCerrarSesion)).toString();
        return callCerrarSesion;
    }

    /**
     * Invokes wmComprobarTelefono with a ComprobarTelefonoCall. Unlike its neighbours, its two log
     * lines use different tags, so filtering the log by one tag shows only half of them.
     */
    private String callComprobarTelefono(String callComprobarTelefono)
            throws SoapException
    {
        Log.v("fnCallWMCompTelefon", (new StringBuilder("URL WS: ")).append(super.serviceUrl).toString());
        Log.v("wmComprobarTelefono", (new StringBuilder("[string wpBeanVerificacionTelefono = ")).append(callComprobarTelefono).append("] ").toString());
        callComprobarTelefono = super.callMethod("wmComprobarTelefono", new ComprobarTelefonoCall(this, callComprobarTelefono)).toString();
        return callComprobarTelefono;
    }

    /**
     * Invokes wmDescMaestCliente with a DescMaestClienteCall and returns the response text, which
     * descMaestCliente later maps to BeanDescMaestros.
     */
    private String callDescMaestCliente(String callDescMaestCliente)
            throws SoapException
    {
        Log.v("WMDescMaestCliente", (new StringBuilder("URL WS: ")).append(super.serviceUrl).toString());
        Log.v("WMDescMaestCliente", (new StringBuilder("WM = fnCallWMDescMaestCliente [wpDetBeanCliente = ")).append(callDescMaestCliente).append("]").toString());
        callDescMaestCliente = super.callMethod("wmDescMaestCliente", new DescMaestClienteCall(this, callDescMaestCliente)).toString();
        return callDescMaestCliente;
    }

    /**
     * Calls the web method named wmGuardarServicio_EX2, not a plain wmGuardarServicio. The
     * argument travels as wpDetBeanServ through GuardarServicioCall, the same parameter name that
     * SolicitarPrecioCall uses.
     */
    private String callGuardarServicio(String callGuardarServicio)
            throws SoapException
    {
        Log.v("WMGuardarServicio", (new StringBuilder("URL WS: ")).append(super.serviceUrl).toString());
        Log.v("WMGuardarServicio", (new StringBuilder("WM = fnCallWMGuardarServicio_ex2 [wpDetBeanServ = ")).append(callGuardarServicio).append("]").toString());
        callGuardarServicio = super.callMethod("wmGuardarServicio_EX2", new GuardarServicioCall(this, callGuardarServicio)).toString();
        return callGuardarServicio;
    }

    /**
     * Invokes wmListarHistCarrera. The request is sent under the parameter name wpIdCliente, the
     * same name used by callListarReservas.
     */
    private String callListarHistCarrera(String callListarHistCarrera)
            throws SoapException
    {
        Log.v("WMListarHistCarrera", (new StringBuilder("URL WS: ")).append(super.serviceUrl).toString());
        Log.v("WMListarHistCarrera", (new StringBuilder("WM = fnCallWMListarHistCarrera [wpIdCliente = ")).append(callListarHistCarrera).append("]").toString());
        callListarHistCarrera = super.callMethod("wmListarHistCarrera", new ListarHistCarreraCall(this, callListarHistCarrera)).toString();
        return callListarHistCarrera;
    }

    /**
     * Invokes wmListarReservas through ListarReservasCall. Its parameter name matches the one in
     * callListarHistCarrera, so the same request string shape can be passed to both.
     */
    private String callListarReservas(String callListarReservas)
            throws SoapException
    {
        Log.v("WMListarReservas", (new StringBuilder("URL WS: ")).append(super.serviceUrl).toString());
        Log.v("WMListarReservas", (new StringBuilder("WM = fnCallWMListarReservas [wpIdCliente = ")).append(callListarReservas).append("]").toString());
        callListarReservas = super.callMethod("wmListarReservas", new ListarReservasCall(this, callListarReservas)).toString();
        return callListarReservas;
    }

    /**
     * Invokes wmObtenerConfiguraciones through ObtenerConfiguracionesCall and returns the response
     * string that obtenerConfiguraciones maps to BeanConfig.
     */
    private String callObtenerConfiguraciones(String callObtenerConfiguraciones)
            throws SoapException
    {
        Log.v("WMObtenerConfiguracione", (new StringBuilder("URL WS: ")).append(super.serviceUrl).toString());
        Log.v("WMObtenerConfiguracione", (new StringBuilder("WM = fnCallWMObtenerConfiguraciones [wpBeanConfig = ")).append(callObtenerConfiguraciones).append("] ").toString());
        callObtenerConfiguraciones = super.callMethod("wmObtenerConfiguraciones", new ObtenerConfiguracionesCall(this, callObtenerConfiguraciones)).toString();
        return callObtenerConfiguraciones;
    }

    /**
     * Invokes wmSolicitarPrecio through SolicitarPrecioCall. It is the only caller of that web
     * method here, reached from solicitarPrecioSedes.
     */
    private String callSolicitarPrecio(String callSolicitarPrecio)
            throws SoapException
    {
        Log.v("WMSolicitarPrecio", (new StringBuilder("URL WS: ")).append(super.serviceUrl).toString());
        Log.v("WMSolicitarPrecio", (new StringBuilder("WM = fnCallWMSolicitarPrecio [wpDetBeanServ = ")).append(callSolicitarPrecio).append("]").toString());
        callSolicitarPrecio = super.callMethod("wmSolicitarPrecio", new SolicitarPrecioCall(this, callSolicitarPrecio)).toString();
        return callSolicitarPrecio;
    }

    /**
     * Invokes wmTerminarCalificar through TerminarCalificarCall and returns the response as a
     * string for terminarCalificar to map to BeanTerminarCalificar.
     */
    private String callTerminarCalificar(String callTerminarCalificar)
            throws SoapException
    {
        Log.v("WMTerminarCalificar", (new StringBuilder("URL WS: ")).append(super.serviceUrl).toString());
        Log.v("WMTerminarCalificar", (new StringBuilder("WM = fnCallWMTerminarCalificar [wpBeanTerminarCalificar = ")).append(callTerminarCalificar).append("]").toString());
        callTerminarCalificar = super.callMethod("wmTerminarCalificar", new TerminarCalificarCall(this, callTerminarCalificar)).toString();
        return callTerminarCalificar;
    }

    /**
     * Invokes wmValeElectronicoCrear through ValeElectronicoCrearCall. The response is later
     * mapped to BeanVerificaValeElectronico.
     */
    private String callValeElectronicoCrear(String callValeElectronicoCrear)
            throws SoapException
    {
        Log.v("WMValeElectronicoCrear", (new StringBuilder("URL WS: ")).append(super.serviceUrl).toString());
        Log.v("WMValeElectronicoCrear", (new StringBuilder("WM = fnCallWMValeElectronicoCrear [wpBeanVerificaValeElectronico = ")).append(callValeElectronicoCrear).append("]").toString());
        callValeElectronicoCrear = super.callMethod("wmValeElectronicoCrear", new ValeElectronicoCrearCall(this, callValeElectronicoCrear)).toString();
        return callValeElectronicoCrear;
    }

    /**
     * Invokes wmVerificarEstadoServicio. The argument is actually added under wpBeanVerificarPago
     * by VerificarEstadoServicioCall, whatever name the log line prints.
     */
    private String callVerificarEstadoServicio(String callVerificarEstadoServicio)
            throws SoapException
    {
        Log.v("WMVerificarEstadoServic", (new StringBuilder("URL WS: ")).append(super.serviceUrl).toString());
        Log.v("WMVerificarEstadoServic", (new StringBuilder("WM = fnCallWMVerificarEstadoServicio [wpBeanVerifEstadoServ = ")).append(callVerificarEstadoServicio).append("]").toString());
        callVerificarEstadoServicio = super.callMethod("wmVerificarEstadoServicio", new VerificarEstadoServicioCall(this, callVerificarEstadoServicio)).toString();
        return callVerificarEstadoServicio;
    }

    /**
     * Sends requestBody to wmActualizarCampoXml inside a task that shows msg_processing, and
     * produces a BeanCamposXMLActualizados as the task result. requestBody is final so the
     * anonymous listener can capture it. The outcome reaches the caller only through reportStatus
     * in onFinished, not through a return value.
     */
    public void actualizarCampoXml(final String requestBody, ActivityKind activityKind)
            throws SoapException
    {
        // The callbacks reach this client's context through TaxiServiceHttp.this.context, which
        // supplies both the string resources and the toast target.
        super.startTask(super.context, super.context.getString(StringIds.msg_processing), activityKind, new SoapListener() {

            @Override
            public void onFinished(HttpTask asyncTask)
            {
                // A null result is reported with nothing here, the same as in
                // obtenerConfiguraciones and valeElectronicoCrear. A non-null bean has its
                // idResultado mapped with ResultCode.fromCode and is reported together with its
                // resultado text.
                if(asyncTask.getResult() != null)
                {
                    BeanCamposXMLActualizados beancamposxmlactualizados = (BeanCamposXMLActualizados)asyncTask.getResult();
                    asyncTask.reportStatus(ResultCode.fromCode(beancamposxmlactualizados.getIdResultado()), beancamposxmlactualizados.getResultado());
                }
            }

            @Override
            public void onNetworkChecked(HttpTask asyncTask)
            {
                // This callback does nothing but warn: it shows a toast when no network is found
                // and neither stops the task nor touches its result.
                if(!NetworkUtils.isNetworkAvailable(TaxiServiceHttp.this.context))
                {
                    ToastUtils.show(TaxiServiceHttp.this.context, TaxiServiceHttp.this.context.getString(StringIds.msg_weak_signal));
                }
            }

            @Override
            public void onResultReceived(final HttpTask taskResult)
            {
            }

            @Override
            public void onStarted(final HttpTask task)
            {
                Log.v("TMA", "1");
                // sResponse starts empty so that finally can tell a failed call from a received
                // one. It stays "" when the helper throws, and the error bean is then kept.
                String sResponse = "";
                // This default bean survives only on failure or on an empty response. Any
                // non-empty response replaces it entirely with the parsed one.
                BeanCamposXMLActualizados beancamposxmlactualizados = new BeanCamposXMLActualizados();
                try
                {
                    String s = callActualizarCampoXml(requestBody);
                    sResponse = s;
                    Log.v("WSServiciosCliente", (new StringBuilder("respuesta del WM subActualizarCampoXml: ")).append(sResponse).toString());
                }
                catch(Exception exception)
                {
                    String s2;
                    // Example: an exception with the message "timeout" gives ERROR_MSG's code and
                    // resultado "timeout". One with a null message gives ERROR_NOMSG's code and
                    // the msg_error_default text instead.
                    if(exception.getMessage() == null)
                    {
                        beancamposxmlactualizados.setIdResultado(ResultCode.ERROR_NOMSG.getCode());
                        s2 = TaxiServiceHttp.this.context.getString(StringIds.msg_error_default);
                    } else
                    {
                        beancamposxmlactualizados.setIdResultado(ResultCode.ERROR_MSG.getCode());
                        s2 = exception.getMessage().toString();
                    }
                    beancamposxmlactualizados.setResultado(s2);
                }
                finally
                {
                    // Runs after both paths. After a failure, sResponse is still empty, so the
                    // error bean stays. Otherwise the JSON is mapped into a new bean. An exception
                    // thrown by fromJson here is outside the catch above, so setResult would not
                    // be reached.
                    if(!sResponse.isEmpty())
                    {
                        beancamposxmlactualizados = (BeanCamposXMLActualizados)BeanMapper.fromJson(sResponse, BeanCamposXMLActualizados.class);
                    }
                    // Whatever is stored here is what onFinished reads back with getResult and
                    // casts to BeanCamposXMLActualizados.
                    task.setResult(beancamposxmlactualizados);
                }
            }

        });
    }

    /**
     * Sends requestBody to wmAnularServicio and reports a BeanServicio's code and message. Unlike
     * actualizarCampoXml, a missing result is still reported as an error rather than ignored.
     */
    public void anularServicio(final String requestBody, ActivityKind activityKind)
            throws SoapException
    {
        super.startTask(super.context, super.context.getString(StringIds.msg_processing), activityKind, new SoapListener() {

            @Override
            public void onFinished(HttpTask asyncTask)
            {
                // The returns in both branches make sure reportStatus is called exactly once per
                // finish.
                if(asyncTask.getResult() != null)
                {
                    BeanServicio beanservicio = (BeanServicio)asyncTask.getResult();
                    asyncTask.reportStatus(ResultCode.fromCode(beanservicio.getIdResultado()), beanservicio.getResultado());
                    return;
                } else
                {
                    // A null result, for example when fromJson yields null, is reported as
                    // ERROR_MSG with the msg_error_default text.
                    asyncTask.reportStatus(ResultCode.ERROR_MSG, TaxiServiceHttp.this.context.getString(StringIds.msg_error_default));
                    return;
                }
            }

            @Override
            public void onNetworkChecked(HttpTask asyncTask)
            {
                if(!NetworkUtils.isNetworkAvailable(TaxiServiceHttp.this.context))
                {
                    // This shows a literal message instead of the msg_weak_signal resource that
                    // most methods here use, so changing that resource does not change this toast.
                    ToastUtils.show(TaxiServiceHttp.this.context, "En estos momentos su equipo no tiene buena se\361al, vuelva a intentar");
                }
            }

            @Override
            public void onResultReceived(final HttpTask taskResult)
            {
            }

            @Override
            public void onStarted(final HttpTask task)
            {
                Log.v("TMA", "1");
                String sResponse = "";
                // The bean class must stay BeanServicio, because onFinished casts to it. A
                // mismatch would surface as a ClassCastException there.
                BeanServicio beanservicio = new BeanServicio();
                try
                {
                    String s = callAnularServicio(requestBody);
                    sResponse = s;
                    Log.v("WSServiciosCliente", (new StringBuilder("respuesta del WM subAnularServicio: ")).append(sResponse).toString());
                }
                catch(Exception exception)
                {
                    String s2;
                    if(exception.getMessage() == null)
                    {
                        beanservicio.setIdResultado(ResultCode.ERROR_NOMSG.getCode());
                        s2 = TaxiServiceHttp.this.context.getString(StringIds.msg_error_default);
                    } else
                    {
                        beanservicio.setIdResultado(ResultCode.ERROR_MSG.getCode());
                        s2 = exception.getMessage().toString();
                    }
                    beanservicio.setResultado(s2);
                }
                finally
                {
                    // Example: a response of "{}" is non-empty, so it is mapped and the fresh
                    // BeanServicio from the mapper replaces the one built above.
                    if(!sResponse.isEmpty())
                    {
                        beanservicio = (BeanServicio)BeanMapper.fromJson(sResponse, BeanServicio.class);
                    }
                    task.setResult(beanservicio);
                }
            }

        });
    }

    /**
     * Runs wmCerrarSession as a task with msg_processing and BeanClienteUsuario as the result
     * type. Its onFinished reports the bean's code, or ERROR_MSG with msg_error_default when there
     * is no result.
     */
    public void cerrarSesion(final String requestBody, ActivityKind activityKind)
            throws SoapException
    {
        super.startTask(super.context, super.context.getString(StringIds.msg_processing), activityKind, new SoapListener() {

            @Override
            public void onFinished(HttpTask asyncTask)
            {
                if(asyncTask.getResult() != null)
                {
                    // This cast relies on onStarted storing a BeanClienteUsuario, and the same
                    // class is used in the catch setup and in the fromJson call.
                    BeanClienteUsuario beanclienteusuario = (BeanClienteUsuario)asyncTask.getResult();
                    asyncTask.reportStatus(ResultCode.fromCode(beanclienteusuario.getIdResultado()), beanclienteusuario.getResultado());
                    return;
                } else
                {
                    asyncTask.reportStatus(ResultCode.ERROR_MSG, TaxiServiceHttp.this.context.getString(StringIds.msg_error_default));
                    return;
                }
            }

            @Override
            public void onNetworkChecked(HttpTask asyncTask)
            {
                if(!NetworkUtils.isNetworkAvailable(TaxiServiceHttp.this.context))
                {
                    ToastUtils.show(TaxiServiceHttp.this.context, TaxiServiceHttp.this.context.getString(StringIds.msg_weak_signal));
                }
            }

            @Override
            public void onResultReceived(final HttpTask taskResult)
            {
            }

            @Override
            public void onStarted(final HttpTask task)
            {
                Log.v("TMA", "1");
                String sResponse = "";
                // If the call fails, this bean carries only the error code and text set in the
                // catch. Every other field is left as the constructor set it.
                BeanClienteUsuario beanclienteusuario = new BeanClienteUsuario();
                try
                {
                    String s = callCerrarSesion(requestBody);
                    sResponse = s;
                    Log.v("WSServiciosCliente", (new StringBuilder("respuesta del WM subCerrarSesion: ")).append(sResponse).toString());
                }
                catch(Exception exception)
                {
                    String s2;
                    if(exception.getMessage() == null)
                    {
                        beanclienteusuario.setIdResultado(ResultCode.ERROR_NOMSG.getCode());
                        s2 = TaxiServiceHttp.this.context.getString(StringIds.msg_error_default);
                    } else
                    {
                        beanclienteusuario.setIdResultado(ResultCode.ERROR_MSG.getCode());
                        s2 = exception.getMessage().toString();
                    }
                    beanclienteusuario.setResultado(s2);
                }
                finally
                {
                    // An empty but successful response also leaves this constructed bean in place.
                    // Its idResultado is then whatever BeanClienteUsuario defaults to, since
                    // nothing here sets it.
                    if(!sResponse.isEmpty())
                    {
                        beanclienteusuario = (BeanClienteUsuario)BeanMapper.fromJson(sResponse, BeanClienteUsuario.class);
                    }
                    task.setResult(beanclienteusuario);
                }
            }

        });
    }

    /**
     * Runs wmComprobarTelefono as a task and reports a BeanVerificacionTelefono. It follows the
     * same failure rules as cerrarSesion, with the error text set directly in each branch rather
     * than through a shared local.
     */
    public void comprobarTelefono(final String requestBody, ActivityKind activityKind)
            throws SoapException
    {
        super.startTask(super.context, super.context.getString(StringIds.msg_processing), activityKind, new SoapListener() {

            @Override
            public void onFinished(HttpTask asyncTask)
            {
                if(asyncTask.getResult() != null)
                {
                    BeanVerificacionTelefono beanverificaciontelefono = (BeanVerificacionTelefono)asyncTask.getResult();
                    asyncTask.reportStatus(ResultCode.fromCode(beanverificaciontelefono.getIdResultado()), beanverificaciontelefono.getResultado());
                    return;
                } else
                {
                    // Covers a null stored result, and keeps the reported code ERROR_MSG even
                    // though no exception message exists.
                    asyncTask.reportStatus(ResultCode.ERROR_MSG, TaxiServiceHttp.this.context.getString(StringIds.msg_error_default));
                    return;
                }
            }

            @Override
            public void onNetworkChecked(HttpTask asyncTask)
            {
                if(!NetworkUtils.isNetworkAvailable(TaxiServiceHttp.this.context))
                {
                    ToastUtils.show(TaxiServiceHttp.this.context, TaxiServiceHttp.this.context.getString(StringIds.msg_weak_signal));
                }
            }

            @Override
            public void onResultReceived(final HttpTask taskResult)
            {
            }

            @Override
            public void onStarted(final HttpTask task)
            {
                Log.v("TMA", "1");
                String sResponse = "";
                // The bean must match the cast in onFinished. fromJson below is given the same
                // class so the two stay consistent.
                BeanVerificacionTelefono beanverificaciontelefono = new BeanVerificacionTelefono();
                try
                {
                    String s = callComprobarTelefono(requestBody);
                    sResponse = s;
                    Log.v("WSServiciosCliente", (new StringBuilder("respuesta del WM subComprobarTelefono: ")).append(sResponse).toString());
                }
                catch(Exception exception)
                {
                    // A failure without a message sets the code and the default error text.
                    if(exception.getMessage() == null)
                    {
                        beanverificaciontelefono.setIdResultado(ResultCode.ERROR_NOMSG.getCode());
                        beanverificaciontelefono.setResultado(TaxiServiceHttp.this.context.getString(StringIds.msg_error_default));
                    } else
                    {
                        // With a message, ERROR_MSG's code is paired with the exception's own
                        // text, so the user sees the transport's wording rather than a resource
                        // string.
                        beanverificaciontelefono.setIdResultado(ResultCode.ERROR_MSG.getCode());
                        beanverificaciontelefono.setResultado(exception.getMessage().toString());
                    }
                }
                finally
                {
                    // A JSON body replaces the bean built here, including any error fields the
                    // catch may have set. That can only happen when a response arrived, since a
                    // throw leaves sResponse empty.
                    if(!sResponse.isEmpty())
                    {
                        beanverificaciontelefono = (BeanVerificacionTelefono)BeanMapper.fromJson(sResponse, BeanVerificacionTelefono.class);
                    }
                    task.setResult(beanverificaciontelefono);
                }
            }

        });
    }

    /**
     * Runs wmDescMaestCliente as a task with msg_processing and reports a BeanDescMaestros,
     * falling back to ERROR_MSG with msg_error_default when the stored result is null.
     */
    public void descMaestCliente(final String requestBody, ActivityKind activityKind)
            throws SoapException
    {
        super.startTask(super.context, super.context.getString(StringIds.msg_processing), activityKind, new SoapListener() {

            @Override
            public void onFinished(HttpTask asyncTask)
            {
                if(asyncTask.getResult() != null)
                {
                    // The cast depends on onStarted storing a BeanDescMaestros, either the default
                    // one or the one parsed from JSON.
                    BeanDescMaestros beandescmaestros = (BeanDescMaestros)asyncTask.getResult();
                    asyncTask.reportStatus(ResultCode.fromCode(beandescmaestros.getIdResultado()), beandescmaestros.getResultado());
                    return;
                } else
                {
                    asyncTask.reportStatus(ResultCode.ERROR_MSG, TaxiServiceHttp.this.context.getString(StringIds.msg_error_default));
                    return;
                }
            }

            @Override
            public void onNetworkChecked(HttpTask asyncTask)
            {
                if(!NetworkUtils.isNetworkAvailable(TaxiServiceHttp.this.context))
                {
                    ToastUtils.show(TaxiServiceHttp.this.context, TaxiServiceHttp.this.context.getString(StringIds.msg_weak_signal));
                }
            }

            @Override
            public void onResultReceived(final HttpTask taskResult)
            {
            }

            @Override
            public void onStarted(final HttpTask task)
            {
                Log.v("TMA", "1");
                String sResponse = "";
                BeanDescMaestros beandescmaestros = new BeanDescMaestros();
                try
                {
                    String s = callDescMaestCliente(requestBody);
                    sResponse = s;
                    Log.v("WSServiciosCliente", (new StringBuilder("respuesta del WM subDescMaestCliente: ")).append(sResponse).toString());
                }
                catch(Exception exception)
                {
                    // The error code and text are chosen together, so a null message always pairs
                    // ERROR_NOMSG with the default text. A non-null message always pairs ERROR_MSG
                    // with that message.
                    String s2;
                    if(exception.getMessage() == null)
                    {
                        beandescmaestros.setIdResultado(ResultCode.ERROR_NOMSG.getCode());
                        s2 = TaxiServiceHttp.this.context.getString(StringIds.msg_error_default);
                    } else
                    {
                        beandescmaestros.setIdResultado(ResultCode.ERROR_MSG.getCode());
                        s2 = exception.getMessage().toString();
                    }
                    beandescmaestros.setResultado(s2);
                }
                finally
                {
                    if(!sResponse.isEmpty())
                    {
                        beandescmaestros = (BeanDescMaestros)BeanMapper.fromJson(sResponse, BeanDescMaestros.class);
                    }
                    task.setResult(beandescmaestros);
                }
            }

        });
    }

    /**
     * Shorthand for guardarServicioEx2 with the flag fixed to true.
     */
    public void guardarServicio(String s, ActivityKind activityKind)
            throws SoapException
    {
        guardarServicioEx2(s, activityKind, true);
    }

    /**
     * Calls wmGuardarServicio_EX2 through startTaskWithFlag and passes flag on unchanged as that
     * method's last argument. The result type is BeanGeneric. Both the null-result report and the
     * message-less error switch to msg_error_alternate when AppFlags.useAlternateMessages is true
     * for the context.
     */
    public void guardarServicioEx2(final String requestBody, ActivityKind activityKind, boolean flag)
            throws SoapException
    {
        super.startTaskWithFlag(super.context, super.context.getString(StringIds.msg_processing), activityKind, new SoapListener() {

            @Override
            public void onFinished(HttpTask asyncTask)
            {
                if(asyncTask.getResult() != null)
                {
                    BeanGeneric beangeneric = (BeanGeneric)asyncTask.getResult();
                    asyncTask.reportStatus(ResultCode.fromCode(beangeneric.getIdResultado()), beangeneric.getResultado());
                    return;
                }
                // Example: with alternate messages enabled and a null result, the report is
                // ERROR_MSG with msg_error_alternate. With them disabled, it is ERROR_MSG with
                // msg_error_default.
                if(AppFlags.useAlternateMessages(TaxiServiceHttp.this.context))
                {
                    asyncTask.reportStatus(ResultCode.ERROR_MSG, TaxiServiceHttp.this.context.getString(StringIds.msg_error_alternate));
                    return;
                } else
                {
                    asyncTask.reportStatus(ResultCode.ERROR_MSG, TaxiServiceHttp.this.context.getString(StringIds.msg_error_default));
                    return;
                }
            }

            @Override
            public void onNetworkChecked(HttpTask asyncTask)
            {
                if(!NetworkUtils.isNetworkAvailable(TaxiServiceHttp.this.context))
                {
                    // This is the same literal toast text as in anularServicio, not the
                    // msg_weak_signal resource.
                    ToastUtils.show(TaxiServiceHttp.this.context, "En estos momentos su equipo no tiene buena se\361al, vuelva a intentar");
                }
            }

            @Override
            public void onResultReceived(final HttpTask taskResult)
            {
            }

            @Override
            public void onStarted(final HttpTask task)
            {
                Log.v("TMA", "1");
                String sResponse = "";
                BeanGeneric beangeneric = new BeanGeneric();
                try
                {
                    String s = callGuardarServicio(requestBody);
                    sResponse = s;
                    Log.v("WSServiciosCliente", (new StringBuilder("respuesta del WM subGuardarServicio_ex2: ")).append(sResponse).toString());
                }
                catch(Exception exception)
                {
                    String s2;
                    if(exception.getMessage() == null)
                    {
                        beangeneric.setIdResultado(ResultCode.ERROR_NOMSG.getCode());
                        // The flag is read again at failure time, so the text follows the setting
                        // as it stands when the call fails, not when the task was started.
                        s2 = AppFlags.useAlternateMessages(TaxiServiceHttp.this.context)?TaxiServiceHttp.this.context.getString(StringIds.msg_error_alternate):TaxiServiceHttp.this.context.getString(StringIds.msg_error_default);
                    } else
                    {
                        beangeneric.setIdResultado(ResultCode.ERROR_MSG.getCode());
                        // getMessage is used directly here because the null case was already
                        // handled in the branch above.
                        s2 = exception.getMessage();
                    }
                    beangeneric.setResultado(s2);
                }
                finally
                {
                    // On success the parsed BeanGeneric replaces the default one. On failure
                    // sResponse is empty and the error bean from the catch is stored.
                    if(!sResponse.isEmpty())
                    {
                        beangeneric = (BeanGeneric)BeanMapper.fromJson(sResponse, BeanGeneric.class);
                    }
                    task.setResult(beangeneric);
                }
            }

        }, flag);
    }

    /**
     * Runs wmListarHistCarrera as a task whose progress message is an empty string, unlike the
     * other methods that pass a string resource. The result type is BeanHistorialCarrera.
     */
    public void listarHistCarrera(final String requestBody, ActivityKind activityKind)
            throws SoapException
    {
        super.startTask(super.context, "", activityKind, new SoapListener() {

            @Override
            public void onFinished(HttpTask asyncTask)
            {
                if(asyncTask.getResult() != null)
                {
                    // The same bean class is used by listarReservas, so both lists are decoded and
                    // reported the same way.
                    BeanHistorialCarrera beanhistorialcarrera = (BeanHistorialCarrera)asyncTask.getResult();
                    asyncTask.reportStatus(ResultCode.fromCode(beanhistorialcarrera.getIdResultado()), beanhistorialcarrera.getResultado());
                    return;
                } else
                {
                    asyncTask.reportStatus(ResultCode.ERROR_MSG, TaxiServiceHttp.this.context.getString(StringIds.msg_error_default));
                    return;
                }
            }

            @Override
            public void onNetworkChecked(HttpTask asyncTask)
            {
                if(!NetworkUtils.isNetworkAvailable(TaxiServiceHttp.this.context))
                {
                    ToastUtils.show(TaxiServiceHttp.this.context, TaxiServiceHttp.this.context.getString(StringIds.msg_weak_signal));
                }
            }

            @Override
            public void onResultReceived(final HttpTask taskResult)
            {
            }

            @Override
            public void onStarted(final HttpTask task)
            {
                Log.v("TMA", "1");
                String sResponse = "";
                // If the call fails, this bean carries only the error code and text from the catch
                // below.
                BeanHistorialCarrera beanhistorialcarrera = new BeanHistorialCarrera();
                try
                {
                    String s = callListarHistCarrera(requestBody);
                    sResponse = s;
                    Log.v("WSServiciosCliente", (new StringBuilder("respuesta del WM subListarHistCarrera: ")).append(sResponse).toString());
                }
                catch(Exception exception)
                {
                    String s2;
                    if(exception.getMessage() == null)
                    {
                        beanhistorialcarrera.setIdResultado(ResultCode.ERROR_NOMSG.getCode());
                        s2 = TaxiServiceHttp.this.context.getString(StringIds.msg_error_default);
                    } else
                    {
                        beanhistorialcarrera.setIdResultado(ResultCode.ERROR_MSG.getCode());
                        s2 = exception.getMessage().toString();
                    }
                    beanhistorialcarrera.setResultado(s2);
                }
                finally
                {
                    // An empty response leaves the bean as constructed, with no result fields set
                    // here. A non-empty one is mapped from JSON into a new BeanHistorialCarrera.
                    if(!sResponse.isEmpty())
                    {
                        beanhistorialcarrera = (BeanHistorialCarrera)BeanMapper.fromJson(sResponse, BeanHistorialCarrera.class);
                    }
                    task.setResult(beanhistorialcarrera);
                }
            }

        });
    }

    /**
     * Overrides SoapClient's URL hook. It returns whatever AppHelper.replaceEnvironmentUrl makes
     * of the given URL for this client's context.
     */
    @Override
    public String resolveUrl(String s)
    {
        return AppHelper.replaceEnvironmentUrl(super.context, s);
    }

    /**
     * Runs wmListarReservas with msg_loading_reservations as the progress text. It stores a
     * BeanHistorialCarrera, the same type listarHistCarrera uses, so onFinished here casts to that
     * class too.
     */
    public void listarReservas(final String requestBody, ActivityKind activityKind)
            throws SoapException
    {
        super.startTask(super.context, super.context.getString(StringIds.msg_loading_reservations), activityKind, new SoapListener() {

            @Override
            public void onFinished(HttpTask asyncTask)
            {
                if(asyncTask.getResult() != null)
                {
                    BeanHistorialCarrera beanhistorialcarrera = (BeanHistorialCarrera)asyncTask.getResult();
                    asyncTask.reportStatus(ResultCode.fromCode(beanhistorialcarrera.getIdResultado()), beanhistorialcarrera.getResultado());
                    return;
                } else
                {
                    // A null result is reported as ERROR_MSG with msg_error_default, as in
                    // listarHistCarrera.
                    asyncTask.reportStatus(ResultCode.ERROR_MSG, TaxiServiceHttp.this.context.getString(StringIds.msg_error_default));
                    return;
                }
            }

            @Override
            public void onNetworkChecked(HttpTask asyncTask)
            {
                if(!NetworkUtils.isNetworkAvailable(TaxiServiceHttp.this.context))
                {
                    ToastUtils.show(TaxiServiceHttp.this.context, TaxiServiceHttp.this.context.getString(StringIds.msg_weak_signal));
                }
            }

            @Override
            public void onResultReceived(final HttpTask taskResult)
            {
            }

            @Override
            public void onStarted(final HttpTask task)
            {
                Log.v("TMA", "1");
                String sResponse = "";
                // The bean type here must match both the cast in onFinished and the class given to
                // fromJson in finally.
                BeanHistorialCarrera beanhistorialcarrera = new BeanHistorialCarrera();
                try
                {
                    String s = callListarReservas(requestBody);
                    sResponse = s;
                    Log.v("WSServiciosCliente", (new StringBuilder("respuesta del WM subListarReservas: ")).append(sResponse).toString());
                }
                catch(Exception exception)
                {
                    String s2;
                    if(exception.getMessage() == null)
                    {
                        beanhistorialcarrera.setIdResultado(ResultCode.ERROR_NOMSG.getCode());
                        s2 = TaxiServiceHttp.this.context.getString(StringIds.msg_error_default);
                    } else
                    {
                        beanhistorialcarrera.setIdResultado(ResultCode.ERROR_MSG.getCode());
                        s2 = exception.getMessage().toString();
                    }
                    beanhistorialcarrera.setResultado(s2);
                }
                finally
                {
                    // On failure, sResponse stays empty and this error bean is stored. On success,
                    // the parsed reservation bean replaces it.
                    if(!sResponse.isEmpty())
                    {
                        beanhistorialcarrera = (BeanHistorialCarrera)BeanMapper.fromJson(sResponse, BeanHistorialCarrera.class);
                    }
                    task.setResult(beanhistorialcarrera);
                }
            }

        });
    }

    /**
     * Runs wmObtenerConfiguraciones with msg_loading_configuration and stores a BeanConfig. Like
     * actualizarCampoXml, its onFinished reports nothing when the stored result is null.
     */
    public void obtenerConfiguraciones(final String requestBody, ActivityKind activityKind)
            throws SoapException
    {
        super.startTask(super.context, super.context.getString(StringIds.msg_loading_configuration), activityKind, new SoapListener() {

            @Override
            public void onFinished(HttpTask asyncTask)
            {
                // Only a non-null bean leads to a reportStatus call here, with fromCode applied to
                // its idResultado.
                if(asyncTask.getResult() != null)
                {
                    BeanConfig beanconfig = (BeanConfig)asyncTask.getResult();
                    asyncTask.reportStatus(ResultCode.fromCode(beanconfig.getIdResultado()), beanconfig.getResultado());
                }
            }

            @Override
            public void onNetworkChecked(HttpTask asyncTask)
            {
                if(!NetworkUtils.isNetworkAvailable(TaxiServiceHttp.this.context))
                {
                    ToastUtils.show(TaxiServiceHttp.this.context, TaxiServiceHttp.this.context.getString(StringIds.msg_weak_signal));
                }
            }

            @Override
            public void onResultReceived(final HttpTask taskResult)
            {
            }

            @Override
            public void onStarted(final HttpTask task)
            {
                Log.v("TMA", "1");
                String sResponse = "";
                // This default BeanConfig is what onFinished sees after a failed call, carrying
                // the code and text set in the catch.
                BeanConfig beanconfig = new BeanConfig();
                try
                {
                    String s = callObtenerConfiguraciones(requestBody);
                    sResponse = s;
                    Log.v("WSServiciosCliente", (new StringBuilder("respuesta del WM subObtenerConfiguraciones: ")).append(sResponse).toString());
                }
                catch(Exception exception)
                {
                    String s2;
                    if(exception.getMessage() == null)
                    {
                        beanconfig.setIdResultado(ResultCode.ERROR_NOMSG.getCode());
                        s2 = TaxiServiceHttp.this.context.getString(StringIds.msg_error_default);
                    } else
                    {
                        beanconfig.setIdResultado(ResultCode.ERROR_MSG.getCode());
                        s2 = exception.getMessage().toString();
                    }
                    beanconfig.setResultado(s2);
                }
                finally
                {
                    // A non-empty response is mapped from JSON and replaces the bean. An exception
                    // from fromJson would skip setResult, because finally has no catch of its own.
                    if(!sResponse.isEmpty())
                    {
                        beanconfig = (BeanConfig)BeanMapper.fromJson(sResponse, BeanConfig.class);
                    }
                    task.setResult(beanconfig);
                }
            }

        });
    }

    /**
     * Shorthand for solicitarPrecioSedes with the flag fixed to true.
     */
    public void solicitarPrecio(String s, ActivityKind activityKind)
            throws SoapException
    {
        solicitarPrecioSedes(s, activityKind, true);
    }

    /**
     * Calls wmSolicitarPrecio through startTaskWithFlag, passing flag on unchanged, and stores a
     * BeanTarifa. Its failure messages follow the same alternate-message rule as
     * guardarServicioEx2.
     */
    public void solicitarPrecioSedes(final String requestBody, ActivityKind activityKind, boolean flag)
            throws SoapException
    {
        // The progress text is chosen before the task starts. It is msg_requesting_price by
        // default, and is replaced by the literal "Consultando Sedes" when AppFlags.isSedesMode is
        // true for the context.
        String s1 = super.context.getString(StringIds.msg_requesting_price);
        if(AppFlags.isSedesMode(super.context))
        {
            s1 = "Consultando Sedes";
        }
        super.startTaskWithFlag(super.context, s1, activityKind, new SoapListener() {

            @Override
            public void onFinished(HttpTask asyncTask)
            {
                if(asyncTask.getResult() != null)
                {
                    BeanTarifa beantarifa = (BeanTarifa)asyncTask.getResult();
                    asyncTask.reportStatus(ResultCode.fromCode(beantarifa.getIdResultado()), beantarifa.getResultado());
                    return;
                }
                // Example: with no result and alternate messages on, the report is ERROR_MSG with
                // msg_error_alternate; otherwise it uses msg_error_default.
                if(AppFlags.useAlternateMessages(TaxiServiceHttp.this.context))
                {
                    asyncTask.reportStatus(ResultCode.ERROR_MSG, TaxiServiceHttp.this.context.getString(StringIds.msg_error_alternate));
                    return;
                } else
                {
                    asyncTask.reportStatus(ResultCode.ERROR_MSG, TaxiServiceHttp.this.context.getString(StringIds.msg_error_default));
                    return;
                }
            }

            @Override
            public void onNetworkChecked(HttpTask asyncTask)
            {
                if(!NetworkUtils.isNetworkAvailable(TaxiServiceHttp.this.context))
                {
                    ToastUtils.show(TaxiServiceHttp.this.context, TaxiServiceHttp.this.context.getString(StringIds.msg_weak_signal));
                }
            }

            @Override
            public void onResultReceived(final HttpTask taskResult)
            {
            }

            @Override
            public void onStarted(final HttpTask task)
            {
                Log.v("TMA", "1");
                String sResponse = "";
                BeanTarifa beantarifa = new BeanTarifa();
                try
                {
                    String s2 = callSolicitarPrecio(requestBody);
                    sResponse = s2;
                    Log.v("WSServiciosCliente", (new StringBuilder("respuesta del WM subSolicitarPrecio: ")).append(sResponse).toString());
                }
                catch(Exception exception)
                {
                    String s3;
                    if(exception.getMessage() == null)
                    {
                        beantarifa.setIdResultado(ResultCode.ERROR_NOMSG.getCode());
                        // ERROR_NOMSG is paired with a resource text whose choice depends on
                        // useAlternateMessages at the moment of failure.
                        s3 = AppFlags.useAlternateMessages(TaxiServiceHttp.this.context)?TaxiServiceHttp.this.context.getString(StringIds.msg_error_alternate):TaxiServiceHttp.this.context.getString(StringIds.msg_error_default);
                    } else
                    {
                        beantarifa.setIdResultado(ResultCode.ERROR_MSG.getCode());
                        s3 = exception.getMessage();
                    }
                    beantarifa.setResultado(s3);
                }
                finally
                {
                    // A received JSON body replaces the default BeanTarifa. Only a thrown call, or
                    // an empty response, keeps it.
                    if(!sResponse.isEmpty())
                    {
                        beantarifa = (BeanTarifa)BeanMapper.fromJson(sResponse, BeanTarifa.class);
                    }
                    task.setResult(beantarifa);
                }
            }

        }, flag);
    }

    /**
     * Runs wmTerminarCalificar as a task with msg_processing and reports a BeanTerminarCalificar,
     * or ERROR_MSG with msg_error_default when the stored result is null.
     */
    public void terminarCalificar(final String requestBody, ActivityKind activityKind)
            throws SoapException
    {
        super.startTask(super.context, super.context.getString(StringIds.msg_processing), activityKind, new SoapListener() {

            @Override
            public void onFinished(HttpTask asyncTask)
            {
                if(asyncTask.getResult() != null)
                {
                    BeanTerminarCalificar beanterminarcalificar = (BeanTerminarCalificar)asyncTask.getResult();
                    asyncTask.reportStatus(ResultCode.fromCode(beanterminarcalificar.getIdResultado()), beanterminarcalificar.getResultado());
                    return;
                } else
                {
                    asyncTask.reportStatus(ResultCode.ERROR_MSG, TaxiServiceHttp.this.context.getString(StringIds.msg_error_default));
                    return;
                }
            }

            @Override
            public void onNetworkChecked(HttpTask asyncTask)
            {
                if(!NetworkUtils.isNetworkAvailable(TaxiServiceHttp.this.context))
                {
                    ToastUtils.show(TaxiServiceHttp.this.context, TaxiServiceHttp.this.context.getString(StringIds.msg_weak_signal));
                }
            }

            @Override
            public void onResultReceived(final HttpTask taskResult)
            {
            }

            @Override
            public void onStarted(final HttpTask task)
            {
                Log.v("TMA", "1");
                String sResponse = "";
                // The bean class matches the cast in onFinished and the class passed to fromJson
                // below.
                BeanTerminarCalificar beanterminarcalificar = new BeanTerminarCalificar();
                try
                {
                    String s = callTerminarCalificar(requestBody);
                    sResponse = s;
                    Log.v("WSServiciosCliente", (new StringBuilder("respuesta del WM subTerminarCalificar: ")).append(sResponse).toString());
                }
                catch(Exception exception)
                {
                    String s2;
                    if(exception.getMessage() == null)
                    {
                        beanterminarcalificar.setIdResultado(ResultCode.ERROR_NOMSG.getCode());
                        s2 = TaxiServiceHttp.this.context.getString(StringIds.msg_error_default);
                    } else
                    {
                        beanterminarcalificar.setIdResultado(ResultCode.ERROR_MSG.getCode());
                        s2 = exception.getMessage().toString();
                    }
                    beanterminarcalificar.setResultado(s2);
                }
                finally
                {
                    // The stored bean is either the parsed response or this error-filled default,
                    // never both.
                    if(!sResponse.isEmpty())
                    {
                        beanterminarcalificar = (BeanTerminarCalificar)BeanMapper.fromJson(sResponse, BeanTerminarCalificar.class);
                    }
                    task.setResult(beanterminarcalificar);
                }
            }

        });
    }

    /**
     * Runs wmValeElectronicoCrear as a task with msg_processing. Its onFinished reports nothing
     * when the stored result is null.
     */
    public void valeElectronicoCrear(final String requestBody, ActivityKind activityKind)
            throws SoapException
    {
        super.startTask(super.context, super.context.getString(StringIds.msg_processing), activityKind, new SoapListener() {

            @Override
            public void onFinished(HttpTask asyncTask)
            {
                if(asyncTask.getResult() != null)
                {
                    // The result is cast to BeanVerificaValeElectronico but held as BeanHTTP. That
                    // compiles only because BeanVerificaValeElectronico is a BeanHTTP, and only
                    // getIdResultado and getResultado are needed.
                    BeanHTTP beanhttp = (BeanVerificaValeElectronico)asyncTask.getResult();
                    asyncTask.reportStatus(ResultCode.fromCode(beanhttp.getIdResultado()), beanhttp.getResultado());
                }
            }

            @Override
            public void onNetworkChecked(HttpTask asyncTask)
            {
                if(!NetworkUtils.isNetworkAvailable(TaxiServiceHttp.this.context))
                {
                    ToastUtils.show(TaxiServiceHttp.this.context, TaxiServiceHttp.this.context.getString(StringIds.msg_weak_signal));
                }
            }

            @Override
            public void onResultReceived(final HttpTask taskResult)
            {
            }

            @Override
            public void onStarted(final HttpTask task)
            {
                Log.v("TMA", "1");
                String sResponse = "";
                // The variable is declared as BeanHTTP, so the catch can set the result fields
                // through that type, while the object built is still the concrete class that
                // onFinished casts to.
                BeanHTTP beanhttp = new BeanVerificaValeElectronico();
                try
                {
                    String s = callValeElectronicoCrear(requestBody);
                    sResponse = s;
                    Log.v("WSServiciosCliente", (new StringBuilder("respuesta del WM subValeElectronicoCrear: ")).append(sResponse).toString());
                }
                catch(Exception exception)
                {
                    String s2;
                    if(exception.getMessage() == null)
                    {
                        beanhttp.setIdResultado(ResultCode.ERROR_NOMSG.getCode());
                        s2 = TaxiServiceHttp.this.context.getString(StringIds.msg_error_default);
                    } else
                    {
                        beanhttp.setIdResultado(ResultCode.ERROR_MSG.getCode());
                        s2 = exception.getMessage().toString();
                    }
                    beanhttp.setResultado(s2);
                }
                finally
                {
                    if(!sResponse.isEmpty())
                    {
                        // The mapped object is cast to BeanVerificaValeElectronico before being
                        // widened back to BeanHTTP, keeping the stored type the same as in the
                        // default case.
                        beanhttp = (BeanVerificaValeElectronico)BeanMapper.fromJson(sResponse, BeanVerificaValeElectronico.class);
                    }
                    task.setResult(beanhttp);
                }
            }

        });
    }

    /**
     * Runs wmVerificarEstadoServicio through startTaskWithFlag with the flag fixed to false and
     * stores a BeanVerificarTerminoServicio. Its null-result report differs from the others: it
     * uses ERROR_NOMSG and a literal message instead of ERROR_MSG and a resource.
     */
    public void verificarEstadoServicio(final String requestBody, ActivityKind activityKind)
            throws SoapException
    {
        super.startTaskWithFlag(super.context, super.context.getString(StringIds.msg_processing), activityKind, new SoapListener() {

            @Override
            public void onFinished(HttpTask asyncTask)
            {
                if(asyncTask.getResult() != null)
                {
                    BeanVerificarTerminoServicio beanverificarterminoservicio = (BeanVerificarTerminoServicio)asyncTask.getResult();
                    asyncTask.reportStatus(ResultCode.fromCode(beanverificarterminoservicio.getIdResultado()), beanverificarterminoservicio.getResultado());
                    return;
                } else
                {
                    // Uses a literal text rather than msg_error_default, so translating the
                    // resources does not change this message.
                    asyncTask.reportStatus(ResultCode.ERROR_NOMSG, "No se pudo obtener respuesta");
                    return;
                }
            }

            @Override
            public void onNetworkChecked(HttpTask asyncTask)
            {
                if(!NetworkUtils.isNetworkAvailable(TaxiServiceHttp.this.context))
                {
                    ToastUtils.show(TaxiServiceHttp.this.context, TaxiServiceHttp.this.context.getString(StringIds.msg_weak_signal));
                }
            }

            @Override
            public void onResultReceived(final HttpTask taskResult)
            {
            }

            @Override
            public void onStarted(final HttpTask task)
            {
                Log.v("TMA", "1");
                String sResponse = "";
                BeanVerificarTerminoServicio beanverificarterminoservicio = new BeanVerificarTerminoServicio();
                try
                {
                    String s = callVerificarEstadoServicio(requestBody);
                    sResponse = s;
                    Log.v("WSServiciosCliente", (new StringBuilder("respuesta del WM subVerificarEstadoServicio: ")).append(sResponse).toString());
                }
                catch(Exception exception)
                {
                    // This is the only catch in this class that prints the stack trace before
                    // building the error bean.
                    exception.printStackTrace();
                    String s2;
                    if(exception.getMessage() == null)
                    {
                        beanverificarterminoservicio.setIdResultado(ResultCode.ERROR_NOMSG.getCode());
                        s2 = TaxiServiceHttp.this.context.getString(StringIds.msg_error_default);
                    } else
                    {
                        beanverificarterminoservicio.setIdResultado(ResultCode.ERROR_MSG.getCode());
                        s2 = exception.getMessage().toString();
                    }
                    beanverificarterminoservicio.setResultado(s2);
                }
                finally
                {
                    // As elsewhere, an empty sResponse means the call threw or returned nothing,
                    // and the bean built above is stored as it is.
                    if(!sResponse.isEmpty())
                    {
                        beanverificarterminoservicio = (BeanVerificarTerminoServicio)BeanMapper.fromJson(sResponse, BeanVerificarTerminoServicio.class);
                    }
                    task.setResult(beanverificarterminoservicio);
                }
            }

        }, false);
    }

    /**
     * Delegates to SoapClient's two-argument constructor. What type selects is decided there, not
     * in this class.
     */
    public TaxiServiceHttp(Context context, int type)
            throws SoapException
    {
        super(context, type);
    }
}
