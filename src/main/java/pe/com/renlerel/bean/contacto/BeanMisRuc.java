package pe.com.renlerel.bean.contacto;

import java.util.ArrayList;

import pe.com.selnelia.bean.BeanHTTP;

/**
 * Modelo bean para los RUC que se tiene registrado en el su panel de usuario
 */
public class BeanMisRuc extends BeanHTTP {
    private int idCliente;
    private ArrayList<BeanFactura> lstRucFactura;

    public int getIdCliente() {
        return idCliente;
    }

    public ArrayList<BeanFactura> getLstRucFactura() {
        return lstRucFactura;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    /**
     * Stores the caller's list without copying. The list field stays null until this is called.
     */
    public void setListRuc(ArrayList<BeanFactura> lstRucFactura) {
        this.lstRucFactura = lstRucFactura;
    }
}
