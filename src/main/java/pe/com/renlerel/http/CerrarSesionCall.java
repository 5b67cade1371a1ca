/*
 * Holds the one string argument for the wmCerrarSession web method and adds it as wpBeanCliente,
 * typed String, when populate runs.
 */
package pe.com.renlerel.http;

import app.net.SoapClient;

class CerrarSesionCall extends SoapClient.SoapParams
{

    final TaxiServiceHttp req;
    final String tem;

    @Override
    public void populate()
    {
        add("wpBeanCliente", tem, String.class);
    }

    CerrarSesionCall(TaxiServiceHttp taxiservicehttp, String s)
    {
        taxiservicehttp.super();
        req = taxiservicehttp;
        tem = s;
    }
}
