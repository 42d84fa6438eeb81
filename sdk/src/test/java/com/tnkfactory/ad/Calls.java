package com.tnkfactory.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test helper: records each call that goes through the SDK's PacketService, as
 * {"service/method", arguments, reply, options}.
 */
final class Calls {

	private final List<Object[]> calls = new ArrayList<Object[]>();

	/** Puts a recording PacketService under the ServiceTask of the current TnkCore. */
	static Calls record(Context context) {
		final Calls recorded = new Calls();
		TnkCore core = TnkCore.getInstance(context);
		core.serviceTask().packetService = new PacketService(core.getSessionInfo(), core.getConcurrentInvokeControl()) {
			@Override
			public Object invoke(String service, String method, Object[] args, Map<String, Object> options) {
				Object reply = super.invoke(service, method, args, options);
				synchronized (recorded.calls) {
					recorded.calls.add(new Object[] { service + "/" + method, args, reply, options });
				}
				return reply;
			}
		};
		return recorded;
	}

	/** The first recorded call of "service/method", or null. */
	Object[] find(String name) {
		synchronized (calls) {
			for (Object[] c : calls) {
				if (c[0].equals(name)) {
					return c;
				}
			}
		}
		return null;
	}
}
