package pe.com.selnelia.view.country;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.client.taxidirectocliente.R;
import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Country prefix of a phone field: shows the selected country's flag and dial code, opens
 * CountryDialog when tapped, and reads the number typed in the edit text registered with it.
 * Numbers are parsed, formatted and validated with libphonenumber.
 */
public class CountryCodePicker extends LinearLayout {

    /** Told just before the country dialog opens. */
    public interface OnPreListenerShowDialog {
        void onPreShowDialog();
    }

    /** Told when the typed number turns valid or invalid for the selected country. */
    public interface PhoneNumberInputValidityListener {
        void onValidityChanged(CountryCodePicker ccp, boolean isValidNumber);
    }

    /** The app's home country, selected at start and listed first in the dialog. */
    private static final String DEFAULT_COUNTRY_CODE = "pe";

    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private final ImageView flagView;
    private final TextView dialCodeView;
    private final int defaultContentColor;

    private List<Country> allCountries;
    private List<Country> preferredCountries;
    private Country selectedCountry;

    private EditText numberEditText;
    private boolean numberFormattingEnabled;
    private boolean autoDetectEnabled;
    private boolean formatting;
    private Boolean lastValidity;

    private OnPreListenerShowDialog preShowDialogListener;
    private PhoneNumberInputValidityListener validityListener;

