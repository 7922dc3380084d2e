// Stand-in for androidx.work's OneTimeWorkRequest: names the worker class to run once.
package androidx.work;

public final class OneTimeWorkRequest {

    /**
     * Holds only the worker class; WorkManager's requests also carry an id.
     */
    final Class<? extends ListenableWorker> workerClass;

    private OneTimeWorkRequest(Class<? extends ListenableWorker> workerClass) {
        this.workerClass = workerClass;
    }

    public static final class Builder {

        private final Class<? extends ListenableWorker> workerClass;

        public Builder(Class<? extends ListenableWorker> workerClass) {
            this.workerClass = workerClass;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(workerClass);
        }
    }
}
