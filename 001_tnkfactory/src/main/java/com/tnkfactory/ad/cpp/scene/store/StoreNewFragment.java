/*
 * Shows the store's product groups as a two-column grid, along with a banner ad and the user's
 * point balance, and opens StoreListActivity with the products of a tapped group. Once the view is
 * created, init wires the views, requests the group list, loads the banner and fetches the point
 * balance. groupListCallback turns each returned map into a StoreGroupVO for StoreAdapter. Each
 * StoreViewHolder binds one group and on a tap calls loadProductList, whose productListCallback
 * packs the rows into the launch intent. The ImageLoader is created in init and follows the
 * fragment's pause, resume and destroy.
 */
package com.tnkfactory.ad.cpp.scene.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.pub.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.BannerAdView;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.cpp.DialogUtil;
import com.tnkfactory.ad.cpp.ImageLoader;
import com.tnkfactory.ad.cpp.TextUtil;
import com.tnkfactory.ad.cpp.api.CppApiImpl;
import com.tnkfactory.ad.cpp.api.NewOfferWallErrorCodes;
import com.tnkfactory.ad.cpp.config.Settings;
import com.tnkfactory.framework.vo.ValueObject;
import com.tnkfactory.tnksoft.R;

import java.util.ArrayList;
import java.util.Map;

public class StoreNewFragment extends Fragment implements AbsListView.OnScrollListener {
	/**
	 * Same tag that MypageInfoActivity passes when it puts this fragment in its container.
	 */
	public static final String TAG_STORENEW = "StoreNew_Fragment";
	
	private static final String TAG = "###" + StoreNewFragment.class.getSimpleName() + "###";
	
	private static final String NATIVE_AD_LOGIC_ID = "store_native_banner";
    private static final String NATIVE_AD_MANAGER_LOGIC_ID = "store_grid_native_banner";
    private static final long NATIVE_AD_REQUEST_INTERVAL = 15000;
	
	private ImageLoader imageLoader = null;
	/**
	 * Created with the fragment, so it already exists when init attaches it; setItems replaces its
	 * contents.
	 */
	private StoreAdapter gridAdapter = new StoreAdapter();
	private ImageView searchBtn;
	
    private long beforeRequest = 0;

	private BannerAdView bannerAdView;
	private RelativeLayout bannerAdLayout;
	private TextView point_amount_tx;
	
	private ImageView ivClose;
	
	public static StoreNewFragment newInstance() {
		return new StoreNewFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.com_tnk_cpp_store_grid_layout, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// imageLoader is only assigned in init, which runs from onViewCreated, so these checks
		// cover lifecycle calls that come before the view exists.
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

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		init();

	}

	private void init() {
		
		imageLoader = new ImageLoader(getActivity());
		searchBtn = (ImageView) getActivity().findViewById(R.id.store_grid_search_btn);
		bannerAdLayout = (RelativeLayout) getActivity().findViewById(R.id.banner_ad_view1);
		point_amount_tx = (TextView) getActivity().findViewById(R.id.point_amount_tx);
		ivClose = (ImageView) getActivity().findViewById(R.id.iv_close_tnk);
		
		ivClose.setVisibility(View.VISIBLE);
		// The close icon goes through the host's back handling; under MypageInfoActivity that pops
		// a back stack entry or finishes.
		ivClose.setOnClickListener(v->getActivity().onBackPressed());
		
		ivClose = (ImageView) getActivity().findViewById(R.id.iv_close_tnk);
		ivClose.setVisibility(View.VISIBLE);
		View vClose = getActivity().findViewById(R.id.v_close_tnk);
		// The close area finishes the hosting activity outright, skipping back stack handling.
		vClose.setOnClickListener(v->getActivity().finish());

		RecyclerView storeItemList = (RecyclerView) getActivity().findViewById(R.id.store_grid);
		storeItemList.setAdapter(gridAdapter);
		storeItemList.setLayoutManager(new GridLayoutManager(getActivity(),2));

		searchBtn.setOnClickListener(v->{
			Intent searchIntent = new Intent(getActivity(), StoreProductSearchActivity.class);
			// SINGLE_TOP with CLEAR_TOP clears the activities above a search screen already in the
			// task, and that instance then receives the intent instead of being recreated.
			searchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(searchIntent);
		});

		// The group list is requested before the banner and the points; its result is delivered to
		// groupListCallback.
		loadGroupList();

		bannerAdView = new BannerAdView(getActivity(), Settings.getBannerPlacementId());
		bannerAdLayout.addView(bannerAdView);

		// The listener is set before load() so that load, show and click events reach it; errors
		// are ignored.
		bannerAdView.setListener(new AdListener() {
			@Override
			public void onError(AdItem adItem, AdError error) {
			}
			@Override
			public void onLoad(AdItem adItem) {
				Log.e("테스트","onLoad AdItem: " + adItem.toString());
			}

			@Override
			public void onShow(AdItem adItem) {
				Log.e("테스트","onShowAdItem: " + adItem.toString());
			}

			@Override
			public void onClick(AdItem adItem) {
				Log.e("테스트","onClick: " + adItem.toString());
			}
		});
		bannerAdView.load();

		// On ret_cd NO_ERROR, "cur_pnt" is formatted by TextUtil.setNumDecimalForString before
		// display. ERROR_INVALID_PARAMETER shows "0". A null result or any other code leaves the
		// text unchanged.
		CppApiImpl.getUserPoint(getActivity(), true, new ServiceCallback() {
			@Override
			public void onReturn(Context context, Object result) {
				ValueObject retVO = (ValueObject) result;
				if(retVO!= null){
					int code = retVO.getInt("ret_cd");
					if(code == NewOfferWallErrorCodes.NO_ERROR) {
						String current_point = retVO.getString("cur_pnt");
						current_point = TextUtil.setNumDecimalForString(current_point);
						point_amount_tx.setText(current_point);
					}else if(code == NewOfferWallErrorCodes.ERROR_INVALID_PARAMETER) {

						point_amount_tx.setText("0");
					}
				}
			}
		});



	}

