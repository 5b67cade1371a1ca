/*
 * Drives a post-trip rating screen: the star value picks which group of observation options is
 * shown, the user must pick one option, and when tipping is available a chip group sets a tip for
 * four or five stars. The rating, the selected observation and tipAmount are shared state;
 * onRatingChanged, the option click handlers and onCheckedChanged each change them and then call
 * updateFinishState, which sets finishEnabled. The continue button then either opens the
 * experience dialog or flags the visible options. Reports go out through RatingCallback two
 * seconds after the experience dialog or the receipt dialog from submitRating is shown.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fenlero.client.taxidirectocliente.R;

import ui.ToastUtils;

import app.config.AppConfig;
import app.config.AppHelper;
import app.config.RemoteConfig;
import app.dialog.BottomSheetAlert;
import api.ApiUrls;

import pe.com.renlerel.bean.BeanHistorialCarreraDet;

public class TripRatingController implements View.OnClickListener, RatingBar.OnRatingBarChangeListener, ChipGroup.OnCheckedChangeListener {

    /**
     * Current star value; the show and reset methods write it, and onRatingChanged compares
     * against it before they do, to detect a change.
     */
    public float rating = 0f;
    /**
     * Tip chosen through a chip or the amount dialog; reset to 0 whenever the rating leaves five
     * stars or a tip choice is discarded.
     */
    public double tipAmount = 0;
    /**
     * Option the user picked in the visible group, or null; its text becomes the comment passed to
     * onRatingDetails, empty when null.
     */
    public TextView selectedObservation = null;
    private Context context;
    /**
     * Observation group currently shown, or null for zero stars; onClick uses its id to choose
     * which options to flag.
     */
    private View observationGroupView = null;

    private Button confirmTipButton;
    private EditText tipAmountInput;
    /** True once the open tip dialog was closed through its confirm button. */
    private boolean tipConfirmed;

    /**
     * True only when the payment type is 3 or 7, the trip carries no tip yet and remote config
     * allows driver tips.
     */
    private boolean tipAvailable = false;
    /**
     * Read by onClick; set by enableFinish and disableFinish, both reached through
     * updateFinishState.
     */
    private boolean finishEnabled = false;
    /**
     * False for payment types 1 and 6; showExperienceDialog branches on it.
     */
    private boolean showReceiptOptions = true;

    private BottomSheetAlert tipDialog;
    private BottomSheetAlert receiptDialog;
    private BottomSheetAlert experienceDialog;

    private final ImageView driverPhoto;
    private final RatingBar ratingBar;
    private final Button askHelpButton;
    private final View commentsContainer;
    private final TextView commentsText;
    private final View lowRatingGroup;
    private final View mediumRatingGroup;
    private final View highRatingGroup;
    private final TextView lowOption1;
    private final TextView lowOption2;
    private final TextView lowOption3;
    private final TextView lowOption4;
    private final TextView lowOption5;
    private final TextView lowOption6;
    private final TextView midOption1;
    private final TextView midOption2;
    private final TextView midOption3;
    private final TextView midOption4;
    private final TextView midOption5;
    private final TextView highOption1;
    private final TextView highOption2;
    private final TextView highOption3;
    private final View tipGroupView;
    private final ChipGroup tipChipGroup;
    private final Button continueButton;
    /**
     * Every option across the three groups, used when all backgrounds must be reset at once; the
     * three arrays below split the same views by group for flagging.
     */
    private final TextView[] allOptions;
    private final BeanHistorialCarreraDet trip;
    private final RatingCallback listener;
    private final TextView[] lowOptions;
    private final TextView[] midOptions;
    private final TextView[] highOptions;

    private View experienceTextsView;
    private View experienceButtonsView;
    private Button receiptButton;
    private Button invoiceButton;

    public TripRatingController(Context context, View rootView, BeanHistorialCarreraDet trip, RatingCallback listener) {
        this.context = context;
        this.trip = trip;
        this.listener = listener;

        driverPhoto = (ImageView) rootView.findViewById(R.id.iv_foto_conductor);
        ratingBar = (RatingBar) rootView.findViewById(R.id.rb_estrellas_conductor);
        askHelpButton = (Button) rootView.findViewById(R.id.btn_pedir_ayuda);
        continueButton = (Button) rootView.findViewById(R.id.btn_continuar);
        commentsContainer = rootView.findViewById(R.id.view_observaciones);
        commentsText = (TextView) rootView.findViewById(R.id.tv_observaciones);
        lowRatingGroup = rootView.findViewById(R.id.view_observaciones_1_2);
        mediumRatingGroup = rootView.findViewById(R.id.view_observaciones_3_4);
        highRatingGroup = rootView.findViewById(R.id.view_observaciones_5);
        lowOption1 = (TextView) rootView.findViewById(R.id.tv_observacion_1_2_1);
        lowOption2 = (TextView) rootView.findViewById(R.id.tv_observacion_1_2_2);
        lowOption3 = (TextView) rootView.findViewById(R.id.tv_observacion_1_2_3);
        lowOption4 = (TextView) rootView.findViewById(R.id.tv_observacion_1_2_4);
        lowOption5 = (TextView) rootView.findViewById(R.id.tv_observacion_1_2_5);
        lowOption6 = (TextView) rootView.findViewById(R.id.tv_observacion_1_2_6);
        midOption1 = (TextView) rootView.findViewById(R.id.tv_observacion_3_4_1);
        midOption2 = (TextView) rootView.findViewById(R.id.tv_observacion_3_4_2);
        midOption3 = (TextView) rootView.findViewById(R.id.tv_observacion_3_4_3);
        midOption4 = (TextView) rootView.findViewById(R.id.tv_observacion_3_4_4);
        midOption5 = (TextView) rootView.findViewById(R.id.tv_observacion_3_4_5);
        highOption1 = (TextView) rootView.findViewById(R.id.tv_observacion_5_1);
        highOption2 = (TextView) rootView.findViewById(R.id.tv_observacion_5_2);
        highOption3 = (TextView) rootView.findViewById(R.id.tv_observacion_5_3);
        tipGroupView = rootView.findViewById(R.id.view_propina);
        tipChipGroup = (ChipGroup) rootView.findViewById(R.id.cg_propina);
        allOptions = new TextView[]{lowOption1, lowOption2, lowOption3, lowOption4, lowOption5, lowOption6,
                midOption1, midOption2, midOption3, midOption4, midOption5,
                highOption1, highOption2, highOption3};
        lowOptions = new TextView[]{lowOption1, lowOption2, lowOption3, lowOption4, lowOption5, lowOption6};
        midOptions = new TextView[]{midOption1, midOption2, midOption3, midOption4, midOption5};
        highOptions = new TextView[]{highOption1, highOption2, highOption3};

        // Payment type and tip checks come first; the remote config check runs last so it can turn
        // tipping off regardless of the trip.
        if((trip.getTipoPago() == 3 || trip.getTipoPago() == 7) && trip.getPropina() == 0)
            tipAvailable = true;

        if(trip.getTipoPago() == 1 || trip.getTipoPago() == 6)
            showReceiptOptions = false;

        if(!RemoteConfig.isShowDriverTip(context))
            tipAvailable = false;

        // Listeners are attached before setRating so that, when the bar's value changes,
        // onRatingChanged builds the matching view state.
        continueButton.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(this);
        tipChipGroup.setOnCheckedChangeListener(this);
        ratingBar.setRating(5f);
        hideRepeatButton();
        loadDriverPhoto();

        // Dialogs are built once here and reused; their listeners are attached each time they are
        // shown.
        createTipDialog();
        createExperienceDialog();
        createReceiptDialog();
        // Sets finishEnabled and the button's look from the state left by the rating change above.
        updateFinishState(); // initialize state
    }

    /**
     * Only flips the flag; it does not undo the dimmed look applied by disableFinish.
     */
    private void enableFinish() {
        finishEnabled = true;
    }

    /**
     * When observations are required, finish needs a nonzero rating, a chosen option and, at five
     * stars with tipping available, a checked chip. Example: rating 5, an option chosen,
     * tipAvailable true, no chip checked gives getCheckedChipId() == NO_ID, so finish is disabled.
     * Without that config, finish is always enabled.
     */
    private void updateFinishState() {
        if (RemoteConfig.isObservationsRequired(context)) {
            if (rating == 0 || selectedObservation == null || (rating == 5 && tipAvailable && tipChipGroup.getCheckedChipId() == View.NO_ID)) {
                disableFinish();
            } else {
                enableFinish();
            }
        } else {
            enableFinish();
        }
    }

    /**
     * Each show method calls this again, but setOnClickListener replaces the previous listener, so
     * handlers do not pile up.
     */
    private void bindObservation(View parent, TextView option) {
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking a different option resets the old one's background; clicking the same
                // option again keeps it selected and just re-applies its color.
                if(selectedObservation != null){
                    if (view != selectedObservation) {
                        selectedObservation.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_15_disabled));
                        selectedObservation = (TextView) view;
                    }
                }
                else
                    selectedObservation = (TextView) view;

                // The highlight depends on the group the option belongs to; in the medium group it
                // reads rating at click time, so 3 stars gets one drawable and 3.5 the other.
                switch (parent.getId()){
                    case R.id.view_observaciones_1_2:
                        view.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_15_red));
                        break;
                    case R.id.view_observaciones_3_4:
                        view.setBackground(ContextCompat.getDrawable(context, rating == 3 ? R.drawable.bg_rounded_15_yellow : R.drawable.bg_rounded_15_green));
                        break;
                    case R.id.view_observaciones_5:
                        view.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_15_green));
                        break;
                }
                // Re-evaluates because choosing an option can be the last missing condition for
                // finishing.
                updateFinishState();
            }
        });
    }

    /**
     * Five-star state: high-rating options, plus the tip chips when tipping is available.
     */
    private void showHighRating(float value) {
        rating = value;
        observationGroupView = highRatingGroup;
        driverPhoto.setVisibility(View.GONE);
        ratingBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#00BF39")));
        commentsContainer.setVisibility(View.VISIBLE);
        commentsText.setText(context.getString(R.string.nc_tuviste_un_gran_viaje));
        mediumRatingGroup.setVisibility(View.GONE);
        lowRatingGroup.setVisibility(View.GONE);
        highRatingGroup.setVisibility(View.VISIBLE);
        if (tipAvailable) {
            tipGroupView.setVisibility(View.VISIBLE);
        }
        bindObservation(highRatingGroup, highOption1);
        bindObservation(highRatingGroup, highOption2);
        bindObservation(highRatingGroup, highOption3);
    }

    /**
     * Four-star state reuses the five-star option group and shows the tip group too, only with a
     * different heading; onRatingChanged still clears any chip for this rating.
     */
    private void showGoodRating(float value) {
        rating = value;
        observationGroupView = highRatingGroup;
        driverPhoto.setVisibility(View.GONE);
        ratingBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#00BF39")));
        commentsText.setText(context.getString(R.string.nc_casi_perfecto));
        commentsContainer.setVisibility(View.VISIBLE);
        lowRatingGroup.setVisibility(View.GONE);
        mediumRatingGroup.setVisibility(View.GONE);
        highRatingGroup.setVisibility(View.VISIBLE);
        if (tipAvailable) {
            tipGroupView.setVisibility(View.VISIBLE);
        }
        bindObservation(highRatingGroup, highOption1);
        bindObservation(highRatingGroup, highOption2);
        bindObservation(highRatingGroup, highOption3);
    }

    /**
     * Covers one and two stars; the tip group is hidden because tips are only offered for four or
     * five stars.
     */
    private void showLowRating(float value) {
        rating = value;
        observationGroupView = lowRatingGroup;
        driverPhoto.setVisibility(View.GONE);
        ratingBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#FF2727")));
        commentsContainer.setVisibility(View.VISIBLE);
        commentsText.setText(context.getString(R.string.nc_oh_no_algo_sali_mal));
        lowRatingGroup.setVisibility(View.VISIBLE);
        mediumRatingGroup.setVisibility(View.GONE);
        highRatingGroup.setVisibility(View.GONE);
        tipGroupView.setVisibility(View.GONE);
        bindObservation(lowRatingGroup, lowOption1);
        bindObservation(lowRatingGroup, lowOption2);
        bindObservation(lowRatingGroup, lowOption3);
        bindObservation(lowRatingGroup, lowOption4);
        bindObservation(lowRatingGroup, lowOption5);
        bindObservation(lowRatingGroup, lowOption6);
    }

    /**
     * Reached for any value whose integer part is 3, so 3.5 takes the else branch and gets the
     * "almost perfect" text and tint.
     */
    private void showThreeStarRating(float value) {
        rating = value;
        observationGroupView = mediumRatingGroup;
        driverPhoto.setVisibility(View.GONE);
        if (value == 3) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#FFA200")));
            commentsText.setText(context.getString(R.string.nc_algo_sali_mal));
        } else {
            ratingBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#00BF39")));
            commentsText.setText(context.getString(R.string.nc_casi_perfecto));
        }
        commentsContainer.setVisibility(View.VISIBLE);
        lowRatingGroup.setVisibility(View.GONE);
        mediumRatingGroup.setVisibility(View.VISIBLE);
        highRatingGroup.setVisibility(View.GONE);
        tipGroupView.setVisibility(View.GONE);
        bindObservation(mediumRatingGroup, midOption1);
        bindObservation(mediumRatingGroup, midOption2);
        bindObservation(mediumRatingGroup, midOption3);
        bindObservation(mediumRatingGroup, midOption4);
        bindObservation(mediumRatingGroup, midOption5);
    }

    /**
     * Zero stars: brings the driver photo back and hides every option and tip view; clearing
     * observationGroupView makes onClick ask for a rating instead of flagging options.
     */
    private void resetRating(float value) {
        rating = value;
        tipAmount = 0;
        selectedObservation = null;
        observationGroupView = null;
        driverPhoto.setVisibility(View.VISIBLE);
        commentsContainer.setVisibility(View.GONE);
        lowRatingGroup.setVisibility(View.GONE);
        mediumRatingGroup.setVisibility(View.GONE);
        highRatingGroup.setVisibility(View.GONE);
        tipGroupView.setVisibility(View.GONE);
    }

    private void hideRepeatButton() {
        askHelpButton.setVisibility(View.GONE);
    }

    /**
     * ADJUST_RESIZE lets the sheet shrink when the keyboard opens so the amount field stays
     * visible; the sheet's own buttons are hidden because the layout provides its confirm button.
     */
    private void createTipDialog() {
        tipDialog = new BottomSheetAlert(context, R.layout.dialog_monto_propina);
        tipDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tipDialog.hideNegativeButton();
        tipDialog.hidePositiveButton();
        tipAmountInput = (EditText) tipDialog.findViewById(R.id.et_monto_propina);
        confirmTipButton = (Button) tipDialog.findViewById(R.id.btn_dejar_propina);
    }

    private void createReceiptDialog() {
        receiptDialog = new BottomSheetAlert(context, R.layout.dialog_viaje_comprobante);
        receiptDialog.hideNegativeButton();
        receiptDialog.hidePositiveButton();
    }

    private void createExperienceDialog() {
        experienceDialog = new BottomSheetAlert(context, R.layout.dialog_viaje_experiencia);
        // The second setLayout further down overrides this one, so the window ends up matching the
        // parent in both dimensions.
        experienceDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        experienceDialog.hideNegativeButton();
        experienceDialog.hidePositiveButton();
        experienceTextsView = experienceDialog.findViewById(R.id.view_texts_experiencia);
        experienceButtonsView = experienceDialog.findViewById(R.id.view_buttons_experiencia);
        receiptButton = (Button) experienceDialog.findViewById(R.id.btn_boleta);
        invoiceButton = (Button) experienceDialog.findViewById(R.id.btn_factura);
        experienceDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Runs when a chip is checked before any option was picked: unchecks it, which re-enters
     * onCheckedChanged with NO_ID and so only re-evaluates finish state. It then tints the high
     * options as a hint and resets all options half a second later.
     */
    private void showNoObservationWarning(Chip chip) {
        ToastUtils.show(context, "Debe seleccionar una observación para continuar", 500);
        Log.i("Pase por acá 1 ", "Pasé por acá 1");
        chip.setChecked(false);
        tipAmount = 0;
        for (TextView option : highOptions) {
            option.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_15_green_disabled));
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> resetAfterWarning(), 500);
    }


    /**
     * Integer part of rating picks the hint drawable, e.g. 4.5 casts to 4 and uses the green hint;
     * 0 keeps the neutral default. The tint is cleared half a second later.
     */
    private void flagObservations(TextView[] options, float rating) {
        int background = R.drawable.bg_rounded_15_disabled;
        switch ((int) rating) {
            case 1:
            case 2:
                background = R.drawable.bg_rounded_15_red_disabled;
                break;
            case 3:
                background = R.drawable.bg_rounded_15_yellow_disabled;
                break;
            case 4:
            case 5:
                background = R.drawable.bg_rounded_15_green_disabled;
                break;
        }
        ToastUtils.show(context, "Debe seleccionar una observación para continuar", 500);
        Log.i("Pasé por acá 2 ", "Pasé por acá 2");
        for (TextView option : options) {
            option.setBackground(ContextCompat.getDrawable(context, background));
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> resetObservationViews(options), 500);
    }

    private void resetObservationStyles() {
        for (TextView option : allOptions) {
            option.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_15_disabled));
        }
    }

    /**
     * Uses the clicked view's window token, which belongs to the tip dialog holding the input.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void resetAfterWarning() {
        for (TextView option : allOptions) {
            option.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_15_disabled));
        }
    }

    private void resetObservationViews(TextView[] options) {
        for (TextView option : options) {
            option.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_15_disabled));
        }
    }

    /**
     * Closes the receipt dialog first, then reports the submit result followed by the rating
     * details.
     */
    private void completeRatingSubmission(boolean success, String title, String message) {
        receiptDialog.cancel();
        listener.onSubmitResult(success, title, message);
        listener.onRatingDetails(rating, selectedObservation == null ? "" : selectedObservation.getText().toString(), tipAmount);
    }

    private void finishExperienceWithTexts() {
        experienceDialog.cancel();
        listener.onRatingDetails(rating, selectedObservation == null ? "" : selectedObservation.getText().toString(), tipAmount);
    }

    private void finishExperience() {
        experienceDialog.cancel();
        listener.onRatingDetails(rating, selectedObservation == null ? "" : selectedObservation.getText().toString(), tipAmount);
    }

    /**
     * URL is the configured server base, the driver-photo endpoint, the driver id and ".jpg"; the
     * placeholder stays if loading fails.
     */
    private void loadDriverPhoto() {
        String driverUrl = AppHelper.getServerUrlByKey(context, AppConfig.SERVER);
        String driverPhotoJpg = ApiUrls.getEndpointUrl(ApiUrls.ApiEndpoint.DESCARGARFOTOCONDUCTOR, driverUrl) + trip.getIdConductor() + ".jpg";
        Glide.with(context)
                .load(driverPhotoJpg)
                .placeholder(R.drawable.vector_driver_holder)
                .error(R.drawable.vector_driver_holder)
                .into(driverPhoto);
    }

    /**
     * The chip is captured so that a confirmed amount checks it; listeners are re-set on every
     * opening, replacing the previous ones.
     */
    private void showTipInputDialog(Chip chip) {
        confirmTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input and unparsable input both show a toast and leave the dialog open, so
                // nothing changes until a number is entered.
                if (!tipAmountInput.getText().toString().equals("")) {
                    try {
                        tipAmount = Double.parseDouble(tipAmountInput.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtils.show(context, "Debe ingresar un monto", 500);
                        return;
                    }
                    // Set before dismiss so the dismiss listener below keeps the amount instead of
                    // discarding it.
                    tipConfirmed = true;
                    chip.setChecked(true);
                    hideKeyboard(view);
                    tipDialog.dismiss();
                } else {
                    ToastUtils.show(context, "Debe ingresar un monto", 500);
                }
            }
        });

        tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back discards the amount and unchecks the chip; cancel then also triggers the
                // dismiss listener, which repeats the same clearing harmlessly.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    tipAmount = 0;
                    tipAmountInput.setText("");
                    tipChipGroup.clearCheck();
                    tipDialog.cancel();
                    return true;
                }
                return false;
            }
        });

        // Any close without confirming (back, or the sheet collapsed/hidden, which calls
        // dismiss and not cancel) discards the amount and unchecks the chip.
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!tipConfirmed) {
                    tipAmount = 0;
                    tipAmountInput.setText("");
                    tipChipGroup.clearCheck();
                }
            }
        });

        // Reset on every opening, so a confirm from an earlier opening cannot protect a later
        // unconfirmed close.
        tipConfirmed = false;
        tipDialog.show();
    }

    /**
     * Dims the continue button and clears the flag; the button stays clickable so onClick can flag
     * what is missing.
     */
    private void disableFinish() {
        Typeface typeFace = ResourcesCompat.getFont(context, R.font.font);
        continueButton.setTextColor(Color.parseColor("#000000"));
        continueButton.setAlpha(.5f);
        continueButton.setTypeface(typeFace, Typeface.NORMAL);
        finishEnabled = false;
    }

    @Override
    public void onCheckedChanged(ChipGroup chipGroup, int i) {
        // i is NO_ID when the group is cleared, so chip is null and only the final
        // updateFinishState runs.
        Chip chip = chipGroup.findViewById(i);
        if (chip != null) {
            // a tip can only be chosen once an observation has been selected
            switch (chip.getId()) {
                case R.id.c_propina_no:
                    if (selectedObservation == null) {
                        showNoObservationWarning(chip);
                    } else {
                        tipAmount = 0;
                    }
                    updateFinishState();
                    break;
                case R.id.c_propina_1:
                    if (selectedObservation == null) {
                        showNoObservationWarning(chip);
                    } else {
                        tipAmount = 1;
                    }
                    updateFinishState();
                    break;
                case R.id.c_propina_3:
                    if (selectedObservation == null) {
                        showNoObservationWarning(chip);
                    } else {
                        tipAmount = 3;
                    }
                    updateFinishState();
                    break;
                case R.id.c_propina_5:
                    if (selectedObservation == null) {
                        showNoObservationWarning(chip);
                    } else {
                        tipAmount = 5;
                    }
                    updateFinishState();
                    break;
                // The custom amount only takes effect once confirmed in the dialog; until then
                // tipAmount keeps its previous value.
                case R.id.c_propina_otro:
                    if (selectedObservation == null) {
                        showNoObservationWarning(chip);
                    } else {
                        showTipInputDialog(chip);
                    }
                    updateFinishState();
                    break;
            }
        }
        updateFinishState();
    }

    @Override
    public void onClick(View view) {
        // With finish disabled, a visible group means an option or tip is missing, so that group
        // is flagged; no group means zero stars.
        if (view.getId() == R.id.btn_continuar) {
            if (finishEnabled) {
                showExperienceDialog();
            } else if (observationGroupView != null) {
                switch (observationGroupView.getId()) {
                    case R.id.view_observaciones_1_2:
                        flagObservations(lowOptions, rating);
                        break;
                    case R.id.view_observaciones_3_4:
                        flagObservations(midOptions, rating);
                        break;
                    case R.id.view_observaciones_5:
                        flagObservations(highOptions, rating);
                        break;
                }
            } else {
                ToastUtils.show(context, "Debe dar una calificación para continuar", 500);
            }
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float value, boolean fromUser) {
        // Compared before the show methods overwrite rating, so a new value drops the old option
        // and its highlight while repeating the same value keeps them.
        if (rating != value) {
            selectedObservation = null;
            resetObservationStyles();
        }
        // Switches on the integer part: 4.5 goes to showGoodRating, 2.5 to showLowRating.
        switch ((int) value) {
            case 0:
                resetRating(value);
                break;
            case 1:
            case 2:
                showLowRating(value);
                break;
            case 3:
                showThreeStarRating(value);
                break;
            case 4:
                showGoodRating(value);
                break;
            case 5:
                showHighRating(value);
                break;
        }
        // Any value other than exactly 5 drops the tip; clearCheck fires onCheckedChanged with
        // NO_ID.
        if (value != 5) {
            tipAmount = 0;
            tipChipGroup.clearCheck();
        }
        updateFinishState();
    }

    /**
     * Shows the receipt dialog now and, two seconds later, closes it and forwards the result
     * together with the rating details.
     */
    public void submitRating(boolean success, String title, String message) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> completeRatingSubmission(success, title, message), 2000);
        receiptDialog.show();
    }

    /**
     * Both branches close the dialog and report the details two seconds after it opens; the first
     * one hides the dialog's text and button views beforehand.
     */
    public void showExperienceDialog() {
        if (showReceiptOptions) {
            experienceTextsView.setVisibility(View.GONE);
            experienceButtonsView.setVisibility(View.GONE);
            new Handler(Looper.getMainLooper()).postDelayed(() -> finishExperienceWithTexts(), 2000);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> finishExperience(), 2000);
        }
        experienceDialog.show();
    }

    public interface RatingCallback {
        void onSubmitResult(boolean success, String title, String message);

        void onRatingDetails(float rating, String comment, double tip);
    }
}
