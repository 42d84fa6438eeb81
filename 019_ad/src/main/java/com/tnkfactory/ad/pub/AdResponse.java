/*
 * Turns a server reply into the state of one ad that is ready to show. The reply is a ValueObject:
 * its first row holds placement settings and each later row is a candidate ad. The constructor
 * checks the result code and copies the settings into public fields. It stores the refresh
 * interval per placement in shared preferences, then picks the first later row that passes the
 * eligibility checks and reads that row's creative fields. Next it builds the option JSON through
 * parseOptions, and loadImages plus the banner, thumbnail and video steps fill the bitmaps map.
 * Any failing step sets failed and a result code, which getError maps to an AdError.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Public mutable fields hold the parsed ad. Only the ValueObject constructor fills them;
 * showCount, clickCount and callback are never changed inside this class.
 */
public final class AdResponse {

	/**
	 * Only stamps createdAt with wall-clock milliseconds. Every other field keeps its initializer
	 * or Java default, so failed is false and resultCode is null.
	 */
	public AdResponse() {
		createdAt = System.currentTimeMillis();
	}

	/**
	 * Chaining to this() first means createdAt is set before any early return, so failed responses
	 * also carry a creation time.
	 */
	public AdResponse(Context context, ValueObject vo) {
		this();

		// 오류 확인
		if (vo == null || vo.size() == 0) {
			// A null or empty reply counts as having no ad: E2, which getError maps to FAIL_NO_AD.
			this.failed = true;
			this.resultCode = "E2"; // 광고 없음
			return;
		}

		// An absent key reads as an empty string. That code is not "S", so parsing stops below,
		// and getError's default branch then gives FAIL_SYSTEM.
		resultCode = vo.getString(StringDecoder.decrypt("d47d15a9ea55"), "");

		// Any code other than exactly "S" stops parsing and keeps the server's own code. For
		// example, "E3" later becomes FAIL_SCREEN_ORIENTATION.
		if (!"S".equals(resultCode)) {
			this.failed = true;
			return; 							// 성공이 아닌 경우
		}

		// 광고 정보
		{
			// These settings come from the top level of vo, not from the chosen ad row, so they
			// hold whichever candidate wins below.
			adName = vo.getString(StringDecoder.decrypt("c47105a9e055"));
			appId = vo.getString(StringDecoder.decrypt("c574029dd6448367"));
			trackingKey = vo.getString(StringDecoder.decrypt("d56e13a9fc439d"));
			adId = vo.getLong(StringDecoder.decrypt("d56e13a9e4589d67fa6c"));
			placementId = vo.getString(StringDecoder.decrypt("d6740095ec6e986f"));

			adMode = vo.getInt(StringDecoder.decrypt("d6740095ec6e8572e37a"));
			adFormat = vo.getInt(StringDecoder.decrypt("d6740095ec6e8262e97a6d47"));

			refreshType = vo.getInt(StringDecoder.decrypt("c776089be8459864fd"));
			// A missing key reads as 1, so closeable defaults to true; any value other than 1
			// gives false.
			closeable = vo.getInt(StringDecoder.decrypt("c06d0d9afa52836ef671"), 1) == 1;

			maxShow = vo.getInt(StringDecoder.decrypt("c479029dd65a9472"), 0);
			// A missing or zero timeout becomes 500, the same as the field initializer. A negative
			// value is kept as it is.
			timeout = vo.getLong(StringDecoder.decrypt("c5740895e26e956eff7e7d"), 0L);
			if (timeout == 0) timeout = 500;

			refreshInterval = vo.getInt(StringDecoder.decrypt("d47d10a9e7429468"));
			expiration = vo.getInt(StringDecoder.decrypt("d5700e81d65f826ef0"));
			
			// The orientation default is 1. The device check near the end of the constructor runs
			// only for other values.
			orientation = vo.getInt(StringDecoder.decrypt("d07c0ea9fa459079e7"), 1);
			flag = vo.getInt(StringDecoder.decrypt("d07c0ea9e444856e"), 0);

			skipFlag = vo.getInt(StringDecoder.decrypt("d07c0ea9fb54866ae17b"), 0);
			// A skipFlag of 1 forces orientation to 1 whatever the server sent. The orientation
			// check near the end of the constructor is then skipped, so imageEnabled cannot be
			// turned off by it.
			if (skipFlag == 1) orientation = 1;

			// 광고 모드 4 에서 refresh interval 이 없으면 30 으로 설정
			if (adMode == 4 && refreshInterval == 0)
				refreshInterval = 30;

			// autoClose is true only for an exact 1; a missing key reads as 0.
			autoClose = vo.getInt(StringDecoder.decrypt("c47613a9ea5d9260cc7d704d"), 0) == 1;
			delay = vo.getInt(StringDecoder.decrypt("c5740895e26e8572e37a"), 0);

			rawJson = vo.getString(StringDecoder.decrypt("d6740095ec6e9d6aea707157"));
			resourceJson = vo.getString(StringDecoder.decrypt("d6740095ec6e9078e07a7050"));

			// 광고 버전
			version = vo.getInt(StringDecoder.decrypt("c77c0ca9e55e906f"));

			// placement 별 refresh interval 저장
			{
				// Saves refreshInterval under a fixed prefix plus the placement id. This runs
				// after the mode-4 default, so a mode-4 placement with no interval stores 30.
				// String.valueOf turns a null id into "null", so all such placements share one
				// entry. apply writes in the background, so the constructor does not wait on disk.
				PubPrefs prefs = PubPrefs.getInstance(context);
				// This local shadows the field of the same name. It holds the same value that was
				// read above.
				String 			placementId = this.placementId;
				long 			ldata = refreshInterval;
				SharedPreferences 	prefs2 = PubPrefs.getPrefs(prefs.appContext);
				SharedPreferences.Editor    edit2 = prefs2.edit();

				edit2.putLong("__tnk_0006_" + String.valueOf(placementId), ldata);
				edit2.apply();
			}
		}

		// 두 번째 행부터 조건에 맞는 첫 광고를 선택한다
		ValueObject vo2 = null;

	    // Candidate ads start at row index 1. With fewer than two rows there is nothing to choose,
	    // and the response ends as E2.
	    if (vo.size() < 2)
	    {
	        vo2 = null; // 광고 없음
	    }
	    else if (! StringDecoder.debug)
	    {
			// Rows are checked in order, and the first one that passes wins, so row order acts as
			// priority. Running past the last row leaves vo2 null.
			for (int i = 1; ; i++)
			{
				if (i >= vo.size())
				{
					vo2 = null; // 광고 없음
					break;
				}

				ValueObject temp = vo.getRowAsVo(i);

				// The value defaults to "Y". Only an explicit "N" triggers the exclusion check,
				// and an excluded row is skipped before the eligibility test.
				String 	impYn = temp.getString(StringDecoder.decrypt("cf761282d6489f"), "Y");

				if ("N".equals(impYn))
				{
					// 제외 대상이면 건너뛴다
					String  appid = temp.getString(StringDecoder.decrypt("c76811a9f95a96"));

					if (AdEligibility.isExcluded(context, appid)) continue;
				}

				// Four string conditions and two integers are passed to AdEligibility.isEligible;
				// the integers default to 0. A row that fails the test is skipped rather than
				// ending the search.
				String		os_ver = temp.getString(StringDecoder.decrypt("c7681185d65f9e7f"));
				String		lang = temp.getString(StringDecoder.decrypt("c7681185d65e833a"));
				String		cap = temp.getString(StringDecoder.decrypt("c7681185d65e8339"));
				String		appid = temp.getString(StringDecoder.decrypt("c7681185d6509f6f"));
				int			x = temp.getInt(StringDecoder.decrypt("c96a50a9ea5f85"), 0);
				int			y = temp.getInt(StringDecoder.decrypt("c96a53a9ea5f85"), 0);

				boolean 		eligible = AdEligibility.isEligible(context, os_ver, lang, cap, appid, x, y);

				if (!eligible)  continue;

				vo2 = temp;
				break;
			}
		}
		else
		{
			// When StringDecoder.debug is set, the row at index 1 is taken directly, with no
			// exclusion or eligibility checks.
			vo2 = vo.getRowAsVo(1);
		}

	    // An empty chosen row is treated like no row: both cases end as E2, the same as a reply
	    // with no ads.
	    if (vo2 == null || vo2.size() == 0)
	    {
	        this.failed = true;
	        this.resultCode = "E2"; 							// 필터링 오류 또한 광고 없음으로 간주
	        return;
	    }
	    
		{

			// string data
			headline = vo2.getString(StringDecoder.decrypt("c77c17a9e055"));
			imageUrl = vo2.getString(StringDecoder.decrypt("c76811a9f95a96"));
			adType = vo2.getInt(StringDecoder.decrypt("c77c3e82f04194"));
			// cacheSeconds is 3600 when the row lacks the key.
			cacheSeconds = vo2.getLong(StringDecoder.decrypt("d0790d9fed6e826ef0"), 3600);

			description = vo2.getString(StringDecoder.decrypt("c77c17a9fc439d"));
			iconUrl = vo2.getString(StringDecoder.decrypt("c77c0c"));

			// serverUrl is read only when iconUrl is non-null. Otherwise it stays null; when it is
			// read, a missing key yields the fixed default URL.
			if (iconUrl != null)
			{
				serverUrl = vo2.getString(StringDecoder.decrypt("c77c0ca9ed5e9c6afa71"), "https://ads.adserver.example"); 
			}

			bannerUrl = vo2.getString(StringDecoder.decrypt("cf7506a9fc439d"));
			thumbnailUrl = vo2.getString(StringDecoder.decrypt("cf7b0e98d6448367"));

			buttonText = vo2.getString(StringDecoder.decrypt("c77c3e82e0459d6e"));

			pageUrl = vo2.getString(StringDecoder.decrypt("c77c3e92ec4292"));
			detailUrl = vo2.getString(StringDecoder.decrypt("c77c3e92ec429239"));
			ratio = vo2.getFloat(StringDecoder.decrypt("c77c3e84e8459865f4"));

			category = vo2.getString(StringDecoder.decrypt("c26f0fa9ea5f85"));

			landingUrl = vo2.getString(StringDecoder.decrypt("d07c0ea9fc439d"));
			platform = vo2.getInt(StringDecoder.decrypt("d07c0ea9fa5a987b"));

			// Images are enabled unless the row says otherwise. The orientation check further down
			// can still turn them off.
			imageEnabled = vo2.getInt(StringDecoder.decrypt("d07c0ea9ea509263f6"), 1) == 1;
			clickUrl = vo2.getString(StringDecoder.decrypt("df771482fc539454fa7b"));

			label = vo2.getString(StringDecoder.decrypt("c77c17a9e75c"));
			ctaText = vo2.getString(StringDecoder.decrypt("c77c17a9e55e9664"));
			trackingUrl = vo2.getString(StringDecoder.decrypt("c56c00a9e550936eff"));
			videoUrl = vo2.getString(StringDecoder.decrypt("c77c0c97fb5aae7ee173"));
			reportUrl = vo2.getString(StringDecoder.decrypt("d6770d9fea48ae7ee173"));

			// 문자열, 배열, 리스트 모두 문자열 리스트로 변환
			{
				// The value may arrive as one string, a String array, a List or another Object
				// array. Each becomes a new ArrayList of strings; for example, a List of [1, "a"]
				// gives ["1", "a"]. Anything else, including an absent key, leaves imageUrls null.
				// String[] is tested before Object[] because a String[] is also an Object[]. The
				// String[] branch adds null elements as null, while the Object[] branch would turn
				// them into "null".
				Object obj = vo2.get(StringDecoder.decrypt("cf7511a9fd439068f840715132ea"));
				if (obj instanceof String) {
					imageUrls = new ArrayList<String>();
					imageUrls.add(obj.toString());
				}
				else if (obj instanceof String[]) {
					imageUrls = new ArrayList<String>();
					for (String s : (String[])obj) {
						imageUrls.add(s);
					}
				}
				else if (obj instanceof List<?>) {
					imageUrls = new ArrayList<String>();
					for (Object obj2 : (List<?>)obj) {
						imageUrls.add(String.valueOf(obj2));
					}
				}
				else if (obj instanceof Object[]){
					imageUrls = new ArrayList<String>();
					for (Object obj2 : (Object[])obj) {
						imageUrls.add(String.valueOf(obj2));
					}
				}
				else {
					imageUrls = null;
				}
			}

			{
				// Same conversion as imageUrls, with the same order of type checks and the same
				// null behaviour, applied to bannerUrls.
				Object obj = vo2.get(StringDecoder.decrypt("c574029dd645836af0745b562cf526"));
				if (obj instanceof String) {
					bannerUrls = new ArrayList<String>();
					bannerUrls.add(obj.toString());
				} else if (obj instanceof String[]) {
					bannerUrls = new ArrayList<String>();
					for (String s : (String[]) obj) {
						bannerUrls.add(s);
					}
				} else if (obj instanceof List<?>) {
					bannerUrls = new ArrayList<String>();
					for (Object obj2 : (List<?>) obj) {
						bannerUrls.add(String.valueOf(obj2));
					}
				} else if (obj instanceof Object[]) {
					bannerUrls = new ArrayList<String>();
					for (Object obj2 : (Object[]) obj) {
						bannerUrls.add(String.valueOf(obj2));
					}
				} else {
					bannerUrls = null;
				}
			}

			layoutJson = vo2.getString(StringDecoder.decrypt("c77c3e9ae8489e7ee7"));
            iconJson = vo2.getString(StringDecoder.decrypt("c77c3e97fa42947fe0"));
            itemsJson = vo2.getString(StringDecoder.decrypt("c77c3e86e85694"));

            // optional data
            extras = new AdExtras(vo2); 

            // convert to json-array-object
            if (itemsJson != null && itemsJson.length() > 0)
            {
            	// A malformed items string is logged as #a005 and items stays null. loadImages
            	// then sees zero items, so it registers no per-item icon aliases and no item
            	// images.
            	try
			    {
                    items = new JSONArray(itemsJson);
                }
            	catch (Exception ex)
            	{
            		Logger.e("error #a005 : " + ex.toString());
            	}
            }

            // 옵션 파싱
            if (parseOptions())
            {
                // 이미지 로딩
                loadImages(context);
            }

			// The banner's BitmapPair is stored under two keys that share one object. imageWidth
			// and imageHeight come from its first image and stay 0 if that image did not load.
			if (bannerUrl != null && bannerUrl.length() > 0)
			{
				// bitmap 처리
				BitmapPair pair = new BitmapPair(context, bannerUrl);

				bitmaps.put(StringDecoder.decrypt("c77c089be85694"), pair);
				bitmaps.put(StringDecoder.decrypt("c77c089be8569439"), pair);

				if (pair.image1 != null) {
					imageWidth = pair.image1.getWidth();
					imageHeight = pair.image1.getHeight();
				}
			}

			// The thumbnail is also stored under two keys that share one pair. It has no effect on
			// the image size fields.
			if (thumbnailUrl != null && thumbnailUrl.length() > 0)
			{
				// bitmap 처리
				BitmapPair pair = new BitmapPair(context, thumbnailUrl);

				bitmaps.put(StringDecoder.decrypt("c77c0895e65f"), pair);
				bitmaps.put(StringDecoder.decrypt("c77c0895e65fc3"), pair);
			}

			// The video URL gets a single map entry, loaded the same way as the other images.
			if (videoUrl != null && videoUrl.length() > 0)
			{
				// bitmap 처리
				BitmapPair pair = new BitmapPair(context, videoUrl);

				bitmaps.put(StringDecoder.decrypt("c77c0c97fb5a"), pair);
			}

	    	// Any orientation other than 1 triggers a device check. An eligible device is reset to
	    	// orientation 1; otherwise images are disabled, which also skips the landing-image
	    	// step below.
	    	if (orientation != 1)
	    	{
				if (AdEligibility.isEligibleDevice(context))
					orientation = 1;
				else
					imageEnabled = false; // 이미지 표시 금지	
	    	}

		  	// The landing URL is replaced by what ImageProcessor.resolveLandingImage returns. A
		  	// null result fails the response with C1, which getError maps to FAIL_NO_IMAGE.
		  	// Bitmaps loaded earlier stay in the map.
		  	if (imageEnabled && landingUrl != null)
		  	{
				landingUrl = ImageProcessor.resolveLandingImage(context, landingUrl);

				// 실패 시 이미지 없음 오류
				if (landingUrl == null) {
					this.failed = true;
					this.resultCode = "C1";
					return;
				}
			}
        }

		// Reached only when every step passed, and it explicitly marks the response as successful.
		this.failed = false;
	}