    private final TextWatcher numberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (formatting) {
                return;
            }
            if (autoDetectEnabled && s.toString().startsWith("+")) {
                detectCountry(s.toString());
                return;
            }
            if (numberFormattingEnabled) {
                String formatted = format(s.toString());
                if (!formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
            }
            notifyValidity();
        }
    };

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.country_code_picker, this);
        flagView = findViewById(R.id.ccp_flag);
        dialCodeView = findViewById(R.id.ccp_dial_code);
        defaultContentColor = dialCodeView.getCurrentTextColor();

        refreshCustomCountries();
        refreshPreferredCountries();
        setSelectedCountry(findCountry(DEFAULT_COUNTRY_CODE));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preShowDialogListener != null) {
                    preShowDialogListener.onPreShowDialog();
                }
                new CountryDialog(CountryCodePicker.this).show();
            }
        });
    }

    /** The edit text holding the number without its country prefix. */
    public void registerPhoneEditText(EditText editText) {
        if (numberEditText != null) {
            numberEditText.removeTextChangedListener(numberWatcher);
        }
        numberEditText = editText;
        numberEditText.addTextChangedListener(numberWatcher);
    }

    public void setNumberAutoFormattingEnabled(boolean enabled) {
        numberFormattingEnabled = enabled;
        refreshNumber();
    }

    /** With it on, a number typed or pasted with its "+" prefix selects its country. */
    public void setAutoDetectEnabled(boolean enabled) {
        autoDetectEnabled = enabled;
    }

    public void setOnPreListenerShowDialog(OnPreListenerShowDialog listener) {
        preShowDialogListener = listener;
    }

    public void setPhoneNumberInputValidityListener(PhoneNumberInputValidityListener listener) {
        validityListener = listener;
    }

    /** "+", the dial code and the digits typed, with no spaces; "" while nothing is typed. */
    public String getFullNumberWithPlusTrim() {
        String digits = numberEditText == null ? "" : numberEditText.getText().toString().replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return "";
        }
        return "+" + selectedCountry.getDialCode() + digits;
    }

    public boolean isValidFullNumber() {
        try {
            return phoneUtil.isValidNumber(phoneUtil.parse(getFullNumberWithPlusTrim(), null));
        } catch (NumberParseException e) {
            return false;
        }
    }

    /**
     * Splits a number into its country, which gets selected, and the national part, which goes to
     * the edit text. A number without "+" is taken as one of the selected country.
     */
    public void setFullNumber(String fullNumber) {
        try {
            Phonenumber.PhoneNumber number = phoneUtil.parse(fullNumber, regionOf(selectedCountry));
            Country country = findCountry(phoneUtil.getRegionCodeForNumber(number));
            if (country == null) {
                country = findCountryByDialCode(String.valueOf(number.getCountryCode()));
            }
            setSelectedCountry(country);
            setNumberText(phoneUtil.getNationalSignificantNumber(number));
        } catch (NumberParseException e) {
            setNumberText(fullNumber);
        }
    }

    /** ISO code of the selected country, upper case ("PE"). */
    public String getSelectedCountryNameCode() {
        return regionOf(selectedCountry);
    }

    void setSelectedCountry(Country country) {
        if (country == null) {
            return;
        }
        selectedCountry = country;
        flagView.setImageResource(CountryUtils.getFlagResId(country));
        dialCodeView.setText(getContext().getString(R.string.dial_code_format, country.getDialCode()));
        refreshNumber();
    }

    /** Every country libphonenumber knows, named in Spanish and sorted by name. */
    void refreshCustomCountries() {
        Locale spanish = new Locale("es");
        List<Country> countries = new ArrayList<>();
        for (String region : phoneUtil.getSupportedRegions()) {
            countries.add(new Country(region.toLowerCase(Locale.ROOT),
                    String.valueOf(phoneUtil.getCountryCodeForRegion(region)),
                    new Locale("", region).getDisplayCountry(spanish)));
        }
        Collections.sort(countries, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        allCountries = countries;
    }

    void refreshPreferredCountries() {
        preferredCountries = new ArrayList<>();
        Country home = findCountry(DEFAULT_COUNTRY_CODE);
        if (home != null) {
            preferredCountries.add(home);
        }
    }

    static List<Country> getAllCountries(CountryCodePicker picker) {
        return picker.allCountries;
    }

    List<Country> getPreferredCountries() {
        return preferredCountries;
    }

    /** The picker's own font, used in the dialog too; null keeps the dialog's. */
    Typeface getTypeFace() {
        return dialCodeView.getTypeface();
    }

    int getDialogTextColor() {
        return dialCodeView.getCurrentTextColor();
    }

    int getDefaultContentColor() {
        return defaultContentColor;
    }

    int getBackgroundColor() {
        return getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) getBackground()).getColor() : getDefaultBackgroundColor();
    }

    int getDefaultBackgroundColor() {
        return Color.TRANSPARENT;
    }

    boolean isSearchEnabled() {
        return true;
    }

    boolean isKeyboardAutoPopup() {
        return false;
    }

    boolean isFlagShownInDialog() {
        return true;
    }

    boolean isDialCodeHiddenInDialog() {
        return false;
    }

    private void detectCountry(String text) {
        try {
            Phonenumber.PhoneNumber number = phoneUtil.parse(text, null);
            Country country = findCountry(phoneUtil.getRegionCodeForNumber(number));
            if (country != null) {
                // The "+" text is replaced first, so the watcher does not detect it again.
                setNumberText(phoneUtil.getNationalSignificantNumber(number));
                setSelectedCountry(country);
            }
        } catch (NumberParseException e) {
            // Not a whole number yet; the text stays as typed.
        }
    }

    private void setNumberText(String number) {
        if (numberEditText != null) {
            numberEditText.setText(number);
            numberEditText.setSelection(numberEditText.getText().length());
        }
    }

    /** Reformats the typed number for the selected country and reports its validity. */
    private void refreshNumber() {
        if (numberEditText != null) {
            numberWatcher.afterTextChanged(numberEditText.getText());
        }
    }

    private String format(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return text;
        }
        AsYouTypeFormatter formatter = phoneUtil.getAsYouTypeFormatter(regionOf(selectedCountry));
        String formatted = digits;
        for (char digit : digits.toCharArray()) {
            formatted = formatter.inputDigit(digit);
        }
        return formatted;
    }

    private void notifyValidity() {
        boolean valid = isValidFullNumber();
        if (validityListener != null && (lastValidity == null || lastValidity != valid)) {
            validityListener.onValidityChanged(this, valid);
        }
        lastValidity = valid;
    }

    private Country findCountry(String code) {
        if (code == null) {
            return null;
        }
        for (Country country : allCountries) {
            if (country.getCode().equalsIgnoreCase(code)) {
                return country;
            }
        }
        return null;
    }

    private Country findCountryByDialCode(String dialCode) {
        for (Country country : allCountries) {
            if (country.getDialCode().equals(dialCode)) {
                return country;
            }
        }
        return null;
    }

    private static String regionOf(Country country) {
        return country.getCode().toUpperCase(Locale.ROOT);
    }
}
