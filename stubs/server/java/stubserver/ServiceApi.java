// The stand-in backend's services (see StubServer): a booking saved by the app becomes a service
// record (the BeanServicioDet it sent plus the server's fields), and the driver side -- a plain
// stand-in -- takes it and moves it through the states the app reads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer.Reply;

public class ServiceApi {
    /** Service states as the app reads them (flagEstado / estado). */
    public static final int SEARCHING = 1, ON_THE_WAY = 3, ARRIVED = 4, ON_BOARD = 6, RATEABLE = 7,
            CANCELLED = 10, AT_DESTINATION = 14;

    static void register(StubServer s) {
        s.rest("POST", "api/service/wmGuardarServicio_refactor", req -> {
            JsonObject cobro = PaymentApi.cobro(s.state, req.json());
            if (cobro != null && cobro.get("idResultado").getAsInt() < 0) return Reply.json(cobro);
            JsonObject service = save(s.state, req.json());
            JsonObject out = new JsonObject();
            out.addProperty("idResultado", 2);
            out.addProperty("resultado", "");
            JsonObject values = new JsonObject();
            values.addProperty("idservicio", service.get("idServicio").getAsString());
            BookingApi.approvers(s.state, service, values);
            values.addProperty("INTERVALO_CONTADOR", s.state.parameter("INTERVALO_CONTADOR").isEmpty() ? "5" : s.state.parameter("INTERVALO_CONTADOR"));
            values.addProperty("CLIENTE_CONTADOR", s.state.parameter("CLIENTE_CONTADOR").isEmpty() ? "60" : s.state.parameter("CLIENTE_CONTADOR"));
            if (cobro != null) cobro.getAsJsonObject("values").entrySet().forEach(e -> values.add(e.getKey(), e.getValue()));
            out.add("values", values);
            return Reply.json(out);
        });
        s.rest("GET", "api/service/StatusService", req -> {
            JsonObject service = find(s.state, Integer.parseInt(req.q("idServicio")));
            if (service == null) return Reply.status(404, StubServer.error("Servicio no encontrado"));
            JsonObject out = status(service);
            if (Boolean.parseBoolean(req.q("isMapService")) && out.has("tracking")) out.add("mapService", mapService(out));
            return Reply.json(out);
        });
    }

    /** Stores a booking: the bean as sent, with a new id, the client's id and state SEARCHING. */
    public static JsonObject save(State state, JsonObject servicioDet) {
        JsonObject service = servicioDet.deepCopy();
        service.addProperty("idServicio", state.newId());
        service.addProperty("flagEstado", SEARCHING);
        service.addProperty("estado", SEARCHING);
        if (!service.has("dtcreacionFecha") || service.get("dtcreacionFecha").getAsString().isEmpty())
            service.addProperty("dtcreacionFecha", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
        state.collection("services").add(service);
        return service;
    }

    public static JsonObject find(State state, int idServicio) {
        for (JsonElement e : state.collection("services")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("idServicio").getAsInt() == idServicio) return o;
        }
        return null;
    }

