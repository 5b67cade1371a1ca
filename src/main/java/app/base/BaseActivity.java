/*
 * Base screen that adds each instance to a shared activity stack, fills BindView-annotated fields
 * after setContentView, and gives subclasses hooks for controls, permissions, polling and keyboard
 * height. Request results live in three maps that share one long id: callers store the task,
 * message and numeric result code with the put methods, then handleResult reads the code and
 * message back, shows a blocking alert or bottom sheet and calls onMessageShown. One loading
 * dialog is counted up by showLoading and counted down by hideLoading. onDestroy removes the stack
 * entry and closes the keyboard popup, the polling loop and the dialog.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import app.core.AppContext;
import app.dialog.BlockingAlertDialog;
import app.dialog.BlockingBottomSheet;
import inject.BindView;
import app.keyboard.KeyboardPopup;
import loading.LoadingDialog;
import app.model.ActivityStack;
import app.model.AppConstants;
import app.model.UiUtils;
import app.net.HttpTask;
import ui.statusbar.StatusBarUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class BaseActivity extends AppCompatActivity implements KeyboardPopup.KeyboardListener {

    /* ----------------------------------------------------------------------------------------- */
    /* --------------------------------------- ATRIBUTOS --------------------------------------- */
    /* ----------------------------------------------------------------------------------------- */

    public String tag = getClass().getSimpleName();
    /**
     * Set while the object is being built, but getContext just returns this, so the field always
     * holds the activity itself.
     */
    public Context context = getContext();
    protected LoadingDialog progressDialog;
    private KeyboardPopup keyboardWatcher;
    /**
     * pendingCount counts showLoading calls and requestCount counts hideLoading calls. The dialog
     * closes when the two counts match, and neither count is ever reset.
     */
    private int pendingCount = 0;
    private int requestCount = 0;

    /**
     * These three maps share one key, the request id, and are filled by putTask, putMessage and
     * putResultCode or putStatus. Reusing an id replaces the earlier entry.
     */
    private HashMap<Long, HttpTask> modelById = new HashMap<>();
    private HashMap<Long, String> messageById = new HashMap<>();
    private HashMap<Long, Integer> resultCodeById = new HashMap<>();

    // CONTROL DE REFRESCO //
    private boolean polling = false;
    /**
     * Milliseconds between ticks, written by startPolling before the first post.
     */
    private int refreshDelay;
    private Handler handler = new Handler();
    /**
     * Each run calls onPollTick and then queues itself again after refreshDelay, so ticks repeat
     * until stopPolling removes the callback.
     */
    private Runnable pollTask = new Runnable() {
        public void run() {
            onPollTick();
            handler.postDelayed(this, refreshDelay);
        }
    };

    /* ---------------------------------------------------------------------------------------- */
    /* ---------------------------------------- EVENTOS ----------------------------------------- */
    /* ------------------------------------------------------------------------------------------ */

    // AL CREAR //
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is pushed onto the stack before setupControls runs, so subclass setup code
        // already finds it registered.
        super.onCreate(savedInstanceState);
        // CONFIGURACION GLOBAL DE APPCOMPAT //
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // SE AGREGA A LA PILA //
        ActivityStack.getInstance().push(this);
        setupControls();
    }

    // AL DESTRUIR //
    @Override
    protected void onDestroy() {
        // Pairs with the push in onCreate. Stopping polling here keeps queued ticks from calling
        // into a destroyed screen.
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        if (keyboardWatcher != null) {
            keyboardWatcher.clearAndDismiss();
        }
        stopPolling();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // AL OPRIMIR BOTONES //
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home. It is consumed here and routed
            // to goBack, which subclasses may override.
            case android.R.id.home:
                goBack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inicializa controles. NO OLVIDAR COMPLEMENTAR EN LOS HIJOS
     */
    protected void setupControls() {
        Log.v("PRO", this.getClass().getName() + "=>" + "Sobreescribir metodo subSetControles()");
    }

    /**
     * The grant outcome comes back through onRequestPermissionsResult and then onPermissionResult
     * with the same id.
     */
    public void askPermissions(String[] permissions, int id) {
        ActivityCompat.requestPermissions(
                getActivity(),
                permissions,
                id);
    }

    public void onPermissionResult(int id, boolean isGranted) {
    }

    @Override
    public void onKeyboardHeightChanged(int i, int i1) {
    }

    // OCULTA EL TECLADO //
    protected void hideKeyboard() {
        UiUtils.hideKeyboard(this);
    }

    // MUESTRA EL TECLADO //
    protected void showKeyboard() {
        UiUtils.showKeyboard(this);
    }

    // VOLVER A PANTALLA ANTERIOR //
    protected void goBack() {
        finish();
    }

    public void onRequestPermissionsResult(int id, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(id, permissions, results);
        // Starts false when the results array is empty, as with a cancelled request. Otherwise a
        // single denial flips it to false. For example, results {GRANTED, DENIED} gives false, and
        // {GRANTED} gives true.
        boolean _granted = results.length > 0;
        for (int i : results) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                _granted = false;
                break;
            }
        }
        onPermissionResult(id, _granted);
    }

    /* ----------------------------------------------------------------------------------------- */
    /* ---------------------------------------- METODOS ---------------------------------------- */
    /* ----------------------------------------------------------------------------------------- */

    // CONTROLA LOS MOSTRADOS DE LA BARRA DE ACCIONES //
    public void setupToolbar(int idToolbar, boolean isBackButton) {
        // Looks the toolbar up in the current layout, so it must be called after setContentView.
        // The title is hidden, and the flag only controls the up arrow.
        setSupportActionBar((Toolbar) findViewById(idToolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(isBackButton);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Returns true only if every listed permission is already granted, so an empty array also
     * yields true.
     */
    public boolean hasPermissions(String[] permissions) {
        boolean _granted = true;
        for (String p : permissions) {
            int result = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                _granted = false;
                break;
            }
        }
        return _granted;
    }

    public void setLightStatusBar(boolean isLightStatusBar) {
        // Passes the flag to StatusBarUtils.setDarkStatusBar unchanged.
        StatusBarUtils.setDarkStatusBar(this, isLightStatusBar);
    }

    public Activity getActivity() {
        return this;
    }

    /* ----------------------------------------------------------------------------------------- */
    /* ------------------------------ GESTION DE METODOS COMPATIBLES ----------------------------- */
    /* ----------------------------------------------------------------------------------------- */

    //region Proxy de contrato
    public int getColorCompat(Context _context, int _idColor) {
        return UiUtils.getColor(_context, _idColor);
    }

    public Drawable getDrawableCompat(Context _context, int _idDrawable) {
        return UiUtils.getDrawable(_context, _idDrawable);
    }

    public void setActionBarTitle(String _title) {
        getSupportActionBar().setTitle(_title);
    }

    //endregion

    public AppConstants.ResultCode getResultStatus(long id) {
        // If no code was stored for the id, the ERROR_SERVER code is used. An unknown id therefore
        // resolves through fromCode as a server error rather than reaching it as null.
        return AppConstants.ResultCode.fromCode(resultCodeById.get(id) == null ? AppConstants.ResultCode.ERROR_SERVER.getCode() : resultCodeById.get(id));
    }

    public AppConstants.ResultCode getStatusOrError(long id) {
        return AppConstants.ResultCode.fromCode(resultCodeById.get(id) == null ? AppConstants.ResultCode.ERROR_SERVER.getCode() : resultCodeById.get(id));
    }

    public AppConstants.ResultCode getStatusForId(long id) {
        // Delegates to getResultStatus, so it applies the same ERROR_SERVER default.
        return getResultStatus(id);
    }

    public Context getContext() {
        return this;
    }

    // COMPARA SI LAS DOS VARIABLES ESTAN IGUALES PARA QUITAR EL LOADINGPROCESS
    public void hideLoading(long id) {
        // For example, two showLoading calls make pendingCount 2. The first hideLoading raises
        // requestCount to 1, so the dialog stays open. The second raises it to 2 and closes the
        // dialog.
        requestCount++;
        if (progressDialog != null && pendingCount == requestCount) {
            progressDialog.dismiss();
            progressDialog = null;
        } else {
            Log.e("TESTING", "no cerrado, aun hay mas procesos por completar :3 ");
        }
    }

    public boolean hasCallingActivity() {
        return getCallingActivity() != null;
    }

    public HttpTask getModel(long id) {
        return modelById.get(id);
    }

    protected boolean setStatusColor(int color) {
        Window window = getWindow();
        // Applies the color to the window's navigation bar and always reports true.
        window.setNavigationBarColor(color);
        return true;
    }

    public void setupKeyboardListener() {
        try {
            // Any failure while creating or registering the popup is caught and logged, and
            // keyboardWatcher may then stay null. onDestroy checks for null before closing it.
            keyboardWatcher = new KeyboardPopup(this);
            // register this activity as listener
            keyboardWatcher.addListener(this);
            // start the keyboard watcher
            View targetView = findViewById(android.R.id.content);
            // Showing the popup is deferred until the content view has processed its queue, so the
            // view is attached when showAtAnchor runs.
            targetView.post(new Runnable() {
                @Override
                public void run() {
                    keyboardWatcher.showAtAnchor();
                }
            });
        } catch (Exception e) {
            Log.e(tag, "Ocurrio un error con el listener del teclado");
            e.printStackTrace();
        }
    }

    public String getMessage(long id) {
        return messageById.get(id);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs right after inflation, so BindView fields are filled as soon as any subclass calls
        // setContentView with a layout id.
        injectViews();
    }

    public void setTitle(int ResTitle) {
        getSupportActionBar().setTitle(getString(ResTitle));
    }

    /**
     * Inicia el proceso reiterativo
     *
     * @param delay milisegundos de espera para el proximo pulso
     */
    protected void startPolling(int delay) {
        this.refreshDelay = delay;
        // The first tick runs on the next handler pass, not after the delay. Each call posts
        // another pollTask, and stopPolling removes every queued copy.
        handler.post(pollTask);
    }

    protected void stopPolling() {
        handler.removeCallbacks(pollTask);
    }

    protected void onPollTick() {
    }

    public void showLoading(String message, long id) {
        pendingCount++;
        if (progressDialog == null) {
            // A new dialog is created only when none is open. Later calls reuse it and change only
            // its text, on the UI thread.
            progressDialog = new LoadingDialog(this, message);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setMessage(message);
                }
            });
        }
        progressDialog.setDelay(id);
        progressDialog.show();
    }

    // ENVIA A TEXTBOXES A MANEJO
    protected void bindKeyboard(EditText edit) {
        UiUtils.styleField(this, edit);
    }

    protected void onMessageShown(long id) {
        Log.v("PRO", this.getClass().getName() + "=>" + "Sobreescribir metodo subAccDesMensaje()");
    }

    /**
     * Muestra el mensaje guardado segun el resultado y despues llama a onMessageShown()
     */
    public void handleResult(long id) {
        // Message codes wait for the blocking dialog and call onMessageShown only when showAndWait
        // returns 1. Codes without a message call it at once. A code outside both groups does
        // nothing.
        AppConstants.ResultCode resultCode = getResultStatus(id);
        switch (resultCode) {
            case OK_MSG:
            case ERROR_MSG:
            case ALGUNERROR:
                // The global config chooses between an alert dialog and a bottom sheet to show the
                // stored message.
                if (AppContext.getConfig().isAlertMode()) {
                    if (new BlockingAlertDialog(getContext(), getMessage(id), AppConstants.MessageType.INFORMATION).showAndWait() == 1) {
                        onMessageShown(id);
                    }
                } else {
                    if (new BlockingBottomSheet(getContext(), getMessage(id), AppConstants.MessageType.INFORMATION).showAndWait() == 1) {
                        onMessageShown(id);
                    }
                }
                break;
            case OK_NOMSG:
            case ERROR_NOMSG:
            case ERROR_SERVER:
                onMessageShown(id);
                break;
        }
    }

    public void putTask(HttpTask model, long id) {
        modelById.put(id, model);
    }

    public void putMessage(String message, long id) {
        messageById.put(id, message);
    }

    public void putResultCode(int resultCode, long id) {
        resultCodeById.put(id, resultCode);
    }

    public void putStatus(AppConstants.ResultCode resultCode, long id) {
        resultCodeById.put(id, resultCode.getCode());
    }

    /**
     * Asigna las vistas a los campos anotados con BindView, incluidos los de las clases padre.
     */
    protected void injectViews() {
        Field[] clazzFields = getClass().getDeclaredFields();
        Field[] superFields = getClass().getSuperclass().getDeclaredFields();

        ArrayList<Field> fields = new ArrayList<>();
        // Fields come from the concrete class and every superclass, so BindView fields declared in
        // an intermediate base class are also filled.
        fields = collectFields(new ArrayList<>(), getClass());

        ArrayList<Field> injectable = new ArrayList<>();
        for (Field f : fields) {
            if (f.isAnnotationPresent(BindView.class)) {
                injectable.add(f);
            }
        }

        for (Field f : injectable) {
            // Private fields need setAccessible before set. A failed assignment is printed and
            // skipped, and the remaining fields are still processed.
            f.setAccessible(true);
            BindView annotation = f.getAnnotation(BindView.class);
            try {
                // The annotation value is passed to findViewById. If the id is not in the current
                // layout, the field is set to null.
                f.set(this, findViewById(annotation.value()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the declared fields of type to list, then recurses into each superclass until one has
     * no superclass, which is Object. It fills and returns the same list.
     */
    public static ArrayList<Field> collectFields(ArrayList<Field> list, Class<?> type) {
        Field[] clazzFields = type.getDeclaredFields();
        list.addAll(Arrays.asList(clazzFields));
        boolean hasMore = type.getSuperclass() != null;
        if (hasMore) {
            collectFields(list, type.getSuperclass());
        }
        return list;
    }
}
