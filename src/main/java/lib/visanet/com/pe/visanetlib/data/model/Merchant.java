/*
 * Holds a merchant's settings (identity strings, display texts, currency and a set of nullable
 * on/off flags) and lets Android pass it between components as a Parcel. A Parcel carries no field
 * names, so writeToParcel and the Parcel constructor must handle the same fields in the same
 * order; a change to one needs the identical change in the other. Each Boolean travels as one byte
 * so that null survives the trip. getCurrencySymbol derives a display symbol from the currency
 * code.
 */
package lib.visanet.com.pe.visanetlib.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Merchant implements Parcelable {
    /**
     * Nullable flags, where null means not set rather than false; parceling keeps the null.
     */
    private Boolean active, verifiedByVisaEnabled, multimarca, onTokenBase64;
    private Boolean installments, qrEnabled, showFirstNameLastNameEnabled, tokenizationEnabled;
    /**
     * Unlike the other flags this one starts as false, but a Parcel carrying 0 for it still
     * restores null.
     */
    private Boolean recurrencyEnabled = false;

    private String ruc, email, phone, name, commerceCode, commerceLogo;
    private String currency, payButtonEs, payButtonEn, subscribeButtonEs, subscribeButtonEn;
    private String merchantGroupId, mcc;

    /**
     * Neither written to nor read from the Parcel, so a Merchant rebuilt from a Parcel has it
     * null.
     */
    private MerchantDefineData merchantDefinedData;

    /**
     * Android calls createFromParcel to rebuild a Merchant from the bytes that writeToParcel
     * produced, and newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<Merchant> CREATOR = new Creator<Merchant>() {
        @Override
        public Merchant createFromParcel(Parcel in) {
            return new Merchant(in);
        }

        @Override
        public Merchant[] newArray(int size) {
            return new Merchant[size];
        }
    };

    public Merchant() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them. That order is ruc,
     * merchantGroupId, name, active, email and phone, then the tokenization, recurrency,
     * showFirstNameLastName and installments flags, then the currency and four button strings. It
     * ends with verifiedByVisa, commerceLogo, commerceCode, mcc, and the multimarca, qrEnabled and
     * onTokenBase64 flags.
     */
    protected Merchant(Parcel in) {
        ruc = in.readString();
        merchantGroupId = in.readString();
        name = in.readString();
        byte tmpActive = in.readByte();
        // Decodes the three-state byte: 0 gives null, 1 gives true, and any other value
        // (writeToParcel writes 2) gives false.
        active = tmpActive == 0 ? null : tmpActive == 1;
        email = in.readString();
        phone = in.readString();
        byte tmpTokenizationEnabled = in.readByte();
        tokenizationEnabled = tmpTokenizationEnabled == 0 ? null : tmpTokenizationEnabled == 1;
        byte tmpRecurrencyEnabled = in.readByte();
        recurrencyEnabled = tmpRecurrencyEnabled == 0 ? null : tmpRecurrencyEnabled == 1;
        byte tmpShowFirstNameLastNameEnabled = in.readByte();
        showFirstNameLastNameEnabled = tmpShowFirstNameLastNameEnabled == 0 ? null : tmpShowFirstNameLastNameEnabled == 1;
        byte tmpInstallments = in.readByte();
        installments = tmpInstallments == 0 ? null : tmpInstallments == 1;
        currency = in.readString();
        payButtonEs = in.readString();
        payButtonEn = in.readString();
        subscribeButtonEs = in.readString();
        subscribeButtonEn = in.readString();
        byte tmpVerifiedByVisaEnabled = in.readByte();
        verifiedByVisaEnabled = tmpVerifiedByVisaEnabled == 0 ? null : tmpVerifiedByVisaEnabled == 1;
        commerceLogo = in.readString();
        commerceCode = in.readString();
        mcc = in.readString();
        byte tmpMultimarca = in.readByte();
        multimarca = tmpMultimarca == 0 ? null : tmpMultimarca == 1;
        byte tmpQrEnabled = in.readByte();
        qrEnabled = tmpQrEnabled == 0 ? null : tmpQrEnabled == 1;
        byte tmpOnTokenBase64 = in.readByte();
        onTokenBase64 = tmpOnTokenBase64 == 0 ? null : tmpOnTokenBase64 == 1;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are stored, so there are no content flags to
        // report.
        return 0;
    }

    public Boolean getActive() {
        return active;
    }

    public String getCommerceCode() {
        return commerceCode;
    }

    public String getCommerceLogo() {
        return commerceLogo;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Matches the currency code exactly and case-sensitively: "PEN" gives "S/", "USD" gives "$",
     * and any other code, such as "EUR" or "pen", gives an empty string. A null currency throws
     * NullPointerException because equals is called on it.
     */
    public String getCurrencySymbol() {
        String symbol = "";
        if (currency.equals("PEN")) {
            symbol = "S/";
        } else if (currency.equals("USD")) {
            symbol = "$";
        }
        return symbol;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getInstallments() {
        return installments;
    }

    public String getMcc() {
        return mcc;
    }

    public MerchantDefineData getMerchantDefinedData() {
        return merchantDefinedData;
    }

    public String getMerchantGroupId() {
        return merchantGroupId;
    }

    public Boolean getMultimarca() {
        return multimarca;
    }

    public String getName() {
        return name;
    }

    public Boolean getOnTokenBase64() {
        return onTokenBase64;
    }

    public String getPayButtonEn() {
        return payButtonEn;
    }

    public String getPayButtonEs() {
        return payButtonEs;
    }

    public String getPhone() {
        return phone;
    }

    public Boolean getQrEnabled() {
        return qrEnabled;
    }

    public Boolean getRecurrencyEnabled() {
        return recurrencyEnabled;
    }

    public String getRuc() {
        return ruc;
    }

    public Boolean getShowFirstNameLastNameEnabled() {
        return showFirstNameLastNameEnabled;
    }

    public String getSubscribeButtonEn() {
        return subscribeButtonEn;
    }

    public String getSubscribeButtonEs() {
        return subscribeButtonEs;
    }

    public Boolean getTokenizationEnabled() {
        return tokenizationEnabled;
    }

    public Boolean getVerifiedByVisaEnabled() {
        return verifiedByVisaEnabled;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setCommerceCode(String commerceCode) {
        this.commerceCode = commerceCode;
    }

    public void setCommerceLogo(String commerceLogo) {
        this.commerceLogo = commerceLogo;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setInstallments(Boolean installments) {
        this.installments = installments;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMerchantDefinedData(MerchantDefineData merchantDefinedData) {
        this.merchantDefinedData = merchantDefinedData;
    }

    public void setMerchantGroupId(String merchantGroupId) {
        this.merchantGroupId = merchantGroupId;
    }

    public void setMultimarca(Boolean multimarca) {
        this.multimarca = multimarca;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnTokenBase64(Boolean onTokenBase64) {
        this.onTokenBase64 = onTokenBase64;
    }

    public void setPayButtonEn(String payButtonEn) {
        this.payButtonEn = payButtonEn;
    }

    public void setPayButtonEs(String payButtonEs) {
        this.payButtonEs = payButtonEs;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQrEnabled(Boolean qrEnabled) {
        this.qrEnabled = qrEnabled;
    }

    public void setRecurrencyEnabled(Boolean recurrencyEnabled) {
        this.recurrencyEnabled = recurrencyEnabled;
    }

    public void setRuc(String ruc) {
        this.ruc = ruc;
    }

    public void setShowFirstNameLastNameEnabled(Boolean showFirstNameLastNameEnabled) {
        this.showFirstNameLastNameEnabled = showFirstNameLastNameEnabled;
    }

    public void setSubscribeButtonEn(String subscribeButtonEn) {
        this.subscribeButtonEn = subscribeButtonEn;
    }

    public void setSubscribeButtonEs(String subscribeButtonEs) {
        this.subscribeButtonEs = subscribeButtonEs;
    }

    public void setTokenizationEnabled(Boolean tokenizationEnabled) {
        this.tokenizationEnabled = tokenizationEnabled;
    }

    public void setVerifiedByVisaEnabled(Boolean verifiedByVisaEnabled) {
        this.verifiedByVisaEnabled = verifiedByVisaEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ruc);
        dest.writeString(merchantGroupId);
        dest.writeString(name);
        // Pairs with the constructor's decoding: null is written as 0, true as 1 and false as 2,
        // which leaves 0 free to mean a missing value.
        dest.writeByte((byte) (active == null ? 0 : active ? 1 : 2));
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeByte((byte) (tokenizationEnabled == null ? 0 : tokenizationEnabled ? 1 : 2));
        dest.writeByte((byte) (recurrencyEnabled == null ? 0 : recurrencyEnabled ? 1 : 2));
        dest.writeByte((byte) (showFirstNameLastNameEnabled == null ? 0 : showFirstNameLastNameEnabled ? 1 : 2));
        dest.writeByte((byte) (installments == null ? 0 : installments ? 1 : 2));
        dest.writeString(currency);
        dest.writeString(payButtonEs);
        dest.writeString(payButtonEn);
        dest.writeString(subscribeButtonEs);
        dest.writeString(subscribeButtonEn);
        dest.writeByte((byte) (verifiedByVisaEnabled == null ? 0 : verifiedByVisaEnabled ? 1 : 2));
        dest.writeString(commerceLogo);
        dest.writeString(commerceCode);
        dest.writeString(mcc);
        dest.writeByte((byte) (multimarca == null ? 0 : multimarca ? 1 : 2));
        dest.writeByte((byte) (qrEnabled == null ? 0 : qrEnabled ? 1 : 2));
        dest.writeByte((byte) (onTokenBase64 == null ? 0 : onTokenBase64 ? 1 : 2));
    }
}
