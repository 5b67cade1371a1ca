/*
 * Holds the master data lists the server sends for the client: service types, parameters,
 * cancellation reasons, favourite places and favourites, payment types, and XML combo and text
 * fields. It sits on top of the BeanHTTP response fields it extends. The class never assigns its
 * lists itself, so a getter returns null for any list that was not filled into the object.
 */
package pe.com.renlerel.bean;

import java.util.List;
import pe.com.selnelia.bean.BeanHTTP;

/**
 * Master data downloaded for the client.
 */
public class BeanDescMaestros extends BeanHTTP {

    private List<BeanTipoServicio> listBeanTServicio;
    private List<BeanParametro> listParametro;
    private List<BeanMotivoCancelacion> listMotivoCancelacion;
    private List<BeanLugarFavorito> listLugarFavorito;
    private List<BeanFavorito> listBeanFavoritos;
    private List<BeanTipoPago> listBeanTipoPago;
    private List<BeanCamposXMLCombo> listBeanCamposXMLCombo;
    private List<BeanCamposXMLTexto> listBeanCamposXMLTexto;

    /**
     * Each getter returns the stored list itself, not a copy, so changes made through it change
     * this object's data.
     */
    public List<BeanCamposXMLCombo> getListBeanCamposXMLCombo() {
        return listBeanCamposXMLCombo;
    }

    public List<BeanCamposXMLTexto> getListBeanCamposXMLTexto() {
        return listBeanCamposXMLTexto;
    }

    public List<BeanFavorito> getListBeanFavoritos() {
        return listBeanFavoritos;
    }

    public List<BeanTipoServicio> getListBeanTServicio() {
        return listBeanTServicio;
    }

    public List<BeanTipoPago> getListBeanTipoPago() {
        return listBeanTipoPago;
    }

    public List<BeanLugarFavorito> getListLugarFavorito() {
        return listLugarFavorito;
    }

    public List<BeanMotivoCancelacion> getListMotivoCancelacion() {
        return listMotivoCancelacion;
    }

    public List<BeanParametro> getListParametro() {
        return listParametro;
    }
}
