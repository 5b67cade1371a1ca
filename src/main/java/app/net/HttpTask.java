/*
 * Runs one network request as a background task and reports its progress, status and end to a host
 * chosen by targetType: a ProcessDialogService, a BaseFragment, a BaseActivity, or the task
 * itself. onPreExecute registers the task with the host under its startTime key, may show a
 * loading view, reads session values and stores the result of checkNetwork. doInBackground calls
 * runRequest only when that check passed, so onPreExecute must run first. onPostExecute calls
 * onRequestDone, hides the loading view, lets the host handle the result and frees the host's slot
 * for this key.
 */
package app.net;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.core.AppContext;
import app.base.BaseActivity;
import app.base.BaseFragment;
import app.model.AppConstants.ActivityKind;
import app.model.AppConstants.ResultCode;
import app.model.TextUtils2;

import service.ProcessDialogService;

import task.BackgroundTask;

/**
 * The String result type is unused in practice, since doInBackground returns null; results travel
 * through setResult and the host calls instead.
 */
public abstract class HttpTask extends BackgroundTask<Void, Void, String> {
    /**
     * Called from doInBackground only when checkNetwork returned true in onPreExecute.
     */
    public abstract void runRequest();

    /**
     * Called first in onPostExecute, before the host is told, whatever the network check gave.
     */
    public abstract void onRequestDone();

    /**
     * Called at the end of onPreExecute; its value decides whether runRequest runs.
     */
    public abstract boolean checkNetwork();
    /**
     * Null after the Fragment constructors until onPreExecute copies the fragment's context in the
     * SD_FRAGMENT case.
     */
    protected Context context;
    protected Fragment fragment;
    /**
     * Selects which host receives messages, status and the task itself; the constructors that take
     * it turn null into CUSTOM_ACTIVITY.
     */
    protected ActivityKind targetType;
    private String errorMessage;
    /**
     * Holds only the numeric code of a ResultCode, filled locally only when no host receives it.
     */
    private int resultCode;
    protected String serviceName;
    private boolean showDialog = false;
    private boolean networkOk = false;
    /**
     * Key under which hosts store this task, its messages and its status; set from the clock by
     * the constructors that take a request code, otherwise left at -1.
     */
    private long startTime = -1;
    /** Two tasks started in the same millisecond still get keys of their own. */
    private static long lastStartTime;
    private java.lang.Object result = null;
    private int requestCode = -1;

    private String sessionKey = "";
    private String sessionSecret = "";

    /**
     * Passes an empty service name, so the dialog is off.
     */
    public HttpTask(Context context) {
        this(context, "", false);
    }

    /**
     * Takes the target kind from the context itself; requestCode and startTime keep their defaults
     * of -1.
     */
    public HttpTask(Context context, String serviceName, boolean showDialog) {
        this.context = context;
        this.serviceName = serviceName;
        this.targetType = ActivityKind.fromContext(context);
        setErrorMessage("");
        setStatus(ResultCode.OK_NOMSG);
        // A name of only spaces counts as blank and switches the dialog off whatever was asked.
        if (serviceName.trim().isEmpty()) this.showDialog = false;
        else this.showDialog = showDialog;
    }

    public HttpTask(Context context, String serviceName,
                    ActivityKind targetType, int requestCode) {
        this(context, serviceName, targetType, requestCode, true);
    }

    public HttpTask(Context context, String serviceName,
                    ActivityKind targetType, int requestCode,
                    boolean showDialog) {
        this.context = context;
        this.serviceName = serviceName;
        // A null kind becomes CUSTOM_ACTIVITY, which onPreExecute skips and onPostExecute sends to
        // onResult.
        this.targetType = targetType == null ?
                ActivityKind.CUSTOM_ACTIVITY : targetType;
        setErrorMessage("");
        setStatus(ResultCode.OK_NOMSG);
        // Only an empty name switches the dialog off here; a name of spaces keeps it.
        if (serviceName.isEmpty()) this.showDialog = false;
        else this.showDialog = showDialog;
        this.requestCode = requestCode;
        // Keys stay strictly increasing: if the last key was 1000 and the clock still reads 1000,
        // this task gets 1001.
        this.startTime = lastStartTime = Math.max(System.currentTimeMillis(), lastStartTime + 1);
    }


