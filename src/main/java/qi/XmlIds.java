/*
 * Keeps the id of the favoritos_custom XML resource as a public constant.
 */
package qi;

import com.fenlero.client.taxidirectocliente.R;

/** XML resources. */
public class XmlIds {
    public static final int favoritosCustom = R.xml.favoritos_custom;
}
