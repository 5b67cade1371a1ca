// The stand-in backend while a service waits for a driver (see StubServer, ServiceApi): the
// dispatcher's state, the cancel reasons of a service, cancelling it and accepting a driver's
// reported delay. The driver side reports a delay through delay(...).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Reply;

public class WaitApi {

    static void register(StubServer s) {
        // The dispatcher's state of a service as the search service polls it; every query is counted.
        s.rest("POST", "api/service/wmConsultarEstadoDespachador", req -> {
            JsonObject values = req.json().getAsJsonObject("values");
            JsonObject service = values == null || !values.has("idservicio") ? null
                    : ServiceApi.find(s.state, Integer.parseInt(values.get("idservicio").getAsString()));
            if (service == null) return Reply.status(404, StubServer.error("Servicio no encontrado"));
            service.addProperty("consultasDespachador", (service.has("consultasDespachador") ? service.get("consultasDespachador").getAsInt() : 0) + 1);
            JsonObject out = ok();
            JsonObject v = new JsonObject();
            v.addProperty("estado", String.valueOf(service.get("flagEstado").getAsInt()));
            out.add("values", v);
            return Reply.json(out);
        });
        // The reasons a client may give to cancel this service: reservations get their own ones too.
        s.rest("POST", "api/Usuario/wmMotivoCancelacionTipoReserva", req -> {
            JsonObject in = req.json();
            JsonObject service = ServiceApi.find(s.state, in.get("idServicio").getAsInt());
            if (service == null) return Reply.status(404, StubServer.error("Servicio no encontrado"));
            boolean reserva = isReservation(service);
            JsonArray list = new JsonArray();
            for (JsonElement e : s.state.collection("cancelReasons")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("soloReserva").getAsBoolean() && !reserva) continue;
                JsonObject o = new JsonObject();
                o.add("idMotivoCancel", r.get("idMotivoCancel"));
                o.add("descripcion", r.get("descripcion"));
                list.add(o);
            }
            JsonObject out = ok();
            out.add("list", list);
            return Reply.json(out);
        });
        // Cancels a service of that client that has no passenger on board yet.
        s.soap("wmAnularServicio", p -> {
            JsonObject in = com.google.gson.JsonParser.parseString(p.get("wpBeanServActEstado")).getAsJsonObject();
            JsonObject service = ServiceApi.find(s.state, in.get("idServicio").getAsInt());
            JsonObject out = new JsonObject();
            if (service == null || service.get("idCliente").getAsInt() != in.get("idCliente").getAsInt()) {
                out.addProperty("idResultado", -1);
                out.addProperty("resultado", "El servicio no existe");
                return out;
            }
            int st = service.get("flagEstado").getAsInt();
            if (st != ServiceApi.SEARCHING && st != ServiceApi.ON_THE_WAY && st != ServiceApi.ARRIVED) {
                out.addProperty("idResultado", -1);
                out.addProperty("resultado", "El servicio ya no puede anularse");
                return out;
            }
            ServiceApi.move(service, ServiceApi.CANCELLED);
            service.add("idMotivoCancelacion", in.get("idMotivoCancelacion"));
            service.add("motivoCancelacion", in.get("motivoCancelacion"));
            service.add("notificarConductor", in.get("notificarConductor"));
            out.addProperty("idResultado", 2);
            out.addProperty("resultado", "");
            return out;
        });
        // The client waits for the driver despite the delay he reported.
        s.rest("GET", "api/service/wmAceptaTardanza", req -> {
            JsonObject service = ServiceApi.find(s.state, Integer.parseInt(req.q("idServicio")));
            if (service == null || !service.has("tardanza")) return Reply.status(404, StubServer.error("No hay tardanza que aceptar"));
            service.addProperty("tardanzaAceptada", true);
            return Reply.json(ok());
        });
    }

    /** A reservation is a service not asked for now (the app's "anticipada" is a service for now). */
    static boolean isReservation(JsonObject service) {
        return !(service.has("anticipada") && service.get("anticipada").getAsBoolean());
    }

    /**
     * The driver side: the assigned driver reports that he arrives later, at hh:mm. Returns the push
     * the client gets (type 2, BeanNotificationOS), with the service as BeanServicioEnCurso in value.
     */
    public static JsonObject delay(State state, JsonObject service, String tardanza) {
        service.addProperty("tardanza", tardanza);
        JsonObject push = new JsonObject();
        push.addProperty("type", 2);
        push.add("idServicio", service.get("idServicio"));
        push.addProperty("title", "Tu conductor llegara mas tarde");
        push.addProperty("body", "Llegara a las " + tardanza);
        push.addProperty("tardanza", tardanza);
        push.addProperty("value", ServiceApi.inProgress(state, service).toString());
        return push;
    }

    static JsonObject ok() {
        JsonObject out = new JsonObject();
        out.addProperty("idResultado", 2);
        out.addProperty("resultado", "");
        return out;
    }
}
