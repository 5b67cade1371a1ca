// The client's RUCs (tax ids a factura goes to) and the receipt they chose as default: collection
// "rucs" (idRucCliente, idCliente, ruc, razonSocial, direccion, isPredeterminado) and
// "comprobantes" (idCliente, isConfiguracionPredeterminada).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Reply;

public class RucApi {

    static void register(StubServer s) {
        s.rest("POST", "api/Empresa/ListarRuc", req -> list(s, intOf(req.json(), "idCliente")));

        s.rest("POST", "api/Empresa/RegistrarRuc", req -> {
            JsonObject in = req.json();
            int idCliente = intOf(in, "idCliente");
            String ruc = strOf(in, "ruc");
            String refused = refuse(s, idCliente, 0, ruc, strOf(in, "razonSocial"));
            if (refused != null) return Reply.json(StubServer.error(refused));
            JsonObject row = new JsonObject();
            row.addProperty("idRucCliente", s.state.newId());
            row.addProperty("idCliente", idCliente);
            row.addProperty("ruc", ruc);
            row.addProperty("razonSocial", strOf(in, "razonSocial").trim());
            row.addProperty("direccion", strOf(in, "direccion"));
            row.addProperty("isPredeterminado", 0);
            s.state.collection("rucs").add(row);
            if (intOf(in, "isPredeterminado") == 1) makeDefault(s, row);
            return list(s, idCliente);
        });

        s.rest("POST", "api/Empresa/ActualizarRuc", req -> {
            JsonObject in = req.json();
            JsonObject row = find(s, intOf(in, "idRucCliente"));
            if (row == null) return Reply.json(StubServer.error("El RUC no está registrado."));
            int idCliente = row.get("idCliente").getAsInt();
            String refused = refuse(s, idCliente, row.get("idRucCliente").getAsInt(), strOf(in, "ruc"), strOf(in, "razonSocial"));
            if (refused != null) return Reply.json(StubServer.error(refused));
            row.addProperty("ruc", strOf(in, "ruc"));
            row.addProperty("razonSocial", strOf(in, "razonSocial").trim());
            if (intOf(in, "isPredeterminado") == 1) makeDefault(s, row);
            else row.addProperty("isPredeterminado", 0);
            return list(s, idCliente);
        });

        s.rest("POST", "api/Empresa/EliminarRuc", req -> {
            JsonObject row = find(s, intOf(req.json(), "idRucCliente"));
            if (row == null) return Reply.json(StubServer.error("El RUC no está registrado."));
            s.state.collection("rucs").remove(row);
            return list(s, row.get("idCliente").getAsInt());
        });

        s.rest("POST", "api/Service/wmGuardarConfiguracionPredeterminadaComprobante", req -> {
            JsonObject in = req.json();
            int idCliente = intOf(in, "idCliente");
            JsonObject config = comprobante(s, idCliente);
            if (config == null) {
                config = new JsonObject();
                config.addProperty("idCliente", idCliente);
                s.state.collection("comprobantes").add(config);
            }
            config.addProperty("isConfiguracionPredeterminada", intOf(in, "isConfiguracionPredeterminada"));
            JsonObject out = new JsonObject();
            out.addProperty("idResultado", 2);
            out.addProperty("resultado", "");
            return Reply.json(out);
        });
    }

    /** The client's RUCs as BeanMisRuc, in the order they were added. */
    static Reply list(StubServer s, int idCliente) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.state.collection("rucs"))
            if (e.getAsJsonObject().get("idCliente").getAsInt() == idCliente) rows.add(e);
        JsonObject out = new JsonObject();
        out.addProperty("idResultado", 2);
        out.addProperty("resultado", "");
        out.addProperty("idCliente", idCliente);
        out.add("lstRucFactura", rows);
        return Reply.json(out);
    }

    /**
     * Why a RUC can't be kept for this client, or null: a RUC is 11 digits (the length the app
     * asks for), comes with a business name, and a client holds each RUC once.
     */
    static String refuse(StubServer s, int idCliente, int idRucCliente, String ruc, String razonSocial) {
        if (!ruc.matches("\\d{11}")) return "El número de RUC debe tener 11 dígitos.";
        if (razonSocial.trim().isEmpty()) return "Ingresar una Razón Social.";
        for (JsonElement e : s.state.collection("rucs")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("idCliente").getAsInt() == idCliente && o.get("idRucCliente").getAsInt() != idRucCliente
                    && o.get("ruc").getAsString().equals(ruc)) return "RUC ya existente";
        }
        return null;
    }

    /** One default RUC per client. */
    static void makeDefault(StubServer s, JsonObject row) {
        for (JsonElement e : s.state.collection("rucs")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("idCliente").getAsInt() == row.get("idCliente").getAsInt()) o.addProperty("isPredeterminado", 0);
        }
        row.addProperty("isPredeterminado", 1);
    }

    static JsonObject find(StubServer s, int idRucCliente) {
        for (JsonElement e : s.state.collection("rucs"))
            if (e.getAsJsonObject().get("idRucCliente").getAsInt() == idRucCliente) return e.getAsJsonObject();
        return null;
    }

    /** The client's default-receipt setting, or null when never saved. */
    public static JsonObject comprobante(StubServer s, int idCliente) {
        for (JsonElement e : s.state.collection("comprobantes"))
            if (e.getAsJsonObject().get("idCliente").getAsInt() == idCliente) return e.getAsJsonObject();
        return null;
    }

    static int intOf(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : 0;
    }

    static String strOf(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
