// The stand-in backend's account calls (see StubServer): sign-in by phone and SMS code or by e-mail
// and password, sign-up, company activation codes, password recovery, terms, log-out and account
// deletion. The SMS and e-mails the backend "sends" are kept in the collections "sms" and
// "correos"; sessions a sign-in opens are kept in "sesiones" until a log-out closes them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Random;
import java.util.UUID;

import stubserver.StubServer.Reply;

class AccountApi {
    static void register(StubServer s) {
        State st = s.state;

        // Phone sign-in, step 1: the number must belong to an active account; a code goes to it.
        s.rest("GET", "api/usuario/wmValidarTelefono", req -> {
            String phone = req.q("telefono") == null ? "" : req.q("telefono");
            JsonObject account = byPhone(st, phone);
            JsonObject out = new JsonObject();
            JsonObject values = new JsonObject();
            if (account == null) {
                result(out, -1, "No encontramos una cuenta con ese número|Regístrate o escríbenos y te ayudamos.");
                values.addProperty("valoraResultado", "1");
            } else if (!text(account, "activo").equals("true")) {
                result(out, -1, "Tu cuenta está suspendida|Comunícate con soporte para reactivarla.");
                values.addProperty("valoraResultado", "2");
            } else {
                sendSms(st, phone, "inicio de sesión");
                result(out, 1, "");
                values.addProperty("email", text(account, "email"));
                values.addProperty("idCliente", text(account, "idCliente"));
            }
            out.add("values", values);
            return Reply.json(out);
        });

        // Phone sign-in, step 2: the code typed must be the last one sent to the account's phone.
        s.rest("POST", "api/usuario/wmValidarUsuarioV2", req -> {
            JsonObject in = req.json();
            JsonObject account = st.accounts.get(in.has("idCliente") ? in.get("idCliente").getAsInt() : 0);
            if (account == null || !samePhone(text(account, "celular"), text(in, "celular")))
                return Reply.json(StubServer.error("No encontramos tu cuenta."));
            JsonObject sms = lastSms(st, text(account, "celular"));
            int typed = in.has("codigoInfoBip") ? in.get("codigoInfoBip").getAsInt() : -1;
            if (sms == null || sms.get("usado").getAsBoolean() || Integer.parseInt(text(sms, "codigo")) != typed)
                return Reply.json(StubServer.error("El código ingresado no es correcto."));
            sms.addProperty("usado", true);
            return Reply.json(signIn(st, account));
        });

        // E-mail and password sign-in (the current call, and the older one the fingerprint replays).
        StubServer.Handler byPassword = req -> {
            JsonObject in = req.json();
            JsonObject account = byEmail(st, text(in, "email"));
            if (account == null || !text(account, "clave").equals(text(in, "clave")))
                return Reply.json(StubServer.error("Correo o contraseña incorrectos."));
            if (!text(account, "activo").equals("true"))
                return Reply.json(StubServer.error("Tu cuenta está suspendida. Comunícate con soporte."));
            return Reply.json(signIn(st, account));
        };
        s.rest("POST", "api/usuario/wmValidarUsuarioV3", byPassword);
        s.rest("POST", "api/usuario/wmValidarUsuario", byPassword);

        // Quick sign-up, step 1: the number must not have an account yet.
        s.rest("POST", "api/plaza/getTelefono", req -> {
            String phone = text(req.json(), "celular");
            JsonObject out = new JsonObject();
            if (phone.isEmpty()) result(out, -1, "Ingresa tu número de celular.");
            else if (byPhone(st, phone) != null) result(out, -1, "Ya existe una cuenta con este número. Inicia sesión con él.");
            else result(out, 2, "");
            return Reply.json(out);
        });

        // Sign-up SMS (the default channel both URL_SMS and URL_SMS_REENVIO fall back to): the
        // reply carries the code sent, which the app compares with the one typed. The bean's
        // JSON names: "to" the phone, "respuesta" the code, "id" the result.
        s.route("POST", "/ServicioSMS/api/mensaje/EnviarMensajeNexmo/", req -> {
            String phone = text(req.json(), "to");
            JsonObject out = new JsonObject();
            if (phone.replaceAll("\\D", "").length() < 7) {
                out.addProperty("id", -1);
                out.addProperty("resultado", "Número de teléfono no válido.");
            } else {
                out.addProperty("id", 2);
                out.addProperty("to", phone);
                out.addProperty("respuesta", sendSms(st, phone, "registro"));
            }
            return Reply.json(out);
        });

        // Legacy phone check: the app makes the code; the backend sends it by SMS.
        s.soap("wmComprobarTelefono", p -> {
            JsonObject in = JsonParser.parseString(p.getOrDefault("wpBeanVerificacionTelefono", "{}")).getAsJsonObject();
            String phone = text(in, "to");
            JsonObject out = new JsonObject();
            if (phone.replaceAll("\\D", "").length() < 7 || text(in, "respuesta").isEmpty()) {
                out.addProperty("id", -1);
                out.addProperty("resultado", "Número de teléfono no válido.");
                return out;
            }
            keepSms(st, phone, text(in, "respuesta"), "verificación");
            out.addProperty("id", 2);
            out.addProperty("to", phone);
            out.addProperty("respuesta", text(in, "respuesta"));
            return out;
        });

        // Sign-up: is the e-mail already an account's? (OK when taken, with the text to show.)
        s.rest("POST", "api/usuario/wmValidarEmailActivo", req -> {
            JsonObject out = new JsonObject();
            if (byEmail(st, req.q("email")) != null) result(out, 2, "Este correo ya tiene una cuenta. Usa otro o inicia sesión.");
            else result(out, -2, "");
            return Reply.json(out);
        });

        // Company sign-up, step 1: an unused activation code gives the employee's data.
        s.rest("POST", "api/usuario/wmValidarCorporativo", req -> {
            JsonElement body = JsonParser.parseString(req.body);
            String code = body.isJsonPrimitive() ? body.getAsString().trim() : "";
            JsonObject invite = find(st.collection("activationCodes"), "codigoActivacion", code);
            if (invite == null) return Reply.json(StubServer.error("El código de activación no es válido."));
            if (invite.get("usado").getAsBoolean()) return Reply.json(StubServer.error("Este código de activación ya fue usado."));
            JsonObject company = find(st.collection("companies"), "idEmpresa", text(invite, "idEmpresa"));
            JsonObject out = new JsonObject();
            result(out, 2, "");
            out.addProperty("codigoActivacion", code);
            out.addProperty("idEmpresa", invite.get("idEmpresa").getAsInt());
            out.addProperty("nomEmpresa", text(company, "nomEmpresa"));
            out.addProperty("nombreCompleto", text(invite, "nombreCompleto"));
            out.addProperty("email", text(invite, "email"));
            out.addProperty("tipoCliente", "C");
            return Reply.json(out);
        });

        // Sign-up (quick, legacy form and company): the new account is kept and signed in.
        s.rest("POST", "api/usuario/wmRegistrarUsuario", req -> {
            JsonObject in = req.json();
            String email = text(in, "email");
            String phone = text(in, "celular");
            JsonObject out = new JsonObject();
            JsonObject invite = null;
            if (email.isEmpty() || text(in, "clave").isEmpty()) {
                result(out, -1, "Ingresa tu correo y tu contraseña.");
            } else if (byEmail(st, email) != null) {
                result(out, -1, "Ya existe una cuenta con el correo " + email + ".");
            } else if (!phone.isEmpty() && byPhone(st, phone) != null) {
                result(out, -1, "Ya existe una cuenta con el número " + phone + ".");
            } else if (text(in, "tipoCliente").equals("C")
                    && ((invite = find(st.collection("activationCodes"), "codigoActivacion", text(in, "codigoActivacion"))) == null
                    || invite.get("usado").getAsBoolean())) {
                result(out, -1, "El código de activación no es válido.");
            }
            if (out.has("idResultado")) return Reply.json(out);

            JsonObject account = new JsonObject();
            for (String f : new String[]{"nombres", "apellidos", "paterno", "materno", "nombreCompleto", "email", "clave",
                    "celular", "dni", "ciudad", "isoCountryCode", "tipoCliente", "isTerminosAceptado", "isPoliticasAceptado", "image"})
                if (in.has(f) && !in.get(f).isJsonNull()) account.add(f, in.get(f));
            if (text(account, "nombreCompleto").isEmpty())
                account.addProperty("nombreCompleto", (text(in, "nombres") + " " + text(in, "apellidos")).trim());
            account.addProperty("idEmpresa", invite == null ? 0 : invite.get("idEmpresa").getAsInt());
            if (invite != null) {
                invite.addProperty("usado", true);
                account.addProperty("nomEmpresa", text(find(st.collection("companies"), "idEmpresa", text(invite, "idEmpresa")), "nomEmpresa"));
            }
            account.addProperty("activo", true);
            st.addAccount(account);

            JsonObject session = signIn(st, account);
            result(out, 1, "");
            out.addProperty("idCliente", account.get("idCliente").getAsInt());
            out.addProperty("idEmpresa", account.get("idEmpresa").getAsInt());
            out.addProperty("userTokenId", text(session, "userTokenId"));
            out.addProperty("isLogout", false);
            out.add("lstQueryMaestro", session.get("lstQueryMaestro"));
            return Reply.json(out);
        });

        // Password recovery (base CLIENTE_URL_RECUPERAR_PASS_PROD): a link to change it is mailed.
        s.route("GET", "/wsauth/api/ClienteAuthorization/RecuperarClave", req -> {
            JsonObject account = byEmail(st, req.q("email"));
            JsonObject out = new JsonObject();
            if (account == null) {
                result(out, -1, "Ese correo no está registrado.");
            } else {
                JsonObject mail = new JsonObject();
                mail.addProperty("para", text(account, "email"));
                mail.addProperty("asunto", "Cambia tu contraseña");
                mail.addProperty("enlace", "/wsauth/cambiar-clave?token=" + UUID.randomUUID());
                st.collection("correos").add(mail);
                result(out, 1, "Te enviamos un correo para cambiar tu contraseña.");
            }
            return Reply.json(out);
        });

        // Profile update (the terms acceptance and the names it carries).
        s.rest("POST", "api/usuario/wmEditarPerfilV2", req -> {
            JsonObject in = req.json();
            JsonObject account = st.accounts.get(in.has("idCliente") ? in.get("idCliente").getAsInt() : 0);
            if (account == null) return Reply.json(StubServer.error("No encontramos tu cuenta."));
            for (String f : new String[]{"nombres", "apellidos", "nombreCompleto", "isTerminosAceptado"})
                if (in.has(f) && !in.get(f).isJsonNull()) account.add(f, in.get(f));
            JsonObject out = Endpoints.publicView(account);
            result(out, 2, "");
            return Reply.json(out);
        });

        // Account deletion: the account and its sessions go.
        s.rest("POST", "api/Usuario/eliminarCuenta", req -> {
            int id = req.json().has("idCliente") ? req.json().get("idCliente").getAsInt() : 0;
            JsonObject account = st.accounts.remove(id);
            if (account == null) return Reply.json(StubServer.error("No encontramos tu cuenta."));
            JsonArray all = st.collection("accounts");
            for (int i = all.size() - 1; i >= 0; i--)
                if (all.get(i).getAsJsonObject().get("idCliente").getAsInt() == id) all.remove(i);
            closeSessions(st, id);
            JsonObject out = new JsonObject();
            result(out, 2, "");
            return Reply.json(out);
        });

        // Log-out: the client's open sessions are closed.
        s.soap("wmCerrarSession", p -> {
            JsonElement body = JsonParser.parseString(p.getOrDefault("wpBeanCliente", "{}"));
            JsonObject in = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            JsonObject out = new JsonObject();
            if (!in.has("idCliente")) {
                result(out, -1, "No hay una sesión que cerrar.");
                return out;
            }
            closeSessions(st, in.get("idCliente").getAsInt());
            result(out, 2, "");
            return out;
        });
    }

