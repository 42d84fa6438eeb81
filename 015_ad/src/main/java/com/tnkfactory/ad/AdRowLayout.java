package com.tnkfactory.ad;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 광고목록 세로 아이템 단위 뷰 클래스
 * 
 * 일렬로 구성된 광고 정보를 표시하는 AdItemView를 컬럼 수 만큼 만들어서 가로로 배치한다.
 * 
 * @see AdItemView
 * 
 */
final class AdRowLayout extends LinearLayout {
	
	/**
	 * Base id. Column i's AdItemView gets id TAG_AD_ITEM_VIEW + i, which AdWallAdapter.getView
	 * looks up.
	 */
	static final int TAG_AD_ITEM_VIEW = 300;
	
	/**
	 * AdRowLayout 생성 메서드
	 * 
	 * AdItemView 컬럼 수 만큼 만들어서 가로로 배치한다.
	 * 
	 * @param context 부모 컨텍스트
	 * @param columnCount 컬럼 수
	 * @param layout 외부에서 TnkLayout을 통해서 특정 뷰에 배경, 이미지, 폰트 등을 오버라이드 한 경우 그 정보가 전달된다.
	 */
    public final static AdRowLayout create(Context context, int columnCount, TnkLayout.ItemLayout layout) {
    	AdRowLayout row = new AdRowLayout(context, columnCount, layout);
    	row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    	// The row background shows through the 1-pixel gaps between cells as a divider. It is set
    	// only when no TnkLayout is given.
    	if (layout == null)
    		row.setBackgroundColor(TnkStyle.AdWall.dividerColor);
		return row;
	}

    /**
     * 생성자
     * 
     * @param context 부모 컨텍스트
     * @param columnCount 아이템 컬럼 갯수
     * @param layout 외부에서 TnkLayout을 통해서 특정 뷰에 배경, 이미지, 폰트 등을 오버라이드 한 경우 그 정보가 전달된다.
     */
    private AdRowLayout(Context context, int columnCount, TnkLayout.ItemLayout layout) {
        super(context);
        buildCells(context, columnCount, layout);
    }

    /**
     * AdItemView를 columnCount만큼 만들어서 이 가로 배치한다.
     * 
     * @param context 부모 컨텍스트
     * @param columnCount 컬럼 수
     * @param layout 외부에서 TnkLayout을 통해서 특정 뷰에 배경, 이미지, 폰트 등을 오버라이드 한 경우 그 정보가 전달된다.
     */
    private void buildCells(Context context, int columnCount, TnkLayout.ItemLayout layout) {
        for (int i=0 ; i<columnCount ; i++) {
            // Every cell has the same base width of 10 and weight 1, so the leftover space is
            // split evenly and the columns come out equal.
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(10, LayoutParams.WRAP_CONTENT);
            childParams.weight = 1;
            // A gap goes before every cell but the first, leaving columnCount-1 divider lines.
            if (i > 0)
            	childParams.leftMargin = 1;
            RelativeLayout ll = new RelativeLayout(context);
            ll.setLayoutParams(childParams);
            if (layout != null && layout.colorBg != 0)
            	ll.setBackgroundColor(layout.colorBg);
            else
            	ll.setBackgroundColor(TnkStyle.AdWall.Item.backgroundColor);
            
            AdItemView childTabView = AdItemView.create(context, layout);
    		// This id must match the lookup in AdWallAdapter.getView.
    		childTabView.setId(TAG_AD_ITEM_VIEW + i);
    		
			ll.addView(childTabView);
			
            addView(ll);
        }
        setOrientation(HORIZONTAL);
    }

}
