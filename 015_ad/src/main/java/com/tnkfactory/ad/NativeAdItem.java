package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.tnkfactory.framework.vo.ValueObject;

/**
 <b>네이티브 광고 표시 아이템 클래스<p></b>

 네이티브 광고를 표시하기 위한 클래스이다.
 네이티브 광고는 APP 개발사에서 UI를 마음대로 설계하고 거기에 데이터만 바인딩하여 띄우는
 방식입니다.<p>
 
 NativeAdItem 로딩 및 표시에 필요한 프로세스는 다음과 같습니다.
 <ul>
 <li>Step 1. NativeAdItem 을 생성합니다. NativeAdItem의 생성자인 NativeAdItem(Context, int, NativeAdListener)를 호출합니다.
이때 설정 가능한 값은 다음과 같습니다.
<ol type="1">
<li>Context : 광고가 표시될 부모 컨텍스트.
<li>style : 광고의 레이아웃 타입. NativeAdItem.STYLE_* 으로 시작하는 상수를 입력하면 됨.
<li>NativeAdListener : 광고 로드와 클릭에 대한 이벤트를 수신받기 위한 리스너. null을 입력하면 리스너 없이 동작함.
</ol>
    <li>Step 2. 광고를 로드합니다. 광고를 로드하기 위해서는 prepareAd() 또는 prepareAd(String) 을 호출하면 됩니다.
    <li>Step 3. 광고 로드가 완료되면 화면상에 광고를 표시합니다. 이때 실제 광고 내용에 대한 바인딩 작업은 개발사에서 개별적으로 해야 합니다.
광고 표시를 담당하는 Layout에 대한 ViewGroup Object를 등록해 주면 등록된 ViewGroup Object에 대한
노출 이벤트와 클릭 이벤트가 발생하도록 내부적으로 리스너를 설정합니다.
이때 등록하는 메소드는 attachLayout(ViewGroup)과 attachLayout(ViewGroup, View)입니다.
    <li>Step 4. 광고가 더 이상 필요없을 때 detachLayout() 메소드를 호출하여 NativeAdItem에 등록된 View의 이벤트 리스너
를 해제해야 합니다.
 </ul>
 *
 */
public class NativeAdItem implements OnClickListener {

    /**
     리소스 로드 시작 전 상태. 이 상태에서는 모든 property 가 null이다.
    */
    public static final int STATE_NOT_LOADED = 0;
    
    /**
     리소스 로딩 중. 모든 property 가 null 상태를 유지.
    */
    public static final int STATE_REQUESTING = 1;
    
    /**
     리소스 로드 완료.
    */
    public static final int STATE_LOADED = 2;
    
    // 이미지 사이즈 설정
    public static final int SIZE_LARGE = 0;
    
    public static final int SIZE_MIDDLE = 8;
    
    public static final int SIZE_SMALL = 16;
    
    public static final int SIZE_TINY = 24;
 
    /**
     아이콘 이미지를 사용하는 스타일.
    */ 
    public static final int STYLE_ICON = 4;
  
    /**
     커버 이미지를 사용하는 스타일.
    */ 
    public static final int STYLE_PORTRAIT = 1;
    /**
     커버 이미지를 사용하는 스타일.
    */ 
    public static final int STYLE_LANDSCAPE = 2;
    /**
     커버 이미지를 사용하는 스타일.
    */    
    public static final int STYLE_SQUARE = 3;
    /**
     이미지를 사용하지 않는 스타일.
    */ 
    public static final int STYLE_TEXT_ONLY = 0;
    

    
    /**
     View의 현재 상태값.
    */    
    // 현재 item의 상태
    int state = STATE_NOT_LOADED;

    /**
     디스플레이에 표시할 광고 style.
    */    
    int style = STYLE_ICON;
    
    /**
     광고 타입 코드(UI 타입이 아닌 광고 자체의 성격을 의미합니다)
    */
    int adType = 0;
    
    /**
     광고 ID
    */
    long appId = 0;
    
    /**
     광고의 명칭
    */
    String title = null;
    
    /**
     광고에 대한 설명
    */
    String description = null;
    
    /**
     받게 될 보상의 형태
    */  
    int rewardType = -1;
    
    /**
     광고 액션에 대한 설명
    */
    String actionText = null;
	
	/**
     보상 포인트의 단위 명칭
    */
    String pointName = null;
	

	/**
     받게 될 보상의 값
    */
    int rewardPoint = 0;

	/**
     OS 타입
    */
	String osType = null;
    
