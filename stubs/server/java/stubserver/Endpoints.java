// The stand-in backend's endpoints (see StubServer), one method per area of the app.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.StubServer.Reply;

class Endpoints {

    static void register(StubServer s) {
        masterData(s);
        cloudParameters(s);
        ServiceApi.register(s);
        StartApi.register(s);
        CompanyApi.register(s);
        RideApi.register(s);
        PushApi.register(s);
        RucApi.register(s);
        PromotionApi.register(s);
        HistoryApi.register(s);
        PaymentApi.register(s);
        AccountApi.register(s);
        PlacesApi.register(s);
        FareApi.register(s);
        BookingApi.register(s);
        ProfileApi.register(s);
        FavoriteApi.register(s);
        WaitApi.register(s);
    }

    /**
     * The connection settings of a client of the demo build (operation 20): the parameters of the
     * client code asked for, none for an unknown code.
     */
    static void cloudParameters(StubServer s) {
        s.route("POST", "/wsrestfcomunidad/api/parametroEX1", req -> {
            JsonObject in = req.json();
            JsonObject asked = in.has("objeto") ? in.getAsJsonObject("objeto") : in;
            String code = asked.has("CodCliente") ? asked.get("CodCliente").getAsString() : "";
            JsonObject clients = s.state.seed.getAsJsonObject("demoClients");
            JsonArray lista = new JsonArray();
            if (clients.has(code)) {
                for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : clients.getAsJsonObject(code).entrySet()) {
                    JsonObject p = new JsonObject();
                    p.addProperty("CodCliente", code);
                    p.addProperty("CodParametro", e.getKey());
                    // "{host}": this server, as the app reached it.
                    p.addProperty("Valor", e.getValue().getAsString().replace("{host}", req.headers.get("host")));
                    lista.add(p);
                }
            }
            JsonObject out = new JsonObject();
            out.add("lista", lista);
            return Reply.json(out);
        });
    }

    /** The splash's master data: the client as stored here and the master tables as SQL. */
    static void masterData(StubServer s) {
        s.rest("POST", "api/usuario/wmDescMaestClienteEX2", req -> {
            JsonObject in = req.json();
            int id = in.has("idCliente") ? in.get("idCliente").getAsInt() : 0;
            JsonObject account = s.state.accounts.get(id);
            JsonObject out = account == null ? new JsonObject() : publicView(account);
            if (account == null) out.addProperty("idCliente", 0);
            if (account != null && in.has("clientConfig") && in.getAsJsonObject("clientConfig").has("imei"))
                account.addProperty("codigoIMEI", in.getAsJsonObject("clientConfig").get("imei").getAsString());
            out.addProperty("idResultado", 2);
            out.addProperty("resultado", "");
            JsonArray batch = new JsonArray();
            s.state.masterBatch(account).forEach(batch::add);
            out.add("lstQueryMaestro", batch);
            return Reply.json(out);
        });
    }

    /** An account as the app receives it: everything but the password. */
    static JsonObject publicView(JsonObject account) {
        JsonObject o = account.deepCopy();
        o.remove("clave");
        return o;
    }
}
