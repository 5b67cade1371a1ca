/*
 * Describes one promotion the client activated: its identity, value, how much of it was used, its
 * validity dates, and the service types, payment types and zones it applies to. As an SDBean,
 * setDefaults turns null strings into "", a null valorPromocion into 0.0 and null lists into empty
 * ArrayLists, and primitive fields keep their parsed values.
 */
package pe.com.renlerel.bean.promocion;

import java.util.List;
import pe.com.selnelia.bean.SDBean;

/**
 * A promotion activated by the client, with its value, use and conditions.
 */
public class BeanPromocion extends SDBean {

    private int idPromoActivacion;
    private String codigo;
    private String nombre;
    private String descripcion;
    /**
     * 1 for an amount per trip, 2 for an amount to use up.
     */
    private int i057_ModalidadPromocion;
    /**
     * Boxed, unlike valorConsumido, so it stays null when the reply leaves it out until
     * setDefaults makes it 0.0. Unboxing it before then throws NullPointerException.
     */
    private Double valorPromocion;
    private double valorConsumido;
    private boolean agotarValor;
    private int cantidad;
    private int consumido;
    /**
     * Dates stay as the server's strings, and nothing here parses them.
     */
    private String fechaInicio;
    private String fechaFin;
    private boolean clienteNuevo;
    /**
     * Codes held as strings. After setDefaults, an empty list means the reply sent none.
     */
    private List<String> tipoServicio;
    private List<String> tipoPago;
    private List<String> zonaOrigen;
    private List<String> zonaDestino;

    public int getCantidad() {
        return cantidad;
    }

    public String getCodigo() {
        return codigo;
    }

    public int getConsumido() {
        return consumido;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public int getI057_ModalidadPromocion() {
        return i057_ModalidadPromocion;
    }

    public int getIdPromoActivacion() {
        return idPromoActivacion;
    }

    public String getNombre() {
        return nombre;
    }

    public List<String> getTipoPago() {
        return tipoPago;
    }

    public List<String> getTipoServicio() {
        return tipoServicio;
    }

    public double getValorConsumido() {
        return valorConsumido;
    }

    public Double getValorPromocion() {
        return valorPromocion;
    }

    public List<String> getZonaDestino() {
        return zonaDestino;
    }

    public List<String> getZonaOrigen() {
        return zonaOrigen;
    }

    public boolean isAgotarValor() {
        return agotarValor;
    }

    public boolean isClienteNuevo() {
        return clienteNuevo;
    }
}
