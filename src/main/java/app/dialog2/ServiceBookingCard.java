/*
 * Drives a booking card with three modes (a single trip, a round trip on one day, and a routine
 * over a date range), and looks up all of its views in a root view handed to the constructor. Tab
 * presses run selectTab, which swaps the visible panel, restyles the tabs and resets dates, flags
 * and the default time. The inline pickers and date dialogs then write into the card's text views,
 * into the shared static calendar and into TimePickerDialog. The reserve button checks the mode's
 * flags and hands a date text and a time to the BookingListener, which must be set before the
 * reserve or routine-dates buttons are pressed. setOverlay must come before refresh or
 * hideOverlay, and refresh or selectTab must run before the pickers are turned.
 */
package app.dialog2;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.button.MaterialButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.base.BaseActivity;
import app.config.RemoteConfig;
import app.dialog.AlertBuilder;
import com.fenlero.client.taxidirectocliente.R;
import ui.ToastUtils;
import app.format.DateLabels;

/**
 * Although it extends BaseActivity, it works as a controller built from the given context and root
 * view, and it handles clicks on the seven date and time buttons itself.
 */
public class ServiceBookingCard extends BaseActivity implements View.OnClickListener {
    private DatePickerDialog datePicker;
    /**
     * The three parts of the inline pickers' time, kept as strings: hour "1" to "12" unpadded,
     * minutes "00" to "55", and "AM" or "PM". They stay null until setDefaultTime or a picker
     * change fills them.
     */
    private String amPm, hour, minuteText;
    private boolean isShipment;
    /**
     * Static, so all instances share it and each construction replaces it. The static methods and
     * the reserve handler dereference it, so a card must have been constructed first.
     */
    private static TimePickerDialog scheduler;
    private AlertDialog alertDialog;
    private TextView skipButton;
    private Context context49;
    /**
     * Static and shared by all instances. The calendar view and the date dialog write the picked
     * day into it, while resetDates, showDatePicker, toggleCalendar and buildInitialDateTime read
     * it. selectTab replaces it with the current time.
     */
    private static Calendar calendar = Calendar.getInstance();
    private String selectedDate;
    private boolean isReturnTrip = false;
    private boolean isRoutine = false;
    /**
     * True until the first time-button press in shipment mode shows the courtesy popup; refresh
     * sets it back to true.
     */
    private boolean popupPending = true;
    /**
     * Each is set when its time button is pressed, not when a time is chosen, and selectTab clears
     * them; the reserve handler checks them before sending a round trip or a routine.
     */
    boolean routineDateSet = false;
    boolean outboundTimeSet = false;
    boolean returnTimeSet = false;




    private TextView titleView, subtitleView, singleTripTitle, returnTitle, routineTitle,
            tripDateView, tripTimeView, returnDateView,
            returnOutboundTimeView, returnReturnTimeView, routineDatesView, routineTimeView;
    private View overlay, rootView;
    private View tripDateButton,tripTimeButton,timePanel, calendarPanel,
            returnDateButton,returnOutboundTimeButton,returnReturnButton,routineDatesButton
            ,routineTimeButton, tripPanel,returnPanel,routinePanel,reserveButton;
    private MaterialButton tripTab,returnTab,routineTab;
    private NumberPicker hourPicker, minutePicker, amPmPicker;
    private CalendarView calendarView;
    /**
     * Filled only by setRoutineRange; getSelectedDates iterates over it, so that call must come
     * first.
     */
    private List<String> selectedDates;
    private BookingListener listener;

