/*
 * Tells a listener whether the second, third and fourth text fields are all empty, each time the
 * first field gains focus. The constructor wires the focus listener itself, so creating the object
 * is the whole setup, and the first field's own text is never checked.
 */
package app.taxi.map;

import android.view.View;
import android.widget.EditText;

public class EmptyFieldsWatcher {

    private final EditText firstField, secondField, thirdField, fourthField;
    private final EmptyStateListener emptyListener;

    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean isEmpty);
    }

    public EmptyFieldsWatcher(EditText firstField, EditText secondField, EditText thirdField, EditText fourthField, EmptyStateListener emptyListener) {
        this.firstField = firstField;
        this.secondField = secondField;
        this.thirdField = thirdField;
        this.fourthField = fourthField;
        this.emptyListener = emptyListener;

        // Detecta el foco en el primer campo
        this.firstField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    notifyEmptyState();
                }
            }
        });
    }

    private void notifyEmptyState() {
        // True only when all three hold no text; a single space in any of them gives false.
        boolean isEmpty = secondField.getText().toString().isEmpty() &&
                thirdField.getText().toString().isEmpty() &&
                fourthField.getText().toString().isEmpty();
        emptyListener.onEmptyStateChanged(isEmpty);
    }
}
