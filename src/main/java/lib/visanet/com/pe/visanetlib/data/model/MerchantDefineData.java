/*
 * Holds five optional merchant-defined text values named MDD1, MDD2, MDD3, MDD10 and MDD11, each
 * null until its setter is called.
 */
package lib.visanet.com.pe.visanetlib.data.model;

public class MerchantDefineData {
    private String MDD1;
    private String MDD2;
    private String MDD3;
    private String MDD10;
    private String MDD11;

    public String getMDD1() {
        return MDD1;
    }

    public String getMDD10() {
        return MDD10;
    }

    public String getMDD11() {
        return MDD11;
    }

    public String getMDD2() {
        return MDD2;
    }

    public String getMDD3() {
        return MDD3;
    }

    public void setMDD1(String MDD1) {
        this.MDD1 = MDD1;
    }

    public void setMDD10(String MDD10) {
        this.MDD10 = MDD10;
    }

    public void setMDD11(String MDD11) {
        this.MDD11 = MDD11;
    }

    public void setMDD2(String MDD2) {
        this.MDD2 = MDD2;
    }

    public void setMDD3(String MDD3) {
        this.MDD3 = MDD3;
    }

    @Override
    public String toString() {
        // Prints the fields in the order 1, 2, 3, 10, 11; an unset value appears as 'null', e.g.
        // MDD1='null'.
        return "MerchantDefineData{" +
                "MDD1='" + MDD1 + '\'' +
                ", MDD2='" + MDD2 + '\'' +
                ", MDD3='" + MDD3 + '\'' +
                ", MDD10='" + MDD10 + '\'' +
                ", MDD11='" + MDD11 + '\'' +
                '}';
    }
}
