/*
 * Groups a single token transaction reply: an error code and message beside a card, header, order
 * and token. Card comes from the temp package, while Header, Order and Token are this package's
 * types. Each part is its own object and stays null until it is set.
 */
package lib.visanet.com.pe.visanetlib.data.model.token;

import lib.visanet.com.pe.visanetlib.data.model.temp.Card;

public class TransactionTokenResponse {
    private String errorMessage;
    private Card card;
    /**
     * An int, so it reads 0 when never set, and a caller cannot tell an unset code from a code of
     * 0.
     */
    private int errorCode;
    private Header header;
    private Order order;
    private Token token;

    public Card getCard() {
        return card;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Header getHeader() {
        return header;
    }

    public Order getOrder() {
        return order;
    }

    public Token getToken() {
        return token;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // The label is Response, not the class name. Each part is printed through its own
        // toString, and a part that is null prints as null.
        return "Response{" +
                "errorMessage = '" + errorMessage + '\'' +
                ",errorCode = '" + errorCode + '\'' +
                ",header = '" + header + '\'' +
                ",card = '" + card + '\'' +
                ",order = '" + order + '\'' +
                ",token = '" + token + '\'' +
                "}";
    }

}
