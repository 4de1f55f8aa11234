// Stand-in for AndroidX WorkManager (not on a registry here): what a worker is started with.
package androidx.work;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class WorkerParameters {

    private final Set<String> tags;

    public WorkerParameters(Set<String> tags) {
        this.tags = Collections.unmodifiableSet(new HashSet<String>(tags));
    }

    public Set<String> getTags() {
        return tags;
    }
}
