package testsupport;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's job scheduler for JobIntentService work (use with @Config(shadows = JobWork.class)):
 * it keeps the work the app enqueues, and run() hands it to the service as the system would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class JobWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    private static final List<Intent> work = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem item) {
        Intent intent = item.getIntent();
        synchronized (work) {
            work.add(new Intent(intent).setComponent(job.getService()));
        }
        return super.enqueue(job, item);
    }

    /** Forgets work a former test left. */
    public static void clear() {
        synchronized (work) {
            work.clear();
        }
    }

    /** Runs the work enqueued so far, each on a new instance of its service; returns it. */
    @SuppressWarnings("unchecked")
    public static List<Intent> run() throws Exception {
        List<Intent> done;
        synchronized (work) {
            done = new ArrayList<>(work);
            work.clear();
        }
        for (Intent intent : done) {
            Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent).create().get();
            Method handle = service.getClass().getDeclaredMethod("onHandleWork", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
        }
        return done;
    }
}
