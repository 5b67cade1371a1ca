/*
 * Feeds push payloads to OneSignal.receiveNotification and checks how the app handles each type.
 * It checks the notification posted with the push type as its id, the sound played, the ride kept
 * in preferences, the activity each tap starts, dropped duplicates and the forced logout. setUp
 * signs client 501 in and records every media data source in played. booked creates and assigns a
 * ride on the stub server, and push builds a payload naming that ride; the boolean that
 * receiveNotification returns reports whether the payload was handled.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.model.PrefsUtils;
import si.AppDao;
import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** N1 pushes dispatched by type, N2 the forced logout, N4 the tap that opens the ride, N8 its sound. */
@RunWith(AppTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the media info provider that setUp installs, with one entry for each data source a
     * MediaPlayer is given.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.signedIn(501);
        // Returning an empty MediaInfo lets any source be prepared without a real file, while the
        // lambda records which source it was.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo();
        });
    }

    @Test
    public void theDriverArrivedPushRingsAndItsTapOpensTheRide() throws Exception {
        JsonObject service = booked();
        ServiceApi.move(service, ServiceApi.ARRIVED);
        // Type 4 is sent after the stub ride has moved to ARRIVED, and the call must report the
        // payload as handled.
        assertTrue(push(31, 4, service, "Tu conductor llegó"));
        Screens.settle(1000);

        StatusBarNotification[] shown = notifications().getActiveNotifications();
        assertEquals(1, shown.length);
        // The notification id is the push type (4), not idNotification (31). The second test shows
        // the same with types 10 and 1.
        assertEquals(4, shown[0].getId());
        assertEquals("Tu conductor llegó", shown[0].getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The last source played must be the arrival sound, addressed as an android.resource URI
        // built from the package name and the R.raw id.
        assertEquals(DataSource.toDataSource(app, android.net.Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.servicio_llegada)),
                played.get(played.size() - 1));
        String kept = PrefsUtils.getPreference(app, "ServicioCurso");
        // The ride is kept as JSON under ServicioCurso and must carry this ride's id with
        // flagEstado 4. Passing kept as the failure message prints its content when the check
        // fails.
        assertTrue(kept, kept.contains("\"idServicio\":" + service.get("idServicio").getAsInt()) && kept.contains("\"flagEstado\":4"));

        // Sending the content intent starts an activity, which Robolectric records for
        // getNextStartedActivity.
        shown[0].getNotification().contentIntent.send();
        Screens.settle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ActServiceProgress.class.getName(), opened.getComponent().getClassName());

        // The same push delivered again is dropped.
        notifications().cancelAll();
        push(31, 4, service, "Tu conductor llegó");
        Screens.settle(1000);
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    @Test
    public void aMessagePushAndAPushOfAnEndedServiceOpenTheApp() throws Exception {
        JsonObject service = booked();
        ServiceApi.move(service, ServiceApi.CANCELLED);
        push(40, 10, service, "Servicio cancelado por la central");
        Screens.settle(1000);
        StatusBarNotification[] shown = notifications().getActiveNotifications();
        assertEquals(10, shown[0].getId());
        // For a cancelled ride nothing is kept, and the tap opens the app with ACTION_MAIN instead
        // of the ride screen.
        assertEquals("", PrefsUtils.getPreference(app, "ServicioCurso"));
        shown[0].getNotification().contentIntent.send();
        Screens.settle();
        assertEquals(Intent.ACTION_MAIN, shadowOf(app).getNextStartedActivity().getAction());

        // A message push carries idServicio 0 and type 1. It is posted under id 1 with the body as
        // its text.
        JSONObject message = new JSONObject().put("idNotification", 41).put("type", 1).put("idServicio", 0)
                .put("title", "Promoción").put("body", "20% en tu próximo viaje");
        OneSignal.receiveNotification("os-41", message);
        Screens.settle(1000);
        shown = notifications().getActiveNotifications();
        assertEquals(1, shown[0].getId());
        assertEquals("20% en tu próximo viaje", shown[0].getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void theForcedLogoutPushWipesTheSessionCancelsTheWakeUpAlarmAndRestartsTheApp() throws Exception {
        // The wake-up alarm an earlier version of the app may have left set.
        android.app.AlarmManager alarms = app.getSystemService(android.app.AlarmManager.class);
        // A broadcast alarm for WakeUpServices.actionVerifyService. The logout push must remove
        // it, so the scheduled count goes from 1 to 0.
        alarms.set(android.app.AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, android.app.PendingIntent.getBroadcast(app, 0,
                new Intent(pe.com.renlerel.broadcast.WakeUpServices.actionVerifyService), android.app.PendingIntent.FLAG_IMMUTABLE));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // Type 13 with no ride is the forced logout.
        OneSignal.receiveNotification("os-50", new JSONObject().put("idNotification", 50).put("type", 13).put("idServicio", 0));
        Screens.settle(1000);
        assertNull(new AppDao(app).getCliente());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, restart.getAction());
        // The flag is tested by mask, so other flags set on the restart intent do not matter.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(0, notifications().getActiveNotifications().length);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        // The logout is also reported to the server, which marks account 501 with isLogout.
        assertTrue(StubServer.get().state.accounts.get(501).get("isLogout").getAsBoolean());
    }

    @Test
    public void aPushWithoutDataIsLeftToTheSdk() throws Exception {
        // With null data the method returns false and leaves the notification to the SDK.
        assertFalse(OneSignal.receiveNotification("os-60", null));
    }

    private JsonObject booked() {
        JsonObject det = new JsonObject();
        det.addProperty("idCliente", 501);
        det.addProperty("dirOrigen", "Av. Arequipa 1200, Lima");
        det.addProperty("origenLatitud", -12.0775);
        det.addProperty("origenLongitud", -77.0345);
        // The ride is stored first and then assigned, so a push about it refers to a ride that has
        // a driver.
        JsonObject service = ServiceApi.save(StubServer.get().state, det);
        ServiceApi.assign(StubServer.get().state, service);
        return service;
    }

    private static boolean push(int idNotification, int type, JsonObject service, String title) throws Exception {
        // The body concatenates the idServicio JsonElement, which prints as the bare number.
        JSONObject data = new JSONObject().put("idNotification", idNotification).put("type", type)
                .put("idServicio", service.get("idServicio").getAsInt()).put("title", title).put("body", "Servicio " + service.get("idServicio"));
        return OneSignal.receiveNotification("os-" + idNotification, data);
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }
}
