// Stand-in for androidx.work's WorkManager (work-runtime is served only as an AAR): hands each
// request to a WorkContinuation, which runs it.
package androidx.work;

import android.content.Context;

public final class WorkManager {

    private final Context context;

    private WorkManager(Context context) {
        this.context = context;
    }

    public static WorkManager getInstance(Context context) {
        return new WorkManager(context.getApplicationContext());
    }

    public WorkContinuation beginWith(OneTimeWorkRequest work) {
        return new WorkContinuation(context, work);
    }
}
