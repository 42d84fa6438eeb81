package com.tnkfactory.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * The transport of the 5.x AdApiClient: the packet RPC of PacketService (the SDK's session and
 * call guard from TnkCore), under the names its callers use.
 */
class ServiceBase extends PacketService {

	/** Base URL of the offer videos (appId + ".mp4"). */
	static String videoDir = VIDEO_URL;

	final AdRequestInfo info;
	final AdRequestInfo requestInfo;
	final ConcurrentInvokeControl callGuard;

	ServiceBase(AdRequestInfo info, TnkCore core) {
		super(core.getSessionInfo(), core.getConcurrentInvokeControl());
		this.info = info;
		this.requestInfo = info;
		this.callGuard = cic;
	}

	Object callService(String service, String method, Object[] args) {
		return invoke(service, method, args);
	}

	Object request(String service, String method, Object[] args) {
		return invoke(service, method, args);
	}

	Object requestWithParams(String service, String method, Object[] args, HashMap<String, String> params) {
		return invoke(service, method, args, params == null ? null : new HashMap<String, Object>(params));
	}
}
