package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import testsupport.Screens;

/** The splash at work: its timer, the master data, the update check, then where it goes. */
final class Splash {
    private Splash() {
    }

    /** Lets the screen work until it starts the next one; checks it starts that one only once. */
    static Intent next(Activity screen, Class<?> expected) throws InterruptedException {
        Intent next = null;
        for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
            work(100);
            next = Screens.started(screen);
        }
        assertNotNull(screen.getClass().getSimpleName() + " opened nothing", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        for (int i = 0; i < 15; i++) work(100);
        assertNull("opened twice", Screens.started(screen));
        return next;
    }

    /** The app's clock runs on while its requests take real time. */
    private static void work(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(20);
    }
}
