/*
 * Abstract AdLayout base whose subclasses must accept a card bitmap; by default it reports no
 * parent layout and removal does nothing.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class CardAdLayout extends AdLayout {

    CardAdLayout(Context context) {
        super(context);
    }

    public abstract void setCardImage(Bitmap image) ;
    public AdLayout parentLayout() { return null; }
    public void removeFromParent() {}
}
