/*
 * Turns one ad-request response into a filled-in AdResponse. parseResponse reads placement
 * settings from the response, picks the first candidate row that AdEligibility accepts, and copies
 * that row's fields. It then builds the tracking URL lists and the JSON layout and style configs,
 * fills imageMap with images, and may download a video. Results are reported through failed and
 * resultCode, which getError maps to an AdError, so getError should be called after parseResponse.
 * The timeout and expiry values are also written to shared preferences through PubPrefs, keyed by
 * ad unit id. Every early return sets failed to true; failed becomes false only when parseResponse
 * runs to its end.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.view.AdConfig;
import com.tnkfactory.ad.pub.view.AdEligibility;
import com.tnkfactory.ad.pub.view.AdWebView;
import com.tnkfactory.ad.pub.view.ImageResult;
import com.tnkfactory.ad.pub.view.FileDownloader;
import com.tnkfactory.ad.pub.view.StringTable;
import com.tnkfactory.ad.pub.model.EvtTrackUrls;
import com.tnkfactory.ad.pub.model.Vdo_iconUrls;
import com.tnkfactory.ad.pub.model.Vdo_iconsVO;
import com.tnkfactory.framework.vo.ValueObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdResponse {

    /**
     * Set to true by every early return in parseResponse, and to false only on its last line.
     */
    public boolean failed;
    /**
     * Either the code the server sent or one set locally: "E2" when there is no usable ad, "C1"
     * when a banner or video fails to load. getError turns it into an AdError.
     */
    public String resultCode;

    /**
     * Holds 5000 only until parseResponse overwrites it with the response's ad_timeout value.
     */
    public int timeoutMillis = 5000;
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Wall-clock milliseconds at construction, not at parse time, so any age check based on it
     * includes the time spent parsing.
     */
    public long createdAt;

    public String adId;
    public String adKey;
    public String apiUrl;
    public int displayType;
    public long cacheSeconds;
    public String adUnitId;
    public int format;
    public int platform;
    public int animationType;
    public boolean muted;
    public int delay;
    public long pollMillis = 500L;                  // 광고 폴링 주기 (millisecond)
    public String title;
    public String description;
    public long expireSeconds;
    public long maxAge;
    public String baseUrl;
    public String imageUrl;
    public int imageWidth = 0;
    public int imageHeight = 0;
    public String bannerUrl;
    public int ipCheckMode;
    public int retryCount;
    public boolean enabled;
    public String iconUrl;
    public String trackingId;
    public String category;
    public String packageName;
    public String ctaText;
    public String linkUrl;
    public String adTitle;
    public String adDesc;
    public String coverUrl;
    public float ratio;
    public String videoUrl;
    public List<String> impressionUrls;
    public List<String> clickUrls;
    public String styleJson;
    public String layoutJson;
    public String eventMapJson;
    public String imageMapJson;
    public String iconsJson;
    public JSONArray iconsArray = null;             // iconsJson 을 파싱한 array
    public String closeButtonUrl;
    public boolean closeEnabled;
    public int skipSeconds = 0;
    public int rewardAmount;
    public int wifiOnly;
    public JSONObject styleConfig = null;           // styleJson 을 object 로 파싱
    public JSONObject layoutConfig = null;          // layoutJson 을 object 로 파싱
    /**
     * Filled during parsing from the image map, the event map, the icons array, and the banner,
     * icon and close-button URLs. Several keys can share one ImageResult.
     */
    public Map<String, ImageResult> imageMap = new HashMap<String, ImageResult>();            // 이미지 맵.
    public AdWebView creativeWebView = null;
    public EvtTrackUrls eventUrls = null; // 비디오 이벤트 트래킹 Url 리스트
    public ArrayList<Vdo_iconsVO> iconList = null; // vdo_icons VO 리스트
    public Vdo_iconUrls iconUrls; // 아이콘 이벤트 트래킹 Url 리스트
    /**
     * Read from the selected row's vdo_skip_offset value as a string, with no parsing.
     */
    public String skipOffset = null;
    /**
     * Read from the selected row's vdo_error_url value.
     */
    public String errorUrl = null;

    // 아이콘 트래킹 Url 리스트
    public ArrayList<String> iconViewUrls;
    /**
     * iconViewUrls and iconClickUrls are set only when vdo_icons is present and its value has a
     * matching type; otherwise they keep their previous value.
     */
    public ArrayList<String> iconClickUrls;

    // ad config 추가값을 담을 VO
    public AdConfig responseMapper = null;


    /**
     * Maps resultCode to an AdError. resultCode must be non-null here, because a switch on a null
     * String throws NullPointerException. Any code not listed, including new server codes, becomes
     * FAIL_SYSTEM. For example, "C1" set after a failed banner load gives FAIL_NO_IMAGE.
     */
    public AdError getError() {
        AdError error = null;
        switch (resultCode) {
            case "S":   // 광고로드 성공
                error = AdError.NO_ERROR;
                break;
            case "E2":  // 광고 없음
                error = AdError.FAIL_NO_AD;
                break;
            case "E1":  // 잘못된 지면 아이디
                error = AdError.FAIL_INCORRECT_PLACEMENT;
                break;
            case "E3":  // orientation error
                error = AdError.FAIL_SCREEN_ORIENTATION;
                break;
            case "E4":  // TEST_DEVICE_NOT_REGISTERED
                error = AdError.FAIL_TEST_DEVICE_NOT_REGISTERED;
                break;
            case "C1":  // no image.
                error = AdError.FAIL_NO_IMAGE;
                break;
            default:    // 이외 오류는 시스템 오류로 일원화
                error = AdError.FAIL_SYSTEM;
                break;
        }

        return error;
    }


    /**
     * Only the timestamp is set here; all other fields stay at their defaults until parseResponse
     * runs.
     */
    public AdResponse() {
        createdAt = System.currentTimeMillis();
    }

    //
    // 광고요청 응답정보를 파싱하여 멤버변수로 구조화
    //
    public final void parseResponse(final Context context, final ValueObject responseVo) {
        // A null or empty response counts as "no ad" rather than a system error, so getError
        // reports FAIL_NO_AD.
        if (responseVo == null || responseVo.size() == 0 ) {
            failed = true;
            resultCode = "E2";   // 광고없음.
            return;
        }

        // The empty-string default means a missing result code fails the "S" test below, and
        // getError then maps it to FAIL_SYSTEM.
        resultCode = responseVo.getString(StringTable.decrypt("d47d15a9ea55"), "");
        // Any result other than "S" stops parsing here. The server's code is kept in resultCode so
        // getError can report it.
        if (!"S".equals(resultCode)) {
            failed = true;
            return;
        }

        long now = System.currentTimeMillis();
        adId = responseVo.getString(StringTable.decrypt("c47105a9e055"));
        adKey = responseVo.getString(StringTable.decrypt("c574029dd6448367"));
        apiUrl = responseVo.getString(StringTable.decrypt("d56e13a9fc439d"));

        // 지면 설정 정보
        long configCheckTime = responseVo.getLong(StringTable.decrypt("d56e13a9e4589d67fa6c"));
        // adUnitId must be read before the preference write below, because the stored key is built
        // from it.
        timeoutMillis = responseVo.getInt("ad_timeout");
        adUnitId = responseVo.getString(StringTable.decrypt("d6740095ec6e986f"));

        PubPrefs settingsStore = PubPrefs.getInstance(context);
        SharedPreferences.Editor editor = settingsStore.getPreferences(settingsStore.context).edit();
        // Stores the per-unit timeout under a fixed prefix plus adUnitId. apply() writes
        // asynchronously, so a read right after may not see the value on disk yet.
        editor.putInt("__tnk_0008_" + adUnitId, timeoutMillis);
        editor.apply();
        format = responseVo.getInt(StringTable.decrypt("d6740095ec6e8572e37a"));
        platform = responseVo.getInt(StringTable.decrypt("d6740095ec6e8262e97a6d47"));
        animationType = responseVo.getInt(StringTable.decrypt("c776089be8459864fd"));
        // A missing value defaults to 1, so an ad is muted unless the server sends a value other
        // than 1.
        muted = responseVo.getInt(StringTable.decrypt("c06d0d9afa52836ef671"), 1) == 1;

        delay = responseVo.getInt(StringTable.decrypt("c479029dd65a9472"), 0);

        pollMillis = responseVo.getLong(StringTable.decrypt("c5740895e26e956eff7e7d"), 0L);
        // A missing or zero poll interval falls back to 500 ms, so pollMillis is never zero after
        // parsing. A negative value is kept as sent.
        if (pollMillis == 0) pollMillis = 500L;

        expireSeconds = responseVo.getInt(StringTable.decrypt("d47d10a9e7429468"));
        maxAge = responseVo.getInt(StringTable.decrypt("d5700e81d65f826ef0"));
        ipCheckMode = responseVo.getInt(StringTable.decrypt("d07c0ea9fa459079e7"), 1);
        retryCount = responseVo.getInt(StringTable.decrypt("d07c0ea9e444856e"), 0);

        // When wifiOnly is 1, ipCheckMode is forced to 1, and the Wi-Fi check near the end of
        // parseResponse (ipCheckMode != 1) is then skipped.
        wifiOnly = responseVo.getInt(StringTable.decrypt("d07c0ea9fb54866ae17b"), 0);
        if (wifiOnly == 1) {
            ipCheckMode = 1;
        }

        // Format 4 with no expiry gets 30 seconds. This runs before the preference write below, so
        // the stored expiry also becomes 30.
        if (format == 4 && expireSeconds == 0) {
            expireSeconds = 30;
        }

        skipSeconds = responseVo.getInt(StringTable.decrypt("c77c0ca9e55e906f"));

        closeEnabled = responseVo.getInt(StringTable.decrypt("c47613a9ea5d9260cc7d704d"), 0) == 1;

        rewardAmount = responseVo.getInt(StringTable.decrypt("c5740895e26e8572e37a"), 0);

        layoutJson = responseVo.getString(StringTable.decrypt("d6740095ec6e9d6aea707157"));

        imageMapJson = responseVo.getString(StringTable.decrypt("d6740095ec6e9078e07a7050"));

        PubPrefs expireStore = PubPrefs.getInstance(context);
        SharedPreferences.Editor expireEditor = expireStore.getPreferences(expireStore.context).edit();
        // Stores the final expireSeconds per ad unit under a second fixed prefix plus adUnitId.
        expireEditor.putLong("__tnk_0006_" + adUnitId, expireSeconds);
        expireEditor.apply();

        // *********************************************************************
        // 노출 가능한 광고 row 선택
        // *********************************************************************
        ValueObject aTrackingVo = null;
        // The fields above are read from the response's own row. Rows from index 1 onward are
        // candidate ads, so a response with one row has no candidates and ends as "E2".
        if (responseVo.size() >= 2) {
            for (int i=1;i<responseVo.size();i++) {
                ValueObject adtrackingVo = responseVo.getRowAsVo(i);
                // The flag defaults to "Y", so the exclusion check runs only when a row explicitly
                // sends "N". A row that AdEligibility.isExcluded rejects is skipped before the
                // eligibility test.
                if ("N".equals(adtrackingVo.getString(StringTable.decrypt("cf761282d6489f"), "Y"))) {
                    if (AdEligibility.isExcluded(context, adtrackingVo.getString(StringTable.decrypt("c76811a9f95a96"))))
                        continue;
                }

                // The first row that isEligible accepts wins, and break stops the search, so the
                // server's row order sets the priority. The two integer arguments default to 0
                // when absent.
                if (AdEligibility.isEligible(context,
                        adtrackingVo.getString(StringTable.decrypt("c7681185d65f9e7f")), adtrackingVo.getString(StringTable.decrypt("c7681185d65e833a")), adtrackingVo.getString(StringTable.decrypt("c7681185d65e8339")), adtrackingVo.getString(StringTable.decrypt("c7681185d6509f6f")),
                        adtrackingVo.getInt(StringTable.decrypt("c96a50a9ea5f85"), 0), adtrackingVo.getInt(StringTable.decrypt("c96a53a9ea5f85"), 0))) {
                    aTrackingVo = adtrackingVo;
                    break;
                }
            }
        }

        // No eligible candidate is reported as "no ad" (E2), the same as an empty response.
        if (aTrackingVo == null || aTrackingVo.size() == 0) {
            failed = true;
            resultCode = "E2";
            return;
        }

        title = aTrackingVo.getString(StringTable.decrypt("c77c17a9e055"));
        aTrackingVo.getString(StringTable.decrypt("c76811a9f95a96"));
        displayType = aTrackingVo.getInt(StringTable.decrypt("c77c3e82f04194"));
        // cacheSeconds defaults to 3600 when the selected row does not carry it.
        cacheSeconds = aTrackingVo.getLong(StringTable.decrypt("d0790d9fed6e826ef0"), 3600);
        description = aTrackingVo.getString(StringTable.decrypt("c77c17a9fc439d"));
        imageUrl = aTrackingVo.getString(StringTable.decrypt("c77c0c"));
        // baseUrl is read only when imageUrl is present; otherwise it keeps its previous value,
        // null for a new object.
        if (imageUrl != null) baseUrl = aTrackingVo.getString(StringTable.decrypt("c77c0ca9ed5e9c6afa71"), "https://ads.example");
        bannerUrl = aTrackingVo.getString(StringTable.decrypt("cf7506a9fc439d"));
        iconUrl = aTrackingVo.getString(StringTable.decrypt("cf7b0e98d6448367"));
        adTitle = aTrackingVo.getString(StringTable.decrypt("c77c3e82e0459d6e"));
        adDesc = aTrackingVo.getString(StringTable.decrypt("c77c3e92ec4292"));
        coverUrl = aTrackingVo.getString(StringTable.decrypt("c77c3e92ec429239"));
        // getFloat's result is cast down to float, so a value too large for float becomes
        // infinity.
        ratio = (float)aTrackingVo.getFloat(StringTable.decrypt("c77c3e84e8459865f4"));
        category = aTrackingVo.getString(StringTable.decrypt("c26f0fa9ea5f85"));
        videoUrl = aTrackingVo.getString(StringTable.decrypt("d07c0ea9fc439d"));
        aTrackingVo.getInt(StringTable.decrypt("d07c0ea9fa5a987b"));
        // Defaults to enabled. The Wi-Fi check and the video download below can still switch this
        // to false.
        enabled = aTrackingVo.getInt(StringTable.decrypt("d07c0ea9ea509263f6"), 1) == 1;
        packageName = aTrackingVo.getString(StringTable.decrypt("df771482fc539454fa7b"));
        linkUrl = aTrackingVo.getString(StringTable.decrypt("c77c17a9e75c"));
        aTrackingVo.getString(StringTable.decrypt("c77c17a9e55e9664"));
        trackingId = aTrackingVo.getString(StringTable.decrypt("c56c00a9e550936eff"));
        closeButtonUrl = aTrackingVo.getString(StringTable.decrypt("c77c0c97fb5aae7ee173"));
        ctaText = aTrackingVo.getString(StringTable.decrypt("d6770d9fea48ae7ee173"));

        // 단일 값, 배열, 리스트 형태 모두 문자열 리스트로 변환
        Object aListObj = aTrackingVo.get(StringTable.decrypt("cf7511a9fd439068f840715132ea"));
        skipOffset = aTrackingVo.getString("vdo_skip_offset");
        errorUrl = aTrackingVo.getString("vdo_error_url");

        String durStr = aTrackingVo.getString("vdo_duration");

        // The server may send one string, an array or a list. All become a list of strings, and
        // any other type, including absent, leaves impressionUrls null. List and Object[] items pass
        // through String.valueOf, so a null item becomes the text "null".
        if (aListObj instanceof String) {
            // A single string becomes a list of one item. For example, "u" gives ["u"].
            impressionUrls = new ArrayList<String>();
            impressionUrls.add(aListObj.toString());
        } else if(aListObj instanceof String[]) {
            impressionUrls = new ArrayList<String>();
            for (String item : ((String[]) aListObj)) {
                impressionUrls.add(item);
            }
        } else if (aListObj instanceof List) {
            impressionUrls = new ArrayList<String>();
            for (Object objItem : (List) aListObj) {
                impressionUrls.add(String.valueOf(objItem));
            }
        } else if(aListObj instanceof Object[]) {
            impressionUrls = new ArrayList<String>();
            for (Object objItem : (Object[]) aListObj) {
                impressionUrls.add(String.valueOf(objItem));
            }
        } else {
            impressionUrls = null;
        }

        // Same conversion as impressionUrls, applied to the click URL list.
        Object clickListObj = aTrackingVo.get(StringTable.decrypt("c574029dd645836af0745b562cf526"));
        if (clickListObj instanceof String) {
            clickUrls = new ArrayList<String>();
            clickUrls.add(clickListObj.toString());
        } else if(clickListObj instanceof String[]) {
            clickUrls = new ArrayList<String>();
            for (String item : ((String[]) clickListObj)) {
                clickUrls.add(item);
            }
        } else if (clickListObj instanceof List) {
            clickUrls = new ArrayList<String>();
            for (Object objItem : (List) clickListObj) {
                clickUrls.add(String.valueOf(objItem));
            }
        } else if(clickListObj instanceof Object[]) {
            clickUrls = new ArrayList<String>();
            for (Object objItem : (Object[]) clickListObj) {
                clickUrls.add(String.valueOf(objItem));
            }
        } else {
            clickUrls = null;
        }


        styleJson = aTrackingVo.getString(StringTable.decrypt("c77c3e9ae8489e7ee7"));
        eventMapJson = aTrackingVo.getString(StringTable.decrypt("c77c3e97fa42947fe0"));
        iconsJson = aTrackingVo.getString(StringTable.decrypt("c77c3e86e85694"));

        // evt_track_urls 리스트의 각 항목(map)을 key 이름에 맞는 add 메소드로 등록
        ValueObject trackingList = null;
        // The evt_track_urls value must be a ValueObject or absent; any other type makes this cast
        // throw, which parseResponse does not catch. Each item is a map of event name to URL.
        if((trackingList = (ValueObject) aTrackingVo.get("evt_track_urls")) != null) {
            // eventUrls is created even when the list has no items, so a present but empty list
            // gives an empty EvtTrackUrls rather than null.
            eventUrls = new EvtTrackUrls();
            try {
                Class<EvtTrackUrls> clazz = EvtTrackUrls.class; /**EvtTrackUrls에 대한 class객체를 얻는다*/

                for (Iterator iterator = trackingList.iterator(); iterator.hasNext(); ) {
                    Map<String, String> url_map = (Map<String, String>)iterator.next();
                    Set<String> evt_keys = url_map.keySet();
                    try {
                        for(String key : evt_keys){
                            // The two icon tracking keys are left out here; they are read from
                            // vdo_icons further down.
                            if(key.equals("icon_click_tracking_url") || key.equals("icon_view_tracking_url"))
                                continue;

                            // A key k is sent to the public method named "add" followed by k that
                            // takes one String. getMethod throws NoSuchMethodException for an
                            // unknown key instead of returning null, which ends that map's loop
                            // through the catch below.
                            Method method = clazz.getMethod("add"+key, String.class); /**add+key에 파라미터 String을 가지는 메소드 method객체를 얻는다.*/
                            if (method != null)
                                method.invoke(eventUrls, url_map.get(key)); /** eventUrls객체에 method의 파라미터로 getEvt_track.. 을 넣어 실행한다.*/
                        }
                    } catch (Exception ignored) {
                        // 처리할 수 없는 key 가 있으면 해당 항목의 나머지는 건너뛴다
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // From here on, trackingList holds the vdo_icons value, not the event list. All blocks
        // below that test trackingList work on vdo_icons, and they are all skipped when
        // vdo_icons is absent.
        if ((trackingList=(ValueObject)aTrackingVo.get("vdo_icons")) != null) {
            // Each vdo_icons item is cast to HashMap and parsed into its own Vdo_iconsVO, keeping
            // the server's order. An item of another map type makes the cast throw, and nothing
            // here catches it.
            iconList = new ArrayList<Vdo_iconsVO>();
            Vdo_iconsVO vo = null;
            for (int i=0; i<trackingList.size(); i++) {
                HashMap<String, Object> parserMap = (HashMap<String, Object>) trackingList.get(i);
                vo = new Vdo_iconsVO();
                vo.parser(parserMap);

                iconList.add(vo);
            }
        }

        if (trackingList != null) {
            // The same reflective "add"+key dispatch as for eventUrls, but the targets are
            // Vdo_iconUrls methods and the source is the vdo_icons items.
            iconUrls = new Vdo_iconUrls();
            try {
                Class<Vdo_iconUrls> clazz = Vdo_iconUrls.class;
                for (Iterator iterator = trackingList.iterator(); iterator.hasNext(); ) {
                    Map<String, String> url_map = (Map<String, String>)iterator.next();
                    Set<String> evt_keys = url_map.keySet();
                    try {
                        for(String key : evt_keys){
                            if(key.equals("icon_click_tracking_url") || key.equals("icon_view_tracking_url"))
                                continue;

                            Method method = clazz.getMethod("add"+key, String.class);
                            if (method != null)
                                method.invoke(iconUrls, url_map.get(key));
                        }
                    } catch (Exception ignored) {
                        // 처리할 수 없는 key 가 있으면 해당 항목의 나머지는 건너뛴다
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The icon click URLs are read as a key of the vdo_icons object itself, with the same
        // one/array/list conversion. Unlike impressionUrls, an unmatched type leaves iconClickUrls
        // unchanged instead of setting it to null.
        if (trackingList != null && trackingList.size() != 0) {
            // The key is looked up on the vdo_icons value itself, not on each item, through
            // ValueObject.get(String).
            Object clickIconObj = trackingList.get("icon_click_tracking_url");
            if (clickIconObj instanceof String) {
                iconClickUrls = new ArrayList<String>();
                iconClickUrls.add(clickIconObj.toString());
            } else if(clickIconObj instanceof String[]) {
                iconClickUrls = new ArrayList<String>();
                for (String item : ((String[]) clickIconObj)) {
                    iconClickUrls.add(item);
                }
            } else if (clickIconObj instanceof List) {
                iconClickUrls = new ArrayList<String>();
                for (Object objItem : (List) clickIconObj) {
                    iconClickUrls.add(String.valueOf(objItem));
                }
            } else if(clickIconObj instanceof Object[]) {
                iconClickUrls = new ArrayList<String>();
                for (Object objItem : (Object[]) clickIconObj) {
                    iconClickUrls.add(String.valueOf(objItem));
                }
            }
        }

        if (trackingList != null && trackingList.size() != 0) {
            // The same conversion as the click URLs above: one string, an array or a list becomes
            // a list of strings, and any other type leaves iconViewUrls unchanged.
            Object viewIconObj = trackingList.get("icon_view_tracking_url");
            if (viewIconObj instanceof String) {
                iconViewUrls = new ArrayList<String>();
                iconViewUrls.add(viewIconObj.toString());
            } else if(viewIconObj instanceof String[]) {
                iconViewUrls = new ArrayList<String>();
                for (String item : ((String[]) viewIconObj)) {
                    iconViewUrls.add(item);
                }
            } else if (viewIconObj instanceof List) {
                iconViewUrls = new ArrayList<String>();
                for (Object objItem : (List) viewIconObj) {
                    iconViewUrls.add(String.valueOf(objItem));
                }
            } else if(viewIconObj instanceof Object[]) {
                iconViewUrls = new ArrayList<String>();
                for (Object objItem : (Object[]) viewIconObj) {
                    iconViewUrls.add(String.valueOf(objItem));
                }
            }
        }

        // ----------------------------------------------------------------------------
        // ad set config 값 셋팅
        // ----------------------------------------------------------------------------
        responseMapper = new AdConfig(aTrackingVo);


        // If the icons JSON does not parse, the error is logged and iconsArray stays null, so
        // iLength below is 0 and both icon loops run zero times.
        if (iconsJson != null && iconsJson.length() > 0) {
            try {
                iconsArray = new JSONArray(iconsJson);
            } catch (Exception e) {
                Logger.e("error #a005 : " + e.toString());
            }
        }

        // parsed is cleared by any layout or style failure. It gates the style step and the
        // image-map block, but not the banner, icon, close-button and video steps further down.
        boolean parsed = true;
        try {
            // 레이아웃 JSON 파싱 처리
            if (layoutJson == null) {
                String layoutDefault = null;
                // Without a layout from the server, a built-in default is chosen by format;
                // formats 4 and 5 share one. Any other format leaves layoutDefault null, which
                // clears parsed.
                switch (format) {
                    case 1:
                        layoutDefault = "dd3a0892ab0bd36ce67660467cb577a493ca065b7e07c4880958a26a5da9e43b3d41cb54eede58fa0f34860faf570a066ccaaa8dc7b40d1c4edf06fa5d5e88663a29b6be447cbada0809bb1c74f9b4983f66c31ac516274562b217f825453e4b8e925f11b91c41dc354553ea7835ac78cc3c5ce9bf70c872f9879c625d1c530433e6ea6a22c2e83359db7802a834a3eb3c564a6621b3fb3002c2b2573f75eb0c05c0d52063b11f5b00df081f8976e8c2202c804e1a775d35edc065587b49215314f42f3b0f98e121db255c362e89afb509d1a0f3624bb7c0905cf763ae0df4f3d00faaf586ef46fe3a23a2a081f82f8fa124828cd61f81e53faee96dd24060742894bc8c7a42c749d4d60a612abd299eda65af0abd9c2e8a58d6ce3a74e5986913e54c18e64c4872f4e43b80468a70701758d60959e611645508a3";
                        break;
                    case 0:
                        layoutDefault = "dd3a0892ab0bd36ce67660467cb577a493ca065b7e07c4880958a26a5da9e43b3d41cb54eede58fa0f34860faf570a066ccaaa8dc7b40d1c4edf06fa5d5e88663a29b6be447cbada0809bb1c74f9b4983f66c31ac516274562b217f825453e4b8e925f11b91c41dc354553ea7835ac78c92052b9ac65d574b49f977f534a42193fb0f27258b8e63d0fca650e8308afe83f4b1a7e39a1b32e02c2b2573f75eb480bce83317ebd34771acc1758916ef8c07438d2401437580dc0dd7f43710f395b0dfa6f3e37b4e627c62152713691bdfd17d1a0f3624bb7c0da41a277fc03fab3d53796f985ec5bae223bb0e89ff8798fa124828cc4118fa632abe7649e58782476ccea82740dcb5ac1d80d2d32a53b82c030ef42fad46f960c84ce2825aadb7615a61a4ce854183da2ec379a0ddf3c314115c60014e8293b";
                        break;
                    case 4:
                    case 5:
                        layoutDefault = "dd3a0892ab0bd36ce67660467cb577a493ca065b7e07c4880958a26a5da9e43b3d41cb54eede58fa0f34860faf570a066ccaaa8dc7b40d1c4edf06fa5d5e88663a29b6be447cbaab0e";
                        break;
                }
                // A default that StringTable.decrypt returns as null also clears parsed, the same
                // as having no default at all.
                String layoutDecoded = layoutDefault != null ? StringTable.decrypt(layoutDefault) : null;
                if (layoutDecoded == null) {
                    parsed = false;
                } else {
                    layoutConfig = new JSONObject(layoutDecoded);
                }
            }
            else {
                // A server-sent layout that is not a JSON object throws, and the catch below
                // clears parsed.
                layoutConfig = new JSONObject(layoutJson);
            }
        }
        catch (Exception e) {
            parsed = false;
            Logger.e("error #a002 : " + e.toString());
        }

        // 레이아웃 파싱에 성공한 경우에만 style config 처리
        if (parsed) {
            try {
                // Without a style from the server, the default is chosen first by displayType and
                // then by format. Formats 0 and 1 share one string, all other formats share
                // another, and displayType 5 ignores format. Any displayType other than 1, 3, 4, 5
                // or 6 leaves it null and clears parsed.
                if (styleJson == null) {
                    String styleDefault = null;
                    switch (displayType) {
                        case 1:
                            switch (format) {
                                case 1:
                                case 0: styleDefault = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c359a18564e40f71c059ec050c4b389ca68ed2f1441c168405fc1e08cf286160f5e9513db39f1c45f04274a0fa893f618e148c5c270024e454aa210369089e8c0949f4061a80721000ac6530ef25982e5ce9ba78d86ffe879c71430e431169beea2261eea37059952c56fe0aaced37571a7e39fde72a4688f6423a72e10f05d6c67824a808701ad91c58916ea69f7727d2116b28";
                                        break;
                                default: styleDefault = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c359a18564e40f71c059ec050c4b389ca68ed2f1441c168405fc1e08cf286160f5e9513db39f1c45f04274a0fa893f618e148c5c270024e454aa210369089e8c0949f4061a80721000ac6530ef25982e5ce9ba78d86ffe879c71400e431169beea2261eea37059952c56fe0aaced37571a7e39e3e73c4688f6423a72e10f05d6c67824a808701ad91c58916ea69f7727d2116b28";
                                        break;
                            }
                            break;
                        case 3:
                            switch (format) {
                                case 1:
                                case 0: styleDefault = "dd3a158ff954d331b173655a31ec21f2c698011e1b46c7851f45f5245db5be3e33189700fcd433a3017f8145fc190d4b38e5b4c1daf2030418c712e91600cf65797cfbbf492ea2d44909a41132a6f9c22126d74bc943275362a70ae123086a4bc0c55f1ca61741ca355b57ef6b38ac6edf7b19afb9799e21a4958a71035f530824b0f2612cb8b97c1ac37858e65aeca63155512375b3f16a0888a0137531e00b558b9e3a24f3493543d202569a7cae803c79c00846790f709e9069417c5d5c1b4ead633d4afdb06dcd3a152e20c8afec1595fcb76549a5cf821ca325f20daca8c20dd7accbf74cf46c3bacb28ef72dcbf9368891d7118faf3babe762c84060676a94eada3318de77c5de0f607aa5318cc62cf908abd679dc5ac0c02674bddf6204db5314be135b64f4b460905fc73270591fcd1169e10d364d77e4322cf7a0496b7757565cefae8b2984a164353aad65a1b5999b7d4bfe4a762255455d530978d4ec4473cb68efd994d94ff88dadcf81d97878b330ef821831e0b1d74f855986c26fdef35efb013a70e05fdae865399faa296e6389e83deddb4657b3b4fdaaaa209fbbfe9be6ca745843301d2c42ebfd8db60e70687c0dcfab88da150416deb889ae6a1e953a9ec19b7346e0cd089f67b18dc3139e89ae9ed93188902d7ecc069d03676529ae9ee0f4297e59ac7f19252290211bb0743bf4cb2efe354cf3b7bb4c44a824e80bc0f854d6e72cf94f030d8966609842597077826991d816e010824da8d9a05a7daae5342e5b7bed8833932d32c53d5b85d33ccac3b33ca5d4a2e7c280ec7be03ef8c8f09632d786a6fbdf62134fcddea73b58926d0871612a1bbd03d1ce6e85082d6a7ea4e25f52506f63bb18e2255d0a3555af646a66be61a140d5347d82498856db8415b439200ac19a2e7d5e48b3305284d9b7aaeefb2b39b91df0708dbc0cc566019d362dad658d7fb868767060c520a8cf4f3cc823c625dd1024ea5acdb07d8a400daef4a9c5b51c1250e610c552e126ee9bc831d3e3513b820e3adf28c49cb363ac2bf72d4fc01295fa02c2f36a008a4aa3e5254281d6987ebc918347256afffbc9f610feb790d7a20b4223f66824214a7ac945bfa24b49a5943dfc9978432c4f5644080575c26a2a5d49e45214800cca81f7b41c544b955d7b2a9c77fceb6257c528fa04939d21c008";
                                        break;
                                default: styleDefault = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c346a58066ee0f71c059ec050c4b389cb98ad7f34e1c478a0dbd160088307931bda6512cacd45f09a60126a6b4da7e63c108c742274562b107ec340f2653ced61b01a6504fd265534ee7637fb473d12e11a7a476d239ac87d47f051c0b4338f1a93c65b8f02e578d7c19a802afea72031a2874f6a46a19f9a9";
                                        break;
                            }
                            break;
                        case 4:
                            switch (format) {
                                case 1:
                                case 0: styleDefault = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c358b8896fa3017f9654e5104b5320c9aa8191eb0d4518cf12bd4546cb6e3631aba01272e5820a5bb75a6ce1ff8d3d6dc94b8c05720024b206aa7a45365988970949f40002847e5d18b43d71ac23916517a5ef2b9e77bac7847f534d440027f7ea6a31b6e87e18db7415b249faa63c565f2b39ec9635";
                                        break;
                                default: styleDefault = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c358b8896fa3017f9654e5104b5320c9aa8191eb0d4518cf12bd4546cb6e3631aba01272e5820a5bb75a6ce1ff8d3d6dc94b8c05720024b206aa7a45355988970949f40002847e5d18b43d71ac23916517a5ef2b9e69bad1847f534d440027f7ea6a31b6e87e18db7415b249faa63c565f2b39ec9635";
                                        break;
                            }
                            break;
                        case 5:
                            styleDefault = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c35dbe856ae50f71c059ec050c4b389ca291d2ff451c478a0dbd160088307931bda6512cacd45f09a60126a6b4da7e63c108c742274562b107ec340f2653ced51b01a6504fd265534ee7637fb473d12e11a7a476d239ac87ca7f131c0b4338f1a93c65b8f02e578d7c19a802afea72031a2874f6a46a19f9a9";
                            break;
                        case 6:
                            switch (format) {
                                case 1:
                                case 0: styleDefault = "dd3a158ff954d331b173655a31ec21f2c698011e1b46c7851f45f5245db5be3e33189700fcd433a3017f8145fc190d4b38e5b4c1daf2030418c712e61011de7f3935fbe7122abe861609e85a2face3942968c94b8c05720d29b206aa7a563459c0c55904a21b0cd22d0214bb3a6fbb6edf6d1ca2aa7f9e21b4c6842e5d4505082fb0f27261fea37c14c13f56fe1fb9f4351b026672fcaa2f0186f8132e7ae91e4fcecd6636e5497612c21b158976fbdc323b930d5a301d68839e284c7944640703e22f3544b3b0798b2756216bdae3a74b95f7a5605dfd97c614b62bef1fbca19e58d7bacbe045e56846f2ff8cf02d9dab368ad8961fd0eb25e0e96e9e5878373ecca1da3a05880484c51a7f6da5318c8231e71aef9c3dcd55c2966274f3972b5ca64818ad11112af4bf69c403c76a37550eea0659f91b340a6ffc2036b3ea0d7f7856584e92edcf7fdbfb710e20a770aab58f9b2d1ff35d3a2c4d134a0709058cb753648824a4cfcfd757bbdde68598e76579f864efd95e68afef8909d957d29e62c9b14df147387ee9518de86b2fdce6627b7ecfb77fb7d54818a6bfeaa6e63887edabcfa3d83c0a186c493c5ae5f690e352707d351f8aaa98da150b4596fe98b87148e67b85d4846446e0cd4c8279a3c989578f86acc89d31c6d86426b11d9110652f67ae95fba2757e01eb6508162e886f4ee03765bf9839f67106b7b6af4b54e37cb35d9fb119a5b628e258465ec5756cde034b3825cc3999c74df01ac45ce080e1483ff3eb7f2d0b20b98023897b69d62855d3c72ddd86e070e59bf4a29d8abe7bf732ed8da5ce228590b4ec922a184f8898e46d139467493f226a1bf755849c66c640686165f2ac120e422731ff4da770051a6743bf613e72ec6faf03d72c7d8a498856db8555b578670a80d9287f4f52ce691fda86a1f8f8e93773ef1fe63ad9ea0ed366019d232ba178bd62f3283131368e72fb89133c9064ca34fa0714f541c6fe228a4a57aab0e381b11d2b55ab508854a664b8f4c33ecfb6433997593797689ed6f727fb64bb160e9616d5e40291b52a188409a5ef1b538598db2eead2d1127f36bba294af40fda090c5ad044067ac7d26674a68d019e6ac005fe6da76f2df2f137206150443166290352a0b47ef1d59c51a8bccb9a6570a0ed15d206bda2ef7f56241c536f41795d07ea744956519196390346a85bf8973c8651a598390d2b111fb0c6d4953c4105a7a8f753ca8f81c4f0a3582f318e0";
                                        break;
                                default: styleDefault = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c349a39177f44f38c001b7011019679cf5c1caf9544a4fc413bd0248d1283234fbf1123fa39b1259b95a7ae1e2992c6f8e53824e680827a34ca462106d0d988f095ff4435394671016ac7e3cfa2b922e4afae133dd77ffc2c8714b1c554d3fb0e47273f9ab731e8d274bf049a1e72450572a39abe9240bc3bb13244ef0";
                                        break;
                            }
                            break;
                        default:
                            break;
                    }
                    // The same rule as for the layout: a default that decrypts to null clears
                    // parsed, and the catch below handles JSON that does not parse.
                    String styleDecoded = styleDefault != null ? StringTable.decrypt(styleDefault) : null;
                    if (styleDecoded == null) {
                        parsed = false;
                    } else {
                        styleConfig = new JSONObject(styleDecoded);
                    }
                }
                else {
                    styleConfig = new JSONObject(styleJson);
                }
            }
            catch (Exception e) {
                parsed = false;
                Logger.e("error #a004 : " + e.toString());
            }
        }


        // 이하는 파싱에 실패한 경우는 처리하지 않도록 설계
        if (parsed) {
            // imageMap 을 먼저 파싱하고 다운로드도 받아 놓는다.
            try {
                // Each non-empty value is loaded into an ImageResult under its own key. An
                // exception on any entry stops the remaining entries, but the ones already put
                // stay in imageMap.
                if (imageMapJson != null && imageMapJson.length() > 0) {
                    JSONObject jObj = new JSONObject(imageMapJson);
                    Iterator<?> iter = jObj.keys();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        String value = jObj.optString(key);
                        // optString returns "" for a null or missing value, so such keys are
                        // skipped rather than loaded.
                        if (value.length() > 0) {
                            imageMap.put(key, new ImageResult(context, value));
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e("error #a001 : " + e.toString());
            }

            // The icon count is read once and used both to copy event images to indexed keys and
            // to load icon images.
            int iLength = 0;
            if (iconsArray != null) {
                iLength = iconsArray.length();
            }

            // 이벤트 이미지는 아이콘 개수만큼 key_N 으로도 등록한다.
            try {
                if (eventMapJson != null && eventMapJson.length() > 0) {
                    JSONObject jObj = new JSONObject(eventMapJson);
                    Iterator<?> iter = jObj.keys();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        String value = jObj.optString(key);
                        if (value.length() > 0) {
                            ImageResult bitmapPair = new ImageResult(context, value);
                            imageMap.put(key, bitmapPair);
                            // One loaded image is shared, not reloaded, across indexed keys. With
                            // key k and three icons, imageMap gets k, k_0, k_1 and k_2, all
                            // pointing to the same ImageResult.
                            for(int i=0;i<iLength;i++) {
                                imageMap.put(key + "_" + i, bitmapPair);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e("error #a003 : " + e.toString());
            }

            // icon image on contextView
            for(int i=0;i<iLength;i++) {
                // Entries that are not JSON objects, or that have an empty URL, are skipped. Their
                // index is still used, so indexed keys can have gaps.
                JSONObject iconObj = iconsArray.optJSONObject(i);
                if (iconObj != null) {
                    String url = iconObj.optString(StringTable.decrypt("d6710c97ee54"));
                    if (url.length() > 0) {
                        // The map key is the same decrypted field name used to read the URL, plus
                        // "_" and the icon index.
                        imageMap.put(StringTable.decrypt("d6710c97ee54") + "_" + i, new ImageResult(context, url));
                    }
                }
            }

            // img 없는 경우 shape 기반의 close 버튼 이미지 추가처리
            for (String key : imageMap.keySet()) {
                if (key.contains("close")) {
                    ImageResult pair = imageMap.get(key);
                    // A null firstBitmap is read as a failed load, so the placeholder takes its
                    // place.
                    if (pair == null || pair.firstBitmap == null) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.btn_close_shape);
                        // The bitmap takes the drawable's intrinsic size: the placeholder image's own.
                        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        drawable.draw(canvas);

                        ImageResult btnCloseImg = new ImageResult(bitmap);
                        imageMap.put(key, btnCloseImg);
                    }
                }
            }
        }

        // A banner image is required whenever a banner URL is sent. If it fails to load, the whole
        // response fails with "C1", which getError maps to FAIL_NO_IMAGE.
        if (bannerUrl != null && bannerUrl.length() > 0) {
            ImageResult bannerPair = new ImageResult(context, bannerUrl);
            if (bannerPair.firstBitmap == null) {
                failed = true;
                resultCode = "C1";   // bannerImage file download failed.
                return ;
            }
            // The same banner image is stored under two keys, so layouts can refer to it by either
            // name.
            imageMap.put(StringTable.decrypt("c77c089be85694"), bannerPair);
            imageMap.put(StringTable.decrypt("c77c089be8569439"), bannerPair);
            if (bannerPair.firstBitmap != null) {
                // The image's size comes from the loaded banner bitmap, replacing the default of
                // 0.
                imageWidth = bannerPair.firstBitmap.getWidth();
                imageHeight = bannerPair.firstBitmap.getHeight();
            }
        }

        // Unlike the banner, a failed icon load does not fail the response; the ImageResult is
        // stored either way.
        if (iconUrl != null && iconUrl.length() > 0) {
            ImageResult pair = new ImageResult(context, iconUrl);
            imageMap.put(StringTable.decrypt("c77c0895e65f"), pair);
            imageMap.put(StringTable.decrypt("c77c0895e65fc3"), pair);
        }

        if (closeButtonUrl != null && closeButtonUrl.length() > 0) {
            // This entry is added after the placeholder loop, so if this image fails to load it is
            // not replaced by the drawn close button.
            imageMap.put(StringTable.decrypt("c77c0c97fb5a"), new ImageResult(context, closeButtonUrl));
        }

        // For any mode other than 1, the ad stays enabled only on Wi-Fi. A connection that has an
        // IP address sets the mode to 1; otherwise enabled becomes false, which also skips the
        // video download below.
        if (ipCheckMode != 1) {
            boolean isWifiConnected = false;
            try {
                WifiManager wifimanager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifimanager.getConnectionInfo();
                // A non-zero IP address from WifiInfo is taken to mean Wi-Fi is connected. Any
                // exception leaves isWifiConnected false, so the ad is disabled.
                isWifiConnected = ((wifiInfo != null) && (wifiInfo.getIpAddress() != 0));
            } catch (Exception e) {
                Logger.e("error #f006 : " + e.toString());
            }

            if (isWifiConnected)
                ipCheckMode = 1;
            else
                enabled = false;
        }

        // The video is downloaded only for an enabled ad that has a video URL, so a disabled ad
        // keeps the remote URL.
        if (enabled && videoUrl != null) {
            String path = FileDownloader.download(context, videoUrl);
            // Three outcomes: null fails the response with "C1"; an empty string disables the ad
            // but does not fail it; anything else replaces videoUrl with the local path.
            if (path == null) {
                failed = true;
                resultCode = "C1";    // fileDownload failed
                return;
            }

            if (path.equals("")) {
                enabled = false;
            } else
                videoUrl = path;        // 다운로드 결과 경로로 대체.
        }

        // Reached only when no step returned early. Layout or style failures do not stop this, so
        // failed can be false while layoutConfig or styleConfig is still null.
        failed = false;
    }
}
