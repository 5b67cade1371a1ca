/*
 * Carries a prospective service: client, company, origin and destination coordinates, payment and
 * service type codes, date and total. The class has only setters and no getters. An unset number
 * stays 0 and an unset date stays null.
 */
package pe.com.renlerel.bean.promocion;

/**
 * The service a promotion is checked against.
 */
public class ValidarPromocionRequest {

    private int idCliente;
    private int idEmpresa;
    private double origenLatitud;
    private double origenLongitud;
    private double destinoLatitud;
    private double destinoLongitud;
    /**
     * Payment and service types are int codes here, while BeanPromocion lists them as strings.
     */
    private int tipoPago;
    private int tipoServicio;
    /**
     * Date as a ready-made string; nothing here checks its format.
     */
    private String fechaServicio;
    private double totalServicio;

    public void setDestinoLatitud(double destinoLatitud) {
        this.destinoLatitud = destinoLatitud;
    }

    public void setDestinoLongitud(double destinoLongitud) {
        this.destinoLongitud = destinoLongitud;
    }

    public void setFechaServicio(String fechaServicio) {
        this.fechaServicio = fechaServicio;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public void setOrigenLatitud(double origenLatitud) {
        this.origenLatitud = origenLatitud;
    }

    public void setOrigenLongitud(double origenLongitud) {
        this.origenLongitud = origenLongitud;
    }

    public void setTipoPago(int tipoPago) {
        this.tipoPago = tipoPago;
    }

    public void setTipoServicio(int tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public void setTotalServicio(double totalServicio) {
        this.totalServicio = totalServicio;
    }
}
