// The stand-in backend's start-up calls (see StubServer): the map style the splash downloads and
// the check of the service a signed-in client left open (wmVerificarEstadoServicio).
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer.Reply;

public class StartApi {

    static void register(StubServer s) {
        // The map's look: the style rules kept in the seed's "mapStyle".
        s.rest("GET", "api/mapa/estilo", req -> Reply.json(s.state.collection("mapStyle")));
        s.soap("wmVerificarEstadoServicio", params -> {
            JsonObject asked = JsonParser.parseString(params.get("wpBeanVerificarPago")).getAsJsonObject();
            JsonObject service = ServiceApi.find(s.state, asked.get("idServicio").getAsInt());
            JsonObject out = new JsonObject();
            out.addProperty("idResultado", 2);
            out.addProperty("resultado", verification(service));
            out.add("idServicio", asked.get("idServicio"));
            return out;
        });
    }

    /**
     * What is left of a service for its client: "1" while it runs or, once at its destination,
     * until the client rates it (the rating's "estrellas" stored on it); "2" when it has ended and
     * been rated; "3" when it was cancelled or is unknown here.
     */
    static String verification(JsonObject service) {
        if (service == null) return "3";
        int state = service.get("flagEstado").getAsInt();
        if (state >= ServiceApi.SEARCHING && state <= ServiceApi.RATEABLE) return "1";
        if (state == ServiceApi.AT_DESTINATION) return service.has("estrellas") ? "2" : "1";
        return "3";
    }
}
