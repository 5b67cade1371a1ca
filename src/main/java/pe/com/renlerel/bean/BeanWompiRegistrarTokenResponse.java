/*
 * Models a token registration reply as a data payload, an error object and a status string, all
 * null until set. It uses the same error type as the acceptance reply, so errors from both replies
 * can be read the same way.
 */
package pe.com.renlerel.bean;

public class BeanWompiRegistrarTokenResponse {
    private BeanWompiRegistrarTokenResponseData data;
    private BeanWompiRegistrarTokenResponseError error;
    private String status;

    public BeanWompiRegistrarTokenResponseData getData() {
        return this.data;
    }

    public BeanWompiRegistrarTokenResponseError getError() {
        return this.error;
    }

    public String getStatus() {
        return this.status;
    }

    public void setData(BeanWompiRegistrarTokenResponseData data) {
        this.data = data;
    }

    public void setError(BeanWompiRegistrarTokenResponseError error) {
        this.error = error;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
