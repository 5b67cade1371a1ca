// The stand-in backend's places (see StubServer): place search and reverse geocoding, answered
// from its own gazetteer (data/places.json "places": name, street, number, district, city and
// coordinates of a small set of Lima places).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Reply;

public class PlacesApi {
    /** A point farther than this (km) from every gazetteer place has no address here. */
    static final double NEAR_KM = 5.0;

    static void register(StubServer s) {
        // Text search near the user: places whose name, street or district hold every word of q
        // (case and accents aside), nearest first, as BeanPlaces in BeanGeneric.list.
        s.rest("GET", "api/place/Search", req -> {
            String[] words = plain(req.q("q") == null ? "" : req.q("q")).trim().split("\\s+");
            double lat = number(req.q("latitud")), lng = number(req.q("longitud"));
            JsonArray list = new JsonArray();
            for (JsonObject p : byDistance(s.state, lat, lng)) {
                String text = plain(p.get("nombre").getAsString() + " " + p.get("direccion").getAsString() + " " + p.get("distrito").getAsString());
                boolean all = true;
                for (String w : words) all &= text.contains(w);
                if (!all) continue;
                JsonObject place = new JsonObject();
                place.addProperty("idPlace", 0);
                place.addProperty("nombre", p.get("nombre").getAsString());
                place.addProperty("descripcion", p.get("distrito").getAsString());
                place.addProperty("direccion", street(p));
                place.addProperty("latitud", p.get("latitud").getAsDouble());
                place.addProperty("longitud", p.get("longitud").getAsDouble());
                place.addProperty("pointOfInterest", true);
                list.add(place);
            }
            JsonObject out = new JsonObject();
            out.addProperty("idResultado", 2);
            out.addProperty("resultado", "");
            out.add("list", list);
            return Reply.json(out);
        });
        // Zone description of a point: "City, District" of the nearest place.
        s.rest("GET", "api/zona/RecuperarDescripcion", req -> {
            List<JsonObject> near = near(s.state, number(req.q("latitud")), number(req.q("longitud")));
            if (near.isEmpty()) return Reply.status(404, StubServer.error("Sin cobertura"));
            JsonObject out = new JsonObject();
            out.addProperty("idResultado", 2);
            out.addProperty("resultado", "");
            out.addProperty("value", near.get(0).get("ciudad").getAsString() + ", " + near.get(0).get("distrito").getAsString());
            return Reply.json(out);
        });
        // The web geocoder the app falls back to (setting GEOCODE_URL), in that service's reply
        // format: the places near latlng, nearest first, as number, street and district.
        s.route("POST", "/maps/api/geocode/json", req -> {
            String[] latlng = req.q("latlng").split(",");
            JsonArray results = new JsonArray();
            for (JsonObject p : near(s.state, number(latlng[0]), number(latlng[1]))) {
                JsonArray components = new JsonArray();
                for (String name : new String[]{p.get("numero").getAsString(), p.get("direccion").getAsString(), p.get("distrito").getAsString()}) {
                    JsonObject c = new JsonObject();
                    c.addProperty("long_name", name);
                    c.addProperty("short_name", name);
                    components.add(c);
                }
                JsonObject location = new JsonObject();
                location.addProperty("lat", p.get("latitud").getAsDouble());
                location.addProperty("lng", p.get("longitud").getAsDouble());
                JsonObject geometry = new JsonObject();
                geometry.add("location", location);
                JsonObject result = new JsonObject();
                result.add("address_components", components);
                result.add("geometry", geometry);
                results.add(result);
            }
            JsonObject out = new JsonObject();
            out.add("results", results);
            out.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
            return Reply.json(out);
        });
    }

    /** Great-circle distance in km. */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Whether the point lies inside the polygon of {latitud, longitud} points (ray casting). */
    public static boolean inside(JsonArray polygon, double lat, double lng) {
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            JsonObject a = polygon.get(i).getAsJsonObject(), b = polygon.get(j).getAsJsonObject();
            double ay = a.get("latitud").getAsDouble(), ax = a.get("longitud").getAsDouble();
            double by = b.get("latitud").getAsDouble(), bx = b.get("longitud").getAsDouble();
            if ((ay > lat) != (by > lat) && lng < (bx - ax) * (lat - ay) / (by - ay) + ax) in = !in;
        }
        return in;
    }

    private static List<JsonObject> byDistance(State state, double lat, double lng) {
        List<JsonObject> places = new ArrayList<>();
        for (JsonElement e : state.collection("places")) places.add(e.getAsJsonObject());
        places.sort(Comparator.comparingDouble(p -> km(lat, lng, p.get("latitud").getAsDouble(), p.get("longitud").getAsDouble())));
        return places;
    }

    private static List<JsonObject> near(State state, double lat, double lng) {
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject p : byDistance(state, lat, lng))
            if (km(lat, lng, p.get("latitud").getAsDouble(), p.get("longitud").getAsDouble()) <= NEAR_KM) near.add(p);
        return near;
    }

    private static String street(JsonObject p) {
        return p.get("direccion").getAsString() + " " + p.get("numero").getAsString();
    }

    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static double number(String text) {
        return text == null || text.isEmpty() ? 0.0 : Double.parseDouble(text);
    }
}
