/*
 * An image view whose measured height is the system status bar height, found by name among the
 * platform's dimension resources.
 */
package pe.com.selnelia.view;

import android.content.Context;
import android.util.AttributeSet;

public class SDStatusBar extends SDImageViewCompat {

    private void initialize(){

    }

    public SDStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Returns 0 when the identifier lookup finds nothing, since getIdentifier returns 0 then, or
     * when the lookup throws.
     */
    public int getStatusBarHeight(){
        int result = 0;

        try {
            int resourceId = getResources().getIdentifier(
                    "status_bar_height","dimen",
                    "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception err){
            err.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = getStatusBarHeight();
        // The parent's height spec is not used; the height is always the status bar height.
        setMeasuredDimension(widthMeasureSpec, h);
    }
}
