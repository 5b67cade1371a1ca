/*
 * Lets the user type an hour and minute into a dialog, validates them, and writes the formatted
 * time into a caller-supplied TextView. The mode given to showForMode sets the title and
 * background. For modes 2 and 3 it also keeps separate remembered times and records a date string
 * in static fields that all instances share. resetToNow seeds every stored time from the current
 * clock plus a RemoteConfig offset, and modes 2 and 3 expect those strings to be filled before
 * they are shown.
 */
package app.dialog2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.Calendar;

import ui.ToastUtils;

import app.config.RemoteConfig;
import app.dialog.AlertBuilder;

import app.format.DateLabels;

public class TimePickerDialog {

    private Context context;
    public androidx.appcompat.app.AlertDialog dialog;
    private TextView titleView;
    private View background;
    public EditText hourInput;
    public EditText minuteInput;
    public TextView cancelButton;
    public TextView confirmButton;
    private TextView timeView;
    public int hour = 0;
    public int minute = 0;
    private int mode;
    /**
     * Static, so the last outbound and return dates are shared by all instances and outlive any
     * one dialog.
     */
    private static String outboundDate;
    private static String returnDate;
    /**
     * Kept as the raw typed text and empty until resetToNow or a confirmed entry in that mode
     * fills them; showForMode parses them back to numbers.
     */
    private String outboundHour = "";
    private String returnHour = "";
    private String outboundMinute = "";
    private String returnMinute = "";

    public static void setOutboundDate(String date) {
       outboundDate = date;
    }

    public static void setReturnDate(String date) {
        returnDate = date;
    }

