/*
 * Reacts to scroll and paging events of the ad list shown under a tab. Every call reads the list
 * through parent.owner.currentListView, so it acts on whichever list is current when the event
 * arrives, not necessarily the list it was attached to. A scroll state change shows the search
 * button only while a CPS list is idle and hides it otherwise. A load-more request fetches the
 * next page.
 */
package com.tnkfactory.ad.reward;

import android.view.View;
import android.widget.AbsListView;

import com.tnkfactory.ad.AdListType;
import com.tnkfactory.ad.filter.AdEventListener;

class TabEventListener implements AdEventListener
{
    private final TabClickListener parent;

    TabEventListener(TabClickListener parent)
    {
        this.parent = parent;
    }

    public void onScroll(int totalItemCount)
    {
        AdListType type = ((AdWallListLayout) parent.owner.currentListView).getAdListType();
        if (type == AdListType.CPS)
        {

        }
    }

    public void onScrollStateChanged(int scrollState)
    {
        if (parent.owner.searchButton != null)
        {
            // Search is visible only on a CPS list that has stopped scrolling.
            if (((AdWallListLayout) parent.owner.currentListView).getAdListType() == AdListType.CPS && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            {
                if (parent.owner.searchButton != null)
                    parent.owner.searchButton.setVisibility(View.VISIBLE);
            }
            else
            {
                if (parent.owner.searchButton != null)
                    parent.owner.searchButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void onLoadMore()
    {
        ((AdWallListLayout) parent.owner.currentListView).nextPage();
    }
}
