package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class AdWebViewClient extends WebViewClient {

    final WebOverlayView owner;
    private Context context = null;
    
    public AdWebViewClient(WebOverlayView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
    
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("http://market.android.com/")) {
            url = url.replace("http://market.android.com/", "market://");
        } else if (url.startsWith("https://market.android.com/")) {
            url = url.replace("https://market.android.com/", "market://");
        } else if (url.startsWith("http://play.google.com/store/apps/")) {
            url = url.replace("http://play.google.com/store/apps/", "market://");
        } else if (url.startsWith("https://play.google.com/store/apps/")) {
            url = url.replace("https://play.google.com/store/apps/", "market://");
        }
        if (url.startsWith("market://") 
            || url.startsWith("tstore://")
            || url.startsWith("cstore://")
            || url.startsWith("ozstore://")) {
            // If no app can open the link, the exception is caught and a message is shown. The
            // overlay closes either way, and true keeps the WebView from loading the link itself.
            try {
                Intent inte = new Intent(Intent.ACTION_VIEW);
                inte.setData(Uri.parse(url));
                context.startActivity(inte);
            } catch (Exception e) {
                AdDialogHelper.showMessage(context, 
                        AdConfig.getInstance().storeOpenFailedMessage);
            }
            owner.close();
            return true;
        } else if (url.startsWith("close://")) {
            owner.close();
            return true;
        }
        return false;
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // While loading is true, ProgressHideTask keeps rescheduling instead of revealing the
        // content. View id 9 is the spinner built in WebOverlayView.init.
        owner.loading = true;
        ProgressBar pb = (ProgressBar)owner.findViewById(9);
        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
            pb.requestFocus();
        }
    }

    public final void onPageFinished(WebView view, String url) {
        owner.loading = false;
        // Stamping the finish time makes ProgressHideTask wait over 700 ms more before revealing
        // the content.
        owner.lastPageTime = System.currentTimeMillis();
        String title = view.getTitle();
        if (AdDialogHelper.isEmpty(title) == false 
            && title.startsWith("http") == false 
            && url.indexOf(title) <= 0) {
            owner.setTitle(view.getTitle());
        }
        owner.hideProgress();
        view.requestFocus();
    }
    
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This is the same bookkeeping as a finished page, so a failed load still stops the
        // spinner and lets hidden parts appear.
        owner.loading = false;
        owner.lastPageTime = System.currentTimeMillis();
        owner.hideProgress();
        view.requestFocus();
    }

}
