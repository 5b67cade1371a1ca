package app.push;

import android.util.Log;

import com.onesignal.OneSignal;
import com.onesignal.user.IUserManager;

import pe.com.renlerel.bean.BeanClienteUsuario;

public class OneSignalIdHelper {

    /**
     * Static, so the retry count is shared by every caller and persists between calls.
     */
    private static int retryCount = 0;

    /**
     * Valida si el IMEI del cliente ha cambiado y lo actualiza con el OneSignal
     * ID actual.
     *
     * @param usuario Usuario cuyo IMEI se va a validar. Puede ser nulo.
     * @return true si el IMEI es nulo o se actualizó, false si no hubo cambios o usuario nulo.
     */
    public static boolean refreshImei(BeanClienteUsuario usuario) {
        boolean result = false;
        if (usuario != null) {
            // A null IMEI counts as a change but is left null. Only a differing non-null value is
            // replaced.
            if (usuario.getCodigoIMEI() == null) {
                result = true;
            } else if (!usuario.getCodigoIMEI().equals(fetchPushId())) {
                // Stores the result of a second fetch, not the value it was compared with.
                usuario.setCodigoIMEI(fetchPushId());
                result = true;
            }
        }
        return result;
    }

    /**
     * Obtiene el ID de la suscripción push de OneSignal.
     *
     * @return String con el OneSignal push ID.
     */
    public static String fetchPushId() {
        IUserManager osUser = OneSignal.getUser();
        String cad;
        Log.i("SDOneSignal", "getOnesignalId() = " + osUser.getOnesignalId());
        Log.i("SDOneSignal", "getExternalId() = " + osUser.getExternalId());
        Log.i("SDOneSignal", "getPushSubscription().getToken() = " + osUser.getPushSubscription().getId());
        Log.i("SDOneSignal", "getPushSubscription().getToken() = " + osUser.getPushSubscription().getToken());
        Log.i("SDOneSignal", "getPushSubscription().getOptedIn() = " + osUser.getPushSubscription().getOptedIn());

        cad = osUser.getPushSubscription().getId();
        // Recurses while the id is empty and the counter is below 5. Every other path
        // resets the counter to 0.
        if (cad.isEmpty() && retryCount < 5) {
            retryCount++;
            return fetchPushId();
        }
        retryCount = 0;
        return cad;
    }
}
