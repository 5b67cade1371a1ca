package pe.com.selnelia.bean;

/**
 * Base of the server replies: the result code and its message.
 */
public class BeanHTTP extends SDBean {

    private int idResultado;
    private String resultado;

    public int getIdResultado() {
        return idResultado;
    }

    public String getResultado() {
        return resultado;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
