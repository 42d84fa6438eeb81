/*
 * Handles a press on one ad wall tab. It looks up the list stored under the tab's key, makes it
 * the owner's currentListView, swaps it into the list container and restyles the tabs and buttons.
 * currentListView is replaced first because setListStyleBtnImage and updateFilterButton read it.
 * The search button is shown only for CPS lists, and each press attaches a new TabEventListener to
 * the shown list.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tnkfactory.ad.AdListType;

import java.util.Map;

class TabClickListener implements View.OnClickListener
{
    final Map.Entry<Integer, TextView> entry;
    final Activity activity;
    final ViewGroup group;
    final RwdAdWallLayout owner;

    TabClickListener(RwdAdWallLayout owner, Map.Entry<Integer, TextView> entry, Activity activity, ViewGroup group)
    {
        this.owner = owner;
        this.entry = entry;
        this.activity = activity;
        this.group = group;
    }

    public void onClick(View v)
    {
        owner.currentListView = owner.listViews.get(entry.getKey());
        if (owner.searchButton != null)
        {
            if (((AdWallListLayout) owner.currentListView).getAdListType() == AdListType.CPS)
            {
                owner.searchButton.setVisibility(View.VISIBLE);
            }
            else
            {
                owner.searchButton.setVisibility(View.INVISIBLE);
            }
        }
        ((AdWallListLayout) owner.currentListView).setListener(new TabEventListener(this));

        owner.setListStyleBtnImage(activity);
        // Clearing the container first leaves exactly one list on screen.
        group.removeAllViews();
        group.addView(owner.currentListView);
        owner.selectTab(activity, entry.getKey());
        owner.updateFilterButton();
    }
}
