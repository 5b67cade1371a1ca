package lib.visanet.com.pe.visanetlib.data.model.request;

/**
 * Body of a card validation request. Nothing in the library builds one yet; only the REST call
 * that sends it exists.
 */
public class ValidationRequest {
}
