package lib.visanet.com.pe.visanetlib.data.rest;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;

/**
 * Gateway-level failures: a reply that arrived but carries a non-zero app code.
 */
final class ApiError {

    private ApiError() {
    }

    static boolean apiError(String appCode) {
        try {
            return Integer.parseInt(appCode) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static VisaNetError responseError(String appCode) {
        return new VisaNetError(Integer.parseInt(appCode), "Operaci\u00f3n denegada (c\u00f3digo " + appCode + ")");
    }
}