    /** A sign-in: a new session, and the account as the app stores it with the master data. */
    static JsonObject signIn(State st, JsonObject account) {
        String token = UUID.randomUUID().toString();
        JsonObject session = new JsonObject();
        session.addProperty("idCliente", account.get("idCliente").getAsInt());
        session.addProperty("userTokenId", token);
        session.addProperty("abierta", true);
        st.collection("sesiones").add(session);

        JsonObject out = Endpoints.publicView(account);
        result(out, 2, "");
        out.addProperty("userTokenId", token);
        JsonObject config = new JsonObject();
        config.addProperty("idCliente", account.get("idCliente").getAsInt());
        config.addProperty("codTipoCliente", text(account, "tipoCliente"));
        out.add("clientConfig", config);
        JsonArray batch = new JsonArray();
        st.masterBatch(account).forEach(batch::add);
        out.add("lstQueryMaestro", batch);
        return out;
    }

    /**
     * A 4-digit code "sent" by SMS to the phone; the last one per phone is the valid one. Codes
     * follow one sequence from each reset, so a run can be repeated with the code it printed.
     */
    static String sendSms(State st, String phone, String purpose) {
        String code = String.format("%04d", new Random(4000 + st.collection("sms").size()).nextInt(10000));
        keepSms(st, phone, code, purpose);
        return code;
    }

