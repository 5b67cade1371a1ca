/*
 * Copies the app's string resource ids into public constants, so code in other packages can reach
 * them through res.StringIds instead of the generated R class. Each field is only an int id. The
 * text is looked up at run time with Context.getString, as the network tasks do for their progress
 * and error messages.
 */
package res;

import com.fenlero.client.taxidirectocliente.R;

/** The app's string resources under the names the tasks and screens use. */
public class StringIds {
    public static final int app_utils_error_connectionfailed = R.string.app_utils_error_connectionfailed;
    public static final int calculatingFare = R.string.calculatingFare;
    public static final int calculatingFareV3 = R.string.calculatingFareV3;
    public static final int country_name_with_code = R.string.country_name_with_code;
    public static final int dateError = R.string.dateError;
    /**
     * ServiceTypeStore.open resolves this to the SQLite database file name. Changing the string
     * makes the store open a different file.
     */
    public static final int dbName = R.string.dbName;
    public static final int dial_code_format = R.string.dial_code_format;
    public static final int dialog_cancel = R.string.dialog_cancel;
    public static final int ERROR_GENERIC = R.string.ERROR_GENERIC;
    public static final int ERROR_NO_NETWORK = R.string.ERROR_NO_NETWORK;
    /**
     * GetPlacesTask reports this text with ERROR_MSG when its request throws.
     */
    public static final int genericError = R.string.genericError;
    public static final int genericErrorMessage = R.string.genericErrorMessage;
    public static final int getPaymentMessage = R.string.getPaymentMessage;
    public static final int LOADING_MSG = R.string.LOADING_MSG;
    /**
     * BuscarPasajeroTask, FavoriteAddTask and FavoriteUpdateTask pass this text to the HttpTask
     * constructor as their progress message.
     */
    public static final int loadingMessage = R.string.loadingMessage;
    public static final int msg_error_alternate = R.string.msg_error_alternate;
    public static final int msg_error_default = R.string.msg_error_default;
    public static final int msg_loading_configuration = R.string.msg_loading_configuration;
    public static final int msg_loading_reservations = R.string.msg_loading_reservations;
    public static final int msg_no_connection = R.string.msg_no_connection;
    public static final int msg_processing = R.string.msg_processing;
    public static final int msg_request_error = R.string.msg_request_error;
    public static final int msg_request_failed = R.string.msg_request_failed;
    public static final int msg_requesting_price = R.string.msg_requesting_price;
    public static final int msg_updating_photo = R.string.msg_updating_photo;
    public static final int msg_updating_profile = R.string.msg_updating_profile;
    public static final int msg_validating_password = R.string.msg_validating_password;
    public static final int msg_weak_signal = R.string.msg_weak_signal;
    /**
     * The favourite add and update tasks report this text with ERROR_NOMSG when their call throws.
     */
    public static final int msgError = R.string.msgError;
    public static final int msgGenericError = R.string.msgGenericError;
    public static final int msgLoading = R.string.msgLoading;
    public static final int msgNoConnection = R.string.msgNoConnection;
    public static final int msgNoNetwork = R.string.msgNoNetwork;
    public static final int msgProcessing = R.string.msgProcessing;
    public static final int msgValidating = R.string.msgValidating;
    public static final int negative_button_text = R.string.negative_button_text;
    public static final int NO_CONNECTION = R.string.NO_CONNECTION;
    /**
     * BuscarPasajeroTask and the favourite tasks report this text when NetworkUtils.isConnected
     * returns false.
     */
    public static final int noConnectionMessage = R.string.noConnectionMessage;
    /**
     * GetPlacesTask reports this text when NetworkUtils.isNetworkAvailable returns false.
     */
    public static final int noNetwork = R.string.noNetwork;
    public static final int noNetworkMessage = R.string.noNetworkMessage;
    public static final int playServicesMessage = R.string.playServicesMessage;
    public static final int playServicesUpdate = R.string.playServicesUpdate;
    public static final int positive_button_text = R.string.positive_button_text;
    public static final int progressTitle = R.string.progressTitle;
    /**
     * BuscarPasajeroTask reports this text when its call throws.
     */
    public static final int requestFailedMessage = R.string.requestFailedMessage;
    public static final int revokePaymentMessage = R.string.revokePaymentMessage;
    public static final int saveCardMessage = R.string.saveCardMessage;
    public static final int servicesLoadingMessage = R.string.servicesLoadingMessage;
    public static final int today = R.string.today;
    /**
     * The constant's name differs from its resource: it holds R.string.msg_sin_destino.
     */
    public static final int SIN_DESTINO = R.string.msg_sin_destino;
}
