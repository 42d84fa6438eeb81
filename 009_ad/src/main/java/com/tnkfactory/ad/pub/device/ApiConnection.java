/*
 * Performs one blocking RPC round trip over HTTP(S). The request packet is AMF-encoded,
 * deflate-compressed and then encrypted with an RC4Cryptor, and the response is read back through
 * the inverse chain. The packet holds version 3, a header map of one-letter codes, and a value
 * list that starts with the device's value object and continues with the caller's arguments.
 * request returns the first reply item, or throws ApiException when the reply header reports an
 * error.
 */
package com.tnkfactory.ad.pub.device;

import com.tnkfactory.ad.PacketInputStream;
import com.tnkfactory.ad.ServerUrl;
import com.tnkfactory.ad.pub.view.AdConfig;
import com.tnkfactory.ad.pub.view.StringTable;
import com.tnkfactory.ad.pub.view.TlsSocketFactory;
import com.tnkfactory.framework.crypto.DecryptInputStream;
import com.tnkfactory.framework.crypto.EncryptOutputStream;
import com.tnkfactory.framework.crypto.EncryptUtils;
import com.tnkfactory.framework.crypto.RC4Cryptor;
import com.tnkfactory.framework.vo.ValueObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * API 서버와 HTTPConnection 을 맺고 Body 에 RPC 정보를 입력한다. 
 * 결과는 Value Object 로 리턴받는다
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ApiConnection {
	
	public DeviceInfo deviceInfo;
	public AdConfig requestParams;
	// Key for the cipher on both the request and the response stream; each stream gets its own
	// rc4.init() result.
	public static final byte[] rc4Key = EncryptUtils.toHexBytes("3339306d3f2d336a666c73");

	public ApiConnection(DeviceInfo deviceInfo, AdConfig params) {
		this.deviceInfo = deviceInfo;
		this.requestParams = params;
	}

	// type and method travel in the t and m headers; any failure propagates to the caller after
	// the connection is disconnected.
	public final Object request(String url, String type, String method, Object[] args) throws Throwable {
		
		HttpURLConnection httpCon = (HttpURLConnection) new URL(ServerUrl.of(url)).openConnection();
		try {
			
			// 2 s to connect and 3 s per read, so a slow server surfaces as an exception rather
			// than a long wait.
			httpCon.setConnectTimeout(2000);
			httpCon.setReadTimeout(3000);
			httpCon.setDoOutput(true);
			
			if(httpCon instanceof HttpsURLConnection){
	        	((HttpsURLConnection)httpCon).setSSLSocketFactory(new TlsSocketFactory());	// tls 강제설정
	        }
			
			RC4Cryptor rc4 = new RC4Cryptor(rc4Key);
			// Writes flow AmfWriter, then deflater, then cipher, then connection, so data is
			// compressed before it is encrypted.
			EncryptOutputStream cos = new EncryptOutputStream(httpCon.getOutputStream(), rc4.init());
			DeflaterOutputStream dos = new DeflaterOutputStream(cos);
			
			Map<String, Object> headersMap = new HashMap<String, Object>();
			List<Object> values = new ArrayList<Object>();
			
			headersMap.put("p", 1);
			headersMap.put("t", type);
			headersMap.put("m", method);
			headersMap.put("a", deviceInfo.appId);
			headersMap.put("f", deviceInfo.advertisingId);	// advertisingId
			headersMap.put("v", deviceInfo.appVersion);
			headersMap.put("s", deviceInfo.deviceUniqueId);
			headersMap.put("k", "7.21.2");
			
			// Device fields, plus the owner id, offer id and optional force flag when request
			// params exist, form the first value.
			ValueObject vo = deviceInfo.toValueObject();
			if(requestParams != null) {
				vo.set(StringTable.decrypt("c47105a9e85c85"), requestParams.ownerId);
				vo.set(StringTable.decrypt("d66a0895ec6e8572e37a"), requestParams.offerId);
				
				if(requestParams.force != null) {
					vo.set(StringTable.decrypt("c36015a9ed50856a"), requestParams.force);
				}
			}
			
			values.add(vo);
			if (args != null) {
				for (Object arg : args) {
					values.add(arg);
				}
			}

			// A new writer per request, so reference indexes start at zero for each packet.
			AmfWriter out = new AmfWriter(dos);
			out.writeShort(3);
			String[] keys = headersMap.keySet().toArray(new String[headersMap.size()]);
			
			out.writeShort(keys.length);
			for (int i = 0; i < keys.length; i++) {
				// Header keys use writeUTF with its 2-byte length prefix, while header values use
				// the AMF encoding.
				out.writeUTF(keys[i]);
				out.writeObject(headersMap.get(keys[i]));
			}
			
			out.writeShort(values.size());
			for (int i = 0; i < values.size(); i++) {
				out.writeObject(values.get(i));
			}
			// Closing flushes the last compressed block and ends the body; the request must be
			// complete before the response is read.
			dos.close();
			
			
			DecryptInputStream cis = new DecryptInputStream(httpCon.getInputStream(), rc4.init());
			InflaterInputStream iis = new InflaterInputStream(cis);
			
			
			Map headers = new HashMap();
			List items = new ArrayList();

			PacketInputStream in = new PacketInputStream(iis);
			
			int version;
			// Only a version 3 reply is accepted; any other version fails before an item is read.
			if ((version = in.readUnsignedShort()) == 3) {
				int count = in.readUnsignedShort();
				for (int i = 0; i < count; i++) {
					headers.put(in.readUTF(), in.readObject());
				}
				
				count = in.readUnsignedShort();
				for (int i = 0; i < count; i++) {
					items.add(in.readObject());
				}
			} else {
				throw new IOException("Version mismatched. " + version);
			}

			iis.close();
			
			// A missing or non-numeric p counts as code 0; code 11 turns the first item's text
			// into an ApiException.
			Object p = headers.get("p");
			int code = 0;
			if (p != null && p instanceof Number) {
				code = ((Number) p).intValue();
			}
			if (code == 11) {
				String msg = String.valueOf((items.size() > 0) ? items.get(0) : null);
				throw new ApiException(msg);
			} else {
				// Items after the first are discarded, and an empty reply returns null.
				return items.size() > 0 ? items.get(0) : null;
			}
			
		} catch(Throwable tx) {
			throw tx;
		} finally {
			httpCon.disconnect();
		}
	}
}
