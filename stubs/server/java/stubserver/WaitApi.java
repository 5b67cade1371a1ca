// The stand-in backend while a service waits for a driver (see StubServer, ServiceApi): the
// dispatcher's state, the cancel reasons of a service, cancelling it and accepting a driver's
// reported delay. The driver side reports a delay through delay(...).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Reply;

public class WaitApi {
    /** No driver took the service in time. */
    static final int NO_DRIVER = 8;

    static void register(StubServer s) {
        legacy(s);
        summary(s);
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
                if (r.has("soloReserva") && r.get("soloReserva").getAsBoolean() && !reserva) continue;
                JsonObject o = new JsonObject();
                o.add("idMotivoCancel", r.get("idMotivoCancel"));
                o.add("descripcion", r.get("descripcion"));
                list.add(o);
            }
            JsonObject out = ok();
            out.add("list", list);
            return Reply.json(out);
        });
        // The client accepts the later arrival a driver offered.
        s.rest("GET", "api/service/wmAceptaTardanza", req -> {
            JsonObject service = ServiceApi.find(s.state, Integer.parseInt(req.q("idServicio")));
            if (service == null || !service.has("conductorTardanza") || service.get("flagEstado").getAsInt() != ServiceApi.SEARCHING)
                return Reply.status(404, StubServer.error("No hay tardanza que aceptar"));
            // The driver who offered the late arrival takes the service.
            service.addProperty("tardanzaAceptada", true);
            service.add("idConductor", service.get("conductorTardanza"));
            for (JsonElement d : s.state.collection("drivers"))
                if (d.getAsJsonObject().get("idConductor").equals(service.get("idConductor"))) service.add("idMovil", d.getAsJsonObject().get("idMovil"));
            ServiceApi.move(service, ServiceApi.ON_THE_WAY);
            return Reply.json(ok());
        });
    }

    /** The older request flow (SOAP) and its countdown service's state query. */
    static void legacy(StubServer s) {
        // A fare from the seeded rate of the service type: base plus a rate per km of the straight line.
        s.soap("wmSolicitarPrecio", p -> {
            JsonObject in = com.google.gson.JsonParser.parseString(p.get("wpDetBeanServ")).getAsJsonObject();
            JsonObject rate = null;
            for (JsonElement e : s.state.collection("rates"))
                if (e.getAsJsonObject().get("tipoServicio").getAsInt() == in.get("tipoServicio").getAsInt()) rate = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            if (rate == null) {
                out.addProperty("idResultado", -2);
                out.addProperty("resultado", "No hay tarifa para este tipo de servicio");
                return out;
            }
            double km = ServiceApi.distanceKm(in.get("origenLatitud").getAsDouble(), in.get("origenLongitud").getAsDouble(),
                    in.get("destinoLatitud").getAsDouble(), in.get("destinoLongitud").getAsDouble());
            double total = Math.round((rate.get("base").getAsDouble() + rate.get("porKm").getAsDouble() * km) * 10) / 10.0;
            out.addProperty("idResultado", 2);
            out.addProperty("resultado", "");
            out.addProperty("tarifaBase", rate.get("base").getAsDouble());
            out.addProperty("totalTarifa", total);
            out.addProperty("totalTarifaApp", total);
            out.addProperty("monto", total);
            out.addProperty("montoSinDescuento", total);
            out.addProperty("distanciaMetros", Math.round(km * 1000));
            out.addProperty("distancia", String.format(java.util.Locale.US, "%.1f km", km));
            out.addProperty("tiempoMinimoReserva", 60);
            return out;
        });
        // Saves the request (or finds it again on a retry) and notifies the free drivers.
        s.soap("wmGuardarServicio_EX2", p -> {
            JsonObject in = com.google.gson.JsonParser.parseString(p.get("wpDetBeanServ")).getAsJsonObject();
            JsonObject service = in.has("idServicio") && in.get("idServicio").getAsInt() > 0 ? ServiceApi.find(s.state, in.get("idServicio").getAsInt()) : null;
            if (service == null) service = ServiceApi.save(s.state, in);
            else ServiceApi.move(service, ServiceApi.SEARCHING);
            int free = 0;
            for (JsonElement d : s.state.collection("drivers"))
                if (!ServiceApi.busy(s.state, d.getAsJsonObject().get("idConductor").getAsString())) free++;
            JsonObject out = ok();
            JsonObject v = new JsonObject();
            v.addProperty("idservicio", service.get("idServicio").getAsString());
            v.addProperty("zonaPeligrosa", "0");
            v.addProperty("conductoresnotificados", free == 0 ? "" : String.valueOf(free));
            v.addProperty("INTERVALO_CONTADOR", "4");
            v.addProperty("CLIENTE_CONTADOR", "32");
            v.addProperty("CONDUCTOR_CONTADOR", "10");
            out.add("values", v);
            return out;
        });
        // The countdown's query: the driver once assigned; at the last query with none, no driver (8).
        s.rest("POST", "api/service/wmConsultarEstado", req -> {
            JsonObject values = req.json().getAsJsonObject("values");
            JsonObject service = ServiceApi.find(s.state, Integer.parseInt(values.get("idservicio").getAsString()));
            if (service == null) return Reply.status(404, StubServer.error("Servicio no encontrado"));
            if (service.get("flagEstado").getAsInt() == ServiceApi.SEARCHING && values.has("ultimaConsulta")
                    && values.get("ultimaConsulta").getAsString().equals("1")) ServiceApi.move(service, NO_DRIVER);
            JsonObject out = ok();
            // The query's values come back with the state: the service asks again with them.
            JsonObject v = values.deepCopy();
            v.addProperty("estado", String.valueOf(service.get("flagEstado").getAsInt()));
            JsonObject driver = ServiceApi.driverOf(s.state, service);
            JsonArray list = new JsonArray();
            if (driver != null) {
                v.addProperty("conductorasignado", driver.get("idConductor").getAsString());
                JsonObject r = new JsonObject();
                r.add("idConductor", driver.get("idConductor"));
                r.add("idMovil", driver.get("idMovil"));
                r.addProperty("nombreCompleto", driver.get("nombre").getAsString() + " " + driver.get("aPaterno").getAsString());
                r.add("placa", driver.getAsJsonObject("vehiculo").get("placa"));
                list.add(r);
            }
            int free = 0;
            for (JsonElement d : s.state.collection("drivers"))
                if (!ServiceApi.busy(s.state, d.getAsJsonObject().get("idConductor").getAsString())) free++;
            v.addProperty("CANTIDAD_CONDUCTOR_ENCONTRADO", String.valueOf(free));
            out.add("values", v);
            out.add("list", list);
            return Reply.json(out);
        });
    }

    /** The older end-of-trip summary: the rating, or for a voucher payment the rating with the PIN. */
    static void summary(StubServer s) {
        s.soap("wmTerminarCalificar", p -> {
            JsonObject in = com.google.gson.JsonParser.parseString(p.get("wpBeanTerminarCalificar")).getAsJsonObject();
            return rate(s.state, in.getAsJsonObject("beanServicioCalif"), in.getAsJsonObject("beanVerificaValeElectronico"));
        });
    }

    /** Records the client's rating of the driver; a voucher needs the PIN (the passenger's DNI). */
    static JsonObject rate(State state, JsonObject calif, JsonObject vale) {
        JsonObject service = ServiceApi.find(state, calif.get("idServicio").getAsInt());
        JsonObject out = new JsonObject();
        out.addProperty("idResultado", -1);
        if (service == null) out.addProperty("resultado", "El servicio no existe");
        else if (service.has("estrellas")) out.addProperty("resultado", "El servicio ya fue calificado");
        else if (vale != null && !state.accounts.get(service.get("idCliente").getAsInt()).get("dni").getAsString()
                .equals(vale.has("dni") ? vale.get("dni").getAsString() : "")) out.addProperty("resultado", "El PIN no es valido");
        else {
            // Stored as the other rating screens store it (see StartApi.verification).
            service.add("estrellas", calif.get("estrellas"));
            service.add("observacion", calif.get("observacion"));
            if (vale != null) service.add("valeElectronico", vale);
            out.addProperty("idResultado", 2);
            out.addProperty("resultado", "");
        }
        return out;
    }

    /** A reservation is a service not asked for now (the app's "anticipada" is a service for now). */
    static boolean isReservation(JsonObject service) {
        return !(service.has("anticipada") && service.get("anticipada").getAsBoolean());
    }

    /**
     * The driver side: the first free driver offers to take the service, arriving later, at hh:mm.
     * Returns the push the client gets (type 2, BeanNotificationOS), with the service and that
     * driver as BeanServicioEnCurso in value. The driver takes it once the client accepts.
     */
    public static JsonObject delay(State state, JsonObject service, String tardanza) {
        JsonObject driver = null;
        for (JsonElement d : state.collection("drivers"))
            if (driver == null && !ServiceApi.busy(state, d.getAsJsonObject().get("idConductor").getAsString())) driver = d.getAsJsonObject();
        service.addProperty("tardanza", tardanza);
        service.add("conductorTardanza", driver.get("idConductor"));
        JsonObject value = ServiceApi.inProgress(state, service);
        value.add("idConductor", driver.get("idConductor"));
        value.addProperty("nombreCompleto", driver.get("nombre").getAsString() + " " + driver.get("aPaterno").getAsString());
        JsonObject push = new JsonObject();
        push.addProperty("type", 2);
        push.add("idServicio", service.get("idServicio"));
        push.addProperty("title", "Tu conductor llegara mas tarde");
        push.addProperty("body", "Llegara a las " + tardanza);
        push.addProperty("tardanza", tardanza);
        push.addProperty("value", value.toString());
        return push;
    }

    static JsonObject ok() {
        JsonObject out = new JsonObject();
        out.addProperty("idResultado", 2);
        out.addProperty("resultado", "");
        return out;
    }
}
