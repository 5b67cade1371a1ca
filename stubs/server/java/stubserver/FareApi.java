// The stand-in backend's fare quotes (see StubServer): a price per service type from the tariff
// seed (data/fares.json "tariffs") and the route's distance and time.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Reply;

public class FareApi {
    /** Road distance over straight-line distance, and the average speed in town (km/h). */
    static final double ROAD_FACTOR = 1.3, SPEED_KMH = 25.0, SOLES_PER_DOLLAR = 3.75;

    static void register(StubServer s) {
        s.rest("POST", "api/tarifa/wmSolicitarPrecio_V2", req -> Reply.json(quote(s, req.json())));
    }

    /**
     * The quote for a fare request (BeanSolicitarTarifa) as BeanTarifaV2. The route is the legs of
     * lstMultiPuntos (or origin to destination without them); each leg's road km is its
     * great-circle distance times ROAD_FACTOR, and its minutes those km at SPEED_KMH. Each service
     * type (only tipoServicio when it is above 0) costs max(minima, base + porKm * km + porMinuto *
     * minutes) over the whole route, split over the legs in proportion to their km (lstTarifas).
     * The client's promotion that applies to a type (PromotionApi.forQuote) is its descuento.
     * An origin outside fareCoverage gets idResultado -1 with the reason.
     */
    public static JsonObject quote(StubServer s, JsonObject request) {
        State state = s.state;
        JsonObject out = new JsonObject();
        double oLat = request.get("origenLatitud").getAsDouble(), oLng = request.get("origenLongitud").getAsDouble();
        if (!PlacesApi.inside(state.collection("fareCoverage"), oLat, oLng)) {
            out.addProperty("idResultado", -1);
            out.addProperty("resultado", "No tenemos cobertura en el punto de origen");
            return out;
        }
        List<double[]> legs = new ArrayList<>();
        JsonArray multi = request.has("lstMultiPuntos") && request.get("lstMultiPuntos").isJsonArray() ? request.getAsJsonArray("lstMultiPuntos") : new JsonArray();
        for (JsonElement e : multi) {
            JsonObject m = e.getAsJsonObject();
            legs.add(new double[]{m.get("origenLatitud").getAsDouble(), m.get("origenLongitud").getAsDouble(), m.get("destinoLatitud").getAsDouble(), m.get("destinoLongitud").getAsDouble()});
        }
        if (legs.isEmpty())
            legs.add(new double[]{oLat, oLng, request.get("destinoLatitud").getAsDouble(), request.get("destinoLongitud").getAsDouble()});

        JsonArray legKm = new JsonArray();
        JsonArray polylines = new JsonArray();
        double totalKm = 0;
        for (double[] leg : legs) {
            double km = round(PlacesApi.km(leg[0], leg[1], leg[2], leg[3]) * ROAD_FACTOR);
            totalKm += km;
            legKm.add(km);
            polylines.add(encode(leg));
        }
        double minutes = round(totalKm / SPEED_KMH * 60);

        int tipoServicio = request.has("tipoServicio") ? request.get("tipoServicio").getAsInt() : -1;
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement e : state.collection("tariffs")) {
            JsonObject t = e.getAsJsonObject();
            if (tipoServicio > 0 && t.get("idTipoServicio").getAsInt() != tipoServicio) continue;
            double fare = round(Math.max(t.get("minima").getAsDouble(),
                    t.get("base").getAsDouble() + t.get("porKm").getAsDouble() * totalKm + t.get("porMinuto").getAsDouble() * minutes));
            JsonArray legFares = new JsonArray();
            for (JsonElement km : legKm)
                legFares.add(round(totalKm == 0 ? fare / legKm.size() : fare * km.getAsDouble() / totalKm));
            JsonObject info = new JsonObject();
            info.addProperty("titulo", t.get("nomServicio").getAsString());
            info.addProperty("descripcion", t.get("descripcion").getAsString());
            JsonObject type = new JsonObject();
            type.addProperty("idTipoServicio", t.get("idTipoServicio").getAsInt());
            type.addProperty("nomServicio", t.get("nomServicio").getAsString());
            type.addProperty("tarifa", String.format(Locale.US, "%.2f", fare));
            type.addProperty("totalServicioDolares", String.format(Locale.US, "%.2f", fare / SOLES_PER_DOLLAR));
            type.add("lstTarifas", legFares);
            type.addProperty("numPasajeros", t.get("numPasajeros").getAsInt());
            type.addProperty("numMaletas", t.get("numMaletas").getAsInt());
            JsonObject promo = PromotionApi.forQuote(s, request, t.get("idTipoServicio").getAsInt(), LocalDateTime.now());
            type.addProperty("descuento", String.format(Locale.US, "%.2f", promo == null ? 0 : PromotionApi.discount(promo, fare)));
            if (promo != null) type.addProperty("promoUsada", promo.get("codigo").getAsString());
            type.addProperty("dsctoAeropuerto", "0");
            type.add("informacion", info);
            JsonObject group = groups.computeIfAbsent(t.get("idGrupo").getAsInt(), id -> {
                JsonObject g = new JsonObject();
                g.addProperty("idGrupo", id);
                g.addProperty("grupo", t.get("grupo").getAsString());
                g.addProperty("titulo", t.get("grupo").getAsString());
                g.add("listTipoVehServicio", new JsonArray());
                return g;
            });
            group.getAsJsonArray("listTipoVehServicio").add(type);
        }
        JsonArray listTarifaGrupo = new JsonArray();
        groups.values().forEach(listTarifaGrupo::add);

        out.addProperty("idResultado", 2);
        out.addProperty("resultado", "");
        out.add("listTarifaGrupo", listTarifaGrupo);
        out.addProperty("Kilometraje", round(totalKm));
        out.add("lstKilometraje", legKm);
        out.add("lstPoly", polylines);
        out.addProperty("tiempo", minutes);
        out.addProperty("distancia", String.format(Locale.US, "%.1f km", totalKm));
        out.addProperty("isPorTiempo", false);
        return out;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** The leg (lat, lng to lat, lng) as an encoded polyline (the maps polyline format). */
    static String encode(double[] leg) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (int i = 0; i < 4; i += 2) {
            long lat = Math.round(leg[i] * 1e5), lng = Math.round(leg[i + 1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                while (v >= 0x20) {
                    sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }
}