    /** The newest service of a client, or null. */
    public static JsonObject latest(State state, int idCliente) {
        JsonObject found = null;
        for (JsonElement e : state.collection("services")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("idCliente") && o.get("idCliente").getAsInt() == idCliente) found = o;
        }
        return found;
    }

    /** The driver side takes the service: the first seeded driver not on another open service. */
    public static JsonObject assign(State state, JsonObject service) {
        JsonObject driver = null;
        for (JsonElement d : state.collection("drivers")) {
            JsonObject candidate = d.getAsJsonObject();
            if (!busy(state, candidate.get("idConductor").getAsString())) {
                driver = candidate;
                break;
            }
        }
        if (driver == null) return null;
        service.addProperty("idConductor", driver.get("idConductor").getAsString());
        service.addProperty("idMovil", driver.get("idMovil").getAsString());
        service.addProperty("fechaAsignado", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
        move(service, ON_THE_WAY);
        return driver;
    }

    static boolean busy(State state, String idConductor) {
        for (JsonElement e : state.collection("services")) {
            JsonObject o = e.getAsJsonObject();
            int st = o.get("flagEstado").getAsInt();
            if (o.has("idConductor") && idConductor.equals(o.get("idConductor").getAsString())
                    && st != CANCELLED && st != RATEABLE && st != AT_DESTINATION) return true;
        }
        return false;
    }

    /** The driver side moves the service to a state. */
    public static void move(JsonObject service, int state) {
        service.addProperty("flagEstado", state);
        service.addProperty("estado", state);
    }

    static JsonObject driverOf(State state, JsonObject service) {
        if (!service.has("idConductor")) return null;
        for (JsonElement d : state.collection("drivers"))
            if (d.getAsJsonObject().get("idConductor").getAsString().equals(service.get("idConductor").getAsString()))
                return d.getAsJsonObject();
        return null;
    }

    /** The service as the app's BeanServicioEnCurso reads it. */
    public static JsonObject inProgress(State state, JsonObject service) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"idServicio", "idCliente", "flagEstado", "idTipoPago", "tipoServicio", "dtfechaServicio",
                "dirOrigen", "origenLatitud", "origenLongitud", "idConductor", "idMovil", "totalServicio", "totalServicioDolares",
                "totalPagar", "dsctoAeropuerto", "totalCarSeat", "factura"})
            if (service.has(k)) o.add(k, service.get(k));
        o.addProperty("grupo", service.has("grupo") ? service.get("grupo").getAsString() : "");
        o.addProperty("monto", service.has("totalServicio") ? service.get("totalServicio").getAsDouble() : 0);
        o.addProperty("i007_modoReserva", service.has("modoReserva") ? service.get("modoReserva").getAsInt() : 0);
        o.addProperty("anticipadoalmomento", service.has("anticipadoAlMomento") && service.get("anticipadoAlMomento").getAsBoolean());
        JsonArray destinos = service.has("ListDestino") && service.get("ListDestino").isJsonArray() ? service.getAsJsonArray("ListDestino") : new JsonArray();
        o.add("beanDestinoList", destinos);
        if (destinos.size() > 0) {
            JsonObject last = destinos.get(destinos.size() - 1).getAsJsonObject();
            o.add("dirDestino", last.get("dirDestino"));
            o.add("destinoLatitud", last.get("destinoLat"));
            o.add("destinoLongitud", last.get("destinoLong"));
            o.add("idDestino", last.has("idDestino") ? last.get("idDestino") : null);
        } else {
            for (String k : new String[]{"dirDestino", "destinoLatitud", "destinoLongitud"}) if (service.has(k)) o.add(k, service.get(k));
        }
        JsonObject driver = driverOf(state, service);
        if (driver != null) {
            JsonObject conductor = new JsonObject();
            for (String k : new String[]{"nombre", "aPaterno", "aMaterno", "rating", "vehiculo"}) conductor.add(k, driver.get(k));
            o.add("conductor", conductor);
            o.addProperty("nombreCompleto", driver.get("nombre").getAsString() + " " + driver.get("aPaterno").getAsString());
            o.add("celular", driver.get("celular"));
            o.add("rating", driver.get("rating"));
            JsonObject v = driver.getAsJsonObject("vehiculo");
            o.add("placa", v.get("placa"));
            o.add("color", v.get("color"));
            o.addProperty("tipovehiculo", v.get("marca").getAsString() + " " + v.get("modelo").getAsString());
            o.add("latitudConductor", driver.get("latitud"));
            o.add("longitudConductor", driver.get("longitud"));
            // How far the driver is from the pick-up and when it gets there (30 km/h).
            if (service.has("origenLatitud")) {
                double km = distanceKm(driver.get("latitud").getAsDouble(), driver.get("longitud").getAsDouble(),
                        service.get("origenLatitud").getAsDouble(), service.get("origenLongitud").getAsDouble());
                long min = Math.max(1, Math.round(km / 30 * 60));
                o.addProperty("distancia", Math.round(km * 100) / 100.0);
                o.addProperty("tiempo", String.valueOf(min));
                o.addProperty("horaLlegada", new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + min * 60000)));
            }
        }
        // Once the driver has arrived, the minutes the client may keep them waiting free of charge.
        if (service.get("flagEstado").getAsInt() == ARRIVED) o.add("tiempoCortesia", state.seed.get("courtesyMinutes"));
        return o;
    }

    /** StatusService: the state, the service and where its driver is. */
    public static JsonObject status(JsonObject service) {
        State state = StubServer.get().state;
        JsonObject o = new JsonObject();
        int st = service.get("flagEstado").getAsInt();
        o.addProperty("estado", st);
        o.addProperty("flagCalificable", st == RATEABLE || st == AT_DESTINATION ? 1 : 0);
        o.addProperty("flagRutaIniciada", st == ON_BOARD);
        o.addProperty("status", "OK");
        o.add("servicio", inProgress(state, service));
        JsonObject driver = driverOf(state, service);
        if (driver != null) {
            o.add("idConductor", driver.get("idConductor"));
            JsonObject tracking = new JsonObject();
            tracking.add("idServicio", service.get("idServicio"));
            tracking.add("idConductor", driver.get("idConductor"));
            tracking.add("latitud", driver.get("latitud"));
            tracking.add("longitud", driver.get("longitud"));
            double km = distanceKm(driver.get("latitud").getAsDouble(), driver.get("longitud").getAsDouble(),
                    service.get("origenLatitud").getAsDouble(), service.get("origenLongitud").getAsDouble());
            tracking.addProperty("distanciaAproximado", Math.round(km * 100) / 100.0);
            tracking.addProperty("minAproximado", String.valueOf(Math.max(1, Math.round(km / 30 * 60))));
            o.add("tracking", tracking);
        }
        return o;
    }

    /**
     * The map service's route (polyline, tiempo, distancia) from the driver to the pick-up, or to
     * the destination once on board, for a status that carries the driver's position.
     */
    static JsonObject mapService(JsonObject status) {
        JsonObject ride = status.getAsJsonObject("servicio"), tracking = status.getAsJsonObject("tracking");
        String to = status.get("flagRutaIniciada").getAsBoolean() && ride.has("destinoLatitud") ? "destino" : "origen";
        JsonObject route = RideApi.route(new double[]{tracking.get("latitud").getAsDouble(), tracking.get("longitud").getAsDouble()},
                new double[]{ride.get(to + "Latitud").getAsDouble(), ride.get(to + "Longitud").getAsDouble()});
        JsonObject leg = route.getAsJsonArray("legs").get(0).getAsJsonObject();
        JsonObject o = new JsonObject();
        o.add("polyline", route.getAsJsonObject("overview_polyline").get("points"));
        o.add("distancia", leg.getAsJsonObject("distance").get("text"));
        o.add("tiempo", leg.getAsJsonObject("duration").get("text"));
        return o;
    }

    /** Great-circle distance in km. */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371.0, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
