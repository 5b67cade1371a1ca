/*
 * Turns a status code held as text into an error check and a VisaNetError; text that is not an
 * integer counts as -1.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;

/**
 * HTTP-level failures: a status of 400 or more, "0" for no connection and "-1" for any other
 * failure.
 */
final class HttpError {

    private HttpError() {
    }

    static boolean httpError(String code) {
        return toInt(code) >= 400;
    }

    static VisaNetError responseError(String code) {
        int status = toInt(code);
        String message;
        // Order matters here: 401 and 403 get their own message before the general 400-and-up
        // branch, so "403" gives "Acceso no autorizado" while "503" gives "Error del servidor
        // (503)".
        if (status == 0) {
            message = "No hay conexi\u00f3n con el servidor";
        } else if (status == 401 || status == 403) {
            message = "Acceso no autorizado";
        } else if (status >= 400) {
            message = "Error del servidor (" + status + ")";
        } else {
            message = "Error desconocido";
        }
        return new VisaNetError(status, message);
    }

    private static int toInt(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
