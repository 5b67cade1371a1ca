/*
 * Holds customization options for a merchant logo and text, input fields, a button, a date string,
 * a language and a tokenization background color, and carries them between Android components as a
 * Parcelable. Values are plain ints, booleans and strings with no validation, and ints left unset
 * stay 0. writeToParcel and the Parcel constructor must list the fields in the same order and with
 * the same types, because a Parcel is read back positionally; the locale travels as its enum
 * ordinal, with -1 standing for null. VisaNetLanguage also maps language strings to constants
 * through parse.
 */
package lib.visanet.com.pe.visanetlib.presentation.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class VisaNetViewAuthorizationCustom implements Parcelable {
    // Logo
    private boolean logoTextMerchant = false;
    /**
     * Declared height first but parceled width first; only the parcel order matters when reading
     * back.
     */
    private int logoTextMerchantHeight;
    private int logoTextMerchantWidth;
    private boolean logoTextMerchantFull = false;
    /**
     * Defaults to an empty string; if set to null it is written and read back as null by the
     * Parcel string methods.
     */
    private String logoTextMerchantText = "";
    private int logoTextMerchantTextFont;
    private int logoTextMerchantTextColor;
    private int logoTextMerchantTextSize;
    private int logoTextMerchantBorderSize;
    private int logoTextMerchantBorderColor;
    private int logoTextMerchantBackground;
    private int logoImage;
    // Input
    private boolean inputCustom = false;
    private boolean inputLabel;
    private int inputSize;
    private int inputTextFont;
    /**
     * The only flag that defaults to true, so a new instance has it enabled until
     * setInputDrawableLeft(false) is called.
     */
    private boolean inputDrawableLeft = true;
    private boolean inputDateCombo;
    // Button
    private int buttonColorMerchant;
    private String buttonNameMerchant = "";
    private int fontMerchant;
    /**
     * Kept as a string with no format check here, empty by default.
     */
    private String inputDate = "";
    /**
     * Null until setLocale is called; null is parceled as -1.
     */
    private VisaNetLanguage locale;
    private int colorBackgroundTokenization;

    public int getButtonColorMerchant() {
        return buttonColorMerchant;
    }

    public String getButtonNameMerchant() {
        return buttonNameMerchant;
    }

    public int getColorBackgroundTokenization() {
        return colorBackgroundTokenization;
    }

    public int getFontMerchant() {
        return fontMerchant;
    }

    public String getInputDate() {
        return inputDate;
    }

    public int getInputSize() {
        return inputSize;
    }

    public int getInputTextFont() {
        return inputTextFont;
    }

    public VisaNetLanguage getLocale() {
        return locale;
    }

    public int getLogoImage() {
        return logoImage;
    }

    public int getLogoTextMerchantBackground() {
        return logoTextMerchantBackground;
    }

    public int getLogoTextMerchantBorderColor() {
        return logoTextMerchantBorderColor;
    }

    public int getLogoTextMerchantBorderSize() {
        return logoTextMerchantBorderSize;
    }

    public int getLogoTextMerchantHeight() {
        return logoTextMerchantHeight;
    }

    public String getLogoTextMerchantText() {
        return logoTextMerchantText;
    }

    public int getLogoTextMerchantTextColor() {
        return logoTextMerchantTextColor;
    }

    public int getLogoTextMerchantTextFont() {
        return logoTextMerchantTextFont;
    }

    public int getLogoTextMerchantTextSize() {
        return logoTextMerchantTextSize;
    }

    public int getLogoTextMerchantWidth() {
        return logoTextMerchantWidth;
    }

    public boolean isInputCustom() {
        return inputCustom;
    }

    public boolean isInputDateCombo() {
        return inputDateCombo;
    }

    public boolean isInputDrawableLeft() {
        return inputDrawableLeft;
    }

    public boolean isInputLabel() {
        return inputLabel;
    }

    public boolean isLogoTextMerchant() {
        return logoTextMerchant;
    }

    public boolean isLogoTextMerchantFull() {
        return logoTextMerchantFull;
    }

    public void setButtonColorMerchant(int buttonColorMerchant) {
        this.buttonColorMerchant = buttonColorMerchant;
    }

    public void setButtonNameMerchant(String buttonNameMerchant) {
        this.buttonNameMerchant = buttonNameMerchant;
    }

    public void setColorBackgroundTokenization(int colorBackgroundTokenization) {
        this.colorBackgroundTokenization = colorBackgroundTokenization;
    }

    public void setFontMerchant(int fontMerchant) {
        this.fontMerchant = fontMerchant;
    }

    public void setInputCustom(boolean inputCustom) {
        this.inputCustom = inputCustom;
    }

    public void setInputDate(String inputDate) {
        this.inputDate = inputDate;
    }

    public void setInputDateCombo(boolean inputDateCombo) {
        this.inputDateCombo = inputDateCombo;
    }

    public void setInputDrawableLeft(boolean inputDrawableLeft) {
        this.inputDrawableLeft = inputDrawableLeft;
    }

    public void setInputLabel(boolean inputLabel) {
        this.inputLabel = inputLabel;
    }

    public void setInputSize(int inputSize) {
        this.inputSize = inputSize;
    }

    public void setInputTextFont(int inputTextFont) {
        this.inputTextFont = inputTextFont;
    }

    public void setLocale(VisaNetLanguage locale) {
        this.locale = locale;
    }

    public void setLogoImage(int logoImage) {
        this.logoImage = logoImage;
    }

    public void setLogoTextMerchant(boolean logoTextMerchant) {
        this.logoTextMerchant = logoTextMerchant;
    }

    public void setLogoTextMerchantBackground(int logoTextMerchantBackground) {
        this.logoTextMerchantBackground = logoTextMerchantBackground;
    }

    public void setLogoTextMerchantBorderColor(int logoTextMerchantBorderColor) {
        this.logoTextMerchantBorderColor = logoTextMerchantBorderColor;
    }

    public void setLogoTextMerchantBorderSize(int logoTextMerchantBorderSize) {
        this.logoTextMerchantBorderSize = logoTextMerchantBorderSize;
    }

    public void setLogoTextMerchantFull(boolean logoTextMerchantFull) {
        this.logoTextMerchantFull = logoTextMerchantFull;
    }

    public void setLogoTextMerchantHeight(int logoTextMerchantHeight) {
        this.logoTextMerchantHeight = logoTextMerchantHeight;
    }

    public void setLogoTextMerchantText(String logoTextMerchantText) {
        this.logoTextMerchantText = logoTextMerchantText;
    }

    public void setLogoTextMerchantTextColor(int logoTextMerchantTextColor) {
        this.logoTextMerchantTextColor = logoTextMerchantTextColor;
    }

    public void setLogoTextMerchantTextFont(int logoTextMerchantTextFont) {
        this.logoTextMerchantTextFont = logoTextMerchantTextFont;
    }

    public void setLogoTextMerchantTextSize(int logoTextMerchantTextSize) {
        this.logoTextMerchantTextSize = logoTextMerchantTextSize;
    }

    public void setLogoTextMerchantWidth(int logoTextMerchantWidth) {
        this.logoTextMerchantWidth = logoTextMerchantWidth;
    }

    /**
     * Booleans are written as single bytes, 1 or 0, and read back with nonzero as true. Any field
     * added to the class must be written here and read in the Parcel constructor at the same
     * position, or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.logoTextMerchant ? 1 : 0));
        dest.writeInt(this.logoTextMerchantWidth);
        dest.writeInt(this.logoTextMerchantHeight);
        dest.writeByte((byte) (this.logoTextMerchantFull ? 1 : 0));
        dest.writeString(this.logoTextMerchantText);
        dest.writeInt(this.logoTextMerchantTextFont);
        dest.writeInt(this.logoTextMerchantTextColor);
        dest.writeInt(this.logoTextMerchantTextSize);
        dest.writeInt(this.logoTextMerchantBorderSize);
        dest.writeInt(this.logoTextMerchantBorderColor);
        dest.writeInt(this.logoTextMerchantBackground);
        dest.writeInt(this.logoImage);
        dest.writeByte((byte) (this.inputCustom ? 1 : 0));
        dest.writeByte((byte) (this.inputLabel ? 1 : 0));
        dest.writeInt(this.inputSize);
        dest.writeInt(this.inputTextFont);
        dest.writeByte((byte) (this.inputDrawableLeft ? 1 : 0));
        dest.writeByte((byte) (this.inputDateCombo ? 1 : 0));
        dest.writeInt(this.buttonColorMerchant);
        dest.writeString(this.buttonNameMerchant);
        dest.writeInt(this.fontMerchant);
        dest.writeString(this.inputDate);
        dest.writeInt(this.colorBackgroundTokenization);
        // Uses ordinal(), so the constant order of VisaNetLanguage must match on the writing and
        // reading sides; ENGLISH, for example, is written as 2.
        dest.writeInt(this.locale == null ? -1 : this.locale.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Needed alongside the Parcel constructor so callers can create an instance and fill it
     * through the setters.
     */
    public VisaNetViewAuthorizationCustom() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping two int reads would silently
     * exchange their values rather than fail.
     */
    protected VisaNetViewAuthorizationCustom(Parcel in) {
        this.logoTextMerchant = in.readByte() != 0;
        this.logoTextMerchantWidth = in.readInt();
        this.logoTextMerchantHeight = in.readInt();
        this.logoTextMerchantFull = in.readByte() != 0;
        this.logoTextMerchantText = in.readString();
        this.logoTextMerchantTextFont = in.readInt();
        this.logoTextMerchantTextColor = in.readInt();
        this.logoTextMerchantTextSize = in.readInt();
        this.logoTextMerchantBorderSize = in.readInt();
        this.logoTextMerchantBorderColor = in.readInt();
        this.logoTextMerchantBackground = in.readInt();
        this.logoImage = in.readInt();
        this.inputCustom = in.readByte() != 0;
        this.inputLabel = in.readByte() != 0;
        this.inputSize = in.readInt();
        this.inputTextFont = in.readInt();
        this.inputDrawableLeft = in.readByte() != 0;
        this.inputDateCombo = in.readByte() != 0;
        this.buttonColorMerchant = in.readInt();
        this.buttonNameMerchant = in.readString();
        this.fontMerchant = in.readInt();
        this.inputDate = in.readString();
        this.colorBackgroundTokenization = in.readInt();
        // -1 restores null; any other value indexes values(), so it must be 0, 1 or 2, or an
        // ArrayIndexOutOfBoundsException is thrown.
        int tmpLocale = in.readInt();
        this.locale = tmpLocale == -1 ? null : VisaNetLanguage.values()[tmpLocale];
    }

    /**
     * Android uses this static CREATOR to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<VisaNetViewAuthorizationCustom> CREATOR = new Parcelable.Creator<VisaNetViewAuthorizationCustom>() {
        @Override
        public VisaNetViewAuthorizationCustom createFromParcel(Parcel source) {
            return new VisaNetViewAuthorizationCustom(source);
        }

        @Override
        public VisaNetViewAuthorizationCustom[] newArray(int size) {
            // Returns a new array of the given size with every slot null.
            return new VisaNetViewAuthorizationCustom[size];
        }
    };

    /**
     * Each constant carries a string code: "DEFAULT", "ES" or "EN".
     */
    public enum VisaNetLanguage {
        DEFAULT("DEFAULT"),
        SPANISH("ES"),
        ENGLISH("EN");

        private final String value;

        VisaNetLanguage(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value != null ? String.valueOf(this.value) : "";
        }

        /**
         * Matching trims the input, ignores case and compares against the codes, so " En " gives
         * ENGLISH and "es" gives SPANISH. Every other non-null input, "default" included, falls
         * back to SPANISH, and only null returns null.
         */
        public static VisaNetLanguage parse(String pLanguage) {
            if (pLanguage != null) {
                String sLanguage = pLanguage.trim().toLowerCase();
                if (sLanguage.equals(VisaNetLanguage.SPANISH.toString().toLowerCase())) {
                    return VisaNetLanguage.SPANISH;
                } else if (sLanguage.equals(VisaNetLanguage.ENGLISH.toString().toLowerCase())) {
                    return VisaNetLanguage.ENGLISH;
                } else {
                    // DEFAULT is never returned by parse; unknown strings become SPANISH instead.
                    return VisaNetLanguage.SPANISH;
                }
            }

            return null;
        }
    }
}
