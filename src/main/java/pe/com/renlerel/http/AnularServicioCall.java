/*
 * Holds the one string argument for the wmAnularServicio web method and adds it as
 * wpBeanServActEstado, typed String, when populate runs.
 */
package pe.com.renlerel.http;

import app.net.SoapClient;

class AnularServicioCall extends SoapClient.SoapParams
{

    final TaxiServiceHttp req;
    final String tem;

    @Override
    public void populate()
    {
        add("wpBeanServActEstado", tem, String.class);
    }

    AnularServicioCall(TaxiServiceHttp taxiservicehttp, String s)
    {
        taxiservicehttp.super();
        req = taxiservicehttp;
        tem = s;
    }
}
