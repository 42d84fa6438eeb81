/*
 * Native ad item that loads an ad for a placement through a controller obtained from AdHandler,
 * then draws it into an app-supplied container using a NativeViewBinder layout map. Both show
 * methods do nothing, so attach is the way to display the ad.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.tnkfactory.ad.pub.AdControllerBase;
import com.tnkfactory.ad.pub.AdHandler;

public class NativeAdItem implements AdItem {
    private Context context;
    private AdControllerBase adapter;

    /**
     * The context kept here is the one load() uses later.
     */
    public NativeAdItem(Context context, String placementId) {
        this.context = context;
        this.adapter = AdHandler.create(this).createTask(placementId);
    }

    public NativeAdItem(Context context, String placementId, AdListener listener) {
        this(context, placementId);
        setListener(listener);
    }

    @Override
    public String getTransactionId() {
        return (adapter != null) ? adapter.getAdKey() : null;
    }

    @Override
    public void setListener(AdListener listener) {
        if (adapter != null) adapter.listener = listener;
    }

    @Override
    public void setValue(String key, Object value) {
        if (adapter != null) adapter.putExtra(key, value);
    }

    @Override
    public Object getValue(String key) {
        return (adapter != null) ? adapter.getExtra(key) : null;
    }

    @Override
    public void load() {
        if(adapter !=null) adapter.load(context);
    }

    @Override
    public void show(Context context) {

    }

    @Override
    public void show() {

    }

    @Override
    public String getPlacementId() {
        return (adapter != null) ? adapter.placementId : null;
    }

    /**
     * Without a controller, calls do nothing and the state checks report empty, not loaded and
     * invalidated.
     */
    @Override
    public boolean isEmpty() {
        return (adapter != null) ? adapter.isIdle() : true;
    }

    @Override
    public boolean isLoaded() {
        return (adapter != null) ? adapter.isLoaded() : false;
    }

    @Override
    public boolean isInvalidated() {
        return (adapter != null) ? !adapter.isFresh() : true;
    }

    /**
     * Hands the container and binder to the controller's bindTo, which fills the views.
     */
    public void attach(ViewGroup container, NativeViewBinder binder) {
        adapter.bindTo(container, binder);
    }
}