    /**
     광고 클릭시 전달할 로직 id 
    */
    int logicId = 1;

	/**
     광고 클릭시 필요한 이미지에 대한 고유 id 
    */
    int imgId = 0;
	
	
    /**
     광고 요청시 사용한 광고 로직 이름
    */
    private String logicName = null;
    
    /**
     광고에서 클릭 액션을 수행할 뷰어를 호출해야 할 URL
    */
    String clickUrl = null;

    /**
     view 노출을 카운트할 때 호출해야 할 URL
    */
    String viewUrl = null;
    
    
    /**
     광고에 사용할 이미지 - app icon
    */
    Bitmap iconImage = null;
	
    /**
     광고에 사용할 이미지 URL - app icon
    */
    String iconUrl = null;
    
    /**
     광고에 사용할 더 큰 이미지
    */
    Bitmap coverImage = null;
	
    /**
     광고에 사용할 더 큰 이미지의 URL
    */
    String coverImageUrl = null;
    
    /**
     CPI item인 경우 광고의 appDto
    */
    AppDTO appDto = null;
    
      /**
     이 광고를 생성할 때 파라메터로 제공하여 만들어진 Context.
    */
   	private Context context = null;

    /**
     이 광고에 대한 Listener. 즉, 이 광고에서 발생하는 이벤트를 수신하고자 하는 곳에서 등록해야 하는 것이다.
    */
    NativeAdListener listener = null;
    
    /**
     광고 요청을 처리할 때 사용할  Client.
    */
    TnkApiClient adRequester = null;
    
    /**
     이 NativeAdItem의 파라메터에 의해 제어되어 광고를 보여주게 될 부모 ViewGroup 객체이다.
    */
    ViewGroup attachedLayout = null;
    
    /**
     클릭 이벤트를 수신하게 될 뷰 객체 (이 객체가 클릭되면 클릭 url 이 실행되어야 하는 객체).
     attachLayout 에 의해 결정된다.
    */
    private View attachedView = null;
    
    /**
     광고 view 노출 시간 체크가 완료되었는지 여부.
    */
    private boolean visibilityChecked = false;
    
    /**
     메인 스레드에서 광고 view 노출 시간을 체크하는 task를 실행 요청했는지 여부
    */
    boolean checkScheduled = false;
    
    /**
     runnable이 수행될 메인 스레드의 핸들러
    */
    private final Handler handler = new Handler();
    
    /**
     메인 스레드에서 실행되어야 할 광고 view 표시 여부를 확인하고 조건 완료시 view 노출 
     통계 수신을 위한 task.
    */
    private final Runnable visibilityRunnable = new VisibilityCheckTask(this);
    
    private final ServiceCallback loadCallback = new NativeAdLoadCallback(this);
    
    /**
     광고를 생성하기 위한 생성자
    */
    public NativeAdItem( Context context, int style, NativeAdListener listener ) {

    	this.state = STATE_NOT_LOADED;
    	    	
        this.context = context;
        this.style = style;
        this.listener = listener;
        
        this.adRequester = AdManager.getInstance( context ).getApiClient();
        
    }

    public void prepareAd() {
    	prepareAd( "__tnk_cpc__" );
    }
 
    public void prepareAd( String logicName ) {
    	
    	if( this.state != STATE_NOT_LOADED ) {
    		Logger.e( "NativeAdItem : Ad already requested." );
    		return;
    	}
    	
    	this.state = STATE_REQUESTING;
    	
    	this.logicName = logicName;
    	    	
        adRequester.loadNativeAd( context , logicName, this.style, this.loadCallback );
        
    }
    
	public void attachLayout(ViewGroup layout) {

		attachLayout(layout, null);
	}

    /**
     광고를 표시할 ViewGroup과 클릭 이벤트를 받을 view를 등록하는 메소드.
     clickView가 null이면 layout이 클릭 이벤트를 받는다.
	 클릭 이벤트는 NativeAdItem 내부적으로 처리되며,
	 detachLayout()을 호출하면 등록된 리스너가 해제된다.
    */
	public void attachLayout(ViewGroup layout, View clickView) {

		if( layout == null ) return;

		this.attachedLayout = layout;
		if( clickView == null ) {
			this.attachedView = layout;
		} else {
			this.attachedView = clickView;
		}
		
		this.attachedView.setOnClickListener(this);

	   	if( this.state == STATE_LOADED ) this.tryShowImpression();
	}

