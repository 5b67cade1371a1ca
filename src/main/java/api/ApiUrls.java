package api;

/**
 * Server paths built on a server base URL (AppHelper.getServerUrlByKey, which ends in "/"), and
 * fixed values sent with the client's requests.
 */
public class ApiUrls {

    /** The company id a private (non-corporate) client registers with. */
    public static final int ID_EMPRESA = 0;
    public static final int idEmpresa = ID_EMPRESA;

    /**
     * Reservation mode of a service requested from this app; ActServiceProgress saves the invoice
     * data of services in this mode.
     */
    public static final byte MODO_RESERVA = 2;
    public static final byte modoReserva = MODO_RESERVA;
    public static final byte RESERVATION_MODE = MODO_RESERVA;

    /** si.AppDao passes this as the database helper's debug (SQL logging) flag. */
    public static final boolean dbVersion = false;

    public enum ApiEndpoint {
        /** Driver photos: the file is the driver id (or plate) plus ".jpg". */
        DESCARGARFOTOCONDUCTOR("fotos/");

        private final String path;

        ApiEndpoint(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    public static String buildUrl(ApiEndpoint endpoint, String serverUrl) {
        return serverUrl + endpoint.getPath();
    }

    public static String getEndpointUrl(ApiEndpoint endpoint, String serverUrl) {
        return buildUrl(endpoint, serverUrl);
    }

    public static String getUrl(ApiEndpoint endpoint, String serverUrl) {
        return buildUrl(endpoint, serverUrl);
    }

    public static String build(ApiEndpoint endpoint, String serverUrl) {
        return buildUrl(endpoint, serverUrl);
    }
}
