// The stand-in backend's payment endpoints (see StubServer): the cards each client registered
// (collection "tarjetas", seeded in data/payment.json) and the charge of a booking paid by card
// through the VisaNet gateway stand-in (VisaNetGateway).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer.Reply;

public class PaymentApi {

    static void register(StubServer s) {
        VisaNetGateway.register(s);
        // The client's cards (BeanGeneric value = idCliente).
        s.rest("POST", "api/payment/wmGetPaymentInfo", req -> {
            String idCliente = req.json().get("value").getAsString();
            if (!s.state.accounts.containsKey(Integer.parseInt(idCliente))) return Reply.json(StubServer.error("Cliente no encontrado"));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.state.collection("tarjetas"))
                if (e.getAsJsonObject().get("idCliente").getAsString().equals(idCliente)) list.add(e);
            return Reply.json(result(2, "", list));
        });
        // A card tokenized at the gateway, registered for the client (BeanCardPaymentInfo).
        s.rest("POST", "api/payu/wmRegistrarTarjeta", req -> {
            JsonObject in = req.json();
            String token = in.has("idToken") && !in.get("idToken").isJsonNull() ? in.get("idToken").getAsString() : "";
            if (!in.has("idCliente") || !s.state.accounts.containsKey(in.get("idCliente").getAsInt()))
                return Reply.json(StubServer.error("Cliente no encontrado"));
            if (gatewayCard(s.state, token) == null) return Reply.json(StubServer.error("La tarjeta no fue validada por la pasarela"));
            if (find(s.state, token) != null) return Reply.json(StubServer.error("La tarjeta ya está registrada"));
            JsonObject card = new JsonObject();
            card.add("idCliente", in.get("idCliente"));
            card.addProperty("idToken", token);
            card.add("nroTarjeta", in.get("nroTarjeta"));
            card.add("nombreTarjeta", in.get("nombreTarjeta"));
            s.state.collection("tarjetas").add(card);
            return Reply.json(result(2, "", null));
        });
        // A card the client removes: no longer registered, and its token revoked at the gateway.
        s.rest("POST", "api/payment/wmRevokePaymentInfo", req -> {
            JsonObject in = req.json();
            JsonObject card = find(s.state, in.has("idToken") ? in.get("idToken").getAsString() : "");
            if (card == null) return Reply.json(StubServer.error("Tarjeta no encontrada"));
            s.state.collection("tarjetas").remove(card);
            JsonObject token = gatewayCard(s.state, card.get("idToken").getAsString());
            if (token != null) s.state.collection("visanetTarjetas").remove(token);
            return Reply.json(result(2, "", null));
        });
    }

    /**
     * The charge of a booking paid by card while the payment gateway is VisaNet (TIPO_PASARELA_PAGO
     * 2, payment type 7 or 3): null for any other booking; else the reply values of a charge
     * (idResultado 2 with the six order fields the app shows) or of a declined one (idResultado -1
     * with three fields, which the app reads as "not completed").
     */
    public static JsonObject cobro(State state, JsonObject servicioDet) {
        int tipoPago = servicioDet.has("idTipoPago") ? servicioDet.get("idTipoPago").getAsInt() : 0;
        if (!state.parameter("TIPO_PASARELA_PAGO").equals("2") || (tipoPago != 7 && tipoPago != 3)) return null;
        String token = servicioDet.has("idToken") && !servicioDet.get("idToken").isJsonNull() ? servicioDet.get("idToken").getAsString() : "";
        double amount = servicioDet.has("totalServicio") ? servicioDet.get("totalServicio").getAsDouble() : 0;
        JsonObject order = find(state, token) == null ? null : VisaNetGateway.cargo(state, token, amount);
        JsonObject values = new JsonObject();
        values.addProperty("fecha_servicio", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
        if (order == null) {
            values.addProperty("codigo_accion", "190");
            values.addProperty("descripcion_denegacion", find(state, token) == null
                    ? "La tarjeta no está registrada" : "Operación denegada por el emisor de la tarjeta");
            JsonObject out = result(-1, "Pago no completado", null);
            out.add("values", values);
            return out;
        }
        JsonObject account = state.accounts.get(servicioDet.get("idCliente").getAsInt());
        values.addProperty("nombre_completo", account == null ? "" : account.get("nombreCompleto").getAsString());
        values.add("tipo_moneda", order.get("currency"));
        values.add("nro_Tarjeta", order.get("cardNumber"));
        values.add("marca_tarjeta", order.get("brand"));
        values.add("importe", order.get("amount"));
        JsonObject out = result(2, "", null);
        out.add("values", values);
        return out;
    }

    private static JsonObject result(int code, String message, JsonArray list) {
        JsonObject out = new JsonObject();
        out.addProperty("idResultado", code);
        out.addProperty("resultado", message);
        if (list != null) out.add("list", list);
        return out;
    }

    private static JsonObject find(State state, String idToken) {
        for (JsonElement e : state.collection("tarjetas"))
            if (e.getAsJsonObject().get("idToken").getAsString().equals(idToken)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject gatewayCard(State state, String tokenId) {
        for (JsonElement e : state.collection("visanetTarjetas"))
            if (e.getAsJsonObject().get("tokenId").getAsString().equals(tokenId)) return e.getAsJsonObject();
        return null;
    }
}
