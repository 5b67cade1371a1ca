// Stand-in for VisaNet's REST gateway (card tokenization and charges), a billing service that
// can't be had here. The app's VISA_API_URL_ENDPOINT setting points the payment library at
// /visanet/ on this server. It keeps the merchant's access tokens, sessions and tokenized cards
// (seed "visanet" and "visanetTarjetas" in data/payment.json) and declines every card operation
// until a test's own call (apruebaOperaciones) sets it to approve.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.UUID;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

/**
 * Card checks here are local. A new card passes when its number has 14 to 19 digits with a valid
 * Luhn sum and its expiry is not before the server clock's month. Charges move no money. A live
 * gateway instead has the card's issuing bank authorize each operation.
 */
public class VisaNetGateway {
    static final String BASE = "/visanet/";

    static void register(StubServer s) {
        s.route("GET", BASE + "*", req -> get(s.state, req, req.path.substring(BASE.length())));
        s.route("POST", BASE + "*", req -> post(s.state, req, req.path.substring(BASE.length())));
        s.route("DELETE", BASE + "*", req -> delete(s.state, req, req.path.substring(BASE.length())));
    }

    /** A test's own call: from now on (until the server is reset) card operations are approved or declined. */
    public static void apruebaOperaciones(boolean aprueba) {
        config(StubServer.get().state).addProperty("aprueba", aprueba);
    }

    static JsonObject config(State state) {
        return state.seed.getAsJsonObject("visanet");
    }