    /**
     * Only binds views and wires listeners; picker values and the date and time texts are set
     * later by refresh or selectTab.
     */
    public ServiceBookingCard(Context context, View root) {
        this.context49 = context;
        this.rootView = root;

        titleView = root.findViewById(R.id.asdsrv_txvTitle);
        subtitleView = root.findViewById(R.id.asdsrv_txvSubTitle);
        singleTripTitle = root.findViewById(R.id.asdsvr_txvTitleUnViaje);
        returnTitle = root.findViewById(R.id.asdsvr_txvTitleRetorno);
        routineTitle = root.findViewById(R.id.asdsvr_txvTitleRutina);

        tripDateView = root.findViewById(R.id.asdsvr_UnViaje_txvFecha);
        tripTimeView = root.findViewById(R.id.asdsvr_UnViaje_txvHora);
        tripDateButton = root.findViewById(R.id.asdsvr_UnViaje_btnFecha);
        tripTimeButton = root.findViewById(R.id.asdsvr_UnViaje_btnHora);
        timePanel = root.findViewById(R.id.asdsvr_UnViaje_rlyHora);
        calendarPanel = root.findViewById(R.id.asdsvr_UnViaje_rlyFecha);

        hourPicker = root.findViewById(R.id.horaPicker);
        minutePicker = root.findViewById(R.id.minPicker);
        amPmPicker = root.findViewById(R.id.ampmPicker);
        calendarView = root.findViewById(R.id.calendar_view);

        returnDateView = root.findViewById(R.id.asdsvr_retorno_txvFecha);
        returnOutboundTimeView = root.findViewById(R.id.asdsvr_retorno_txvHoraIda);
        returnReturnTimeView = root.findViewById(R.id.asdsvr_retorno_txvHoraRegreso);
        returnDateButton = root.findViewById(R.id.asdsvr_retorno_btnFecha);
        returnOutboundTimeButton = root.findViewById(R.id.asdsvr_retorno_btnHoraIda);
        returnReturnButton = root.findViewById(R.id.asdsvr_retorno_btnHoraRegreso);

        routineDatesButton = root.findViewById(R.id.asdsvr_rutina_btnFechas);
        routineTimeButton = root.findViewById(R.id.asdsvr_rutina_btnHora);
        routineDatesView = root.findViewById(R.id.asdsvr_rutina_txtFechas);
        routineTimeView = root.findViewById(R.id.asdsvr_rutina_txtHora);

        returnDateButton.setOnClickListener(this);
        returnOutboundTimeButton.setOnClickListener(this);
        returnReturnButton.setOnClickListener(this);
        tripDateButton.setOnClickListener(this);
        tripTimeButton.setOnClickListener(this);
        routineDatesButton.setOnClickListener(this);
        routineTimeButton.setOnClickListener(this);

        // Builds twelve labels, "00" to "55" in steps of five, so the minute picker's value is an
        // index from 0 to 11 and the minute is the index times five; for example, index 7 shows
        // "35".
        ArrayList minutes = new ArrayList();

        for (int i = 0; i <= 11; i++) {
            minutes.add(String.format("%02d", i * 5));
        }

        String[] arrayOfMinutes = (String[]) minutes.toArray(new String[minutes.size()]);
        String[] amPmArray = new String[] {"AM","PM"};

        // The marker picker uses 0 for AM and 1 for PM; onAmPmChanged and setDefaultTime rely on
        // this mapping, which matches Calendar.AM_PM.
        amPmPicker.setMinValue(0);
        amPmPicker.setMaxValue(1);
        amPmPicker.setDisplayedValues(amPmArray);

        hourPicker.setMaxValue(12);
        hourPicker.setMinValue(1);

        minutePicker.setMaxValue(11);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(arrayOfMinutes);

        // Each picker change rebuilds one of the three time strings and then refreshes the trip
        // time display through updateTimeDisplay.
        minutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onMinuteChanged(picker, oldVal,newVal));
        amPmPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onAmPmChanged(picker, oldVal,newVal));
        hourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onHourChanged(picker, oldVal,newVal));
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView cv, int year, int month, int day) {

                // The month arrives 0-based, as Calendar expects, and gets +1 only for the label.
                // Unlike the date dialog, this handler does not update selectedDate.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                int currentMonth = calendar.get(Calendar.MONTH) + 1 ;
                int currentYear = calendar.get(Calendar.YEAR);

                // The label is DateLabels.formatDate's text, then the month name, day and year;
                // resetDates and showDatePicker build the same pattern.
                String date =  DateLabels.formatDate(currentDay, currentMonth , currentYear)  + ", " + DateLabels.monthName(currentMonth)+  " " + currentDay + ", " + currentYear ;

                tripDateView.setText(date);
                calendarPanel.setVisibility(View.GONE);

            }
        });



        tripTab = root.findViewById(R.id.asdsvr_btnViaje);
        returnTab = root.findViewById(R.id.asdsvr_btnRetorno);
        routineTab = root.findViewById(R.id.asdsvr_btnRutina);

        // The tabs map to selectTab options 1 (single trip), 2 (round trip) and 3 (routine).
        tripTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        returnTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });
        routineTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(3);
            }
        });




        tripPanel = root.findViewById(R.id.asdsvr_viewUnViaje);
        returnPanel = root.findViewById(R.id.asdsvr_viewRetorno);
        routinePanel = root.findViewById(R.id.asdsvr_viewRutina);

        reserveButton = root.findViewById(R.id.asdsvr_btnReservar);

        reserveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both date texts are read up front: the single and routine paths send the trip
                // date text, and the round-trip path sends the return date text.
                String fecha = tripDateView.getText().toString();
                String fechaA = returnDateView.getText().toString();


                // A round trip needs both time buttons pressed. The outbound check comes first, so
                // with neither pressed only the outbound message shows.
                if(isReturnTrip){
                    if(!outboundTimeSet){
                        ToastUtils.show(context, "Seleccione una hora de ida para tu reserva.");
                    }
                    else if(returnTimeSet){
                        // The time sent comes from the scheduler, not from either return view. It
                        // is converted to 24-hour text only while the trip time view shows the
                        // scheduler's text.
                        String tripTimeToApi = scheduler.getTimeText();
                        String apiTime = convertTo24Hour(tripTimeToApi);
                        listener.reserveRoundTrip(fechaA,apiTime);
                    }
                    else{
                        ToastUtils.show(context, "Seleccione una hora de retorno para tu reserva.");
                    }
                }
                else{
                    // The single trip has no check and always sends whatever the trip date view
                    // and the scheduler hold.
                    if(!isRoutine){
                        String tripTimeToApi = scheduler.getTimeText();
                        String apiTimel = convertTo24Hour(tripTimeToApi);

                        listener.reserveSingle(fecha, apiTimel);
                    }
                    else{
                        // routineDateSet is set by the routine time button. The routine view's
                        // text gets a marker from computeAmPm before conversion, and routines also
                        // go through reserveRoundTrip with the trip date text.
                        if(routineDateSet){
                            String routineTime = String.valueOf(routineTimeView.getText());
                            String amPm = computeAmPm(routineTime);
                            routineTime += " "+ amPm;
                            String actuals = convertTo24Hour(routineTime);
                            listener.reserveRoundTrip(fecha,actuals);
                        }
                        else{
                            ToastUtils.show(context, "Seleccione una fecha para tus servicios de rutina.");
                        }

                    }
                }
                // Runs on every press, including presses that only showed a validation toast.
                Log.e("BTN_RESERVAR", "AQUI PRESIONO EL BOTON  "+fecha+" "+fechaA);
            }
        });

        // Created last, after all views are bound, with the trip time view as its first target.
        scheduler = new TimePickerDialog(context);
        scheduler.setTimeView(tripTimeView);

    }
    /**
     * Parses with the 12-hour "hh:mm" pattern and no marker, then reports AM for an hour-of-day
     * below 12 and PM otherwise; for example, "07:30" gives hour 7 and "AM". On a parse failure it
     * returns a Spanish error text in place of the marker, which the caller appends as is.
     */
    private String computeAmPm(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("hh:mm", Locale.getDefault());
        Date date;
        try {
            date = inputFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "Formato de hora inválido";
        }

        // This local calendar shadows the static one, so the shared picked date is left untouched.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

        if (hourOfDay >= 0 && hourOfDay < 12) {
            return "AM";
        } else {
            return "PM";
        }
    }

    //METODOS STATICOS


    public static String buildInitialDateTime() {
        // Day and month are zero-padded to two digits, so day 5 and month 3 become "05/03". The
        // result is "dd/MM/yyyy" followed by a space and the scheduler's time text, unlike the
        // unpadded dates stored by resetDates and showDatePicker.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);

        String formattedDay = day + "";
        if (formattedDay.length() == 1) {
            formattedDay = "0" + formattedDay;
        }

        String formattedMonth = month + "";
        if (formattedMonth.length() == 1) {
            formattedMonth = "0" + formattedMonth;
        }

        String dates = formattedDay + "/" + formattedMonth + "/" + year;

        String dateTime = dates + " " + scheduler.formatTimeWithSeconds();

        Log.e("DATE", "DATE: " + dates);
        Log.e("DATEINICIAL", "DATEINICIAL: " + dateTime.toString());

        return dateTime;
    }

    /**
     * Returns only the scheduler's time text with seconds, the same part that buildInitialDateTime
     * appends after the date.
     */
    public static String getTimeZone() {

        String dateTime = scheduler.formatTimeWithSeconds();


        return dateTime;
    }
    /**
     * Takes the shared calendar's day, which is today right after selectTab. selectedDate gets an
     * unpadded "d/M/yyyy" string, so day 5 and month 3 become "5/3/" plus the year.
     */
    private void resetDates() {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);

        String defaultDate = day + "/" + month + "/" + year;
        setSelectedDate(defaultDate);
        String date =  DateLabels.formatDate(day, month , year)  + ", " + DateLabels.monthName(month)+  " " + day + ", " + year ;

        // The trip and return labels get the same day, and the routine text returns to its prompt.
        calendarPanel.setVisibility(View.GONE);
        tripDateView.setText(date);
        returnDateView.setText(date);
        routineDatesView.setText("selecciona las fechas de tus viajes");
    }

    /**
     * newVal is an index into the twelve minute labels, so it is multiplied by five and
     * zero-padded; for example, 1 becomes "05".
     */
    private void onMinuteChanged(NumberPicker picker, int oldVal, int newVal) {
        int minute = newVal;
        minuteText = String.format("%02d", minute * 5);
        updateTimeDisplay();
    }
    private void onAmPmChanged(NumberPicker picker, int oldVal, int newVal) {
        amPm = (newVal == 0) ? "AM" : "PM";
        updateTimeDisplay();
    }

    private void onHourChanged(NumberPicker picker, int oldVal, int newVal) {
        hour = String.valueOf(newVal);
        updateTimeDisplay();
    }
    /**
     * isShipment must be set through setShipmentMode before this runs. Shipment texts are fixed
     * Spanish strings, while the trip texts for the three options come from resources.
     */
    private void updateTitles() {

        String title;

        String subt, uno, ret, rut;

        if (isShipment) {
            title = "Reserva tu envío";
            subt = "¿Cuándo lo recogemos?";
            uno = "Un único envío";
            ret = "Dos envíos en un mismo día, de ida y de retorno a tu origen.";
            rut = "Mismo envío y hora, todos los días que lo necesites.";
        } else {


            uno = context49.getString(R.string.mp_service_detail_new_reservar_subtitulo_viaje);
            ret = context49.getString(R.string.mp_service_detail_new_reservar_subtitulo_retorno);
            rut = context49.getString(R.string.mp_service_detail_new_reservar_subtitulo_rutina);
            title = "Reserva un viaje";
            subt = "¿Cuándo te recogemos?";
        }


        titleView.setText(title);
        subtitleView.setText(subt);
        singleTripTitle.setText(uno);
        returnTitle.setText(ret);
        routineTitle.setText(rut);

    }
    /**
     * Opens a date dialog that starts at the shared calendar's day, with now as the earliest
     * choice. The picked date is applied only in the positive button's handler, which replaces the
     * dialog's own, so the date-set listener is never relied on.
     */
    private void showDatePicker(TextView views) {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        datePicker = new DatePickerDialog(context49, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
            }
        }, year, month, day);

        datePicker.setTitle("");
        datePicker.setButton(DialogInterface.BUTTON_POSITIVE, "Continuar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    DatePicker tempDate = datePicker.getDatePicker();

                    // The picked day goes into the shared calendar, so the next dialog,
                    // toggleCalendar and buildInitialDateTime all start from it.
                    calendar.set(Calendar.YEAR, tempDate.getYear());
                    calendar.set(Calendar.MONTH, tempDate.getMonth());
                    calendar.set(Calendar.DAY_OF_MONTH, tempDate.getDayOfMonth());

                    int fechaReal = calendar.get(Calendar.DAY_OF_MONTH);
                    int mesReal = calendar.get(Calendar.MONTH) + 1;
                    int anoReal = calendar.get(Calendar.YEAR);

                    setSelectedDate(fechaReal + "/" + mesReal + "/" + anoReal);

                    // Both date-time strings pair the new unpadded date with a return view's text
                    // plus ":59"; for example, a view showing "07:30" yields "07:30:59". This runs
                    // for any view passed in.
                    TimePickerDialog.setOutboundDate(getSelectedDate() + " " + getReturnOutboundTime());
                    TimePickerDialog.setReturnDate(getSelectedDate() + " " + getReturnReturnTime());

                    String fechaFormateada =  DateLabels.formatDate(fechaReal, mesReal , anoReal)  + ", " + DateLabels.monthName(mesReal)+  " " + fechaReal + ", " + anoReal ;
                    views.setText(fechaFormateada);
                }
            }
        });

        // The minimum is the current instant, so earlier days cannot be picked.
        long currentDate = new Date().getTime();
        datePicker.getDatePicker().setMinDate(currentDate);
        datePicker.show();
    }
    private void showCourtesyPopup(int type) {
        // Builds a new dialog on each call and overwrites alertDialog and skipButton; the
        // transparent window background lets the layout's own shape show.
        AlertBuilder alertBuilder = new AlertBuilder(context49, R.layout.dialog_popup_aviso_tiempo_cortesia);

        alertBuilder.setUseEmptyMessage(true);
        skipButton = (TextView) alertBuilder.findCustomView(R.id.tv_skip);
        alertDialog = alertBuilder.createDialog();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        alertDialog.show();
    }

    /**
     * Selected tabs get a tinted fill, no border and the bold font; the others get a white fill, a
     * one-pixel border in the button color and the book font. selectTab styles all three, so for
     * options 1 to 3 exactly one looks selected.
     */
    private void styleTab(MaterialButton tbn, boolean switchs){
        if (switchs) {
            ViewCompat.setBackgroundTintList(tbn, ContextCompat.getColorStateList(context49, R.color.color33407BFF));
            tbn.setTextColor(ContextCompat.getColor(context49, R.color.colornuevodiseño));
            tbn.setStrokeColorResource(R.color.sd_transparent);
            tbn.setStrokeWidth(0);
            tbn.setTypeface(ResourcesCompat.getFont(context49, R.font.fontgothamboldnew), Typeface.NORMAL);

        } else {
            ViewCompat.setBackgroundTintList(tbn, ContextCompat.getColorStateList(context49, R.color.background_white));
            tbn.setTextColor(ContextCompat.getColor(context49, R.color.sd_botones_directo3));
            tbn.setStrokeColorResource(R.color.sd_botones_directo3);
            tbn.setStrokeWidth(1);

            tbn.setTypeface(ResourcesCompat.getFont(context49, R.font.font_gothambooknew), Typeface.NORMAL);
        }
    }

    // Converts "hh:mm a" to "HH:mm" only while the trip time view shows the scheduler's time.
    private String convertTo24Hour(String time) {
          // Both sides come from the current views, so while the scheduler targets another view
          // the input comes back unchanged. When converted, "07:35 PM" becomes "19:35", and text
          // that does not match "hh:mm a" raises a RuntimeException in the caller.
          if(this.tripTimeView.getText().toString().equals(scheduler.getTimeText().toString())){
              SimpleDateFormat inputFormat = new SimpleDateFormat("hh:mm a", Locale.US);
              SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
              try {
                  Date date = inputFormat.parse(time);
                  return outputFormat.format(date);
              } catch (ParseException e) {
                  throw new RuntimeException(e);
              }
          }
          return time;

    }

