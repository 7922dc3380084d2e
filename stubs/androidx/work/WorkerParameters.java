// Stand-in for androidx.work's WorkerParameters: WorkManager hands one to each worker it creates.
package androidx.work;

public final class WorkerParameters {
}
