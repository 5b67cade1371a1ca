package lib.visanet.com.pe.visanetlib.data.repository;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetStringResponseHandler;

/**
 * Obtains the access token; the handler gets it as the raw reply body.
 */
public interface VisaNetSecurityAPI extends VisaNetBaseAPI {
    void security(VisaNetStringResponseHandler handler);
}
