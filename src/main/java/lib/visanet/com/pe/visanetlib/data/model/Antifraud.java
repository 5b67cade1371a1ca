package lib.visanet.com.pe.visanetlib.data.model;

import java.util.Map;

/**
 * Antifraud block of the session request: client IP, device fingerprint, the merchant-defined
 * data ("MDD" keys) and the billing address.
 */
public class Antifraud {
    private String clientIp;
    private String deviceFingerprintId;
    private Map<String, String> merchantDefineData;
    private Address billingAddress;

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setDeviceFingerprintId(String deviceFingerprintId) {
        this.deviceFingerprintId = deviceFingerprintId;
    }

    public void setMerchantDefineData(Map<String, String> merchantDefineData) {
        this.merchantDefineData = merchantDefineData;
    }
}
