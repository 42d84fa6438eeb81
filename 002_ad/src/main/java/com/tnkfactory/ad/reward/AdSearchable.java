/*
 * Adds keyword search to the ad wall list layout. search stores the word and page, then
 * loadSearchList fetches items on a background thread and posts the result handling to the main
 * looper. Page 0 replaces the current list, while later pages append to it or hand an empty result
 * to handleEmptyList. onEmptyResult and updateList reuse the stored searchWord to reload.
 */
package com.tnkfactory.ad.reward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.tnkfactory.ad.AdListType;
import com.tnkfactory.ad.TnkLayout;

@SuppressLint("ViewConstructor")
public class AdSearchable extends AdWallListLayout {
    /**
     * Stays empty until search is called, and onEmptyResult checks it to choose between reloading
     * and showing a prompt.
     */
    String searchWord = "";

    protected AdSearchable(Activity activity, TnkLayout layout, final boolean isPopup, final AdListType listType, final int id) {
        super(activity, layout, isPopup, listType, id);
        setCheckSearch(true);
    }

    /**
     * @param str  search word
     * @param page page to load
     */
    public void search(String str, int page) {
        searchWord = str;
        // Records the requested page under the current category before the load starts.
        pageNums.put(category, page);
        // The page size of 100, ad type 4 and image type 0 are fixed for every search.
        loadSearchList(context, 100, page, 4, 0, str);
    }

    @Override
    public void loadSearchList(final Context context, final int pageSize, final int pageNum, final int adType, final int imageType, final String keyword) {
        new Thread() {
            @Override
            public void run() {
                hideProgress();
                // The load runs off the main thread, and all result handling is posted back to the
                // main looper.
                AdItemList returnList = AdItemList.load(context, pageSize, pageNum, category, adType, imageType, keyword);
                new Handler(Looper.getMainLooper()).post(() -> {

                // Page 0 is a fresh search, so the current list is cleared first and earlier
                // results are not mixed with new ones.
                if (getPageNum() == 0) {
                    currentList().clear();
                    if (returnList.size() == 0) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> {
                            adapter.setItems(currentList(), false);
                            Toast.makeText(context, "검색 결과가 존재하지 않습니다.", Toast.LENGTH_SHORT).show();
                        });
                    } else {
                        currentList().addAll(returnList);
                        reloadHandler.sendEmptyMessage(0);
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> ((BaseAdapter) adapter).notifyDataSetInvalidated());
                    }
                } else {
                    // On later pages an empty result goes to handleEmptyList and the items already
                    // loaded are kept.
                    if (returnList.size() == 0) {
                        handleEmptyList(context);
                    } else {
                        currentList().addAll(returnList);
                        reloadHandler.sendEmptyMessage(0);
                    }
                }
                });
            }
        }.start();
    }

    @Override
    protected void onEmptyResult(AdItemList itemList) {
        // With a stored word, the same page is cleared and loaded again with progress shown.
        // Without one, a toast is shown.
        if (!TextUtils.isEmpty(searchWord)) {
            showProgress(context);
            currentList().clear();
            loadSearchList(context, 100, getPageNum(), 4, 0, searchWord);
        } else {
            Toast.makeText(context, "검색어를 입력해 주세요", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void updateList(AdItemList list) {
        if (list == null) {
            // A null list starts a new search with the stored word instead of updating the
            // display.
            loadSearchList(context, 100, getPageNum(), 4, 0, searchWord);
            return;
        }
        displayList.clear();
        int lastPage = 0;
        // A result with 49 items sets lastPage to 1, so no marker is added. A result with 50 or
        // more items leaves lastPage at 0.
        if (list.size() < 50) {
            lastPage = 1;
        }
        sortList(list);
        filterList(list);
        if (lastPage == 0) {
            // a full page came back, so append an item of type 99 after the results
            AdItem item = new AdItem();
            item.adType = 99;
            displayList.add(item);
        }

        applyList();
        hideProgress();
    }
}
