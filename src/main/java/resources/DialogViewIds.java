/*
 * Maps the view ids that the dialog, popup and custom-view code passes to findViewById into public
 * constants. This lets that code avoid importing the app's R class. Each field is an int id,
 * resolved only against a view tree that actually contains it.
 */
package resources;

import com.fenlero.client.taxidirectocliente.R;

/** View ids of the dialogs, popups and custom views; bottom_sheet and snackbar_text are the Material library's own views. */
public class DialogViewIds {
    public static final int actionButton = R.id.actionButton;
    public static final int button_bar = R.id.button_bar;
    public static final int cardView = R.id.cardView;
    public static final int code_container = R.id.code_container;
    public static final int content_layout = R.id.content_layout;
    /**
     * content_layout and contentLayout are two separate ids. Each one matches only the layouts
     * that declare that exact spelling.
     */
    public static final int contentLayout = R.id.contentLayout;
    public static final int country_list = R.id.country_list;
    public static final int country_name = R.id.country_name;
    public static final int customLayout = R.id.customLayout;
    public static final int dial_code = R.id.dial_code;
    public static final int empty_results = R.id.empty_results;
    public static final int flag = R.id.flag;
    public static final int imageView = R.id.imageView;
    public static final int message = R.id.message;
    /**
     * message and messageText are likewise distinct ids, so a lookup with the wrong one returns
     * null.
     */
    public static final int messageText = R.id.messageText;
    public static final int negative_button = R.id.negative_button;
    public static final int popupRoot = R.id.popupRoot;
    public static final int positive_button = R.id.positive_button;
    public static final int root_layout = R.id.root_layout;
    public static final int search_edit = R.id.search_edit;
    public static final int separator = R.id.separator;
    public static final int title = R.id.title;
    public static final int title_layout = R.id.title_layout;
    /**
     * Taken from the Material library's R, so it finds the container that the library's bottom
     * sheet dialog inflates, not a view of the app's own layouts.
     */
    public static final int bottom_sheet = com.google.android.material.R.id.design_bottom_sheet;
    public static final int snackbar_text = com.google.android.material.R.id.snackbar_text;
}
