/*
 * Runs on the UI thread once the debounce delay ends and pushes the typed text into both applyText
 * and applyDriverText only when isDestinationAdded is true. In every case it then marks a
 * destination addition as pending.
 */
package com.fenlero.client.activity;

class UiUpdateRunnable implements Runnable {
    final DelayedSearchTask task;

    UiUpdateRunnable(DelayedSearchTask delayedSearchTask) {
        this.task = delayedSearchTask;
    }

    @Override
    public void run() {
        if (ActServiceProgress.isDestinationAdded(this.task.watcher.progress)) {
            ActServiceProgress actServiceProgress1 = this.task.watcher.progress;
            ActServiceProgress.applyText(actServiceProgress1, this.task.editable.toString());
            ActServiceProgress actServiceProgress2 = this.task.watcher.progress;
            ActServiceProgress.applyDriverText(actServiceProgress2, this.task.editable.toString());
        }
        ActServiceProgress.setAddDestinationPending(this.task.watcher.progress, true);
    }
}
