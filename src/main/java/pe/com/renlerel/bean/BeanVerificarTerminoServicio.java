/*
 * Gathers the inputs and outcome of a service-end check in a mutable holder with no logic. The
 * inputs are service, destination and payment-type ids, a calculation mode and an optional
 * promotion, plus driver, DNI, invoice and voucher identifiers. The outcome is an int result and a
 * string result. Callers fill it through setters and read it back through getters.
 */
package pe.com.renlerel.bean;

import pe.com.renlerel.bean.promocion.BeanPromocion;

public class BeanVerificarTerminoServicio {
    private String formaCalculo;
    private int idDestino;
    private int idServicio;
    private int idTipoPago;
    /**
     * This field stays null unless setPromocion is called, so readers must check it before use;
     * formaCalculo above likewise starts as null and the three ints start at 0.
     */
    private BeanPromocion promocion;
    /**
     * From here down, every field has an explicit default of false, an empty string or 0. The
     * getters therefore return non-null strings until a setter stores null, unlike the
     * uninitialized fields above.
     */
    private boolean excluirPin = false;
    private String idConductor = "";
    private int idResultado = 0;
    private String nroDni = "";
    private String nroFactura = "";
    private String nroVale = "";
    private String resultado = "";

    public String getFormaCalculo() {
        return this.formaCalculo;
    }

    public String getIdConductor() {
        return this.idConductor;
    }

    public int getIdDestino() {
        return this.idDestino;
    }

    public int getIdResultado() {
        return this.idResultado;
    }

    public int getIdServicio() {
        return this.idServicio;
    }

    public int getIdTipoPago() {
        return this.idTipoPago;
    }

    public String getNroDni() {
        return this.nroDni;
    }

    public String getNroFactura() {
        return this.nroFactura;
    }

    public String getNroVale() {
        return this.nroVale;
    }

    public BeanPromocion getPromocion() {
        return this.promocion;
    }

    public String getResultado() {
        return this.resultado;
    }

    public boolean isExcluirPin() {
        return this.excluirPin;
    }

    public void setExcluirPin(boolean excluirPin) {
        this.excluirPin = excluirPin;
    }

    public void setFormaCalculo(String formaCalculo) {
        this.formaCalculo = formaCalculo;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public void setIdDestino(int idDestino) {
        this.idDestino = idDestino;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public void setNroDni(String nroDni) {
        this.nroDni = nroDni;
    }

    public void setNroFactura(String nroFactura) {
        this.nroFactura = nroFactura;
    }

    public void setNroVale(String nroVale) {
        this.nroVale = nroVale;
    }

    public void setPromocion(BeanPromocion promocion) {
        this.promocion = promocion;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
