/*
 * Debounces typing in the origin field: each change cancels the activity's pending timer and hides
 * the marker. After the change, a fresh Timer schedules a DelayedSearchTask for one second later,
 * so only the last edit made within a second gets applied.
 */
package com.fenlero.client.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import java.util.Timer;

class OrigenTextWatcher implements TextWatcher {
    final ActServiceProgress progress;

    OrigenTextWatcher(ActServiceProgress activityProgress) {
        this.progress = activityProgress;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Applies the text one second after typing stops
        ActServiceProgress.setTimer(this.progress, new Timer());
        ActServiceProgress.getPollTimer(this.progress).schedule(new DelayedSearchTask(this, editable), 1000L);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // The null check covers the first keystroke, before any timer exists; afterTextChanged
        // then installs a new timer.
        if (ActServiceProgress.getPollTimer(this.progress) != null) {
            ActServiceProgress.getPollTimer(this.progress).cancel();
        }
        Log.e(this.progress.tag, "CharSequence Origen :  " + ((Object) charSequence) + "tamaño:  " + charSequence.toString().trim().length());
        ActServiceProgress.setMarkerVisible(this.progress, false);
    }
}
