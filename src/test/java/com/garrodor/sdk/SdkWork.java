/*
 * Blocks a test's teardown until the SDK is quiet. It alternates running the Robolectric main
 * looper with checks of GameServer and of OkHttp threads, and returns only after QUIET_CHECKS
 * consecutive checks find nothing.
 */
package com.garrodor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import stub.server.GameServer;

/**
 * Test support, not a test: Robolectric gives each test a new Application but keeps the SDK's singletons, so
 * a request still in flight, its callback on an OkHttp thread or a message that it posts to the main looper
 * would land in the next test. A test's {@code @After} waits here until the SDK work it started has finished.
 */
public final class SdkWork {
    /** Checks in a row that must find nothing running: a pool thread handed a call takes its name once it runs. */
    private static final int QUIET_CHECKS = 5;

    private SdkWork() {
    }

    /**
     * Waits until the main looper has nothing due, the server stand-in has answered every request it received
     * and no OkHttp call or callback is running, all holding over several checks; fails after 30 s.
     */
    public static void awaitFinished(GameServer server) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        String running = "";
        // quiet counts consecutive quiet checks and drops to 0 on any activity, so with the 20 ms
        // sleeps a return takes about 100 ms of stillness.
        for (int quiet = 0; quiet < QUIET_CHECKS; ) {
            // Pending main-looper messages count as work themselves; idle() then runs them, which
            // may start new requests that the next check sees.
            running = main.isIdle() ? running(server) : "main looper messages";
            main.idle();
            quiet = running.isEmpty() ? quiet + 1 : 0;
            // Fails only when work is still found after the 30 s deadline; a quiet check never
            // fails.
            assertTrue("SDK work still running after 30 s: " + running, running.isEmpty() || System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String running(GameServer server) {
        StringBuilder running = new StringBuilder();
        int exchanges = server.exchangesInProgress();
        if (exchanges > 0) {
            running.append(exchanges).append(" requests at the server stand-in; ");
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // OkHttp 3.14 names a dispatcher thread "OkHttp <url>" while it runs a call and its callback;
            // one that has just been handed a call runs under the pool's name until then
            String name = thread.getName();
            // The prefix matches both http and https URLs; an idle pool thread is waiting, not
            // RUNNABLE, so it does not count.
            if (name.startsWith("OkHttp http")
                    || name.equals("OkHttp Dispatcher") && thread.getState() == Thread.State.RUNNABLE) {
                running.append(name).append("; ");
            }
        }
        return running.toString();
    }
}
