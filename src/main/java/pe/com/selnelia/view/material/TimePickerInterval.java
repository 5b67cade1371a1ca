package pe.com.selnelia.view.material;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;

import res.StyleAttrs;

/**
 * The minute spinner holds step indexes, not minutes, and the overrides convert between them; with
 * interval 15, index 2 means minute 30.
 */
public class TimePickerInterval extends TimePicker {

    //10 minutes interval equals 6 possible selection in a hour
    private float minuteInterval = 1f;

    /**
     * With interval 15 this gives 3, the last step index.
     */
    private float getMaxMinuteValue() {
        return (60f / getTIME_PICKER_MINUTE_INTERVAL()) - 1f;
    }

    /**
     * Falls back to the current interval, 1, when the attribute is absent. The constructor runs
     * this before configureMinutePicker, which reads it.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, StyleAttrs.TimePickerInterval);
        float interval =
                typedArray.getFloat(
                        StyleAttrs.TimePickerInterval_minuteInterval, minuteInterval);
        typedArray.recycle();
        setTIME_PICKER_MINUTE_INTERVAL(interval);
    }

    public TimePickerInterval(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        configureMinutePicker();
    }

    //returns minutes computed from the picker's step index and the interval
    @Override
    public Integer getCurrentMinute() {
        // The interval is truncated to int; index 3 with interval 15 returns 45.
        return super.getCurrentMinute() * (int) getTIME_PICKER_MINUTE_INTERVAL();
    }

    public float getTIME_PICKER_MINUTE_INTERVAL() {
        return minuteInterval;
    }

    private void configureMinutePicker() {

        // Looks up the platform minute spinner by its resource name; any exception here is only
        // logged.
        try {
            //get reference to the minute number picker
            NumberPicker minutePicker = findViewById(
                    Resources.getSystem().
                            getIdentifier("minute", "id", "android"));
            //set max value adjusted for interval
            minutePicker.setMaxValue(60 / (int) getTIME_PICKER_MINUTE_INTERVAL() - 1);
            //show minute labels in interval steps
            List<String> displayedMinuteValueList = new ArrayList<>();
            // With interval 15 the labels are 00, 15, 30, 45, matching indexes 0 to 3.
            for (int i = 0; i < 60; i += getTIME_PICKER_MINUTE_INTERVAL()) {
                displayedMinuteValueList.add(String.format("%02d", i));
            }
            minutePicker.setDisplayedValues(displayedMinuteValueList.toArray(
                    new String[displayedMinuteValueList.size()]));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void setCurrentMinute(Integer currentMinute) {
        // Turns a minute into a step index; with interval 15, minute 30 gives index 2, and minute
        // 20 (1.33) rounds up to index 2.
        float modulus = currentMinute / getTIME_PICKER_MINUTE_INTERVAL();
        //minutes between steps round up to the next step, rolling over to the next hour after the last one
        if (currentMinute % getTIME_PICKER_MINUTE_INTERVAL() > 0) {
            if ((int) modulus >= (int) getMaxMinuteValue()) {
                setCurrentHour(getCurrentHour() + 1);
                modulus = 0;
            } else {
                modulus = modulus + 1;
            }
        }

        super.setCurrentMinute((int) modulus);
    }

    private OnTimeChangedListener userListener;
    /**
     * Passes on the hour and minute converted from the step index rather than the raw arguments it
     * receives.
     */
    private OnTimeChangedListener internalListener =
            new OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker view,
                                  int hourOfDay, int minute) {
            userListener.
                    onTimeChanged(view, getCurrentHour(),
                            getCurrentMinute());
        }
    };

    @Override
    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        //intercept internally so we can adjust values using interval before
        //sending the results to listeners attached by users
        super.setOnTimeChangedListener(internalListener);
        userListener = onTimeChangedListener;
    }

    public void setTIME_PICKER_MINUTE_INTERVAL(float TIME_PICKER_MINUTE_INTERVAL) {
        this.minuteInterval = TIME_PICKER_MINUTE_INTERVAL;
    }

    /**
     * Unlike the float setter, this also rebuilds the spinner's range and labels.
     */
    public void setTimePickerMinuteInterval(int interval) {
        setTIME_PICKER_MINUTE_INTERVAL(interval);
        configureMinutePicker();
    }
}
