/*
 * Holds three text pieces, a choice text and the disclaimers that go before and after it, as plain
 * strings with no checks. toString shows all three quoted, and any field that was never set prints
 * as null.
 */
package lib.visanet.com.pe.visanetlib.data.model.temp;

public class Terms {
    private String choiceText;

    /**
     * The post disclaimer is declared before the pre disclaimer, and toString keeps that order.
     */
    private String postDisclaimer;

    private String preDisclaimer;

    public String getChoiceText() {
        return choiceText;
    }

    public String getPostDisclaimer() {
        return postDisclaimer;
    }

    public String getPreDisclaimer() {
        return preDisclaimer;
    }

    public void setChoiceText(String choiceText) {
        this.choiceText = choiceText;
    }

    public void setPostDisclaimer(String postDisclaimer) {
        this.postDisclaimer = postDisclaimer;
    }

    public void setPreDisclaimer(String preDisclaimer) {
        this.preDisclaimer = preDisclaimer;
    }

    @Override
    public String toString() {
        return "Terms{" +
                "choiceText = '" + choiceText + '\'' +
                ",postDisclaimer = '" + postDisclaimer + '\'' +
                ",preDisclaimer = '" + preDisclaimer + '\'' +
                "}";
    }
}
