/*
 * Holds a country's code, dial code and name, and matches search text against them.
 */
package pe.com.selnelia.view.country;

public class Country {

    private String code;
    private String dialCode;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    /**
     * Case-insensitive substring test on name, code and dial code; empty text matches every
     * country, since contains("") is true.
     */
    boolean matches(String text) {
        text = text.toLowerCase();
        return getName().toLowerCase().contains(text) || getCode().toLowerCase().contains(text) ||
                getDialCode().toLowerCase().contains(text);
    }

    public Country(String code, String dialCode, String name) {
        this.code = code;
        this.dialCode = dialCode;
        this.name = name;
    }
}
