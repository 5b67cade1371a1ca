package testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric, with the stand-in server loaded once for the whole JVM: each sandbox would
 * otherwise load its own copy and try to take the same port again. Gson is shared with it, so a
 * test can read the server's state (JsonObject, JsonArray).
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }

    /**
     * The app's blocking dialogs leave their nested loop by quitting the main looper, which a
     * phone refuses (an exception) but Robolectric carries out for good: every later test in the
     * same sandbox would then fail to start. The main looper is taken back before each test.
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader cl = sandbox.getRobolectricClassLoader();
        Object main = cl.loadClass("android.os.Looper").getMethod("getMainLooper").invoke(null);
        if (main != null) {
            Object shadow = cl.loadClass("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, main);
            Field control = shadow.getClass().getDeclaredField("looperControlService");
            control.setAccessible(true);
            Object service = control.get(shadow);
            Field state = service.getClass().getDeclaredField("state");
            state.setAccessible(true);
            if (String.valueOf(state.get(service)).equals("SHUTDOWN"))
                state.set(service, Enum.valueOf((Class) state.getType(), "UNPAUSED"));
        }
        cl.loadClass("testsupport.User").getMethod("stopWaiting").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
