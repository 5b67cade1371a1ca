/*
 * Exercises AppDao's storage of the master data the splash receives, under Robolectric with
 * AppContext as the application. setUp runs CommandExecutor for the app's package before building
 * the DAO. The tests write through grabarCliente and executeSqlBatch, then read back through the
 * DAO and through ClientChecks and RemoteConfig, which reflect the stored parameters. The second
 * test shows that executeSqlBatch keeps all of a batch or none of it, and hands the failure to its
 * callback.
 */
package si;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.config.ClientChecks;
import app.config.RemoteConfig;
import app.core.AppContext;
import executor.CommandExecutor;
import pe.com.renlerel.bean.BeanClienteUsuario;

/** What the splash does with the master data it receives: client, SQL batch, parameters. */
@RunWith(AppTestRunner.class)
@Config(application = AppContext.class)
public class MasterDataStoreTest {
    private Context context;
    private AppDao dao;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CommandExecutor.getInstance().execute(context, context.getPackageName());
        dao = new AppDao(context);
    }

    @Test
    public void clientAndBatchAreStoredAndSettingsReadThemBack() {
        BeanClienteUsuario client = new BeanClienteUsuario();
        client.setDefaults();
        client.setIdCliente(41);
        client.setNombres("Ana");
        // A null second argument is accepted, and true means the client was stored.
        assertTrue(dao.grabarCliente(client, null));
        // The batch clears TRParametro and then inserts three parameters and one zone in a single
        // call.
        assertTrue(dao.executeSqlBatch(Arrays.asList(
                "DELETE FROM TRParametro",
                "INSERT INTO TRParametro (idParametro, nombreParametro, valorParametro) VALUES (1, 'VERIFICAR_TELEFONO_SMS', '1')",
                "INSERT INTO TRParametro (idParametro, nombreParametro, valorParametro) VALUES (2, 'FORCE_UPDATE_CLIENT_APP', '0')",
                "INSERT INTO TRParametro (idParametro, nombreParametro, valorParametro) VALUES (3, 'BUSCADOR_TIEMPO_DELAY', '900')",
                "INSERT INTO GRZona (idZona, descripcion, fillColor, strokeColor, strokeSize, alpha) VALUES (7, 'Centro', '#FF0000', '#00FF00', 2, 0.5)"), null));

        BeanClienteUsuario stored = dao.getCliente();
        assertNotNull(stored);
        assertEquals(41, stored.getIdCliente());
        assertEquals("Ana", stored.getNombres());
        assertTrue(ClientChecks.hasFeatureFlag(context));
        // The readers see the batch's values: FORCE_UPDATE_CLIENT_APP '0' means no forced update,
        // and BUSCADOR_TIEMPO_DELAY '900' gives 900.
        assertFalse(RemoteConfig.isForceUpdate(context));
        assertEquals(900, RemoteConfig.getSearchDelay(context));
        assertEquals(1, dao.getZonas().size());
    }

    @Test
    public void aFailingStatementRollsTheWholeBatchBackAndReportsIt() {
        AtomicReference<Exception> error = new AtomicReference<>();
        // The first insert is valid and the second names a missing table, so the whole call
        // returns false.
        assertFalse(dao.executeSqlBatch(Arrays.asList(
                "INSERT INTO TRParametro (idParametro, nombreParametro, valorParametro) VALUES (1, 'VERIFICAR_TELEFONO_SMS', '1')",
                "INSERT INTO NoSuchTable VALUES (1)"), error::set));
        // The callback, error::set, received the exception that stopped the batch.
        assertNotNull(error.get());
        // The valid first insert was rolled back too, so the parameter it set is absent.
        assertFalse(ClientChecks.hasFeatureFlag(context));
        // An empty batch succeeds, even with a null callback.
        assertTrue(dao.executeSqlBatch(Collections.emptyList(), null));
    }
}
