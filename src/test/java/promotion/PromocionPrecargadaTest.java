/*
 * Drives the pre-loaded discount popup against the stub server with client 501 signed in, checking
 * the greeting it shows and the seen flag it stores in preferences. The single test opens the
 * popup twice: first it is closed through the acknowledge button, then, after the flag is reset to
 * "0", through the close button. Each path must finish the screen and leave the flag at "1".
 */
package promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fenlero.client.activity.v2.util.ClassDialogPopupPromocionprecargada;
import com.fenlero.client.taxidirectocliente.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.model.PrefsUtils;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** K3: the pre-loaded discount popup greets the client and, closed either way, is marked as seen. */
@RunWith(AppTestRunner.class)
public class PromocionPrecargadaTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.signedIn(501);
    }

    @Test
    public void greetsTheClientAndIsMarkedSeenWhenClosed() {
        ClassDialogPopupPromocionprecargada popup = Screens.start(ClassDialogPopupPromocionprecargada.class);
        assertEquals("¡Hola! Lucia\ntienes un descuento\nya registrado.",
                ((TextView) popup.findViewById(R.id.txt_titulopromoprecargada)).getText().toString());
        // Before either button is tapped the flag is still unset, and it reads back as an empty
        // string.
        assertEquals("", PrefsUtils.getPreference(popup, "PREF_KEY_POUP_PROMOCION_PRECARGO"));
        Screens.tap(popup, R.id.act_btnprecargoentendido);
        assertTrue(popup.isFinishing());
        assertEquals("1", PrefsUtils.getPreference(popup, "PREF_KEY_POUP_PROMOCION_PRECARGO"));

        // Resetting to "0" instead of clearing it makes the second pass show that the close button
        // overwrites an existing value, not only one that is absent.
        PrefsUtils.setPreference(popup, "PREF_KEY_POUP_PROMOCION_PRECARGO", "0");
        popup = Screens.start(ClassDialogPopupPromocionprecargada.class);
        Screens.tap(popup, R.id.btncloseactpromoprecargado);
        assertTrue(popup.isFinishing());
        assertEquals("1", PrefsUtils.getPreference(popup, "PREF_KEY_POUP_PROMOCION_PRECARGO"));
    }
}
