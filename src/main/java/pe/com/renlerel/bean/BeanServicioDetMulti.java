package pe.com.renlerel.bean;

import java.util.List;

/**
 * Points of a service: origin, destination and the stops. mOrigen and mDestino start as empty
 * points, so callers can fill them in place; lstPuntos is null until set or read from JSON.
 */
public class BeanServicioDetMulti extends BeanTarifaNew {

    private BeanPunto mOrigen = new BeanPunto();
    private BeanPunto mDestino = new BeanPunto();
    private List<BeanPunto> lstPuntos;

    public List<BeanPunto> getLstPuntos() {
        return lstPuntos;
    }

    public void setLstPuntos(List<BeanPunto> lstPuntos) {
        this.lstPuntos = lstPuntos;
    }

    public BeanPunto getMDestino() {
        return mDestino;
    }

    public BeanPunto getMOrigen() {
        return mOrigen;
    }

    public void setMDestino(BeanPunto mDestino) {
        this.mDestino = mDestino;
    }

    public void setMOrigen(BeanPunto mOrigen) {
        this.mOrigen = mOrigen;
    }

    public boolean sinMOrigen() {
        return mOrigen == null || mOrigen.isEmpty();
    }

    /**
     * A destination at the origin's coordinates also counts as none: that is how a request without
     * destination is sent.
     */
    public boolean sinMDestino() {
        return mDestino == null || mDestino.isEmpty()
                || (mOrigen != null && mDestino.getLatitud() == mOrigen.getLatitud()
                && mDestino.getLongitud() == mOrigen.getLongitud());
    }
}
