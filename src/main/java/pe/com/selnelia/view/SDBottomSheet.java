/*
 * Wraps the BottomSheetBehavior attached to a given view and drives that sheet's state. The
 * constructor looks the behavior up. isExpanded, expand and collapse read and set its state.
 * setBottomSheetCallback must be called separately to make the sheet return to expanded whenever a
 * drag starts.
 */
package pe.com.selnelia.view;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SDBottomSheet extends BottomSheetBehavior {

    /**
     * Behavior taken from the constructor's view; every method here acts on it rather than on the
     * inherited behavior.
     */
    private BottomSheetBehavior behavior;

    public void setBottomSheetCallback() {
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Dragging is not allowed: the sheet is kept expanded
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }

    /**
     * BottomSheetBehavior.from throws if the view's layout params are not CoordinatorLayout params
     * holding a BottomSheetBehavior.
     */
    public SDBottomSheet(View view){
        behavior = BottomSheetBehavior.from(view);
    }

    public boolean isExpanded(){
        return behavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    public void collapse(){
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public void expand(){
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
