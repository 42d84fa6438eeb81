/*
 * Shows one store product from a map passed in the fragment's arguments: its name, brand,
 * description, price, the member's points and image. Buying runs as a chain: the buy button opens
 * a confirm dialog, its positive button calls purchase(), and purchase() sends
 * CppApiImpl.purchaseProduct with the stored member data, the product code and the whole-point
 * price. A failed result shows the error message, or a fallback message with the code. A success
 * stores the new point balance, then its dialog opens the spend history and closes this screen.
 */
package com.tnkfactory.ad.cpp.scene.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.cpp.DialogUtil;
import com.tnkfactory.ad.cpp.ImageLoader;
import com.tnkfactory.ad.cpp.TextUtil;
import com.tnkfactory.ad.cpp.api.CppApiImpl;
import com.tnkfactory.ad.cpp.api.NewOfferWallErrorCodes;
import com.tnkfactory.ad.cpp.config.Settings;
import com.tnkfactory.ad.cpp.mypage.CoinOutActivity;
import com.tnkfactory.framework.vo.ValueObject;
import com.tnkfactory.tnksoft.R;

import java.util.HashMap;

/**
 * One product of the store (the row of getProductInfo) and its purchase with points: the member
 * confirms, CppApiImpl.purchaseProduct buys it, and the spend history (with the coupon) opens.
 */
public class StoreItemDetailFragment extends Fragment {
	public static final String TAG_STORE_ITEM_DETAIL = "TAG_STORE_ITEM_DETAIL";

	/**
	 * The product's row, read from the arguments in onCreateView; text() and price() depend on it,
	 * so they work only after the view is made.
	 */
	private HashMap<String, Object> item;

	/**
	 * The map travels in the arguments bundle rather than a field, so the system can rebuild the
	 * fragment after it is recreated.
	 */
	public static StoreItemDetailFragment newInstance(HashMap<String, Object> item) {
		StoreItemDetailFragment f = new StoreItemDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("vo_item", item);
		f.setArguments(args);
		return f;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast is unchecked because the bundle gives back a plain Serializable.
		item = (HashMap<String, Object>) requireArguments().getSerializable("vo_item");
		View v = inflater.inflate(R.layout.com_tnk_cpp_store_item_detail_layout, container, false);
		((TextView) v.findViewById(R.id.store_item_corp_name)).setText(text("corp_nm"));
		((TextView) v.findViewById(R.id.store_item_prd_name)).setText(text("prd_nm"));
		((TextView) v.findViewById(R.id.store_item_prd_desc)).setText(text("prd_desc"));
		((TextView) v.findViewById(R.id.store_item_price)).setText(TextUtil.setNumDecimalForString(price()) + "P");
		((TextView) v.findViewById(R.id.point_amount_tx)).setText(TextUtil.setNumDecimalForString(text("cur_pnt")));
		// A fresh loader serves this one image, with update time 0 and image type 0; its key
		// becomes "0/" plus the product code.
		new ImageLoader(requireContext()).loadPohto((ImageView) v.findViewById(R.id.store_item_image), text("prd_cd"), 0L, 0);
		v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				requireActivity().finish();
			}
		});
		v.findViewById(R.id.store_item_buy_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nothing is bought until the confirm dialog's positive button runs purchase().
				DialogUtil.showConfirmDialog(getActivity(), text("prd_nm") + "\n" + TextUtil.setNumDecimalForString(price())
						+ " 포인트로 구매하시겠습니까?", "구매", "취소", true, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						purchase();
					}
				}, null);
			}
		});
		return v;
	}

	private String text(String key) {
		// A missing key gives "" rather than "null", so the text views and the request never get
		// the word null.
		Object o = item.get(key);
		return o == null ? "" : String.valueOf(o);
	}

	/** pnt_amt in whole points ("990.0" → "990"). */
	private String price() {
		Object o = item.get("pnt_amt");
		// Only Number values are truncated; a string such as "990.0" is passed through text() as
		// it is.
		return o instanceof Number ? String.valueOf(((Number) o).longValue()) : text("pnt_amt");
	}

	private void purchase() {
		Context ctx = requireActivity();
		CppApiImpl.purchaseProduct(ctx, true, new ServiceCallback() {
			@Override
			public void onReturn(Context context, Object result) {
				// The reply can come after the fragment has left its activity, so it stops here
				// before getActivity() or startActivity are used.
				if (!isAdded()) return;
				ValueObject vo = (ValueObject) result;
				int retCd = vo.getInt("ret_cd");
				if (retCd != NewOfferWallErrorCodes.NO_ERROR) {
					String msg = NewOfferWallErrorCodes.getErrorMessage(retCd);
					// A code with no known message still tells the member the code, for example
					// "(" + 3 + ")" for code 3.
					DialogUtil.showInformDialog(getActivity(), msg == null ? "구매에 실패했습니다. (" + retCd + ")" : msg, "확인");
					return;
				}
				// The stored balance changes only when the reply carries cur_pnt, so a reply
				// without it keeps the old value.
				if (vo.get("cur_pnt") != null) Settings.setUserCurPnt(context, vo.getInt("cur_pnt"));
				DialogUtil.showInformDialog(getActivity(), "구매가 완료되었습니다.\n구매 내역에서 쿠폰을 확인하세요.", "확인", false,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(getActivity(), CoinOutActivity.class);
								// With these flags, a CoinOutActivity already in the task is
								// brought up and the screens above it are closed, instead of a
								// second copy being stacked.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
								requireActivity().finish();
							}
						});
			}
		}, Settings.getUserNewId(ctx), Settings.getMediaUserName(ctx), Settings.getUserTelNum(ctx), text("prd_cd"), price());
	}
}
