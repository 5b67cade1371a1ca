package lib.visanet.com.pe.visanetlib.data.repository;

/**
 * Every gateway call can drop the requests it has started.
 */
public interface VisaNetBaseAPI {
    void cancel();
}
