/*
 * Carries three optional transaction header values, all null until set: a UUID string, a date as a
 * Long and a millis count. equals and hashCode both use exactly these three fields, so headers
 * with the same values compare equal and hash alike. clone gives a field-for-field copy.
 */
package lib.visanet.com.pe.visanetlib.data.model;

import java.io.Serializable;
import java.util.Objects;

public class Header implements Serializable, Cloneable {
    private String ecoreTransactionUUID = null;

    private Integer millis = null;

    private Long ecoreTransactionDate = null;

    @Override
    public Header clone() throws CloneNotSupportedException {
        // super.clone copies the three references; because String, Long and Integer are immutable,
        // changing the copy through its setters leaves the original untouched.
        return (Header)super.clone();
    }

    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        // Indents any line break inside a value by four spaces so it stays under its field in
        // toString; null prints as the word null.
        return obj.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && getClass() == o.getClass()) {
            Header header = (Header)o;

            // Objects.equals treats two nulls as equal, so two fresh headers are equal to each
            // other.
            if (!Objects.equals(this.ecoreTransactionUUID, header.ecoreTransactionUUID)) {
                return false;
            } else if (!Objects.equals(this.ecoreTransactionDate, header.ecoreTransactionDate)) {
                return false;
            } else {
                return Objects.equals(this.millis, header.millis);
            }
        } else {
            return false;
        }
    }

    public Long getEcoreTransactionDate() {
        return this.ecoreTransactionDate;
    }

    public String getEcoreTransactionUUID() {
        return this.ecoreTransactionUUID;
    }

    public Integer getMillis() {
        return this.millis;
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.ecoreTransactionUUID, this.ecoreTransactionDate, this.millis});
    }

    public void setEcoreTransactionDate(Long ecoreTransactionDate) {
        this.ecoreTransactionDate = ecoreTransactionDate;
    }

    public void setEcoreTransactionUUID(String ecoreTransactionUUID) {
        this.ecoreTransactionUUID = ecoreTransactionUUID;
    }

    public void setMillis(Integer millis) {
        this.millis = millis;
    }

    @Override
    public String toString() {
        // For example, UUID "ab", date 5 and millis unset give "class Header {\n
        // ecoreTransactionUUID: ab\n    ecoreTransactionDate: 5\n    millis: null\n}".
        return "class Header {\n    ecoreTransactionUUID: " + this.toIndentedString(this.ecoreTransactionUUID) + "\n    ecoreTransactionDate: " + this.toIndentedString(this.ecoreTransactionDate) + "\n    millis: " + this.toIndentedString(this.millis) + "\n}";
    }
}
