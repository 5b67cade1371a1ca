package app.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import res.StringIds;
import app.model.AppConstants.MessageType;

/**
 * This Class is for showing an alert dialog just like androidx.appcompat.app.AlertDialog.Builder does but with a callback to see which button was clicked.
 * This Class blocks the UI thread using android.Handler, so that it can wait till the user clicks some button.
 */
public class BlockingAlertDialog extends AlertBuilder {

	/**
	 * Assigned only in showAndWait, so endDialog relies on showAndWait having run before any
	 * button is clicked.
	 */
	private Handler handler;
	/**
	 * 1 for the positive button, 0 for the negative one; stays 0 if the loop ends without a click.
	 */
	private int result;

	/**
	 * Shows alert dialog with OK and Cancel buttons; the Cancel button is left out for ERROR, WARNING and INFORMATION messages
	 * @param context, the context of the dialog
	 * @param msg, the message shown by the dialog
	 * @param type, message type of alert
	 */
	public BlockingAlertDialog(Context context, String msg, MessageType type) {
		this(context, "", msg, type);
	}

	public BlockingAlertDialog(Context context, String title, String msg, MessageType type) {
		super(context, title, msg);
		try {
			// Listeners are registered before createDialog so that its show listener can attach
			// them to the buttons.
			setPositiveButtonListener(context.getText(StringIds.positive_button_text), new View.OnClickListener() { //Add positive button listener
				public void onClick(View v) {
					endDialog(1);
				}
			});

			// ERROR, WARNING and INFORMATION get only the positive button, so for them endDialog
			// is only ever called with 1.
			if (type != MessageType.ERROR && type != MessageType.WARNING && type != MessageType.INFORMATION) {
				setNegativeButtonListener(context.getText(StringIds.negative_button_text), new View.OnClickListener() { //Add cancel button listener
					public void onClick(View v) {
						endDialog(0);
					}
				});
			}
			// Shown in the constructor, so showAndWait only has to block.
			createDialog().show();
		} catch (Exception e) {
			// Failures during setup are only printed, and the caller still gets an object.
			e.printStackTrace();
		}
	}

	/**
	 * Shows the alert dialog
	 * @return user selection
	 */
	public int showAndWait() {
		Log.v("SDAlertDialog", "<showDialog>");
		handler = new Handler() {
			/** Set/Attach handler to dialog action events */
			@Override
			public void handleMessage(Message message) {
				Looper.getMainLooper().quit();
				// This exception leaves Looper.loop() and is caught below, which is what returns
				// control to the caller.
				throw new RuntimeException(); // shutdown loop thread
			}
		};
		try {
			Looper.getMainLooper();
			Looper.loop();
		} catch (RuntimeException e) {
		}
		return result;
	}
	/**
	 * Calls by onClick listener of positive button and negative button with respective values
	 * @param value 1 when the positive button was clicked, 0 when the negative button was clicked
	 */
	public void endDialog(int value) {
		Log.v(getClass().getSimpleName(), "endDialog: (" + value + ")");
		// dialog is assigned by createDialog, which the constructor calls before any click can
		// reach this.
		dialog.dismiss();
		// Stored before the message is sent so that showAndWait reads the new value once the loop
		// returns.
		result = value;
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
	}
}
