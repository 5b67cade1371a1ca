package task;

import android.os.AsyncTask;

/**
 * Base of the app's background requests: onPreExecute and onPostExecute run on the main thread,
 * doInBackground on a worker thread. execute runs the tasks one after another; executeTask runs
 * this one beside the others.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final void executeTask(Params... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
