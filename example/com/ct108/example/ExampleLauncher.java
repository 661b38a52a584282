package com.ct108.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts GameActivity under Robolectric (the Android host here) and prints the log lines it gives.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void start() throws InterruptedException {
        // Send android.util.Log output to standard output so the log lines appear in the run.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(GameActivity.class).setup();
        Thread.sleep(1000);
        // Tasks posted to the main looper only run here once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
