package app.core;

import com.fenlero.client.taxidirectocliente.R;

/** Fonts of the dialogs. */
public class FontIds {
    public static final int roboto_bold = R.font.roboto_bold;
}
