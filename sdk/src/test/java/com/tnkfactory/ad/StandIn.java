package com.tnkfactory.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.tnkfactory.standin.AdServer;

import org.junit.rules.ExternalResource;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;

/**
 * Test helper: the stand-in ad server (stubs, com.tnkfactory.standin) started in-process on a free
 * port before each test, with tnk.server pointing the SDK at it, and stopped after.
 * Use: {@code @Rule public StandIn server = new StandIn();}
 */
public class StandIn extends ExternalResource {

	private AdServer server;
	private boolean running;

	@Override
	protected void before() throws Throwable {
		server = AdServer.start(0);
		running = true;
		System.setProperty(ServerUrl.PROPERTY, server.baseUrl());
	}

	@Override
	protected void after() {
		// Server calls the test left on AsyncTask's serial executor end against this server first: one
		// caught by the stop would hold that executor, and the next test's calls, until its read timeout.
		AtomicBoolean drained = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> drained.set(true));
		long end = System.currentTimeMillis() + 10000;
		while (!drained.get() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		stop();
		System.clearProperty(ServerUrl.PROPERTY);
	}

	public String baseUrl() {
		return server.baseUrl();
	}

	/** The calls and GET paths the server answered, in order. */
	public List<String> seen() {
		return server.seen();
	}

	/** The arguments of the last call the server answered. */
	public List<Object> lastArgs() {
		return server.lastArgs();
	}

	/** The add-on's (001) last help-desk question, the form as sent. */
	public String helpForm() {
		return server.helpForm();
	}

	/** The add-on's (001) verification code sent to the phone. */
	public String smsCode(String phone) {
		return server.smsCode(phone);
	}

	/** A TLS context that trusts the server's HTTPS certificate, as the host's device would. */
	public SSLContext trust() {
		return server.trust();
	}

	/** Stops the server now: later calls of the test find nothing listening (no network). */
	public void stop() {
		if (running) {
			running = false;
			server.stop();
		}
	}
}
