// The stand-in backend's endpoints (see StubServer), one method per area of the app.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.StubServer.Reply;

class Endpoints {

    static void register(StubServer s) {
        masterData(s);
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
            s.state.masterBatch().forEach(batch::add);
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
