/*
 * Checks the airport welcome flow from start to finish. The notification service is started, and
 * the notification it posts is read back from the notification manager. The test then sends the
 * notification's tap intent and drives the notice screen that opens through its buttons. Each test
 * gets a fresh server and a client signed in as 501 from setUp, and compares the chat and phone
 * intents with that server's parameters. The second test starts the notice directly, after storing
 * a preference, instead of going through the notification.
 */
package help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.fenlero.client.activity.ActMostrarQr;
import com.fenlero.client.activity.v2.util.ModalAeropuertoActivity;
import com.fenlero.client.taxidirectocliente.R;
import com.fenlero.client.utilalarm.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.model.PrefsUtils;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** The airport welcome notification (N9) and the airport notice it opens (L6). */
@RunWith(AppTestRunner.class)
public class AirportNoticeTest {
    /**
     * Started fresh in setUp for every test; the help test reads the expected chat address and
     * company phone from its parameters.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Session.signedIn(501);
        // Kept so that the notification manager, the started activities and the preferences are
        // all read from the same application the screens run in.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void welcomeNotificationOpensTheNoticeWhichLeadsToTheQr() throws Exception {
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1, and get() returns
        // the running service so its shadow can be asked for its foreground notification.
        NotificationService service = Robolectric.buildService(NotificationService.class,
                new Intent(app, NotificationService.class)).create().startCommand(0, 1).get();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The notification may only arrive after startCommand returns, so the test polls: at most
        // 100 rounds of Screens.settle(50), stopping as soon as the manager holds one
        // notification; if none comes, the checks below fail.
        for (int i = 0; i < 100 && shadowOf(manager).size() == 0; i++) Screens.settle(50);

        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Bienvenido a Lima \uD83D\uDEEC \uD83C\uDF89", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).contains("no cobramos por demoras"));
        // Being the same object as the service's last foreground notification shows that this is
        // the notification the service put in the foreground.
        assertEquals(shown, shadowOf(service).getLastForegroundNotification());

        // The person taps the notification.
        shown.contentIntent.send();
        // Sending the content intent records the activity start on the application's shadow, and
        // getNextStartedActivity takes it off that queue.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ModalAeropuertoActivity.class.getName(), opened.getComponent().getClassName());
        // follow creates the activity from the recorded intent, so the test gets the notice screen
        // itself.
        ModalAeropuertoActivity notice = (ModalAeropuertoActivity) Screens.follow(opened);

        Screens.tap(notice, R.id.aco_btnentendidoactmodalaeropuerto);
        Intent qr = Screens.started(notice);
        assertEquals(ActMostrarQr.class.getName(), qr.getComponent().getClassName());
        // An empty string, not null, is expected, so the extra must have been put.
        assertEquals("", qr.getStringExtra("EXTRA_KEY_IS_AEROPUERTOMODAL"));
    }

    @Test
    public void helpOffersWhatsAppAndACallAndTheFlagFalseOnlyCloses() {
        // Stored before the screen starts, so the notice already has it when it is created; with
        // "false" the understood button closes the screen without opening the QR screen, as the
        // last lines check.
        PrefsUtils.setPreference(app, "PREF_KEYFLAGMODALAEROPUERTO", "false");
        ModalAeropuertoActivity notice = Screens.start(ModalAeropuertoActivity.class);

        Screens.tap(notice, R.id.mbtnactmodalaeropuertoayuda);
        // The help dialog is picked up as the latest dialog shown, so its two rows are tapped on
        // the dialog's own views and not on the activity's.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        Screens.tap(help.findViewById(R.id.dialg_ayuda_ly_whatsapp));
        Intent chat = Screens.started(notice);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals(server.state.parameter("URL_WHATSAPP"), chat.getDataString());
        Screens.tap(help.findViewById(R.id.dialg_ayuda_ly_llamada));
        Intent dial = Screens.started(notice);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + server.state.parameter("TELEFONO_EMPRESA"), dial.getDataString());

        Screens.tap(notice, R.id.aco_btnentendidoactmodalaeropuerto);
        assertTrue(notice.isFinishing());
        // null means that closing started no screen at all.
        assertEquals(null, Screens.started(notice));
    }
}
