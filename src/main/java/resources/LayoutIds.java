/*
 * Inflate ids for those layouts. iconButton, keyboardPopup and topSnackbarLayout differ from their
 * file names icon_button, keyboard_popup and top_snackbar_layout, so search both spellings when
 * renaming.
 */
package resources;

import com.fenlero.client.taxidirectocliente.R;

/** Layouts of the dialogs, popups and custom views. */
public class LayoutIds {
    public static final int bottom_sheet_alert = R.layout.bottom_sheet_alert;
    public static final int dialog_country_list = R.layout.dialog_country_list;
    public static final int iconButton = R.layout.icon_button;
    public static final int item_country = R.layout.item_country;
    public static final int keyboardPopup = R.layout.keyboard_popup;
    public static final int topSnackbarLayout = R.layout.top_snackbar_layout;
}
