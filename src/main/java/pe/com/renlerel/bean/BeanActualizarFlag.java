/*
 * Pairs a client id with a flag type; both fields are public and start at zero, so the setters are
 * optional.
 */
package pe.com.renlerel.bean;

public class BeanActualizarFlag {

    public int idCliente;

    public int tipoFlag;

    public int getIdCliente() {
        return this.idCliente;
    }

    public int getTipoFlag() {
        return this.tipoFlag;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setTipoFlag(int tipoFlag) {
        this.tipoFlag = tipoFlag;
    }
}
