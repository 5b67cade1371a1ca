/*
 * Carries the four lookup inputs isEmpresa, idEmpresa, idCliente and query. The company flag is
 * held as an int rather than a boolean.
 */
package pe.com.renlerel.bean;

public class Beangetcentrocosto {
    private int idCliente;
    private int idEmpresa;
    private int isEmpresa;
    private String query;

    /**
     * Leaves the three ints at 0 and query null, for callers that fill the bean through setters.
     */
    public Beangetcentrocosto() {
    }

    /**
     * The argument order isEmpresa, idEmpresa, idCliente, query differs from the field order.
     * Because the three ints share one type, swapped arguments compile without any error.
     */
    public Beangetcentrocosto(int isEmpresa, int idEmpresa, int idCliente, String query) {
        this.isEmpresa = isEmpresa;
        this.idEmpresa = idEmpresa;
        this.idCliente = idCliente;
        this.query = query;
    }

    public int getIdCliente() {
        return this.idCliente;
    }

    public int getIdEmpresa() {
        return this.idEmpresa;
    }

    public int getIsEmpresa() {
        return this.isEmpresa;
    }

    public String getQuery() {
        return this.query;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public void setIsEmpresa(int isEmpresa) {
        this.isEmpresa = isEmpresa;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
