/*
 * Runs a query by passing it, with the stored context, to the shared CommandExecutor instance.
 */
package app.db;

import android.content.Context;

import executor.CommandExecutor;

public class SqlTask {
    private Context context;
    public SqlTask(Context context) {
        this.context = context;
    }
    public void execute(String query) {
        try {
            CommandExecutor.getInstance().execute(context, query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
