// The stand-in backend's trip history and reservations (see StubServer): the client's services as
// its lists read them (past trips, trips in progress, upcoming reservations), and what the client
// does with one afterwards: cancel it with a reason, rate it or claim about it, ask for its
// invoice, open its Assist Card link.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import stubserver.StubServer.Reply;

public class HistoryApi {

    static void register(StubServer s) {
        // Past trips: those that reached their destination, newest first.
        s.rest("POST", "api/service/wmListarHistCarrera_v2", req -> Reply.json(trips(s.state, req.json().get("idCliente").getAsInt(), HistoryApi::past, true)));
        s.soap("wmListarHistCarrera", p -> trips(s.state, Integer.parseInt(p.get("wpIdCliente").trim()), HistoryApi::past, true));
        // Upcoming: services no driver has taken yet (reservations, and requests still searching).
        s.rest("POST", "api/service/wmListarReservas_v2", req -> Reply.json(trips(s.state, req.json().get("idCliente").getAsInt(), HistoryApi::upcoming, false)));
        s.soap("wmListarReservas", p -> trips(s.state, Integer.parseInt(p.get("wpIdCliente").trim()), HistoryApi::upcoming, false));
        // In progress: taken by a driver and running, or at the destination until rated (pool
        // trips are not rated at their end, so theirs ends there).
        s.rest("GET", "api/usuario/wmObtenerServicios", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject service : of(s.state, Integer.parseInt(req.q("idCliente")), HistoryApi::ongoing, false)) {
                JsonObject o = ServiceApi.inProgress(s.state, service);
                JsonObject type = serviceType(s.state, service);
                o.add("grupo", type.get("grupo"));
                o.addProperty("isPorTiempo", flag(service, "isPorTiempo"));
                list.add(o);
            }
            return Reply.json(list);
        });
        s.rest("POST", "api/service/wmCalificarConductor_refactor", req -> Reply.json(rate(s.state, req.json())));
        s.rest("POST", "api/service/wmCalificarConductor", req -> Reply.json(rate(s.state, req.json())));
        s.rest("POST", "api/Service/GuardarFacturaServicio", req -> {
            JsonObject in = req.json();
            JsonObject service = ServiceApi.find(s.state, in.get("idServicio").getAsInt());
            if (service == null) return Reply.json(StubServer.error("Servicio no encontrado"));
            boolean factura = in.has("factura") && in.get("factura").getAsBoolean();
            String ruc = text(in, "ruc");
            if (factura && !ruc.matches("\\d{11}")) return Reply.json(StubServer.error("El RUC debe tener 11 dígitos"));
            JsonObject invoice = new JsonObject();
            invoice.addProperty("factura", factura);
            invoice.addProperty("ruc", ruc);
            invoice.addProperty("razonSocial", text(in, "razonSocial"));
            invoice.addProperty("email", text(in, "email"));
            service.add("comprobante", invoice);
            return Reply.json(ok(""));
        });
        // "1" when the service's receipt (boleta or factura) was already asked for, else "0".
        s.rest("POST", "api/Service/wmValidarServicioTieneBoletaFactura", req -> {
            JsonObject service = ServiceApi.find(s.state, req.json().get("idServicio").getAsInt());
            if (service == null) return Reply.json(StubServer.error("Servicio no encontrado"));
            return Reply.json(ok(service.has("comprobante") ? "1" : "0"));
        });
        // The client's default receipt as saved (1 factura, 2 boleta), "0" when never chosen.
        s.rest("POST", "api/Service/wmObtenerConfiguracionPredeterminadaComprobante", req -> {
            JsonObject config = RucApi.comprobante(s, req.json().get("idCliente").getAsInt());
            return Reply.json(ok(config == null ? "0" : String.valueOf(RucApi.intOf(config, "isConfiguracionPredeterminada"))));
        });
    }

    static boolean past(JsonObject service) {
        return service.get("flagEstado").getAsInt() == ServiceApi.AT_DESTINATION;
    }

    static boolean upcoming(JsonObject service) {
        return service.get("flagEstado").getAsInt() == ServiceApi.SEARCHING;
    }

    static boolean ongoing(JsonObject service) {
        int state = service.get("flagEstado").getAsInt();
        return state > ServiceApi.SEARCHING && state <= ServiceApi.RATEABLE
                || state == ServiceApi.AT_DESTINATION && !service.has("estrellas") && !(service.has("isPool") && service.get("isPool").getAsInt() != 0);
    }

    /** The client's services that pass the filter, by service date (newest first when asked). */
    static List<JsonObject> of(State state, int idCliente, Predicate<JsonObject> filter, boolean newestFirst) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : state.collection("services")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("idCliente") && o.get("idCliente").getAsInt() == idCliente && filter.test(o)) found.add(o);
        }
        Comparator<JsonObject> byDate = Comparator.comparing(HistoryApi::date);
        found.sort(newestFirst ? byDate.reversed() : byDate);
        return found;
    }

    /** BeanHistorialCarrera: the client's services that pass the filter, as trips. */
    static JsonObject trips(State state, int idCliente, Predicate<JsonObject> filter, boolean newestFirst) {
        if (!state.accounts.containsKey(idCliente)) return StubServer.error("Cliente no encontrado");
        JsonArray list = new JsonArray();
        for (JsonObject service : of(state, idCliente, filter, newestFirst)) list.add(trip(state, service));
        JsonObject out = ok("");
        out.add("listHistorialCarrera", list);
        return out;
    }

    /** One service as BeanHistorialCarreraDet reads it. */
    static JsonObject trip(State state, JsonObject service) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"idServicio", "dirOrigen", "dtfechaServicio", "idConductor", "idMovil", "pasajero", "promocion",
                "numAsientoNino", "isPool"})
            if (service.has(k)) o.add(k, service.get(k));
        double total = number(service, "totalServicio"), descuento = number(service, "descuento");
        o.addProperty("totalServicio", total);
        o.addProperty("totalServicioDolares", number(service, "totalServicioDolares"));
        o.addProperty("descuento", descuento);
        o.addProperty("totalConDescuento", Math.max(0, total - descuento));
        o.addProperty("tarifaBase", service.has("tarifaBase") ? number(service, "tarifaBase") : total);
        o.addProperty("dsctoAeropuerto", number(service, "dsctoAeropuerto"));
        o.addProperty("recargoHorario", number(service, "recargoHorario"));
        o.addProperty("tieneRecargo", number(service, "recargoHorario") != 0);
        o.addProperty("peaje", number(service, "totalPeaje"));
        o.addProperty("parqueo", number(service, "totalParqueo"));
        o.addProperty("totalEspera", number(service, "totalEspera"));
        o.addProperty("totalCarSeat", number(service, "totalCarSeat"));
        o.addProperty("totalOtro", number(service, "totalOtro"));
        o.addProperty("tipoPago", service.has("idTipoPago") ? service.get("idTipoPago").getAsInt() : 0);
        JsonObject type = serviceType(state, service);
        o.add("idTipoServicio", type.get("idTipoServicio"));
        o.add("tipoServicio", type.get("nombre"));
        o.add("grupo", type.get("grupo"));
        o.addProperty("isPorTiempo", flag(service, "isPorTiempo"));
        o.addProperty("anticipadoalmomento", flag(service, "anticipadoAlMomento"));
        o.addProperty("estadoServicio", service.get("flagEstado").getAsInt());
        o.addProperty("estadoReserva", service.has("estadoReserva") ? service.get("estadoReserva").getAsInt() : 0);
        // Pool (colectivo) trips skip the rating at their end: their client rates them here.
        o.addProperty("isClienteColectivo", service.has("isPool") && service.get("isPool").getAsInt() != 0);
        o.addProperty("calificado", service.has("estrellas"));
        o.addProperty("ratingServicio", number(service, "estrellas"));
        o.addProperty("propina", number(service, "propina"));
        if (service.has("observacionCalificacion")) o.add("comentario", service.get("observacionCalificacion"));
        JsonArray destinos = destinations(service);
        o.add("ListDestino", destinos);
        String last = destinos.size() == 0 ? "" : text(destinos.get(destinos.size() - 1).getAsJsonObject(), "dirDestino");
        o.addProperty("dirDestino", last.isEmpty() ? "SIN DESTINO" : last);
        JsonObject driver = ServiceApi.driverOf(state, service);
        if (driver != null) {
            o.addProperty("nombreConductor", text(driver, "nombre") + " " + text(driver, "aPaterno") + " " + text(driver, "aMaterno"));
            o.add("ratingConductor", driver.get("rating"));
            JsonObject v = driver.getAsJsonObject("vehiculo");
            o.add("placaMovil", v.get("placa"));
            o.add("vehiculoMarca", v.get("marca"));
            o.add("vehiculoModelo", v.get("modelo"));
            o.addProperty("tipoVehiculo", text(v, "marca") + " " + text(v, "modelo"));
        }
        return o;
    }

    /** The stops as BeanDestinoServicio: as stored, or from the legs the app sent, or origin to destination. */
    static JsonArray destinations(JsonObject service) {
        if (service.has("ListDestino") && service.get("ListDestino").isJsonArray() && service.getAsJsonArray("ListDestino").size() > 0)
            return service.getAsJsonArray("ListDestino").deepCopy();
        JsonArray out = new JsonArray();
        if (service.has("_lstMultiPuntos") && service.get("_lstMultiPuntos").isJsonArray() && service.getAsJsonArray("_lstMultiPuntos").size() > 0) {
            for (JsonElement e : service.getAsJsonArray("_lstMultiPuntos")) {
                JsonObject leg = e.getAsJsonObject();
                out.add(stop(text(leg, "dirOrigen"), number(leg, "origenLatitud"), number(leg, "origenLongitud"),
                        text(leg, "dirDestino"), number(leg, "destinoLatitud"), number(leg, "destinoLongitud")));
            }
            return out;
        }
        out.add(stop(text(service, "dirOrigen"), number(service, "origenLatitud"), number(service, "origenLongitud"),
                text(service, "dirDestino"), number(service, "destinoLatitud"), number(service, "destinoLongitud")));
        return out;
    }

    private static JsonObject stop(String dirOrigen, double origenLat, double origenLong, String dirDestino, double destinoLat, double destinoLong) {
        JsonObject d = new JsonObject();
        d.addProperty("dirOrigen", dirOrigen);
        d.addProperty("origenLat", origenLat);
        d.addProperty("origenLong", origenLong);
        d.addProperty("dirDestino", dirDestino);
        d.addProperty("destinoLat", destinoLat);
        d.addProperty("destinoLong", destinoLong);
        return d;
    }

    /**
     * The service's type: its id, name and group, from the fares' service types when seeded
     * ("tariffs"), else from the master table of types.
     */
    static JsonObject serviceType(State state, JsonObject service) {
        int id = service.has("tipoServicio") ? service.get("tipoServicio").getAsInt() : 0;
        JsonObject type = new JsonObject();
        type.addProperty("idTipoServicio", id);
        for (JsonElement e : state.collection("tariffs")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("idTipoServicio").getAsInt() == id) {
                type.add("nombre", t.get("nomServicio"));
                type.add("grupo", t.get("grupo"));
                return type;
            }
        }
        JsonArray types = state.seed.getAsJsonObject("tables").getAsJsonArray("TRTipoServicio");
        for (JsonElement e : types == null ? new JsonArray() : types) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("idTipoServicio").getAsInt() == id) {
                type.add("nombre", t.get("descripcion"));
                type.addProperty("grupo", "Taxi");
                return type;
            }
        }
        type.addProperty("nombre", "");
        type.addProperty("grupo", "");
        return type;
    }

    /**
     * A rating (flow 1 at the trip's end, 3 from the history, or the older call without a flow)
     * stores the stars, comment and tip on the service, and the claim that rides with it; a claim
     * alone (flow 2) stores its category and detail. A service rated once is not rated again.
     */
    static JsonObject rate(State state, JsonObject in) {
        JsonObject service = ServiceApi.find(state, in.get("idServicio").getAsInt());
        if (service == null) return StubServer.error("Servicio no encontrado");
        int flow = in.has("flow") ? in.get("flow").getAsInt() : 3;
        JsonObject claim = in.has("reclamo") && in.get("reclamo").isJsonObject() ? in.getAsJsonObject("reclamo") : null;
        // The older call names the reasons in one text ("[Otros][Trato del conductor]"); its
        // observation is what the client wrote.
        if (claim == null && !text(in, "reclamo").isEmpty()) {
            claim = new JsonObject();
            claim.addProperty("categoria", text(in, "reclamo"));
            claim.addProperty("detalle", text(in, "observacion"));
        }
        if (flow == 2 || claim != null) {
            if (claim == null || text(claim, "categoria").isEmpty()) return StubServer.error("Elija el motivo del reclamo");
            service.add("reclamo", claim);
            if (flow == 2) return ok("");
        }
        if (service.has("estrellas")) return StubServer.error("El servicio ya fue calificado");
        double stars = number(in, "estrellas");
        if (stars < 1 || stars > 5) return StubServer.error("Califique de 1 a 5 estrellas");
        service.addProperty("estrellas", stars);
        service.addProperty("observacionCalificacion", text(in, "observacion"));
        service.addProperty("propina", number(in, "propina"));
        // The rating ends a ride that awaited it: from then on it is a past trip.
        if (service.get("flagEstado").getAsInt() == ServiceApi.RATEABLE) ServiceApi.move(service, ServiceApi.AT_DESTINATION);
        return ok("");
    }

    static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("idResultado", 2);
        o.addProperty("resultado", message);
        return o;
    }

    private static Date date(JsonObject service) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(text(service, "dtfechaServicio"));
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    static String text(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static double number(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
    }

    static boolean flag(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }
}
