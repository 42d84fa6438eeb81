/*
 * Holds one offer as plain fields so it can be passed between Android components. The ValueObject
 * constructor copies one server row, derives isAllPayed, installPayable and the Y/N flags, and
 * moves any app_img bytes into AdIconCache under the app id. writeToParcel and readFromParcel walk
 * the same fields in the same order, and CREATOR rebuilds an instance through readFromParcel. The
 * row constructor does not set the market ids, apiKey, webviewYn or directLaunch, and the parcel
 * carries neither webviewYn nor directLaunch.
 */
package com.tnkfactory.ad;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.framework.vo.ValueObject;

public class AppDTO implements Parcelable {

	public long appId = 0;
	public String appName = null;
	public String appDesc = null;
	public String appPackage = null;
	public String pointUnit = null;
	public String actionDesc = null;
	public String osType = null;
	public String corpDesc = null;
	public String userDesc = null;
	
	public int videoAmount = 0;
	public int instAmount = 0;
	public int runAmount = 0;
	public int actionAmount = 0;
	public int totalAmount = 0;
	public byte[] img = null;
	public boolean hasScreen = false;
	public boolean hasVideo = false;
	public boolean videoPayed = false;
	public boolean installPayed = false;
	public boolean runPayed = false;
	public boolean actionPayed = false;
	public boolean isAllPayed = false;
	/**
	 * The row constructor overwrites this default, so a row without free_yn gives false.
	 */
	public boolean isFree = true;
	public boolean installPayable = false;
	
	public String marketApplicationId = null;
	public String marketId = null;
	public String apiKey = null;
	public String webviewYn = null;		// Y: a web offer opens in the app (not kept in the parcel)
	public boolean directLaunch = false;	// open the store at once, not over the ad
	public String videoUrl = null;
	public String imageUrl = null;
	public String featuredUrl = null;
	
	public AppDTO(ValueObject vo) {
		appId 			= vo.getLong("app_id");
		appName 		= vo.getString("app_nm");
		appDesc			= vo.getString("app_desc");
		userDesc		= vo.getString("user_desc");
		appPackage 		= vo.getString("app_pkg");
		pointUnit 		= vo.getString("pnt_unit");
		
		videoAmount 	= vo.getInt("vdo_amt");
		instAmount 		= vo.getInt("inst_amt");
		runAmount 		= vo.getInt("run_amt");
		actionAmount 	= vo.getInt("actn_amt");
		totalAmount 	= vo.getInt("pnt_amt");		
		osType 			= vo.getString("os_type");
		corpDesc 		= vo.getString("corp_desc", "");
		actionDesc		= vo.getString("actn_desc");

		videoPayed 		= vo.getBoolean("vdo_payed");
		installPayed 	= vo.getBoolean("inst_payed");
		runPayed 		= vo.getBoolean("run_payed");
		actionPayed 	= vo.getBoolean("actn_payed");

		videoUrl 		= vo.getString("vdo_url");
		imageUrl 		= vo.getString("img_url");
		featuredUrl 	= vo.getString("fad_url");
		
		// Each reward kind counts as settled when it offers nothing or is marked paid. Example:
		// vdo_amt 0, inst_amt 100 paid and run_amt 50 unpaid gives false. inst_amt 100 not yet
		// paid makes installPayable true.
		isAllPayed 		= ((videoAmount <= 0 || videoPayed) && (instAmount <= 0 || installPayed) &&
								(runAmount <= 0 || runPayed) && (actionAmount <= 0 || actionPayed));
		installPayable 	= (instAmount > 0 && !installPayed);
		isFree 			= "Y".equals(vo.getString("free_yn"));
		hasVideo 		= "Y".equals(vo.getString("vdo_yn"));
		hasScreen 		= "Y".equals(vo.getString("scn_yn"));
		// The bytes are decoded into the icon cache under appId and then dropped, so the DTO never
		// holds an image and readers must get it from the cache.
		img 			= (byte[]) vo.get("app_img");
		
		if (img != null) {
			AdIconCache.getInstance().setImage(appId, BitmapFactory.decodeByteArray(img, 0, img.length));
			img = null;
		}
	}
	
	
	/**
	 * No file descriptors are written, so 0 is returned.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match readFromParcel field by field; one string or int out of place
		// shifts every read after it.
		dest.writeLong(appId);
		dest.writeString(appName);
		dest.writeString(appDesc);
		dest.writeString(appPackage);
		dest.writeString(pointUnit);
		dest.writeString(actionDesc);
		dest.writeString(osType);
		dest.writeString(corpDesc);
		dest.writeString(imageUrl);
		dest.writeString(videoUrl);
		
		dest.writeInt(videoAmount);
		dest.writeInt(instAmount);
		dest.writeInt(runAmount);
		dest.writeInt(actionAmount);
		dest.writeInt(totalAmount);
		
		// Nine flags. readFromParcel reads them into an array of the same length and indexes them
		// in this order, so any change must be made on both sides.
		dest.writeBooleanArray(new boolean[] { hasVideo, videoPayed, installPayed, runPayed, actionPayed, isAllPayed, isFree, installPayable, hasScreen });
		dest.writeString(marketApplicationId);
		dest.writeString(marketId);
		dest.writeString(apiKey);
		dest.writeString(userDesc);
		dest.writeString(featuredUrl);
	}

	public void readFromParcel(Parcel src) {
		appId = src.readLong();
		appName = src.readString();
		appDesc = src.readString();
		appPackage = src.readString();
		pointUnit = src.readString();
		actionDesc = src.readString();
		osType = src.readString();
		corpDesc = src.readString();
		imageUrl = src.readString();
		videoUrl = src.readString();
		
		videoAmount = src.readInt();
		instAmount = src.readInt();
		runAmount = src.readInt();
		actionAmount = src.readInt();
		totalAmount = src.readInt();
		
		// After unparceling img is always null, and webviewYn and directLaunch keep their field
		// defaults because they are never written.
		img = null;
		boolean[] flags = new boolean[9];
		src.readBooleanArray(flags);
		hasVideo = flags[0];
		videoPayed = flags[1];
		installPayed = flags[2];
		runPayed = flags[3];
		actionPayed = flags[4];
		isAllPayed = flags[5];
		isFree = flags[6];
		installPayable = flags[7];
		hasScreen = flags[8];
		
		marketApplicationId = src.readString();
		marketId = src.readString();
		apiKey = src.readString();
		userDesc = src.readString();
		featuredUrl = src.readString();
	}

	/**
	 * Android finds this field by name when unmarshalling. createFromParcel goes through the
	 * private constructor, whose field initializers run before readFromParcel overwrites them.
	 */
	public static final Parcelable.Creator<AppDTO> CREATOR = new Creator<AppDTO>() {
		
		@Override
		public AppDTO createFromParcel(Parcel source) {
			return new AppDTO(source);
		}
		
		@Override
		public AppDTO[] newArray(int size) {
			return new AppDTO[size];
		}
	};

	private AppDTO(Parcel in) {
		readFromParcel(in);		
	}
}
