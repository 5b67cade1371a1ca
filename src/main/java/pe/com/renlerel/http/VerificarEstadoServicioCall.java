/*
 * Holds the one string argument for the wmVerificarEstadoServicio web method and adds it under the
 * parameter name wpBeanVerificarPago, typed String.
 */
package pe.com.renlerel.http;

import app.net.SoapClient;

class VerificarEstadoServicioCall extends SoapClient.SoapParams
{

    final TaxiServiceHttp req;
    final String tem;

    @Override
    public void populate()
    {
        add("wpBeanVerificarPago", tem, String.class);
    }

    VerificarEstadoServicioCall(TaxiServiceHttp taxiservicehttp, String s)
    {
        taxiservicehttp.super();
        req = taxiservicehttp;
        tem = s;
    }
}
