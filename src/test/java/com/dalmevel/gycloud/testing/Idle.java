package com.dalmevel.gycloud.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalmevel.gycloud.server.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper while the app waits for the REST stand-in. */
public final class Idle {
    private static final long DEADLINE_MS = 15000;
    private static final long STEP_MS = 20;

    private Idle() {
    }

    /** Idles until the condition holds; false when the deadline passes first. */
    public static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + DEADLINE_MS;
        while (System.currentTimeMillis() < end) {
            // the looper's clock moves on too, so that layout passes and posted delays run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep();
        }
        return false;
    }

    /** Idles until no request is open and the answers have reached the main looper. */
    public static void untilServerQuiet() {
        StubServer server = StubServer.start();
        until(() -> server.quietFor(300));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
    }

    private static void sleep() {
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
