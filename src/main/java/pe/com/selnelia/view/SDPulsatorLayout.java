package pe.com.selnelia.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Layout that draws circles pulsing out from its centre behind its children, in one colour, once
 * started: the "searching" effect around the pick-up marker.
 */
public class SDPulsatorLayout extends FrameLayout {

    private static final int PULSE_COUNT = 3;
    private static final long PULSE_DURATION = 3000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase = 0f;

    public SDPulsatorLayout(Context context) {
        this(context, null);
    }

    public SDPulsatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Starts the pulses; a second call keeps the running animation. */
    public void start() {
        if (animator != null && animator.isStarted()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PULSE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        int baseAlpha = Color.alpha(paint.getColor());
        // Each pulse is one step of 1/PULSE_COUNT behind the previous; it grows and fades out.
        for (int i = 0; i < PULSE_COUNT; i++) {
            float progress = (phase + (float) i / PULSE_COUNT) % 1f;
            paint.setAlpha((int) (baseAlpha * (1f - progress)));
            canvas.drawCircle(cx, cy, maxRadius * progress, paint);
        }
        paint.setAlpha(baseAlpha);
    }
}
