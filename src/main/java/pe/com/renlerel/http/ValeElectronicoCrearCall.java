/*
 * Holds the one string argument for wmValeElectronicoCrear and adds it as
 * wpBeanVerificaValeElectronico. Its qualified super call binds it to the given TaxiServiceHttp.
 */
package pe.com.renlerel.http;

import app.net.SoapClient;

class ValeElectronicoCrearCall extends SoapClient.SoapParams
{

    final TaxiServiceHttp req;
    final String tem;

    @Override
    public void populate()
    {
        add("wpBeanVerificaValeElectronico", tem, String.class);
    }

    ValeElectronicoCrearCall(TaxiServiceHttp taxiservicehttp, String s)
    {
        taxiservicehttp.super();
        req = taxiservicehttp;
        tem = s;
    }
}
