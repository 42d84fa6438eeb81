package com.tnkfactory.ad.rwd;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.PacketInputStream;
import com.tnkfactory.ad.ServerUrl;
import com.tnkfactory.ad.pub.device.AmfWriter;
import com.tnkfactory.ad.reward.AmfObject;
import com.tnkfactory.framework.crypto.Cryptor;
import com.tnkfactory.framework.crypto.DecryptInputStream;
import com.tnkfactory.framework.crypto.EncryptOutputStream;
import com.tnkfactory.framework.crypto.RC4Cryptor;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Transport of the reward protocol: one POST a call, the packet (headers p, t, m, a, f, v, k and
 * the RequestContext pairs, then the arguments) written as AMF3, deflated, then RC4 with the key
 * AdSdkContext holds. A reply with p == 11 is an error whose first element is the message.
 */
class BaseRequester {
	private static final String SERVICE_URL = "https://ap.adserver.example/ads/.ad";
	/** The packet key (the bytes AdSdkContext.decodedBytes holds). */
	private static final byte[] KEY = SdkUtils.hexToBytes("3339306d3f2d336a666c73");

	/** Drops a call while the same service and method is still running (when enabled). */
	static class Guard {
		private final boolean enabled;
		private final Set<String> running = new HashSet<String>();

		Guard(boolean enabled) {
			this.enabled = enabled;
		}

		synchronized boolean isDuplicate(String service, String method) {
			return enabled && running.contains(service + "." + method);
		}

		synchronized void mark(String service, String method, boolean on) {
			if (on) running.add(service + "." + method); else running.remove(service + "." + method);
		}
	}

	protected final AdOptions options;
	protected final RequestContext requestContext;
	protected final Guard guard;

	BaseRequester(AdOptions options, RequestContext requestContext, boolean enableGuard) {
		this.options = options;
		this.requestContext = requestContext;
		this.guard = new Guard(enableGuard);
	}

	Object invoke(String service, String method, Object[] args) {
		return invokeWithExtras(service, method, args, null);
	}

	Object invokeWithExtras(String service, String method, Object[] args, Map<String, String> extras) {
		guard.mark(service, method, true);
		try {
			URLConnection connection = new URL(ServerUrl.of(SERVICE_URL)).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(60000);
			connection.setDoOutput(true);

			Cryptor cryptor = new RC4Cryptor(KEY);
			OutputStream out = new DeflaterOutputStream(new EncryptOutputStream(connection.getOutputStream(), cryptor.init()));
			AmfObject packet = new AmfObject();
			packet.setProperty("p", 1);
			packet.setProperty("t", service);
			packet.setProperty("m", method);
			String appId = options.appId;
			if (extras != null && extras.get("override_app_id") != null) {
				appId = extras.get("override_app_id").replaceAll("-", "");
			}
			packet.setProperty("a", appId);
			packet.setProperty("f", options.advertisingId);
			packet.setProperty("v", options.appVersion);
			packet.setProperty("k", "7.14.1");
			for (String[] pair : requestContext.pairs) {
				packet.setProperty(pair[0], pair[1]);
			}
			if (args != null) {
				for (Object arg : args) {
					packet.addElement(arg);
				}
			}
			try {
				packet.writeExternal(new AmfWriter(out));
			} finally {
				out.close();
			}

			InputStream in = new InflaterInputStream(new DecryptInputStream(connection.getInputStream(), cryptor.init()));
			AmfObject reply = new AmfObject();
			try {
				reply.readExternal(new PacketInputStream(in));
			} finally {
				in.close();
			}
			if (reply.getInt("p") == 11) {
				throw new IllegalStateException(String.valueOf(reply.getFirstElement()));
			}
			return reply.getFirstElement();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			Logger.e("invoke " + service + "." + method + " : " + e);
			throw new IllegalStateException("Request failed.", e);
		} finally {
			guard.mark(service, method, false);
		}
	}
}
