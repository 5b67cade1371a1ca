// The stand-in backend's calls of the ride in progress (see StubServer): cancel reasons and the
// cancellation, the client's default receipt, trusted contacts and the panic alert to the base.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer.Reply;

public class RideApi {

    static void register(StubServer s) {
        // The client cancels (estado 10): refused once the client is on board or the service has ended.
        s.soap("wmAnularServicio", params -> {
            JsonObject asked = JsonParser.parseString(params.get("wpBeanServActEstado")).getAsJsonObject();
            JsonObject service = ServiceApi.find(s.state, asked.get("idServicio").getAsInt());
            if (service == null || service.get("idCliente").getAsInt() != asked.get("idCliente").getAsInt())
                return StubServer.error("Servicio no encontrado");
            int st = service.get("flagEstado").getAsInt();
            if (st == ServiceApi.ON_BOARD || st == ServiceApi.RATEABLE || st == ServiceApi.CANCELLED || st == ServiceApi.AT_DESTINATION)
                return StubServer.error("El servicio ya no puede cancelarse");
            ServiceApi.move(service, ServiceApi.CANCELLED);
            service.add("idMotivoCancelacion", asked.get("idMotivoCancelacion"));
            service.add("motivoCancelacion", asked.get("motivoCancelacion"));
            return ok();
        });
        // F7: a stop added during the ride: the new leg joins the destinations with the new total.
        s.rest("PUT", "api/service/wmEditarServicio", req -> {
            JsonObject in = req.json();
            JsonObject service = ServiceApi.find(s.state, in.get("idServicio").getAsInt());
            if (service == null || service.get("idCliente").getAsInt() != in.get("idCliente").getAsInt())
                return Reply.json(StubServer.error("Servicio no encontrado"));
            int st = service.get("flagEstado").getAsInt();
            if (st == ServiceApi.RATEABLE || st == ServiceApi.CANCELLED || st == ServiceApi.AT_DESTINATION)
                return Reply.json(StubServer.error("El servicio ya terminó"));
            JsonArray destinos = service.has("ListDestino") ? service.getAsJsonArray("ListDestino") : new JsonArray();
            for (JsonElement e : in.getAsJsonArray("_lstMultiPuntos")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject d = new JsonObject();
                d.addProperty("idDestino", destinos.size() + 1);
                d.add("dirOrigen", m.get("dirOrigen"));
                d.add("origenLat", m.get("origenLatitud"));
                d.add("origenLong", m.get("origenLongitud"));
                d.add("dirDestino", m.get("dirDestino"));
                d.add("destinoLat", m.get("destinoLatitud"));
                d.add("destinoLong", m.get("destinoLongitud"));
                destinos.add(d);
            }
            service.add("ListDestino", destinos);
            service.add("totalServicio", in.get("totalServicio"));
            return Reply.json(ok());
        });
        mapService(s);
        s.rest("POST", "api/Panic/ListarContacto", req -> Reply.json(contacts(s.state, req.json().get("idCliente").getAsInt(), ok())));
        // A trusted contact needs a name and a phone number.
        s.rest("POST", "api/Panic/RegistrarContacto", req -> {
            JsonObject in = req.json();
            int idCliente = in.get("idCliente").getAsInt();
            String nombre = in.has("nombre") ? in.get("nombre").getAsString().trim() : "";
            String telefono = in.has("telefono") ? in.get("telefono").getAsString().replaceAll("[^0-9+]", "") : "";
            if (nombre.isEmpty() || telefono.length() < 6)
                return Reply.json(contacts(s.state, idCliente, StubServer.error("Ingrese el nombre y un teléfono válido del contacto")));
            JsonObject c = new JsonObject();
            c.addProperty("idContacto", s.state.newId());
            c.addProperty("idCliente", idCliente);
            c.addProperty("nombre", nombre);
            c.addProperty("telefono", telefono);
            c.addProperty("activo", true);
            s.state.collection("trustedContacts").add(c);
            JsonObject out = ok();
            out.addProperty("idResultado", 1);
            out.addProperty("resultado", "Contacto de confianza registrado");
            return Reply.json(contacts(s.state, idCliente, out));
        });
        s.rest("POST", "api/Panic/EliminarContacto", req -> {
            JsonObject in = req.json();
            int idCliente = in.get("idCliente").getAsInt();
            JsonArray all = s.state.collection("trustedContacts");
            for (int i = 0; i < all.size(); i++) {
                JsonObject c = all.get(i).getAsJsonObject();
                if (c.get("idContacto").getAsInt() == in.get("idContacto").getAsInt() && c.get("idCliente").getAsInt() == idCliente) {
                    all.remove(i);
                    return Reply.json(contacts(s.state, idCliente, ok()));
                }
            }
            return Reply.json(contacts(s.state, idCliente, StubServer.error("El contacto no existe")));
        });
        // The emergency message chosen during a ride, reported to the base with the service, driver and car.
        s.rest("POST", "api/Panic/InformarBase", req -> {
            JsonObject in = req.json();
            JsonObject service = ServiceApi.find(s.state, in.get("idServicio").getAsInt());
            if (service == null) return Reply.status(404, StubServer.error("Servicio no encontrado"));
            JsonObject alert = new JsonObject();
            for (String k : new String[]{"idCliente", "idMensaje", "idServicio"}) alert.add(k, in.get(k));
            alert.add("idConductor", service.get("idConductor"));
            alert.add("idMovil", service.get("idMovil"));
            s.state.collection("panicAlerts").add(alert);
            return Reply.json(ok());
        });
    }

