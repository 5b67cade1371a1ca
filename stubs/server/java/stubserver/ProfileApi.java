// The stand-in backend's profile calls (see StubServer): the client's data as the server holds it,
// the profile photo, the password check that unlocks the DNI, the edits of names, e-mail, phone,
// birth date, PIN and password, the check that a new phone is free, the phone change by e-mail,
// and the SMS code check before an e-mail change. Photos are kept in the collection "fotos",
// e-mails the backend "sends" in "correos"; SMS codes are the ones the sign-in calls (AccountApi)
// keep in "sms".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import stubserver.StubServer.Reply;

import static stubserver.AccountApi.byEmail;
import static stubserver.AccountApi.byPhone;
import static stubserver.AccountApi.samePhone;

class ProfileApi {
    private static final String EMAIL = "^[\\w.+-]+@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$";

    static void register(StubServer s) {
        State st = s.state;

        // The client as the server holds it (all but the password).
        s.rest("GET", "api/usuario/wmObtenerInformacionCliente", req -> {
            JsonObject account = st.accounts.get(number(req.q("idCliente")));
            if (account == null) return Reply.json(StubServer.error("No encontramos tu cuenta."));
            JsonObject out = Endpoints.publicView(account);
            result(out, 2, "");
            return Reply.json(out);
        });

        // The profile photo: its bytes, or none (an empty image) while the client has not set one.
        s.rest("POST", "api/service/wmDescargarFotoPerfil", req -> {
            JsonObject in = req.json();
            JsonObject photo = find(st.collection("fotos"), "idCliente", text(in, "idCliente"));
            JsonObject out = new JsonObject();
            out.add("idCliente", in.get("idCliente"));
            out.add("idEmpresa", in.get("idEmpresa"));
            if (photo == null) {
                result(out, -2, "No tienes una foto de perfil.");
                out.add("image", new JsonArray());
            } else {
                result(out, 2, "");
                out.add("image", photo.get("image"));
            }
            return Reply.json(out);
        });

        // A new profile photo replaces the client's last one.
        s.rest("POST", "api/service/wmActualizarFotoPerfil", req -> {
            JsonObject in = req.json();
            if (st.accounts.get(number(text(in, "idCliente"))) == null)
                return Reply.status(404, StubServer.error("No encontramos tu cuenta."));
            if (!in.has("image") || !in.get("image").isJsonArray() || in.getAsJsonArray("image").size() == 0)
                return Reply.status(400, StubServer.error("La foto está vacía."));
            JsonArray photos = st.collection("fotos");
            JsonObject old = find(photos, "idCliente", text(in, "idCliente"));
            if (old != null) photos.remove(old);
            JsonObject photo = new JsonObject();
            photo.add("idCliente", in.get("idCliente"));
            photo.add("image", in.get("image"));
            photos.add(photo);
            JsonObject out = new JsonObject();
            result(out, 2, "");
            out.add("idCliente", in.get("idCliente"));
            out.add("idEmpresa", in.get("idEmpresa"));
            return Reply.json(out);
        });

        // The password typed must be the account's: then its DNI (or worker code) is given.
        s.rest("POST", "api/usuario/wmValidarContrasena", req -> {
            JsonObject in = req.json();
            JsonObject account = st.accounts.get(number(text(in, "idCliente")));
            if (account == null) return Reply.json(StubServer.error("No encontramos tu cuenta."));
            if (!text(account, "clave").equals(text(in, "clave"))) {
                JsonObject out = new JsonObject(); // the screen shows the text in its own dialog
                result(out, -2, "La contraseña ingresada no es correcta.");
                return Reply.json(out);
            }
            JsonObject out = new JsonObject();
            result(out, 2, "");
            JsonObject values = new JsonObject();
            values.addProperty("dni", text(account, "dni"));
            values.addProperty("codigoTrabajador", text(account, "codigoTrabajador"));
            out.add("values", values);
            return Reply.json(out);
        });

        // Names, e-mail and phone (the profile form and the e-mail change).
        s.rest("POST", "api/usuario/wmEditarCorreoNombrePerfil", req -> {
            JsonObject in = req.json();
            JsonObject account = st.accounts.get(number(text(in, "idCliente")));
            String email = text(in, "email").trim();
            String phone = text(in, "celular").trim();
            JsonObject other;
            String refused = null;
            if (account == null) refused = "No encontramos tu cuenta.";
            else if (text(in, "nombres").trim().isEmpty() || text(in, "apellidos").trim().isEmpty())
                refused = "Ingresa tus nombres y apellidos.";
            else if (!email.matches(EMAIL)) refused = "Ingresa un correo válido.";
            else if ((other = byEmail(st, email)) != null && other != account)
                refused = "El correo " + email + " ya está registrado en otra cuenta.";
            else if (phone.isEmpty()) refused = "Ingresa tu número de celular.";
            else if ((other = byPhone(st, phone)) != null && other != account)
                refused = "El número " + phone + " ya está registrado en otra cuenta.";
            if (refused != null) {
                JsonObject out = new JsonObject();
                result(out, -1, refused);
                return Reply.json(out);
            }
            setNames(account, text(in, "nombres").trim(), text(in, "apellidos").trim());
            account.addProperty("email", email);
            account.addProperty("celular", phone);
            JsonObject out = Endpoints.publicView(account);
            result(out, 1, "Datos actualizados correctamente.");
            return Reply.json(out);
        });

        // The older profile form: full name, birth date, phone, DNI and PIN.
        StubServer.Handler editProfile = req -> {
            JsonObject in = req.json();
            JsonObject account = st.accounts.get(number(text(in, "idCliente")));
            if (account == null) return Reply.json(StubServer.error("No encontramos tu cuenta."));
            String phone = text(in, "celular").trim();
            JsonObject other = byPhone(st, phone);
            if (text(in, "nombreCompleto").trim().isEmpty() || phone.isEmpty() || text(in, "dni").trim().isEmpty())
                return Reply.json(StubServer.error("Completa tu nombre, DNI y celular."));
            if (other != null && other != account)
                return Reply.json(StubServer.error("El número " + phone + " ya está registrado en otra cuenta."));
            String[] name = text(in, "nombreCompleto").trim().split("\\s+", 2);
            if (!text(in, "nombreCompleto").trim().equals(text(account, "nombreCompleto")))
                setNames(account, name[0], name.length > 1 ? name[1] : "");
            for (String f : new String[]{"dtfechaNacimiento", "dni", "pinSeguridad", "codigoIMEI"})
                if (in.has(f) && !in.get(f).isJsonNull()) account.add(f, in.get(f));
            account.addProperty("celular", phone);
            JsonObject out = Endpoints.publicView(account);
            result(out, 1, "Tus datos se actualizaron correctamente.");
            return Reply.json(out);
        };
        s.rest("POST", "api/usuario/wmEditarPerfil", editProfile);
        s.rest("POST", "api/usuario/wmEditarPerfil_V2", editProfile);

        // The password: checked (update false) or changed (update true). Refusals are HTTP 400 with
        // a codeError: 1 not the current password, 2 no new password, 3 the same as the current.
        s.rest("POST", "api/usuario/wmVerUpdContrasena", req -> {
            JsonObject in = req.json();
            JsonObject account = st.accounts.get(number(text(in, "idCliente")));
            String password = text(in, "clave");
            if (account == null) return Reply.status(404, StubServer.error("No encontramos tu cuenta."));
            boolean update = in.has("update") && in.get("update").getAsBoolean();
            if (!update) return text(account, "clave").equals(password) ? Reply.json("OK") : refusal(1);
            if (password.trim().isEmpty()) return refusal(2);
            if (text(account, "clave").equals(password)) return refusal(3);
            account.addProperty("clave", password);
            return Reply.json("OK");
        });

        // A new phone for the profile: it must not be another account's.
        s.rest("POST", "api/plaza/getActualizarTelefono", req -> {
            String phone = text(req.json(), "celular");
            JsonObject out = new JsonObject();
            if (phone.replaceAll("\\D", "").length() < 9) result(out, -1, "Número de teléfono no válido.");
            else if (byPhone(st, phone) != null) result(out, -1, "El número " + phone + " ya está registrado en una cuenta.");
            else result(out, 2, "");
            return Reply.json(out);
        });

        // Phone change by e-mail (base CLIENTE_URL_RECUPERAR_PASS_PROD): a link is mailed to the account.
        s.route("GET", "/wsauth/api/ClienteAuthorization/CambiarTelefono", req -> {
            JsonObject account = byEmail(st, req.q("email"));
            JsonObject out = new JsonObject();
            if (account == null) {
                result(out, -1, "Ese correo no está registrado.");
            } else {
                mail(st, account, "Cambia tu número de celular", "/wsauth/cambiar-telefono?token=");
                result(out, 1, "Te enviamos un correo para cambiar tu número.");
            }
            return Reply.json(out);
        });

        // The SMS code check before an e-mail change: the code typed must be the last one sent to
        // the account's phone, unused.
        s.rest("POST", "api/usuario/wmValidarUsuarioV4", req -> {
            JsonObject in = req.json();
            JsonObject account = st.accounts.get(number(text(in, "idCliente")));
            JsonObject out = Endpoints.publicView(account == null ? new JsonObject() : account);
            result(out, -2, "No encontramos tu cuenta."); // the screen shows the text in its own dialog
            if (account == null || !samePhone(text(account, "celular"), text(in, "celular"))) return Reply.json(out);
            JsonObject sms = null;
            for (JsonElement e : st.collection("sms"))
                if (samePhone(text(e.getAsJsonObject(), "telefono"), text(account, "celular"))) sms = e.getAsJsonObject();
            if (sms == null || sms.get("usado").getAsBoolean() || number(text(sms, "codigo")) != number(text(in, "codigoInfoBip")))
                return Reply.json(with(out, "El código ingresado no es correcto."));
            sms.addProperty("usado", true);
            result(out, 2, "");
            return Reply.json(out);
        });
    }

