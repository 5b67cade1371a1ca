package info;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fenlero.client.taxidirectocliente.R;

import java.util.Map;

import app.dialog.AlertBuilder;

/**
 * Notice the splash shows when the server fails to answer: one line per value it is given
 * ("key: value"), or the could-not-reach-the-server text when there are none. Its button closes
 * the screen that opened it, which cannot go on without the server.
 */
public class ValuesDialog {

    private final AlertDialog dialog;

    public ValuesDialog(final Context context, Map<String, String> values) {
        StringBuilder message = new StringBuilder();
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (message.length() > 0) message.append("\n");
                message.append(entry.getKey()).append(": ").append(entry.getValue());
            }
        }
        if (message.length() == 0) message.append(context.getString(R.string.mg_no_conectar_servidor));

        final AlertBuilder builder = new AlertBuilder(context, message.toString());
        builder.setPositiveButtonListener(context.getText(R.string.positive_button_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.getDialog().dismiss();
                if (context instanceof Activity) ((Activity) context).finish();
            }
        });
        dialog = builder.createDialog();
    }

    public void show() {
        dialog.show();
    }
}
