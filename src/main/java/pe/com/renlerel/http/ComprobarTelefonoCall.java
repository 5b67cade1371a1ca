/*
 * Holds the one string argument for the wmComprobarTelefono web method and adds it as
 * wpBeanVerificacionTelefono, typed String, when populate runs.
 */
package pe.com.renlerel.http;

import app.net.SoapClient;

class ComprobarTelefonoCall extends SoapClient.SoapParams
{

    final TaxiServiceHttp req;
    final String tem;

    @Override
    public void populate()
    {
        add("wpBeanVerificacionTelefono", tem, String.class);
    }

    ComprobarTelefonoCall(TaxiServiceHttp taxiservicehttp, String s)
    {
        taxiservicehttp.super();
        req = taxiservicehttp;
        tem = s;
    }
}
