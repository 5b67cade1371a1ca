/*
 * Background loop that steps the searching texts. While the activity's running flag is true, it
 * wraps eventIndex from 4 to 0, posts a DriverMessageUpdater to the UI thread, and sleeps 8
 * seconds.
 */
package com.fenlero.client.activity.v2;

import android.util.Log;

class DriverMessageThread extends Thread {
    final ActBuscandoConductor activity;

    final String[] primaryTexts;
    final String[] secondaryTexts;
    final String[] tertiaryTexts;
    final int[] imageIds;


    DriverMessageThread(ActBuscandoConductor activity, String[] primaryTexts, String[] secondaryTexts, String[] tertiaryTexts, int[] imageIds) {
        this.activity = activity;
        this.primaryTexts = primaryTexts;
        this.secondaryTexts = secondaryTexts;
        this.tertiaryTexts = tertiaryTexts;
        this.imageIds = imageIds;

    }

    @Override
    public void run() {
        while (ActBuscandoConductor.isRunning(this.activity)) {
            try {
                // The wrap happens here, not in the updater, so every array must hold exactly four
                // entries.
                if (ActBuscandoConductor.getEventIndex(this.activity) == 4) {
                    ActBuscandoConductor.setEventIndex(this.activity, 0);
                }

                int index = ActBuscandoConductor.getEventIndex(this.activity);
                this.activity.runOnUiThread(new DriverMessageUpdater(this));
                Log.i("TEXTO_ENVIADO", "" + this.primaryTexts[index]);
                // An interrupt is only logged, and the loop goes on while running is true.
                Thread.sleep(8000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
