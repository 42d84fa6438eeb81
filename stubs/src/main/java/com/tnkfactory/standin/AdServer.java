/*
 * Stand-in for the ad server (not to be had): a small HTTP server on 127.0.0.1 that answers the
 * SDK's packet calls (011 PacketService: POST, Deflate then RC4, AMF3 packet) with rows from
 * ads.txt beside this class and a little state per user (points, paid offers); it also serves
 * placeholder images, a short video and plain pages (help desk, offer pages). For the ad views
 * (pub) it also answers over HTTPS, with a certificate made at run time by the JDK's keytool; a
 * host that is to trust it uses trust().
 * Run by hand: java -cp stubs/target/classes com.tnkfactory.standin.AdServer [port]
 */
package com.tnkfactory.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tnkfactory.framework.crypto.DecryptInputStream;
import com.tnkfactory.framework.crypto.EncryptOutputStream;
import com.tnkfactory.framework.crypto.EncryptUtils;
import com.tnkfactory.framework.crypto.RC4Cryptor;
import com.tnkfactory.framework.vo.ValueObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class AdServer {

	/** The packet key, as the SDK holds it (hex). */
	private static final byte[] RC4_KEY = EncryptUtils.toHexBytes("3339306d3f2d336a666c73");

	private final HttpServer http;
	private final String baseUrl;
	private final Map<String, List<Map<String, Object>>> data = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, User> users = new HashMap<String, User>();
	private long lastTransaction = 1000;
	private final List<String> seen = new ArrayList<String>();
	private List<Object> lastArgs;
	private String helpForm;
	private HttpsServer https;
	private SSLContext trust;
	/** The add-on's (001) member and store calls. */
	private Cpp cpp;

	/** Per user: points, and what has been paid (offer and kind, start, actions). */
	private static class User {
		int points;
		final Set<String> paid = new HashSet<String>();
		/** The reward ad the user last went to (its market info). */
		Map<String, Object> lastClick;
	}

	public static void main(String[] args) throws IOException {
		AdServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in ad server at " + server.baseUrl() + " (point the SDK at it: -Dtnk.server=" + server.baseUrl() + ")");
	}

	/** Starts on 127.0.0.1; port 0 takes a free port. */
	public static AdServer start(int port) throws IOException {
		return new AdServer(port);
	}

	private AdServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		loadData();
		cpp = new Cpp(data, baseUrl);
		http.createContext("/", this::handle);
		http.start();
	}

	/** The verification code sent (by SMS, which the stand-in does not send) to the phone. */
	public synchronized String smsCode(String phone) {
		return cpp.smsCode(phone);
	}

	public String baseUrl() {
		return baseUrl;
	}

	public void stop() {
		http.stop(0);
		if (https != null) {
			https.stop(0);
		}
	}

	/** The calls ("service/method") and GET paths answered so far, in order. */
	public synchronized List<String> seen() {
		return new ArrayList<String>(seen);
	}

	/** The arguments of the last call answered. */
	public synchronized List<Object> lastArgs() {
		return lastArgs;
	}

	/** The last help-desk question, the form as sent. */
	public synchronized String helpForm() {
		return helpForm;
	}

	/** The HTTPS base URL; the listener starts on first use. */
	public synchronized String httpsUrl() {
		try {
			if (https == null) {
				startHttps();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return "https://127.0.0.1:" + https.getAddress().getPort();
	}

	/** A TLS context that trusts this server's certificate (for the host's side). */
	public synchronized SSLContext trust() {
		httpsUrl();
		return trust;
	}

	/** A key pair and self-signed certificate for 127.0.0.1, made by keytool into a temporary store. */
	private void startHttps() throws Exception {
		Path dir = Files.createTempDirectory("standin");
		Path file = dir.resolve("standin.p12");
		char[] pass = "standin".toCharArray();
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
				"-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
				"-keystore", file.toString(), "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
		keytool.getInputStream().readAllBytes();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(file)) {
			store.load(in, pass);
		}
		Files.delete(file);
		Files.delete(dir);
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, pass);
		TrustManagerFactory trusted = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trusted.init(store);
		SSLContext server = SSLContext.getInstance("TLS");
		server.init(keys.getKeyManagers(), null, null);
		trust = SSLContext.getInstance("TLS");
		trust.init(null, trusted.getTrustManagers(), null);
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(server));
		https.createContext("/", this::handle);
		https.start();
	}

	// ---------------------------------------------------------------- data file

	/** ads.txt: one row a line, its kind, then tab-separated key=value; {base} is this server's URL. */
	private void loadData() throws IOException {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(AdServer.class.getResourceAsStream("ads.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] fields = line.split("\t");
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i < fields.length; i++) {
					int eq = fields[i].indexOf('=');
					String value = fields[i].substring(eq + 1).replace("{base}", baseUrl);
					row.put(fields[i].substring(0, eq), value.matches("-?\\d+") ? (Object) Long.valueOf(value) : value);
				}
				data.computeIfAbsent(fields[0], k -> new ArrayList<Map<String, Object>>()).add(row);
			}
		}
	}

	private Map<String, Object> find(String kind, String key, Object value) {
		for (Map<String, Object> row : data.get(kind)) {
			if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	private Object setting(String key) {
		return data.get("server").get(0).get(key);
	}

	// ---------------------------------------------------------------- HTTP

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (!"POST".equals(ex.getRequestMethod())) {
				seen.add(path);
			}
			if (path.endsWith("/support.help.main")) { // the add-on's (001) helpdesk form: "1" once it holds a question
				String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				seen.add(path);
				helpForm = form;
				send(ex, "text/plain", (form.matches(".*(^|&)req_cnt=[^&]+.*") ? "1" : "0").getBytes(StandardCharsets.UTF_8));
			} else if ("POST".equals(ex.getRequestMethod())) {
				packet(ex);
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				try (InputStream art = AdServer.class.getResourceAsStream(path.substring(5))) { // a drawn one where the server ships it
					send(ex, "image/png", art != null ? art.readAllBytes() : png(path.substring(5)));
				}
			} else if (path.endsWith(".mp4")) {
				try (InputStream in = AdServer.class.getResourceAsStream("video.mp4")) {
					send(ex, "video/mp4", in.readAllBytes());
				}
			} else {
				String title = path.endsWith("customers.mqna.main") ? "Help desk" : "Offer page";
				String query = ex.getRequestURI().getQuery();
				send(ex, "text/html; charset=utf-8", ("<html><body><h1>" + title + "</h1><p>Stand-in ad server: " + path
						+ (query == null ? "" : "?" + query) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}

	/** Reads a packet call and answers with p=1 and the result, or p=11 and the error message. */
	private void packet(HttpExchange ex) throws IOException {
		Map<String, Object> headers = new HashMap<String, Object>();
		List<Object> args = new ArrayList<Object>();
		Amf.readPacket(new InflaterInputStream(new DecryptInputStream(ex.getRequestBody(), new RC4Cryptor(RC4_KEY).init())), headers, args);
		Map<String, Object> replyHeaders = new LinkedHashMap<String, Object>();
		List<Object> reply = new ArrayList<Object>();
		try {
			reply.add(call(String.valueOf(headers.get("t")), String.valueOf(headers.get("m")), headers, args));
			replyHeaders.put("p", 1);
		} catch (RuntimeException e) {
			replyHeaders.put("p", 11);
			reply.add(e.getMessage() != null ? e.getMessage() : e.toString());
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, 0);
		OutputStream out = new DeflaterOutputStream(new EncryptOutputStream(ex.getResponseBody(), new RC4Cryptor(RC4_KEY).init()));
		Amf.writePacket(out, replyHeaders, reply);
		out.close();
	}

	// ---------------------------------------------------------------- calls

	private Object call(String service, String method, Map<String, Object> h, List<Object> args) {
		String call = service + "/" + method;
		seen.add(call);
		lastArgs = args;
		if (h.get("a") == null) { // every call names the app it is made for
			throw new IllegalStateException("no app id");
		}
		switch (call) {
		case "ad.p/getOfferList":
			return offers(user(h, null), data.get("offer"));
		case "ad.m/getAdList":
			return offers(user(h, null), data.get("moreapp"));
		case "ad.p/getActionInfo":
			return offers(user(h, null), List.of(offer(args)));
		case "ad.p/getLogoImage":
			return png("logo_" + appId(args) + "_96x96.png");
		case "ad.p/requestPayForInstall":
			return pay(h, offer(args), "inst_amt", 0);
		case "ad.p/requestPayForVideoView":
			return pay(h, offer(args), "vdo_amt", 3);
		case "ad.p/requestAction": {
			Map<String, Object> offer = offer(args);
			ValueObject vo = new ValueObject();
			vo.set("ret_cd", 0);
			vo.set("mkt_id", offer.get("mkt_id"));
			vo.set("mkt_app_id", offer.get("mkt_app_id"));
			vo.set("apk_key", "key" + offer.get("app_id"));
			return vo;
		}
		case "ad.f/getInterstitialAd": {
			// args: request params, orientation, event; the row for the event, else the one for "*",
			// with the fields of the offer (PPI, ad_type 1) or promoted app (CPC) that it shows.
			String event = String.valueOf(args.get(2));
			Map<String, Object> ad = find("interstitial", "event", event);
			ad = ad != null ? ad : find("interstitial", "event", "*");
			Map<String, Object> row = new LinkedHashMap<String, Object>(find(((Number) ad.get("ad_type")).intValue() == 1 ? "offer" : "moreapp", "app_id", ad.get("app_id")));
			row.putAll(ad);
			row.put("logic_nm", event);
			// {orientation}: the frame image of the screen's orientation (1 portrait, 2 landscape)
			row.replaceAll((k, v) -> v instanceof String ? ((String) v).replace("{orientation}", String.valueOf(args.get(1))) : v);
			ValueObject vo = new ValueObject();
			vo.add(row);
			return vo;
		}
		case "ad.f/getImageAdList": { // 6.x image ads (006 AdItemList.getImageAdItemList): each interstitial row with its app's fields
			ValueObject vo = new ValueObject();
			for (Map<String, Object> ad : data.get("interstitial")) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(find(((Number) ad.get("ad_type")).intValue() == 1 ? "offer" : "moreapp", "app_id", ad.get("app_id")));
				row.putAll(ad);
				vo.add(row);
			}
			return vo;
		}
		case "ad.f/processPpiInterstitialShow": // the 6.x show reports of an offer's / a promoted app's image ad, and a native ad's (005 NativeAdThread)
		case "ad.i/processInterstitialShow":
			return null;
		case "ad.n/getNativeAd": {
			// args: request params, style, placement (, count: NativeAdManager's list): the placement's
			// rows, else those for "*", each with the fields of its offer (ad_type 1) or promoted app
			String zone = String.valueOf(args.get(2));
			int count = args.size() > 3 ? ((Number) args.get(3)).intValue() : 1;
			ValueObject vo = new ValueObject();
			for (String z : new String[] { zone, "*" }) {
				for (Map<String, Object> ad : data.get("native")) {
					if (z.equals(ad.get("zone")) && vo.size() < count && (z.equals(zone) || vo.size() == 0 || "*".equals(vo.get(0).get("zone")))) {
						Map<String, Object> row = new LinkedHashMap<String, Object>(find(((Number) ad.get("ad_type")).intValue() == 1 ? "offer" : "moreapp", "app_id", ad.get("app_id")));
						row.putAll(ad);
						vo.add(row);
					}
				}
			}
			return vo;
		}
		case "ad.b/getBannerAd": { // [params, media type, placement]: the placement's banners, else those for "*"
			String zone = String.valueOf(args.get(2));
			ValueObject vo = new ValueObject();
			for (String z : new String[] { zone, "*" }) {
				for (Map<String, Object> ad : data.get("banner")) {
					if (z.equals(ad.get("zone")) && (vo.size() == 0 || z.equals(vo.get(0).get("zone")))) {
						vo.add(new LinkedHashMap<String, Object>(ad));
					}
				}
			}
			if (vo.size() > 0) { // the answer's own fields stand in its first row
				vo.set("logic_nm", zone);
				vo.set("bnr_isec", 60);
				vo.set("bnr_nsec", 30);
				vo.set("bnr_in_eff", 1);
			}
			return vo;
		}
		case "ad.v/getVideoAd": { // 6.x video ad (006 AdRequestClient.getAdByTag, 003 VideoAdService; args: request params, placement, mode): the video offers, each with its file
			ValueObject vo = new ValueObject();
			vo.set("logic_nm", String.valueOf(args.get(1)));
			for (Map<String, Object> offer : data.get("offer")) {
				if ("Y".equals(offer.get("vdo_yn"))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(offer);
					row.put("vdo_url", baseUrl + "/video/" + offer.get("app_id") + ".mp4");
					vo.add(row);
				}
			}
			return vo;
		}
		case "ad.m/getPromotionUrl":
			return baseUrl + "/page/" + appId(args);
		case "ad.m/getPromotionUrlInfo": { // 5.x form (005 AdApiClient): the page, opened in the browser
			ValueObject vo = new ValueObject();
			vo.set("cpc_url", baseUrl + "/page/" + appId(args));
			vo.set("webview_yn", "N");
			return vo;
		}
		case "ad.t/getUserPoint":
		case "ad.t/requestPayment": // syncRewards: nothing is held back (rewards are paid when reported), so the points
			return user(h, null).points;
		case "ad.t/purchaseItem": {
			User u = user(h, args.get(2));
			int cost = ((Number) args.get(0)).intValue();
			if (cost > u.points) {
				return new long[] { u.points, -1 };
			}
			u.points -= cost;
			return new long[] { u.points, ++lastTransaction };
		}
		case "ad.t/withdrawPoints": {
			User u = user(h, args.get(1));
			int points = u.points;
			u.points = 0;
			return points;
		}
		case "ad.a/requestPayForStart":
		case "ad.a/requestPayForAction": {
			ValueObject params = args.get(0) instanceof ValueObject ? (ValueObject) args.get(0) : new ValueObject();
			boolean first = user(h, null).paid.add(call + (args.size() > 1 ? "/" + args.get(1) : ""));
			ValueObject vo = new ValueObject();
			vo.set("ret_cd", first ? 0 : 4);
			vo.set("user_brth", params.getInt("user_brth"));
			vo.set("user_sex", params.getString("user_sex"));
			return vo;
		}
		case "ad.p/getPublisherState":
		case "ad.a/getAdvertiserState":
			return ((Number) setting(method)).intValue();
		// the ad views (pub), whose first argument is the device values; their service, method and
		// field names are the code's own literals
		case "d66d03d8f9/c17d15b7ed7d9878e7":
			return pubAds(String.valueOf(args.get(1)));
		case "d66d03d8e0/d66a0e95ec428242fe6f76462dea3cbf84":
			return null;
		case "d66d03d8e0/d66a0e95ec42825dfa7b614c1df638a086df17102b4b":
			// an event (args: device values, bid id, advertiser id, code, details); the video completion (100) is verified: 1
			return ((Number) args.get(3)).intValue() == 100 ? 1 : 0;
		case "ad.z/beginSession":
		case "ad.at/addTraceForBuy":
		case "ad.at/addTraceForRevisit":
		case "ad.p/deleteTestLog":
			return null;
		}
		if (service.startsWith("cpp.")) {
			return cpp.call(call, args);
		}
		if (service.equals("ad.p2") || service.equals("ad.pr") || service.equals("ad.at")) {
			return reward(call, h, args);
		}
		throw new IllegalArgumentException("Unknown call " + call);
	}

	/**
	 * The reward offerwall's calls (002 RewardApi): lists of "reward" rows (ad_type 1 offers, 4
	 * shopping), an ad's detail and market info (remembered as the user's last click), check-in, the
	 * install reward of the last click, and traces.
	 */
	private Object reward(String call, Map<String, Object> h, List<Object> args) {
		User u = user(h, null);
		ValueObject params = args.get(0) instanceof ValueObject ? (ValueObject) args.get(0) : new ValueObject();
		switch (call) {
		case "ad.p2/getOfferListV2": // [params(ad_type), 100, page]
			return rewardRows(((Number) args.get(2)).intValue() > 0 ? -2 : params.getInt("ad_type"), null, null);
		case "ad.p2/getFilteredOfferList": // [params, 100, page, category, keyword]
			return rewardRows(((Number) args.get(2)).intValue() > 0 ? -2 : 4, (String) args.get(3), (String) args.get(4));
		case "ad.p2/getOfferList":
		case "ad.p2/getOfferListByType":
			return rewardRows(1, null, null);
		case "ad.pr/getProductTotalPoint": { // the shopping rows' points (the SDK adds the offers' itself)
			long total = 0;
			for (Map<String, Object> row : data.get("reward")) {
				total += ((Number) row.get("ad_type")).intValue() == 4 ? ((Number) row.get("pnt_amt")).longValue() : 0;
			}
			ValueObject vo = new ValueObject();
			vo.set("pnt_amt", total);
			return vo;
		}
		case "ad.p2/getAdDetail": { // [params, appId, imgType, listType]: the ad, its campaign as the one row
			ValueObject vo = new ValueObject();
			vo.add(rewardCopy(rewardRow(args.get(1))));
			vo.set("ret_cd", 0);
			return vo;
		}
		case "ad.p2/getMarketInfo": { // [params, appId, imgType, listType, key, position]
			Map<String, Object> row = rewardRow(args.get(1));
			u.paid.add("click/" + row.get("app_id"));
			u.lastClick = row;
			ValueObject vo = new ValueObject();
			vo.set("ret_cd", 0);
			vo.set("mkt_id", row.get("mkt_id"));
			vo.set("mkt_app_id", row.get("mkt_app_id"));
			vo.set("apk_key", "key" + row.get("app_id"));
			vo.set("webview_yn", "N");
			return vo;
		}
		case "ad.p2/getAttendStatus": { // [appId, campaignId, params]
			ValueObject vo = new ValueObject();
			vo.set("ret_cd", u.paid.contains("attend/" + args.get(0)) ? 8 : 0);
			return vo;
		}
		case "ad.p2/requestPayForAttend": // [appId, bannerId, imgType, params]: once, the ad's points
		case "ad.p2/requestPayForClickedInstall": { // [clientKey, clickTime]: the last clicked ad's points
			Map<String, Object> row = call.endsWith("Attend") ? rewardRow(args.get(0)) : u.lastClick;
			ValueObject vo = new ValueObject();
			if (row == null || !u.paid.add(call + "/" + row.get("app_id"))) {
				vo.set("ret_cd", row == null ? 2 : 4);
				return vo;
			}
			int amount = ((Number) row.get("pnt_amt")).intValue();
			u.points += amount;
			vo.set("ret_cd", 0);
			vo.set("pay_pnt", amount);
			vo.set("attnd_dt", System.currentTimeMillis());
			return vo;
		}
		case "ad.at/addTraceForReferrer":
		case "ad.at/addTraceForRevisit":
		case "ad.at/reportPayment": // a promoted app's interstitial shown (ImageAdItem, ad_type 2)
			u.paid.add(call + "/" + (args.size() > 1 ? args.get(1) : ""));
			return null;
		}
		throw new IllegalArgumentException("Unknown call " + call);
	}

	/** The row to send: cat_id is a three-digit text code ("005"); image URLs on HTTPS. */
	private Map<String, Object> rewardCopy(Map<String, Object> row) {
		Map<String, Object> r = https(row);
		r.put("cat_id", String.format("%03d", ((Number) row.get("cat_id")).intValue()));
		return r;
	}

	private Map<String, Object> rewardRow(Object appId) {
		Map<String, Object> row = find("reward", "app_id", appId);
		if (row == null) {
			throw new IllegalArgumentException("No such ad " + appId);
		}
		return row;
	}

	/** Rows of that ad type (-1 both 1 and 4, -2 none: a later page), category and name word; hdr_msg on the first. */
	private ValueObject rewardRows(int adType, String category, String keyword) {
		ValueObject vo = new ValueObject();
		for (Map<String, Object> row : data.get("reward")) {
			int type = ((Number) row.get("ad_type")).intValue();
			if ((adType == -1 ? type != 2 : type == adType) && (category == null || category.isEmpty() || Integer.parseInt(category) == ((Number) row.get("cat_id")).intValue())
					&& (keyword == null || keyword.isEmpty() || String.valueOf(row.get("app_nm")).contains(keyword))) {
				vo.add(rewardCopy(row));
			}
		}
		if (vo.size() > 0) {
			vo.set("hdr_msg", setting("header_msg"));
		}
		return vo;
	}

	/**
	 * An ad request of the ad views: the placement row of ads.txt (pub) then its ad rows (pubad);
	 * an unknown placement gets result code E1. {https} becomes the HTTPS base URL.
	 */
	private ValueObject pubAds(String placement) {
		ValueObject vo = new ValueObject();
		Map<String, Object> row = find("pub", "placement", placement);
		if (row == null) {
			vo.set("d47d15a9ea55", "E1");
			return vo;
		}
		vo.add(https(row));
		for (Map<String, Object> ad : data.get("pubad")) {
			if (placement.equals(ad.get("placement"))) {
				vo.add(https(ad));
			}
		}
		return vo;
	}

	private Map<String, Object> https(Map<String, Object> row) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : row.entrySet()) {
			Object v = e.getValue();
			r.put(e.getKey(), v instanceof String && ((String) v).contains("{https}") ? ((String) v).replace("{https}", httpsUrl()) : v);
		}
		r.remove("placement");
		return r;
	}

	/** The user: application id (header a) and the name given, or the media user name (n), or the device (u). */
	private User user(Map<String, Object> h, Object name) {
		Object who = name != null ? name : h.get("n") != null ? h.get("n") : h.get("u");
		return users.computeIfAbsent(h.get("a") + "/" + who, k -> {
			User u = new User();
			u.points = ((Number) setting("points")).intValue();
			return u;
		});
	}

	/** The first number among the arguments is the offer's app id. */
	private static long appId(List<Object> args) {
		for (Object a : args) {
			if (a instanceof Number) {
				return ((Number) a).longValue();
			}
		}
		throw new IllegalArgumentException("No app id");
	}

	private Map<String, Object> offer(List<Object> args) {
		long id = appId(args);
		Map<String, Object> row = find("offer", "app_id", id);
		if (row == null) {
			throw new IllegalArgumentException("No such offer " + id);
		}
		return row;
	}

	/** The rows with the user's paid flags; the first row carries header_msg. */
	private ValueObject offers(User u, List<Map<String, Object>> rows) {
		ValueObject vo = new ValueObject();
		for (Map<String, Object> row : rows) {
			Map<String, Object> r = new LinkedHashMap<String, Object>(row);
			r.put("inst_payed", u.paid.contains(r.get("app_id") + "/0") ? "Y" : "N");
			r.put("vdo_payed", u.paid.contains(r.get("app_id") + "/3") ? "Y" : "N");
			vo.add(r);
		}
		if (vo.size() > 0) {
			vo.set("header_msg", setting("header_msg"));
		}
		return vo;
	}

	/** Pays the offer's amount once (ret_cd 0), then answers 4 (already paid); 2 when it pays nothing. */
	private ValueObject pay(Map<String, Object> h, Map<String, Object> offer, String amountKey, int action) {
		User u = user(h, null);
		int amount = ((Number) offer.getOrDefault(amountKey, 0L)).intValue();
		ValueObject vo = new ValueObject();
		if (amount <= 0) {
			vo.set("ret_cd", 2);
		} else if (!u.paid.add(offer.get("app_id") + "/" + action)) {
			vo.set("ret_cd", 4);
		} else {
			u.points += amount;
			vo.set("ret_cd", 0);
			vo.set("pay_pnt", amount);
			vo.set("actn_id", action);
			vo.set("tr_id", ++lastTransaction);
			vo.set("app_id", String.valueOf(h.get("a")));
		}
		return vo;
	}

	// ---------------------------------------------------------------- placeholder images

	private static final int[] COLOURS = { 0xE53935, 0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0x00ACC1, 0xFDD835, 0x6D4C41 };

	/** A solid PNG; name_WxH.png gives its size (96x96 else), the name its colour. */
	static byte[] png(String name) {
		Matcher m = Pattern.compile("_(\\d+)x(\\d+)\\.png$").matcher(name);
		boolean sized = m.find();
		int w = sized ? Integer.parseInt(m.group(1)) : 96;
		int hgt = sized ? Integer.parseInt(m.group(2)) : 96;
		int rgb = COLOURS[(name.hashCode() & 0x7fffffff) % COLOURS.length];
		byte[] line = new byte[1 + w * 3];
		for (int x = 0; x < w; x++) {
			line[1 + x * 3] = (byte) (rgb >> 16);
			line[2 + x * 3] = (byte) (rgb >> 8);
			line[3 + x * 3] = (byte) rgb;
		}
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < hgt; y++) {
				z.write(line);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(hgt).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	/** length, type, data, CRC of type and data */
	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(body);
		out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
		out.writeBytes(typeBytes);
		out.writeBytes(body);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
