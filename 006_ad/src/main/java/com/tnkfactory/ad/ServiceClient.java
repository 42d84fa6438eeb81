package com.tnkfactory.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * The transport of the 6.x client AdRequestClient (the maker's remote-invoke client, which no part
 * holds): the packet RPC of 011's PacketService on the session of AdManager, under the names its
 * callers use.
 */
class ServiceClient extends PacketService {

	final AdRequest request;
	final FlagStore flagStore;

	/** What the link pages append for this app (the logo link's domain, the info page's suffix): its app key. */
	final Config config = new Config();

	static final class Config {
		String domain;
		String extUrl;
	}

	ServiceClient(AdRequest request, FlagStore flagStore, boolean debug) {
		super(AdManager.core.getSessionInfo(), AdManager.core.getConcurrentInvokeControl());
		this.request = request;
		this.flagStore = flagStore;
		config.domain = config.extUrl = request.appKey;
	}

	Object invokeWithExtras(String service, String method, Object[] args, Map extras) {
		return invoke(service, method, args, extras == null ? null : new HashMap<String, Object>(extras));
	}

	Object invokeService(String service, String method, Object[] args) {
		return invoke(service, method, args);
	}

	Object invokeService(String service, String method, Object[] args, Map extras) {
		return invokeWithExtras(service, method, args, extras);
	}
}