    private static void mail(State st, JsonObject account, String subject, String link) {
        JsonObject mail = new JsonObject();
        mail.addProperty("para", text(account, "email"));
        mail.addProperty("asunto", subject);
        mail.addProperty("enlace", link + UUID.randomUUID());
        st.collection("correos").add(mail);
    }

    /** Names as given; the surnames also split into paternal and maternal. */
    private static void setNames(JsonObject account, String names, String surnames) {
        String[] parts = surnames.split("\\s+", 2);
        account.addProperty("nombres", names);
        account.addProperty("apellidos", surnames);
        account.addProperty("paterno", parts[0]);
        account.addProperty("materno", parts.length > 1 ? parts[1] : "");
        account.addProperty("nombreCompleto", (names + " " + surnames).trim());
    }

    private static Reply refusal(int code) {
        JsonObject error = new JsonObject();
        error.addProperty("codeError", code);
        return Reply.status(400, error);
    }

    static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement e : rows)
            if (text(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject with(JsonObject out, String message) {
        out.addProperty("resultado", message);
        return out;
    }

    static void result(JsonObject out, int code, String message) {
        out.addProperty("idResultado", code);
        out.addProperty("resultado", message);
    }

    /** A field as text ("" when absent or null; numbers without decimals). */
    static String text(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement v = o.get(key);
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) return String.valueOf(v.getAsNumber().longValue());
        return v.getAsString();
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private ProfileApi() {
    }
}
