/*
 * Holds the one string argument for the wmListarReservas web method and adds it as wpIdCliente,
 * typed String, when populate runs.
 */
package pe.com.renlerel.http;

import app.net.SoapClient;

class ListarReservasCall extends SoapClient.SoapParams
{

    final TaxiServiceHttp req;
    final String tem;

    @Override
    public void populate()
    {
        add("wpIdCliente", tem, String.class);
    }

    ListarReservasCall(TaxiServiceHttp taxiservicehttp, String s)
    {
        taxiservicehttp.super();
        req = taxiservicehttp;
        tem = s;
    }
}
