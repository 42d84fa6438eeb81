/*
 * Base for ad controllers that keeps the request client and settings given at construction;
 * activity starts null.
 */
package com.tnkfactory.ad;

import android.app.Activity;

abstract class AbstractAdController {
    protected AdRequestClient adManager = null;
    protected AdRequest settings = null;
    protected Activity activity = null;

    AbstractAdController(AdRequestClient manager, AdRequest settings) {
        this.adManager = manager;
        this.settings = settings;
    }
}
