/*
 * Android Service that shows one shared LoadingDialog while id-numbered HTTP tasks run, and then
 * reports each task's outcome. Callers store a task, message and status code under a long id with
 * the put methods. showProgress counts a start and onProcessFinished counts a finish, and the
 * dialog closes only when the two counts match. handleResult reads the stored status for an id,
 * shows a blocking alert for results that carry a message, and calls the protected
 * onResultDismissed hook.
 */
package service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import app.model.AppConstants;
import app.net.HttpTask;

import java.util.HashMap;

import app.dialog.BlockingAlertDialog;
import loading.LoadingDialog;

public class ProcessDialogService extends Service {

    /**
     * Created in onCreate, so postOnUiThread works only after the service has been created.
     */
    Handler handler;
    protected LoadingDialog progressDialog;
    /**
     * The counters never reset, so the dialog closes only once every showProgress call since
     * creation has been matched by onProcessFinished.
     */
    private int startedCount = 0;
    private int finishedCount = 0;


    private HashMap<Long, HttpTask> tasks = new HashMap<>();
    private HashMap<Long, String> messages = new HashMap<>();
    private HashMap<Long,Integer> statusCodes = new HashMap<Long, Integer>();


    private boolean dialogShown = false;


    private void postOnUiThread(Runnable code) {
        handler.post(code);
    }

    @Override
    public void onCreate() {
        handler = new Handler();
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    protected void onResultDismissed(long id) {
        Log.v("PRO", getClass().getName() + "=>Sobreescribir metodo subAccDesMensaje()");
    }

    /**
     * se llama al terminar un proceso; cierra el dialogo
     * cuando terminaron todos los procesos iniciados
     */
    public void onProcessFinished(long id) {
        ++finishedCount;
        // Example: three starts then one finish leaves 3 against 1, so the dialog stays open and a
        // log line is written; the third finish closes it and clears the reference, so the next
        // showProgress builds a new dialog.
        if (progressDialog != null && startedCount == finishedCount) {
            progressDialog.dismiss();
            progressDialog = null;
        }else{
            Log.e("TESTING", "no cerrado, aun hay mas procesos por completar :3 ");
        }

    }

    /**
     * @return el titulo del dialogo
     */
    public String getTitle() {
        return "Información";
    }

    public AppConstants.ResultCode getStatus(long id) {
        // An id with no stored code is treated as ERROR_SERVER, which handleResult answers with
        // onResultDismissed alone.
        return AppConstants.ResultCode.fromCode((statusCodes.get(id)==null)? AppConstants.ResultCode.ERROR_SERVER.getCode():statusCodes.get(id));
    }

    /**
     * obtiene el task asociado al id
     *
     * @param id
     */
    public HttpTask getTask(long id) {
        return tasks.get(id);
    }

    /**
     * obtiene el mensaje
     *
     * @param id
     */
    public String getMessage(long id) {
        return messages.get(id);
    }


    /**
     * almacena un task
     *
     * @param task
     * @param id
     */
    public void putTask(HttpTask task, long id) {
        tasks.put(id, task);
    }

    public void putMessage(String message, long id) {
        this.messages.put(id, message);
    }

    public void putStatusCode(int statusCode, long id) {
        this.statusCodes.put(id, statusCode);
    }
    public void putStatus(AppConstants.ResultCode code, long id) {
        this.statusCodes.put(id, code.getCode());
    }




    /**
     * se muestra el progress dialog
     *
     * @param id
     */

    public void showProgress(final String message, long id) {
        ++startedCount;
        // The first start creates the dialog with the message; later starts only post the new text
        // through the handler. setDelay and show run on every call with the id.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, message);
        } else {
            postOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setMessage(message);
                        }
                    }
            );
        }
        progressDialog.setDelay(id);
        progressDialog.show();
    }


    public void handleResult(long id) {
        int selection;
        // Every listed case reaches onResultDismissed, except OK_MSG and ERROR_MSG when the alert
        // returns something other than 1; a status not listed here does nothing.
        switch (getStatus(id)) {

            case OK_MSG:
                selection = new BlockingAlertDialog(this,
                        getTitle(),
                        getMessage(id),
                        AppConstants.MessageType.INFORMATION).showAndWait();
                // showAndWait blocks until the user picks an option; only selection 1 goes on to
                // onResultDismissed.
                if (selection == 1) {

                } else {
                    break;
                }
                onResultDismissed(id);
                break;
            case OK_NOMSG:
                onResultDismissed(id);
                break;
            case ERROR_MSG:
                selection = new BlockingAlertDialog(this,
                        getTitle(),
                        getMessage(id),
                        AppConstants.MessageType.ERROR).showAndWait();
                if (selection == 1) {

                } else {
                    break;
                }
                onResultDismissed(id);
                break;
            case ERROR_SERVER:
                onResultDismissed(id);
                break;
            case ERROR_NOMSG:
                onResultDismissed(id);
                break;
            case ALGUNERROR:
                // The warning's selection is ignored, so onResultDismissed follows however the
                // alert was closed.
                new BlockingAlertDialog(this,
                        getTitle(),
                        getMessage(id),
                        AppConstants.MessageType.WARNING).showAndWait();
                onResultDismissed(id);
                break;
        }
    }
}
