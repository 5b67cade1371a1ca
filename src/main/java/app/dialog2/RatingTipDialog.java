/*
 * Collects a star rating, and optionally a tip, in one of two setups chosen in the constructor.
 * The first is an AlertDialog built from dialog_calificar_v2, whose continue button checks a
 * minimum rating and reports it to the RatingListener. The second is bound to an existing view,
 * where tip chips set tipAmount and the caller reads the rating through readRating. In both setups
 * the starting stars come from RemoteConfig. The listener must be set before the user presses the
 * rating button or the other-tip chip, since neither call checks it for null.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fenlero.client.taxidirectocliente.R;

import app.config.RemoteConfig;
import app.dialog.AlertBuilder;

import ui.ToastUtils;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import pe.com.selnelia.view.material.MaterialButton;

public class RatingTipDialog implements View.OnClickListener {

    public interface RatingListener {
        void onRatingSubmitted(float rating);
        void onOtherTipSelected();
    }

    private Context context;
    private View view;
    private RatingListener listener;
    /**
     * 1 when RemoteConfig.isMinimumScore is true, otherwise 0; in dialog mode a rating below it is
     * refused.
     */
    private int minStars = 0;
    private float rating;
    private MaterialRatingBar ratingBar;
    /**
     * Stays 0.0 until a matching chip is checked; dialog mode wires no chips, so there it remains
     * 0.0.
     */
    private double tipAmount = 0.0;
    public androidx.appcompat.app.AlertDialog dialog;
    public Chip chipOther;
    public View tipLayout;
    public ChipGroup chipGroup;
    public MaterialButton ratingButton;

    public RatingTipDialog(Context context, boolean isDialog, View view) {
        this.context = context;
        this.view = view;
        // In dialog mode the chip fields are not looked up, so setupListeners and onClick are used
        // only with the view-based setup.
        if(isDialog)
            showDialog();
        else {
            chipOther = view.findViewById(R.id.chip_propina_Otro);
            ratingBar = view.findViewById(R.id.calificar_starts);
            tipLayout = view.findViewById(R.id.lyt_propina);
            chipGroup = view.findViewById(R.id.chipGroup_propina);
            minStars = resolveMinStars();
            ratingBar.setRating(RemoteConfig.getDefaultRatingStars(this.context));
            setupListeners();
        }
    }

    private int resolveMinStars() {
        if(RemoteConfig.isMinimumScore(context))
            return 1;
        else
            return 0;
    }

    private void setupListeners() {
        chipOther.setOnClickListener(this);
        this.chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // When the group is cleared, no chip matches checkedId, the lookup returns null
                // and the previous amount is kept.
                View view = group.findViewById(checkedId);
                if(view != null) {
                    String chipLabel = ((Chip) view).getText().toString();
                    // The amount comes from the chip's label text, so "S/3" gives 3.0; a label not
                    // listed here leaves tipAmount unchanged.
                    switch (chipLabel) {
                        case "S/0":
                            RatingTipDialog.this.tipAmount = 0.0;
                            break;
                        case "S/1":
                            RatingTipDialog.this.tipAmount = 1.0;
                            break;
                        case "S/3":
                            RatingTipDialog.this.tipAmount = 3.0;
                            break;
                        case "S/5":
                            RatingTipDialog.this.tipAmount = 5.0;
                            break;
                    }
                }
            }
        });
    }

    public float readRating() {
        this.rating = this.ratingBar.getRating();
        return this.rating;
    }

    public double getTipAmount() {
        return this.tipAmount;
    }

    public void setListener(RatingListener l) {
        this.listener = l;
    }

    public void showDialog() {
        AlertBuilder adb = new AlertBuilder(this.context, R.layout.dialog_calificar_v2);
        adb.setUseEmptyMessage(true);
        // The dialog is created but not shown here; the caller shows it through the public dialog
        // field.
        this.dialog = adb.createDialog();
        tipLayout = adb.findCustomView(R.id.lyt_propina);
        ratingButton = (MaterialButton) adb.findCustomView(R.id.calificar_btn_continuar);
        ratingBar = (MaterialRatingBar) adb.findCustomView(R.id.calificar_starts);
        ratingButton.setVisibility(View.VISIBLE);
        minStars = resolveMinStars();
        ratingBar.setRating(RemoteConfig.getDefaultRatingStars(this.context));
        tipLayout.setVisibility(View.GONE);
        ratingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                float ratingVolt = RatingTipDialog.this.ratingBar.getRating();
                // With minStars 1, a rating of 0.5 is refused with a toast and the dialog stays
                // open, while 1.0 is passed on; with minStars 0 every rating passes.
                if (ratingVolt < RatingTipDialog.this.minStars) {
                    ToastUtils.show(RatingTipDialog.this.context, RatingTipDialog.this.context.getString(R.string.msg_ingrese_cantidad_estrellas));
                    return;
                }else{
                    listener.onRatingSubmitted(ratingVolt);
                }
            }
        });
    }

    public void showTipLayout() {
        this.tipLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == chipOther) {
            // Clearing the preset chips leaves tipAmount at its last value, because the change
            // callback then finds no checked chip.
            this.chipGroup.clearCheck();
            listener.onOtherTipSelected();
        }
    }

}