    public TimePickerDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        AlertBuilder adb = new AlertBuilder(context, R.layout.dialog_seleccionar_hora);
        adb.setUseEmptyMessage(true);
        dialog = adb.createDialog();
        titleView = (TextView) adb.findCustomView(R.id.asdsvr_txtTitle);
        background = adb.findCustomView(R.id.asdsvr_backgroundTitle);
        hourInput = (EditText) adb.findCustomView(R.id.dlg_sh_edtHora);
        minuteInput = (EditText) adb.findCustomView(R.id.dlg_sh_edtMinutos);
        cancelButton = (TextView) adb.findCustomView(R.id.dlg_sh_btnCancelar);
        confirmButton = (TextView) adb.findCustomView(R.id.dlg_sh_btnContinuar);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Confirm checks in order that both fields are non-empty, the hour is under 24 and
                // the minute is under 60; a failed check shows a toast and leaves the dialog open.
                String hourVoltt = hourInput.getText().toString();
                String minuteVoltt = minuteInput.getText().toString();
                if (hourVoltt.isEmpty() || minuteVoltt.isEmpty()) {
                    ToastUtils.show(TimePickerDialog.this.context, "Ingrese los valores");
                    return;
                } else {
                    hour = Integer.parseInt(hourVoltt);
                    minute = Integer.parseInt(minuteVoltt);
                    if (hour >= 24) {
                        ToastUtils.show(TimePickerDialog.this.context, "La hora debe ser menor a 24");
                    } else if (minute >= 60) {
                        ToastUtils.show(TimePickerDialog.this.context, "Los minutos debe ser menor a 60");
                    } else {
                        // Without a time view the values are parsed but no mode-specific time or
                        // date is stored; the dialog still closes.
                        if (timeView != null) {
                            String formattedTime = formatHourMinute(TimePickerDialog.this.hour, TimePickerDialog.this.minute);
                            // Modes 2 and 3 each store the date from
                            // ServiceBookingCard.buildInitialDateTime and their own typed text,
                            // while other modes only update the view. Typed "7" and "5" are stored
                            // as "7" and "5", and the view shows formatHourMinute(7, 5).
                            String fechaHoraInicial = ServiceBookingCard.buildInitialDateTime();
                            if (mode == 2) {
                                setOutboundDate(fechaHoraInicial);
                                outboundHour = hourVoltt;
                                outboundMinute = minuteVoltt;
                            } else if (mode == 3) {
                                setReturnDate(fechaHoraInicial);
                                returnHour = hourVoltt;
                                returnMinute = minuteVoltt;
                            }
                            timeView.setText(formattedTime);
                        }
                        dialog.dismiss();
                        return;
                    }
                }
            }
        });
        hourInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {}

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            // Warns while typing, for example as soon as "2" becomes "25"; it does not block the
            // text, and the confirm button repeats the check.
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                String hora = hourInput.getText().toString();
                if (!hora.equals("") && Integer.parseInt(hora) >= 24)
                    ToastUtils.show(TimePickerDialog.this.context, "La hora debe ser menor a 24");
            }
        });
        minuteInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                String minute = minuteInput.getText().toString();
                if (!minute.equals("") && Integer.parseInt(minute) >= 60)
                    ToastUtils.show(TimePickerDialog.this.context, "Los minutos debe ser menor a 60");
            }
        });
    }

    public String getTimeText() {
        // Requires setTimeView to have been called first; returns whatever the view currently
        // displays.
        return (String) this.timeView.getText();
    }

    public String formatTimeWithSeconds() {
        // Pads each part to two digits, so hour 9 and minute 5 give "09:05:59"; the seconds are
        // always 59.
        String hourVoltt = hour + "";
        if (hourVoltt.length() == 1)
            hourVoltt = "0" + hourVoltt;
        String minuteVoltt = minute + "";
        if (minuteVoltt.length() == 1) {
            minuteVoltt = "0" + minuteVoltt;
        }
        return hourVoltt + ":" + minuteVoltt + ":59";
    }

    /**
     * Calendar.add carries across hour and day boundaries: at 23:50 with an extra time of 20
     * minutes the result is 00:10.
     */
    public void resetToNow() {
        int extraTime = RemoteConfig.getReservationExtraTime(this.context);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, extraTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        this.hour = hour;
        this.minute = minute;
        // Outbound and return strings both get the same clock-based time, so modes 2 and 3 can be
        // opened after this call.
        this.outboundHour = String.valueOf(hour);
        this.outboundMinute = String.valueOf(minute);
        this.returnHour = String.valueOf(hour);
        this.returnMinute = String.valueOf(minute);
        String formattedTime = formatHourMinute(hour, minute);
        if (this.timeView != null)
            this.timeView.setText(formattedTime);
    }

    /**
     * Sets only the fields used by modes 1 and 4 and by formatTimeWithSeconds; the remembered
     * outbound and return strings and the view stay as they were.
     */
    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void setTimeView(TextView timeView) {
        this.timeView = timeView;
    }

    public void showForMode(int mode) {
        // Modes 1 and 4 prefill from hour and minute, and modes 2 and 3 from their saved strings.
        // Any other mode keeps the previous title and background.
        int outHour = hour;
        int outMin = minute;
        this.mode = mode;
        switch (mode) {
            case 1:
                titleView.setText(R.string.mp_service_detail_new_pedir_dialog_titulo_hora);
                background.setBackgroundResource(R.color.colorPrimary);
                break;
            case 2:
                titleView.setText(R.string.mp_service_detail_new_pedir_dialog_titulo_hora_ida);
                background.setBackgroundResource(R.color.colorPrimary);
                outHour = Integer.parseInt(this.outboundHour);
                outMin = Integer.parseInt(this.outboundMinute);
                break;
            case 3:
                titleView.setText(R.string.mp_service_detail_new_pedir_dialog_titulo_hora_regreso);
                // Only the return mode uses the gray header color.
                background.setBackgroundResource(R.color.color707070);
                outHour = Integer.parseInt(this.returnHour);
                outMin = Integer.parseInt(this.returnMinute);
                break;
            case 4:
                titleView.setText(R.string.mp_service_detail_new_pedir_dialog_titulo_hora_recojo);
                background.setBackgroundResource(R.color.colorPrimary);
                break;
        }
        // Prefilling drops leading zeros, so a stored "07" appears as "7".
        hourInput.setText(String.valueOf(outHour));
        minuteInput.setText(String.valueOf(outMin));
        dialog.show();
    }

    /**
     * Joins DateLabels.padTwoDigits of each part with a colon; unlike formatTimeWithSeconds it
     * adds no seconds.
     */
    public String formatHourMinute(int hour, int minute) {
        return DateLabels.padTwoDigits(hour) + ":" + DateLabels.padTwoDigits(minute);
    }

    public static String getOutboundDate() {
        return outboundDate;
    }

    public static String getReturnDate() {
        return returnDate;
    }
}
