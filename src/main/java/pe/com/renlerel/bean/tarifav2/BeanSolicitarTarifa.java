/*
 * Carries the inputs of a fare request as a plain mutable bean: origin and destination
 * coordinates, a service type, a service date string, a token, company, client and payment-type
 * ids, the promotion choice, an optional list of stops and several mode flags. It holds no logic.
 * Every getter returns the stored field and every setter overwrites it. A value never set reads as
 * 0, 0.0, false or null, so callers must set whatever the receiving side expects before sending.
 */
package pe.com.renlerel.bean.tarifav2;

import java.util.ArrayList;

import pe.com.selnelia.bean.SDBean;
import pe.com.renlerel.bean.BeanMultipuntos;

public class BeanSolicitarTarifa extends SDBean {

    /**
     * Coordinates are kept as raw doubles with no range check. A destination left unset reads as
     * 0.0, 0.0 rather than null, so this bean cannot tell a missing point from a real zero
     * position.
     */
    private double destinoLatitud;
    private double destinoLongitud;
    private double origenLatitud;
    private double origenLongitud;
    private int tipoServicio;
    /**
     * The service date is held as an unparsed String, so its format is whatever the caller
     * supplies.
     */
    private String dtfechaServicio;
    private String idToken;
    private int idEmpresa;
    private boolean anticipadoAlMomento;
    private int idTipoPago;
    private boolean chooseToUsePromo;
    private int idPromoActivacion;
    private int idCliente;
    /**
     * The list is stored by reference and the getter hands back that same list, so later changes
     * by either side show through this bean. It stays null until the setter is called.
     */
    private ArrayList<BeanMultipuntos> lstMultiPuntos;
    /**
     * These flags use an "is" prefix on the field while their setters drop it (setPorTiempo,
     * setSinDestino), and their getters keep it. Tools that map by accessor name see porTiempo and
     * similar names, not the field names.
     */
    private boolean isPorTiempo;
    private boolean isPrimeraConsulta;
    private boolean isSelecTipoPago;
    private boolean isSinDestino;

    public double getDestinoLatitud() {
        return destinoLatitud;
    }

    public double getDestinoLongitud() {
        return destinoLongitud;
    }

    public String getDtfechaServicio() {
        return dtfechaServicio;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public int getIdPromoActivacion() {
        return idPromoActivacion;
    }

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public String getIdToken() {
        return idToken;
    }

    public ArrayList<BeanMultipuntos> getLstMultiPuntos() {
        return lstMultiPuntos;
    }

    public double getOrigenLatitud() {
        return origenLatitud;
    }

    public double getOrigenLongitud() {
        return origenLongitud;
    }

    public int getTipoServicio() {
        return tipoServicio;
    }

    public boolean isAnticipadoAlMomento() {
        return anticipadoAlMomento;
    }

    public boolean isChooseToUsePromo() {
        return chooseToUsePromo;
    }

    public boolean isPorTiempo() {
        return isPorTiempo;
    }

    public boolean isPrimeraConsulta() {
        return isPrimeraConsulta;
    }

    public boolean isSelecTipoPago() {
        return isSelecTipoPago;
    }

    public boolean isSinDestino() {
        return isSinDestino;
    }

    public void setAnticipadoAlMomento(boolean anticipadoAlMomento) {
        this.anticipadoAlMomento = anticipadoAlMomento;
    }

    public void setChooseToUsePromo(boolean chooseToUsePromo) {
        this.chooseToUsePromo = chooseToUsePromo;
    }

    public void setDestinoLatitud(double destinoLatitud) {
        this.destinoLatitud = destinoLatitud;
    }

    public void setDestinoLongitud(double destinoLongitud) {
        this.destinoLongitud = destinoLongitud;
    }

    public void setDtfechaServicio(String dtfechaServicio) {
        this.dtfechaServicio = dtfechaServicio;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public void setIdPromoActivacion(int idPromoActivacion) {
        this.idPromoActivacion = idPromoActivacion;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setLstMultiPuntos(ArrayList<BeanMultipuntos> lstMultiPuntos) {
        this.lstMultiPuntos = lstMultiPuntos;
    }

    public void setOrigenLatitud(double origenLatitud) {
        this.origenLatitud = origenLatitud;
    }

    public void setOrigenLongitud(double origenLongitud) {
        this.origenLongitud = origenLongitud;
    }

    /**
     * The parameter name lacks the "is" prefix, so the assignment reaches the field without
     * needing a this. qualifier.
     */
    public void setPorTiempo(boolean porTiempo) {
        isPorTiempo = porTiempo;
    }

    public void setPrimeraConsulta(boolean primeraConsulta) {
        isPrimeraConsulta = primeraConsulta;
    }

    public void setSelecTipoPago(boolean selecTipoPago) {
        isSelecTipoPago = selecTipoPago;
    }

    public void setSinDestino(boolean sinDestino) {
        isSinDestino = sinDestino;
    }

    public void setTipoServicio(int tipoServicio) {
        this.tipoServicio = tipoServicio;
    }
}
