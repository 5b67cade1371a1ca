/*
 * Models one RUC registered to a client, with its number, business name, address and default
 * marker. It can also carry a list of further entries of the same type.
 */
package pe.com.renlerel.bean.contacto;

import java.util.List;

import pe.com.selnelia.bean.BeanHTTP;

/**
 * Modelo bean para los RUC que se tiene registrado en el su panel de usuario
 */
public class BeanFactura extends BeanHTTP {

    /**
     * These fields are public, so code can read or write them directly and skip the getters and
     * setters.
     */
    public String direccion;
    public int idCliente;
    public int idRucCliente;
    /**
     * An int rather than a boolean. The code does not define which values mean default.
     */
    public int isPredeterminado;
    /**
     * A list of this same class, so one instance can act as a container of RUC entries. It is null
     * until set, and the setter keeps the given list reference.
     */
    public List<BeanFactura> lstRucFactura;
    public String razonSocial;
    public String ruc;

    public String getDireccion() {
        return direccion;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdRucCliente() {
        return idRucCliente;
    }

    public int getIsPredeterminado() {
        return isPredeterminado;
    }

    public List<BeanFactura> getLstRucFactura() {
        return lstRucFactura;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public String getRuc() {
        return ruc;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdRucCliente(int idRucCliente) {
        this.idRucCliente = idRucCliente;
    }

    public void setIsPredeterminado(int isPredeterminado) {
        this.isPredeterminado = isPredeterminado;
    }

    public void setLstRucFactura(List<BeanFactura> lstRucFactura) {
        this.lstRucFactura = lstRucFactura;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public void setRuc(String ruc) {
        this.ruc = ruc;
    }
}