	public void loadGroupList() {
		CppApiImpl.getGroupList(getActivity(), groupListCallback);
	}

	public void loadProductList(int groupCode) {
		CppApiImpl.getProductListOfGroup(getActivity(), groupCode, productListCallback);
	}

	private ServiceCallback groupListCallback = new ServiceCallback() {

		@Override
		public void onError(Context context, Throwable ex) {
			Log.e(TAG, "onError list");
			super.onError(context, ex);
			
		}

		@Override
		public void onReturn(Context context, Object result) {
			Log.e(TAG, "onReturn result");
			// A null or empty result leaves the grid as it was.
			if (result != null) {
				ValueObject groupListVO = (ValueObject) result;
				if (groupListVO.size() == 0) {
					return;
				}

				ArrayList<StoreGroupVO> arrItem = new ArrayList<>();

				for(int i=0;i<groupListVO.size();i++){
					Map<String, Object> items =( Map<String, Object> ) groupListVO.get(i);
					StoreGroupVO vo = new StoreGroupVO();

					// These casts require "grp_cd" to be an Integer and "updt_dt" a Long. A
					// missing or differently typed value throws here, and no later rows are read.
					vo.GRP_CD = (int) items.get("grp_cd");
					vo.IMG_YN = (String) items.get("img_yn");
					vo.UPDATE_DATE =  (long) items.get("updt_dt");
					vo.GRP_NM = (String) items.get("grp_nm");

					arrItem.add(vo);
				}

				// setItems replaces the list rather than appending, so a repeated load shows only
				// the latest groups; notifyDataSetChanged then redraws every cell.
				gridAdapter.setItems(arrItem);
				gridAdapter.notifyDataSetChanged();
			}

		}
	};