	public void detachLayout() {

		if( this.attachedLayout == null ) return;
		
		this.cancelVisibilityCheck();
		
		this.attachedView.setOnClickListener(null);
		this.attachedLayout = null;
		this.attachedView = null;
		
		this.visibilityChecked = false;
		this.state = STATE_NOT_LOADED;
	}

    public ViewGroup getAttachedLayout() {
    	return attachedLayout;
    }
    
	/**
     클릭된 광고의 클릭 액션을 수행하고 listener의 onClick을 호출한다.
    */
	public void onClick(View v) {

		if( this.state != STATE_LOADED ) {
			Logger.e( "NativeAdItem : ad not loaded." );
			return;
		}

		if( this.attachedLayout == null ) {
			Logger.e( "NativeAdItem : ad not attached." );
			return;
		}
		
        if( this.adType == 1 ) {

            // 앱 설치형 광고
            this.adRequester.requestActionWithCount(
            		this.context, 
            		this.appId, 
            		this.logicId, 
            		this.imgId, 
            		this.clickUrl, 
            		new AppLaunchCallback( this.context, this.appDto, this.attachedLayout ) );

        } else if( this.adType == 2 ) {
            	
        	// URL 클릭형 광고
        	this.adRequester.loadPromotionUrlWithParams(
        		this.context, 
                this.appId, 
                this.logicId, 
                this.imgId, 
                this.clickUrl, 
                new CpcClickCallback( this.context, this.osType, this.attachedLayout ) );
             
        } else {
        	
        	if( this.clickUrl != null && !this.clickUrl.startsWith( "empty" ) ) {
        		
				try {
	
				    // 외부 브라우저를 기동시킨다.
				    Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(this.clickUrl) );
				    context.startActivity(intent);
				    
	   			} catch( Exception e ) {
	   				Logger.e( "error while moving on click url : " + this.clickUrl + ", exception = " + e.toString() );
	    		}
        	}
        }
        
