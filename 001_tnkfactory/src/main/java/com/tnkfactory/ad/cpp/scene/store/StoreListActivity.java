/*
 * Shows a list of products passed in the "vo_item" extra and, on a tap, asks the server for that
 * product's details before opening StoreItemActivity. init copies the extra into productListVO and
 * hands it to StoreListAdapter, which shares the one ImageLoader. The lifecycle and scroll
 * callbacks pause, resume and stop that loader. A tap sends the row's "prd_cd" through
 * CppApiImpl.getProductInfo, and storeItemInfoCallback takes the reply, stores the user's points
 * in Settings and launches the item screen.
 */
package com.tnkfactory.ad.cpp.scene.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.cpp.DialogUtil;
import com.tnkfactory.ad.cpp.ImageLoader;
import com.tnkfactory.ad.cpp.adapter.StoreListAdapter;
import com.tnkfactory.ad.cpp.api.CppApiImpl;
import com.tnkfactory.ad.cpp.config.Settings;
import com.tnkfactory.framework.vo.ValueObject;
import com.tnkfactory.tnksoft.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StoreListActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private static final String TAG = "###" + StoreListActivity.class.getSimpleName() + "###";
	
	private ImageView ivClose;
	
	/**
	 * Created in init and shared with the adapter; it stays null until then, which is why the
	 * lifecycle methods check it.
	 */
	private ImageLoader imageLoader = null;
	private StoreListAdapter listAdapter = null;

	private ValueObject productListVO = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.com_tnk_cpp_store_list_new_layout);
		init();
		
	}

	@Override
	public void onPause() {
		super.onPause();

		if (isFinishing()) {
			
		}
		if (imageLoader != null) {
			imageLoader.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (imageLoader != null) {
			imageLoader.resume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (imageLoader != null) {
			imageLoader.stop();
		}

	}
	
	private void init() {
		
		try {
			// Any exception while reading, casting or copying the extra closes the activity before
			// any view is wired.
			@SuppressWarnings("unchecked")
			ArrayList<Map<String, Object>> productList = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("vo_item");
			productListVO = new ValueObject();
			productListVO.addAll(productList);
		}
		catch (Exception e) {
			finish();
			return;
		}
		
		if(productListVO == null){
			finish();
			return;
		}
		
		imageLoader = new ImageLoader(this);

		ListView storeItemList = (ListView) findViewById(R.id.store_list_new);
		storeItemList.setDividerHeight(0);

		ivClose = findViewById(R.id.iv_close_tnk);
		
		ivClose.setVisibility(View.VISIBLE);
		View vClose = findViewById(R.id.v_close_tnk);
		// The close view finishes only this activity and returns to whatever started it.
		vClose.setOnClickListener(v->finish());
		
		storeItemList.setOnItemClickListener(this);
		storeItemList.setOnScrollListener(this);

		listAdapter = new StoreListAdapter(this, imageLoader);
		storeItemList.setAdapter(listAdapter);
		
		// Rows come from productListVO, so the position passed to onItemClick indexes the same
		// list through getItemAsVO.
		listAdapter.addList(productListVO);
	}

	@Override
	public void onClick(View v) {
	}

	public void loadProductInfo(String prdCd) {

		CppApiImpl.getProductInfo(this, prdCd, false, storeItemInfoCallback);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		ValueObject item = listAdapter.getItemAsVO(position);
		// A row without "prd_cd" sends an empty code to getProductInfo.
		String prdCode = item.getString("prd_cd", "");
		
		loadProductInfo(prdCode);
	}
	
	/**
	 * Exactly one row in the reply counts as found; a null reply or any other size shows the
	 * information dialog instead. "cur_pnt" and "all_pnt" are read from the reply object itself,
	 * and then row 0 is passed on as a HashMap.
	 */
	private ServiceCallback storeItemInfoCallback = new ServiceCallback() {

		@Override
		public void onError(Context context, Throwable ex) {
			super.onError(context, ex);
			
		}

		@SuppressWarnings("unchecked")
		public void onReturn(Context context, Object result) {
			
			ValueObject prdVO = (ValueObject) result;
			
			int userCurPnt = 0;
			int userAllPnt = 0;
			
			try {
				Log.d(TAG, String.valueOf(prdVO));
				
				if (prdVO != null && prdVO.size() == 1) {
					userCurPnt = prdVO.getInt("cur_pnt");
					userAllPnt = prdVO.getInt("all_pnt");
					Settings.setUserCurPnt(context, userCurPnt);
					Settings.setUserAllPnt(context, userAllPnt);
                    
					
					HashMap<String,Object> prdTable = (HashMap<String, Object>) prdVO.get(0);
                    
					Intent intent = new Intent(StoreListActivity.this, StoreItemActivity.class);
					// With CLEAR_TOP, an existing StoreItemActivity in the task has the activities
					// above it cleared instead of being stacked again.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("vo_item", prdTable);
					startActivity(intent);
				}
				else {
					DialogUtil.showInformDialog(StoreListActivity.this, "상품정보가 존재하지 않거나,판매종료된 상품입니다.", "확인", false, null);
					return;
				}
			}
			catch (Exception e) {
				// A failed cast or read is only printed; no dialog is shown and no screen opens.
				e.printStackTrace();
			}
		}
	};

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Images load only while the list is idle; fling and touch scrolling both pause the loader
		// until scrolling stops.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			imageLoader.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			imageLoader.pause();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			imageLoader.pause();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
}