	private ServiceCallback productListCallback = new ServiceCallback() {

		@Override
		public void onError(Context context, Throwable ex) {
			super.onError(context, ex);
		}

		@Override
		public void onReturn(Context context, Object result) {

			ValueObject prdListVO = (ValueObject) result;

			try {
				// A non-empty list opens StoreListActivity; null or empty shows the information
				// dialog. Exceptions are only printed.
				if (prdListVO != null && prdListVO.size() > 0 ) {

					Log.e("productListCallback", "prdListVO.size(): " + prdListVO.size());

					// subList(0, size) covers every row. Wrapping it in a new ArrayList gives the
					// serializable list that StoreListActivity.init reads back from "vo_item".
					ArrayList<Map<String, Object>> prdListTable = new ArrayList<Map<String, Object>>(prdListVO.subList(0, prdListVO.size()));

					Intent intent = new Intent(getActivity(), StoreListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("vo_item", prdListTable);
					startActivity(intent);
				}
				else {
					DialogUtil.showInformDialog(getActivity(), "상품정보가 존해하지 않거나, 판매종료된 상품입니다.", "확인", false, null);
					return;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {};

	/**
	 * Keeps its own copy of the groups; the grid cells and the click lookups both index arrList.
	 */
	class StoreAdapter extends RecyclerView.Adapter<StoreViewHolder> {

		ArrayList<StoreGroupVO> arrList = new ArrayList<>();

		public void setItems(ArrayList<StoreGroupVO> arrList){
			// Clearing and then copying means the caller's list is not kept by the adapter.
			this.arrList.clear();
			this.arrList.addAll(arrList);
		}

		@Override
		public int getItemCount() {
			return arrList.size();
		}

		@NonNull
		@Override
		public StoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View itemView = inflater.inflate(R.layout.com_tnk_cpp_store_grid_item_layout, parent, false);
			return new StoreViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(@NonNull StoreViewHolder holder, int position) {
			holder.onBind(arrList.get(position), position);
		}

		public StoreGroupVO getItemAsVO(int position) {
			return arrList.get(position);
		}
	}

	class StoreViewHolder extends RecyclerView.ViewHolder {

		ViewGroup mainLayout, contentsLayout;

		FrameLayout adImageView;
		ImageView adWatermark;
		ImageView thumbNail;
		TextView groupName;
		
		public StoreViewHolder(View itemView) {
			super(itemView);

			this.mainLayout = (ViewGroup) itemView.findViewById(R.id.store_grid_item_layout);
			this.contentsLayout = (ViewGroup) itemView.findViewById(R.id.store_grid_item_contents_layout);
			this.adImageView = (FrameLayout) itemView.findViewById(R.id.store_grid_item_native_ad_image);
			this.adWatermark = (ImageView) itemView.findViewById(R.id.store_grid_item_native_watermark);
			this.thumbNail = (ImageView) itemView.findViewById(R.id.store_grid_item_product_image);
			this.groupName = (TextView) itemView.findViewById(R.id.store_grid_item_product_desc);
		}

		public void onBind(StoreGroupVO object,int position) {

			// Every bind resets visibility because holders are recycled; the ad image frame is
			// always hidden on this path.
			thumbNail.setVisibility(View.VISIBLE);
			groupName.setVisibility(View.VISIBLE);
			adImageView.setVisibility(View.GONE);

			int groupId = object.GRP_CD;

			// The default-icon setting wins. Otherwise img_yn "Y" loads the server image through
			// imageLoader, keyed by group id and update time, and any other value uses the bundled
			// drawable. For example, group 3 with "N" shows store_01.
			if (Settings.isUseDefaultShopIcon(getActivity())) {
				thumbNail.setImageResource(getGroupImage(groupId));
			} else {
				String imgYN = object.IMG_YN;
				if ("Y".equals(imgYN)) {
					Log.e("storeGridAdapter", "서버 이미지 있음");
					if (thumbNail != null) {
						imageLoader.loadPohto(thumbNail, Integer.valueOf(groupId), object.UPDATE_DATE, 3);
					}
				}
				else {
					if (thumbNail != null) {
						Log.e("storeGridAdapter", "서버 이미지 없음 setImageResource groupId: " + groupId );
						thumbNail.setImageResource(getGroupImage(groupId));
					}
				}
			}
			groupName.setText(object.GRP_NM);

			// The click looks up the group at the position captured when this cell was bound and
			// requests that group's products.
			mainLayout.setOnClickListener(v->{
				StoreGroupVO item = gridAdapter.getItemAsVO(position);
				int groupCode = item.GRP_CD;
				loadProductList(groupCode);
			});
		}
	}

	/**
	 * Fields hold "grp_cd", "img_yn", "updt_dt" and "grp_nm" from one group-list row.
	 */
	class StoreGroupVO{
		int GRP_CD;
		String IMG_YN;
		long UPDATE_DATE;
		String GRP_NM;
	}

	/**
	 * Maps group ids 1 to 12 to bundled drawables, for example 10 to store_04. Any other id leaves
	 * resId at 0, which the caller passes to setImageResource as it is.
	 */
	private int getGroupImage(int groupId) {

		int resId= 0;

		switch (groupId) {
			case 5:
				resId= R.drawable.store_08;
				break;
			case 2:
				resId= R.drawable.store_10;
				break;
			case 1:
				resId= R.drawable.store_05;
				break;
			case 4:
				resId= R.drawable.store_06;
				break;
			case 6:
				resId= R.drawable.store_02;
				break;
			case 10:
				resId= R.drawable.store_04;
				break;
			case 7:
				resId= R.drawable.store_09;
				break;
			case 9:
				resId= R.drawable.store_03;
				break;
			case 3:
				resId= R.drawable.store_01;
				break;
			case 8:
				resId= R.drawable.store_11;
				break;
			case 11:
				resId= R.drawable.store_07;
				break;
			case 12:
				resId= R.drawable.store_12;
				break;
		}

		return resId;
	}
}
