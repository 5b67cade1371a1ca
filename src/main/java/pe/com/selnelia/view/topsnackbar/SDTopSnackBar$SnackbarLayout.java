/*
 * Snackbar-style bar: a message and an action button inflated into this LinearLayout, with a width
 * cap and an orientation chosen when it is measured. The constructor reads the caps and the
 * optional elevation from styled attributes, and onFinishInflate then finds the child views, which
 * onMeasure needs to be non-null. onMeasure clamps the width and, once the message has a text
 * layout, picks orientation and padding from its line count, measuring again only if something
 * changed.
 */
package pe.com.selnelia.view.topsnackbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import resources.DimensionIds;
import res.StyleAttrs;

import resources.DialogViewIds;
import resources.LayoutIds;

public class SDTopSnackBar$SnackbarLayout extends LinearLayout {

    interface LayoutChangeListener {

    }

    interface AttachStateListener {

    }

    private LinearLayout contentView;
    private LinearLayout customView;
    private TextView messageView;
    private Button actionView;

    private int maxWidth;
    private int maxActionWidth;

    /**
     * Replaces only the top and bottom padding; with relative padding the start and end values are
     * kept through ViewCompat so right-to-left layouts keep their sides, otherwise left and right
     * are kept.
     */
    private static void applyPadding(View view, int top, int bottom) {
        if (ViewCompat.isPaddingRelative(view)) {
            ViewCompat.setPaddingRelative(view, ViewCompat.getPaddingStart(view), top, ViewCompat.getPaddingEnd(view), bottom);
        } else {
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), bottom);
        }
    }

    /**
     * Changes only what differs and returns true if anything changed, which tells onMeasure to
     * measure again; both checks always run.
     */
    private boolean updateLayout(int orientation, int largePadding, int smallPadding) {
        boolean updated = false;

        if (orientation != getOrientation()) {
            setOrientation(orientation);
            updated = true;
        }
        if (messageView.getPaddingTop() != largePadding
                || messageView.getPaddingBottom() != smallPadding) {
            applyPadding(messageView, largePadding, smallPadding);
            updated = true;
        }
        return updated;
    }

    public SDTopSnackBar$SnackbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleAttrs.snackbarLayout);
        // -1 when the attribute is absent; onMeasure applies a cap only when the value is above
        // zero, so a missing attribute means no limit.
        maxWidth = ta.getDimensionPixelSize(StyleAttrs.snackbarLayoutMaxWidth, -1);
        maxActionWidth = ta.getDimensionPixelSize(StyleAttrs.snackbarLayoutMaxActionWidth, -1);

        if (ta.hasValue(StyleAttrs.snackbarLayoutViewDimension)) {
            ViewCompat.setElevation(this, ta.getDimensionPixelSize(StyleAttrs.snackbarLayoutViewDimension, 0));
        }

        ta.recycle();

        setClickable(true);
        LayoutInflater.from(context).inflate(LayoutIds.topSnackbarLayout, this);
        // 1 is the polite live-region mode, so accessibility services announce changes to the
        // content without interrupting.
        ViewCompat.setAccessibilityLiveRegion(this, 1);
    }

    Button getActionView() {
        return actionView;
    }

    TextView getMessageView() {
        return messageView;
    }

    public LinearLayout getmView() {
        return contentView;
    }

    public LinearLayout getmViewCustom() {
        return customView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids must exist in the layout inflated by the constructor; otherwise the fields
        // stay null and onMeasure fails on messageView.
        this.messageView = (TextView) findViewById(DialogViewIds.messageText);
        this.actionView = (Button) findViewById(DialogViewIds.actionButton);
        this.contentView = (LinearLayout) findViewById(DialogViewIds.contentLayout);
        this.customView = (LinearLayout) findViewById(DialogViewIds.customLayout);
    }

    void setOnLayoutChangeListener(LayoutChangeListener onLayoutChangeListener) {
    }

    void setOnAttachStateChangeListener(AttachStateListener onAttachStateChangeListener) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int origWidthMeasureSpec, int origHeightMeasureSpec) {
        super.onMeasure(origWidthMeasureSpec, origHeightMeasureSpec);

        int widthMeasureSpec = origWidthMeasureSpec;

        if (maxWidth > 0) {
            final int measuredWidth = getMeasuredWidth();

            // Example: with maxWidth 600 and a first pass measuring 900, the bar is measured again
            // at exactly 600; if the first pass measures 500, the parent's spec is kept.
            if (measuredWidth > maxWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, origHeightMeasureSpec);
            }
        }

        final int multiLineVPadding = getResources().getDimensionPixelSize(DimensionIds.multiLineVerticalPadding);
        final int singleLineVPadding = getResources().getDimensionPixelSize(DimensionIds.singleLineVerticalPadding);

        // Pick orientation and message padding from the line count, then remeasure if changed
        if (messageView.getLayout() != null) {
            final boolean isMultiLine = messageView.getLayout().getLineCount() > 1;

            boolean remeasure = false;
            // Stacks vertically only when the text wraps and the action button is wider than its
            // cap. Example: paddings of 24 and 14 give the message a top padding of 24 and a
            // bottom padding of 10.
            if (isMultiLine && maxActionWidth > 0
                    && actionView.getMeasuredWidth() > maxActionWidth) {
                if (updateLayout(
                        LinearLayout.VERTICAL,
                        multiLineVPadding,
                        multiLineVPadding - singleLineVPadding
                )) {
                    remeasure = true;
                }
            } else {
                final int messagePadding = isMultiLine
                        ? multiLineVPadding : singleLineVPadding;
                if (updateLayout(
                        LinearLayout.HORIZONTAL
                        , messagePadding
                        , messagePadding
                )) {
                    remeasure = true;
                }
            }

            // Uses the possibly clamped width spec, so the max-width cap still holds after the
            // change in orientation or padding.
            if (remeasure) {
                super.onMeasure(widthMeasureSpec, origHeightMeasureSpec);
            }
        }
    }
}
