/*
 * Holds the card token data from registration. This covers a token id and name, card brand, bin,
 * last four digits, holder name and expiry month and year, all as strings. Creation and expiry
 * moments are held as java.util.Date.
 */
package pe.com.renlerel.bean;

import java.util.Date;

public class BeanWompiRegistrarTokenResponseData {
    private String bin;
    private String brand;
    /**
     * The snake_case field names and their matching accessors, such as getCard_holder, are kept as
     * they stand; renaming a field here also renames the accessors that callers use.
     */
    private String card_holder;
    /**
     * Both Date fields are mutable objects stored and returned by reference, so changing a
     * returned Date changes this bean too.
     */
    private Date created_at;
    private String exp_month;
    private String exp_year;
    private Date expires_at;
    private String id;
    private String last_four;
    private String name;

    public String getBin() {
        return this.bin;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getCard_holder() {
        return this.card_holder;
    }

    public Date getCreated_at() {
        return this.created_at;
    }

    public String getExp_month() {
        return this.exp_month;
    }

    public String getExp_year() {
        return this.exp_year;
    }

    public Date getExpires_at() {
        return this.expires_at;
    }

    public String getId() {
        return this.id;
    }

    public String getLast_four() {
        return this.last_four;
    }

    public String getName() {
        return this.name;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCard_holder(String card_holder) {
        this.card_holder = card_holder;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public void setExp_month(String exp_month) {
        this.exp_month = exp_month;
    }

    public void setExp_year(String exp_year) {
        this.exp_year = exp_year;
    }

    public void setExpires_at(Date expires_at) {
        this.expires_at = expires_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLast_four(String last_four) {
        this.last_four = last_four;
    }

    public void setName(String name) {
        this.name = name;
    }
}
