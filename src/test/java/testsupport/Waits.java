/*
 * Polls a condition while letting Robolectric's main looper run the tasks other threads have
 * posted to it, and fails the test if the condition never holds.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work on other threads: runs the main looper in steps until the condition holds. */
public final class Waits {
    private Waits() {
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 25 ms, about 5 s in all. Each round sleeps so background
        // threads can progress, then idle runs whatever they posted to the main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the last round, so a timeout fails the test
        // here instead of returning silently.
        assertTrue(condition.getAsBoolean());
    }
}
