/*
 * Holds the data of one image ad on top of AdItem. loadFields reads its fields from a ValueObject
 * using server key names, and getData exports them again under the same names. buildQueryString
 * builds the query string sent with requests. Impression, promotion and join requests pass this
 * ad's logic and image ids to the AdItem senders. For Parcel support, AdItem's fields are written
 * first and these fields after, and readFromParcel reads them back in the same order, a pattern
 * that subclasses extend.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.framework.vo.ValueObject;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 이미지 광고의 정보를 담고 있는 객체.
 * AdItem 객체를 상속하여 구현하였다.
 */
public class ImageAdItem extends AdItem implements Parcelable {
	
	protected String logicName = null;
	/**
	 * Sent as sub_id in the query string and passed with imgId to every impression, promotion and
	 * join request; it stays 1 until a load supplies logic_id.
	 */
	protected int logicId = 1;
	protected int imgId = 0;
	protected String viewUrl = null; 
	
	/**
	 * Delay in milliseconds; NativeAdItem ignores clicks that come sooner than this after the ad
	 * was last seen on screen.
	 */
	protected int clickDelay = 0;
	
	protected String htmlUrl = null;
	protected String advAdm = null;
	protected String sclickUrl = null;
	protected String sshowUrl = null;

	ImageAdItem() {
	}

	/**
	 * Copies AdItem state through super, then copies the image fields only when the source is
	 * itself an ImageAdItem; a plain AdItem leaves them at their defaults.
	 */
	ImageAdItem(AdItem adItem) {
		super(adItem);
		if (adItem instanceof ImageAdItem) {
			ImageAdItem img = (ImageAdItem)adItem;
			
			this.logicName = img.logicName;
			this.logicId = img.logicId;
			this.imgId = img.imgId;
			
			this.viewUrl = img.viewUrl; 
	
			this.htmlUrl = img.htmlUrl;		
			
			this.advAdm = img.advAdm;
			this.sclickUrl = img.sclickUrl;
			this.sshowUrl = img.sshowUrl;
			this.clickDelay = img.clickDelay;
		}
	}

	public ImageAdItem(ValueObject vo) {
		loadFields(vo);
	}

	
	@Override
	protected String buildQueryString() {
		// For imgId 5, logicId 1, adForm 2, ivYn null and infoId 7 this yields
		// ?img_id=5&sub_id=1&ad_form=2&info_id=7; a click URL is UTF-8 URL-encoded and appended as
		// clck_url, and an encoding exception simply leaves it out.
		StringBuilder b = new StringBuilder();
		
		b.append("?img_id=").append(imgId);
		b.append("&sub_id=").append(logicId);
		b.append("&ad_form=").append(adForm);
		b.append(ivYn != null ? "&iv_yn=Y" : "");
		b.append("&info_id=").append(infoId);
		if (clickUrl != null) {
			try {
				b.append("&clck_url=").append(URLEncoder.encode(clickUrl, "utf-8"));
			} catch (Exception e) {
				// ignore
			}
		}
		return b.toString();
	}
	
	
	@Override
	void loadFields(ValueObject vo) {
		
		super.loadFields(vo);
		
		// super.loadFields runs even for a null or empty object; below, each getter's default is
		// the current value, so keys absent from vo keep what the field already held.
		if (vo == null || vo.size() == 0) return;
		
		imgId = vo.getInt("img_id", imgId);
		logicName = vo.getString("logic_nm", logicName);
		logicId = vo.getInt("logic_id", logicId);
		imageUrl = vo.getString("img_url", imageUrl);
		viewUrl = vo.getString("view_url", viewUrl);
		
		clickDelay = vo.getInt("clck_dly", clickDelay);

		htmlUrl = vo.getString("html_url", htmlUrl);
		advAdm = vo.getString("adv_adm", advAdm);
		sclickUrl = vo.getString("sclck_url", sclickUrl);
		sshowUrl = vo.getString("sshow_url", sshowUrl);
	}
	
	@Override
	public Map<String, Object> getData() {
		// Keys match the names loadFields reads; icon_url is added from AdItem's iconUrl, although
		// loadFields here does not read it.
		Map<String, Object> map = super.getData();
		
		map.put("img_id", imgId);
		map.put("logic_nm", logicName);
		map.put("logic_id", logicId);
		map.put("img_url", imageUrl);
		map.put("view_url", viewUrl);
		map.put("clck_dly", clickDelay);
		map.put("html_url", htmlUrl);
		map.put("adv_adm", advAdm);
		map.put("sclck_url", sclickUrl);
		map.put("sshow_url", sshowUrl);
		map.put("icon_url", iconUrl);
		
		return map;
	}
	
	public void sendImpression(Context ctx) {
		super.sendImpressionRequest(ctx, logicId, imgId, viewUrl);
	}

	@Override
	public int requestPromotionUrl(Context ctx) {
		return super.sendPromotionRequest(ctx, logicId, imgId, clickUrl);
	}

	@Override
	public int requestJoin(Context ctx) {
		return super.sendJoinRequest(ctx, logicId, imgId, clickUrl);
	}
	
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(super.toString());
        b.append(",img_id=").append(imgId).append(",logic_id=").append(logicId);
        b.append(",logic_nm=").append(logicName).append(",img_ur=").append(imageUrl);
        b.append(",clck_url=").append(clickUrl).append(",view_url=").append(viewUrl);
        
        return b.toString();
    }
    
    @Override
    public int describeContents() {
    	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// Must match readFromParcel exactly: superclass fields first, then these nine values, so
    	// any new field goes at the same position in both methods.
    	super.writeToParcel(dest, flags);
    	dest.writeString(logicName);
    	dest.writeInt(logicId);
    	dest.writeInt(imgId);
    	dest.writeString(viewUrl);
    	dest.writeInt(clickDelay);
    	dest.writeString(htmlUrl);
    	dest.writeString(advAdm);
    	dest.writeString(sclickUrl);
    	dest.writeString(sshowUrl);
    }
    
    @Override
    public void readFromParcel(Parcel in) {
    	super.readFromParcel(in);
    	logicName = in.readString();
    	logicId = in.readInt();
    	imgId = in.readInt();
    	viewUrl = in.readString();
    	clickDelay = in.readInt();
    	htmlUrl = in.readString();
    	advAdm = in.readString();
    	sclickUrl = in.readString();
    	sshowUrl = in.readString();
    }
    
    public static final Parcelable.Creator<ImageAdItem> CREATOR
    	= new Parcelable.Creator<ImageAdItem>() {
    	public ImageAdItem createFromParcel(Parcel in) {
    		return new ImageAdItem(in);
    	}
    	
    	public ImageAdItem[] newArray(int size) {
    		return new ImageAdItem[size];
    	}
    };
    
    private ImageAdItem(Parcel in) {
    	readFromParcel(in);
    }
	
}
