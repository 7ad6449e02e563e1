/*
 * Base class for tests that need the StandInServer. The static block runs once, when the class is
 * first loaded, before any test. It starts the server, publishes its address as the
 * norrobex.server property, and points the JVM's plain-HTTP proxy settings at it. Before each
 * test, AppConfig is initialised with the Robolectric application. The two helpers drive the main
 * looper so replies from background requests get handled.
 */
package com.norrobex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.norrobex.stub.StandInServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Base of Robolectric tests that talk to the stand-in servers: one StandInServer for the whole
 * run, the app's server address and the JVM's HTTP proxy pointed at it.
 */
public abstract class StandInTest {

    /**
     * Shared by every subclass and every test in the run; it is never restarted.
     */
    protected static StandInServer server;

    static {
        server = StandInServer.start();
        System.setProperty("norrobex.server", server.appUrl());
        // HttpURLConnection reads the http.proxyHost and http.proxyPort properties, so plain-HTTP
        // requests to any host are sent to the server on this port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Before
    public void initConfig() {
        AppConfig.init(RuntimeEnvironment.getApplication());
    }

    protected static void idleMain() {
        // Runs the tasks the main looper has ready, which is where callbacks from background
        // requests land.
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier cond) {
        // Each round idles first and then checks, so a condition already met returns without
        // sleeping. The deadline is tested only after a failed check.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idleMain();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                // The 20 ms pause lets background request threads make progress between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and the method returns even though cond never
                // held.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
