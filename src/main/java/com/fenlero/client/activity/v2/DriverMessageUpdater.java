/*
 * Applies one step of the rotating texts on the UI thread. It sets the three texts and the image
 * from the thread's arrays at the current eventIndex, then advances the index.
 */
package com.fenlero.client.activity.v2;

class DriverMessageUpdater implements Runnable {
    final DriverMessageThread thread;

    DriverMessageUpdater(DriverMessageThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        this.thread.activity.primaryText.setText(this.thread.primaryTexts[ActBuscandoConductor.getEventIndex(this.thread.activity)]);
        this.thread.activity.secondaryText.setText(this.thread.secondaryTexts[ActBuscandoConductor.getEventIndex(this.thread.activity)]);
        this.thread.activity.tertiaryText.setText(this.thread.tertiaryTexts[ActBuscandoConductor.getEventIndex(this.thread.activity)]);
        this.thread.activity.driverImage.setImageResource(this.thread.imageIds[ActBuscandoConductor.getEventIndex(this.thread.activity)]);
        // The updater only advances the index; wrapping back to 0 is left to DriverMessageThread.
        ActBuscandoConductor.setEventIndex(this.thread.activity, ActBuscandoConductor.getEventIndex(this.thread.activity) + 1);
    }
}
