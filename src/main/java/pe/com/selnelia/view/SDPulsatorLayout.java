/*
 * Draws PULSES circles around the centre. Each grows from radius 0 to half the smaller side while
 * its alpha falls from 255 to 0, and they are staggered by 1/PULSES of a cycle. start creates one
 * endless linear 0-to-1 animator of 3000 ms whose value goes into phase and triggers a redraw.
 * Detaching cancels it, so start must be called again after reattaching.
 */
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
 * Layout that draws circles growing from its centre and fading out, behind its children, while
 * started: the "searching" pulse.
 */
public class SDPulsatorLayout extends FrameLayout {

    private static final int PULSES = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.parseColor("#0099CC");
    private ValueAnimator animator;
    private float phase;

    public SDPulsatorLayout(Context context) {
        this(context, null);
    }

    public SDPulsatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A layout skips onDraw while this flag is set; clearing it lets the circles be painted.
        setWillNotDraw(false);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void start() {
        // A second start keeps the running animator instead of stacking another one.
        if (animator != null) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000L);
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
            // Stops updates that would keep invalidating a detached view. Nulling the animator
            // also lets a later start build a new one.
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Not started, or detached: only the background and children appear.
        if (animator == null) return;
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < PULSES; i++) {
            // At phase 0.5 the pulses sit at progress 0.5, 0.833 and 0.167. The modulo wraps 1.167
            // back to 0.167.
            float progress = (phase + (float) i / PULSES) % 1f;
            paint.setColor(color);
            // Must follow setColor, which replaces the alpha with the colour's own. At progress
            // 0.25 the alpha is (int)(255*0.75) = 191.
            paint.setAlpha((int) (255 * (1f - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * progress, paint);
        }
    }
}
