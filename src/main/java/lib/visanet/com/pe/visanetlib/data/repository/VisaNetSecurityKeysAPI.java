package lib.visanet.com.pe.visanetlib.data.repository;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetStringResponseHandler;

/**
 * Obtains the access token with its encryption keys; the handler gets the raw JSON reply.
 */
public interface VisaNetSecurityKeysAPI extends VisaNetBaseAPI {
    void securityKeys(VisaNetStringResponseHandler handler);
}
