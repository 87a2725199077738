package com.dornelin.spacetime;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waiting in a test for the app's answers, which come back from OkHttp threads onto the main looper. */
public final class TestLooper {

    private TestLooper() {
    }

    /**
     * Runs the main looper until the condition holds, or fails after ms. step null: each pass runs what is due;
     * otherwise each pass also moves the looper's clock by step (delayed messages and frames come due).
     */
    public static void waitFor(String what, long ms, Duration step, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (step == null)
                shadowOf(Looper.getMainLooper()).idle();
            else
                shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
