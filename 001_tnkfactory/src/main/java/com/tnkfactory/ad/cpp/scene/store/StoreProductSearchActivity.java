/*
 * Keyword search screen for store products, where one ListView shows either a company list or the
 * search results. adapterState records which adapter is attached: 0 for corpAdapter and 1 for
 * storeListAdapter. onItemClick uses it to decide what a tap means. Tapping a company copies its
 * corp_nm into the keyword field and searches. Tapping a product fetches that product's details,
 * and storeItemInfoCallback opens StoreItemActivity when exactly one row comes back. The
 * ImageLoader is built in init during onCreate, paused while the list flings, resumed in onResume
 * and stopped in onDestroy.
 */
package com.tnkfactory.ad.cpp.scene.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.cpp.DialogUtil;
import com.tnkfactory.ad.cpp.ImageLoader;
import com.tnkfactory.ad.cpp.NewUtil;
import com.tnkfactory.ad.cpp.adapter.StoreCorpListAdapter;
import com.tnkfactory.ad.cpp.adapter.StoreListAdapter;
import com.tnkfactory.ad.cpp.api.CppApiImpl;
import com.tnkfactory.ad.cpp.config.Settings;
import com.tnkfactory.framework.vo.ValueObject;
import com.tnkfactory.tnksoft.R;

import java.util.HashMap;

