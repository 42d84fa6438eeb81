/*
 * Sends ad-server requests as compressed, encrypted AMF packets and returns the decoded reply.
 * invoke guards each service/operation pair through cic and then calls invokeInternal.
 * invokeInternal picks the endpoint from urlMap, writes a packet carrying session fields from
 * sessionInfo plus the call arguments, and reads back a reply whose first element is the result.
 * urlMap is filled in the constructor, so getServiceUrl depends on construction having finished.
 * invokeHttp is a separate plain GET that returns the response text.
 */
package com.tnkfactory.ad;

import com.tnkfactory.ad.pub.device.AmfWriter;
import com.tnkfactory.ad.reward.AmfObject;
import com.tnkfactory.framework.crypto.Cryptor;
import com.tnkfactory.framework.crypto.DecryptInputStream;
import com.tnkfactory.framework.crypto.EncryptOutputStream;
import com.tnkfactory.framework.crypto.RC4Cryptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.NoSuchPaddingException;

/**
 * <pre>
 * PacketService.java
 * 
 * 설 명 : 패킷 서비스 
 * </pre>
 */
public class PacketService {

	public static String VIDEO_URL = "http://ap.adserver.example/ads/vdo/";
	
	/**
	 * Timeouts in milliseconds, 10 s to connect and 60 s to read, applied to the connections in
	 * both invokeHttp and invokeInternal.
	 */
	private static final int REQUEST_CONNECT_TIMEOUT = 10000;
	private static final int REQUEST_READ_TIMEOUT = 60000;

	protected SessionInfo				sessionInfo = null;

	protected ConcurrentInvokeControl	cic = null;

	protected Map<String, String>		urlMap = null;

	/** The transport of this context's session, for the reward API (002, reward.BaseRewardApi). */
	public static PacketService of(android.content.Context context) {
		// Builds a new instance on every call from the core's session info and invoke control;
		// nothing is cached here.
		TnkCore core = TnkCore.getInstance(context);
		return new PacketService(core.getSessionInfo(), core.getConcurrentInvokeControl());
	}

	/**
	 * Always the session's id; an override_app_id option changes only the id sent in one packet.
	 */
	public String applicationId() {
		return sessionInfo.applicationId;
	}

