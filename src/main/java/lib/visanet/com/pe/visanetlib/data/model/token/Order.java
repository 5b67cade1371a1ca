/*
 * Holds an order outcome as three strings: an action code, its description and a status, with
 * plain setters and getters and no checks. TransactionTokenResponse holds one of these. The code
 * and status stay strings, so compare them with equals rather than ==.
 */
package lib.visanet.com.pe.visanetlib.data.model.token;

public class Order {

    private String actionCode;
    private String actionDescription;
    private String status;

    public String getActionCode() {
        return actionCode;
    }

    public String getActionDescription() {
        return actionDescription;
    }

    public String getStatus() {
        return status;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public void setActionDescription(String actionDescription) {
        this.actionDescription = actionDescription;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Order{" +
                "actionCode = '" + actionCode + '\'' +
                ",actionDescription = '" + actionDescription + '\'' +
                ",status = '" + status + '\'' +
                "}";
    }

}