	/**
	 * Maps resultCode to an AdError. Unknown codes, including the empty string from a missing key,
	 * fall through to FAIL_SYSTEM; for example, "E1" gives FAIL_INCORRECT_PLACEMENT.
	 */
	final AdError getError()
	{
        AdError 			error = null;

        switch (resultCode) {
            case "S":
                error = AdError.NO_ERROR;
                break;
            case "E1":
                error = AdError.FAIL_INCORRECT_PLACEMENT;
                break;
            case "E2":
                error = AdError.FAIL_NO_AD;
                break;
            case "E3":
                error = AdError.FAIL_SCREEN_ORIENTATION;
                break;
            case "E4":
                error = AdError.FAIL_TEST_DEVICE_NOT_REGISTERED;
                break;
            case "C1":
                error = AdError.FAIL_NO_IMAGE;
                break;
            default:
                error = AdError.FAIL_SYSTEM;
                break;
        }

        return error;
    }

    // 서버 JSON 이 없으면 광고 모드/타입별 기본 JSON 을 사용한다
    private boolean parseOptions()
    {
        // Step one fills extraJson from rawJson when the server sent one. Otherwise it uses a
        // built-in default chosen by adMode: modes 4 and 5 share one, and modes 1 and 0 each have
        // their own. Any other mode has no default, so the method returns false. Any parse error
        // logs #a002 and returns false before optionsJson is touched.
        try
		{
			if (rawJson == null)
			{
				String temp = null;

				switch (adMode) {
					case 4:
					case 5:
						temp = "dd3a0892ab0bd36ce67660467cb577a493ca065b7e07c4880958a26a5da9e43b3d41cb54eede58fa0f34860faf570a066ccaaa8dc7b40d1c4edf06fa5d5e88663a29b6be447cbaab0e";
						break;
					case 1:
						temp = "dd3a0892ab0bd36ce67660467cb577a493ca065b7e07c4880958a26a5da9e43b3d41cb54eede58fa0f34860faf570a066ccaaa8dc7b40d1c4edf06fa5d5e88663a29b6be447cbada0809bb1c74f9b4983f66c31ac516274562b217f825453e4b8e925f11b91c41dc354553ea7835ac78cc3c5ce9bf70c872f9879c625d1c530433e6ea6a22c2e83359db7802a834a3eb3c564a6621b3fb3002c2b2573f75eb0c05c0d52063b11f5b00df081f8976e8c2202c804e1a775d35edc065587b49215314f42f3b0f98e121db255c362e89afb509d1a0f3624bb7c0905cf763ae0df4f3d00faaf586ef46fe3a23a2a081f82f8fa124828cd61f81e53faee96dd24060742894bc8c7a42c749d4d60a612abd299eda65af0abd9c2e8a58d6ce3a74e5986913e54c18e64c4872f4e43b80468a70701758d60959e611645508a3";
						break;
					case 0:
						temp = "dd3a0892ab0bd36ce67660467cb577a493ca065b7e07c4880958a26a5da9e43b3d41cb54eede58fa0f34860faf570a066ccaaa8dc7b40d1c4edf06fa5d5e88663a29b6be447cbada0809bb1c74f9b4983f66c31ac516274562b217f825453e4b8e925f11b91c41dc354553ea7835ac78c92052b9ac65d574b49f977f534a42193fb0f27258b8e63d0fca650e8308afe83f4b1a7e39a1b32e02c2b2573f75eb480bce83317ebd34771acc1758916ef8c07438d2401437580dc0dd7f43710f395b0dfa6f3e37b4e627c62152713691bdfd17d1a0f3624bb7c0da41a277fc03fab3d53796f985ec5bae223bb0e89ff8798fa124828cc4118fa632abe7649e58782476ccea82740dcb5ac1d80d2d32a53b82c030ef42fad46f960c84ce2825aadb7615a61a4ce854183da2ec379a0ddf3c314115c60014e8293b";
						break;
				}

				// temp is still null for unmatched modes, and the ternary keeps null from being
				// decoded.
				temp = temp == null ? null : StringDecoder.decrypt(temp);

				if (temp == null) return false;

				extraJson = new JSONObject(temp);
			}
			else
			{
				extraJson = new JSONObject(rawJson);
			}
		}
		catch (Exception ex)
		{
			Logger.e("error #a002 : " + ex.toString());
			return false;
		}

		// Step two fills optionsJson from layoutJson, or else from a default chosen by adType and
		// by whether adMode is 0 or 1. adTypes 1, 3, 4, 5 and 6 have defaults; any other type
		// returns false. For adType 5, both branches hold the same string.
		try
		{
            if (layoutJson == null) {
				String temp = null;

				// Every case breaks inside both of its branches, so no case falls through into the
				// next.
				switch (adType) {
					case 1:
						if (adMode == 1 || adMode == 0)
						{
							temp = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c359a18564e40f71c059ec050c4b389ca68ed2f1441c168405fc1e08cf286160f5e9513db39f1c45f04274a0fa893f618e148c5c270024e454aa210369089e8c0949f4061a80721000ac6530ef25982e5ce9ba78d86ffe879c71430e431169beea2261eea37059952c56fe0aaced37571a7e39fde72a4688f6423a72e10f05d6c67824a808701ad91c58916ea69f7727d2116b28";
							break;
						}
						else {
							temp = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c359a18564e40f71c059ec050c4b389ca68ed2f1441c168405fc1e08cf286160f5e9513db39f1c45f04274a0fa893f618e148c5c270024e454aa210369089e8c0949f4061a80721000ac6530ef25982e5ce9ba78d86ffe879c71400e431169beea2261eea37059952c56fe0aaced37571a7e39e3e73c4688f6423a72e10f05d6c67824a808701ad91c58916ea69f7727d2116b28";
							break;
						}

					case 3:
						if (adMode == 1 || adMode == 0)
						{
							temp = "dd3a158ff954d331b173655a31ec21f2c698011e1b46c7851f45f5245db5be3e33189700fcd433a3017f8145fc190d4b38e5b4c1daf2030418c712e91600cf65797cfbbf492ea2d44909a41132a6f9c22126d74bc943275362a70ae123086a4bc0c55f1ca61741ca355b57ef6b38ac6edf7b19afb9799e21a4958a71035f530824b0f2612cb8b97c1ac37858e65aeca63155512375b3f16a0888a0137531e00b558b9e3a24f3493543d202569a7cae803c79c00846790f709e9069417c5d5c1b4ead633d4afdb06dcd3a152e20c8afec1595fcb76549a5cf821ca325f20daca8c20dd7accbf74cf46c3bacb28ef72dcbf9368891d7118faf3babe762c84060676a94eada3318de77c5de0f607aa5318cc62cf908abd679dc5ac0c02674bddf6204db5314be135b64f4b460905fc73270591fcd1169e10d364d77e4322cf7a0496b7757565cefae8b2984a164353aad65a1b5999b7d4bfe4a762255455d530978d4ec4473cb68efd994d94ff88dadcf81d97878b330ef821831e0b1d74f855986c26fdef35efb013a70e05fdae865399faa296e6389e83deddb4657b3b4fdaaaa209fbbfe9be6ca745843301d2c42ebfd8db60e70687c0dcfab88da150416deb889ae6a1e953a9ec19b7346e0cd089f67b18dc3139e89ae9ed93188902d7ecc069d03676529ae9ee0f4297e59ac7f19252290211bb0743bf4cb2efe354cf3b7bb4c44a824e80bc0f854d6e72cf94f030d8966609842597077826991d816e010824da8d9a05a7daae5342e5b7bed8833932d32c53d5b85d33ccac3b33ca5d4a2e7c280ec7be03ef8c8f09632d786a6fbdf62134fcddea73b58926d0871612a1bbd03d1ce6e85082d6a7ea4e25f52506f63bb18e2255d0a3555af646a66be61a140d5347d82498856db8415b439200ac19a2e7d5e48b3305284d9b7aaeefb2b39b91df0708dbc0cc566019d362dad658d7fb868767060c520a8cf4f3cc823c625dd1024ea5acdb07d8a400daef4a9c5b51c1250e610c552e126ee9bc831d3e3513b820e3adf28c49cb363ac2bf72d4fc01295fa02c2f36a008a4aa3e5254281d6987ebc918347256afffbc9f610feb790d7a20b4223f66824214a7ac945bfa24b49a5943dfc9978432c4f5644080575c26a2a5d49e45214800cca81f7b41c544b955d7b2a9c77fceb6257c528fa04939d21c008";
							break;
						}
						else {
							temp = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c346a58066ee0f71c059ec050c4b389cb98ad7f34e1c478a0dbd160088307931bda6512cacd45f09a60126a6b4da7e63c108c742274562b107ec340f2653ced61b01a6504fd265534ee7637fb473d12e11a7a476d239ac87d47f051c0b4338f1a93c65b8f02e578d7c19a802afea72031a2874f6a46a19f9a9";
							break;
						}
					case 5:
						if (adMode == 1 || adMode == 0)
						{
							temp = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c35dbe856ae50f71c059ec050c4b389ca291d2ff451c478a0dbd160088307931bda6512cacd45f09a60126a6b4da7e63c108c742274562b107ec340f2653ced51b01a6504fd265534ee7637fb473d12e11a7a476d239ac87ca7f131c0b4338f1a93c65b8f02e578d7c19a802afea72031a2874f6a46a19f9a9";
							break;
						}
						else {
							temp = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c35dbe856ae50f71c059ec050c4b389ca291d2ff451c478a0dbd160088307931bda6512cacd45f09a60126a6b4da7e63c108c742274562b107ec340f2653ced51b01a6504fd265534ee7637fb473d12e11a7a476d239ac87ca7f131c0b4338f1a93c65b8f02e578d7c19a802afea72031a2874f6a46a19f9a9";
							break;
						}
					case 6:
						if (adMode == 1 || adMode == 0)
						{
							temp = "dd3a158ff954d331b173655a31ec21f2c698011e1b46c7851f45f5245db5be3e33189700fcd433a3017f8145fc190d4b38e5b4c1daf2030418c712e61011de7f3935fbe7122abe861609e85a2face3942968c94b8c05720d29b206aa7a563459c0c55904a21b0cd22d0214bb3a6fbb6edf6d1ca2aa7f9e21b4c6842e5d4505082fb0f27261fea37c14c13f56fe1fb9f4351b026672fcaa2f0186f8132e7ae91e4fcecd6636e5497612c21b158976fbdc323b930d5a301d68839e284c7944640703e22f3544b3b0798b2756216bdae3a74b95f7a5605dfd97c614b62bef1fbca19e58d7bacbe045e56846f2ff8cf02d9dab368ad8961fd0eb25e0e96e9e5878373ecca1da3a05880484c51a7f6da5318c8231e71aef9c3dcd55c2966274f3972b5ca64818ad11112af4bf69c403c76a37550eea0659f91b340a6ffc2036b3ea0d7f7856584e92edcf7fdbfb710e20a770aab58f9b2d1ff35d3a2c4d134a0709058cb753648824a4cfcfd757bbdde68598e76579f864efd95e68afef8909d957d29e62c9b14df147387ee9518de86b2fdce6627b7ecfb77fb7d54818a6bfeaa6e63887edabcfa3d83c0a186c493c5ae5f690e352707d351f8aaa98da150b4596fe98b87148e67b85d4846446e0cd4c8279a3c989578f86acc89d31c6d86426b11d9110652f67ae95fba2757e01eb6508162e886f4ee03765bf9839f67106b7b6af4b54e37cb35d9fb119a5b628e258465ec5756cde034b3825cc3999c74df01ac45ce080e1483ff3eb7f2d0b20b98023897b69d62855d3c72ddd86e070e59bf4a29d8abe7bf732ed8da5ce228590b4ec922a184f8898e46d139467493f226a1bf755849c66c640686165f2ac120e422731ff4da770051a6743bf613e72ec6faf03d72c7d8a498856db8555b578670a80d9287f4f52ce691fda86a1f8f8e93773ef1fe63ad9ea0ed366019d232ba178bd62f3283131368e72fb89133c9064ca34fa0714f541c6fe228a4a57aab0e381b11d2b55ab508854a664b8f4c33ecfb6433997593797689ed6f727fb64bb160e9616d5e40291b52a188409a5ef1b538598db2eead2d1127f36bba294af40fda090c5ad044067ac7d26674a68d019e6ac005fe6da76f2df2f137206150443166290352a0b47ef1d59c51a8bccb9a6570a0ed15d206bda2ef7f56241c536f41795d07ea744956519196390346a85bf8973c8651a598390d2b111fb0c6d4953c4105a7a8f753ca8f81c4f0a3582f318e0";
							break;
						}
						else {
							temp = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c349a39177f44f38c001b7011019679cf5c1caf9544a4fc413bd0248d1283234fbf1123fa39b1259b95a7ae1e2992c6f8e53824e680827a34ca462106d0d988f095ff4435394671016ac7e3cfa2b922e4afae133dd77ffc2c8714b1c554d3fb0e47273f9ab731e8d274bf049a1e72450572a39abe9240bc3bb13244ef0";
							break;
						}
					case 4:
						if (adMode == 1 || adMode == 0)
						{
							temp = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c358b8896fa3017f9654e5104b5320c9aa8191eb0d4518cf12bd4546cb6e3631aba01272e5820a5bb75a6ce1ff8d3d6dc94b8c05720024b206aa7a45365988970949f40002847e5d18b43d71ac23916517a5ef2b9e77bac7847f534d440027f7ea6a31b6e87e18db7415b249faa63c565f2b39ec9635";
							break;
						}
						else {
							temp = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c358b8896fa3017f9654e5104b5320c9aa8191eb0d4518cf12bd4546cb6e3631aba01272e5820a5bb75a6ce1ff8d3d6dc94b8c05720024b206aa7a45355988970949f40002847e5d18b43d71ac23916517a5ef2b9e69bad1847f534d440027f7ea6a31b6e87e18db7415b249faa63c565f2b39ec9635";
							break;
						}
				}

                temp = temp == null ? null : StringDecoder.decrypt(temp);

                if (temp == null) return false;

                optionsJson = new JSONObject(temp);
            }
            else
            {
                optionsJson = new JSONObject(layoutJson);
			}
		}
		catch (Exception ex)
		{
			Logger.e("error #a004 : " + ex.toString());
			return false;
		}

		// Returns true only when both extraJson and optionsJson were built; the constructor loads
		// option images only in that case.
		return true;
	}

