// The stand-in backend's part of booking (see StubServer) beyond saving the service (ServiceApi):
// the approvers a voucher or company-credit booking waits for, the travel-assistance offer shown
// after a trip is generated, and the airport's flight board (collection "flights", seeded in
// data/booking.json with the day relative to today).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import stubserver.StubServer.Reply;

public class BookingApi {

    static void register(StubServer s) {
        // The client's answer to the travel-assistance offer: estado 1 bought, 0 declined.
        s.rest("POST", "api/service/addClickAssistCard", req -> {
            JsonObject in = req.json();
            JsonObject service = ServiceApi.find(s.state, in.get("idServicio").getAsInt());
            if (service == null) return Reply.status(404, StubServer.error("Servicio no encontrado"));
            service.addProperty("assistCard", in.get("estado").getAsInt());
            JsonObject out = new JsonObject();
            out.addProperty("idResultado", 2);
            out.addProperty("resultado", "");
            return Reply.json(out);
        });
        // Flights of the day asked (fecha yyyy-MM-dd): departures (operacion S) or arrivals (L),
        // national (origen N), international (I) or both (""), by destination or origin and by
        // flight number, each matched in part and in any case.
        s.route("POST", "/airport/api/airport/informacion", req -> {
            JsonObject in = req.json();
            LocalDate day = LocalDate.parse(in.get("fecha").getAsString());
            String destino = in.get("destino").getAsString().toLowerCase(Locale.ROOT);
            String vuelo = in.get("vuelo").getAsString().toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonElement e : s.state.collection("flights")) {
                JsonObject f = e.getAsJsonObject();
                LocalDate on = LocalDate.now().plusDays(f.get("dia").getAsInt());
                if (!on.equals(day) || !f.get("tipope").getAsString().equals(in.get("operacion").getAsString())) continue;
                if (!in.get("origen").getAsString().isEmpty() && !f.get("tiporigen").getAsString().equals(in.get("origen").getAsString())) continue;
                if (!f.get("destino").getAsString().toLowerCase(Locale.ROOT).contains(destino)) continue;
                if (!f.get("codvuelo").getAsString().toLowerCase(Locale.ROOT).contains(vuelo)) continue;
                JsonObject row = f.deepCopy();
                row.remove("dia");
                row.addProperty("fechaprogramada", on.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
                found.add(row);
            }
            JsonObject out = new JsonObject();
            out.add("Resultados", found);
            out.addProperty("Today", day.equals(LocalDate.now()));
            out.addProperty("Tomorrow", day.equals(LocalDate.now().plusDays(1)));
            out.addProperty("Yesterday", day.equals(LocalDate.now().minusDays(1)));
            return Reply.json(out);
        });
    }

    /**
     * A booking paid by voucher (1) or company credit (6) goes to the client's supervisor and
     * approver: the save's reply names them ("" when the client has none).
     */
    static void approvers(State state, JsonObject service, JsonObject values) {
        int tipoPago = service.has("idTipoPago") ? service.get("idTipoPago").getAsInt() : 0;
        if (tipoPago != 1 && tipoPago != 6) return;
        JsonObject account = state.accounts.get(service.get("idCliente").getAsInt());
        for (String k : new String[]{"supervisor", "aprobador"})
            values.addProperty(k, account != null && account.has(k) ? account.get(k).getAsString() : "");
    }
}