    private static void keepSms(State st, String phone, String code, String purpose) {
        JsonObject sms = new JsonObject();
        sms.addProperty("telefono", phone);
        sms.addProperty("codigo", code);
        sms.addProperty("motivo", purpose);
        sms.addProperty("texto", "Taxi Directo: tu código de verificación es \"" + code + "\"");
        sms.addProperty("usado", false);
        st.collection("sms").add(sms);
        System.out.println("[stand-in server] SMS a " + phone + ": " + text(sms, "texto"));
    }

    private static JsonObject lastSms(State st, String phone) {
        JsonObject last = null;
        for (JsonElement e : st.collection("sms"))
            if (samePhone(text(e.getAsJsonObject(), "telefono"), phone)) last = e.getAsJsonObject();
        return last;
    }

    private static void closeSessions(State st, int idCliente) {
        for (JsonElement e : st.collection("sesiones")) {
            JsonObject session = e.getAsJsonObject();
            if (session.get("idCliente").getAsInt() == idCliente) session.addProperty("abierta", false);
        }
    }

    /** Numbers typed with or without the country code ("+51 987 654 321", "987654321") match. */
    static boolean samePhone(String a, String b) {
        String x = a.replaceAll("\\D", "");
        String y = b.replaceAll("\\D", "");
        return x.length() >= 7 && y.length() >= 7 && (x.endsWith(y) || y.endsWith(x));
    }

    static JsonObject byPhone(State st, String phone) {
        for (JsonObject a : st.accounts.values())
            if (samePhone(text(a, "celular"), phone)) return a;
        return null;
    }

    static JsonObject byEmail(State st, String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (JsonObject a : st.accounts.values())
            if (text(a, "email").equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement e : rows)
            if (text(e.getAsJsonObject(), key).equalsIgnoreCase(value)) return e.getAsJsonObject();
        return null;
    }

    private static void result(JsonObject out, int code, String message) {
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

    private AccountApi() {
    }
}
