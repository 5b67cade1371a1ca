/*
 * Collects field messages for a card submission, one String array per input: holder, cvc, expiry
 * month, expiry year and number. Each array is null until set. The getters return the stored array
 * itself, so a caller that edits it edits this bean's data.
 */
package pe.com.renlerel.bean;

public class BeanWompiRegistrarTokenResponseErrorMessage {
    private String[] card_holder;
    private String[] cvc;
    private String[] exp_month;
    private String[] exp_year;
    private String[] number;

    public String[] getCard_holder() {
        return this.card_holder;
    }

    public String[] getCvc() {
        return this.cvc;
    }

    public String[] getExp_month() {
        return this.exp_month;
    }

    public String[] getExp_year() {
        return this.exp_year;
    }

    public String[] getNumber() {
        return this.number;
    }

    public void setCard_holder(String[] card_holder) {
        this.card_holder = card_holder;
    }

    public void setCvc(String[] cvc) {
        this.cvc = cvc;
    }

    public void setExp_month(String[] exp_month) {
        this.exp_month = exp_month;
    }

    public void setExp_year(String[] exp_year) {
        this.exp_year = exp_year;
    }

    public void setNumber(String[] number) {
        this.number = number;
    }
}
