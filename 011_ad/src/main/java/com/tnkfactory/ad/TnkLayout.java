package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 팅크on 화면의 각 layout 에 대한 리소스 ID 값 정보를 저장하는 class<br/>
 * 사용자는 application 의 각 view 에 대응되는 리소스 ID를 여기에 설정하면 됨.<br/>
 */
public class TnkLayout implements Parcelable {
	/** 팅크on 상품 리스트의 layout 리소스 ID 를 저장하는 attribute. */
	public int layoutOfferListMain;
	/** 팅크on 상품 리스트의 각 포인트 구매 리스트 항목의 layout 리소스 ID 를 저장하는 attribute. */
	public int layoutOfferListItem;
	/** 팅크on 상품 리스트의 홀수 번째 포인트 구매 리스트 항목의 layout 리소스 ID를 저장하는 attribute. */
	public int layoutOfferListItemOdd = 0;
	/** 팅크on 상품 리스트의 header view 로 사용될 layout 리소스 ID 를 저장하는 attribute. */
	public int layoutOfferListHeader;
	/** 팅크on 상품 리스트의 footer view 로 사용될 layout 리소스 ID 를 저장하는 attribute. */
	public int layoutOfferListFooter;
	/** 팅크on 상품 리스트의 두 번째 header view 로 사용될 layout 리소스 ID 를 저장하는 attribute. */
	public int layoutOfferListHeader2;
	/** 팅크on 상품 구매 히스토리의 layout 리소스 ID 를 저장하는 attribute. */
	public int layoutPurchaseHistory;
	/** 팅크on 상품 구매 히스토리의 각 구매 항목의 layout 리소스 ID 를 저장하는 attribute. */
	public int layoutPurchaseHistoryItem;
	/** 팅크on 상품 리스트의 첫 번째 카테고리 버튼 리소스 ID 를 저장하는 attribute. */
	public int idStoreCatButton1;
	/** 팅크on 상품 리스트의 두 번째 카테고리 버튼 리소스 ID 를 저장하는 attribute. */
	public int idStoreCatButton2;
	/** 팅크on 상품 리스트의 세 번째 카테고리 버튼 리소스 ID 를 저장하는 attribute. */
	public int idStoreCatButton3;
	/** 팅크on 상품 리스트의 네 번째 카테고리 버튼 리소스 ID 를 저장하는 attribute. */
	public int idStoreCatButton4;
	/** 팅크on 상품 리스트의 상품 구매 히스토리 버튼 리소스 ID 를 저장하는 attribute. */
	public int idPurchaseHistoryButton;
	/** 팅크on 상품 리스트의 검색 버튼 리소스 ID 를 저장하는 attribute. */
	public int idStoreSearchButton;
	/** 팅크on 상품 리스트의 list view 의 리소스 ID를 저장하는 attribute. */
	public int idStoreProductList;
	/** 팅크on 상품 리스트의 각 item 에서 상품 이름 view 의 리소스 ID 를 저장하는 attribute. */ 
	public int idProductName;
	/** 팅크on 상품 리스트의 각 item 에서 상품 공급사 view 의 리소스 ID 를 저장하는 attribute. */
	public int idProductProvider;
	/** 팅크on 상품 리스트의 각 item 에서 상품 가격 view 의 리소스 ID 를 저장하는 attribute. */
	public int idProductPrice;
	/** 팅크on 상품 리스트의 각 item 에서 상품 이미지 view 의 리소스 ID 를 저장하는 attribute. */
	public int idProductImage;
	/** 팅크on 상품 리스트의 각 item 에서 상품을 구매하는 버튼의 리소스 ID 를 저장하는 attribute. */
	public int idProductBuyButton;
	/** 팅크on 상품 리스트의 각 item 에서 취소 버튼의 리소스 ID 를 저장하는 attribute. */
	public int idProductCancelButton;
	
	/** 팅크on 상품 정보 상세 보기의 back 버튼 리소스 ID 를 저장하는 attribute. */
	public int idStoreDetailBackButton;
	/** 팅크on 상품 정보 상세 보기의 상품 이름 view 의 리소스 ID 를 저장하는 attribute. */ 
	public int idDetailProductName;
	/** 팅크on 상품 정보 상세 보기의 상품 가격 view 의 리소스 ID 를 저장하는 attribute. */
	public int idDetailProductPrice;
	/** 팅크on 상품 정보 상세 보기의 사용자 포인트 view 의 리소스 ID 를 저장하는 attribute. */
	public int idDetailProductUserPoint;
	/** 팅크on 상품 정보 상세 보기의 상품 공급사 view 의 리소스 ID 를 저장하는 attribute. */
	public int idDetailProductProvider;
	/** 팅크on 상품 정보 상세 보기의 상품 설명 view 의 리소스 ID 를 저장하는 attribute. */
	public int idDetailProductDesc;
	/** 팅크on 상품 정보 상세 보기의 상품 이미지 view 의 리소스 ID 를 저장하는 attribute. */
	public int idDetailProductImage;
	/** 팅크on 상품 정보 상세 보기의 사용자 연락처 view 의 리소스 ID 를 저장하는 attribute. */
	public int idDetailUserContact;

