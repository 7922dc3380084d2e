// Stand-in for androidx.work's ListenableWorker (work-runtime is served only as an AAR): a worker
// made with (Context, WorkerParameters), and its result.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {

    public ListenableWorker(Context appContext, WorkerParameters params) {
    }

    public enum Result {
        SUCCESS;

        public static Result success() {
            return SUCCESS;
        }
    }
}
