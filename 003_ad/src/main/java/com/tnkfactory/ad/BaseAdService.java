package com.tnkfactory.ad;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The transport base of 003's AdServiceClient: the packet RPC of 011's
 * PacketService on this app's session, with the request info (006's AdRequest) that the client
 * builds its parameters from and the default headers that hold calls back.
 */
abstract class BaseAdService extends PacketService {

	protected final AdRequest config;
	protected final AdSettings settings;

	BaseAdService(Context context, AdRequest config, AdSettings settings, boolean enableLogging) {
		super(TnkCore.getInstance(context).getSessionInfo(), TnkCore.getInstance(context).getConcurrentInvokeControl());
		this.config = config;
		this.settings = settings;
	}

	Object doRequest(String serviceName, String methodName, Object[] params) {
		return invoke(serviceName, methodName, params);
	}

	/** headers: per-call options such as override_app_id, which the transport reads. */
	Object doRequest(String serviceName, String methodName, Object[] params, Map<String, String> headers) {
		return invoke(serviceName, methodName, params, headers == null ? null : new HashMap<String, Object>(headers));
	}
}
