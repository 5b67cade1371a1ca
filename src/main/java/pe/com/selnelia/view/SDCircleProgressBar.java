/*
 * Draws a square, ring-shaped progress indicator. The constructor reads styled attributes and
 * builds two stroke paints: a faded full ring and a solid arc. onMeasure forces a square size and
 * insets the drawing bounds. onDraw paints the ring, then an arc sized by progress against max.
 * The setters keep fields and paints in sync and redraw.
 */
package pe.com.selnelia.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import res.StyleAttrs;

public class SDCircleProgressBar extends View {

    private int color = Color.DKGRAY;
    private int max = 100;
    private int min = 0;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private RectF bounds;
    private float progress = 0;
    private int startAngle = -90; //start from 12 o'clock
    private float strokeWidth = 4.0f;

    /**
     * Scales the color's existing alpha rather than replacing it, e.g. opaque 255 at 0.3 gives
     * 76.5, rounded to 77.
     */
    public int withAlpha(int color, float alphaPercent){
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        alpha = Math.round(alpha * alphaPercent);
        return Color.argb(alpha, red, green, blue);
    }

    private void initAttributes(Context context, AttributeSet attrs){
        // Created here because onMeasure fills it in place before any draw.
        bounds = new RectF();

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, StyleAttrs.SDCircleProgressBar, 0, 0
        );

        try {
            strokeWidth = a.getDimension(StyleAttrs.strokeWidth, strokeWidth);
            progress = a.getFloat(StyleAttrs.progress, progress);
            color = a.getInt(StyleAttrs.color, color);
            min = a.getInt(StyleAttrs.min, min);
            max = a.getInt(StyleAttrs.max, max);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            a.recycle();
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The background ring is the same color at 30% of its alpha, so the unfilled part shows
        // faintly.
        backgroundPaint.setColor(withAlpha(color, 0.3f));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    public SDCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public float getProgress() {
        return progress;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawOval(bounds, backgroundPaint);
        // Sweep is the progress share of a full turn, e.g. progress 25 with max 100 gives 90
        // degrees, drawn clockwise from startAngle.
        float angle = progress * 360 / max;
        canvas.drawArc(bounds, startAngle, angle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        // Uses the smaller side so the view is square and the ring stays circular.
        final int min = Math.min(width, height);

        setMeasuredDimension(min, min);
        // Inset by half the stroke so the stroke stays inside the view, e.g. size 100 with stroke
        // 4 gives bounds 2 to 98.
        bounds.set(0 + strokeWidth / 2, 0 + strokeWidth / 2, min - strokeWidth / 2, min - strokeWidth / 2);
    }

    public void setColor(int color) {
        this.color = color;
        backgroundPaint.setColor(withAlpha(color, 0.3f));
        progressPaint.setColor(color);
        invalidate();
        requestLayout();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        // The "progress" property name makes the animator call setProgress each frame; with one
        // value given, it reads the start value through getProgress.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", progress);
        int duration = 1500;
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator()); //start fast, end slow
        animator.start();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        backgroundPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
        // A layout pass is needed because the bounds inset depends on strokeWidth and is only
        // recomputed in onMeasure.
        requestLayout();
    }
}
