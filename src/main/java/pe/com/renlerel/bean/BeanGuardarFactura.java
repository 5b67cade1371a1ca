/*
 * Groups a service id with an invoice flag and the business name, email and RUC text that go with
 * it, all through plain accessors.
 */
package pe.com.renlerel.bean;

public class BeanGuardarFactura {
    private int idServicio;
    /**
     * factura defaults to false and the text fields to null. The setters accept any value, so
     * whether the text fields are filled does not depend on the flag.
     */
    private boolean factura;
    private String razonSocial;
    private String email;
    private String ruc;

    public String getEmail() {
        return email;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public String getRuc() {
        return ruc;
    }

    public boolean isFactura() {
        return factura;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFactura(boolean factura) {
        this.factura = factura;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public void setRuc(String ruc) {
        this.ruc = ruc;
    }
}
