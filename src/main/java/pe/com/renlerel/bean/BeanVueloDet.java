/*
 * Describes one flight row as twelve string fields, all starting empty. Rows are ordered by
 * airline and then scheduled time through compareTo, so a list of them can be sorted with
 * Collections.sort without a separate comparator.
 */
package pe.com.renlerel.bean;

public class BeanVueloDet implements Comparable<BeanVueloDet> {
    /**
     * Every field starts as an empty string, so compareTo and the getters see no null unless a
     * setter stores one.
     */
    private String aerolinea = "";
    private String codvuelo = "";
    private String destino = "";
    private String estado = "";
    private String fechaprogramada = "";
    private String horaestimada = "";
    private String horaprogramada = "";
    private String nrovuelo = "";
    private String numfaja = "";
    private String puertaembarque = "";
    private String tipope = "";
    private String tiporigen = "";

    /**
     * Joins the airline and the scheduled time with a space and compares the two strings ignoring
     * case. For example, "LA 08:30" sorts before "LA 10:15", and both sort before "lx 07:00",
     * because l matches L and A comes before X. Times order correctly only when they share one
     * fixed-width text form. A null field prints as "null" in the joined text instead of throwing,
     * but a null argument throws.
     */
    @Override
    public int compareTo(BeanVueloDet otro) {
        return (getAerolinea() + " " + getHoraprogramada()).compareToIgnoreCase(otro.getAerolinea() + " " + otro.getHoraprogramada());
    }

    public String getAerolinea() {
        return this.aerolinea;
    }

    public String getCodvuelo() {
        return this.codvuelo;
    }

    public String getDestino() {
        return this.destino;
    }

    public String getEstado() {
        return this.estado;
    }

    public String getFechaprogramada() {
        return this.fechaprogramada;
    }

    public String getHoraestimada() {
        return this.horaestimada;
    }

    public String getHoraprogramada() {
        return this.horaprogramada;
    }

    public String getNrovuelo() {
        return this.nrovuelo;
    }

    public String getNumfaja() {
        return this.numfaja;
    }

    public String getPuertaembarque() {
        return this.puertaembarque;
    }

    public String getTipope() {
        return this.tipope;
    }

    public String getTiporigen() {
        return this.tiporigen;
    }

    public void setAerolinea(String aerolinea) {
        this.aerolinea = aerolinea;
    }

    public void setCodvuelo(String codvuelo) {
        this.codvuelo = codvuelo;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setFechaprogramada(String fechaprogramada) {
        this.fechaprogramada = fechaprogramada;
    }

    public void setHoraestimada(String horaestimada) {
        this.horaestimada = horaestimada;
    }

    public void setHoraprogramada(String horaprogramada) {
        this.horaprogramada = horaprogramada;
    }

    public void setNrovuelo(String nrovuelo) {
        this.nrovuelo = nrovuelo;
    }

    public void setNumfaja(String numfaja) {
        this.numfaja = numfaja;
    }

    public void setPuertaembarque(String puertaembarque) {
        this.puertaembarque = puertaembarque;
    }

    public void setTipope(String tipope) {
        this.tipope = tipope;
    }

    public void setTiporigen(String tiporigen) {
        this.tiporigen = tiporigen;
    }
}
