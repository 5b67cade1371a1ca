// State of the stand-in backend (see StubServer): what it was seeded with (stubs/server/data) and
// what the app's calls have changed since.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {
    /** The seed file as loaded: parameters, master tables, accounts, ... */
    JsonObject seed;
    /** Client accounts by idCliente: the fields of BeanClienteUsuario, with the password in "clave". */
    public final Map<Integer, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, JsonArray> collections = new LinkedHashMap<>();
    private int nextId;

    static State seeded() {
        State s = new State();
        s.reset();
        return s;
    }

    /**
     * Back to the seed, as a new server would start. Every file in stubs/server/data is read; their
     * master tables ("tables") are merged, and every other top-level entry becomes a collection
     * the endpoints change (accounts, services, ...).
     */
    public synchronized void reset() {
        seed = new JsonObject();
        seed.add("tables", new JsonObject());
        try {
            File dir = new File(State.class.getResource("/server").toURI());
            File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
            java.util.Arrays.sort(files);
            for (File f : files) {
                try (InputStreamReader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                    JsonObject part = JsonParser.parseReader(r).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                        if (e.getKey().equals("tables")) {
                            for (Map.Entry<String, JsonElement> table : e.getValue().getAsJsonObject().entrySet())
                                merge(seed.getAsJsonObject("tables"), table.getKey(), table.getValue());
                        } else if (e.getValue().isJsonArray()) {
                            merge(seed, e.getKey(), e.getValue());
                        } else {
                            seed.add(e.getKey(), e.getValue());
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server seed", e);
        }
        accounts.clear();
        collections.clear();
        nextId = 1000;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().equals("tables") || !e.getValue().isJsonArray()) continue;
            collections.put(e.getKey(), e.getValue().getAsJsonArray().deepCopy());
        }
        for (JsonElement a : collection("accounts")) {
            JsonObject account = a.getAsJsonObject();
            accounts.put(account.get("idCliente").getAsInt(), account);
            nextId = Math.max(nextId, account.get("idCliente").getAsInt() + 1);
        }
    }

    /** Rows of a table or collection that several data files fill are joined. */
    private static void merge(JsonObject into, String name, JsonElement rows) {
        if (into.has(name)) into.getAsJsonArray(name).addAll(rows.getAsJsonArray());
        else into.add(name, rows.deepCopy());
    }

    /** A changeable collection seeded from the data files (empty when none has it). */
    public JsonArray collection(String name) {
        return collections.computeIfAbsent(name, k -> new JsonArray());
    }

    /** A new account (a sign-up): given the next id, kept with the seeded ones. */
    public synchronized JsonObject addAccount(JsonObject account) {
        account.addProperty("idCliente", newId());
        accounts.put(account.get("idCliente").getAsInt(), account);
        collection("accounts").add(account);
        return account;
    }

    public synchronized int newId() {
        return nextId++;
    }

    /** A master parameter's value as seeded ("" when absent). */
    public String parameter(String name) {
        for (JsonElement row : seed.getAsJsonObject("tables").getAsJsonArray("TRParametro")) {
            JsonObject o = row.getAsJsonObject();
            if (o.get("nombreParametro").getAsString().equals(name)) return here(o.get("valorParametro").getAsString());
        }
        return "";
    }

    /** "{host}" in a seeded value: this server (an address the app opens, e.g. a web page). */
    static String here(String value) {
        return value.replace("{host}", "127.0.0.1:" + StubServer.PORT);
    }

    /** Sets a master parameter, as an operator would in the backend. */
    public synchronized void setParameter(String name, String value) {
        JsonArray rows = seed.getAsJsonObject("tables").getAsJsonArray("TRParametro");
        for (JsonElement row : rows) {
            JsonObject o = row.getAsJsonObject();
            if (o.get("nombreParametro").getAsString().equals(name)) {
                o.addProperty("valorParametro", value);
                return;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("idParametro", rows.size() + 1);
        o.addProperty("nombreParametro", name);
        o.addProperty("valorParametro", value);
        rows.add(o);
    }

    /** The master tables as a phone with no client gets them. */
    public List<String> masterBatch() {
        return masterBatch(null);
    }

    /**
     * The master tables as the SQL batch the app runs into its local database (lstQueryMaestro):
     * each table emptied, then its rows inserted. The tables named in "companyTables" (cost
     * centres, dynamic fields, ...) carry rows only for a company's client.
     */
    public List<String> masterBatch(JsonObject account) {
        boolean company = account != null && account.has("idEmpresa") && account.get("idEmpresa").getAsInt() > 0;
        List<String> companyTables = new ArrayList<>();
        if (seed.has("companyTables")) seed.getAsJsonArray("companyTables").forEach(n -> companyTables.add(n.getAsString()));
        List<String> sql = new ArrayList<>();
        for (Map.Entry<String, JsonElement> table : seed.getAsJsonObject("tables").entrySet()) {
            sql.add("DELETE FROM " + table.getKey());
            if (!company && companyTables.contains(table.getKey())) continue;
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                StringBuilder cols = new StringBuilder();
                StringBuilder vals = new StringBuilder();
                for (Map.Entry<String, JsonElement> c : row.getAsJsonObject().entrySet()) {
                    if (cols.length() > 0) {
                        cols.append(", ");
                        vals.append(", ");
                    }
                    cols.append(c.getKey());
                    JsonElement v = c.getValue();
                    vals.append(v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()
                            ? v.getAsString() : "'" + here(v.getAsString()).replace("'", "''") + "'");
                }
                sql.add("INSERT INTO " + table.getKey() + " (" + cols + ") VALUES (" + vals + ")");
            }
        }
        return sql;
    }
}
