/*
 * Describes one parameter record keyed by client, product, parameter-type and parameter codes. It
 * also holds a string value, an enabled flag, an operation code and a page number. It has no
 * logic; every member is a plain getter or setter over its field.
 */
package pe.com.renlerel.bean;

public class GrParametro {
    /**
     * The three int fields start at 0 while the five strings start empty, so an unset record reads
     * as blank codes and zero flags rather than nulls.
     */
    private int Habilitado;
    private int Operacion;
    private int Pagina;
    private String CodCliente = "";
    private String CodParametro = "";
    private String CodProducto = "";
    private String CodTipoParametro = "";
    private String Valor = "";

    public String getCodCliente() {
        return this.CodCliente;
    }

    public String getCodParametro() {
        return this.CodParametro;
    }

    public String getCodProducto() {
        return this.CodProducto;
    }

    public String getCodTipoParametro() {
        return this.CodTipoParametro;
    }

    public int getHabilitado() {
        return this.Habilitado;
    }

    public int getOperacion() {
        return this.Operacion;
    }

    public int getPagina() {
        return this.Pagina;
    }

    public String getValor() {
        return this.Valor;
    }

    public void setCodCliente(String codCliente) {
        this.CodCliente = codCliente;
    }

    public void setCodParametro(String codParametro) {
        this.CodParametro = codParametro;
    }

    public void setCodProducto(String codProducto) {
        this.CodProducto = codProducto;
    }

    public void setCodTipoParametro(String codTipoParametro) {
        this.CodTipoParametro = codTipoParametro;
    }

    public void setHabilitado(int habilitado) {
        this.Habilitado = habilitado;
    }

    public void setOperacion(int operacion) {
        this.Operacion = operacion;
    }

    public void setPagina(int pagina) {
        this.Pagina = pagina;
    }

    public void setValor(String valor) {
        this.Valor = valor;
    }
}
