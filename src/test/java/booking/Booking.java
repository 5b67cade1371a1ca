/*
 * Builds the Lima trip the booking tests use and the intent that opens the fare review for it. The
 * fare comes from a real quote posted to the stub server over HTTP. trip() gives the route.
 * review() seeds the preferences the review reads, asks for the quote and packs the trip, quote,
 * request and points as JSON extras. Tests can change the trip, for example marking it as an
 * airport trip, between the two calls.
 */
package booking;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.model.PrefsUtils;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.tarifav2.BeanSolicitarTarifa;
import pe.com.selnelia.bean.BeanMapper;
import stubserver.StubServer;

/**
 * What the home screen hands the fare review (ActServiceBeforeCreate.irADetalleServicio): the
 * route, the server's quote for it and the request sent; the route's points stored as the home
 * screen stores them, and a default payment.
 */
final class Booking {
    /**
     * The tests look for these addresses on screen and in the saved service.
     */
    static final String ORIGEN = "Jr. de la Union 300, Lima", DESTINO = "Av. Larco 1150, Miraflores";

    private Booking() {
    }

    static BeanServicioDet trip() {
        BeanServicioDet servicio = new BeanServicioDet();
        // The route is stored twice, as point beans and as flat address and coordinate fields,
        // because the review reads both.
        servicio.setMOrigen(punto(ORIGEN, -12.0464, -77.0428));
        servicio.setMDestino(punto(DESTINO, -12.1211, -77.0297));
        servicio.setDirOrigen(ORIGEN);
        servicio.setOrigenLatitud(-12.0464);
        servicio.setOrigenLongitud(-77.0428);
        servicio.setDirDestino(DESTINO);
        servicio.setDestinoLatitud(-12.1211);
        servicio.setDestinoLongitud(-77.0297);
        return servicio;
    }

    /** The review of this trip. */
    static Intent review(BeanServicioDet servicio) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Cash, as the review itself stores it for a private client (setPaymentDefault).
        if (PrefsUtils.getPreference(app, "PREF_KEY_PREDETERMINADO").isEmpty())
            PrefsUtils.setPreference(app, "PREF_KEY_PREDETERMINADO", "{\"idTipoPago\":2,\"nomTipoPago\":\"Efectivo\"}");
        ArrayList<BeanPunto> puntos = new ArrayList<>();
        puntos.add(servicio.getMOrigen());
        puntos.add(servicio.getMDestino());
        // commit() writes synchronously, so the points are in place before the review starts.
        app.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit().putString("myArrayList", BeanMapper.toJson(puntos)).commit();

        BeanSolicitarTarifa pedido = new BeanSolicitarTarifa();
        // The request belongs to client 501, the client the booking tests sign in.
        pedido.setIdCliente(501);
        pedido.setTipoServicio(-1);
        pedido.setOrigenLatitud(servicio.getOrigenLatitud());
        pedido.setOrigenLongitud(servicio.getOrigenLongitud());
        pedido.setDestinoLatitud(servicio.getDestinoLatitud());
        pedido.setDestinoLongitud(servicio.getDestinoLongitud());
        pedido.setIdTipoPago(servicio.getIdTipoPago());
        pedido.setAnticipadoAlMomento(true);
        pedido.setDtfechaServicio("");
        // The quote is whatever the stub server answers for this request. It must be a JSON object
        // or parsing fails here.
        JsonObject quote = JsonParser.parseString(post("api/tarifa/wmSolicitarPrecio_V2", BeanMapper.toJson(pedido))).getAsJsonObject();

        return new Intent()
                .putExtra("EXTRA_KEY_IS_PLAZA", false)
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", BeanMapper.toJson(servicio))
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA", quote.toString())
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFAV2", BeanMapper.toJson(pedido))
                .putExtra("KEY_MULTIPUNTOS", BeanMapper.toJson(puntos));
    }

    static BeanPunto punto(String direccion, double lat, double lng) {
        BeanPunto p = new BeanPunto();
        p.setDireccion(direccion);
        p.setLatitud(lat);
        p.setLongitud(lng);
        return p;
    }

    static String post(String path, String json) throws Exception {
        // Every call goes to the stub server's port under /wsrest/.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/wsrest/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Closing the stream ends the request body before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException when the stub answers with an error status, so a
        // failing call fails the test here.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
