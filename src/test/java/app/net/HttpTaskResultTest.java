/*
 * Runs the master-data request task from a bare BaseActivity and checks how its outcome reaches
 * that screen. The task reports through onMessageShown, which Screen records, and getStatusForId
 * turns each recorded id into a result code. run() builds a client with id 501, executes the task,
 * blocks on it and then drains the main looper, so the report has arrived before the test checks
 * it. The tests cover a normal answer, a call the server does not know and a device with no
 * network.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import testsupport.AppTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.base.BaseActivity;
import app.core.AppContext;
import app.model.AppConstants;
import app.model.PrefsUtils;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.http.MaestrosClienteDataTask;
import stubserver.StubServer;
import testsupport.User;

/** How a request's outcome reaches the screen that started it (the splash's master data call). */
@RunWith(AppTestRunner.class)
@Config(application = AppContext.class)
public class HttpTaskResultTest {

    /**
     * A BaseActivity subclass that keeps, in order, the id of every message the base class
     * reports.
     */
    public static class Screen extends BaseActivity {
        final List<Long> shown = new ArrayList<>();

        @Override
        public void onCreate(android.os.Bundle state) {
            // The theme is set before super.onCreate so the base screen's views are inflated with
            // a Material Components theme.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
            super.onCreate(state);
        }

        @Override
        protected void onMessageShown(long id) {
            shown.add(id);
        }
    }

    private Screen screen;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // setup() takes the screen through create, start and resume, so it is live before any task
        // reports to it.
        screen = Robolectric.buildActivity(Screen.class).setup().get();
    }

    private MaestrosClienteDataTask run() throws Exception {
        BeanClienteUsuario client = new BeanClienteUsuario();
        // setDefaults runs first so the id set next is not reset.
        client.setDefaults();
        client.setIdCliente(501);
        MaestrosClienteDataTask task = new MaestrosClienteDataTask(screen, client, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 5);
        task.execute();
        // Waits up to thirty seconds for the background work. The result is then delivered by work
        // posted to the main looper, which idle runs.
        task.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    @Test
    public void anAnswerFromTheServerReachesTheScreenWithItsCode() throws Exception {
        MaestrosClienteDataTask task = run();
        assertEquals(1, screen.shown.size());
        long id = screen.shown.get(0);
        // A good answer is reported as OK_NOMSG, and the parsed client becomes the task's result.
        assertEquals(AppConstants.ResultCode.OK_NOMSG, screen.getStatusForId(id));
        BeanClienteUsuario answer = (BeanClienteUsuario) task.getResult();
        assertEquals("Lucia", answer.getNombres());
        assertTrue(answer.getLstQueryMaestro().contains("DELETE FROM TRParametro"));
    }

    @Test
    public void aServerThatDoesNotKnowTheCallIsAServerErrorWithoutMessage() throws Exception {
        // Points the connection at a path the stub server does not serve, on its own port.
        PrefsUtils.setPreference(screen, "key_ParameterConnection", "key_pcCompany");
        PrefsUtils.setPreference(screen, "key_UrlName", "http://127.0.0.1:" + StubServer.PORT + "/otro");
        MaestrosClienteDataTask task = run();
        assertEquals(1, screen.shown.size());
        assertEquals(AppConstants.ResultCode.ERROR_SERVER, screen.getStatusForId(screen.shown.get(0)));
        assertNull(task.getResult());
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheUserIsTold() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the task stop before sending and show the
        // no-connection dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The dialog opens during run, so the tap has to be arranged first. It captures the
        // dialog's text.
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        MaestrosClienteDataTask task = run();
        assertNotNull(said.get());
        assertTrue(said.get(), said.get().contains(screen.getString(res.StringIds.noConnectionMessage)));
        assertEquals(1, screen.shown.size());
        assertEquals(AppConstants.ResultCode.ERROR_MSG, screen.getStatusForId(screen.shown.get(0)));
        assertNull(task.getResult());
    }
}
