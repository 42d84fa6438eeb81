package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class AdCardLayout extends AdLayout {
    AdCardLayout(Context context) {
        super(context);
    }

    /**
     * 카드 이미지를 설정한다.
     */
    abstract public void setCardImage(Bitmap bitmap);

    /**
     * 모든 AdCardLayout 은 상위레벨(toplevel)이기 때문에 parent 가 없다
     */
    @Override
    public AdLayout parentLayout() {
        return null;
    }

    /**
     * A top-level card has no parent, so there is nothing to detach.
     */
    @Override
    public void removeFromParent() {

    }
}
