/*
 * Exposes the bottom-sheet dialog theme resource id as a plain constant.
 */
package app.core;

import com.fenlero.client.taxidirectocliente.R;

/** Dialog themes. */
public class DialogThemes {
    public static final int bottom_sheet_theme = R.style.bottom_sheet_theme;
}