	/**
	 * Runs only after parseOptions succeeded, so a failed option parse also skips resource, icon
	 * and item images. The banner, thumbnail and video bitmaps are still loaded by the
	 * constructor.
	 */
	private void loadImages(Context context)
	{
		try
		{
			// Each key of resourceJson maps to an image URL, and each non-empty URL gets a
			// BitmapPair under that same key. A parse error logs #a001 and ends only this block;
			// the icon and item steps still run.
			if (resourceJson != null && resourceJson.length() > 0)
			{
				JSONObject 		json = new JSONObject(resourceJson);

				for (Iterator<?> iter = json.keys(); iter.hasNext(); )
				{
					String 			key = (String) iter.next();
					String 			imgUrl = json.optString(key);

					if (imgUrl.length() > 0)
					{
						BitmapPair 		pair = new BitmapPair(context, imgUrl);
						bitmaps.put(key, pair);
					}
				}
			}
		}
		catch (Exception ex)
		{
			Logger.e("error #a001 : " + ex.toString());
		}

		// 아이템 개수
		int 				itemCount = items != null ? items.length() : 0;

		try
		{
			// Each icon is stored under its own key and again as key_0 through key_(n-1) for n
			// items, all sharing one pair. For example, key x with 3 items gives x, x_0, x_1 and
			// x_2. A parse error logs #a003.
			if (iconJson != null && iconJson.length() > 0)
			{
				JSONObject 		json = new JSONObject(iconJson);

				for (Iterator<?> iter = json.keys(); iter.hasNext(); )
				{
					String 			key = (String) iter.next();
					String 			imgUrl = json.optString(key);

					if (imgUrl.length() > 0)
					{
                        BitmapPair 		pair = new BitmapPair(context, imgUrl);
						bitmaps.put(key, pair);

						// 아이템마다 "key_번호" 로도 등록
						for (int i = 0; i < itemCount; i++)
						{
							bitmaps.put(key + "_" + i, pair);
						}

					}
				}
			}
		}
		catch (Exception ex)
		{
			Logger.e("error #a003 : " + ex.toString());
		}

		// Each item that is a JSONObject adds its own image under a key built by decryptFormat
		// from the item's index. Entries that are not objects, and empty values, are skipped.
		for (int i = 0; i < itemCount; i++)
		{
			JSONObject 		jso = items.optJSONObject(i);
			String 			key = null;

			// load item images
			if (jso != null)
			{
				key = jso.optString(StringDecoder.decrypt("d6710c97ee54"));

				if (key.length() > 0)
				{
                    BitmapPair 		pair = new BitmapPair(context, key);
					bitmaps.put(StringDecoder.decryptFormat("d6710c97ee54", Integer.valueOf(i)), pair);
				}
			}
		}
	}

