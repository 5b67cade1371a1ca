/*
 * Carries one string of field data for a client together with a result code and message; the
 * strings start empty and the ints at zero.
 */
package pe.com.renlerel.bean;

public class BeanCamposXMLActualizados {

    /**
     * Kept as a plain string; this class does no parsing or checking of its content.
     */
    private String campoXml = "";

    private int idCliente;

    private int idResultado;

    private String resultado = "";

    public BeanCamposXMLActualizados() {
    }

    public String getCampoXml() {
        return campoXml;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdResultado() {
        return idResultado;
    }

    public String getResultado() {
        return resultado;
    }

    public void setCampoXml(String campoXml) {
        this.campoXml = campoXml;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
