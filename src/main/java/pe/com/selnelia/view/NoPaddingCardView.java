package pe.com.selnelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.material.card.MaterialCardView;

public class NoPaddingCardView extends MaterialCardView {

    /**
     * Compat padding reserves room for the shadow; turning off corner-overlap prevention stops
     * rounded corners from adding more content padding.
     */
    private void configureCard(){
        setPreventCornerOverlap(false);
        setUseCompatPadding(true);
    }

    private ViewGroup.LayoutParams mShiftedParams;

    public NoPaddingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureCard();
    }

    /**
     * The params object's margins are changed in place, once per params object; passing the same
     * object again leaves its margins as they are. Example: padding 12 with content padding 4
     * shrinks that margin by 8.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {

        // Shift the margins by the compat padding so the card keeps its visual position
        if (params instanceof ViewGroup.MarginLayoutParams && params != mShiftedParams) {
            mShiftedParams = params;
            ((ViewGroup.MarginLayoutParams)params).bottomMargin -=
                    getPaddingBottom() - getContentPaddingBottom();
            ((ViewGroup.MarginLayoutParams)params).leftMargin -=
                    getPaddingLeft() - getContentPaddingLeft();
            ((ViewGroup.MarginLayoutParams)params).rightMargin -=
                    getPaddingRight() - getContentPaddingRight();
            ((ViewGroup.MarginLayoutParams)params).topMargin -=
                    getPaddingTop() - getContentPaddingTop();
        }

        super.setLayoutParams(params);
    }
}
