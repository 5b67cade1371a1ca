// Promotions: the codes on offer (collection "promotions", seeded in data/promotions.json) and the
// codes each client activated (collection "promotionActivations": idPromoActivacion, idCliente,
// codigo, consumido, valorConsumido, precargada). A promotion's rules (service types, payment
// types, origin and destination zones by name, "Todos"/"Todas" for any, validity dates) decide
// whether it applies to a trip.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Reply;

public class PromotionApi {
    static final DateTimeFormatter DATES = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    static final DateTimeFormatter SERVICE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static void register(StubServer s) {
        s.rest("GET", "api/promocion/wmObtenerPromocionCliente", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : active(s, Integer.parseInt(req.q("idCliente")), LocalDateTime.now())) out.add(p);
            return Reply.json(out);
        });

        // Error codes the app reads (MessageStrings.promotionErrorMessage): 1 already activated by
        // this client, 3 no such code or a single-use code already used, 4 no longer valid.
        s.rest("POST", "api/promocion/wmRegistrarPromocion", req -> {
            JsonObject in = req.json();
            int idCliente = RucApi.intOf(in, "idCliente");
            String code = RucApi.strOf(in, "activacion").trim();
            JsonObject promo = promotion(s, code);
            if (promo == null) return refused(3);
            for (JsonElement e : s.state.collection("promotionActivations")) {
                JsonObject a = e.getAsJsonObject();
                if (!a.get("codigo").getAsString().equalsIgnoreCase(code)) continue;
                if (a.get("idCliente").getAsInt() == idCliente) return refused(1);
                if (promo.get("usoUnico").getAsBoolean()) return refused(3);
            }
            if (LocalDateTime.now().isAfter(date(promo, "fechaFin"))) return refused(4);
            JsonObject a = new JsonObject();
            a.addProperty("idPromoActivacion", s.state.newId());
            a.addProperty("idCliente", idCliente);
            a.addProperty("codigo", promo.get("codigo").getAsString());
            a.addProperty("consumido", 0);
            a.addProperty("valorConsumido", 0.0);
            a.addProperty("precargada", false);
            s.state.collection("promotionActivations").add(a);
            return Reply.json("Promoción " + promo.get("codigo").getAsString() + " activada");
        });

        // Whether the client holds a promotion loaded for them (not typed in): value "1" or "0".
        s.rest("POST", "api/Promocion/validarPrecargoPromocion", req -> {
            boolean precargada = false;
            for (JsonObject p : active(s, Integer.parseInt(req.q("idCliente")), LocalDateTime.now()))
                precargada |= activation(s, p.get("idPromoActivacion").getAsInt()).get("precargada").getAsBoolean();
            JsonObject out = new JsonObject();
            out.addProperty("idResultado", 2);
            out.addProperty("resultado", "");
            out.addProperty("value", precargada ? "1" : "0");
            return Reply.json(out);
        });

        // The trip about to be booked against the client's promotions: "Ok" with the activation
        // that applies, "" when the client has none, else why the first one does not apply.
        s.rest("POST", "api/promocion/validarPromo", req -> {
            JsonObject in = req.json();
            LocalDateTime when = LocalDateTime.parse(RucApi.strOf(in, "fechaServicio"), SERVICE_DATE);
            List<JsonObject> promos = active(s, RucApi.intOf(in, "idCliente"), LocalDateTime.now());
            String reason = "";
            int applied = 0;
            for (JsonObject p : promos) {
                String why = whyNot(s, p, RucApi.intOf(in, "tipoServicio"), RucApi.intOf(in, "tipoPago"),
                        in.get("origenLatitud").getAsDouble(), in.get("origenLongitud").getAsDouble(),
                        in.get("destinoLatitud").getAsDouble(), in.get("destinoLongitud").getAsDouble(), when);
                if (why == null) {
                    applied = p.get("idPromoActivacion").getAsInt();
                    reason = "Ok";
                    break;
                }
                if (reason.isEmpty()) reason = why;
            }
            JsonObject out = new JsonObject();
            out.addProperty("idResultado", 2);
            out.addProperty("resultado", reason);
            out.addProperty("value", String.valueOf(applied));
            return Reply.json(out);
        });
    }

    /**
     * The client's promotions in force at that time and not used up, as BeanPromocion: the
     * promotion's fields with the activation's id and use.
     */
    public static List<JsonObject> active(StubServer s, int idCliente, LocalDateTime when) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.state.collection("promotionActivations")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("idCliente").getAsInt() != idCliente) continue;
            JsonObject promo = promotion(s, a.get("codigo").getAsString());
            if (when.isBefore(date(promo, "fechaInicio")) || when.isAfter(date(promo, "fechaFin"))) continue;
            boolean usedUp = promo.get("agotarValor").getAsBoolean()
                    ? a.get("valorConsumido").getAsDouble() >= promo.get("valorPromocion").getAsDouble()
                    : a.get("consumido").getAsInt() >= promo.get("cantidad").getAsInt();
            if (usedUp) continue;
            JsonObject p = promo.deepCopy();
            p.remove("usoUnico");
            p.add("idPromoActivacion", a.get("idPromoActivacion"));
            p.add("consumido", a.get("consumido"));
            p.add("valorConsumido", a.get("valorConsumido"));
            out.add(p);
        }
        return out;
    }

    /**
     * Why the promotion does not apply to this trip, or null when it does: service type, payment
     * type (names of the master tables), origin and destination zone.
     */
    public static String whyNot(StubServer s, JsonObject promo, int idTipoServicio, int idTipoPago,
                                double oLat, double oLng, double dLat, double dLng, LocalDateTime when) {
        if (when.isBefore(date(promo, "fechaInicio")) || when.isAfter(date(promo, "fechaFin")))
            return "la promoción no está vigente en la fecha del viaje";
        String servicio = name(s, "TRTipoServicio", "idTipoServicio", idTipoServicio);
        if (!allows(promo.getAsJsonArray("tipoServicio"), servicio))
            return "no aplica para viajes en " + servicio;
        String pago = name(s, "TRTipoPago", "idTipoPago", idTipoPago);
        if (!allows(promo.getAsJsonArray("tipoPago"), pago))
            return "no aplica para el método de pago " + pago;
        if (!inZones(s, promo.getAsJsonArray("zonaOrigen"), oLat, oLng))
            return "solo aplica para viajes con origen en " + join(promo.getAsJsonArray("zonaOrigen"));
        if (!inZones(s, promo.getAsJsonArray("zonaDestino"), dLat, dLng))
            return "solo aplica para viajes con destino en " + join(promo.getAsJsonArray("zonaDestino"));
        return null;
    }

    /**
     * The promotion a fare quote applies to one service type, or null: the one the client picked
     * (idPromoActivacion, when given), else the first of theirs that applies to the trip; none
     * when the client chose not to use promotions. The quote shows its code (promoUsada) and
     * discount on that type.
     */
    public static JsonObject forQuote(StubServer s, JsonObject request, int idTipoServicio, LocalDateTime when) {
        if (!request.has("chooseToUsePromo") || !request.get("chooseToUsePromo").getAsBoolean()) return null;
        int picked = RucApi.intOf(request, "idPromoActivacion");
        for (JsonObject p : active(s, RucApi.intOf(request, "idCliente"), LocalDateTime.now())) {
            if (picked > 0 && p.get("idPromoActivacion").getAsInt() != picked) continue;
            if (whyNot(s, p, idTipoServicio, RucApi.intOf(request, "idTipoPago"),
                    request.get("origenLatitud").getAsDouble(), request.get("origenLongitud").getAsDouble(),
                    request.get("destinoLatitud").getAsDouble(), request.get("destinoLongitud").getAsDouble(), when) == null) return p;
        }
        return null;
    }

    /** The discount the promotion gives on a fare: an amount (mode 1) or a percentage, at most the fare. */
    public static double discount(JsonObject promo, double fare) {
        double value = promo.get("valorPromocion").getAsDouble();
        if (promo.get("agotarValor").getAsBoolean()) value -= promo.get("valorConsumido").getAsDouble();
        double off = promo.get("i057_ModalidadPromocion").getAsInt() == 1 ? value : fare * value / 100;
        return Math.min(off, fare);
    }

    static Reply refused(int codeError) {
        JsonObject o = new JsonObject();
        o.addProperty("codeError", codeError);
        return Reply.status(400, o);
    }

    static JsonObject promotion(StubServer s, String code) {
        for (JsonElement e : s.state.collection("promotions"))
            if (e.getAsJsonObject().get("codigo").getAsString().equalsIgnoreCase(code)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject activation(StubServer s, int id) {
        for (JsonElement e : s.state.collection("promotionActivations"))
            if (e.getAsJsonObject().get("idPromoActivacion").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    static LocalDateTime date(JsonObject promo, String field) {
        return LocalDateTime.parse(promo.get(field).getAsString(), DATES);
    }

    static boolean allows(JsonArray names, String name) {
        for (JsonElement e : names) {
            String n = e.getAsString();
            if (n.equalsIgnoreCase("Todos") || n.equalsIgnoreCase("Todas") || n.equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    static String join(JsonArray names) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : names) out.add(e.getAsString());
        return String.join(", ", out);
    }

    /** A row's description in a master table, by its id ("" when there is none). */
    static String name(StubServer s, String table, String idColumn, int id) {
        for (JsonElement e : s.state.seed.getAsJsonObject("tables").getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(idColumn).getAsInt() == id) return o.get("descripcion").getAsString();
        }
        return "";
    }

    /** Whether the point lies in one of the named promotion zones (promotionZones), or any zone is allowed. */
    static boolean inZones(StubServer s, JsonArray names, double lat, double lng) {
        for (JsonElement e : names) {
            String n = e.getAsString();
            if (n.equalsIgnoreCase("Todas") || n.equalsIgnoreCase("Todos")) return true;
            for (JsonElement z : s.state.collection("promotionZones")) {
                if (!z.getAsJsonObject().get("descripcion").getAsString().equalsIgnoreCase(n)) continue;
                List<double[]> polygon = new ArrayList<>();
                for (JsonElement p : z.getAsJsonObject().getAsJsonArray("puntos"))
                    polygon.add(new double[]{p.getAsJsonArray().get(0).getAsDouble(), p.getAsJsonArray().get(1).getAsDouble()});
                if (inside(polygon, lat, lng)) return true;
            }
        }
        return false;
    }

    /** Ray casting over the polygon's corners in order. */
    static boolean inside(List<double[]> polygon, double lat, double lng) {
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double[] a = polygon.get(i), b = polygon.get(j);
            if ((a[1] > lng) != (b[1] > lng) && lat < (b[0] - a[0]) * (lng - a[1]) / (b[1] - a[1]) + a[0]) in = !in;
        }
        return in;
    }
}
