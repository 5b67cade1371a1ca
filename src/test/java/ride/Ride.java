package ride;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import app.model.PrefsUtils;
import stubserver.ServiceApi;
import stubserver.StubServer;

/** A ride of the signed-in client 501 as the booking screens leave it: saved on the server, kept in "ServicioCurso". */
final class Ride {
    private Ride() {
    }

    static JsonObject booked() {
        JsonObject det = new JsonObject();
        det.addProperty("idCliente", 501);
        det.addProperty("dirOrigen", "Av. Arequipa 1200, Lima");
        det.addProperty("origenLatitud", -12.0775);
        det.addProperty("origenLongitud", -77.0345);
        det.addProperty("idTipoPago", 1);
        det.addProperty("tipoServicio", 1);
        det.addProperty("totalServicio", 18.5);
        det.addProperty("dtfechaServicio", new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new java.util.Date()));
        JsonArray destinos = new JsonArray();
        JsonObject d = new JsonObject();
        d.addProperty("idDestino", 1);
        d.addProperty("dirOrigen", "Av. Arequipa 1200, Lima");
        d.addProperty("origenLat", -12.0775);
        d.addProperty("origenLong", -77.0345);
        d.addProperty("dirDestino", "Jr. de la Union 500, Lima");
        d.addProperty("destinoLat", -12.0500);
        d.addProperty("destinoLong", -77.0330);
        destinos.add(d);
        det.add("ListDestino", destinos);
        JsonObject service = ServiceApi.save(StubServer.get().state, det);
        ServiceApi.assign(StubServer.get().state, service);
        keep(service);
        return service;
    }

    /** The service as the phone keeps it ("ServicioCurso"). */
    static void keep(JsonObject service) {
        PrefsUtils.setPreference(RuntimeEnvironment.getApplication(), "ServicioCurso",
                ServiceApi.inProgress(StubServer.get().state, service).toString());
    }

    /** Taps the row showing this text, as a person would. */
    static void tapText(android.view.View root, String text) {
        android.view.View v = testsupport.User.find(root, text);
        while (v != null && !v.isClickable() && v.getParent() instanceof android.view.View) v = (android.view.View) v.getParent();
        testsupport.Screens.tap(v);
    }

    /** The last screen the app asked for (null when none). */
    static android.content.Intent lastStarted(android.app.Activity a) {
        android.content.Intent last = null, next;
        while ((next = testsupport.Screens.started(a)) != null) last = next;
        return last;
    }
}
