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
        // The reasons a client may give to cancel, for the kind of booking (now or reserved) of the service.
        s.rest("POST", "api/Usuario/wmMotivoCancelacionTipoReserva", req -> {
            JsonObject service = ServiceApi.find(s.state, req.json().get("idServicio").getAsInt());
            if (service == null) return Reply.status(404, StubServer.error("Servicio no encontrado"));
            int modo = service.has("modoReserva") ? service.get("modoReserva").getAsInt() : 0;
            JsonArray list = new JsonArray();
            for (JsonElement e : s.state.collection("cancelReasons")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("modoReserva").getAsInt() != modo) continue;
                JsonObject reason = new JsonObject();
                reason.add("idMotivoCancel", r.get("idMotivoCancel"));
                reason.add("descripcion", r.get("descripcion"));
                list.add(reason);
            }
            JsonObject out = ok();
            out.add("list", list);
            return Reply.json(out);
        });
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
        // The receipt the client wants by default (0 none, 1 factura, 2 boleta), kept on the account.
        s.rest("POST", "api/Service/wmGuardarConfiguracionPredeterminadaComprobante", req -> {
            JsonObject in = req.json();
            JsonObject account = s.state.accounts.get(in.get("idCliente").getAsInt());
            if (account == null) return Reply.status(404, StubServer.error("Cliente no encontrado"));
            account.add("isConfiguracionPredeterminada", in.get("isConfiguracionPredeterminada"));
            return Reply.json(ok());
        });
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

    /** A booking of the client made elsewhere (the seed's "sampleBooking"), saved as the app would save it. */
    public static JsonObject book(State state, int idCliente) {
        JsonObject det = state.seed.getAsJsonObject("sampleBooking").deepCopy();
        det.addProperty("idCliente", idCliente);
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
