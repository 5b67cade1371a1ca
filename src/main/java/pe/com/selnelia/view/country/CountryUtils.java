package pe.com.selnelia.view.country;

import com.fenlero.client.taxidirectocliente.R;

class CountryUtils {

    /** The drawable flag_&lt;code&gt; of the country, or flag_default when the app has none for it. */
    static int getFlagResId(Country country) {
        try {
            return R.drawable.class.getField("flag_" + country.getCode()).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return R.drawable.flag_default;
        }
    }
}
