/*
 * Counts elapsed time for a courtesy wait once per second and reports it to a TimeListener as a
 * formatted HTML fragment. doInBackground swaps in a new static Timer, cancels any earlier one,
 * and posts the fixed-rate scheduling to the main looper. Each tick then runs on the Timer's own
 * thread, not the UI thread. Ticks share state through preferences: a configured start time
 * string, a millisecond start captured on the first tick past it, and the minute count written
 * back on each tick. cancelTimer stops whichever timer is current.
 */
package app.ride;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.model.PrefsUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CourtesyTimerTask extends AsyncTask<String, String, String> {
    private Context context;
    private int driverId;
    private TimeListener listener;
    /**
     * Static, so every instance shares one Timer: starting a new task or calling cancelTimer stops
     * the counter started by any other instance.
     */
    private static Timer timer;

    private String displayText;

    public CourtesyTimerTask(Context context, final int driverCode, TimeListener listener) {
        driverId = driverCode;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            // The new Timer is stored before the old one is cancelled, so the posted runnable
            // below, which reads this static field when it runs, schedules on the replacement.
            Timer previous = timer;
            timer = new Timer();
            if (previous != null) {
                previous.cancel();
                previous.purge();
            }

            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    // With a delay of 0 and a period of 1000 ms, the first tick fires at once and
                    // then every second. Each tick re-reads preferences, so a change made
                    // elsewhere takes effect on the next second.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        int secondsMin = 0;
                        int minuteToShow = 0;
                        int secondsSegToShow = 0;
                        @Override
                        public void run() {
                            try {

                                String tiempoFinal = PrefsUtils.getPreference(context, "PREF_KEY_TIEMPO_FINAL_CORTESIA");
                                secondsMin = tiempoFinal.equals("")? 0 : Integer.parseInt(tiempoFinal);

                                String tiempoBase = PrefsUtils.getPreference(context, "PREF_KEY_TIEMPO_BASE_CORTESIA");
                                Date tiempoBaseConfigurado = null;

                                // An empty start time, or one still in the future, clears the
                                // display and resets the stored minutes and millisecond start, so
                                // the next valid start is captured afresh.
                                if (!tiempoBase.isEmpty()){
                                     tiempoBaseConfigurado = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(tiempoBase);
                                } else {
                                    listener.onTimeChanged("");
                                    PrefsUtils.setPreference(context, "PREF_KEY_TIEMPO_FINAL_CORTESIA", "");
                                    PrefsUtils.setPreference(context, "PREF_KEY_TIEMPO_BASE_CORTESIA_LONG", "");
                                    return;
                                }

                                Date tiempoFinalActual = new Date();
                                Long tiempoLong = tiempoBaseConfigurado.getTime();

                                if (tiempoFinalActual.before(tiempoBaseConfigurado)){
                                    listener.onTimeChanged("");
                                    PrefsUtils.setPreference(context, "PREF_KEY_TIEMPO_FINAL_CORTESIA", "");
                                    PrefsUtils.setPreference(context, "PREF_KEY_TIEMPO_BASE_CORTESIA_LONG", "");
                                    return;
                                }

                                if (tiempoFinalActual.after(tiempoBaseConfigurado) && !PrefsUtils.getPreference(context,"PREF_KEY_TIEMPO_BASE_CORTESIA").equals("")){

                                    // The millisecond start is recorded only once, on the first
                                    // tick after the configured minute has passed. Later ticks
                                    // count from that stored value, not from the configured
                                    // minute.
                                    if (PrefsUtils.getPreference(context,"PREF_KEY_TIEMPO_BASE_CORTESIA_LONG").equals("")){
                                        PrefsUtils.setPreference(context,"PREF_KEY_TIEMPO_BASE_CORTESIA_LONG", String.valueOf(tiempoFinalActual.getTime()));
                                    }

                                    tiempoLong = Long.parseLong(PrefsUtils.getPreference(context,"PREF_KEY_TIEMPO_BASE_CORTESIA_LONG"));
                                }

                                // Example: 125,000 ms since the stored start gives 125 seconds,
                                // which is 2 minutes and 5 remaining seconds, shown as "02:05".
                                int restadoPorsegundos = (int) ((tiempoFinalActual.getTime() - tiempoLong) / 1000);
                                int minutos = restadoPorsegundos / 60;
                                int segundos = restadoPorsegundos - minutos * 60;

                                minuteToShow = minutos;
                                secondsSegToShow = segundos;

                                PrefsUtils.setPreference(context, "PREF_KEY_TIEMPO_FINAL_CORTESIA", String.valueOf(minuteToShow));

                                // Single digits get a leading zero, and minutes are never wrapped
                                // into hours, so 75 minutes shows as "75".
                                String valMinute = minuteToShow < 10 ? "0"+minuteToShow : String.valueOf(minuteToShow);
                                String valSeconds = secondsSegToShow < 10 ? "0"+secondsSegToShow : String.valueOf(secondsSegToShow);

                                displayText = "<br><b>" + valMinute + ":" + valSeconds + " min</b>";
                                listener.onTimeChanged(displayText);

                            } catch (ParseException e) {
                                // A start time that does not match dd/MM/yyyy HH:mm only skips
                                // this tick, and the next tick tries again.
                                e.printStackTrace();
                            }
                        }
                    }, 0, 1000);
                }
            });
            // Returns the field as it stands right after posting; the ticks of this instance that
            // set it may not have run yet.
            return displayText;
        } catch (Exception e1) {
            e1.printStackTrace();
            android.util.Log.e("AsyncTiempoEspera", "ERROR <doInBackground:> " + e1.getMessage());
        }

        return null;
    }

    public static void cancelTimer(){
        if(timer!=null) {
            timer.cancel();
            timer.purge();
        }
    }

    public interface TimeListener {
        void onTimeChanged(String time);
    }
}
