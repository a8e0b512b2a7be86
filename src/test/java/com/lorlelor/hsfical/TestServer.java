package com.lorlelor.hsfical;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stand-in server (stubs/stubserver) once per class loader on a free loopback port,
 * and points the app's server setting at it, as MainActivity.init builds it.
 */
final class TestServer {

	private static StubServer server;

	private TestServer() {
	}

	static synchronized void start() {
		if (server == null) {
			try {
				// FragmentMain rewrites every "01" of a tile's address, so the port holds none
				while (String.valueOf((server = StubServer.start(0)).getPort()).contains("01"))
					server.stop();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		MainActivity.mbizDomain = "http://127.0.0.1:" + server.getPort() + "/";
		MainActivity.appDomain = MainActivity.mbizDomain + "app/" + "hsfical" + "/";
	}

	/** The running server: its notes, requests and registrations. */
	static StubServer server() {
		return server;
	}

	/** Runs the main looper until the condition holds or 5 s have passed; returns the condition. */
	static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}
}
