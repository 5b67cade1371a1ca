package app.core;

import com.fenlero.client.taxidirectocliente.R;

/** The app's colour resources under the names the dialogs and buttons use. */
public class ColorIds {
    public static final int backgroundColor = R.color.backgroundColor;
    public static final int defaultStroke = R.color.defaultStroke;
    public static final int iconColor = R.color.iconColor;
    public static final int secondary_button_text = R.color.secondary_button_text;
    public static final int snackbar_black = R.color.snackbar_black;
    public static final int snackbar_white = R.color.snackbar_white;
}
