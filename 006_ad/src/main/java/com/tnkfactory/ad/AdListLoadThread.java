/*
 * Loads the ad list into the list view off the main thread, then sends empty message 0 to its load
 * handler.
 */
package com.tnkfactory.ad;

final class AdListLoadThread extends Thread {

	final AdListView listView;

	AdListLoadThread(AdListView listView) {
		super();
		
		this.listView = listView;
	}

  @Override
  public void run()
  {
		listView.adItemList = AdItemList.getAdItemList(listView.context, 
				1, listView.iconType);

		listView.loadHandler.sendEmptyMessage(0);
  }
}
