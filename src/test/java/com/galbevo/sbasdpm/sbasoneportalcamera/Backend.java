package com.galbevo.sbasdpm.sbasoneportalcamera;

import static org.junit.Assert.assertTrue;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the back-end stand-in with fresh data and its own upload folder for each test. */
public class Backend extends ExternalResource {

    BackendServer server;
    Path uploads;

    @Override
    protected void before() throws Throwable {
        uploads = Files.createTempDirectory("uploads");
        server = BackendServer.start(BackendServer.PORT, Paths.get("stubs/server/data.json"), uploads);
    }

    @Override
    protected void after() {
        stop();
    }

    void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds, as the app's HTTP answers arrive there. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
