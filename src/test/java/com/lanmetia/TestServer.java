package com.lanmetia;

import android.os.Looper;

import com.lanmetia.stubserver.QhhServer;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server replacement once for the test run, points the app at it, and waits for replies. */
public class TestServer {

	private static QhhServer server;

	public static synchronized QhhServer start() {
		if (server == null) {
			server = QhhServer.start(0);
			System.setProperty("qhh.server", server.getBaseUrl());
		}
		return server;
	}

	/** Runs the main looper until the condition holds (replies arrive there), 10 s at most. */
	public static void await(BooleanSupplier done) {
		long end = System.nanoTime() + 10_000_000_000L;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
