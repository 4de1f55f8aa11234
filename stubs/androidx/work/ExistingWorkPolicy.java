// Stand-in for AndroidX WorkManager (not on a registry here).
package androidx.work;

public enum ExistingWorkPolicy {
    REPLACE
}
