/*
 * Shows ad items as a full-width horizontal ViewPager2 strip that appears to loop endlessly, with
 * neighbouring pages scaled down and faded at the sides. setupPager builds the pager once, in the
 * constructor, and adds it as this view's child. Tapping a page starts a reward request for that
 * item on a worker thread. On success the item goes, through a Message, to BannerHandler, which
 * calls handleClick on the handler's thread. handleClick then opens the item through gotoMarket.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tnkfactory.ad.R;

import java.lang.ref.WeakReference;
import java.util.List;

class BannerAdView extends RelativeLayout {

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    private ViewTreeObserver.OnScrollChangedListener scrollListener = null;
    private final Handler handler;

    /**
     * Uses AbsListView.LayoutParams, the type a list view expects of its rows or header views.
     * Width fills the parent and height wraps the pager strip.
     */
    public static BannerAdView create(Activity activity, List<AdItem> allData) {
    	AbsListView.LayoutParams rl = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        BannerAdView placeholder = new BannerAdView(activity, allData);
        placeholder.setLayoutParams(rl);

        return placeholder;
    }

    public BannerAdView(Activity activity, List<AdItem> allData) {
        super(activity);
        // The handler is built in the constructor, so it is bound to the looper of the thread that
        // creates the view, normally the UI thread. It must exist before any page can be clicked.
        this.handler = new BannerHandler(this);

        setupPager(activity, allData);
    }

	private void setupPager(Activity activity, List<AdItem> allData) {
        // 배너 영역 인플레이트
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout params from the XML root. The params set
        // just before addView are the only ones that apply.
        View mPagerRoot = inflater.inflate(R.layout.com_tnk_offerwall_layout_header_banner, null);

        // 디바이스 타입 구하기
        int deviceType = Utils.getActivitySize(activity)[2];

        // 뷰 페이져 구하기.
        ViewPager2 viewPager = mPagerRoot.findViewById(R.id.com_tnk_offerwall_layout_header_viewpager);

        // 리사이클러 어댑터 생성
        BannerPagerAdapter adapter = new BannerPagerAdapter(this.getContext(), allData);
        viewPager.setAdapter(adapter);

        // 스크롤링 방향 설정
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        // 화면에 유지할 페이지수 설정
        int pageCnt = 3;
        // Keeps up to three pages on each side built. Neighbours must already exist to show beside
        // the current page under the scale transformer.
        viewPager.setOffscreenPageLimit(pageCnt);

        // 양 옆에 이전, 다음 페이지를 보이게 하는 애니메이션 클레스 생성.
        ScaleTransformer scaleTransformer = new ScaleTransformer();

        // 파라미터 설정예 넣기.
        RelativeLayout.LayoutParams params;
        // Index 2 of the array from Utils.getActivitySize is the device type. Type 1 gets a 90dp
        // strip and every other value gets 80dp.
        if(deviceType == 1) {
            // 디바이스 타입 1 배너는 가로:전체 세로:90
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip(90));
        } else {
            // 그 외 배너는 가로:전체 세로:80
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip(80));
        }

        // 애니메이션 적용
        viewPager.setPageTransformer(scaleTransformer);

        // 페이지 스크롤링시 컨트롤러
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // The callback only calls super, so page changes trigger nothing in this view.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });

        // 생성된 레이아웃을 이 뷰에 추가한다.
        mPagerRoot.setLayoutParams(params);
        // The inflated root becomes this view's child, with the height chosen above.
        this.addView(mPagerRoot);
    }

    // 아이템 클릭시 실행되는 함수
    private void startItemLoad(final AdItem item) {
        // The reward request runs off the main thread. Any exception is logged, so a failed
        // request sends no message and nothing opens.
        new Thread() {
            @Override
            public void run() {
                try {
                    // 파라미터로 넘어온 객체의 reward 설정
                	item.requestReward(getContext(), false);

                    // 파라미터로 넘어온 광고 객체를 data에 담아서 핸들러 함수로 넘겨준다.
                    Message message = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    // The item travels as a Parcelable under the key "aditem", which handleClick
                    // reads back. AdItem must therefore be Parcelable.
                    bundle.putParcelable("aditem", item);
                    message.setData(bundle);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Log.e("BannerAdView", "reward request failed", e);
                }
            }
        }.start();
    }

    /**
     * Each listener is removed only if it is set, and its field is then cleared. Calling this
     * again, as on a repeated detach, does nothing.
     */
    private void removeListeners() {
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        if (scrollListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            scrollListener = null;
        }
    }

    private void handleClick(Message msg) {
        // 광고 객체를 전달 받고
        Bundle data = msg.getData();
        AdItem item = data.getParcelable("aditem");
        // Passes this view and a listener whose two callbacks are empty, so neither outcome of
        // gotoMarket changes anything here.
        item.gotoMarket(getContext(), this, new AdLayout.OnCompleteListener() {
        	
            @Override
            public void onSuccess() {
            }
            
            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed after the base detach, while the view tree observer is still
        // reachable through this view.
        removeListeners();
    }

    /**
     * Holds the banner only weakly, so a queued message does not keep a discarded banner alive. If
     * the banner has been collected, the message is dropped without opening anything.
     */
    private static class BannerHandler extends Handler {

        private final WeakReference<BannerAdView> ref;

        public BannerHandler(BannerAdView bannerPlaceholderView) {
            ref = new WeakReference<>(bannerPlaceholderView);
        }

        @Override
        public void handleMessage(Message msg) {
            BannerAdView mBannerPlaceholderView = ref.get();
            if (mBannerPlaceholderView != null) {
            	mBannerPlaceholderView.handleClick(msg);
            }
        }
    }


    // viewpager2의 adapter
    class BannerPagerAdapter extends RecyclerView.Adapter<BannerPagerAdapter.PagerViewHolder>{

        private Context context;
        private List<AdItem> items;

        public BannerPagerAdapter(Context context, List<AdItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public PagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.com_tnk_offerwall_item_banner_viewpager,
                    parent, false);
            return new PagerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PagerViewHolder holder, int position) {

            // Maps the huge virtual position onto the real list. With 3 items, position 7 gives 7
            // % 3 = 1, the second item. An empty list makes the modulo divide by zero and throw
            // ArithmeticException.
            int itemLength = items.size();
            int current = position % itemLength;
            AdItem item = items.get(current);

            // 이미지를 읽어서 itemView에 반영한다.
            IconLoader iconLoader = new IconLoader(this.context);
            // The cast requires every item to be a BaseAdItem. Only items with a banner URL get an
            // image loaded.
            if(!Utils.isNull(((BaseAdItem)item).bnrUrl)) {
                // The check looks at bnrUrl, but the URL actually loaded comes from
                // getExtraInfo().
                String imageUrl = item.getExtraInfo();
                iconLoader.loadIcon(holder.image, imageUrl);
            }

            // 버튼을 클릭하면 실행되는 클릭 리스너 설정.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The captured item is the one bound at this position, so a recycled holder
                	// gets a new listener on every bind.
                	startItemLoad(item);
                }
            });
        }

        /**
         * Together with the modulo in onBindViewHolder, this makes the pages repeat. The pager
         * starts at position 0, since no other item is selected, so only forward scrolling wraps.
         */
        @Override
        public int getItemCount() {

            // 무한 스크롤을 위해 최대값을 반환한다.
            return Integer.MAX_VALUE;
        }

        // 리사이클러 뷰에 보일 뷰 즉 뷰홀더에 표시된 요소(뷰)를 붙잡는 기능을 한다.
        class PagerViewHolder extends RecyclerView.ViewHolder{

            // 이미지 요소를 붙잡는다.
            ImageView image;

            // 생성자 처리
            public PagerViewHolder(View itemView) {
                super(itemView);

                // 필요한 표시요소를 붙잡는다.
                image = itemView.findViewById(R.id.com_tnk_offerwall_fragment_viewpager_img);
            }
        }
    }

    class ScaleTransformer implements ViewPager2.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            final float MIN_SCALE = 0.85f;
            final float MIN_ALPHA = 0.5f;

            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();

            // Pages more than one page away are made invisible. A NaN position also falls here,
            // because !(position <= 1) is true for NaN.
            if (position < -1 || !(position <= 1)) {

                page.setAlpha(0f);

            } else { // [-1,1]

                // Scale shrinks linearly with distance but never below 0.85. Alpha maps scale 0.85
                // to 1 onto alpha 0.5 to 1. At position 0.1, scale is max(0.85, 0.9) = 0.9 and
                // alpha is 0.5 + (0.05 / 0.15) * 0.5 ≈ 0.67.
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float verticalMargin = pageHeight * (1 - scaleFactor) / 2;
                float horizontalMargin = pageWidth * (1 - scaleFactor) / 2;

                // Shifts side pages toward the centre by the horizontal gap that scaling leaves,
                // less half the vertical gap. For a 1000×200 page at scale 0.85, the margins are
                // 75 and 15, so a right-hand page moves by -75 + 7.5 = -67.5px.
                if (position < 0) {
                    page.setTranslationX(horizontalMargin - verticalMargin / 2);
                } else {
                    page.setTranslationX(-horizontalMargin + verticalMargin / 2);
                }

                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                page.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            }
        }
    }
}
