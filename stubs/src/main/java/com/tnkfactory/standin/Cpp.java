/*
 * Stand-in for the add-on's member and store server (001 CppApiImpl: services cpp.mem and cpp.str),
 * part of the stand-in ad server (AdServer). Members join by phone with a verification code (the
 * SMS that would carry it is not sent: smsCode() hands it to a test), hold points, and buy the
 * store's products (rows "cppgroup" and "cppproduct" of ads.txt), which go down their points and
 * into their purchase history with a coupon number.
 */
package com.tnkfactory.standin;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Cpp {

	private static class Member {
		String id, phone, gender = "M", birthyy = "1990";
		long joined = System.currentTimeMillis();
		int points;
		final List<Map<String, Object>> earned = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> bought = new ArrayList<Map<String, Object>>();
	}

	private final Map<String, List<Map<String, Object>>> data;
	private final String base;
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Member> members = new HashMap<String, Member>();
	private final Map<Long, Map<String, Object>> purchases = new HashMap<Long, Map<String, Object>>();
	private final Random random = new Random();
	private long lastId = 5000;

	Cpp(Map<String, List<Map<String, Object>>> data, String base) {
		this.data = data;
		this.base = base;
	}

	String smsCode(String phone) {
		return codes.get(phone);
	}

	private static ValueObject vo(Object... kv) {
		ValueObject vo = new ValueObject();
		for (int i = 0; i < kv.length; i += 2) {
			vo.set((String) kv[i], kv[i + 1]);
		}
		return vo;
	}

	private static ValueObject rows(List<Map<String, Object>> rows) {
		ValueObject vo = new ValueObject();
		for (Map<String, Object> r : rows) {
			vo.add(new LinkedHashMap<String, Object>(r));
		}
		return vo;
	}

	/** The member's pages; they stay hidden addresses in the SDK, here plain pages of this server. */
	private ValueObject urls(ValueObject vo, Member m) {
		for (String k : new String[] { "help_url", "helplist_url", "partner_url", "notice_url", "terms_url", "privacy_url", "feed_url" }) {
			vo.set(k, base + "/cpp/" + k.replace("_url", ""));
		}
		vo.set("join_dt", m.joined);
		return vo;
	}

	private Member member(Object id) {
		return members.get(String.valueOf(id));
	}

	private Map<String, Object> product(Object prdCd) {
		for (Map<String, Object> p : data.get("cppproduct")) {
			if (p.get("prd_cd").equals(prdCd)) {
				return p;
			}
		}
		return null;
	}

	private static Map<String, Object> group(Map<String, Object> g) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(g);
		row.put("grp_cd", ((Number) g.get("grp_cd")).intValue()); // read as Integer by the store
		return row;
	}

	private static Map<String, Object> product(Map<String, Object> p) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(p);
		row.put("tr_type", ((Number) p.get("tr_type")).intValue());
		return row;
	}

	/** Answers cpp.mem/… and cpp.str/…; args[0] is the session (image calls have none). */
	Object call(String call, List<Object> args) {
		Object a1 = args.size() > 1 ? args.get(1) : null;
		Member m = member(a1);
		switch (call) {
		case "cpp.mem/requestPhoneVerificationCode": {
			String phone = String.valueOf(a1);
			if (!phone.matches("01[016789][0-9]{7,8}")) {
				return vo("ret_cd", 102);
			}
			codes.put(phone, String.format("%06d", random.nextInt(1000000)));
			return vo("ret_cd", 0);
		}
		case "cpp.mem/checkPhoneVerificationCode": {
			String phone = String.valueOf(a1);
			if (codes.get(phone) == null || !codes.get(phone).equals(args.get(2))) {
				return vo("ret_cd", 105);
			}
			codes.remove(phone);
			for (Member old : members.values()) {
				if (phone.equals(old.phone)) {
					return urls(vo("ret_cd", 0, "join_yn", "Y", "user_id", old.id, "gender", old.gender, "birthyy", old.birthyy), old);
				}
			}
			Member n = new Member();
			n.id = "cpp" + (++lastId);
			n.phone = phone;
			n.joined = 0;
			codes.put("pending:" + n.id, phone);
			return urls(vo("ret_cd", 0, "join_yn", "N", "user_id", n.id), n);
		}
		case "cpp.mem/insertMember": { // [s, user_id, alias (gender), birth year]
			String phone = codes.remove("pending:" + a1);
			if (phone == null) {
				return vo("ret_cd", m != null ? 107 : 108);
			}
			Member n = new Member();
			n.id = String.valueOf(a1);
			n.phone = phone;
			n.gender = String.valueOf(args.get(2));
			n.birthyy = String.valueOf(args.get(3));
			int joinPoints = ((Number) data.get("server").get(0).get("cpp_join_pnt")).intValue();
			n.points = joinPoints;
			n.earned.add(vo("ret_cd", 0, "prd_cd", "join", "ppi_title", "Welcome", "tr_dt", n.joined, "clck_dt", n.joined, "pay_statcd", "P", "pay_pnt", joinPoints).get(0));
			members.put(n.id, n);
			return vo("ret_cd", 0, "birthyy", n.birthyy, "join_pnt", joinPoints);
		}
		case "cpp.mem/loginMember":
			return m == null ? vo("ret_cd", 109) : urls(vo("ret_cd", 0), m);
		case "cpp.mem/validateMember": { // [s, user id, device key]
			if (m == null) {
				return vo("ret_cd", 109);
			}
			ValueObject vo = urls(vo("ret_cd", 0, "user_id", m.id, "check_cd", Integer.toHexString(m.id.hashCode())), m);
			vo.set("roulette", vo("evt_url", base + "/cpp/event?evt=roulette", "evt_nm", "Lucky box"));
			vo.set("attendance", vo("evt_url", base + "/cpp/event?evt=attendance", "evt_name", "Daily check-in"));
			return vo;
		}
		case "cpp.mem/getUserPoint":
			return m == null ? vo("ret_cd", 112) : vo("ret_cd", 0, "cur_pnt", m.points);
		case "cpp.mem/getUserInfo":
			return m == null ? vo("ret_cd", 109) : vo("ret_cd", 0, "gender", m.gender, "birthyy", m.birthyy);
		case "cpp.mem/setUserInfo":
			if (m == null) {
				return vo("ret_cd", 111);
			}
			m.gender = String.valueOf(args.get(2));
			m.birthyy = String.valueOf(args.get(3));
			return vo("ret_cd", 0);
		case "cpp.mem/deleteMember":
			return vo("ret_cd", members.remove(String.valueOf(a1)) == null ? 110 : 0);
		case "cpp.mem/getEarnList":
			return m == null ? new ValueObject() : rows(m.earned);
		case "cpp.str/getGroupList": {
			ValueObject vo = new ValueObject();
			for (Map<String, Object> g : data.get("cppgroup")) {
				vo.add(group(g));
			}
			return vo;
		}
		case "cpp.str/getProductListOfGroup": {
			ValueObject vo = new ValueObject();
			for (Map<String, Object> p : data.get("cppproduct")) {
				if (String.valueOf(p.get("grp_cd")).equals(String.valueOf(a1))) {
					vo.add(product(p));
				}
			}
			return vo;
		}
		case "cpp.str/getProductInfo": { // [s, prd_cd, gift guide, user id]: the product and the member's points
			Map<String, Object> p = product(a1);
			Member who = member(args.get(3));
			ValueObject vo = new ValueObject();
			if (p != null) {
				Map<String, Object> row = product(p);
				row.put("cur_pnt", who == null ? 0 : who.points);
				row.put("all_pnt", who == null ? 0 : who.points);
				vo.add(row);
			}
			return vo;
		}
		case "cpp.str/getProductCorpList": {
			ValueObject vo = new ValueObject();
			List<Object> seen = new ArrayList<Object>();
			for (Map<String, Object> p : data.get("cppproduct")) {
				if (!seen.contains(p.get("corp_nm"))) {
					seen.add(p.get("corp_nm"));
				}
			}
			for (Object c : seen) {
				vo.add(vo("corp_nm", c).get(0));
			}
			return vo;
		}
		case "cpp.str/searchProduct": {
			ValueObject vo = new ValueObject();
			String word = String.valueOf(a1);
			for (Map<String, Object> p : data.get("cppproduct")) {
				if (String.valueOf(p.get("prd_nm")).contains(word) || String.valueOf(p.get("corp_nm")).contains(word)) {
					vo.add(product(p));
				}
			}
			return vo.size() == 0 ? vo("ret_cd", 0) : vo; // one empty row: no result
		}
		case "cpp.str/purchaseProduct": { // [s, user id, prd_cd, contact, points (text)]
			Map<String, Object> p = product(args.get(2));
			if (m == null) {
				return vo("ret_cd", 109);
			}
			if (p == null) {
				return vo("ret_cd", 121);
			}
			int price = ((Number) p.get("pnt_amt")).intValue();
			if (!String.valueOf(price).equals(String.valueOf(args.get(4)))) {
				return vo("ret_cd", 123);
			}
			if (m.points < price) {
				return vo("ret_cd", 122);
			}
			m.points -= price;
			long seq = ++lastId;
			Map<String, Object> row = product(p);
			row.put("seq_id", seq);
			row.put("tr_dt", System.currentTimeMillis());
			row.put("pin_no", String.format("%012d", Math.abs(random.nextLong()) % 1000000000000L));
			row.put("due_dy", String.format("%tF", System.currentTimeMillis() + ((Number) p.get("due_dy")).longValue() * 86400000L)); // the coupon's last day
			m.bought.add(0, row);
			purchases.put(seq, row);
			return vo("ret_cd", 0, "cur_pnt", m.points);
		}
		case "cpp.str/getPurchaseHistorySince":
			return m == null ? new ValueObject() : rows(m.bought);
		case "cpp.str/getPurchaseDetail": {
			Map<String, Object> row = purchases.get(((Number) a1).longValue());
			ValueObject vo = new ValueObject();
			if (row != null) {
				vo.add(new LinkedHashMap<String, Object>(row));
				vo.set("prd_img", AdServer.png("prd_" + row.get("prd_cd") + "_120x120.png"));
			}
			return vo;
		}
		case "cpp.str/getGroupImage":
		case "cpp.str/getProductImage":
		case "cpp.mem/getEventImage":
			return AdServer.png(call.substring(call.indexOf('/') + 1) + "_" + args.get(0) + "_120x120.png");
		}
		throw new IllegalArgumentException("Unknown call " + call);
	}
}
