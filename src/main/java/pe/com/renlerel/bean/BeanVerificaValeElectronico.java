/*
 * Carries a DNI string and a service id on top of BeanHTTP. Both start unset: the string as null
 * and the id as 0.
 */
package pe.com.renlerel.bean;

import pe.com.selnelia.bean.BeanHTTP;

public class BeanVerificaValeElectronico extends BeanHTTP {
    private String dni;
    private int idServicio;

    public String getDni() {
        return this.dni;
    }

    public int getIdServicio() {
        return this.idServicio;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }
}
