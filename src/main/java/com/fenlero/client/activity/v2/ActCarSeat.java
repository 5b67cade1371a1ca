/*
 * Lets the user choose zero to two child car seats and an age-range chip for each one, then
 * returns the choice to the calling screen. The plus and minus buttons go through adjustSeatCount,
 * which writes the count into seatCountText. seatCountWatcher reacts to that text by enabling,
 * dimming or clearing the two chip rows. The chip listeners store the chosen labels in ageRow1 and
 * ageRow2 and decide whether the order button is enabled. The order button returns a JSON
 * BeanServicioDet with RESULT_OK, while back and close return the count and an age summary through
 * finishWithResult.
 */
package com.fenlero.client.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fenlero.client.activity.ActServiceDetailTaxiDirecto;
import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;

import app.base.BaseActivity;
import inject.BindView;

import ui.ToastUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanCarseat;
import pe.com.renlerel.bean.BeanServicioDet;

/**
 * The activity is its own click listener, and onClick tells the buttons apart by comparing view
 * references.
 */
public class ActCarSeat extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.btn_fac_close)
    ImageButton closeButton;
    @BindView(R.id.tv_title_ruc)
    TextView titleText;
    @BindView(R.id.btn_add_asientos)
    View addSeatsButton;
    @BindView(R.id.btn_remove_asientos)
    View removeSeatsButton;
    @BindView(R.id.tv_cantidad_asientos)
    TextView seatCountText;
    @BindView(R.id.chip_group_edades_row1)
    ChipGroup chipGroupRow1;
    @BindView(R.id.chip_edad_0_2_row1)
    Chip chipAge02Row1;
    @BindView(R.id.chip_edad_3_5_row1)
    Chip chipAge35Row1;
    @BindView(R.id.chip_edad_6_10_row1)
    Chip chipAge610Row1;
    @BindView(R.id.chip_group_edades_row2)
    ChipGroup chipGroupRow2;
    @BindView(R.id.chip_edad_0_2_row2)
    Chip chipAge02Row2;
    @BindView(R.id.chip_edad_3_5_row2)
    Chip chipAge35Row2;
    @BindView(R.id.chip_edad_6_10_row2)
    Chip chipAge610Row2;
    @BindView(R.id.btnPedir)
    Button orderButton;
    @BindView(R.id.btn_saber_mas)
    Button learnMoreButton;




    private BottomSheetDialog seatSheet;
    private Button closeModalButton;
    private TextView learnMoreText;
    /**
     * Kept between 0 and 2 by adjustSeatCount.
     */
    private int seatCount;
    /**
     * Filled by buildServiceDetail, which appends to it on every call.
     */
    private ArrayList<BeanCarseat> carSeats = new ArrayList<>();

    /**
     * An empty string means no chip is checked in that row; the chip listeners reset it to "" when
     * a row is cleared.
     */
    private String ageRow1 = "";
    private String ageRow2 = "";

    /**
     * Stays null until buildAgesText runs.
     */
    private StringBuilder agesBuilder = null;





    /**
     * Builds HTML for Html.fromHtml, for example ("2 horas", "#1949C9") gives "<font
     * color=#1949C9>2 horas</font>".
     */
    private String wrapWithFontColor(String text, String colorHex) {

        return "<font color=" + colorHex + ">" + text + "</font>";
    }

    private void finishWithResult(int resultCode) {

        // buildAgesText always assigns a new builder, so agesBuilder is non-null below and only
        // seatCount decides whether the extras are added.
        buildAgesText();

        Intent resultIntent = new Intent();
        // With zero seats the result intent carries no extras.
        if (seatCount != 0 && agesBuilder != null) {
            resultIntent.putExtra("CANTIDAD_ASIENTOS", seatCount);
            resultIntent.putExtra("EDADES_NI\u00d1O", agesBuilder.toString());
        }

        Log.v("DATA", "<onFinish>" +resultCode + " " + seatCount + "  " + agesBuilder.toString());

        setResult(resultCode, resultIntent);
        finish();
    }

    private void sendSeatResult() {
        final Intent intent = new Intent();
        // The returned JSON holds one BeanCarseat for each row that has an age chosen.
        final String json = BeanMapper.toJson(buildServiceDetail());
        intent.putExtra("EXTRA_KEY_RESPONSE_CARSEAT", json);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Only the row-1 chips change, so with two seats the row-1 age cannot be changed while row 2
     * is open.
     */
    private void setChipsCheckable(boolean isCheckable) {

        chipAge02Row1.setCheckable(isCheckable);
        chipAge35Row1.setCheckable(isCheckable);
        chipAge610Row1.setCheckable(isCheckable);
    }

    /**
     * Affects row 1 only; setRow2Enabled handles the second row.
     */
    private void setChipsEnabled(boolean isEnabled) {

        chipAge02Row1.setEnabled(isEnabled);
        chipAge35Row1.setEnabled(isEnabled);
        chipAge610Row1.setEnabled(isEnabled);
    }

    private void setRow2Enabled(boolean isEnabled) {

        chipAge02Row2.setEnabled(isEnabled);
        chipAge35Row2.setEnabled(isEnabled);
        chipAge610Row2.setEnabled(isEnabled);

    }

    private void applyBoldTypeface() {

        //HACE QUE LAS LETRAS SE VEAN EN NEGRITA EN CADA CHIP DE LAS 2 FILAS.
        chipAge02Row1.setTypeface(chipAge02Row1.getTypeface(), Typeface.BOLD);
        chipAge35Row1.setTypeface(chipAge35Row1.getTypeface(), Typeface.BOLD);
        chipAge610Row1.setTypeface(chipAge610Row1.getTypeface(), Typeface.BOLD);
        chipAge02Row2.setTypeface(chipAge02Row2.getTypeface(), Typeface.BOLD);
        chipAge35Row2.setTypeface(chipAge35Row2.getTypeface(), Typeface.BOLD);
        chipAge610Row2.setTypeface(chipAge610Row2.getTypeface(), Typeface.BOLD);
    }

    /**
     * Starts from the number shown in seatCountText, not from seatCount. Adding from "0" gives 1.
     * Adding from "1" with no row-1 age keeps 1 and shows a toast. Adding from "2" caps at 2.
     * Removing never goes below 0.
     */
    private void adjustSeatCount(boolean isAdding) {

        String countText = seatCountText.getText().toString();

        // An empty text counts as 0.
        int count = countText.equals("") ? 0 : Integer.parseInt(countText);

        if (isAdding) {

            seatCount = count + 1;
            if (seatCount >= 1 && ageRow1 == "") {

                ToastUtils.show(this, "Seleccione edad del niño");
                seatCount = 1;

            } else if (seatCount > 2) {


                seatCount = 2;
                ToastUtils.show(this, "Maxima cantidad"); //CANTIDAD MAXIMA DE NIÑOS QUE PUEDEN IR EN EL ASIENTO INFANTIL.
            }
        } else {

            seatCount = count - 1;
            if (seatCount <= 0) {
                seatCount = 0;
            }
        }
        // Setting the text fires seatCountWatcher, which updates the chip rows for the new count.
        seatCountText.setText(String.valueOf(seatCount));
    }

    private void createSeatSheet() {

        // The sheet is inflated once here and reused each time learnMoreButton is tapped.
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_car_seat, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(sheetView);

        closeModalButton = sheetView.findViewById(R.id.btn_close_modal);
        learnMoreText = sheetView.findViewById(R.id.tv_saber_mas);
        // The string resource holds HTML markup, which Html.fromHtml renders.
        learnMoreText.setText(Html.fromHtml(getString(R.string.carseat_text_saber_mas)));

        closeModalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refers to the field, which is assigned at the end of this method, before any tap
                // can happen.
                seatSheet.dismiss();
            }
        });

        seatSheet = dialog;
    }

    /**
     * Builds one line per seat. For one seat it gives "Edad del niño fila[1] : X ]". For two seats
     * each line gets a leading "[". With zero seats the text is empty.
     */
    private void buildAgesText(){
        agesBuilder = new StringBuilder();
        if (seatCount == 1) {
            agesBuilder.append("Edad del niño fila[1] : " + ageRow1 + " ]" + "\n");
        }else if (seatCount == 2) {
            agesBuilder.append("[Edad del niño fila[1] : " + ageRow1 + " ]"+ "\n");
            agesBuilder.append("[Edad del niño fila[2] : " + ageRow2 + " ]"+ "\n");
        }
    }

    private void setupChipListeners() {
        chipGroupRow1.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {

                // When a selection is cleared the group passes an id that matches no chip, so chip
                // is null and the else branch resets the row.
                Chip chip = group.findViewById(checkedId);

                if (chip != null) {

                    ageRow1 = chip.getText().toString();
                    // With one seat, a row-1 age is enough to order; with two seats the button
                    // waits for a row-2 age.
                    orderButton.setEnabled(seatCount != 2);

                } else {

                    ageRow1 = "";
                    orderButton.setEnabled(false);
                }

            }
        });

        //HACE EL MISMO PROCEDIENTO PARA CADA CONTROL
        chipGroupRow2.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {

                Chip chip = group.findViewById(checkedId);

                if (chip != null) {
                    ageRow2 = chip.getText().toString();
                    // A row-2 age enables ordering only if some row-1 chip is also checked.
                    orderButton.setEnabled(chipAge02Row1.isChecked() || chipAge35Row1.isChecked() || chipAge610Row1.isChecked());
                } else {
                    ageRow2 = "";
                    orderButton.setEnabled(false);
                }
            }
        });
    }

    private void setupTitle() {

        String firstPart = getString(R.string.carseat_title);
        // Fixed text, shown in blue after the black title.
        String secondPart = "2 horas";

        String formattedFirst = wrapWithFontColor(firstPart, "#000000");
        String formattedSecond = wrapWithFontColor(secondPart, "#1949C9");

        titleText.setText(Html.fromHtml(formattedFirst + " " + formattedSecond));
    }

    @Override
    protected void setupControls() {

        super.setupControls();
        setContentView(R.layout.activity_car_seat);

        setupTitle();

        // All chips start disabled and stay so until the count is raised to 1 or more by
        // seatCountWatcher.
        setChipsEnabled(false);
        setRow2Enabled(false);

        setupChipListeners();
        applyBoldTypeface();
        createSeatSheet();


        learnMoreButton.setOnClickListener(this);
        addSeatsButton.setOnClickListener(this);
        removeSeatsButton.setOnClickListener(this);

        // Registered after setupChipListeners, so the clearCheck calls inside the watcher already
        // reach the chip listeners.
        seatCountText.addTextChangedListener(seatCountWatcher);

        orderButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }

    private TextWatcher seatCountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String text = seatCountText.getText().toString().trim();

            // A count of zero dims both rows and clears row 1, which makes the row-1 listener
            // reset ageRow1 and disable the order button.
            if (text.isEmpty() || text.equals("0")) {

                setChipsEnabled(false);
                chipGroupRow1.setAlpha(0.5f);
                chipGroupRow2.setAlpha(0.5f);
                chipGroupRow1.clearCheck();
            } else {

                // clearCheck on row 2 makes its listener disable the order button; the order line
                // below runs afterwards and re-enables it if a row-1 chip is checked.
                if (text.equals("1")) {

                    chipGroupRow1.setAlpha(1.0f);
                    chipGroupRow2.setAlpha(0.5f);
                    setChipsEnabled(true);
                    setRow2Enabled(false);
                    setChipsCheckable(true);
                    chipGroupRow2.clearCheck();
                    orderButton.setEnabled(chipAge02Row1.isChecked() || chipAge35Row1.isChecked() || chipAge610Row1.isChecked());
                } else if (text.equals("2")) {

                    // With two seats, row 2 opens, row 1 stops being checkable, and ordering waits
                    // until a row-2 chip is chosen.
                    chipGroupRow2.setAlpha(1.0f);
                    setRow2Enabled(true);
                    setChipsCheckable(false);
                    orderButton.setEnabled(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Only rows with a non-empty age are added. For example, an age in row 1 and none in row 2
     * gives one BeanCarseat, while ages in both rows give two, in row order.
     */
    public BeanServicioDet buildServiceDetail() {

        BeanCarseat carSeat1 = new BeanCarseat();
        if (!ageRow1.isEmpty()) {
            carSeat1.setRangoEdad(ageRow1);
            carSeats.add(carSeat1);
        }

        BeanCarseat carSeat2 = new BeanCarseat();
        if (!ageRow2.isEmpty()) {
            carSeat2.setRangoEdad(ageRow2);
            carSeats.add(carSeat2);
        }

        BeanServicioDet serviceDet = new BeanServicioDet();
        serviceDet.setDefaults();
        serviceDet.setLstEdadCarSeat(carSeats);

        return serviceDet;
    }

    @Override
    protected void goBack() {

        super.goBack();
        // Back returns RESULT_CANCELED, with the count and age text only when seatCount is not 0.
        finishWithResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onClick(View view) {

        if (view == learnMoreButton) {

            seatSheet.show();

        } else if (view == addSeatsButton) {

            adjustSeatCount(true);

        } else if (view == removeSeatsButton) {

            adjustSeatCount(false);

        } else if (view == orderButton) {

            // sendSeatResult already sets RESULT_OK and calls finish().
            sendSeatResult();
            finish();
        } else if (view == closeButton) {

            // Close returns result code 0, the same value as Activity.RESULT_CANCELED, and opens
            // ActServiceDetailTaxiDirecto as a new screen.
            Intent intent = new Intent(this, ActServiceDetailTaxiDirecto.class);
            finishWithResult(0);
            startActivity(intent);
            finish();
        }

    }
}
