package com.tnkfactory.ad;

import android.content.Context;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Ad 헤더 아이템 레이아웃
 */
class AdHeaderItemView extends RelativeLayout {

	// 전체 (왼쪽, 오른쪽, 위, 아래)
	private static final int PADDING_ITEM_LEFT = 10;
	private static final int PADDING_ITEM_RIGHT = 5;
	private static final int PADDING_ITEM_TOP = 5;
	private static final int PADDING_ITEM_BOTTOM = 5;

	// 텍스트 정렬
	private static final int PADDING_TEXT_LEFT = 5;

	// 컨트롤 ID
	public static final int ID_TITLE_TEXT = 1;

	/**
	 * 화면구성
	 */
	public static AdHeaderItemView inflate( Context context ) {

		// AbsListView params because the view is a list row. Only this factory applies size,
		// padding and style; the constructor alone does not.
		AdHeaderItemView view = new AdHeaderItemView( context );

		// 뷰 크기를 설정 (넓이는 화면너비와 동일, 높이는 containt)
		AbsListView.LayoutParams params = new AbsListView.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
		view.setLayoutParams( params );

		// 여백을 설정
		view.setPadding( PADDING_ITEM_LEFT, PADDING_ITEM_TOP, PADDING_ITEM_RIGHT, PADDING_ITEM_BOTTOM );

		// 스타일을 설정 해준다.
		TnkStyle.AdWall.Section.setStyle( view );

		return view;
	}

	/**
	 * Constructor Ad 아이템 화면에 출력할 Layout View 를 생성한다.
	 * 
	 * @param context
	 *            컨텍스트
	 */
	public AdHeaderItemView( Context context ) {
		super( context );
		init( context );
	}

	/**
	 * 아이템 화면구성을 초기화
	 */
	private void init( Context context ) {
		/**
		 * Title
		 */
		LayoutParams titleLayout = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
		titleLayout.addRule( RelativeLayout.ALIGN_PARENT_TOP );

		TextView title = new TextView( context );
		title.setSingleLine( true );
		// Single line with a marquee that repeats forever (-1). Android scrolls a marquee only
		// while the view is selected.
		title.setHorizontallyScrolling( true );
		title.setEllipsize( TextUtils.TruncateAt.MARQUEE );
		title.setMarqueeRepeatLimit( -1 );
		title.setLayoutParams( titleLayout );
		// Lets callers find the title with findViewById to set its text.
		title.setId( ID_TITLE_TEXT );

		title.setPadding( PADDING_TEXT_LEFT, 0, 0, 0 );
		TnkStyle.AdWall.Section.Title.setStyle( title );

		addView( title );
	}
}
