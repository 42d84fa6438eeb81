package com.tnkfactory.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.pub.AdControllerBase;
import com.tnkfactory.ad.pub.AdHandler;
import com.tnkfactory.ad.pub.R;

/**
 * 피드 광고 컨테이너 및 기능 제공 클래스 정의
 *
 */
public class FeedAdView extends RelativeLayout
    implements AdItem {

    /**
     * Every AdItem call delegates to this adapter, and each call guards against it being null.
     */
    private AdControllerBase adapter;

    public FeedAdView(Context context, String placementId) {
        super(context);
        this.adapter = AdHandler.create(this).createTask(placementId);
    }

    public FeedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Uses the same AdView styleable as BannerAdView. An absent placement_id gives null.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdView, 0, 0);

        String placementId = typedArray.getString(R.styleable.AdView_placement_id);
        typedArray.recycle();

        // createTask receives the placement ID as read, even when it is null.
        this.adapter = AdHandler.create(this).createTask(placementId);
    }

    /**
     * 거래번호 얻기. 광고가 로딩되기 전에는 null
     * @return 거래번호
     */
    @Override
    public String getTransactionId() { return (adapter != null) ? adapter.getAdKey() : null; }
    /**
     * 모든 광고 컨테이너 각 유형에 따라 사용자가 생성한 placement ID.
     * @return placement ID
     */
    @Override
    public String getPlacementId() { return (adapter != null) ? adapter.placementId : null; }
    /**
     * 광고 요청 상태. <br>
     * 아이템은 있지만 로딩되지 않은 상태이면 Empty 상태
     * @return Empty 상태이면 true,
     */
    @Override
    public boolean isEmpty() { return (adapter != null) ? adapter.isIdle() : true; }
    /**
     * 광고 로딩 상태 - Empty 가 아닌 상태, 즉 로딩된 상태
     * @return 로딩된 상태이면 true
     */
    @Override
    public boolean isLoaded() { return (adapter != null) ? adapter.isLoaded() : false; }
    /**
     * 광고가 로딩된 후 시간이 경과되어 새로운 광고로 교체해야함의 상태
     * @return 새광고 이어야 한다면 true
     */
    @Override
    public boolean isInvalidated() { return (adapter != null) ? !adapter.isFresh() : true; }

    /**
     * 광고에 이벤트 처리를 할 리스너 설정.
     * @param listener 설정할 리스너 객체.
     */
    @Override
    public void setListener(AdListener listener) {
        if (adapter != null) adapter.listener = listener;
    }

    /**
     * 광고 단위에 필요한 추가 데이터 설정.
     * @param key 키 지정
     * @param value 문자열, 숫자, 객체 사용 가능
     */
    @Override
    public void setValue(String key, Object value) {
        if (adapter != null) adapter.putExtra(key, value);
    }

    /**
     * 광고 단위에 필요한 추가 데이터 얻기(리턴값은 캐스팅해서 사용)
     * @param key 키 지정
     * @return 추가정보
     */
    @Override
    public Object getValue(String key) { return (adapter != null) ? adapter.getExtra(key) : null; }

    /**
     * 배너, 피드 등의 광고 컨테이너를 로딩한다.
     */
    @Override
    public void load() {
        // Unlike BannerAdView, there is no load flag and no visibility or focus handling. This
        // view never calls pause or resume.
        if (adapter != null) {
            adapter.load(getContext());
        }
    }

    /**
     * 피드 광고에서는 미사용.
     * @param context 현재 화면의 Activity Context
     */
    @Override
    public void show(Context context) { }

    /**
     * 피드 광고에서는 미사용.
     */
    @Override
    public void show() { }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (adapter != null) {
            // The adapter's size replaces the one from super. size[0] is the width and size[1] is
            // the height.
            int size[] = adapter.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(size[0], size[1]);
        }
    }
}