//GETTER AND SETTER



    public String getSelectedDate() {
        return selectedDate;
    }

    /**
     * Produces one entry per routine day: a "dd/MM/yyyy" date, a space and the same scheduler time
     * text.
     */
    public ArrayList<String> getSelectedDates() {
        ArrayList<String> list = new ArrayList<>();
        for (String date : selectedDates) {
            list.add(date + " " + scheduler.formatTimeWithSeconds());
        }
        return list;
    }

    public String getTripDateText() {
        return tripDateView.getText().toString();
    }

    /**
     * Steps day by day from start and stops once the running calendar passes end. Both ends are
     * included when start's time of day is not later than end's, and a start after end gives an
     * empty list. For example, start at 10:00 on day 1 and end at 09:00 on day 3 give days 1 and 2
     * only.
     */
    public List<String> buildDateRange(Date start, Date end) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(start);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(end);

        List<String> dates = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        while (!cal1.after(cal2)) {
            String f = sdf.format(cal1.getTime());
            dates.add(f);
            cal1.add(Calendar.DAY_OF_MONTH, 1);
        }

        return dates;
    }

    /**
     * Appends ":59" as the seconds field; showDatePicker feeds this text into TimePickerDialog's
     * outbound date.
     */
    public String getReturnOutboundTime() {
        return returnOutboundTimeView.getText().toString() + ":59";
    }

    public String getReturnReturnTime() {
        return returnReturnTimeView.getText().toString() + ":59";
    }

    /**
     * Applies the same conversion as the reserve handler, turning the scheduler's text into
     * 24-hour form only while it matches the trip time view.
     */
    public String getTripTime() {
        String formatHour = scheduler.getTimeText();
        String actualHour = convertTo24Hour(formatHour);
        return actualHour;
    }

    public void hideTimePanel() {
        timePanel.setVisibility(View.GONE);
    }

    /**
     * Needs setOverlay first; refresh shows both views again.
     */
    public void hideOverlay() {
        overlay.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);
    }

    public void setDefaultTime() {
        int selectedMinutes;
        int leftToFull5;
        // The extra time is added as minutes after rounding up to the next five-minute step.
        int extraTime = RemoteConfig.getReservationExtraTime(context49);

        // Round the current time up to the next 5-minute step, then add the extra time.
        Calendar calendar = Calendar.getInstance();
        // The step is found from the fractional text of minute/5. Minute 17 gives 3.4, fractional
        // ".4", and 5 − 0.4×5 = 3 minutes to the next step. Minute 20 gives ".0", which yields 5
        // and is mapped to 0 so an exact step is not pushed forward.
        double number = (double) calendar.get(Calendar.MINUTE) / 5;
        String numberStr = String.valueOf(number);
        String fractionalPart = numberStr.substring(numberStr.indexOf('.'));

        selectedMinutes = (int) (5F - Float.parseFloat(fractionalPart) * 5F);
        if (selectedMinutes == 5) {
            leftToFull5 = 0;
        } else {
            leftToFull5 = selectedMinutes;
        }

        // At 10:17 with an extra time of 15, this adds 3 + 15 to reach 10:35, so the pickers get
        // hour 10, index 7 and the AM_PM value.
        calendar.add(Calendar.MINUTE, leftToFull5 + extraTime);
        int defaultHour = calendar.get(Calendar.HOUR);
        int defaultMinute = calendar.get(Calendar.MINUTE);
        int defaultAmPm = calendar.get(Calendar.AM_PM);

        hourPicker.setValue(defaultHour);
        // Integer division truncates, so a minute that is not a multiple of five (possible when
        // the extra time is not) drops to the step below.
        minutePicker.setValue(defaultMinute / 5);
        amPmPicker.setValue(defaultAmPm);

        // The strings are re-read from the pickers so they match what the pickers show, which also
        // gives updateTimeDisplay the three non-null parts it needs.
        hour = String.valueOf(hourPicker.getValue());
        minuteText = String.format("%02d", minutePicker.getValue() * 5);
        amPm = (amPmPicker.getValue() == 0) ? "AM" : "PM";

        updateTimeDisplay();
    }

    public boolean isReturnTrip() {
        return isReturnTrip;
    }

    public boolean isRoutine() {
        return isRoutine;
    }

    /**
     * Type 10 selects shipment texts and the courtesy popup; any other value selects trip mode.
     */
    public void setShipmentMode(int type) {
        isShipment = (type == 10);
    }

    /**
     * Options 1 to 3 show the trip, round-trip or routine panel and set the mode flags. Any other
     * value changes no panel or style but still runs the resets at the end.
     */
    public void selectTab(int option) {

        switch (option) {
            case 1:

                tripPanel.setVisibility(View.VISIBLE);
                returnPanel.setVisibility(View.GONE);
                routinePanel.setVisibility(View.GONE);
                isReturnTrip = false;
                isRoutine = false;
                break;

            case 2:

                tripPanel.setVisibility(View.GONE);
                returnPanel.setVisibility(View.VISIBLE);
                routinePanel.setVisibility(View.GONE);
                isReturnTrip = true;
                isRoutine = false;

                // The round-trip case points the scheduler at the outbound view, and the styling
                // block below then points it at the return view. Both date-time strings here are
                // built from the shared calendar before it is replaced further down.
                scheduler.setTimeView(returnOutboundTimeView);
                scheduler.resetToNow();
                getReturnOutboundTime();
                getReturnReturnTime();
                TimePickerDialog.setOutboundDate(buildInitialDateTime());
                TimePickerDialog.setReturnDate(buildInitialDateTime());

                break;

            case 3:

                tripPanel.setVisibility(View.GONE);
                returnPanel.setVisibility(View.GONE);
                routinePanel.setVisibility(View.VISIBLE);
                isRoutine = true;
                isReturnTrip = false;

                ToastUtils.show(context49, "Seleccione un rango de fechas para empezar.");
                break;
        }

        if (option == 1) {

            styleTab(tripTab,true);
            styleTab(returnTab,false);
            styleTab(routineTab,false);
            scheduler.setTimeView(tripTimeView);
            scheduler.resetToNow();

        }
        else if (option == 2) {
            styleTab(tripTab,false);
            styleTab(returnTab,true);
            styleTab(routineTab,false);
            scheduler.setTimeView(returnReturnTimeView);
            scheduler.resetToNow();
        }
        else if (option == 3) {
            styleTab(tripTab,false);
            styleTab(returnTab,false);
            styleTab(routineTab,true);
            scheduler.setTimeView(routineTimeView);
            scheduler.resetToNow();
        }
        // A fresh calendar drops any earlier picked day, so resetDates shows today.
        calendar = Calendar.getInstance();
        // The tab's times were just reset to now, so the time buttons must be pressed again.
        outboundTimeSet = false;
        returnTimeSet = false;
        routineDateSet = false;

        // setDefaultTime runs last and ends in updateTimeDisplay, which points the scheduler at
        // the trip time view. That view is therefore the target after every tab change until a
        // time button is pressed.
        resetDates( );
        setDefaultTime();
    }

    /**
     * Returns the same value it stores.
     */
    public String setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
        return selectedDate;
    }

    /**
     * Replaces the routine dates with the inclusive day range and shows them joined by " - ".
     */
    public void setRoutineRange(Date start, Date end) {
        this.selectedDates = buildDateRange(start, end);

        String text = "";
        for (String f : selectedDates) {
            text = text+ f + " - ";
        }

        // Dropping the last two characters and trimming removes the trailing separator. An empty
        // range leaves the text empty, and substring with a negative end then throws.
        routineDatesView.setText(text.substring(0,text.length() - 2).trim());
    }

    /**
     * reserveRoundTrip serves both round trips and routines; onRoutineRequested fires from the
     * routine dates button after the card is hidden.
     */
    public interface BookingListener {
        void reserveSingle(String date, String time);
        void reserveRoundTrip(String date, String time);
        void onRoutineRequested();
    }
    /**
     * Builds "h:mm a" from the three strings and re-parses the 24-hour form so Date's hour and
     * minute getters give 0–23 values; for example, "7", "35" and "PM" give setTime(19, 35). A
     * null part makes the text unparsable, and the ParseException becomes a RuntimeException.
     */
    public void updateTimeDisplay() {
        SimpleDateFormat inputFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
        try {
            Date date = inputFormat.parse(hour + ":" + minuteText + " " + amPm);
            String time24 = outputFormat.format(date);
            Date forzar = outputFormat.parse(time24);
            int hour1 = forzar.getHours();
            int  minute1 = forzar.getMinutes();
            scheduler.setTime(hour1, minute1);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        // Always targets the trip time view whatever tab is showing, and writes the 12-hour text
        // with an unpadded hour, such as "7:35 PM".
        scheduler.setTimeView(tripTimeView);
        tripTimeView.setText(hour + ":" + minuteText + " " + amPm);

    }
    /**
     * The time buttons set their flags and retarget the scheduler after showPanelOrTab. In
     * shipment mode the first press only shows the popup, yet its flag is still set.
     */
    @Override
    public void onClick(View v) {
        if (v == tripDateButton) {
            toggleCalendar();
        }
        else if (v == tripTimeButton) {
            showPanelOrTab(1);
            scheduler.setTimeView(tripTimeView);
        }
        else if (v == returnDateButton) {
            showDatePicker(returnDateView);
        }
        else if (v == returnOutboundTimeButton) {
            outboundTimeSet = true;
            showPanelOrTab(2);
            scheduler.setTimeView(returnOutboundTimeView);
        }
        else if (v == returnReturnButton) {
            returnTimeSet = true;
            showPanelOrTab(3);
            scheduler.setTimeView(returnReturnTimeView);
        }
        else if (v == routineDatesButton) {
            // The listener must already be set, since it is called right after the card is hidden.
            hideOverlay();
            listener.onRoutineRequested();
        }
        else if (v == routineTimeButton) {
            routineDateSet = true;
            showPanelOrTab(4);
            scheduler.setTimeView(routineTimeView);

        }
    }


    public void setListener(BookingListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before refresh or hideOverlay, which both use the overlay; the given listener
     * handles taps on it.
     */
    public void setOverlay(View overlay, View.OnClickListener listener) {
        this.overlay = overlay;
        overlay.setOnClickListener(listener);
    }



    public void toggleCalendar() {
        // Each call flips the inline calendar between shown and hidden.
        calendarPanel.setVisibility(calendarPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // The shown date is the shared calendar's date, which may be a previously picked day. The
        // minimum is today.
        long minDateMilis = calendar.getTimeInMillis();
        calendarView.setDate(minDateMilis);
        calendarView.setMinDate(new Date().getTime());

    }
    /**
     * Steps come from onClick: step 1 toggles the inline trip time panel, and steps 2, 3 and 4 go
     * to scheduler.showForMode. In shipment mode, the first press after refresh shows the courtesy
     * popup instead and returns without opening anything.
     */
    public void showPanelOrTab(int step) {
        if (isShipment && popupPending) {
            showCourtesyPopup(step);
            popupPending = false;
            return;
        }

        if (step == 1) {
            timePanel.setVisibility(timePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            scheduler.showForMode(step);
        }
    }

    /**
     * Dates and the default time come first, then titles for the current isShipment, then the
     * scheduler reset, the popup rearmed, and finally the overlay and card shown; setOverlay must
     * have run.
     */
    public void refresh() {
        resetDates();
        setDefaultTime();
        updateTitles();
        scheduler.resetToNow();
        popupPending = true;
        overlay.setVisibility(View.VISIBLE);
        rootView.setVisibility(View.VISIBLE);
    }



}
