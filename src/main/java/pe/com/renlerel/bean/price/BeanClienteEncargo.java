package pe.com.renlerel.bean.price;

/**
 * A beneficiary code of a company the service is charged to.
 */
public class BeanClienteEncargo {

    private String codigo;
    private int compania;

    public String getCodigo() {
        return codigo;
    }

    public int getCompania() {
        return compania;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setCompania(int compania) {
        this.compania = compania;
    }
}
