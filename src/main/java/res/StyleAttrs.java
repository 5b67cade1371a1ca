/*
 * Re-exports styleable arrays and attribute indices so that custom views outside the app package
 * can read their XML attributes. An int[] array is passed to obtainStyledAttributes, and each int
 * index picks one value out of the TypedArray that call returns.
 */
package res;

import com.fenlero.client.taxidirectocliente.R;

/** Styleable attribute arrays of the custom views and the index of each attribute in them. */
public class StyleAttrs {
    public static final int[] IconButton = R.styleable.IconButton;
    public static final int[] SDCircleProgressBar = R.styleable.SDCircleProgressBar;
    public static final int[] SDPagerIndicator = R.styleable.SDPagerIndicator;
    public static final int[] TimePickerInterval = R.styleable.TimePickerInterval;
    /**
     * Index of minuteInterval inside the TimePickerInterval array.
     */
    public static final int TimePickerInterval_minuteInterval = R.styleable.TimePickerInterval_minuteInterval;
    /**
     * The names from here on drop their view prefix. Each index is valid only in a TypedArray
     * built from its own view's array; for example, activeColor down to inactiveColor belong to
     * SDPagerIndicator.
     */
    public static final int activeColor = R.styleable.SDPagerIndicator_activeColor;
    public static final int activeScale = R.styleable.SDPagerIndicator_activeScale;
    public static final int dimInactive = R.styleable.SDPagerIndicator_dimInactive;
    public static final int dotDrawableRes = R.styleable.SDPagerIndicator_dotDrawableRes;
    public static final int dotSize = R.styleable.SDPagerIndicator_dotSize;
    public static final int dotSpacing = R.styleable.SDPagerIndicator_dotSpacing;
    public static final int inactiveColor = R.styleable.SDPagerIndicator_inactiveColor;
    /**
     * color, max, min, progress and strokeWidth index into SDCircleProgressBar.
     */
    public static final int color = R.styleable.SDCircleProgressBar_color;
    public static final int max = R.styleable.SDCircleProgressBar_max;
    public static final int min = R.styleable.SDCircleProgressBar_min;
    public static final int progress = R.styleable.SDCircleProgressBar_progress;
    public static final int strokeWidth = R.styleable.SDCircleProgressBar_strokeWidth;
    /**
     * backgroundColor, icon, iconColor, size and stroke index into IconButton.
     */
    public static final int backgroundColor = R.styleable.IconButton_backgroundColor;
    public static final int icon = R.styleable.IconButton_icon;
    public static final int iconColor = R.styleable.IconButton_iconColor;
    public static final int size = R.styleable.IconButton_size;
    public static final int stroke = R.styleable.IconButton_stroke;
    /**
     * These entries belong to SnackbarLayout: maxWidth comes from the android namespace, and
     * snackbarLayoutViewDimension reads its elevation attribute.
     */
    public static final int[] snackbarLayout = R.styleable.SnackbarLayout;
    public static final int snackbarLayoutMaxWidth = R.styleable.SnackbarLayout_android_maxWidth;
    public static final int snackbarLayoutMaxActionWidth = R.styleable.SnackbarLayout_maxActionInlineWidth;
    public static final int snackbarLayoutViewDimension = R.styleable.SnackbarLayout_elevation;
}
