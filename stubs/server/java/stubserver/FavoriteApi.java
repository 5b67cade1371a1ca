// The stand-in backend's favourite addresses (see StubServer): a client's saved places (or routes),
// kept in the collection "favoritos" with the fields of the app's BeanFavorito; "estado" false is
// a favourite the client took off.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Reply;

import static stubserver.ProfileApi.number;
import static stubserver.ProfileApi.result;
import static stubserver.ProfileApi.text;

class FavoriteApi {
    static void register(StubServer s) {
        State st = s.state;

        // A new favourite gets an id (value); one the client had (same id) is set again.
        s.rest("POST", "api/usuario/wmGrabarFavorito", req -> {
            JsonObject in = req.json();
            int client = number(text(in, "idCliente"));
            JsonObject out = new JsonObject();
            if (st.accounts.get(client) == null) {
                result(out, -1, "No encontramos tu cuenta.");
            } else if (coordinate(in, "latitudOrigen") == 0 && coordinate(in, "longitudOrigen") == 0) {
                result(out, -1, "La dirección no tiene ubicación.");
            } else if (sameName(st, client, in) != null) {
                result(out, -1, "Ya tienes una dirección favorita llamada " + text(in, "nombreFavorito") + ".");
            } else {
                JsonObject favorite = mine(st, client, number(text(in, "idClienteFavorito")));
                if (favorite == null) {
                    favorite = in.deepCopy();
                    favorite.addProperty("idClienteFavorito", st.newId());
                    st.collection("favoritos").add(favorite);
                } else {
                    for (String f : in.keySet()) if (!f.equals("idClienteFavorito")) favorite.add(f, in.get(f));
                }
                favorite.addProperty("estado", true);
                result(out, 2, "");
                out.addProperty("value", text(favorite, "idClienteFavorito"));
            }
            return Reply.json(out);
        });

        // estado false takes a favourite off; true keeps it, with the name and type sent.
        s.rest("POST", "api/usuario/wmActualizarFavorito", req -> {
            JsonObject in = req.json();
            int client = number(text(in, "idCliente"));
            JsonObject favorite = mine(st, client, number(text(in, "idClienteFavorito")));
            boolean keep = in.has("estado") && in.get("estado").getAsBoolean();
            JsonObject out = new JsonObject();
            if (favorite == null) {
                result(out, -1, "No encontramos esa dirección favorita.");
            } else if (keep && sameName(st, client, in) != null) {
                result(out, -1, "Ya tienes una dirección favorita llamada " + text(in, "nombreFavorito") + ".");
            } else {
                if (keep) {
                    favorite.add("nombreFavorito", in.get("nombreFavorito"));
                    favorite.add("tipoFavorito", in.get("tipoFavorito"));
                }
                favorite.addProperty("estado", keep);
                result(out, 2, "");
            }
            return Reply.json(out);
        });
    }

    private static double coordinate(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    /** The client's favourite with this id (0: none). */
    private static JsonObject mine(State st, int client, int id) {
        for (JsonElement e : st.collection("favoritos")) {
            JsonObject f = e.getAsJsonObject();
            if (id != 0 && number(text(f, "idClienteFavorito")) == id && number(text(f, "idCliente")) == client) return f;
        }
        return null;
    }

    /** Another of the client's kept favourites with the name asked for (case aside). */
    private static JsonObject sameName(State st, int client, JsonObject asked) {
        String name = text(asked, "nombreFavorito").trim();
        if (name.isEmpty()) return null;
        for (JsonElement e : st.collection("favoritos")) {
            JsonObject f = e.getAsJsonObject();
            if (number(text(f, "idCliente")) == client && f.get("estado").getAsBoolean()
                    && text(f, "nombreFavorito").trim().equalsIgnoreCase(name)
                    && number(text(f, "idClienteFavorito")) != number(text(asked, "idClienteFavorito"))) return f;
        }
        return null;
    }

    private FavoriteApi() {
    }
}
