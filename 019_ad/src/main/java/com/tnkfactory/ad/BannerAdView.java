package com.tnkfactory.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.pub.AdControllerBase;
import com.tnkfactory.ad.pub.AdHandler;
import com.tnkfactory.ad.pub.R;

/**
 * 배너 광고 컨테이너 및 기능 제공 클래스 정의
 *
 */
public class BannerAdView extends RelativeLayout
    implements AdItem {

    /**
     * Every AdItem call delegates to this adapter, and each call tolerates it being null.
     */
    private AdControllerBase adapter;
    /**
     * Set only by load(). Visibility and focus changes resume the ad only after this flag is set,
     * so a shown view never starts an ad by itself.
     */
    private boolean loadRequested = false;
    private ViewTreeObserver.OnWindowFocusChangeListener focusListener = null;

    public BannerAdView(Context context, String placementId) {
        super(context);
        this.adapter = AdHandler.create(this).createTask(placementId);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads placement_id from XML. A missing attribute yields null, which is passed to
        // createTask as is.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdView, 0, 0);
        String placementId = typedArray.getString(R.styleable.AdView_placement_id);
        typedArray.recycle();
        this.adapter = AdHandler.create(this).createTask(placementId);

        // set onWindowFocusChangeListener, API 18+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The window focus listener exists only from API 18. It is kept in focusListener so
            // onDetachedFromWindow can remove it. Only this constructor registers it.
            getViewTreeObserver().addOnWindowFocusChangeListener(focusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
                public void onWindowFocusChanged(boolean hasFocus) { handleWindowFocus(hasFocus); }
            });
        }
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
        if (adapter != null) {
            loadRequested = true;
            adapter.load(getContext());
        }
    }

    /**
     * 배너 광고에서는 미사용.
     * @param context 현재 화면의 Activity Context
     */
    @Override
    public void show(Context context) { }

    /**
     * 배너 광고에서는 미사용.
     */
    @Override
    public void show() { }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (adapter != null) {
            int size[] = adapter.measure(widthMeasureSpec, heightMeasureSpec);
            // The adapter's size overrides the measurement from super. size[0] is the width and
            // size[1] is the height.
            setMeasuredDimension(size[0], size[1]);
        }
    }

    /**
     * 보여지는 상태에 따라 광고를 재개하거나 일시정지한다.
     * @param visibility 보여지는 상태를 설정
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Any state other than VISIBLE, meaning INVISIBLE or GONE, pauses the ad.
        if (visibility == View.VISIBLE) {
            if (adapter != null && loadRequested) {
                adapter.resume();
            }
        }
        else {
            if (adapter != null) {
                adapter.pause();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (adapter != null) {
            // Detaching destroys the ad. A view reattached later is not reloaded here.
            adapter.destroy();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // focusListener is null when the view was built with the placementId constructor.
                if (focusListener != null) getViewTreeObserver().removeOnWindowFocusChangeListener(focusListener);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On API 18+ the tree observer also calls handleWindowFocus, so it can run twice for one
        // focus change.
        handleWindowFocus(hasFocus);
    }

    private void handleWindowFocus(boolean hasFocus) {
        if (adapter == null) return;

        if (hasFocus) {
            // Regaining focus resumes the ad only if the view is visible and load() has been
            // called.
            if (getVisibility() == View.VISIBLE && loadRequested) {
                adapter.resume();
            }
        } else {
            adapter.pause();
        }
    }

}
