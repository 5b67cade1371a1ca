// The stand-in backend's call behind a push (see StubServer): the client's services in progress,
// which the push receiver looks the pushed service up in.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Reply;

public class PushApi {

    static void register(StubServer s) {
        // Open services (not cancelled, not rated) of the client; pool trips go in their own list.
        s.rest("GET", "api/usuario/wmObtenerServiciosV2", req -> {
            int idCliente = Integer.parseInt(req.q("idCliente"));
            JsonArray enCurso = new JsonArray(), pool = new JsonArray();
            for (JsonElement e : s.state.collection("services")) {
                JsonObject service = e.getAsJsonObject();
                if (!service.has("idCliente") || service.get("idCliente").getAsInt() != idCliente) continue;
                if (!StartApi.verification(service).equals("1")) continue;
                boolean isPool = service.has("isPool") && service.get("isPool").getAsInt() == 1;
                (isPool ? pool : enCurso).add(ServiceApi.inProgress(s.state, service));
            }
            JsonObject out = RideApi.ok();
            out.add("lstServiciosEnCurso", enCurso);
            out.add("lstServiciosPoolColectivo", pool);
            return Reply.json(out);
        });
    }
}
