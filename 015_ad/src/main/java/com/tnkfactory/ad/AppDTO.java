package com.tnkfactory.ad;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.framework.vo.ValueObject;

public class AppDTO implements Parcelable {

	
	// 애드윌에 표시하거나 기타 정보를 수신하기 위한 광고 기본 정보
	public long appId = 0L;			// 앱 아이디
	public String appName 	= null;		// 앱 이름
	public String appDesc 	= null;		// 앱 설명
	public String appPkg 	= null;		// 앱 패키지명
	public String pntUnit 	= null;		// 포인트 단위
	public String actnDesc 	= null;		// 액션별 설명
	public String osType 	= null;		// 대상단말정보(osType)
	public String corpDesc 	= null;		// 기업이름
	public String userDesc = null;	// 지면 보상 정보
	
	public int actnId 		= 0;		// 액션코드
	public long vdoAmt 		= 0L;		// 동영상 보상 포인트
	public long instAmt 	= 0L;		// 설치 보상 포인트
	public long runAmt 		= 0L;		// 실행 보상 포인트
	public long actnAmt 	= 0L;		// 액션 보상 포인트
	public long pntAmt 		= 0L;		// 광고 총(보상) 포인트 
	
	// 이미지 or URL
	public byte[] appImg 	= null;		// 앱 아이콘
	public boolean scnYn 	= false;	// 단말 실행화면 사용 여부
	public boolean vdoYn 	= false;	// 광고 동영상 사용 여부
	// 보상 받은 내역
	public boolean vdoPayed = false;	// 동영상 시청 완료 여부
	public boolean instPayed= false;	// 설치 완료 여부
	public boolean runPayed	= false;	// 실행 완료 여부
	public boolean actnPayed= false;	// 액션 완료 여부
	
	public boolean payable = false;		// 모든 보상이 지급되었거나 보상이 없는지 여부
	public boolean freeYn = true;		// 무료 광고 여부
	public boolean payNeeded = false;	// 설치 보상이 있으나 아직 지급되지 않았는지 여부
	public String extraText1 = null;
	public String extraText2 = null;
	public String extraText3 = null;
	public String vdoUrl = null;
	public String imgUrl = null;
	public String fadUrl = null;
	public String extraText4 = null;

	public AppDTO( ValueObject json ) {

//		기본적인 데이터 할당		
		this.appId 	= json.getLong("app_id");
		this.appName 	= json.getString("app_nm");
		this.appDesc 	= json.getString("app_desc");
		this.userDesc	= json.getString("user_desc");
		this.appPkg 	= json.getString("app_pkg");
		this.pntUnit 	= json.getString("pnt_unit");
		this.actnId 	= json.getInt("actn_id");
		this.vdoAmt 	= json.getLong("vdo_amt");
		this.instAmt 	= json.getLong("inst_amt");
		this.runAmt 	= json.getLong("run_amt");
		this.actnAmt 	= json.getLong("actn_amt");
		this.pntAmt 	= json.getLong("pnt_amt");
		this.osType		= json.getString("os_type");
		this.corpDesc  = json.getString("corp_desc", "");
		this.actnDesc 	= json.getString("actn_desc");

//		보상을 얼만큼 받았는지 관련된 내용(광고를 완료했으면 true)
		this.vdoPayed 		= json.getBoolean("vdo_payed");
		this.instPayed 		= json.getBoolean("inst_payed");
		this.runPayed 		= json.getBoolean("run_payed");
		this.actnPayed 		= json.getBoolean("actn_payed");
		
		this.vdoUrl	  = json.getString("vdo_url");
		this.imgUrl   = json.getString("img_url");
		this.fadUrl   = json.getString("fad_url");
		
		this.payable 	= (vdoAmt <= 0L || vdoPayed) && (instAmt <= 0L || instPayed) && (runAmt <= 0L || runPayed) && (actnAmt <= 0L || actnPayed );
		
		// 설치픽셀이 있는 경우이면서 설치픽셀을 쏘지 않은 경우 true
		this.payNeeded = ( (instAmt > 0L) && !instPayed );
		
		this.freeYn = "Y".equals(json.getString("free_yn")) ? true : false;
		this.vdoYn 			= "Y".equals(json.getString("vdo_yn")) ? true : false;
		this.scnYn 			= "Y".equals(json.getString("scn_yn")) ? true : false;

		this.appImg 	= (byte[]) json.get("app_img");
		
		if( this.appImg != null ) {
			IconCache.getInstance().putCached( this.appId, BitmapFactory.decodeByteArray(this.appImg, 0, this.appImg.length) );
			this.appImg = null;
		}
	}
			
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeLong(appId);
		dest.writeString(appName);
		dest.writeString(appDesc);
		dest.writeString(appPkg);
		dest.writeString(pntUnit);
		dest.writeString(actnDesc);
		dest.writeString(osType);
		dest.writeString(corpDesc);
		dest.writeString(imgUrl);
		dest.writeString(vdoUrl);
		dest.writeString(userDesc);
		dest.writeString(fadUrl);
	
		dest.writeInt(actnId);
		dest.writeLong(vdoAmt);
		dest.writeLong(instAmt);
		dest.writeLong(runAmt);
		dest.writeLong(actnAmt);
		dest.writeLong(pntAmt);
		

		dest.writeBooleanArray(new boolean[] {vdoYn,vdoPayed,instPayed,runPayed,actnPayed, payable, freeYn, payNeeded, scnYn});
		
		dest.writeString(extraText1);
		dest.writeString(extraText2);
		dest.writeString(extraText3);
		dest.writeString(extraText4);
		
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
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
		
		appId = in.readLong();
		appName = in.readString();
		appDesc = in.readString();
		appPkg = in.readString();
		pntUnit = in.readString();
		actnDesc = in.readString();
		osType = in.readString();
		corpDesc = in.readString();
		imgUrl   = in.readString();
		vdoUrl   = in.readString();
		userDesc = in.readString();
		fadUrl   = in.readString();
		
		
		actnId = in.readInt();
		vdoAmt = in.readLong();
		instAmt = in.readLong();
		runAmt = in.readLong();
		actnAmt = in.readLong();
		pntAmt = in.readLong();
		
		appImg = null;
		
		boolean[] bArray = new boolean[9];
		in.readBooleanArray(bArray);
		 
		vdoYn 		= bArray[0];
		vdoPayed 	= bArray[1];
		instPayed	= bArray[2];
		runPayed	= bArray[3];
		actnPayed	= bArray[4];
		
		payable		= bArray[5];
		freeYn		= bArray[6];
		payNeeded	= bArray[7];
		scnYn		= bArray[8];
		
		extraText1 = in.readString();
		extraText2 = in.readString();
		extraText3 = in.readString();
		extraText4 = in.readString();
		
	}
}
