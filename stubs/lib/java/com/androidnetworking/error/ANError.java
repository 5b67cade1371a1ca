// Stand-in for Fast Android Networking's com.androidnetworking.error.ANError (not on Maven
// Central): why a request failed. errorCode is the HTTP status for an error reply, else 0;
// errorDetail is "responseFromServerError", "connectionError", "parseError" or
// "requestCancelledError"; errorBody is the body of an error reply.
package com.androidnetworking.error;

public class ANError extends Exception {
    private String errorBody;
    private int errorCode = 0;
    private String errorDetail;

    public ANError() {
    }

    public ANError(Throwable throwable) {
        super(throwable);
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
