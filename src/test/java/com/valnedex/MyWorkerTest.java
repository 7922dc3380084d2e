/*
 * Runs MyWorker once through WorkManager, with the request built as the scheduling code builds it.
 * The test blocks on the returned Future until doWork has finished on its own thread, then expects
 * success.
 */
package com.valnedex;

import static org.junit.Assert.assertEquals;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyWorkerTest {

    // The request as MyFirebaseMessagingService.scheduleJob builds it
    @Test
    public void workManagerRunsMyWorker() throws Exception {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        ListenableWorker.Result result = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .beginWith(work)
                .enqueue()
                .get();
        // Fails if doWork returns anything but success or throws, which makes get() throw.
        assertEquals(ListenableWorker.Result.success(), result);
    }
}