public class StoreProductSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

	private static final String TAG = StoreProductSearchActivity.class.getSimpleName();
	private static final int REQUEST_CODE_1 = 1;
	private ImageLoader imageLoader = null;
	private ListView searchList = null;
	private ValueObject searchListVO = null;
	private ValueObject corpListVO = null;
	private StoreCorpListAdapter corpAdapter = null;
	private StoreListAdapter storeListAdapter = null;
	private EditText keywordInput = null;
	private ImageView ivClose = null;
	/**
	 * 0 while corpAdapter is attached and 1 once search results attach storeListAdapter; item
	 * positions are read from the adapter this value names, so it must change together with
	 * setAdapter.
	 */
	private int adapterState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.com_tnk_cpp_store_product_search_layout);

		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Non-null here because onCreate runs init before the first onResume.
		imageLoader.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.stop();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	private void init() {
		imageLoader = new ImageLoader(this);


		View searchBtn = findViewById(R.id.com_tnk_store_search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchProduct();
			}
		});

		searchList = (ListView) findViewById(R.id.store_product_search_list);
		searchList.setOnItemClickListener(this);
		searchList.setOnScrollListener(this);
		searchList.setDividerHeight(0);

		ivClose = (ImageView) findViewById(R.id.iv_close_tnk);
		ivClose.setVisibility(View.VISIBLE);
		View vClose = findViewById(R.id.v_close_tnk);
		// The close area ends the screen directly, skipping the back-press path.
		vClose.setOnClickListener(v -> finish());

		keywordInput = (EditText) findViewById(R.id.store_product_search_keyword_input);
		keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only IME_NULL starts a search, which is the action id sent for a plain Enter
				// key. Returning false leaves the event unconsumed.
				if (actionId == EditorInfo.IME_NULL) {
					searchProduct();
				}
				return false;
			}
		});

		corpAdapter   = new StoreCorpListAdapter();
		storeListAdapter = new StoreListAdapter(this, imageLoader);
		// The screen starts on the company list, so adapterState begins at 0.
		getCorpList();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With state 0 a company tap becomes a keyword search; with state 1 the tapped row's
		// prd_cd is looked up. A missing prd_cd becomes "".
		if(adapterState == 0){
			keywordInput.setText(corpAdapter.getItemAsVO(position).getString("corp_nm"));
			searchProduct();
		} else {
			ValueObject item = storeListAdapter.getItemAsVO(position);
			String prdCode = item.getString("prd_cd", "");
			loadProductInfo(prdCode);
		}
	}

	private void getCorpList(){
		// The first company response is kept in corpListVO, and later calls rebuild the list from
		// it without a new request.
		if(corpListVO == null){
			CppApiImpl.getProductCorpList(this, new ServiceCallback() {
				@Override
				public void onReturn(Context context, Object result) {
					corpListVO = (ValueObject) result;
					corpAdapter.addList(corpListVO);
					searchList.setAdapter(corpAdapter);

					adapterState = 0;
				}
			});
		} else {
			corpAdapter.addList(corpListVO);
			searchList.setAdapter(corpAdapter);
			adapterState = 0;
		}

	}

	private void loadProductInfo(String prdCd){
		// The result is handled asynchronously by storeItemInfoCallback, defined below.
		CppApiImpl.getProductInfo(this, prdCd, false, storeItemInfoCallback);
	}

	private void searchProduct(){
		String keyword = keywordInput.getText().toString().trim();
		// Input is trimmed first, so whitespace-only text counts as empty: the user sees a dialog
		// and no request is sent.
		if(keyword.length() < 1){
			DialogUtil.showInformDialog(this, "1자 이상의 검색어를 입력하세요.", "확인", false);
			NewUtil.hideKeyboard(getApplicationContext(),keywordInput);
		} else {
			CppApiImpl.searchProduct(this, keyword, new ServiceCallback() {
				@Override
				public void onReturn(Context context, Object result) {
					searchListVO = (ValueObject) result;
					// A single-row answer with an empty prd_cd means no results. The toast is
					// shown and the method returns early, leaving the previous adapter,
					// adapterState and keyboard unchanged.
					if (searchListVO.size() == 1) {
						String prdCd = searchListVO.getRowAsVo(0).getString(0, "prd_cd");
						if (TextUtils.isEmpty(prdCd)) {
							Toast.makeText(StoreProductSearchActivity.this, "검색 결과가 존재하지 않습니다.", Toast.LENGTH_SHORT).show();
							return;
						}
						Log.d("", prdCd);
					}
					storeListAdapter.addList(searchListVO);
					searchList.setAdapter(storeListAdapter);

					// From here on, taps in the list open products instead of searching companies.
					adapterState = 1;
					NewUtil.hideKeyboard(getApplicationContext(),keywordInput);
				}

				@Override
				public void onError(Context context, Throwable ex) {
					super.onError(context, ex);
					Log.e(TAG, "onError: " + ex.toString());
				}
			});
		}

	}

	private ServiceCallback storeItemInfoCallback = new ServiceCallback() {

		@Override
		public void onError(Context context, Throwable ex) {
			super.onError(context, ex);
		}

		@Override
		public void onReturn(Context context, Object result) {
			ValueObject prdVO = (ValueObject) result;

			// Any exception, such as a failed cast, is only printed, so the user then sees neither
			// a screen change nor a dialog.
			try{
				Log.e(TAG, String.valueOf(prdVO));
				// Exactly one row is required. Its cur_pnt and all_pnt are saved to Settings
				// before the row is passed on as the "vo_item" extra. Zero or several rows show
				// the "not found or sale ended" dialog instead.
				if(prdVO != null && prdVO.size() == 1){
					int userCurPnt = prdVO.getInt("cur_pnt");
					int userAllPnt = prdVO.getInt("all_pnt");

					Settings.setUserCurPnt(context, userCurPnt);
					Settings.setUserAllPnt(context, userAllPnt);

					HashMap<String, Object> prdTable = (HashMap<String, Object>)prdVO.get(0);

					Intent intent = new Intent(StoreProductSearchActivity.this, StoreItemActivity.class);
					intent.putExtra("vo_item", prdTable);
					StoreProductSearchActivity.this.startActivity(intent);
				} else {
					DialogUtil.showInformDialog(StoreProductSearchActivity.this, "상품정보가 존재하지 않거나, 판매종료된 상품입니다.", "확인", false, null);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading is paused only during a fling. Idle and touch-scroll states resume it.
		if (scrollState == SCROLL_STATE_FLING) {
			imageLoader.pause();
		} else {
			imageLoader.resume();
		}
	}
}