    private static Reply get(State state, Request req, String path) {
        if (path.equals("api.security/v1/security") || path.equals("api.security/v2/security/keys")) {
            if (!credentialsOk(state, req)) return new Reply(401, "text/plain; charset=utf-8", "Unauthorized access");
            String token = newToken(state);
            if (path.endsWith("v1/security")) return Reply.text(token);
            JsonObject key = new JsonObject();
            key.addProperty("token", UUID.randomUUID().toString());
            key.addProperty("baseKey", Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8)).substring(0, 32));
            key.addProperty("iv", Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8)).substring(0, 16));
            JsonArray keys = new JsonArray();
            keys.add(key);
            JsonObject out = new JsonObject();
            out.addProperty("accessToken", token);
            out.add("keys", keys);
            return Reply.json(out);
        }
        if (!authorized(state, req)) return error(401, "Unauthorized access");
        String[] p = path.split("/");
        if (path.startsWith("api.ecommerce/v2/configuration/merchant/")) {
            JsonObject merchant = merchant(state, p[p.length - 1]);
            return merchant == null ? error(404, "Comercio no encontrado") : Reply.json(merchant);
        }
        if (path.startsWith("api.ecommerce/v2/card/management/retrieve/") && p.length == 7) {
            JsonArray cards = new JsonArray();
            for (JsonElement e : state.collection("visanetTarjetas")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("comercio").getAsString().equals(p[5]) && c.get("ownerId").getAsString().equals(p[6])) cards.add(retrieved(c));
            }
            if (cards.size() == 0) return error(404, "El usuario no tiene tarjetas registradas");
            JsonObject out = new JsonObject();
            out.addProperty("responseCode", 0);
            out.add("cards", cards);
            return Reply.json(out);
        }
        if (path.startsWith("api.ecommerce/v2/queryBin/")) {
            String bin = p[p.length - 1];
            JsonObject categories = config(state).getAsJsonObject("categoriasBin");
            JsonObject out = new JsonObject();
            out.addProperty("category", categories.has(bin) ? categories.get(bin).getAsString() : config(state).get("categoriaPorDefecto").getAsString());
            return Reply.json(out);
        }
        if (path.startsWith("api.ecommerce/v2/ecommerce/token/card/") && p.length == 7) {
            JsonObject card = card(state, p[5], p[6]);
            if (card == null) return error(404, "Token no encontrado");
            return Reply.json(tokenDetail(card));
        }
        return error(404, "No existe " + path);
    }

    private static Reply post(State state, Request req, String path) {
        if (path.equals("api.ecommerce/v2/ecommerce/token/transaction/validate")) return validate(state, req);
        if (!authorized(state, req)) return error(401, "Unauthorized access");
        String[] p = path.split("/");
        JsonObject in = req.json();
        if (path.startsWith("api.ecommerce/v2/ecommerce/token/session/")) {
            if (merchant(state, p[p.length - 1]) == null) return error(404, "Comercio no encontrado");
            JsonObject session = new JsonObject();
            session.addProperty("sessionKey", UUID.randomUUID().toString().replace("-", ""));
            session.addProperty("comercio", p[p.length - 1]);
            session.add("amount", in.get("amount"));
            session.add("channel", in.get("channel"));
            session.addProperty("expirationTime", System.currentTimeMillis() + 15 * 60 * 1000);
            state.collection("visanetSesiones").add(session);
            JsonObject out = new JsonObject();
            out.add("sessionKey", session.get("sessionKey"));
            out.add("expirationTime", session.get("expirationTime"));
            return Reply.json(out);
        }
        if (path.startsWith("api.ecommerce/v2/currency/conversion/")) {
            JsonObject merchant = merchant(state, p[p.length - 1]);
            if (merchant == null) return error(404, "Comercio no encontrado");
            // Cards are charged in the merchant's currency: no conversion applies.
            JsonObject out = new JsonObject();
            out.add("amount", in.get("amount"));
            out.add("currency", merchant.get("currency"));
            out.addProperty("conversionApplies", false);
            return Reply.json(out);
        }
        return error(404, "No existe " + path);
    }

    private static Reply delete(State state, Request req, String path) {
        if (!authorized(state, req)) return error(401, "Unauthorized access");
        if (!path.startsWith("api.ecommerce/v2/card/management/remove/")) return error(404, "No existe " + path);
        JsonObject in = req.json();
        JsonObject card = card(state, path.substring(path.lastIndexOf('/') + 1), in.get("tokenId").getAsString());
        if (card == null || !card.get("ownerId").getAsString().equals(in.get("userTokenId").getAsString()))
            return error(404, "Token no encontrado");
        state.collection("visanetTarjetas").remove(card);
        JsonObject out = new JsonObject();
        out.addProperty("responseCode", 0);
        return Reply.json(out);
    }

    /**
     * Tokenizes a card under an open session: a new card by its number and expiry, or a saved one
     * by its token. Declined (HTTP 400) unless approval is on; an approved new card is kept under
     * the user token sent (none when empty).
     */
    private static Reply validate(State state, Request req) {
        JsonObject session = null;
        for (JsonElement e : state.collection("visanetSesiones"))
            if (e.getAsJsonObject().get("sessionKey").getAsString().equals(req.headers.getOrDefault("visanet-session-key", "")))
                session = e.getAsJsonObject();
        if (session == null || session.get("expirationTime").getAsLong() < System.currentTimeMillis())
            return error(401, "Sesion no valida");
        JsonObject in = req.json();
        JsonObject c = in.getAsJsonObject("card");
        String comercio = session.get("comercio").getAsString();
        JsonObject card;
        if (c.has("tokenId") && !c.get("tokenId").isJsonNull()) {
            card = card(state, comercio, c.get("tokenId").getAsString());
            if (card == null) return error(400, "Token no encontrado");
        } else {
            String number = c.get("cardNumber").getAsString();
            if (!luhn(number)) return error(400, "Numero de tarjeta invalido");
            Calendar now = Calendar.getInstance();
            int month = c.get("expirationMonth").getAsInt(), year = c.get("expirationYear").getAsInt();
            if (year < now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1))
                return error(400, "Tarjeta vencida");
            card = new JsonObject();
            card.addProperty("comercio", comercio);
            card.addProperty("ownerId", in.get("userTokenId").getAsString());
            card.addProperty("tokenId", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            card.addProperty("cardNumber", number.substring(0, 6) + "******" + number.substring(number.length() - 4));
            card.addProperty("bin", Integer.parseInt(number.substring(0, 6)));
            card.addProperty("lastFourDigits", Integer.parseInt(number.substring(number.length() - 4)));
            card.addProperty("brand", brand(number));
            card.addProperty("expirationMonth", month);
            card.addProperty("expirationYear", year);
            card.addProperty("requestCVV2", true);
            card.addProperty("hasInstallments", false);
            card.addProperty("creationDate", System.currentTimeMillis());
        }
        if ("mobile".equals(session.get("channel").getAsString()) && (!c.has("cvv2") || !c.get("cvv2").getAsString().matches("\\d{3,4}")))
            return error(400, "CVV invalido");
        if (!config(state).get("aprueba").getAsBoolean()) return error(400, "Operacion denegada");
        if (!state.collection("visanetTarjetas").contains(card)) state.collection("visanetTarjetas").add(card);
        JsonObject out = new JsonObject();
        out.add("tokenId", card.get("tokenId"));
        return Reply.json(out);
    }

    /**
     * A charge on a tokenized card (the backend charging a booking): the order fields when
     * approved, or null when declined or the token is unknown.
     */
    public static JsonObject cargo(State state, String tokenId, double amount) {
        JsonObject card = card(state, state.parameter("VISA_API_MERCHANT_ID"), tokenId);
        if (card == null || !config(state).get("aprueba").getAsBoolean()) return null;
        JsonObject order = new JsonObject();
        order.add("cardNumber", card.get("cardNumber"));
        order.add("brand", card.get("brand"));
        order.addProperty("amount", String.format(java.util.Locale.US, "%.2f", amount));
        order.add("currency", merchant(state, card.get("comercio").getAsString()).get("currency"));
        return order;
    }

    private static JsonObject retrieved(JsonObject card) {
        JsonObject o = card.deepCopy();
        o.remove("comercio");
        o.remove("ownerId");
        o.addProperty("alias", "");
        return o;
    }

    private static JsonObject tokenDetail(JsonObject card) {
        JsonObject header = new JsonObject();
        header.addProperty("ecoreTransactionUUID", UUID.randomUUID().toString());
        header.addProperty("ecoreTransactionDate", System.currentTimeMillis());
        header.addProperty("millis", 120);
        JsonObject order = new JsonObject();
        order.addProperty("actionCode", "000");
        order.addProperty("actionDescription", "Aprobado y completado con exito");
        order.addProperty("status", "Verified");
        JsonObject token = new JsonObject();
        token.add("tokenId", card.get("tokenId"));
        token.add("ownerId", card.get("ownerId"));
        token.addProperty("expireOn", String.format("%02d/%d", card.get("expirationMonth").getAsInt(), card.get("expirationYear").getAsInt()));
        String number = card.get("cardNumber").getAsString();
        JsonObject c = new JsonObject();
        c.addProperty("binNumber", number.substring(0, 6));
        c.addProperty("last4Digits", number.substring(number.length() - 4));
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", 0);
        out.addProperty("errorMessage", "OK");
        out.add("header", header);
        out.add("order", order);
        out.add("token", token);
        out.add("card", c);
        return out;
    }

    private static boolean credentialsOk(State state, Request req) {
        String auth = req.headers.getOrDefault("authorization", "");
        if (!auth.startsWith("Basic ")) return false;
        String pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
        return pair.equals(config(state).get("usuario").getAsString() + ":" + config(state).get("clave").getAsString());
    }

    private static String newToken(State state) {
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        state.collection("visanetAccesos").add(token);
        return token;
    }

    /** A call carries one of the access tokens handed out, as it is. */
    private static boolean authorized(State state, Request req) {
        String auth = req.headers.getOrDefault("authorization", "");
        for (JsonElement e : state.collection("visanetAccesos")) if (e.getAsString().equals(auth)) return true;
        return false;
    }

    private static JsonObject merchant(State state, String id) {
        JsonObject all = config(state).getAsJsonObject("comercios");
        return all.has(id) ? all.getAsJsonObject(id) : null;
    }

    private static JsonObject card(State state, String comercio, String tokenId) {
        for (JsonElement e : state.collection("visanetTarjetas")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("comercio").getAsString().equals(comercio) && c.get("tokenId").getAsString().equals(tokenId)) return c;
        }
        return null;
    }

    /**
     * The brand is judged from the leading digits alone, and any number not starting with 3 or 4
     * is reported as mastercard. A live gateway reports the card's actual network.
     */
    private static String brand(String number) {
        if (number.startsWith("4")) return "visa";
        if (number.startsWith("34") || number.startsWith("37")) return "amex";
        if (number.startsWith("3")) return "dinersclub";
        return "mastercard";
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{14,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    static Reply error(int status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", status);
        out.addProperty("errorMessage", message);
        return Reply.status(status, out);
    }
}
