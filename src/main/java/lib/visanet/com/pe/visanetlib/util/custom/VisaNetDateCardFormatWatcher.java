package lib.visanet.com.pe.visanetlib.util.custom;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats an expiry date as MM/YY while it is typed: the "/" goes in after the month, and the text
 * stops at 5 characters. Deleting is left alone.
 */
public class VisaNetDateCardFormatWatcher implements TextWatcher {

    private boolean deleting;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        deleting = after < count;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (deleting) {
            return;
        }
        if (editable.length() == 2 && editable.toString().indexOf('/') < 0) {
            editable.append('/');
        } else if (editable.length() > 2 && editable.charAt(2) != '/') {
            editable.insert(2, "/");
        } else if (editable.length() > 5) {
            editable.delete(5, editable.length());
        }
    }
}
