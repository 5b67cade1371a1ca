package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import app.core.AppContext;
import app.core.ColorIds;
import app.core.FontIds;

/**
 * This is a Custom Alert dialog builder class.
 */
public class AlertBuilder extends AlertDialog.Builder {

	/** Associated context */
	private Context context;

	/**
	 * Click listeners for the dialog alert actions
	 */
	private View.OnClickListener negativeListener;
	/**
	 * Stored here and attached to the real button only when the dialog is shown.
	 */
	private View.OnClickListener positiveListener;
	private View.OnClickListener neutralListener;
	private View customView;

	/** Dialog box (dialog alert box) */
	AlertDialog dialog;
	/**
	 * When true, every title set through setTitle is replaced by an empty string.
	 */
	private boolean useEmptyMessage = false;
	Button positiveButton;
	Button negativeButton;
	Button neutralButton;

	public AlertBuilder(Context context) {
		super(context);
		this.context = context;
		setCancelable(false);
	}

	public AlertBuilder(Context context, String message){
		super(context);
		this.context = context;
		setCancelable(false);
		setTitle("");
		setMessage(message);
		setCancelable(false);
	}

	public AlertBuilder(Context context, String title, String message){
		super(context);
		this.context = context;
		setCancelable(false);
		setTitle(title);
		setMessage(message);
		setCancelable(false);
	}

	public AlertBuilder(Context context, int customLayoutId, int customTitleResId){
		this(context, customLayoutId, context.getString(customTitleResId));
	}

	public AlertBuilder(Context context, int customLayoutId, String customTitle) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		customView = inflater.inflate(customLayoutId, null);		
		setCancelable(false);
		setView(customView);
		setTitle(customTitle);
		setCancelable(false);
	}

	public AlertBuilder(Context context, int customLayoutId){
		this(context, customLayoutId, "");
	}

	@Override
	public AlertDialog create() {

		return super.create();
	}

	/**
	 * Set title string to dialog alert box. If no title, it would be set as application name,
	 * unless the empty message mode is on, where the title is always left empty
	 */
	@Override
	public AlertDialog.Builder setTitle(CharSequence message) {
		// When empty message mode is off, the title must not be null, since its length is read.
		if(useEmptyMessage)
			message = "";
		else
			if(message.length() <= 0)
				message = ((AppContext)(getContext().getApplicationContext())).appName;
		return super.setTitle(message);		
	}

	/**
	 * Get other custom views inside the dialog instance
	 * @param id the id of the view you are looking for
	 * @return the View associated with the given id
	 */
	public <T extends View> T findCustomView(int id) {
		// customView is only set by the layout constructors; with the others this lookup has no
		// view to search.
		return customView.findViewById(id);
	}

	/**
	 * This function builds the alert
	 */
	@SuppressWarnings("deprecation")
	public AlertDialog createDialog() {
		// The built dialog is kept so getDialog and subclasses can dismiss it later.
		dialog =  this.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface di)
			{
				Typeface font = ResourcesCompat.getFont(context, FontIds.roboto_bold);
				TextView dialog_message = (TextView) dialog.findViewById(android.R.id.message);

				// The buttons exist only once the dialog is shown, so styling and listeners are
				// applied here.
				positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				// Replacing the button's click listener removes the dialog's built-in dismiss on
				// click, so listeners must dismiss it themselves.
				positiveButton.setOnClickListener(positiveListener);
				String colorString = AppContext.getInstance().getButtonColor();
				// Unlike BottomSheetAlert, the configured button colour is parsed without a check,
				// so it must be a valid colour string here.
				positiveButton.setTextColor(Color.parseColor(colorString));
				positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				positiveButton.setTypeface(font, Typeface.BOLD);

				negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				negativeButton.setOnClickListener(negativeListener);
				negativeButton.setTextColor(getContext().getResources().getColor(ColorIds.secondary_button_text));
				negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				negativeButton.setTypeface(font, Typeface.BOLD);

				neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
				neutralButton.setOnClickListener(neutralListener);
				neutralButton.setTextColor(getContext().getResources().getColor(ColorIds.secondary_button_text));
				neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				neutralButton.setTypeface(font, Typeface.BOLD);
			}
		});
		
		return dialog;
	}

	public AlertDialog getDialog() {
		// null until createDialog has been called.
		return dialog;
	}

	/** Set the listener to the negative button event */
	public void setNegativeButtonListener(CharSequence text, View.OnClickListener listener) {
		negativeListener = listener;
		super.setNegativeButton(text, null);
	}

	/** Set the listener to the positive button event */
	public void setPositiveButtonListener(CharSequence text, View.OnClickListener listener) {
		positiveListener = listener;
		super.setPositiveButton(text, null);
	}

	/** Set the dialog alert box to keep its title empty */
	public void setUseEmptyMessage(boolean state) {
		useEmptyMessage = state;
		// Applied at once, so a title set earlier is cleared as well.
		setTitle("");
	}
}
