/*
 * Image ad item that adds image and logic ids, image, click and view URLs and a click delay on top
 * of AdItem. Values flow in from a ValueObject through applyValues, back out through getData, and
 * across components through Parcel. The ids and URLs are passed to the base class's reporting, CPC
 * and join requests.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.framework.vo.ValueObject;

import java.net.URLEncoder;
import java.util.Map;

public class ImageAdItem extends AdItem implements Parcelable {
	// 이미지 광고와 관련한 속성값
	protected String logicName = null;
	protected int logicId = 1;
	protected int imgId = 0;
	protected String imageUrl = null;
	protected String clickUrl = null;
	protected String viewUrl = null;
	protected int clickDelay = 0;
	
	ImageAdItem() {		
	}
	
	public ImageAdItem(ValueObject vo) {
		applyValues(vo);
	}

	@Override
	final protected String getUrlSuffix() {
		StringBuilder sb = new StringBuilder();
		// For imgId 5, logicId 1 and clickUrl "a b", the suffix is
		// "?img_id=5&sub_id=1&clck_url=a+b", because URLEncoder turns the space into "+". With a
		// null clickUrl the suffix stops after sub_id.
		sb.append("?img_id=").append(imgId);
		sb.append("&sub_id=").append(logicId);
		if (clickUrl != null) {
			try {
				sb.append("&clck_url=").append(URLEncoder.encode(clickUrl, "utf-8"));
			} catch (Exception e) {
			}
		}
		return sb.toString();
	}
	
	@Override
	void applyValues(ValueObject vo) {
		super.applyValues(vo);
		
		// A null or empty object leaves every field unchanged. Each lookup passes the current
		// value as its fallback, so keys missing from the object keep what the field already held.
		if (vo == null || vo.size() == 0) return;
		
		// 이미지 광고 관련 필드
		imgId = vo.getInt("img_id", imgId);
		logicName = vo.getString("logic_nm", logicName);
		logicId = vo.getInt("logic_id", logicId);
		imageUrl = vo.getString("img_url", imageUrl);

		clickUrl = vo.getString("clck_url", clickUrl);
		viewUrl = vo.getString("view_url", viewUrl);
		clickDelay = vo.getInt("clck_dly", clickDelay);
	}
	
	@Override
	public Map getData() {
		Map data = super.getData();

		// Uses the same keys applyValues reads, so passing this map back in restores the fields.
		data.put("img_id", imgId);
		data.put("logic_nm", logicName);
		data.put("logic_id", logicId);
		data.put("img_url", imageUrl);
		data.put("clck_url", clickUrl);
		data.put("view_url", viewUrl);
		data.put("clck_dly", clickDelay);
		
		return data;
	}
	
	/**
	 * 이미지 광고가 화면에 보여졌음을 알린다.
	 * 
	 * @param context - 애플리케이션 또는 엑티비티 
	 */
	public void sendImpression(Context context) {
		// Impressions are reported with the view URL; the click and join requests below use
		// clickUrl instead.
		super.reportCampaignAction(context, logicId, imgId, viewUrl);
	}
	
	/**
	 * 프로모션 URL 요청 
	 * 
	 * @param context - 애플리케이션 또는 엑티비티 
	 */
	@Override
	public int requestPromotionUrl(Context context) {
		return super.requestCpcWithParams(context, logicId, imgId, clickUrl);
	}
	
	/**
	 * 클릭되었을 때 참여를 요청하는 메소드
	 * 
	 * @param context - 애플리케이션 또는 엑티비티 
	 */
	@Override
	public int requestJoin(Context context) {
		return super.loadAdWithKey(context, logicId, imgId, clickUrl);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(",img_id=").append(imgId).append(",logic_id=").append(logicId);
		sb.append(",logic_nm=").append(logicName).append(",img_ur=").append(imageUrl);
		sb.append(",clck_url=").append(clickUrl).append(",view_url=").append(viewUrl);
		return sb.toString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		super.writeToParcel(out, flag);
		
		// Base fields are written first, and the order here must match readFromParcel field for
		// field or values land in the wrong fields.
		out.writeString(logicName);
		out.writeInt(logicId);
		out.writeInt(imgId);
		out.writeString(clickUrl);
		out.writeString(viewUrl);
		out.writeInt(clickDelay);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		
		logicName = in.readString();
		logicId = in.readInt();
		imgId = in.readInt();
		clickUrl = in.readString();
		viewUrl = in.readString();
		clickDelay = in.readInt();
	}
	
	public static final Parcelable.Creator CREATOR = new ImageAdItemCreator();
	/**
	 * super() runs the empty base constructor, then readFromParcel fills every parcelled field.
	 */
	private ImageAdItem(Parcel in) {
		super();
		readFromParcel(in);
	}

	// CREATOR에서 Parcel로 생성할 때 사용
	ImageAdItem(Parcel in, byte marker) {
		// The marker byte only gives this constructor a distinct signature so package code can
		// reach the private Parcel constructor.
		this(in);
	}
}