    /** F7: a route between two points as the map service answers it. */
    static void mapService(StubServer s) {
        // Always answers status OK with exactly one route, even for far-apart or unreachable
        // points; the Google Directions API this imitates can instead answer statuses such as
        // ZERO_RESULTS or NOT_FOUND with an empty routes list.
        s.route("GET", "/map-service/api/direction/Search", req -> {
            String[] o = req.q("origen").split(","), d = req.q("destino").split(",");
            JsonArray routes = new JsonArray();
            routes.add(route(new double[]{Double.parseDouble(o[0]), Double.parseDouble(o[1])}, new double[]{Double.parseDouble(d[0]), Double.parseDouble(d[1])}));
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.add("routes", routes);
            return Reply.json(out);
        });
    }

    /** The route from a to b (straight line, 30 km/h): its one leg's distance and duration, and its polyline. */
    static JsonObject route(double[] a, double[] b) {
        double km = ServiceApi.distanceKm(a[0], a[1], b[0], b[1]);
        JsonObject leg = new JsonObject();
        leg.add("distance", textValue(String.format(java.util.Locale.US, "%.1f km", km), Math.round(km * 1000)));
        leg.add("duration", textValue(Math.max(1, Math.round(km / 30 * 60)) + " min", Math.round(km / 30 * 3600)));
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject polyline = new JsonObject();
        // The overview polyline encodes only the two end points, so the app draws a single
        // straight segment; the Directions API's overview_polyline follows the roads with many
        // points.
        polyline.addProperty("points", encode(a, b));
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        route.add("overview_polyline", polyline);
        return route;
    }

    private static JsonObject textValue(String text, double value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    /** The encoded polyline (Google's format) of the given points. */
    static String encode(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    out.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                out.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    /** A booking of the client made elsewhere (the seed's "sampleBooking"), saved as the app would save it. */
    public static JsonObject book(State state, int idCliente) {
        JsonObject det = state.seed.getAsJsonObject("sampleBooking").deepCopy();
        det.addProperty("idCliente", idCliente);
        det.addProperty("dtfechaServicio", new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new java.util.Date()));
        return ServiceApi.save(state, det);
    }

    static JsonObject ok() {
        JsonObject out = new JsonObject();
        out.addProperty("idResultado", 2);
        out.addProperty("resultado", "");
        return out;
    }

    /** A client's trusted contacts (BeanContactoPanico) with the given result. */
    static JsonObject contacts(State state, int idCliente, JsonObject out) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.collection("trustedContacts"))
            if (e.getAsJsonObject().get("idCliente").getAsInt() == idCliente) list.add(e.deepCopy());
        out.addProperty("idCliente", idCliente);
        out.add("listContactos", list);
        return out;
    }
}