    public HttpTask(Fragment fragment, String serviceName,
                    ActivityKind targetType, int requestCode) {
        this(fragment, serviceName, targetType, requestCode, true);
    }

    public HttpTask(Fragment fragment, String serviceName,
                    ActivityKind targetType, int requestCode,
                    boolean showDialog) {
        // context is left null here; onPreExecute fills it from the fragment when targetType is
        // SD_FRAGMENT.
        this.fragment = fragment;
        this.serviceName = serviceName;
        this.targetType = targetType == null ?
                ActivityKind.CUSTOM_ACTIVITY : targetType;
        setErrorMessage("");
        setStatus(ResultCode.OK_NOMSG);
        if (serviceName.isEmpty()) this.showDialog = false;
        else this.showDialog = showDialog;
        this.requestCode = requestCode;
        this.startTime = lastStartTime = Math.max(System.currentTimeMillis(), lastStartTime + 1);
    }


    /**
     * Default hook that onPreExecute calls for target kinds outside its four named cases; it only
     * logs, so subclasses override it.
     */
    protected void onInitConnection(CharSequence msg, boolean reparar) {
        Log.v("PRO", this.getClass().getName() + "=>Falta implementar subInitializeHttpConexion");
    }

    /**
     * Default hook that onPostExecute calls for every kind other than the three host kinds,
     * CUSTOM_ACTIVITY included; it only logs.
     */
    protected void onResult( boolean reparar) {
        Log.v("PRO", this.getClass().getName() + "=>Falta implementar subCallHttpResultado");
    }

    /**
     * Sends a message and a raw numeric code to the host under this task's key; with no host,
     * fromCode turns the code into a ResultCode kept on the task.
     */
    public void reportCode(int code, String msg) {
        switch (targetType) {
        case SD_SERVICE: {
            ((ProcessDialogService) context).putMessage(msg, startTime);
            ((ProcessDialogService) context).putStatusCode(code, startTime);
            break;
        }
        case SD_FRAGMENT: {
            ((BaseFragment) getFragment()).putMessage(msg, startTime);
            ((BaseFragment) getFragment()).putResultCode(code, startTime);
            break;
        }
        case SD_COMPACT_ACTIVITY: {
            ((BaseActivity) context).putMessage(msg, startTime);
            ((BaseActivity) context).putResultCode(code, startTime);
            break;
        }
        default: {
           setErrorMessage(msg);
           setStatus(ResultCode.fromCode(code));
        }
        }
    }

    /**
     * Same routing as reportCode but with a ResultCode already chosen; SoapClient's checkNetwork
     * uses it to report a failed connection.
     */
    public void reportStatus(ResultCode code, String msg) {
        switch (targetType) {
            case SD_SERVICE: {
                ((ProcessDialogService) context).putMessage(msg, startTime);
                ((ProcessDialogService) context).putStatus(code, startTime);
                break;
            }
            case SD_FRAGMENT: {
                ((BaseFragment) getFragment()).putMessage(msg, startTime);
                ((BaseFragment) getFragment()).putStatus(code, startTime);
                break;
            }
            case SD_COMPACT_ACTIVITY: {
                ((BaseActivity) context).putMessage(msg, startTime);
                ((BaseActivity) context).putStatus(code, startTime);
                break;
            }
            default: {
                setErrorMessage(msg);
                setStatus(code);
            }
        }
    }