	/** 팅크on 상품 구매 히스토리의 리스트 view 리소스 ID 를 저장하는 attribute. */
	public int idHistoryList;
	/** 팅크on 상품 구매 히스토리의 back 버튼 리소스 ID 를 저장하는 attribute. */
	public int idHistoryBackButton;
	/** 팅크on 상품 구매 히스토리의 재전송 버튼 리소스 ID 를 저장하는 attribute. */
	public int idHistoryResendButton;
	/** 팅크on 상품 구매 히스토리의 각 구매 항목의 상품 이름 view 리소스 ID 를 저장하는 attribute. */
	public int idHistoryItemName;
	/** 팅크on 상품 구매 히스토리의 각 구매 항목의 수신자 정보 view 리소스 ID 를 저장하는 attribute. */
	public int idHistoryReceiverInfo;
	/** 팅크on 상품 구매 히스토리의 각 구매 항목의 설명 view 리소스 ID 를 저장하는 attribute. */
	public int idHistoryItemDesc;
	/** 팅크on 상품 구매 히스토리의 각 구매 항목의 이미지 view 리소스 ID 를 저장하는 attribute. */
	public int idHistoryItemImage;
	
	/** 팅크on WebView 모드의 WebView 리소스 ID 를 저장하는 attribute. */
	public int idStoreWebView;
	/** 팅크on WebView 모드의 타이틀 view 리소스 ID 를 저장하는 attribute. */
	public int idStoreWebViewTitle;
	/** 팅크on WebView 모드의 Back 버튼 리소스 ID 를 저장하는 attribute. */
	public int idStoreWebBackButton;
	
	/** 팅크on 바코드 보기 대화창의 상품 이름 view 리소스 ID 를 저장하는 attribute. */
	public int idBarcodeTitle;
	/** 팅크on 바코드 보기 대화창의 상품 설명 view 리소스 ID 를 저장하는 attribute. */
	public int idBarcodeDesc;
	/** 팅크on 바코드 보기 대화창의 back 버튼 리소스 ID 를 저장하는 attribute. */
	public int idBarcodeBackButton;
	/** 팅크on 바코드 보기 대화창의 바코드 배경 이미지 view 리소스 ID 를 저장하는 attribute. */
	public int idBarcodeBackImage;
	/** 팅크on 바코드 보기 대화창의 바코드 이미지 저장 버튼 리소스 ID 를 저장하는 attribute. */
	public int idBarcodeSaveButton;
	
	/** 팅크on 상품 리스트의 각 item 에 상품 이미지 정보가 없을 경우 보여주는 drawable 리소스 ID 를 저장하는 attribute. */
	public int drawableProductNone;
	/** 팅크on 포인트 단위 아이콘의 drawable 리소스 ID. */
	public int drawableCoinIcon;
	/** 팅크on 바코드 배경 이미지 drawable 리소스 ID. */
	public int drawableBarcodeBackImage;
	
	/** 팅크on 구매 확정시 사용할 "확인" 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringConfirm;
	/** 팅크on 구매 확정시 사용할 "구매하기" 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringPurchase;
	/** 팅크on 구매 확정시 사용할 "취소하기" 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringCancel;
	/** 팅크on 구매하고자 하는 product 가 없을 경우의 에러 메시지의 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringErrorNoProduct;
	/** 팅크on 구매하고자 하는 product 에 대해 포인트가 부족한 경우의 에러 메시지의 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringErrorNoPoint;
	/** 팅크on 구매하고자 하는 product 의 핀번호가 없는 경우의 에러 메시지의 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringErrorNoPinNumber;
	/** 팅크on 바코드를 저장하기 위한 sd card가 없는 경우의 에러 메시지의 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringErrorNoSdCard;
	/** 비밀번호를 잘못 입력한 경우의 에러 메시지의 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringErrorInvalidPwd;
	/** 팅크on 시스템 에러 메시지의 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringErrorSystem;
	
	/** 팅크on 상품 리스트 다운로드중 보여질 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringProgressMessage;
	/** 팅크on 구매 성공 메시지의 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringPurchaseSuccessDesc;
	/** 팅크on 상품 구매 확정 대화창에 보여질 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringPurchaseConfirm;
	/** 팅크on 구매 확정후 pin number 설명의 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringPinNumberDesc;
	/** 팅크on pin number 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringPinNumber;
	
	/** 팅크on 수신자 이름 label의 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringReceiverName;
	/** 팅크on 상품 구매 히스토리에서 각 구매 항목의 수신자 정보 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringHistoryReceiverInfo;
	/** 팅크on 바코드 이미지 저장 완료시의 메시지 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringBarcodeSavedMessage;
	/** 팅크on 종료 안내 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringStoreExitDesc;
	/** 팅크on password 창 타이틀 문구 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringPasswordTitle;
	/** 팅크on password 창 안내 메시지 문구 문자열 리소스 ID 를 저장하는 attribute. */
	public int stringPasswordMessage;
	
