package com.dalmevel.gycloud.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalmevel.gycloud.server.StubServer;

import java.util.function.BooleanSupplier;

/** Runs the main looper while the app waits for the REST stand-in. */
public final class Idle {
    private static final long DEADLINE_MS = 15000;

    private Idle() {
    }

    /** Idles until the condition holds; false when the deadline passes first. */
    public static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + DEADLINE_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
