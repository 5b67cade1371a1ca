package testsupport;

import android.os.Looper;

import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;

/**
 * The app's blocking dialogs leave their nested loop by quitting the main looper: a phone refuses
 * that with an exception and goes on, Robolectric shuts the looper down. Taken back here, as the
 * phone would have kept it.
 */
public final class MainLooper {
    private MainLooper() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void revive() {
        try {
            Object shadow = Shadow.extract(Looper.getMainLooper());
            Field control = shadow.getClass().getDeclaredField("looperControlService");
            control.setAccessible(true);
            Object service = control.get(shadow);
            Field state = service.getClass().getDeclaredField("state");
            state.setAccessible(true);
            if (String.valueOf(state.get(service)).equals("SHUTDOWN"))
                state.set(service, Enum.valueOf((Class) state.getType(), "UNPAUSED"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
