/*
 * Base fragment that inflates the layout given through setLayoutResId, fills BindView fields from
 * that root view, and then runs the setupControls and setupViews hooks. It uses the same
 * request-id maps, loading-dialog counters and handleResult flow as the base activity. It also
 * turns the hardware back key into onBackKey and a permission outcome into onPermissionResult.
 */
package app.base;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.core.AppContext;
import app.dialog.BlockingAlertDialog;
import app.dialog.BlockingBottomSheet;
import inject.BindView;
import loading.LoadingDialog;
import app.model.AppConstants;
import app.net.HttpTask;

import java.lang.reflect.Field;
import java.util.HashMap;

public class BaseFragment extends Fragment {
    /* ----------------------------------------------------------------------------------------- */
    /* --------------------------------------- ATRIBUTOS --------------------------------------- */
    /* ----------------------------------------------------------------------------------------- */

    public String tag = getClass().getSimpleName();
    /**
     * Created on the first showLoading and cleared when hideLoading finds both counters equal.
     */
    protected LoadingDialog progressDialog;
    private int pendingCount = 0;
    private int requestCount = 0;

    private HashMap<Long, HttpTask> modelById = new HashMap<>();
    private HashMap<Long, String> messageById = new HashMap<>();
    private HashMap<Long, Integer> resultCodeById = new HashMap<>();

    private boolean polling = false;
    private int pollDelay;
    private Handler handler = new Handler();
    /**
     * Reschedules itself after pollDelay following each onPollTick.
     */
    private Runnable pollTask = new Runnable() {
        public void run() {
            onPollTick();
            handler.postDelayed(this, pollDelay);
        }
    };
    /**
     * Set in onCreateView before injectViews, because findViewByRes searches this view. Any lookup
     * before that point has no root.
     */
    private View rootView;
    private int layoutResId;
    private int topOffset;
    private int bottomOffset;

