/*
 * Bundles a client id with its list of panic contacts as received from the server.
 */
package pe.com.renlerel.bean.contacto;

import java.util.ArrayList;

import pe.com.selnelia.bean.BeanHTTP;

/**
 * Modelo bean para los contactos de panico que llegan desde el servidor
 */

public class BeanContactoPanico extends BeanHTTP {

    private int idCliente;
    /**
     * Stays null until set. The setter keeps the caller's list reference, and the getter returns
     * that same list, so edits through either are shared.
     */
    private ArrayList<BeanContacto> listContactos;

    public int getIdCliente() {
        return idCliente;
    }

    public ArrayList<BeanContacto> getListContactos() {
        return listContactos;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setListContactos(ArrayList<BeanContacto> listContactos) {
        this.listContactos = listContactos;
    }
}
