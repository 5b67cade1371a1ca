package pe.com.renlerel.bean;

/**
 * Envelope of a parameter request: the object sent and the operation code.
 */
public class BeanEnvio {

    private GrParametro objeto;
    private int operacion;

    public void setObjeto(GrParametro objeto) {
        this.objeto = objeto;
    }

    public void setOperacion(int operacion) {
        this.operacion = operacion;
    }
}
