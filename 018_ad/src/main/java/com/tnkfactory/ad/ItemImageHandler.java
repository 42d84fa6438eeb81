package com.tnkfactory.ad;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

/**
 * 
 * 광고이미지 로드가 완료된 이벤트를 받기위한 핸들러
 * 
 */
class ItemImageHandler extends Handler {
	
	final AdDetailView detailView;

	ItemImageHandler(AdDetailView view) {
		this.detailView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// 상세 뷰가 이미 닫혔으면 로드된 이미지를 해제만 함
		if (detailView.removed) {
			if (msg.obj != null) ((Bitmap) msg.obj).recycle();
			return;
		}
		detailView.bitmap = (Bitmap) msg.obj;
		ImageView featureView = detailView.getImageView();
		//이미지 뷰가 있는 경우에만 처리함
		if(featureView != null )
		{
			// A null bitmap hides the image view instead of leaving an empty slot.
			if(detailView.bitmap != null) 
			{
				featureView.setImageBitmap(detailView.bitmap);
			}
			else
			{
				featureView.setVisibility(View.GONE);
			}
		}
	}
}