        if( this.listener != null ) {
        	this.listener.onClick();
        }
    
	}
	
	/**
     광고를 생성할 때 등록한 스타일 값 반환.
    */
	public int getStyle() {
		return this.style;
	}
	
	/**
     현재 광고에 대한 상태 반환.
    */
	public int getState() {
		return this.state;
	}
	
	/**
     이 광고를 요청할 때 등록했던 로직명을 반환.
     광고를 요청하기 전에는 null을 반환한다.
    */
	public String getLogicName() {
		if( this.state == STATE_NOT_LOADED ) return null;
		else return this.logicName;
	}
	
	public long getAppId() {
		if( this.state != STATE_LOADED ) return 0;
		else return this.appId;
	}
	
	/**
     Icon의 URL 반환.
	 광고가 로드되지 않았으면 return null.
    */
	public String getIconUrl() {
		if( this.state != STATE_LOADED ) return null;
		else return this.iconUrl;
	}
	
	/**
     Icon Image 반환.
	 광고가 로드되지 않았으면 return null.
    */
	public Bitmap getIconImage() {
		if( this.state != STATE_LOADED ) return null;
		else return this.iconImage;
	}
	
	/**
     CoverImage의 URL 반환.
	 광고가 로드되지 않았으면 return null.
    */
	public String getCoverImageUrl() {
		if( this.state != STATE_LOADED ) return null;
		else return this.coverImageUrl;
	}
	
	/**
     CoverImage 반환.
	 광고가 로드되지 않았으면 return null.
    */
	public Bitmap getCoverImage() {
		if( this.state != STATE_LOADED ) return null;
		else return this.coverImage;
	}
	
    /**
     광고의 명칭
    */
	public String getTitle() {
		if( this.state != STATE_LOADED ) return null;
		else return this.title;
	}
	
    /**
     광고에 대한 설명
    */
	public String getDescription() {
		if( this.state != STATE_LOADED ) return null;
		else return this.description;
	}
	
    /**
     받게 될 보상의 종류
    */
	public int getRewardType() {
		if( this.state != STATE_LOADED ) return -1;
		else return this.rewardType;
	}
	
    /**
     광고 액션에 대한 설명
    */
	public String getActionText() {
		if( this.state != STATE_LOADED ) return null;
		else return this.actionText;
	}
	
    /**
     받게 될 보상 포인트의 값
    */
    public int getRewardPoint() {
		if( this.state != STATE_LOADED ) return 0;
		else return this.rewardPoint;
	}
    
    /**
     보상 포인트의 단위 명칭
    */
   public String getPointName() {
		if( this.state != STATE_LOADED ) return null;
		else return this.pointName;
	}


   
   /**
    노출 완료가 되지 않았으면 실제 노출 상태를 체크해서 절반 이상 노출된 경우 백그라운드로 노출 카운트를 전송.
   */   
   final synchronized void tryShowImpression() {
   	
   	if(
       		this.state != STATE_LOADED || 
       		this.attachedLayout == null || 
       		this.attachedLayout.getParent() == null ||
       		this.visibilityChecked 	||
       		( (this.style & (STYLE_PORTRAIT | STYLE_LANDSCAPE | STYLE_SQUARE)) == 0 ) // 커버 이미지를 사용하는 스타일만 체크한다.
       )
		return;
   	
   	boolean isVisible = false;
   	
    if( this.attachedLayout != null 							&& 
    	this.attachedLayout.getVisibility() == View.VISIBLE 	&& 
    	this.attachedLayout.getParent() != null
    ) {

        Rect r = new Rect();
        if( this.attachedLayout.getGlobalVisibleRect(r) ) {
	 		double visibility;
	        double adArea  = this.attachedLayout.getWidth() * this.attachedLayout.getHeight();
	        double visibleArea = r.width() * r.height(); 
	        visibility =  visibleArea / adArea;
	        
			if (visibility > 0.5) {
				isVisible = true;
			}	
        }
    }
	
    if( isVisible ) {
    	this.recordImpression();
    } else {
        this.scheduleVisibilityCheck();
    }
   	
   }
   


	

	/**
	노출 등록을 위한 백그라운드 task를 수행하고 listener의 onShow를 호출한다.
	*/
	private synchronized void recordImpression() {
		this.visibilityChecked = true;
		new ImpressionTask(this).start();
		if( this.listener != null ) {
			this.listener.onShow();
		}
	}
	
	/**
	   1초 후에 메인 스레드에서 노출 여부를 다시 체크하도록 예약한다.
	  */
	private synchronized void scheduleVisibilityCheck() {

		if (this.visibilityChecked || this.checkScheduled) return;
	  	this.checkScheduled = true;
	  	this.handler.postDelayed(this.visibilityRunnable, 1000);
	}
	  
	private synchronized void cancelVisibilityCheck() {

		this.checkScheduled = false;
		this.handler.removeCallbacks(this.visibilityRunnable);
	}

	/**
	 수신한 광고 정보를 필드에 반영한다.
	 성공하면 0, 스타일에 필요한 이미지가 없으면 -2, 처리할 수 없는 광고이면 -1을 반환한다.
	*/
	int parseAdData( ValueObject object ) {

		this.adType = object.getInt("ad_type", 0);
		this.appId = object.getLong("app_id");
		this.title = object.getString("app_nm");
		this.description = object.getString("corp_desc", "");
		this.iconImage = (Bitmap) object.get("app_img");
		object.set("app_img", null);
		this.iconUrl = object.getString("icon_url");
		this.coverImage = (Bitmap) object.get("fad_img");
		this.coverImageUrl = object.getString("img_url");
		this.osType = object.getString("os_type", "A");
		this.logicId = object.getInt("logic_id", this.coverImage == null ? 0 : 1);
		this.clickUrl = object.getString("clck_url");
		this.viewUrl = object.getString("view_url");
		this.imgId = object.getInt("img_id");

		if( (this.style & STYLE_ICON) != 0 && this.iconImage == null ) return -2;
		if( (this.style & (STYLE_PORTRAIT | STYLE_LANDSCAPE | STYLE_SQUARE)) != 0 && this.coverImage == null ) return -2;

		if( this.adType == 1 ) {

			this.appDto = new AppDTO(object);
			this.rewardPoint = object.getInt("pnt_amt");
			this.pointName = object.getString("pnt_unit");
			this.rewardType = object.getInt("actn_id");

			String userDesc = object.getString("user_desc");
			if( this.rewardType == 0 ) {
				this.actionText = userDesc != null ? userDesc : AdStrings.getInstance().installActionText;
			} else if( this.rewardType == 1 ) {
				this.actionText = userDesc != null ? userDesc : AdStrings.getInstance().runActionText;
			} else {
				if( this.rewardType != 2 ) return -1;
				this.actionText = userDesc != null ? userDesc : object.getString("actn_desc");
			}

			Log.d("tnkad", String.valueOf(this.actionText));
			return 0;
		}

		if( this.adType == 2 ) {
			this.rewardType = object.getInt("cpc_type");
			return 0;
		}

		return -1;
	}

}
