package account;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.concurrent.atomic.AtomicReference;

import executor.CommandExecutor;
import si.AppDao;
import stubserver.State;
import stubserver.StubServer;
import testsupport.User;

/** The phone as the splash leaves it for nobody signed in, and what the server "sent" to it. */
final class Device {
    private Device() {
    }

    /** Master data stored, no client: after the operator set these parameters. */
    static void signedOut(String... parameters) {
        StubServer server = StubServer.get();
        for (int i = 0; i < parameters.length; i += 2) server.state.setParameter(parameters[i], parameters[i + 1]);
        Context context = RuntimeEnvironment.getApplication();
        CommandExecutor.getInstance().execute(context, context.getPackageName());
        new AppDao(context).executeSqlBatch(server.state.masterBatch(), null);
    }

    /**
     * A collection of the server's state, read as JSON text (the server's Gson classes belong to
     * another class loader than the test's).
     */
    static JsonArray collection(String name) {
        try {
            Object rows = State.class.getMethod("collection", String.class).invoke(StubServer.get().state, name);
            return JsonParser.parseString(rows.toString()).getAsJsonArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last SMS code the server sent to a phone. */
    static String lastCode(String phone) {
        String code = null;
        for (JsonElement e : collection("sms")) {
            JsonObject sms = e.getAsJsonObject();
            if (sms.get("telefono").getAsString().endsWith(phone)) code = sms.get("codigo").getAsString();
        }
        return code;
    }

    static int smsCount() {
        return collection("sms").size();
    }

    /** An account as the server holds it (null when it has none with that e-mail). */
    static JsonObject account(String email) {
        for (JsonElement e : collection("accounts"))
            if (e.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return e.getAsJsonObject();
        return null;
    }

    static boolean sessionOpen(int idCliente) {
        for (JsonElement e : collection("sesiones"))
            if (e.getAsJsonObject().get("idCliente").getAsInt() == idCliente && e.getAsJsonObject().get("abierta").getAsBoolean()) return true;
        return false;
    }

    /** The dialog on top (null when none is showing). */
    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    static String dialogText() {
        return dialog() == null ? "" : User.texts(dialog());
    }

    static void tapOnDialog(String text) {
        testsupport.Screens.tap(User.find(dialog(), text));
    }

    /**
     * Like User.willTapOnNextDialog, but waits for a dialog that shows the button (the loading
     * dialog a request opens first has none): returns what that dialog said.
     */
    static AtomicReference<String> willTap(String button) {
        AtomicReference<String> said = new AtomicReference<>();
        ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
        Handler main = new Handler(Looper.getMainLooper());
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing() && d.getWindow() != null && d.getWindow().peekDecorView() != null
                        && User.find(d.getWindow().peekDecorView(), button) != null) {
                    main.post(() -> {
                        said.set(User.texts(d.getWindow().getDecorView()));
                        User.find(d.getWindow().getDecorView(), button).performClick();
                    });
                    return;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return said;
    }

}
