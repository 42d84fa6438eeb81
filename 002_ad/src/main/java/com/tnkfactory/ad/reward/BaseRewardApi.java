package com.tnkfactory.ad.reward;

import android.content.Context;

import com.tnkfactory.ad.PacketService;

import java.util.HashMap;
import java.util.Map;

/**
 * The transport under RewardApi: every call goes through the program's PacketService (AMF3
 * packet, Deflate and RC4), with TnkSession's session and concurrency control.
 */
class BaseRewardApi {

	AdOptions opts;
	final FlagStore flags;
	private PacketService packets;

	BaseRewardApi(AdOptions opts, FlagStore flags, boolean isAutolog) {
		this.opts = opts;
		this.flags = flags;
	}

	/** Binds the options and the transport of this context's session. */
	void init(Context context, AdOptions options) {
		this.opts = options;
		packets = PacketService.of(context);
		if (options.appId == null) {
			options.appId = packets.applicationId();
		}
	}

	void setUserId(String userId) {
		opts.userId = userId;
	}

	Object callService(String service, String method, Object[] args) {
		return callService(service, method, args, null);
	}

	/** extras may hold "override_app_id" (the ad is asked for under another app). */
	Object callService(String service, String method, Object[] args, Map<String, ?> extras) {
		Map<String, Object> options = extras == null ? null : new HashMap<String, Object>(extras);
		return packets.invoke(service, method, args, options);
	}
}
