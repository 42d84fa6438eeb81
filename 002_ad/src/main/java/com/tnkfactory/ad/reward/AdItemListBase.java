/*
 * Static loaders that fetch ad lists from the reward API held by AppSettings and wrap each
 * returned row as an item. Each loader follows the same steps: create an empty list, call one
 * RewardApi endpoint, store "hdr_msg" as the header, add one item per row, then call refresh on
 * the list. Any Throwable is logged and swallowed, so callers always get a non-null list, which
 * may be empty or only partly filled if a row failed.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;

import com.tnkfactory.ad.AdListType;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.framework.vo.ValueObject;

/**
 * 광고 목록 데이타
 */
public class AdItemListBase
{
    /**
     * Rows become PpiAdItem objects from getAdList; a null or empty response leaves the list
     * empty.
     */
    protected static PpiAdItemList loadPpiAdItems(Context ctx, int adType, int imageType)
    {
        PpiAdItemList adItems = new PpiAdItemList();
        try {
            RewardApi api = AppSettings.getInstance(ctx).getRewardApi();
            ValueObject vo = api.getAdList(ctx, adType, imageType);
            if (vo != null && vo.size() > 0)
            {
                adItems.setHeaderMessage(vo.getString("hdr_msg"));
                for (int i = 0; i < vo.size(); i++)
                {
                    PpiAdItem item = new PpiAdItem(vo.getRowAsVo(i));
                    adItems.add(item);
                }
            }

            // refresh still runs when no rows came back; it is skipped only when an earlier step
            // throws.
            adItems.refresh(ctx);
        } catch (Throwable th) {
            Logger.e(th.toString());
        }
        
        return adItems;
    }

    /**
     * Same flow as loadPpiAdItems, but it asks getAdListByType for the PPI list type and wraps
     * rows as plain AdItem objects.
     */
    protected static AdItemList loadPpiAds(Context ctx, int imageType)
    {
    	AdItemList adItems = new AdItemList();
        try {
            RewardApi api = AppSettings.getInstance(ctx).getRewardApi();
            ValueObject vo = api.getAdListByType(ctx, AdListType.PPI.getValue(), imageType);
            if (vo != null && vo.size() > 0)
            {
                adItems.setHeaderMessage(vo.getString("hdr_msg"));
                for (int i = 0; i < vo.size(); i++)
                {
                    AdItem item = new AdItem(vo.getRowAsVo(i));
                    adItems.add(item);
                }
            }

            adItems.refresh(ctx);
        } catch (Throwable th) {
            Logger.e(th.toString());
        }
        
        return adItems;
    }
    
	/**
	 * pageSize and pageNum go to getOfferList as given; no range check is done here.
	 */
	protected static AdItemList loadAdItems(Context ctx, int adType, int imageType, int pageSize, int pageNum)
	{
    	AdItemList adItems = new AdItemList();
        try {
            RewardApi api = AppSettings.getInstance(ctx).getRewardApi();
            ValueObject vo = api.getOfferList(ctx, adType, imageType, pageSize, pageNum);
            if (vo != null && vo.size() > 0)
            {
                adItems.setHeaderMessage(vo.getString("hdr_msg"));
                for (int i = 0; i < vo.size(); i++)
                {
                    AdItem item = new AdItem(vo.getRowAsVo(i));
                    adItems.add(item);
                }
            }

            adItems.refresh(ctx);
        } catch (Throwable th) {
            Logger.e(th.toString());
        }
        
        return adItems;
	}

	/**
	 * category and keyword are passed through to the API unchanged; the loading rules are the
	 * same as loadAdItems.
	 */
	protected static AdItemList loadAdItemsFiltered(Context ctx, int pageSize, int pageNum, String category, int adType, int imageType, String keyword)
	{
    	AdItemList adItems = new AdItemList();
        try {
            RewardApi api = AppSettings.getInstance(ctx).getRewardApi();
            ValueObject vo = api.getFilteredAdList(ctx, pageSize, pageNum, category, adType, imageType, keyword);
            if (vo != null && vo.size() > 0)
            {
                adItems.setHeaderMessage(vo.getString("hdr_msg"));
                for (int i = 0; i < vo.size(); i++)
                {
                    AdItem item = new AdItem(vo.getRowAsVo(i));
                    adItems.add(item);
                }
            }

            adItems.refresh(ctx);
        } catch (Throwable th) {
            Logger.e(th.toString());
        }
        
        return adItems;
	}
}
