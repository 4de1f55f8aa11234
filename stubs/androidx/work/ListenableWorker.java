// Stand-in for AndroidX WorkManager (not on a registry here): the base of a worker.
package androidx.work;

import android.content.Context;

import java.util.Set;

public abstract class ListenableWorker {

    /**
     * This stub has only success; AndroidX also has failure and retry results.
     */
    public abstract static class Result {
        public static Result success() {
            return new Result() {
            };
        }
    }

    private final Context appContext;
    private final WorkerParameters workerParams;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
        this.workerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final Set<String> getTags() {
        return workerParams.getTags();
    }
}