	PacketService(SessionInfo sessionInfo, ConcurrentInvokeControl cic) {
		this.sessionInfo = sessionInfo;
		this.cic = cic;
		initServiceUrl();
	}

	
	/**
	 * invoke http get request
	 * 
	 * @param requestUrl
	 * @param encoding
	 * @return
	 */
	public String invokeHttp(String requestUrl, String encoding) {
		
		StringBuilder sb = new StringBuilder();

		try {
			// requestUrl is appended right after the base path with no separator added, so "/list"
			// yields the base followed by "/list"; ServerUrl.of then maps the whole URL.
			URL url = new URL(ServerUrl.of("http://ap.adserver.example/ads" + requestUrl));
			
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(REQUEST_CONNECT_TIMEOUT);
			connection.setReadTimeout(REQUEST_READ_TIMEOUT);

			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), encoding));
			try {
				String inputLine = null;
				// Each line gets a trailing newline, so the result ends with one even if the body
				// did not; an empty body returns an empty string.
				while ((inputLine = reader.readLine()) != null) {
					sb.append(inputLine).append("\n");
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			Logger.e("invokeHttp() error " + e.toString());
			return null;
		}

		return sb.toString();
	}

	/**
	 * invoke message call
	 * 
	 * @param serviceName
	 * @param operationName
	 * @param args
	 * @return
	 * @throws PacketException
	 */
	public Object invoke(String serviceName, String operationName, Object[] args) {
		return invoke(serviceName, operationName, args, null);
	}


	public Object invoke(String serviceName, String operationName, Object[] args, Map<String, Object> optionParams) {

		Object retObj = null;

		// When cic.checkInvoke reports the pair, the call is skipped and null is returned instead
		// of an exception.
		if (cic.checkInvoke(serviceName, operationName)) {
			return null;
		}

		// The mark is set inside try and cleared in finally, so a failed request does not leave
		// the pair blocked for later calls.
		try {
			// mark invoke status
			cic.markInvoke(serviceName, operationName);

			retObj = invokeInternal(serviceName, operationName, args, optionParams);

		} catch (PacketException pe) {
			throw pe;
		} catch (Exception e) {
			Logger.e("invoke() error " + e.toString());

			throw new PacketException("Request failed.", e);

		} finally {
			// clear invoke status
			cic.clearInvoke(serviceName, operationName);
		}

		return retObj;
	}

	
	private Object invokeInternal(String serviceName, String operationName, Object[] args, Map<String, Object> optionParams) 
			throws IOException, ClassNotFoundException, NoSuchAlgorithmException, NoSuchPaddingException, KeyException {
		
		Object retObj = null;

		URL url = new URL(getServiceUrl(serviceName));
		URLConnection connection = url.openConnection();
		connection.setConnectTimeout(REQUEST_CONNECT_TIMEOUT);
		connection.setReadTimeout(REQUEST_READ_TIMEOUT);
		connection.setDoOutput(true);

		// One Cryptor serves both directions; init() is called once for the request stream and
		// again for the reply stream.
		Cryptor cryptor = new RC4Cryptor(TnkCore.RC4_KEY);
		EncryptOutputStream cout = new EncryptOutputStream(connection.getOutputStream(), cryptor.init());
		// Writes pass through the deflater first and then through encryption; the reply is undone
		// in reverse order, decrypt then inflate.
		OutputStream out = new DeflaterOutputStream(cout);

		AmfObject packet = new AmfObject();
		packet.setProperty("p", 1);
		packet.setProperty("t", serviceName);
		packet.setProperty("m", operationName);
		String applicationId = sessionInfo.applicationId;
		// Dashes are stripped from the override, so "ab-cd" is sent as "abcd"; a value that is not
		// a String fails the cast and comes out as a wrapped PacketException.
		if(optionParams != null && optionParams.containsKey("override_app_id")){ // 광고 받기 호출시.. 다른 앱 ID로 광고 요청 할 필요가 있을 경우
			applicationId = (String) optionParams.get("override_app_id");
			applicationId = applicationId.replaceAll("-", "");
		}
		packet.setProperty("a", applicationId);
		packet.setProperty("i", sessionInfo.udid);
		packet.setProperty("u", sessionInfo.deviceId);
		packet.setProperty("d", sessionInfo.mdid);
		packet.setProperty("v", sessionInfo.appVersion);
		// The n property is left out when the session has no media user name.
		if (sessionInfo.mediaUserName != null) {
			packet.setProperty("n", sessionInfo.mediaUserName);
		}
		packet.setProperty("r", sessionInfo.rootYn);
		packet.setProperty("k", "4.3");

		// Arguments are appended in order as packet elements; with null args only the header
		// properties are sent.
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				packet.addElement(args[i]);
			}
		}

		try {
			packet.writeExternal(new AmfWriter(out));
		} finally {
			// Closing pushes the remaining deflate data through encryption before the reply is
			// read from the same connection.
			out.close();
		}

		DecryptInputStream cin = new DecryptInputStream(connection.getInputStream(), cryptor.init());
		InputStream in = new InflaterInputStream(cin);
		AmfObject returnPacket = new AmfObject();
		try {
			returnPacket.readExternal(new PacketInputStream(in));
		} finally {
			in.close();
		}

		// A reply whose p value is 11 carries an error text as its first element and becomes a
		// PacketException; any other value returns the first element as the result.
		int returnType = returnPacket.getInt("p");
		if (returnType == 11) {
			String errMessage = String.valueOf(returnPacket.getFirstElement());
			throw new PacketException(errMessage);
		} else {
			retObj = returnPacket.getFirstElement();
		}		

		return retObj;
	}

	
	private void initServiceUrl() {
		urlMap = new HashMap<String, String>();

		// The * entry is the fallback for any service name without its own entry; the named
		// services below go to a different host.
		urlMap.put("*", "https://ap.adserver.example/ads/" + ".ad");

		urlMap.put("ad.h", "https://api.adserver.example/ads/" + ".ad");
		urlMap.put("ad.z", "https://api.adserver.example/ads/" + ".ad");
		urlMap.put("ad.at", "https://api.adserver.example/ads/" + ".ad");
		urlMap.put("pushcash.Members", "https://api.adserver.example/ads/" + ".ad");
		urlMap.put("pushcash.PushManager", "https://api.adserver.example/ads/" + ".ad");
		urlMap.put("pushcash.RewardManager", "https://api.adserver.example/ads/" + ".ad");
	}


	private String getServiceUrl(String serviceName) {
		String url = urlMap.get(serviceName);
		if (url == null) {
			url = urlMap.get("*");
		}
		// A name missing from the map, such as "ad.x", gets the * URL; every URL goes through
		// ServerUrl.of before use.
		return ServerUrl.of(url);
	}
	
}