    /**
     * Any failure inside, including a cast of the host to the wrong class, is caught and reported
     * as ERROR_SERVER with the exception's message; networkOk then stays false and runRequest is
     * skipped.
     */
    @Override
    public void onPreExecute() {
        try {
            switch (targetType) {
                case SD_SERVICE: {
                    ((ProcessDialogService) getContext()).putTask(this, startTime);
                    if (showDialog)
                        ((ProcessDialogService) getContext()).showProgress(serviceName, startTime);
                    break;
                }
                case SD_FRAGMENT: {
                    ((BaseFragment) getFragment()).putTask(this, startTime);
                    // Needed because the Fragment constructors leave context null, and
                    // getSessionKey and checkNetwork below read it.
                    context = getFragment().getContext();
                    if (showDialog)
                        ((BaseFragment) getFragment()).showLoading(serviceName, startTime);
                    break;
                }
                case SD_COMPACT_ACTIVITY: {
                    ((BaseActivity) getContext()).putTask(this, startTime);
                    if (showDialog)
                        ((BaseActivity) getContext()).showLoading(serviceName, startTime);
                    break;
                }
                case CUSTOM_ACTIVITY: {
                    break;
                }
                default: {
                    onInitConnection(Html.fromHtml(TextUtils2.wrapWhiteFont(serviceName)), showDialog);
                }
            }
            // Clears any earlier result, so getResult reads null until the request stores one.
            setResult(null);
            sessionKey = getSessionKey();
            sessionSecret = getSessionSecret();

            // Done last so that a failure in any step above leaves networkOk false.
            networkOk = checkNetwork();

        } catch (Exception e) {
            e.printStackTrace();
            reportStatus(ResultCode.ERROR_SERVER, e.getMessage());
        }
    }

    /**
     * The returned null is what onPostExecute receives as response, which it does not read.
     */
    @Override
    public String doInBackground(Void... voids) {
        if(networkOk)
            runRequest();
        return null;
    }

    public Context getContext() {
        return context;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public java.lang.Object getResult() {
        return result;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Reads the session field of the application object, which must be an AppContext; a null
     * context makes this throw, and onPreExecute's catch reports it.
     */
    protected String getSessionKey() {
        return ((AppContext) context.getApplicationContext()).session;
    }

    protected String getSessionSecret() {
        return ((AppContext) context.getApplicationContext()).session;
    }

    /**
     * onRequestDone runs first; failures while hiding the loading view are only logged so that
     * handleResult and the slot cleanup still run.
     */
    @Override
    public void onPostExecute(String response) {
        onRequestDone();
        switch (targetType) {
            case SD_SERVICE: {
                try {
                    if (showDialog)
                        ((ProcessDialogService) context).onProcessFinished(startTime);
                } catch (Exception e) {
                    Log.e("PRO", "HttpConexion.onPostExecute " + e, e);
                }
                ((ProcessDialogService) context).handleResult(startTime);
                // The host slot is emptied only if the task it holds under this key has this
                // task's startTime; a slot holding a task with another startTime is left alone.
                if (((ProcessDialogService) context).getTask(startTime) != null)
                    if (startTime == ((ProcessDialogService) context).getTask(startTime).startTime)
                        ((ProcessDialogService) context).putTask(null, startTime);
                break;
            }
            case SD_FRAGMENT: {
                try {
                    if (showDialog)
                        ((BaseFragment) getFragment()).hideLoading(startTime);
                } catch (Exception e) {
                    Log.e("PRO", "HttpConexion.onPostExecute " + e, e);
                }
                ((BaseFragment) getFragment()).handleResult(startTime);
                // Same check as for the service, but the held task is read through getModel.
                if (((BaseFragment) getFragment()).getModel(startTime) != null)
                    if (startTime == ((BaseFragment) getFragment()).getModel(startTime).startTime)
                        ((BaseFragment) getFragment()).putTask(null, startTime);
                break;
            }
            case SD_COMPACT_ACTIVITY: {
                try {
                    if (showDialog)
                        ((BaseActivity) context).hideLoading(startTime);
                } catch (Exception e) {
                    Log.e("PRO", "HttpConexion.onPostExecute " + e, e);
                }
                ((BaseActivity) context).handleResult(startTime);
                if (((BaseActivity) context).getModel(startTime) != null)
                    if (startTime == ((BaseActivity) context).getModel(startTime).startTime)
                        ((BaseActivity) context).putTask(null, startTime);
                break;
            }
            // CUSTOM_ACTIVITY and any other kind land here, so onResult is their only completion
            // path.
            default: {
                onResult(showDialog);
            }
        }
    }

    /**
     * Only the numeric code is kept; the enum itself is not stored.
     */
    public void setStatus(ResultCode status) {
        this.resultCode = status.getCode();
    }

    public void setErrorMessage(String error) {
        errorMessage = error;
    }

    public void setResult(java.lang.Object obj) {
        this.result = obj;
    }

    public void setRequestCode(int val) {
        requestCode = val;
    }
}
