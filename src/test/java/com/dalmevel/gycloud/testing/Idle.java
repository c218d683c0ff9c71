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
    private static final long QUIET_MS = 500;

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

    /**
     * Idles until the REST stand-in has seen no new request and has none open for a while of idling,
     * so that the requests the app queues after the answers are waited for too.
     */
    public static void untilServerQuiet() {
        StubServer server = StubServer.start();
        int[] seen = {-1};
        long[] quietSince = {0};
        until(() -> {
            long now = System.currentTimeMillis();
            if (server.requestCount() != seen[0] || server.openRequests() > 0) {
                seen[0] = server.requestCount();
                quietSince[0] = now;
            }
            return now - quietSince[0] >= QUIET_MS;
        });
    }

    private static void sleep() {
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
