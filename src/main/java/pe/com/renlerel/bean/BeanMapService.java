/*
 * Carries three strings named polyline, distancia and tiempo, each with a getter and setter. All
 * three start null, and nothing is parsed or converted, so callers get back exactly what they
 * stored.
 */
package pe.com.renlerel.bean;

public class BeanMapService {

    private String polyline;
    private String distancia;
    private String tiempo;

    public String getDistancia() {
        return distancia;
    }

    public String getPolyline() {
        return polyline;
    }

    public String getTiempo() {
        return tiempo;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public void setTiempo(String tiempo) {
        this.tiempo = tiempo;
    }

}
