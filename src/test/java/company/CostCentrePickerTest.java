/*
 * Drives the price-data picker screen with Robolectric against a stub server, with client 502
 * signed in, and checks the result intent the screen finishes with. Each test starts the screen
 * with a type extra and a search extra. It reads the visible rows of the recycler list through
 * rows, taps a row and then the accept button, and asserts the id and value extras handed back.
 * The first test covers an office cost centre narrowed by typed text; the second covers a
 * client-encargo that must be picked before accepting.
 */
package company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.activity.ActPriceData;
import com.fenlero.client.taxidirectocliente.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** Picking a cost centre or a client-encargo from the master data (M4). */
@RunWith(AppTestRunner.class)
public class CostCentrePickerTest {

    /**
     * Starts the stub server and signs in client 502 before each test; both must be in place
     * before Screens.start opens the screen.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.signedIn(502);
    }

    @Test
    public void aCostCentreFoundByNameIsReturnedWithItsIdAndCode() {
        // With an empty search extra, the list opens with five rows.
        ActPriceData screen = Screens.start(ActPriceData.class, new Intent().putExtra("EXTRA_KEY_PRICE_TIPO", "Oficina")
                .putExtra("EXTRA_KEY_PRICE_BUSQUEDA", ""));
        RecyclerView list = screen.findViewById(R.id.dcc_rcvCentroCosto);
        assertEquals(5, rows(list).size());

        EditText search = screen.findViewById(R.id.dcc_edtCentroCosto);
        // The person taps the search field; Robolectric's window reports the focus it is told.
        search.requestFocus();
        shadowOf(screen).setCurrentFocus(search);
        search.setText("lima");
        Screens.settle();
        // Typing lima narrows the five rows to the two descriptions containing Lima, so the match
        // ignores case.
        assertEquals(List.of("Administración Lima", "Finanzas Lima"), rows(list));

        // Child 1 is the second visible row, and tapping it copies its description into the search
        // field.
        Screens.tap(list.getChildAt(1));
        assertEquals("Finanzas Lima", search.getText().toString());
        Screens.tap(screen, R.id.btnAceptar);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        // The result carries the entry's id and code as strings and echoes the type extra the
        // screen was started with.
        assertEquals("15", data.getStringExtra("EXTRA_KEY_DATA_ID"));
        assertEquals("FIN-LIM", data.getStringExtra("EXTRA_KEY_DATA_VALUE"));
        assertEquals("Oficina", data.getStringExtra("EXTRA_KEY_PRICE_TIPO"));
    }

    @Test
    public void aClientEncargoMustBeChosenBeforeAccepting() {
        ActPriceData screen = Screens.start(ActPriceData.class, new Intent().putExtra("EXTRA_KEY_PRICE_TIPO", "Cliente")
                .putExtra("EXTRA_KEY_PRICE_BUSQUEDA", "ENC-"));
        RecyclerView list = screen.findViewById(R.id.dcc_rcvCentroCosto);
        // A search extra of ENC- lists three client-encargo entries, in this order.
        assertEquals(List.of("ENC-ANDES", "ENC-PACIFICO", "ENC-SURCO"), rows(list));

        // said receives the text of the next dialog, which is answered with Aceptar.
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Screens.tap(screen, R.id.btnAceptar);
        Screens.settle();
        // Accepting with no row picked shows a dialog asking for a client-encargo.
        assertTrue(said.get().contains("Debe seleccionar un cliente-Encargo"));

        Screens.tap(list.getChildAt(1));
        Screens.tap(screen, R.id.btnAceptar);
        Intent data = shadowOf(screen).getResultIntent();
        // Once the second row is picked, accept returns that entry's id and code.
        assertEquals("3102", data.getStringExtra("EXTRA_KEY_DATA_ID"));
        assertEquals("ENC-PACIFICO", data.getStringExtra("EXTRA_KEY_DATA_VALUE"));
    }

    /**
     * Settles pending work first so the list has its rows, then reads the description of each
     * child currently attached to the list.
     */
    private static List<String> rows(RecyclerView list) {
        Screens.settle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.item_icc_descripcion)).getText().toString());
        return rows;
    }
}
