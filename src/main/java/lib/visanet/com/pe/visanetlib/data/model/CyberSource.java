package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Device profiling result sent with a card: the profiling session ID and the bill-to fields. All
 * stay null when profiling did not succeed.
 */
public class CyberSource {
    private String deviceFingerprintId;
    private String billTo_street1;
    private String billTo_city;
    private String billTo_state;
    private String billTo_postalCode;
    private String billTo_country;

    public void setBillTo_city(String billTo_city) {
        this.billTo_city = billTo_city;
    }

    public void setBillTo_country(String billTo_country) {
        this.billTo_country = billTo_country;
    }

    public void setBillTo_postalCode(String billTo_postalCode) {
        this.billTo_postalCode = billTo_postalCode;
    }

    public void setBillTo_state(String billTo_state) {
        this.billTo_state = billTo_state;
    }

    public void setBillTo_street1(String billTo_street1) {
        this.billTo_street1 = billTo_street1;
    }

    public void setDeviceFingerprintId(String deviceFingerprintId) {
        this.deviceFingerprintId = deviceFingerprintId;
    }
}