    /* ---------------------------------------------------------------------------------------- */
    /* ---------------------------------------- EVENTOS ----------------------------------------- */
    /* ------------------------------------------------------------------------------------------ */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment add menu items, then calls the setupActionBar hook, which subclasses
        // override.
        setHasOptionsMenu(true);
        setupActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutResId must already have been set through setLayoutResId, because this inflation
        // uses whatever value is stored.
        View inflatedContent = inflater.inflate(layoutResId, container, false);
        setRootView(inflatedContent);
        injectViews();
        return inflatedContent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupControls();
        // Controls are set up first, then setupViews receives the arguments bundle and the stored
        // offsets.
        setupViews(getArguments(), getTopOffset(), getBottomOffset());
    }

    /**
     * Metodo para setup proxy (Contract)
     *
     * @param arguments    Bundle que puede o no tener datos
     * @param topOffset    int con el desplazamiento del top
     * @param bottomOffset int con el desplazamiento de el bottom
     */
    public void setupViews(Bundle arguments, int topOffset, int bottomOffset) {
    }

    /**
     * Metodo vacio para sobreescribir en los hijos.
     */
    public void onPageReady() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. For example, {GRANTED, DENIED} reports true, and
        // an empty array reports false.
        onPermissionResult(requestCode, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }
        // The root view must be focusable and focused to receive key events. The listener is
        // reinstalled on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release of BACK reaches onBackKey, whose return value decides
                // whether the key is consumed. All other keys return false and keep their default
                // handling.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return onBackKey();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Cuando el usuario oprime la tecla fisica de atras
     *
     * @return boolean true si se consume la tecla
     */
    public boolean onBackKey() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /* ----------------------------------------------------------------------------------------- */
    /* ---------------------------------- ENLACE CON CONTROLES ----------------------------------- */
    /* ----------------------------------------------------------------------------------------- */

    private void injectViews() {
        // Unlike the activity version, this reads only fields declared on the concrete class, so
        // BindView fields inherited from a superclass are not filled.
        Field[] fields = getClass().getDeclaredFields();
        for (Field f : fields) {
            if (f.isAnnotationPresent(BindView.class)) {
                f.setAccessible(true);
                BindView annotation = f.getAnnotation(BindView.class);
                try {
                    f.set(this, findViewByRes(annotation.value()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /* ----------------------------------------------------------------------------------------- */
    /* ---------------------------------------- METODOS ---------------------------------------- */
    /* ----------------------------------------------------------------------------------------- */

    public void onPermissionResult(int requestCode, boolean isGranted) {
    }

    public final <T extends View> T findViewByRes(int id) {
        // A negative id returns null without searching, so such a field is left null.
        if (id < 0) return null;
        return rootView.findViewById(id);
    }

    /**
     * Setup de los controles (Es necesario sobreescribir si se deben de inicializar los controles)
     */
    protected void setupControls() {
        Log.v("PRO", this.getClass().getName() + "=>" + "Sobreescribir metodo subSetControles()");
    }

    //region Metodo para setup proxy (Contract)
    protected void setupActionBar() {
        Log.v("PRO", this.getClass().getName() + "=>" + "Sobreescribir metodo subIniActionBar()");
    }

    public Fragment getFragment() {
        return this;
    }
    //endregion

    /**
     * Utilizar para peticiones en un intervalo
     */
    protected void onPollTick() {
    }

    public HttpTask getModel(long id) {
        return modelById.get(id);
    }

    public String getMessage(long id) {
        return messageById.get(id);
    }

    public AppConstants.ResultCode getStatusOrError(long id) {
        // The stored code is handed to fromCode with no default, unlike the activity, which uses
        // ERROR_SERVER for a missing id.
        return AppConstants.ResultCode.fromCode(resultCodeById.get(id));
    }

    public AppConstants.ResultCode getStatusType(long id) {
        return AppConstants.ResultCode.fromCode(resultCodeById.get(id));
    }

    protected void setLayoutResId(int layout) {
        // Must be called before the fragment view is created, since onCreateView inflates this id.
        this.layoutResId = layout;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }

    public Application getApp() {
        // Goes through getActivity, so it needs the fragment to be attached.
        return getActivity().getApplication();
    }

    /**
     * Asigna la vista raiz de la que se obtienen los controles
     */
    public void setRootView(View view) {
        this.rootView = view;
    }

    /* ----------------------------------------------------------------------------------------- */
    /* ---------------------------------- RESPONSE && INTERFAZ  --------------------------------- */
    /* ----------------------------------------------------------------------------------------- */

    //region
    public void hideLoading(long id) {
        // Works like the activity version: the dialog closes once the number of hideLoading calls
        // equals the number of showLoading calls.
        requestCount++;
        if (progressDialog != null && pendingCount == requestCount) {
            progressDialog.dismiss();
            progressDialog = null;
        } else {
            Log.e("TESTING", "no cerrado, aun hay mas procesos por completar :3 ");
        }
    }

    public void showLoading(String message, long id) {
        pendingCount++;
        if (progressDialog == null) {
            // The dialog is built on the host activity, and later text changes run on that
            // activity's UI thread.
            progressDialog = new LoadingDialog(getActivity(), message);
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setMessage(message);
                }
            });
        }
        progressDialog.setDelay(id);
        progressDialog.show();
    }

    protected void onMessageShown(long id) {
        Log.v("PRO", this.getClass().getName() + "=>" + "Sobreescribir metodo subAccDesMensaje()");
    }

    public void handleResult(long id) {
        // Uses getStatusType, which has no ERROR_SERVER default. The message codes show a blocking
        // alert or bottom sheet, chosen by the global config.
        AppConstants.ResultCode resultCode = getStatusType(id);
        switch (resultCode) {
            case OK_MSG:
            case ERROR_MSG:
            case ALGUNERROR:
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

    //region Interfaz para response de controller
    public void putTask(HttpTask model, long id) {
        // Stores the task under its request id, replacing any earlier entry for that id.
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
    //endregion
//endregion
}
