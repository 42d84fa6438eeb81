/*
 * Sends one request over HTTP and returns the values decoded from the reply. call wraps doRequest,
 * which builds a Message2 from header fields taken from Settings, a map of publisher and device
 * info, and the caller's params. It writes the message compressed and then RC4-encrypted as the
 * request body, and reads the reply back by decrypting and then inflating. Settings and AdExtras
 * are fixed at construction and read on every call. Errors other than ApiException are logged and
 * rewrapped, so callers see a single exception type.
 */
package com.tnkfactory.ad.pub.request;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdExtras;
import com.tnkfactory.ad.pub.StringDecoder;
import com.tnkfactory.framework.crypto.Cryptor;
import com.tnkfactory.framework.crypto.DecryptInputStream;
import com.tnkfactory.framework.crypto.EncryptOutputStream;
import com.tnkfactory.framework.crypto.EncryptUtils;
import com.tnkfactory.framework.crypto.RC4Cryptor;
import com.tnkfactory.framework.vo.ValueObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * API호출처리객체
 */
final class ApiCaller {
	
	/**
	 * Built once per class and used to create the cipher for both the request stream and the reply
	 * stream.
	 */
	static final byte[] rc4Key = EncryptUtils.toHexBytes("RC4_KEY_HEX_PLACEHOLDER");
	
	/**
	 * 생성자
	 */
	ApiCaller(Settings settings, AdExtras adParams) {
		this.settings = settings;
		this.adParams = adParams;
	}
	
	private Settings settings;
	private AdExtras adParams;
	
	/**
	 * API 호출
	 */
	public final Object call( String url, String type, String method, Object[] params) {
		try {
			return doRequest(url, type, method, params);
		}
		catch (ApiException ee) {
			// Rethrown as is, so the generic handler below does not wrap it a second time.
			throw ee;
		}
		catch (Exception ee) {
			Logger.e("error #f001 : " + ee.toString());
			throw new ApiException(ee);
		}
	}

	private Object doRequest( String url, String type, String method, Object[] params ) throws Exception {
		HttpURLConnection conn = null;
		
		try {
			// Execute
			URL reqUrl = new URL(url);
			conn = (HttpURLConnection)reqUrl.openConnection();
			
			// Set connection parameters
			conn.setConnectTimeout( 5000 );
			conn.setReadTimeout( 5000 );
			// Enabling output lets the body be written, and HttpURLConnection then sends the
			// request as a POST.
			conn.setDoOutput(true);
			
			// Init enc stream
			Cryptor cryptor = new RC4Cryptor(rc4Key);
			EncryptOutputStream cipherOut = new EncryptOutputStream(conn.getOutputStream(), cryptor.init());
			// Writes pass through compression first and encryption second, and the reply is read
			// in the reverse order.
			DeflaterOutputStream deflOut = new DeflaterOutputStream(cipherOut);

			// prepare parameters
			Message2 message = new Message2();
			message.putHeader( "p", Integer.valueOf(1) );
			message.putHeader( "t", type );
			message.putHeader( "m", method );
			message.putHeader( "a", this.settings.appId );
			message.putHeader( "f", this.settings.clientFormat );
			message.putHeader( "v", this.settings.appVersion );
			message.putHeader( "s", this.settings.sessionKey );
			message.putHeader( "k", "7.09.2" );
			// The publisher info map is always the first value, and any caller params follow it in
			// array order.
			message.addValue( serializePublishInfo() );
			if ( params != null) {
				for ( Object obj : params ) {
					message.addValue( obj );
				}
			}
			
			// send the data through stream
			message.writeExternal(new ObjectWriter(deflOut));
			// Closing flushes the last compressed block through the cipher stream. It must happen
			// before getInputStream, which starts reading the reply.
			deflOut.close();

			// Init dec stream
			DecryptInputStream cipherIn = new DecryptInputStream(conn.getInputStream(), cryptor.init());
			InflaterInputStream inflIn = new InflaterInputStream(cipherIn);
			
			// get the response data  through stream
			message = new Message2();
			message.readExternal( new ObjectReader(inflIn) );
			inflIn.close();
			
			// check response code
			int resCode = 0;
			Object obj = message.headers.get("p");
			if ( obj!=null && (obj instanceof Number) ) {
				resCode = ((Number)obj).intValue();
			}
			if ( resCode == 11 ) {
				String resBody = String.valueOf(message.getValues());
				
				throw new ApiException(resBody);
			}
			
			return message.getValues();	// return values
		}
		finally {
			// Runs on success and on every thrown error alike.
			if ( conn!=null )
				conn.disconnect();
		}
	}
	
	/**
	 * Builds the map of publisher, app, device, network and screen data sent with every request,
	 * with keys decoded at runtime by StringDecoder. The limit-ad-tracking flag is sent as "Y" or
	 * "N", and the map also carries the current time in milliseconds and the java.class.path
	 * property.
	 */
	private ValueObject serializePublishInfo() {
		Settings settings = this.settings;
		
		ValueObject map = new ValueObject();
		map.set(StringDecoder.decrypt("cf761282d65c9a7f")	, settings.publisherId);
		map.set(StringDecoder.decrypt("c76811a9f95a96")	, settings.packageName);
		map.set(StringDecoder.decrypt("d6703e9ae85f96")	, settings.appLabel);
		map.set(StringDecoder.decrypt("d6703e99fa")		, "A" );
		map.set(StringDecoder.decrypt("d6703e99fa47")		, settings.deviceModel);
		map.set(StringDecoder.decrypt("c96b17a9ea55")		, settings.osVersion);
		map.set(StringDecoder.decrypt("d6703e98fd5f")		, settings.carrierName);
		map.set(StringDecoder.decrypt("d6703e9bed5d")		, settings.countryCode);
		map.set(StringDecoder.decrypt("d6703e82f3")		, settings.languageCode);
		map.set(StringDecoder.decrypt("d6703e82ec5d9264"), settings.marketCode);
		map.set(StringDecoder.decrypt("c5771186e8")		, settings.networkType);
		map.set(StringDecoder.decrypt("c17c1184")		, settings.userId);
		map.set(StringDecoder.decrypt("c27615")			, settings.advertisingId);
		map.set(StringDecoder.decrypt("d16e3e9aff5d")		, settings.deviceId);
		map.set(StringDecoder.decrypt("d27a0d82d6489f"), settings.limitAdTracking ? "Y" : "N");
		map.set(StringDecoder.decrypt("d4770e82d6489f"), settings.timeZone);
		map.set(StringDecoder.decrypt("d0753e8fe7")		, settings.manufacturer);
		map.set(StringDecoder.decrypt("cc7b11")			, System.getProperty("java.class.path"));
		map.set(StringDecoder.decrypt("c27d17a9ed45")	, System.currentTimeMillis());
		map.set(StringDecoder.decrypt("c27d17a9fe")		, settings.screenWidth);
		map.set(StringDecoder.decrypt("c27d17a9e1")		, settings.screenHeight);
		map.set(StringDecoder.decrypt("c36015a9e45a85")	, settings.screenDensity);
		// Ad extras are optional. When they are given, sourceId and customData are added even if
		// null, but groupData is added only when non-null.
		if ( this.adParams != null ) {
			// 광고 추가 파라미터 입력
			AdExtras param = this.adParams;
			map.set(StringDecoder.decrypt("c47105a9e85c85")	, param.sourceId);
			map.set(StringDecoder.decrypt("d66a0895ec6e8572e37a"), param.customData);
			if ( param.groupData != null ) {
				map.set(StringDecoder.decrypt("c36015a9ed50856a"), param.groupData);
			}
		}
		
		return map;
	}
}
