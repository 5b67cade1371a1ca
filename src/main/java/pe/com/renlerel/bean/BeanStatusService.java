/*
 * Holds a service status response: ride state, driver id, flags, a notification, nested service,
 * tracking and map beans, and a list of route waypoints from which it builds display strings. Each
 * of the three route methods reads the waypoint at posicion (its legs or its polyline) only after
 * checking status against "OK", so setStatus and setWayPoints decide whether they compute a value
 * or fall back. Because status starts at "OK", a bean with waypoints set but no status still
 * yields route values.
 */
package pe.com.renlerel.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.bean.BeanHTTP;

public class BeanStatusService extends BeanHTTP {

    /**
     * MAJOR makes getRouteOverviewDistance sort its distance list in descending order and MINOR in
     * ascending order before it takes the first entry.
     */
    public enum DirectionOverview {MINOR, MAJOR}

    private int estado;
    private int flagCalificable;
    private boolean flagRutaIniciada;
    private String idConductor;
    private BeanMapService mapService;

    private String notificacion;

    private String status = "OK";
    private String URL_DIRECTION_SERVICE;

    private List<BeanWayPoints> wayPoints;
    private BeanServicioEnCurso servicio;
    private BeanTracking tracking;

    public int getEstado() {
        return estado;
    }

    public int getFlagCalificable() {
        return flagCalificable;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public BeanMapService getMapService() {
        return mapService;
    }

    public String getNotificacion() {
        return notificacion;
    }

    /**
     * Returns the kilometres of the leg, from its distance value in metres, e.g. 12300 gives
     * "12.3". When status is not OK or wayPoints is null it returns "", because splitting ""
     * yields [""]. Otherwise posicion must be a valid index into wayPoints.
     */
    public String getRouteKm(int posicion) {
        String distance = "";
        if (status.equalsIgnoreCase("OK") && wayPoints != null) {
            distance = (wayPoints.get(posicion).legs.distance.value / 1000) + " km";
        }
        // Taking index 0 of the space split keeps only the numeric text and drops the " km" suffix
        // added above.
        String[] arr = distance.split(" ");
        // Logs each result at error level, tagged with the class's simple name.
        Log.e(getClass().getSimpleName(), "getRouteKm: " + arr[0]);
        return arr[0];
    }

    /**
     * Returns the encoded polyline of the waypoint at posicion, or null when wayPoints is null.
     * That waypoint's distance value is the only entry in listaRutas, so either sort order leaves
     * the same entry first, and MINOR and MAJOR return the same polyline.
     */
    public String getRouteOverviewDistance(DirectionOverview directionOverview, int posicion) {
        //Si el estado de la peticion no es OK retorna null
        if (!status.toUpperCase().equals("OK"))
            return null;

        String polyline = null;
        List<Double> listaRutas = new ArrayList<Double>();
        // Both maps are keyed by route distance, so a distance taken from the sorted list maps
        // back to its duration and polyline.
        HashMap<Double, Double> duracion = new HashMap<Double, Double>();
        HashMap<Double, String> poly = new HashMap<Double, String>();

        if (wayPoints != null) {

            double distanciaDuracion = wayPoints.get(posicion).legs.distance.value;
            double distanciaValida = wayPoints.get(posicion).legs.duration.value;
            String polylineDuracion = wayPoints.get(posicion).polyline;

            listaRutas.add(distanciaDuracion);
            duracion.put(distanciaDuracion, distanciaValida);
            poly.put(distanciaDuracion, polylineDuracion);

            polyline = poly.get(listaRutas.get(0).doubleValue());
            double d = listaRutas.get(0).doubleValue();
            double v = duracion.get(d).doubleValue();

            switch (directionOverview) {

                case MAJOR:
                    Collections.sort(listaRutas);
                    Collections.reverse(listaRutas);
                    break;
                case MINOR:
                    Collections.sort(listaRutas);
                    break;
                default:
                    return null;
            }
            // Reads the polyline again for whichever distance sorted first, replacing the value
            // picked before the sort.
            polyline = poly.get(listaRutas.get(0));
            d = listaRutas.get(0).doubleValue();
            v = duracion.get(d).doubleValue();
        }
        return polyline;
    }

    /**
     * Converts the leg duration value from seconds to minutes and rounds it: 420 gives "7 min".
     * Returns "0 min" when status is not OK or wayPoints is null.
     */
    public String getRouteTiempoPoints(int posicion) {
        int tiempo = 0;
        if (status.equalsIgnoreCase("OK") && wayPoints != null) {

            // Dividing by 60f keeps the division in floating point, so fractions of a minute
            // survive until rounding.
            float min = (float) (wayPoints.get(posicion).legs.duration.value / 60f); // segundos a minutos
            // Math.round goes to the nearest minute, and max(1, …) keeps a valid route from
            // showing zero: 20 seconds gives 0.33, which rounds to 0 and then becomes 1. So "0
            // min" comes only from the fallback path.
            tiempo = Math.max(1, Math.round(min));
        }
        return tiempo + " min";
    }

    public BeanServicioEnCurso getServicio() {
        return servicio;
    }

    public String getStatus() {
        return status;
    }

    public BeanTracking getTracking() {
        return tracking;
    }

    public String getURL_DIRECTION_SERVICE() {
        return URL_DIRECTION_SERVICE;
    }

    public List<BeanWayPoints> getWayPoints() {
        return wayPoints;
    }

    public boolean isFlagRutaIniciada() {
        return flagRutaIniciada;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public void setFlagCalificable(int flagCalificable) {
        this.flagCalificable = flagCalificable;
    }

    public void setFlagRutaIniciada(boolean flagRutaIniciada) {
        this.flagRutaIniciada = flagRutaIniciada;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public void setMapService(BeanMapService mapService) {
        this.mapService = mapService;
    }

    public void setNotificacion(String notificacion) {
        this.notificacion = notificacion;
    }

    public void setServicio(BeanServicioEnCurso servicio) {
        this.servicio = servicio;
    }

    /**
     * The route getters compare this value with "OK" ignoring case; any other text makes them
     * return their fallbacks.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setTracking(BeanTracking tracking) {
        this.tracking = tracking;
    }

    public void setURL_DIRECTION_SERVICE(String uRL_DIRECTION_SERVICE) {
        this.URL_DIRECTION_SERVICE = uRL_DIRECTION_SERVICE;
    }

    /**
     * The route getters index this list by posicion with no bounds check, so callers must pass an
     * index below its size.
     */
    public void setWayPoints(List<BeanWayPoints> wayPoints) {
        this.wayPoints = wayPoints;
    }

}
