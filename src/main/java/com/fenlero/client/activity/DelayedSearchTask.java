/*
 * When the delay expires, this timer task passes the captured Editable to a UiUpdateRunnable on
 * the activity's UI thread, because Timer callbacks run on a background thread.
 */
package com.fenlero.client.activity;

import android.text.Editable;

import java.util.TimerTask;

class DelayedSearchTask extends TimerTask {
    final Editable editable;
    final OrigenTextWatcher watcher;

    DelayedSearchTask(OrigenTextWatcher origenTextWatcher, Editable editable) {
        this.watcher = origenTextWatcher;
        this.editable = editable;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        this.watcher.progress.runOnUiThread(new UiUpdateRunnable(this));
    }
}
