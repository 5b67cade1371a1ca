package testsupport;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import executor.CommandExecutor;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.selnelia.bean.BeanMapper;
import si.AppDao;
import stubserver.StubServer;

/**
 * The phone as the splash leaves it for a signed-in client: the client and the master data the
 * server holds, stored the way ActSplash.saveUserData stores them.
 */
public final class Session {
    private Session() {
    }

    public static BeanClienteUsuario signedIn(int idCliente) {
        Context context = RuntimeEnvironment.getApplication();
        CommandExecutor.getInstance().execute(context, context.getPackageName());
        StubServer server = StubServer.get();
        BeanClienteUsuario client = BeanMapper.fromJson(server.state.accounts.get(idCliente).toString(), BeanClienteUsuario.class);
        AppDao dao = new AppDao(context);
        dao.grabarCliente(client, null);
        dao.executeSqlBatch(server.state.masterBatch(server.state.accounts.get(idCliente)), null);
        return client;
    }
}
