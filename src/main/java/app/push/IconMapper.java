/*
 * Maps a numeric category or a string key to a drawable resource id. Categories 1 and 2 delegate
 * to the key lookup with "airport" and "work", and any unmatched value falls back to
 * vector_ic_corazon.
 */
package app.push;

import com.fenlero.client.taxidirectocliente.R;

public class IconMapper {

    public static int getIconForCategory(int category) {
        switch (category) {
            case 1:
                return getIconForKey("airport");
            case 2:
                return getIconForKey("work");
            default:
                return R.drawable.vector_ic_corazon;
        }
    }

    public static int getIconForKey(String key) {
        // A null key throws NullPointerException from the string switch, while any other unknown
        // key returns the fallback icon.
        switch (key) {
            case "airport":
                return R.drawable.vector_ic_avion;
            case "work":
                return R.drawable.ic_ruc_facturacion;
            default:
                return R.drawable.vector_ic_corazon;
        }
    }
}
