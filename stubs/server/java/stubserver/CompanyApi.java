// The stand-in backend's company area (see StubServer): the web pages the help screens open, a
// company's cost centres and passengers, and the dynamic fields a client saves.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import stubserver.StubServer.Reply;

class CompanyApi {

    static void register(StubServer s) {
        pages(s);
        costCenters(s);
        passengers(s);
        dynamicFields(s);
    }

    /** The pages of stubs/server/data/pages under /paginas/ (fares, complaints book, terms, privacy). */
    static void pages(StubServer s) {
        File[] files;
        try {
            files = new File(State.class.getResource("/server/pages").toURI()).listFiles();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server pages", e);
        }
        for (File f : files) {
            s.route("GET", "/paginas/" + f.getName(), req ->
                    new Reply(200, "text/html; charset=utf-8", Files.readString(f.toPath(), StandardCharsets.UTF_8)));
        }
    }

    /** The cost centres of the asking client's company whose code or name holds the query. */
    static void costCenters(StubServer s) {
        s.rest("POST", "api/service/wmObtenerListaCentroCosto", req -> {
            JsonObject in = req.json();
            int idEmpresa = companyOf(s, in);
            String query = in.has("query") ? in.get("query").getAsString() : "";
            JsonArray out = new JsonArray();
            for (JsonElement e : s.state.collection("costCenters")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("idEmpresa").getAsInt() != idEmpresa) continue;
                if (!contains(c.get("codigo").getAsString(), query) && !contains(c.get("descripcion").getAsString(), query)) continue;
                JsonObject row = c.deepCopy();
                row.remove("idEmpresa");
                out.add(row);
            }
            return Reply.json(out);
        });
    }

    /** The passengers of the asking client's company whose name holds apellidoNombre. */
    static void passengers(StubServer s) {
        s.rest("POST", "api/Service/wmBuscarPasajero", req -> {
            JsonObject in = req.json();
            int idEmpresa = companyOf(s, in);
            String name = in.has("apellidoNombre") ? in.get("apellidoNombre").getAsString() : "";
            JsonObject out = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.state.collection("passengers")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("idEmpresa").getAsInt() == idEmpresa && contains(p.get("nombreCompleto").getAsString(), name))
                    list.add(p.deepCopy());
            }
            out.addProperty("idResultado", idEmpresa == 0 ? -1 : 2);
            out.addProperty("resultado", idEmpresa == 0 ? "No perteneces a una empresa" : "");
            out.add("listaPasajero", list);
            return Reply.json(out);
        });
    }

    /**
     * SOAP wmActualizarCampoXml: the client's answers to its company's dynamic fields, as the XML
     * &lt;r&gt;&lt;d e="field" t="value"/&gt;...&lt;/r&gt;, kept on the account (campoXml, and
     * camposDinamicos by field).
     */
    static void dynamicFields(StubServer s) {
        s.soap("wmActualizarCampoXml", params -> {
            JsonObject in = JsonParser.parseString(params.getOrDefault("wpBeanCamposXMLActualizados", "{}")).getAsJsonObject();
            JsonObject out = new JsonObject();
            JsonObject account = s.state.accounts.get(in.has("idCliente") ? in.get("idCliente").getAsInt() : 0);
            if (account == null) {
                out.addProperty("idResultado", -2);
                out.addProperty("resultado", "No encontramos tu cuenta para guardar los datos.");
                return out;
            }
            String xml = in.has("campoXml") ? in.get("campoXml").getAsString() : "";
            JsonObject fields = new JsonObject();
            try {
                NodeList rows = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("d");
                for (int i = 0; i < rows.getLength(); i++) {
                    Element d = (Element) rows.item(i);
                    fields.addProperty(d.getAttribute("e"), d.getAttribute("t"));
                }
            } catch (Exception e) {
                out.addProperty("idResultado", -1);
                out.addProperty("resultado", "Los datos enviados no tienen el formato esperado.");
                return out;
            }
            account.addProperty("campoXml", xml);
            account.add("camposDinamicos", fields);
            out.addProperty("idCliente", account.get("idCliente").getAsInt());
            out.addProperty("campoXml", xml);
            out.addProperty("idResultado", 1);
            out.addProperty("resultado", "Tus datos de empresa fueron guardados.");
            return out;
        });
    }

    /** The company of the client asking (0 when it is not the client's company, or none). */
    private static int companyOf(StubServer s, JsonObject in) {
        JsonObject account = s.state.accounts.get(in.has("idCliente") ? in.get("idCliente").getAsInt() : 0);
        int asked = in.has("idEmpresa") ? in.get("idEmpresa").getAsInt() : 0;
        return account != null && account.has("idEmpresa") && account.get("idEmpresa").getAsInt() == asked ? asked : 0;
    }

    /** Whether text holds part, ignoring case and accents. */
    private static boolean contains(String text, String part) {
        return plain(text).contains(plain(part.trim()));
    }

    private static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
