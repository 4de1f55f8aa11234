// Stand-in for AndroidX WorkManager (not on a registry here): a worker whose doWork WorkManager runs.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {

    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();
}
