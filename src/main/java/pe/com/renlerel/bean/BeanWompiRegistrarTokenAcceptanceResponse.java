/*
 * Pairs a data payload with an error object for a token acceptance reply. Both references start
 * null, and nothing here forces only one of them to be set, so readers check each.
 */
package pe.com.renlerel.bean;

public class BeanWompiRegistrarTokenAcceptanceResponse {
    private BeanWompiRegistrarTokenAcceptanceResponseData data;
    private BeanWompiRegistrarTokenResponseError error;

    public BeanWompiRegistrarTokenAcceptanceResponseData getData() {
        return this.data;
    }

    public BeanWompiRegistrarTokenResponseError getError() {
        return this.error;
    }

    public void setData(BeanWompiRegistrarTokenAcceptanceResponseData data) {
        this.data = data;
    }

    public void setError(BeanWompiRegistrarTokenResponseError error) {
        this.error = error;
    }
}
