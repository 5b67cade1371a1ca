/*
 * Keeps one shared stack of open activities so that all of them can be finished at once, for
 * example on logout or exit. Activities are added with push, taken off with remove, and
 * closeActivity both removes and finishes them. exitApplication empties the stack from the top
 * down and can then relaunch the package's launch activity as a new task. The stack itself is
 * static and is only created by the first push.
 */
package app.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Stack;

/**
 * Clase Singleton que se encarga de gestionar la pila de actividades actuales
 * Debe existir sólo una instancia en toda la aplicación.
 */
public class ActivityStack {

    /**
     * Created lazily on the first getInstance call.
     */
    private static ActivityStack instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Stays null until the first push, so remove, top and exitApplication depend on at least one
     * earlier push.
     */
    private static Stack<Activity> activityStack;

    private void closeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * Finaliza todas las actividades de la pila y, si se indica, relanza la actividad inicial.
     */
    public void exitApplication(Context context, boolean returnsToInitialActivity) {
        try {
            // The loop ends only because closeActivity removes the top element on each pass before
            // finishing it.
            while (!activityStack.isEmpty()) {
                Activity task = activityStack.lastElement();
                if (task != null) {
                    closeActivity(task);
                }
            }
            if (returnsToInitialActivity) {
                // The intent comes from the package manager's launch entry, and NEW_TASK is added
                // because the context may not be an activity.
                Intent i = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } catch (Exception e) {
            Log.e("ActivityGestor", "NexActivityGestor.exitApplication" , e);
        }
    }

    public void remove(Activity activity) {
        if (activity!=null) activityStack.remove(activity);
    }

    /**
     * Returns the most recently pushed activity that is still on the stack; on an empty stack
     * lastElement throws NoSuchElementException.
     */
    public Activity top() {
        return activityStack.lastElement();
    }

}