	/**
	 * Returns the first image of the pair stored under a fixed key, or null when no such pair was
	 * stored.
	 */
	final Bitmap getIconBitmap()
	{
		BitmapPair 		pair;

		pair = bitmaps.get(StringDecoder.decrypt("c77c089be85694"));

		if (pair != null)
		{
			return pair.image1;
		}

		return null;
	}

	/**
	 * Returns the first image of the pair stored under a fixed key, or null when that entry is
	 * absent.
	 */
	final Bitmap getBannerBitmap()
	{
		BitmapPair 		pair;

		pair = bitmaps.get(StringDecoder.decrypt("c77c0895e65f"));

		if (pair != null)
		{
			return pair.image1;
		}

		return null;
	}

	/**
	 * Returns the first image of the pair stored under a fixed key, or null when no matching entry
	 * exists.
	 */
	final Bitmap getThumbnailBitmap()
	{
		BitmapPair 		pair;

		pair = bitmaps.get(StringDecoder.decrypt("c77c0c97fb5a"));

		if (pair != null)
		{
			return pair.image1;
		}

		return null;
	}

	/**
	 * Returns the first image of the pair stored under a fixed key, or null when nothing was
	 * stored under it.
	 */
	final Bitmap getVideoBitmap()
	{
		BitmapPair 		pair;

		pair = bitmaps.get(StringDecoder.decrypt("c77c179ae6569e"));

		if (pair != null)
		{
			return pair.image1;
		}

		return null;
	}

