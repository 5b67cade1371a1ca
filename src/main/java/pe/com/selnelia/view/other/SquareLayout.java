/*
 * FrameLayout measured as a square whose side is the smaller of the two sizes the parent offers.
 */
package pe.com.selnelia.view.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareLayout extends FrameLayout
{
    public SquareLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: an offer of 1080 by 600 gives a 600 square, and 600 by 1080 keeps 600; the spec
        // modes are ignored.
        if(width>height){
            width  = height;
        }
        int squareSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(squareSpec, squareSpec);
        setMeasuredDimension(width, width);
    }
}
