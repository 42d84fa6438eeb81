/*
 * Fills TnkLayout objects with this module's layout, view id and drawable resources for the
 * offerwall screens. getBlueStyle_01 sets the list screen, its icon and feed rows and the detail
 * panel. getBlueTabStyle_01 builds on it with the tab frame, and getRedTabStyle_01 builds on that
 * with title colours. Each call makes a new object, so a caller may change what it gets.
 */
package com.tnkfactory.ad;

import android.view.ViewGroup;

import com.tnkfactory.ad.reward.TnkAdDetailLayout;
import com.tnkfactory.ad.reward.TnkAdItemLayout;
import com.tnkfactory.ad.reward.TnkAdWallLayout;

/** The built-in offerwall layouts (the blue style): the list, its rows, the detail panel and the tabs. */
public class TemplateLayoutUtils {

	/**
	 * Only static factories are used, so the class is never instantiated.
	 */
	private TemplateLayoutUtils() {
	}

	/** The single-list offerwall. */
	public static TnkLayout getBlueStyle_01() {
		TnkLayout layout = new TnkLayout();
		TnkAdWallLayout w = layout.adwall;
		w.layout_2 = R.layout.com_tnk_offerwall_layout_list;
		w.idTitle = R.id.com_tnk_offerwall_title;
		w.idTitleBackground = R.id.com_tnk_offerwall_title_bg;
		w.idClose = R.id.com_tnk_offerwall_close;
		w.idEmptySign = R.id.com_tnk_offerwall_empty;
		w.idFilter = R.id.com_tnk_offerwall_filter;
		w.idHelpdesk = R.id.com_tnk_offerwall_helpdesk;
		w.idList = R.id.com_tnk_offerwall_list;
		w.idListStyle = R.id.com_tnk_offerwall_list_style;
		w.idSearch = R.id.com_tnk_offerwall_search;
		w.idSort = R.id.com_tnk_offerwall_sort;
		w.bgListStyleFeed = R.drawable.com_tnk_list_style_feed;
		w.bgListStyleIcon = R.drawable.com_tnk_list_style_icon;
		w.header.idSearchTitle = R.id.com_tnk_header_search_title;
		item(w.itemIcon, R.layout.com_tnk_offerwall_item_icon);
		item(w.itemFeed, R.layout.com_tnk_offerwall_item_feed);
		// Feed rows take landscape images, while icon rows keep the default image type.
		w.itemFeed.imgType = TnkLayout.IMAGE_LANDSCAPE;
		detail(w.detail);
		return layout;
	}

	/** The tabbed offerwall: the single list's layouts in a tab frame. */
	public static TnkLayout getBlueTabStyle_01() {
		// The tab style keeps every list, row and detail setting of the single list and only adds
		// the tab frame and its ids.
		TnkLayout layout = getBlueStyle_01();
		layout.adwall.tab.layout = R.layout.com_tnk_offerwall_layout_tab;
		layout.adwall.tab.idTab = R.id.com_tnk_offerwall_tabs;
		layout.adwall.tab.idList = R.id.com_tnk_offerwall_tab_list;
		return layout;
	}

	/** The tabbed offerwall with a red title bar (001's hub default). */
	public static TnkLayout getRedTabStyle_01() {
		TnkLayout layout = getBlueTabStyle_01();
		// The colours are ARGB ints with full alpha: a red title background and white title text.
		layout.adwall.bgTitleColor = 0xFFE53935;
		layout.adwall.tcTitle = 0xFFFFFFFF;
		return layout;
	}

	/**
	 * Icon and feed rows share the same child view ids and differ only in the layout file (and,
	 * for feed, the image type), so both layouts must define these ids.
	 */
	private static void item(TnkAdItemLayout item, int layoutId) {
		item.layout = layoutId;
		item.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		item.idIcon = R.id.com_tnk_item_icon;
		item.idTitle = R.id.com_tnk_item_title;
		item.idSubtitle = R.id.com_tnk_item_subtitle;
		item.idTag = R.id.com_tnk_item_tag;
		item.idCampnType = R.id.com_tnk_item_campn_type;
		item.idImage = R.id.com_tnk_item_image;
	}

	/**
	 * The detail panel's ids cover its header, the item summary, the price area, the description
	 * and the action and confirm buttons.
	 */
	private static void detail(TnkAdDetailLayout d) {
		d.layout = R.layout.com_tnk_offerwall_detail;
		d.idHeaderTitle = R.id.com_tnk_detail_header_title;
		d.idHeaderTitleBg = R.id.com_tnk_detail_header_bg;
		d.idIcon = R.id.com_tnk_detail_icon;
		d.idTitle = R.id.com_tnk_detail_title;
		d.idSubtitle = R.id.com_tnk_detail_subtitle;
		d.idCampnType = R.id.com_tnk_detail_campn_type;
		d.idTag = R.id.com_tnk_detail_tag;
		d.priceLayout = R.id.com_tnk_detail_price;
		d.idOrgPrice = R.id.com_tnk_detail_org_price;
		d.idPrdPrice = R.id.com_tnk_detail_prd_price;
		d.idContent = R.id.com_tnk_detail_content;
		d.idActionList = R.id.com_tnk_detail_action_list;
		d.idAction = R.id.com_tnk_detail_action;
		d.idJoinDesc = R.id.com_tnk_detail_join_desc;
		d.idAppDescSeparator = R.id.com_tnk_detail_desc_separator;
		d.idAppDesc = R.id.com_tnk_detail_app_desc;
		d.idDescButton = R.id.com_tnk_detail_desc_button;
		d.idSecondTitle = R.id.com_tnk_detail_second_title;
		d.idSecondSubtitle = R.id.com_tnk_detail_second_subtitle;
		d.idSecondConfirm = R.id.com_tnk_detail_second_confirm;
		d.idCancel = R.id.com_tnk_detail_cancel;
		d.idConfirm = R.id.com_tnk_detail_confirm;
	}
}
