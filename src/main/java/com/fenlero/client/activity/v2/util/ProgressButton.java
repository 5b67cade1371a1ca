package com.fenlero.client.activity.v2.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that paints its own rounded background and a right-anchored overlay covering progress
 * times the width. The text is drawn last, on top.
 */
public class ProgressButton extends androidx.appcompat.widget.AppCompatButton {

    private Paint paint = new Paint();
    private float progress = 0f; // fraction of the width covered by the overlay
    private float cornerRadius;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint.setAntiAlias(true);
        // Corner radius: 16dp converted to pixels.
        cornerRadius = dpToPx(context, 16);
    }

    // Utility method to convert dp to pixels
    private float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Define colors
        int backgroundColor = Color.parseColor("#003bd8"); // Background color
        // ARGB with alpha E1 (225 of 255), so the overlay is slightly translucent over the
        // background.
        int progressColor = Color.parseColor("#E1407BFF");        // Progress overlay color

        // Draw the background with rounded corners
        paint.setColor(backgroundColor);
        RectF backgroundRect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);

        // Apply clipping to ensure progress stays within rounded corners
        Path clipPath = new Path();
        clipPath.addRoundRect(backgroundRect, cornerRadius, cornerRadius, Path.Direction.CW);
        // The clip is never restored, so both the overlay and the text drawn after it stay inside
        // the rounded shape.
        canvas.clipPath(clipPath);

        // Calculate progress width
        float progressWidth = getWidth() * progress;
        // Example: width 300 px and progress 0.25 give an overlay from x = 225 to 300, growing
        // leftward as progress rises.
        RectF progressRect = new RectF(
                getWidth() - progressWidth, // Start from the right
                0,
                getWidth(),                 // To the right edge
                getHeight()
        );

        // Draw the progress rectangle over the background
        paint.setColor(progressColor);
        canvas.drawRect(progressRect, paint);

        // Draw the button's text
        super.onDraw(canvas);
    }

    /**
     * Sets the progress of the button.
     *
     * @param progress fraction of the width covered by the progress overlay.
     */
    public void setProgress(float progress) {
        // Not clamped. 0 shows no overlay and 1 covers the whole button; larger values are still
        // cut to the button's shape by the clip.
        this.progress = progress;
        invalidate(); // Trigger a redraw
    }
}
