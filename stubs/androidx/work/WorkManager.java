// Stand-in for AndroidX WorkManager (not on a registry here): runs a request's worker after its
// delay through a Handler on the main looper, in this process only (nothing is kept over a
// restart). Unique work with REPLACE drops the earlier request of that name. The worker gets the
// application context of the getInstance call that enqueued it.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class WorkManager {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> uniqueWork = new HashMap<String, Runnable>();

    private final Context appContext;

    private WorkManager(Context appContext) {
        this.appContext = appContext;
    }

    public static WorkManager getInstance(Context context) {
        return new WorkManager(context.getApplicationContext());
    }

    public void enqueueUniqueWork(final String uniqueWorkName, ExistingWorkPolicy existingWorkPolicy,
                                  final OneTimeWorkRequest work) {
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (uniqueWork) {
                    if (uniqueWork.get(uniqueWorkName) == this) {
                        uniqueWork.remove(uniqueWorkName);
                    }
                }
                try {
                    Worker worker = (Worker) work.workerClass.getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(appContext, new WorkerParameters(work.tags));
                    worker.doWork();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create worker " + work.workerClass, e);
                }
            }
        };
        synchronized (uniqueWork) {
            Runnable earlier = uniqueWork.put(uniqueWorkName, run);
            if (earlier != null) {
                handler.removeCallbacks(earlier);
            }
        }
        handler.postDelayed(run, work.delayMillis);
    }
}
