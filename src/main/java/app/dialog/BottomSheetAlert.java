/*
 * Builds a non-cancelable bottom sheet alert from a shell layout: it shows either a plain message
 * under the application name or a caller's layout in the content area. Every constructor leads to
 * the four-argument one, which inflates the layout and keeps the button bar and buttons in fields.
 * Subclasses such as BlockingBottomSheet read those buttons, and the action setters rely on them.
 * Two sheet-state callbacks are registered: one during layout setup, and one each time the sheet
 * is shown, which also sets its peek height.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.core.AppContext;
import app.core.DialogThemes;
import resources.DialogViewIds;
import resources.LayoutIds;
import ui.ToastUtils;

public class BottomSheetAlert extends BottomSheetDialog {

	/**
	 * When false, the show listener fixes the peek height to the full sheet height, so the sheet
	 * opens fully visible.
	 */
	private boolean wrapContent;
	private boolean expandOnShow;
	private boolean dismissOnButton;

	private Context context;
	private View buttonBar;
	/**
	 * Package-visible so subclasses can read the button text and hide or rewire the buttons after
	 * construction.
	 */
	Button positiveButton;
	Button negativeButton;



	public BottomSheetAlert(Context context, int layoutResId) {
		this(context, layoutResId, "");
	}

	public BottomSheetAlert(Context context, int layoutResId, String title) {
		this(context, layoutResId, title, "");
	}

	/**
	 * A layout id of 0 with a non-empty message selects message mode in setupLayout.
	 */
	public BottomSheetAlert( Context context, String msg) {
		this( context, 0, "", msg);
	}

	public BottomSheetAlert( Context context, int layoutResId, String title, String msg) {
		super(context, DialogThemes.bottom_sheet_theme);

		this.wrapContent = false;
		this.expandOnShow = false;
		this.dismissOnButton = false;

		this.context = context;
		setCancelable(false);
		// Layout setup must come first, since the button fields and the title views it finds are
		// used by every later method.
		setupLayout(layoutResId, title, msg);
		attachShowListener();
	}

	/**
	 * The button bar and this button are revealed on each call. The listener must be non-null
	 * because the wrapper calls it on every click.
	 */
	public void setNegativeButtonAction(CharSequence text, final View.OnClickListener listener) {
		buttonBar.setVisibility(View.VISIBLE);
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setText(text);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dismissOnButton)
					dismiss();
				listener.onClick(v);
			}
		});
	}

	public void setPositiveButtonAction(CharSequence text, final View.OnClickListener listener) {
		buttonBar.setVisibility(View.VISIBLE);
		positiveButton.setVisibility(View.VISIBLE);
		AppContext ui = AppContext.getInstance();
		// The configured button color is applied only when one exists, so the layout's own color
		// stays otherwise.
		if(ui.hasButtonColor()) {
			String colorString = ui.getButtonColor();
			positiveButton.setTextColor(Color.parseColor(colorString));
		}
		positiveButton.setText(text);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dismissOnButton)
					dismiss();
				listener.onClick(v);
			}
		});
	}
	
	@Override
	public void create()
	{
		// Keeps the soft keyboard hidden when the sheet window is created.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.create();
	}

	@Override
	public void setTitle(CharSequence title) {
		// Needs the content view set by setupLayout. It also re-shows a title row that setupLayout
		// hid for an empty title.
		TextView _title = findViewById(DialogViewIds.title);
		_title.setText(title);
		LinearLayout messageLayout = findViewById(DialogViewIds.title_layout);
		messageLayout.setVisibility(View.VISIBLE);
	}

	public void setWrapContent(boolean state) {
		this.wrapContent = state;
		// The listener reads wrapContent when the sheet is shown, so this takes effect only if
		// called before show.
		attachShowListener();
	}

	public void hideNegativeButton() {
		negativeButton.setVisibility(View.GONE);
	}

	public void hidePositiveButton() {
		positiveButton.setVisibility(View.GONE);
	}

	private void attachShowListener() {
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				BottomSheetDialog d = (BottomSheetDialog) dialog;
				FrameLayout bottomSheet = d.findViewById(DialogViewIds.bottom_sheet);
				// Uses the sheet frame found at show time, after the dialog has attached its
				// container.
				final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
				behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
					@Override
					public void onSlide(@NonNull View view, float v) {
					}

					@Override
					public void onStateChanged(@NonNull View view, int i) {
						switch (i) {
							case BottomSheetBehavior.STATE_DRAGGING: {
								break;
							}
							case BottomSheetBehavior.STATE_EXPANDED: {
								view.requestLayout();
								break;
							}
							case BottomSheetBehavior.STATE_COLLAPSED: {
								break;
							}
							case BottomSheetBehavior.STATE_HIDDEN: {
								// A sheet swiped fully away is dismissed instead of staying hidden
								// but open.
								dismiss();
								break;
							}
							case BottomSheetBehavior.STATE_HALF_EXPANDED: {
								break;
							}
							case BottomSheetBehavior.STATE_SETTLING: {
								break;
							}

						}
					}
				});
				// getHeight is read at show time. For example, a 600-pixel sheet gets a 600-pixel
				// peek, so its collapsed state shows the whole sheet.
				if (!wrapContent)
					behavior.setPeekHeight(bottomSheet.getHeight());
				if (expandOnShow)
					behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			}
		});
	}

	@SuppressLint("InflateParams")
	private void setupLayout(int layoutResId, String title, String message) {
		int defaultLayoutId = LayoutIds.bottom_sheet_alert;
		AppContext ui = AppContext.getInstance();
		// Uses the application-wide layout when one is set. A value of 0 falls back to the default
		// layout.
		int layoutId = ui.getBottomSheetLayout();
		if (layoutId == 0) {
			layoutId = defaultLayoutId;
		}
		LayoutInflater inflater = getLayoutInflater();

		View linearlayout1 = inflater.inflate(layoutId, null);
		setContentView(linearlayout1);

		buttonBar = linearlayout1.findViewById(DialogViewIds.button_bar);
		positiveButton = linearlayout1.findViewById(DialogViewIds.positive_button);
		negativeButton = linearlayout1.findViewById(DialogViewIds.negative_button);

		TextView t = linearlayout1.findViewById(DialogViewIds.title);
		// In message mode the title argument is replaced by the application name and layoutResId
		// is ignored.
		if (!message.isEmpty()) {
			title = AppContext.getInstance().appName;
			t.setText(title);
			TextView display = linearlayout1.findViewById(DialogViewIds.message);
			display.setText(message);
		} else {
			t.setText(title);

			LinearLayout messageLayout = linearlayout1.findViewById(DialogViewIds.title_layout);
			if (title.isEmpty()) {
				messageLayout.setVisibility(View.GONE);
			}

			// With no layout id, the shell layout is inflated a second time as the content.
			if (layoutResId == 0) {
				layoutResId = layoutId;
			}

			View linearlayout2 = inflater.inflate(layoutResId, null);
			LinearLayout parent = linearlayout1.findViewById(DialogViewIds.content_layout);
			// Clears the shell's placeholder content so that only the inflated layout remains.
			parent.removeAllViews();
			parent.addView(linearlayout2, 0);

		}
		// After setContentView, the inflated root sits inside the dialog's sheet container, and
		// the behavior is taken from that parent.
		View view = (View) linearlayout1.getParent();
		final BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
		behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onSlide(@NonNull View view, float v) {
			}

			@Override
			public void onStateChanged(@NonNull View view, int i) {
				switch (i) {
					case BottomSheetBehavior.STATE_DRAGGING: {
						// A drag snaps the sheet back to expanded, and reaching the collapsed
						// state dismisses the dialog.
						behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
						break;
					}
					case BottomSheetBehavior.STATE_EXPANDED: {
						break;
					}
					case BottomSheetBehavior.STATE_COLLAPSED: {
						dismiss();
						break;
					}
					case BottomSheetBehavior.STATE_HIDDEN: {
						break;
					}
					case BottomSheetBehavior.STATE_HALF_EXPANDED: {
						break;
					}
					case BottomSheetBehavior.STATE_SETTLING: {
						break;
					}

				}
			}
		});
	}
}