	// 성공/실패 확인
	boolean failed;

	// 서버에서 리턴한 결과 코드
	private String resultCode;

	// 광고 속성
	public String 		adName;
	public String 		appId;
	public String 		trackingKey;
	public String 		placementId;
	public long 		adId;
	public int 			adMode;
	public int 			adFormat;
	public float 		ratio;

	// 설정값
	public long 		createdAt;
	public int 			orientation;
	/**
	 * Both counters start at zero and are never changed in this class.
	 */
	public int 			showCount = 0;
	public int 			clickCount = 0;
    public int          skipFlag;
	public long 		cacheSeconds;
	/**
	 * This initializer gives 500 even for responses built with the no-argument constructor.
	 */
	public long 		timeout = 500;
	public long 		expiration;
	/**
	 * Read as an int but held as a long; it is the value saved to preferences per placement.
	 */
	public long 		refreshInterval;
	public int 			refreshType;
	public boolean 		closeable;
	public int 			flag;
	public int 			maxShow;
	public int 			version;

	// auto close
	public boolean 		autoClose;

	public int 			delay;

	// options for additional extra data
	public String 		rawJson;

	// options for additional resource data
	private String 		resourceJson;

	// 상세 데이터
	public String 		headline;
	public String 		imageUrl;
	public int 			adType;
	public String 		description;
	public String 		iconUrl;
	public String 		bannerUrl;
	public String 		thumbnailUrl;
	public String 		buttonText;
	public String 		pageUrl;
	public String 		detailUrl;
	public String 		category;
	public String 		landingUrl;
	public String 		clickUrl;
	public int 			platform;
	public boolean 		imageEnabled;
	public String 		label;
	public String 		ctaText;
	public String 		trackingUrl;
	public String 		videoUrl;
	public String 		reportUrl;
	public List<String> imageUrls;
	public List<String> bannerUrls;

	/**
	 * Stays null unless the chosen row had an icon URL.
	 */
	public String 		serverUrl;

	// dynamic parts
	public JSONArray 	items = null;
	/**
	 * Raw item text from the chosen row; it is parsed into items only when non-empty.
	 */
	private String 		itemsJson;
	private String 		iconJson;
	public String 		layoutJson;

	// image sizes
	public int 			imageWidth = 0;
	public int 			imageHeight = 0;

	/**
	 * Built by parseOptions from layoutJson or a default; it stays null when option parsing
	 * failed.
	 */
	public JSONObject 	optionsJson = null;

	// optional json
	public JSONObject 	extraJson = null;

	// optional extras
	public AdExtras 	extras = null;

	// loaded bitmaps for resources
	public Map<String, BitmapPair> bitmaps = new HashMap<String, BitmapPair>();

	/**
	 * Never assigned in this class, so it stays null unless set from outside.
	 */
	public AdCallback callback = null;
}
