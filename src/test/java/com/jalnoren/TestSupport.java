/*
 * Helpers shared by the tests: starting the StubServer and pointing UrlUtil at it through the
 * server.url system property, polling a condition while draining Robolectric's main looper,
 * editing the app's meta-data, and a recording IInterstitialCallback. The app posts its callbacks
 * to the main looper, so a wait must run that looper, not just sleep, or no callback is delivered.
 */
package com.jalnoren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.jalnoren.app.App;
import com.jalnoren.interfaces.IInterstitialCallback;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Starts the server stand-in and points the app at it; runs the main looper while waiting.
 */
public class TestSupport {

    public static StubServer startServer() {
        // Serves from the stubs/server directory; start(0) takes a free port, and the URL it
        // returns becomes the server setting.
        StubServer server = new StubServer(new File("stubs/server"));
        System.setProperty("server.url", server.start(0));
        return server;
    }

    /**
     * Points the app at a port where nothing listens.
     */
    public static void serverDown() {
        System.setProperty("server.url", "http://127.0.0.1:9/");
    }

    public static void waitFor(BooleanSupplier condition) {
        // Fails with "timed out" after 15 s; each round runs the looper for about 50 ms before
        // checking the condition again.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
        }
    }

    /**
     * Runs the main looper for a while.
     */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The do-while runs the looper at least once even for 0 ms, and the 10 ms sleep lets
        // worker threads finish and post between rounds.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * The application's meta-data as the package manager holds it, for a test to change.
     */
    public static Bundle metaData() {
        // Tests put INTERNATIONAL here before the code under test reads it.
        return shadowOf(App.get().getPackageManager()).getInternalMutablePackageInfo(App.get().getPackageName()).applicationInfo.metaData;
    }

    /**
     * A plug-in callback that records each call as "method firstArgument".
     */
    public static IInterstitialCallback recorder(List<String> calls) {
        // Each call adds the method name and its first argument joined by a space, so every method
        // called must have at least one argument, since a[0] is read; the handler returns null
        // whatever add answers.
        return (IInterstitialCallback) Proxy.newProxyInstance(TestSupport.class.getClassLoader(),
                new Class<?>[]{IInterstitialCallback.class}, (p, m, a) -> calls.add(m.getName() + " " + a[0]) ? null : null);
    }
}
