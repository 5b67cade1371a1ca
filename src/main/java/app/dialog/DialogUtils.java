package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import app.core.ColorIds;
import res.StringIds;
import app.model.UiUtils;
import resources.DialogViewIds;

/**
 * This class is a utility class for doing common dialog operations.
 * It can show alert dialogs and bottom sheets as well as snackbars
 */
public class DialogUtils extends UiUtils {


	/**
	 * static method for Showing a simple message dialog box to the user with just an OK button
	 * @param context activity
	 * @param message message to be showed to user
	 */
	public static void showMessage(Context context, String message) {
		// Both listeners null: only the OK button is added, and it just closes the dialog.
		showAlertDialog(context, message, null, null);
	}

	/**
	 * static method for Showing a simple message dialog box to the user with just on click button listener
	 * @param context activity
	 * @param message message to be showed to user
	 * @param positiveButtonListener listerner for the button clicked by user
	 */
	public static void showMessageWithAction(Context context, String message, View.OnClickListener positiveButtonListener) {
		showAlertDialog(context, message, positiveButtonListener, null);
	}

	/**
	 * static method for Showing a simple message dialog box to the user with two click listeners
	 * @param c context
	 * @param message message to be displayed
	 * @param positiveButtonListener click listener for OK event of the dialog
	 * @param negativeButtonListener click listener for Cancel event of the dialog
	 */
	public static void showAlertDialog(Context c, String message, final View.OnClickListener positiveButtonListener, final View.OnClickListener negativeButtonListener) {

		// The builder is final so the click listeners can reach the dialog it creates.
		final AlertBuilder builder = new AlertBuilder(c, message);
		builder.setPositiveButtonListener(c.getText(StringIds.positive_button_text), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the caller's listener runs, so that listener may
				// open another dialog.
				builder.getDialog().dismiss();
				if (positiveButtonListener != null)
					positiveButtonListener.onClick(v);
			}
		});
		// The Cancel button is added only when a negative listener is given.
		if (negativeButtonListener != null)
			builder.setNegativeButtonListener(c.getText(StringIds.negative_button_text), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.getDialog().dismiss();
					negativeButtonListener.onClick(v);
				}
			});
		builder.createDialog().show();

	}

	/**
	 * static method for Showing a simple message dialog box to the user with one click listener;
	 * the Cancel button only closes the dialog
	 * @param c context
	 * @param message message to be displayed
	 * @param positiveButtonListener listener corresponding to the ok button clicked by the user
	 */
	public static void showAlertWithSingleAction(Context c, String message, final View.OnClickListener positiveButtonListener) {
		// An empty listener is passed instead of null, so the Cancel button is still added and
		// only closes the dialog.
		showAlertDialog(c, message, positiveButtonListener, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}


	/**
	 * Shows a bottom sheet  message box for a given message
	 * @param context the context of the message (shall be Activity)
	 * @param message the message shown b the dialog
	 */
	public static void showBottomSheetMessage(final Context context, final String message) {
		// Both listeners null: only the OK button is shown, and it just closes the sheet.
		showBottomSheetDialog(context, message, null, null);
	}
	/**
	 * Shows a bottom sheet  message box with one listener (typically OK) for a given message
	 * @param context the context of the message (shall be Activity)
	 * @param message the message shown b the dialog
	 * @param  positiveButtonListener listener corresponding to the ok button clicked by the user
	 *
	 */
	public static void showBottomSheetWithAction(final Context context, final String message, final android.view.View.OnClickListener positiveButtonListener) {
		showBottomSheetDialog(context, message, positiveButtonListener, null);
	}
	/**
	 * Shows a bottom sheet message box with two listeners (typically OK and Cancel) for a given message. If the negative listener is null, the Cancel button is not added to the dialog.
	 * @param c the context of the message (shall be Activity)
	 * @param message the message shown b the dialog
	 * @param  positiveButtonListener listener corresponding to the OK button
	 * @param  negativeButtonListener listener corresponding to the Cancel button
	 *
	 */
	public static void showBottomSheetDialog(final Context c, final String message, final View.OnClickListener positiveButtonListener, final View.OnClickListener negativeButtonListener) {
		final BottomSheetAlert alert = new BottomSheetAlert(c, message);
		alert.setPositiveButtonAction(c.getText(StringIds.positive_button_text), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// BottomSheetAlert buttons never dismiss on their own, so the sheet is closed here
				// before the caller's listener runs.
				alert.dismiss();
				if (positiveButtonListener != null)
					positiveButtonListener.onClick(v);
			}
		});
		// The Cancel button is shown only when a negative listener is given.
		if (negativeButtonListener != null)
			alert.setNegativeButtonAction(c.getText(StringIds.negative_button_text), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.dismiss();
					negativeButtonListener.onClick(v);
				}
			});
		alert.show();
	}

	/**
	 * static method for Showing a simple bottom sheet box to the user with one click listener;
	 * the Cancel button only closes the sheet
	 * @param c context of activity
	 * @param message message to be shown to user
	 * @param positiveButtonListener listener corresponding to the OK button
	 */
	public static void showBottomSheetWithSingleAction(Context c, String message, final View.OnClickListener positiveButtonListener) {
		// An empty listener is passed instead of null, so the Cancel button is still shown and
		// only closes the sheet.
		showBottomSheetDialog(c, message, positiveButtonListener, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * All possible styles of custom snackbar created
	 */
	public enum SnackbarStyle {
		BLACK,
		WHITE
	}

	/**
	 * Shows a snackbar styled to blend with a black or white background screen.
	 * @see SnackbarStyle
	 */
	public static void showSnackbar(final View layout, Context c, String message, final SnackbarStyle s) {

		final Snackbar sb = Snackbar.make(layout, message, Snackbar.LENGTH_LONG);

		View snackbarLayout = sb.getView();
		// The text view is looked up by ViewIds.snackbar_text, so that id must match the
		// snackbar's own message view.
		TextView textView = snackbarLayout.findViewById(DialogViewIds.snackbar_text);
		if (s == SnackbarStyle.WHITE) {
			textView.setTextColor(Color.BLACK);
			snackbarLayout.setBackgroundColor(getColor(c, ColorIds.snackbar_white));
		} else if (s == SnackbarStyle.BLACK) {
			textView.setTextColor(Color.WHITE);
			snackbarLayout.setBackgroundColor(getColor(c, ColorIds.snackbar_black));
		}
		sb.show();

	}
}
