package intro;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Intro page animation: a page fades and shrinks slightly as it slides away from the centre.
 */
public class IntroPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    public IntroPageTransformer(Context context) {
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - distance);
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
