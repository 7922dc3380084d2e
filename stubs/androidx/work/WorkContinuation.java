// Stand-in for androidx.work's WorkContinuation: enqueue() creates the worker with
// (Context, WorkerParameters) and runs doWork() on a background thread.
package androidx.work;

import android.content.Context;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public final class WorkContinuation {

    private final Context context;
    private final OneTimeWorkRequest work;

    WorkContinuation(Context context, OneTimeWorkRequest work) {
        this.context = context;
        this.work = work;
    }

    public Future<ListenableWorker.Result> enqueue() {
        FutureTask<ListenableWorker.Result> task = new FutureTask<>(() -> {
            Worker worker = (Worker) work.workerClass
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters());
            return worker.doWork();
        });
        new Thread(task).start();
        return task;
    }
}
