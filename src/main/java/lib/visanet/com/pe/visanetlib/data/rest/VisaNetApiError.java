package lib.visanet.com.pe.visanetlib.data.rest;

/**
 * Reads the gateway app code from a reply message of the form "&lt;code&gt; ...", for example
 * "180 Tarjeta invalida" gives 180. A message without a leading number gives 0.
 */
class VisaNetApiError {

    private int appCode;

    VisaNetApiError(String message) {
        if (message != null) {
            String text = message.trim();
            int end = 0;
            while (end < text.length() && Character.isDigit(text.charAt(end))) {
                end++;
            }
            if (end > 0 && end < 10) {
                appCode = Integer.parseInt(text.substring(0, end));
            }
        }
    }

    int getAppCode() {
        return appCode;
    }
}
