package pe.com.renlerel.bean;

import java.util.List;
import pe.com.selnelia.bean.BeanHTTP;

/**
 * Reply of a registration or phone validation: the client, its session token and its master data.
 */
public class BeanResSuscriptor extends BeanHTTP {

    private int idCliente;
    private int idEmpresa;
    private String userTokenId;
    private boolean isLogout;
    /**
     * SQL statements that load the client's master data into the local database.
     */
    private List<String> lstQueryMaestro;

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public List<String> getLstQueryMaestro() {
        return lstQueryMaestro;
    }

    public String getUserTokenId() {
        return userTokenId;
    }

    public boolean isLogout() {
        return isLogout;
    }
}
