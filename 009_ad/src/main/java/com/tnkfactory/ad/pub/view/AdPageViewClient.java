package com.tnkfactory.ad.pub.view;

/** The page client of a native ad's web content whose links the ad's own click handles. */
public class AdPageViewClient extends AdWebView.PageWebViewClient {

    public AdPageViewClient(AdWebView webView) {
        webView.super();
    }
}
