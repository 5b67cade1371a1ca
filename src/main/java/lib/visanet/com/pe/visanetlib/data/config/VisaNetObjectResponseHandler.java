package lib.visanet.com.pe.visanetlib.data.config;

/**
 * Receives the reply of one request. The reply body is parsed into getResponseClass(), which
 * must be the class behind T.
 */
public abstract class VisaNetObjectResponseHandler<T> {

    private final Class<T> responseClass;

    public VisaNetObjectResponseHandler(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    public Class<T> getResponseClass() {
        return responseClass;
    }

    public abstract void onSuccess(T response);

    public abstract void onError(VisaNetError error);
}
