package launcher;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import testsupport.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/**
 * Runs the app without a device: starts the stand-in server, then the app from its launcher (or the
 * screen named by -Dstart, with -Dextras=key=value,...), follows every screen it opens, prints
 * each screen's visible texts, saves a PNG of it under target/screens, and takes the steps given in
 * -Dsteps (separated by ';'): type:viewId=text, click:viewId or click:Visible text, back, wait:ms,
 * location:lat,lng (the host's GPS fix; its geocoder answers from the stand-in server),
 * driver:assign or driver:<state> (the stand-in server's driver side acts on the newest service),
 * notification (the person taps the newest notification), book (a booking for the -Dsession client made
 * elsewhere), push:type=title (the backend's push about the newest service). -Dsession=idCliente first leaves the
 * phone signed in as that client (testsupport.Session); -Dstart may also name a service.
 * The main thread keeps the app's loop turning (and its clock running with real time); the steps come from
 * another thread, as a person's taps would, so screens that wait on a dialog can be answered.
 * Not a test: surefire's default includes leave it out; run-app.sh starts it.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = {testsupport.JobWork.class, testsupport.HostGeocoder.class})
public class AppLauncher {
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The open screens, the newest on top: only the top one is resumed, the others are stopped. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private volatile boolean done;
    private int shot;
    private final java.util.Map<String, ServiceController<?>> services = new java.util.HashMap<>();
    private final java.util.Set<android.app.Notification> notified = new java.util.HashSet<>();

    @Test
    public void run() throws Exception {
        StubServer.start();
        if (!System.getProperty("session", "").isEmpty()) testsupport.Session.signedIn(Integer.getInteger("session"));
        ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
        // The phone can play the app's sounds (ringtones of notifications).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        // The person at the phone allows what the app asks for.
        String[] asked = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        Intent first = firstIntent();
        Thread steps = new Thread(() -> {
            try {
                onMain(() -> open(first));
                settle();
                String all = System.getProperty("steps", "");
                for (String step : all.isEmpty() ? new String[0] : all.split(";")) {
                    step(step.trim());
                    settle();
                }
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            } finally {
                done = true;
            }
        });
        steps.start();
        // The app's clock moves with real time.
        long last = System.nanoTime();
        while (!done) {
            testsupport.MainLooper.revive();
            long now = System.nanoTime();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
            Thread.sleep(10);
        }
    }

    private Intent firstIntent() throws Exception {
        String start = System.getProperty("start", "");
        Intent intent;
        if (start.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
            intent = launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), start);
        }
        String extras = System.getProperty("extras", "");
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",(?=[\\w.]+=)")) {
            String[] kv = pair.split("=", 2);
            String v = kv[1];
            if (v.length() > 1 && v.startsWith("'") && v.endsWith("'")) intent.putExtra(kv[0], v.substring(1, v.length() - 1));
            else if (v.matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(v));
            else if (v.equals("true") || v.equals("false")) intent.putExtra(kv[0], Boolean.parseBoolean(v));
            else intent.putExtra(kv[0], v);
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            ComponentName c = intent.getComponent();
            if (android.app.Service.class.isAssignableFrom(Class.forName(c.getClassName()))) {
                System.out.println("=== start service " + c.getShortClassName());
                Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(c.getClassName()), intent).create().startCommand(0, 1);
                return;
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
            // CLEAR_TOP: the screens above an open one of this class close; it takes the intent
            // itself with SINGLE_TOP, else it closes too and a new one opens.
            for (int i = stack.size() - 1; i >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i--) {
                if (stack.get(i).get().getClass() != cls || stack.get(i).get().isFinishing()) continue;
                for (int j = i + 1; j < stack.size(); j++) stack.get(j).get().finish();
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) stack.get(i).get().finish();
                else {
                    System.out.println("=== " + cls.getSimpleName() + " takes a new intent");
                    lifecycle(stack.get(i), "take the intent", ctl -> ctl.newIntent(intent));
                    return;
                }
                break;
            }
            System.out.println("=== open " + c.getShortClassName());
            // The screen below is paused and stopped while another is on top of it.
            if (!stack.isEmpty()) lifecycle(stack.get(stack.size() - 1), "stop", ActivityController::pause, ActivityController::stop);
            // The new screen is on top from its start: a pass that runs during its setup leaves the one below as it is.
            ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent);
            stack.add(next);
            try {
                next.setup();
            } catch (Throwable t) {
                stack.remove(next);
                throw t;
            }
        } catch (Throwable t) {
            System.out.println("=== could not open " + intent + ": " + t);
            t.printStackTrace(System.out);
        }
    }

    /** Lets the app work for a while (its clock runs meanwhile), opening what it starts. */
    private void settle() throws Exception {
        long waited = Long.getLong("settle", 2500);
        for (long t = 0; t < waited; t += 100) {
            Thread.sleep(100);
            // A screen may open on a blocking dialog (a request's message): the steps answer it.
            onMainMaybeBlocking(() -> {
                List<Intent> started = new ArrayList<>();
                for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started.add(next);
                for (int k = 0; k < started.size(); k++) {
                    Intent next = started.get(k);
                    if (next.getComponent() == null || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
                        System.out.println("=== the app asks the host for " + next);
                    // A screen that a later CLEAR_TOP start of the same class clears is never created.
                    else if (started.subList(k + 1, started.size()).stream().noneMatch(later -> next.getComponent().equals(later.getComponent())
                            && (later.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) == Intent.FLAG_ACTIVITY_CLEAR_TOP)) open(next);
                }
                ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) if (c.get().isFinishing()) closes(c);
                // The screen on top again is resumed.
                if (!stack.isEmpty() && stack.get(stack.size() - 1) != top)
                    lifecycle(stack.get(stack.size() - 1), "resume", ActivityController::restart, ActivityController::resume);
                runServices();
            });
        }
        onMain(this::show);
    }

    /** The host's part for services: starts what the app started, stops what it (or itself) stopped. */
    @SuppressWarnings("unchecked")
    private void runServices() {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            ServiceController<?> c = services.remove(intent.getComponent().getClassName());
            if (c != null) c.destroy();
        }
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                String name = intent.getComponent().getClassName();
                ServiceController<?> c = services.get(name);
                if (c == null) {
                    System.out.println("=== start service " + name);
                    services.put(name, c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
                }
                c.withIntent(intent).startCommand(0, services.size());
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            }
        }
        try {
            for (Intent work : testsupport.JobWork.run()) System.out.println("=== run job " + work.getComponent().getShortClassName() + " " + work.getAction());
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
        services.values().removeIf(c -> {
            if (!Shadows.shadowOf(c.get()).isStoppedBySelf()) return false;
            c.destroy();
            return true;
        });
    }

    /**
     * A finishing screen: the one that opened it for a result gets it once, as Android hands it
     * back; then the screen is paused and stopped (if it was on top) and destroyed.
     */
    private void closes(ActivityController<? extends Activity> c) {
        Activity a = c.get();
        Intent data = Shadows.shadowOf(a).getResultIntent();
        if (data != null && data.getExtras() != null) data.getExtras().size();
        if (data != null || Shadows.shadowOf(a).getResultCode() != Activity.RESULT_CANCELED)
            System.out.println("=== " + a.getClass().getSimpleName() + " closes, result " + Shadows.shadowOf(a).getResultCode()
                    + (data == null ? "" : " " + data.getExtras()));
        int below = stack.indexOf(c) - 1;
        try {
            if (below >= 0) Shadows.shadowOf(stack.get(below).get()).receiveResult(a.getIntent(), Shadows.shadowOf(a).getResultCode(), data);
        } catch (RuntimeException notForResult) {
            // started without startActivityForResult: nothing to hand back
        }
        if (c == stack.get(stack.size() - 1)) lifecycle(c, "stop", ActivityController::pause, ActivityController::stop);
        lifecycle(c, "destroy", ActivityController::destroy);
        stack.remove(c);
    }

    /** Moves a screen through the given lifecycle steps; what the app throws there is printed. */
    @SafeVarargs
    private final void lifecycle(ActivityController<? extends Activity> c, String what, java.util.function.Consumer<ActivityController<? extends Activity>>... steps) {
        try {
            for (java.util.function.Consumer<ActivityController<? extends Activity>> step : steps) step.accept(c);
        } catch (Throwable t) {
            System.out.println("=== " + c.get().getClass().getSimpleName() + " could not " + what + ": " + t);
            t.printStackTrace(System.out);
        }
    }

    private View top() {
        // The newest dialog still showing of the screen on top is on top: a dialog goes with its screen.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).getWindow() != null && ofTop(shown.get(i))) return shown.get(i).getWindow().getDecorView();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get().getWindow().getDecorView();
    }

    private boolean ofTop(Dialog dialog) {
        android.content.Context c = dialog.getContext();
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
        return !(c instanceof Activity) || !stack.isEmpty() && c == stack.get(stack.size() - 1).get();
    }

    private void show() {
        for (android.service.notification.StatusBarNotification n : notifications().getActiveNotifications())
            if (notified.add(n.getNotification()))
                System.out.println("=== notification " + n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                    + ": " + n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        View root = top();
        if (root == null) {
            System.out.println("=== no screen");
            return;
        }
        String name = stack.isEmpty() ? "dialog" : stack.get(stack.size() - 1).get().getClass().getSimpleName();
        System.out.println("=== screen " + name + (stack.isEmpty() || root != stack.get(stack.size() - 1).get().getWindow().getDecorView() ? " (dialog on top)" : ""));
        print(root, "  ");
        save(root, name);
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            CharSequence hint = v instanceof EditText ? ((TextView) v).getHint() : null;
            if (text.length() > 0 || hint != null) {
                String id = v.getId() > 0 ? "[" + v.getResources().getResourceEntryName(v.getId()) + "] " : "";
                System.out.println(indent + id + text + (text.length() == 0 && hint != null ? "(" + hint + ")" : ""));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
        }
    }

    private void save(View root, String name) {
        try {
            int w = root.getWidth() > 0 ? root.getWidth() : 1080;
            int h = root.getHeight() > 0 ? root.getHeight() : 1920;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== saved " + file);
        } catch (Throwable t) {
            System.out.println("=== no picture: " + t);
        }
    }

    private void step(String step) throws Exception {
        System.out.println("=== step " + step);
        if (step.startsWith("wait:")) {
            Thread.sleep(Long.parseLong(step.substring(5)));
            return;
        }
        if (step.equals("book")) {
            // A booking for the signed-in client made elsewhere (the booking screens, another phone).
            stubserver.RideApi.book(StubServer.get().state, Integer.getInteger("session"));
            return;
        }
        if (step.startsWith("push:")) {
            // The backend's push (push:type=title) about the newest service, as the push service delivers it.
            com.google.gson.JsonArray services = StubServer.get().state.collection("services");
            String[] kv = step.substring(5).split("=", 2);
            org.json.JSONObject data = new org.json.JSONObject().put("idNotification", (int) (System.currentTimeMillis() / 1000)).put("type", Integer.parseInt(kv[0]))
                    .put("idServicio", services.get(services.size() - 1).getAsJsonObject().get("idServicio").getAsInt())
                    .put("title", kv.length > 1 ? kv[1] : "").put("body", kv.length > 1 ? kv[1] : "");
            onMain(() -> { try { com.onesignal.OneSignal.receiveNotification("push-" + data.optInt("idNotification"), data); } catch (Exception e) { throw new RuntimeException(e); } });
            return;
        }
        if (step.startsWith("location:")) {
            // The host's GPS fix: location:lat,lng.
            String[] ll = step.substring(9).split(",");
            onMain(() -> {
                android.location.LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class);
                android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
                here.setLatitude(Double.parseDouble(ll[0]));
                here.setLongitude(Double.parseDouble(ll[1]));
                here.setAccuracy(5);
                Shadows.shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
                Shadows.shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
            });
            return;
        }
        if (step.startsWith("driver:")) {
            // The driver side of the stand-in server acts on the newest service: assign, or a state.
            com.google.gson.JsonArray services = StubServer.get().state.collection("services");
            com.google.gson.JsonObject service = services.get(services.size() - 1).getAsJsonObject();
            String what = step.substring(7);
            if (what.equals("assign")) stubserver.ServiceApi.assign(StubServer.get().state, service);
            else stubserver.ServiceApi.move(service, Integer.parseInt(what));
            return;
        }
        onMainMaybeBlocking(() -> {
            View root = top();
            if (step.equals("notification")) {
                android.service.notification.StatusBarNotification[] all = notifications().getActiveNotifications();
                try {
                    all[all.length - 1].getNotification().contentIntent.send();
                } catch (Exception e) {
                    System.out.println("=== no notification to tap: " + e);
                }
            } else if (step.equals("back")) {
                if (!stack.isEmpty()) stack.get(stack.size() - 1).get().onBackPressed();
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                View v = byId(root, kv[0]);
                if (v instanceof TextView) {
                    // The person taps the field first: it takes the focus.
                    v.requestFocus();
                    if (!stack.isEmpty()) Shadows.shadowOf(stack.get(stack.size() - 1).get()).setCurrentFocus(v);
                    ((TextView) v).setText(kv[1]);
                } else System.out.println("=== no field " + kv[0]);
            } else if (step.startsWith("click:")) {
                String target = step.substring(6);
                View v = byId(root, target);
                if (v == null) v = byText(root, target);
                // A tap on a text inside a row lands on the row that listens.
                while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                // A person can't tap a view that is not enabled: nothing happens.
                if (v != null && !v.isEnabled()) System.out.println("=== not enabled: " + target);
                else if (v != null) v.performClick();
                else System.out.println("=== nothing to click: " + target);
            } else {
                System.out.println("=== unknown step " + step);
            }
        });
    }

    private android.app.NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
    }

    private View byId(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        if (id == 0) id = root.getResources().getIdentifier(idName, "id", "android");
        return id == 0 ? null : root.findViewById(id);
    }

    private View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = byText(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    private void onMain(Runnable r) throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<Throwable> error = new AtomicReference<>();
        main.post(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                error.set(t);
            } finally {
                latch.countDown();
            }
        });
        latch.await();
        if (error.get() != null) error.get().printStackTrace(System.out);
    }

    /** A step may leave the app waiting on a dialog: then the next step answers it. */
    private void onMainMaybeBlocking(Runnable r) throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        main.post(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            } finally {
                latch.countDown();
            }
        });
        if (!latch.await(3, TimeUnit.SECONDS)) System.out.println("=== the app waits on a dialog");
    }
}