	/** 종료 전 대기 시간 설정 값. */
	public int timeIntervalBeforeExit;
	
	
	/**
	 * Every field starts at 0, the int default, and the explicit 0 on layoutOfferListItemOdd is
	 * the same value. 0 is never a valid Android resource ID, so a field the application did not
	 * set can be told apart from one it did.
	 */
	public TnkLayout() { ; }
	
	@Override
	public int describeContents() {
		// This returns 0 because the object holds only ints and no file descriptors, so
		// CONTENTS_FILE_DESCRIPTOR is not reported.
		return 0;
	}
	
	/**
	 * The values are copied out as ints at call time, so the receiver gets a snapshot. Changes to
	 * these public fields after writing are not seen on the other side.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Every field is written as a plain int, 68 in all, with no count or version marker in
		// front. readFromParcel must read them back in exactly this order. Adding, removing or
		// reordering a field here without the same change there silently shifts every later value
		// into the wrong field, so a string ID can land in a drawable field without any error.
		dest.writeInt(layoutOfferListMain);
		dest.writeInt(layoutOfferListItem);
		dest.writeInt(layoutOfferListItemOdd);
		dest.writeInt(layoutOfferListHeader);
		dest.writeInt(layoutOfferListFooter);
		dest.writeInt(layoutOfferListHeader2);
		dest.writeInt(layoutPurchaseHistory);
		dest.writeInt(layoutPurchaseHistoryItem);
		dest.writeInt(idStoreCatButton1);
		dest.writeInt(idStoreCatButton2);
		dest.writeInt(idStoreCatButton3);
		dest.writeInt(idStoreCatButton4);
		dest.writeInt(idPurchaseHistoryButton);
		dest.writeInt(idStoreSearchButton);
		dest.writeInt(idStoreProductList);
		dest.writeInt(idProductName);
		dest.writeInt(idProductProvider);
		dest.writeInt(idProductPrice);
		dest.writeInt(idProductImage);
		dest.writeInt(idProductBuyButton);
		dest.writeInt(idProductCancelButton);
		dest.writeInt(idStoreDetailBackButton);
		dest.writeInt(idDetailProductName);
		dest.writeInt(idDetailProductPrice);
		dest.writeInt(idDetailProductUserPoint);
		dest.writeInt(idDetailProductProvider);
		dest.writeInt(idDetailProductDesc);
		dest.writeInt(idDetailProductImage);
		dest.writeInt(idDetailUserContact);
		dest.writeInt(idHistoryList);	
		dest.writeInt(idHistoryBackButton);
		dest.writeInt(idHistoryResendButton);
		dest.writeInt(idHistoryItemName);
		dest.writeInt(idHistoryReceiverInfo);
		dest.writeInt(idHistoryItemDesc);
		dest.writeInt(idHistoryItemImage);
		dest.writeInt(idStoreWebView);
		dest.writeInt(idStoreWebViewTitle);
		dest.writeInt(idStoreWebBackButton);
		dest.writeInt(idBarcodeTitle);
		dest.writeInt(idBarcodeDesc);
		dest.writeInt(idBarcodeBackButton);
		dest.writeInt(idBarcodeBackImage);
		dest.writeInt(idBarcodeSaveButton);
		dest.writeInt(drawableProductNone);
		dest.writeInt(drawableCoinIcon);
		dest.writeInt(drawableBarcodeBackImage);
		dest.writeInt(stringConfirm);
		dest.writeInt(stringPurchase);
		dest.writeInt(stringCancel);
		dest.writeInt(stringErrorNoProduct);
		dest.writeInt(stringErrorNoPoint);
		dest.writeInt(stringErrorNoPinNumber);
		dest.writeInt(stringErrorNoSdCard);
		dest.writeInt(stringErrorInvalidPwd);
		dest.writeInt(stringErrorSystem);
		dest.writeInt(stringProgressMessage);
		dest.writeInt(stringPurchaseSuccessDesc);
		dest.writeInt(stringPurchaseConfirm);
		dest.writeInt(stringPinNumberDesc);
		dest.writeInt(stringPinNumber);
		dest.writeInt(stringReceiverName);
		dest.writeInt(stringHistoryReceiverInfo);
		dest.writeInt(stringBarcodeSavedMessage);
		dest.writeInt(stringStoreExitDesc);
		dest.writeInt(stringPasswordTitle);
		dest.writeInt(stringPasswordMessage);
		// timeIntervalBeforeExit is written last. A field added after it must also be read after
		// the matching read at the end of readFromParcel.
		dest.writeInt(timeIntervalBeforeExit);
	}
	
	/**
	 * This mirrors writeToParcel and reads the same 68 ints in the same order. It overwrites every
	 * field, including ones already set on this object, so it only gives meaningful values when
	 * the Parcel is positioned at data written by writeToParcel.
	 */
	public void readFromParcel(Parcel src) {
		layoutOfferListMain = src.readInt();
		layoutOfferListItem = src.readInt();
		layoutOfferListItemOdd = src.readInt();
		layoutOfferListHeader = src.readInt();
		layoutOfferListFooter = src.readInt();
		layoutOfferListHeader2 = src.readInt();
		layoutPurchaseHistory = src.readInt();
		layoutPurchaseHistoryItem = src.readInt();
		idStoreCatButton1 = src.readInt();
		idStoreCatButton2 = src.readInt();
		idStoreCatButton3 = src.readInt();
		idStoreCatButton4 = src.readInt();
		idPurchaseHistoryButton = src.readInt();
		idStoreSearchButton = src.readInt();
		idStoreProductList = src.readInt();
		idProductName = src.readInt();
		idProductProvider = src.readInt();
		idProductPrice = src.readInt();
		idProductImage = src.readInt();
		idProductBuyButton = src.readInt();
		idProductCancelButton = src.readInt();
		idStoreDetailBackButton = src.readInt();
		idDetailProductName = src.readInt();
		idDetailProductPrice = src.readInt();
		idDetailProductUserPoint = src.readInt();
		idDetailProductProvider = src.readInt();
		idDetailProductDesc = src.readInt();
		idDetailProductImage = src.readInt();
		idDetailUserContact = src.readInt();
		idHistoryList = src.readInt();
		idHistoryBackButton = src.readInt();
		idHistoryResendButton = src.readInt();
		idHistoryItemName = src.readInt();
		idHistoryReceiverInfo = src.readInt();
		idHistoryItemDesc = src.readInt();
		idHistoryItemImage = src.readInt();	
		idStoreWebView = src.readInt();
		idStoreWebViewTitle = src.readInt();
		idStoreWebBackButton = src.readInt();
		idBarcodeTitle = src.readInt();
		idBarcodeDesc = src.readInt();
		idBarcodeBackButton = src.readInt();
		idBarcodeBackImage = src.readInt();
		idBarcodeSaveButton = src.readInt();
		drawableProductNone = src.readInt();
		drawableCoinIcon = src.readInt();
		drawableBarcodeBackImage  = src.readInt();
		stringConfirm = src.readInt();
		stringPurchase = src.readInt();
		stringCancel = src.readInt();
		stringErrorNoProduct = src.readInt();
		stringErrorNoPoint = src.readInt();
		stringErrorNoPinNumber = src.readInt();
		stringErrorNoSdCard = src.readInt();
		stringErrorInvalidPwd = src.readInt();
		stringErrorSystem = src.readInt();
		stringProgressMessage = src.readInt();
		stringPurchaseSuccessDesc = src.readInt();
		stringPurchaseConfirm = src.readInt();
		stringPinNumberDesc = src.readInt();
		stringPinNumber = src.readInt();
		stringReceiverName = src.readInt();
		stringHistoryReceiverInfo = src.readInt(); 
		stringBarcodeSavedMessage = src.readInt();
		stringStoreExitDesc = src.readInt();
		stringPasswordTitle = src.readInt();
		stringPasswordMessage = src.readInt();
		timeIntervalBeforeExit = src.readInt();
	}
	
	/**
	 * This field must be public, static and named CREATOR. Android finds it by that name when
	 * rebuilding a TnkLayout from a Parcel, for example from Intent extras, and unparceling fails
	 * without it.
	 */
	public static final Parcelable.Creator<TnkLayout> CREATOR = new Parcelable.Creator<TnkLayout>() {
		@Override
		public TnkLayout createFromParcel(Parcel source) {
			// This delegates to the private constructor, which fills every field through
			// readFromParcel.
			return new TnkLayout(source);
		}

		@Override
		public TnkLayout[] newArray(int size) {
			// The returned array holds only nulls, and the caller fills the elements.
			return new TnkLayout[size];
		}
	};

	/**
	 * The constructor is private, so objects built from a Parcel come only through CREATOR.
	 * Applications use the public no-argument constructor and assign the fields directly.
	 */
	private TnkLayout(Parcel in) {
		readFromParcel(in);
	}
}
