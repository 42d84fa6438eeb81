/*
 * Feeds an ad list into a ListView. The constructor calls Settings.resetAdWallReload and asks the
 * shared ServiceTask for the offer list, and the task's callback passes the result to setAdList.
 * setAdList keeps a filtered copy in adVO and writes the server's header message into the header
 * view, so setHeaderView must be called before the first result arrives. updateList runs the same
 * filter again over the kept rows, and getView binds one row of adVO to an item view, looking up
 * its children by fixed ids. adVO is the only list state, so getCount returns 0 and getItem
 * returns null until the first non-empty load.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;

import java.text.MessageFormat;
import java.util.Set;

class AdWallAdapter extends BaseAdapter {

	// ---------------- variables --------------------
	private Context 			context 		= null;
	/**
	 * Stays null until the first non-empty result arrives; a later empty or null result leaves the
	 * previous rows in place.
	 */
	private ValueObject 		adVO 			= null;
	private AdIconLoader		iconLoader 		= null;
	private AdHeaderItemView 	headerView 		= null;
	
	private ServiceTask 		serviceTask		= null;
	/**
	 * Every result, from the constructor or from reloadList, comes back here and replaces the list
	 * through setAdList.
	 */
	private ServiceCallback 	serviceCallback = new ServiceCallback() {		
		public void onReturn(Context context, Object result) {
			AdWallAdapter.this.setAdList((ValueObject) result);
		}		
	};
	// ----------------/ variables --------------------	
	
	
	
	public AdWallAdapter(Context context, AdIconLoader iconLoader) {
		this.context = context;
		this.iconLoader = iconLoader;		
		
		serviceTask = TnkCore.getInstance(context).serviceTask();
		Settings.resetAdWallReload(context);
		serviceTask.getOfferList(context, serviceCallback);
	}
	
	/**
	 * Sends the same request as the constructor; the rows already shown stay until the new result
	 * reaches setAdList.
	 */
	public void reloadList() {
		Settings.resetAdWallReload(context);
		serviceTask.getOfferList(context, serviceCallback);
	}

	public void setHeaderView(AdHeaderItemView headerView) {
		this.headerView = headerView;
	}
	
	/**
	 * The header text falls back to default_desc when the result is empty or has no header_msg.
	 * headerView is used without a null check, which is why setHeaderView must run first.
	 * setSelected(true) lets the text scroll if it is styled as a marquee.
	 */
	public void setAdList(ValueObject vo) {
		String headerMessage = null;
		if (vo != null && vo.size() > 0) {
			headerMessage = vo.getString("header_msg", Resources.getResources().default_desc);
			adVO = filterAdList(vo);
			notifyDataSetChanged();
		}
		else {
			headerMessage = Resources.getResources().default_desc;			
			notifyDataSetChanged();
		}
		
		if (headerMessage == null) headerMessage = Resources.getResources().default_desc;
		TextView desc = (TextView) headerView.findViewById(AdWallView.ID_TITLE_TEXT);
		desc.setText(headerMessage);
		desc.setSelected(true);
	}
	
	public boolean isInstalledPackage(String pkg) {
		return Utils.isPackageInstalled(context, pkg);
	}
	
	/**
	 * Filters the current rows again against the hidden-app and installed-state rules; it does
	 * nothing while the list is empty.
	 */
	public void updateList() {
		if (adVO != null && adVO.size() > 0) {
			adVO = filterAdList(adVO);
			notifyDataSetChanged();
		}
	}

	
	/**
	 * Builds a new list in server order. Rows whose app id is hidden are dropped first. Install
	 * offers (inst_amt > 0) are kept when market info exists for the app, which is stored under
	 * etc_mkt_info for getView, or when the package is not installed. Example: inst_amt 100, no
	 * market info and the package installed gives a dropped row.
	 */
	private ValueObject filterAdList(ValueObject vo) {
		Set<Long> hiddenApps 	= Settings.getHiddenApps(context);
		Log.d("tnkad", String.valueOf(vo));
		
		ValueObject filteredVO = new ValueObject();
		for (int i = 0; i < vo.size(); i++) {
			ValueObject rowVO = vo.getRowAsVo(i);
			long appId 			= rowVO.getLong("app_id");
			String appPackage 	= rowVO.getString("app_pkg");
			int instAmount 		= rowVO.getInt("inst_amt", 0);
			int runAmount 		= rowVO.getInt("run_amt", 0);
			int actionAmount	= rowVO.getInt("actn_amt", 0);
			
			// Both lookups run for every row, including rows that are skipped afterwards as
			// hidden.
			boolean isInstalled = Utils.isPackageInstalled(context, appPackage);
			String marketInfo = Settings.getUserJoinedAppMarketInfo(context, appId);
			
			// 숨어있는 앱은 패싱한다.
			if (hiddenApps.contains(appId)) {
				continue;
			}
			
			if (instAmount > 0) {				
				if (marketInfo != null) {	// 마켓에 등록되어 있으면 추가한다.
					rowVO.set("etc_mkt_info", marketInfo);
					filteredVO.add(rowVO);
					continue;
				}
				
				if (isInstalled) {	// 설치상태면 리스트에서 제외한다.
					continue;	// 패싱
				}
				else {	// 비설치 상태면 그대로 추가한다.
					filteredVO.add(rowVO);
					continue;
				}
			}
			else if (runAmount > 0 || actionAmount > 0) {
				// no_inst defaults to "N", so a row without it is shown whether or not the app is
				// installed. Example: run_amt 50 with no_inst "Y" is dropped if installed and kept
				// if not.
				String hideInstalled = rowVO.getString("no_inst", "N");
				
				if (marketInfo != null) {	// 마켓에 등록되어 있으면 추가한다.
					filteredVO.add(rowVO);
					continue;
				}
				else if ("N".equals(hideInstalled)) {	// 설치되어있어도 표시할 경우.
					filteredVO.add(rowVO);
					continue;
				}
				else if (isInstalled){	// 인스톨 목록은 설치에 따라 표시 여부가 달라진다.
					continue;	// 패싱
				}
				else {
					filteredVO.add(rowVO);
				}
			}
			else {
				// 비디오나 스크린만 있는 경우에는 설치여부와 상관 없이 추가한다.
				filteredVO.add(rowVO);
			}			
		}
		
		Log.d("tnkad", String.valueOf(filteredVO));
		return filteredVO;
	}
	
	public int getCount() {
		return (adVO == null ? 0 : adVO.size());
	}
	
	/**
	 * Returns null instead of throwing for positions at or past the end; getView then returns the
	 * view without binding it.
	 */
	public Object getItem(int position) {
		if (adVO != null && adVO.size() > 0 && position < adVO.size()) {
			return adVO.getRowAsVo(position);
		}
		else
			return null;
	}
	
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The view type is the position's parity (0, 1, 0, 1…), so ListView only recycles a view into
	 * a row of the same parity, matching the position that AdItemView.inflate was given.
	 */
	@Override
	public int getViewTypeCount() {		
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (position % 2);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			// Only new views are built here. A reused view still holds the previous row's content,
			// so every child below is set on each call.
			convertView = AdItemView.inflate(context, position);
		}
		
		ValueObject vo = (ValueObject) getItem(position);
		Log.d("tnkad", String.valueOf(vo));
		if (vo == null || vo.size() == 0) return convertView;
		
		TextView name = (TextView) convertView.findViewById(1);
		name.setText(vo.getString("app_nm"));
		
		TextView corp = (TextView) convertView.findViewById(5);
		corp.setText(vo.getString("corp_desc", ""));
		
		ImageView coin = (ImageView) convertView.findViewById(7);
		// A style resource id of 0 means none is configured, and the drawable from TnkStyle is
		// used instead; the badge images below use the same 0 test.
		int coinId = TnkStyle.AdWall.Item.coinIconDrawable;
		if (coinId != 0) coin.setImageResource(coinId);
		else coin.setImageDrawable(TnkStyle.getCoinIconDrawable(context));
		
		TextView desc = (TextView) convertView.findViewById(2);
		String amount = vo.getString("pnt_amt");
		// point_desc is a MessageFormat pattern: {0} receives the currency-formatted pnt_amt and
		// {1} receives pnt_unit.
		String text = MessageFormat.format(Resources.getResources().point_desc, Resources.getResources().formatCurrency(amount), vo.getString("pnt_unit"));
		desc.setText(text);

		long appId = vo.getLong("app_id");
		long modified = vo.getLong("updt_dt");
		ImageView photo = (ImageView) convertView.findViewById(3);
		iconLoader.loadPhoto(photo, appId, modified);
	
		TextView state = (TextView) convertView.findViewById(4);
		// Rows kept for market info carry etc_mkt_info from filterAdList and get the confirm tag.
		// Other rows show free only when free_yn is exactly "Y"; otherwise they show paid.
		if (vo.get("etc_mkt_info") != null) {
			state.setText(Resources.getResources().os_app_confirm);
			TnkStyle.AdWall.Item.Tag.Confirm.setStyle(state);
		}
		else {
			String freeYN 	= vo.getString("free_yn");
			if ("Y".equals(freeYN)) {
				state.setText(Resources.getResources().os_app_free);
				TnkStyle.AdWall.Item.Tag.Free.setStyle(state);
			} else {
				state.setText(Resources.getResources().os_app_paid);
				TnkStyle.AdWall.Item.Tag.Paid.setStyle(state);
			}
		}
		
		ImageView badge = (ImageView) convertView.findViewById(6);
		// badge_tag 1 picks the new image and 2 picks the best image. Any other value, or an unset
		// image resource, clears the badge so a recycled row does not keep an old one.
		int badgeTag = vo.getInt("badge_tag", 0);
		if (badgeTag == 1) {
			int res = TnkStyle.AdWall.Item.badgeNewDrawable;
			if (res != 0) badge.setImageResource(res);
			else badge.setImageDrawable(null);
		}
		else if (badgeTag == 2) {
			int res = TnkStyle.AdWall.Item.badgeBestDrawable;
			if (res != 0) badge.setImageResource(res);
			else badge.setImageDrawable(null);
		}
		else {
			badge.setImageDrawable(null);
		}
		
		return convertView;
	}
}
