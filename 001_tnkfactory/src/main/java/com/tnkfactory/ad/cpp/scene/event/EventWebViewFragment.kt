/*
 * Shows one WebView screen whose content is picked by the "option" argument: a notice page, a
 * partner page, a help desk page, a help list page, or one of two event pages. Each page is loaded
 * either through ApiServices or from a URL built from Settings values. Page scripts call back
 * through HelpBridge to close the activity, show toasts, show an empty-content panel or ask for a
 * native ad popup. The popup appears only when two LiveData values agree: the page has asked for
 * it, and the native ad started by loadNativeAd has loaded. Any navigation with a non-null URL is
 * handed to openBrowser, so links open outside the WebView.
 */
package com.tnkfactory.ad.cpp.scene.event

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.tnkfactory.ad.AdError
import com.tnkfactory.ad.pub.AdItem
import com.tnkfactory.ad.AdListener
import com.tnkfactory.ad.BannerAdView
import com.tnkfactory.ad.pub.NativeAdItem
import com.tnkfactory.ad.cpp.config.Settings
import com.tnkfactory.ad.cpp.web.CppWebChromeClient
import com.tnkfactory.ad.reward.ApiServices
import com.tnkfactory.ad.reward.Utils
import com.tnkfactory.tnksoft.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Every view id looked up in onViewCreated must exist in this layout, and the lateinit view fields
 * can be used only after onViewCreated has run.
 */
class EventWebViewFragment: Fragment(R.layout.com_tnk_cpp_offerwall_layout_common_webview) {

    lateinit var webView: WebView
    private lateinit var llPopup: LinearLayout
    private lateinit var bannerAdView: BannerAdView
    private lateinit var tvPopupDone: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var ivWebViewClose: View
    private lateinit var viewNotExistContents: View
    private lateinit var tvNotExistContents: TextView
    private lateinit var header: View
    private lateinit var headerTitle: TextView
    private lateinit var closeBtn: ImageView
    private lateinit var vClose: View

    /**
     * Text sent by the page through adPopupWithMessage; it is passed to the popup together with
     * adItem.
     */
    var adMsg = ""
    /**
     * The latest text from showMessageDialog. Each call queues its own delayed message, but every
     * message shows whatever text was stored last.
     */
    var webMessage = ""
    /**
     * The page sets this to true with postValue, and the popup's done button sets it back to
     * false.
     */
    var showAdDialog = MutableLiveData(false)
    /**
     * loadNativeAd only ever posts 2 or 4. State 4 never shows the popup, because adState requires
     * exactly 2.
     */
    var adItemLoadState: MutableLiveData<Int> = MutableLiveData(0) // 0'로딩중', 2'로딩완료', 4'실패'

    /**
     *  AD 상태관찰 MediatorLiveData
     */
    private val adState by lazy {
        MediatorLiveData<Boolean>().apply {
            // Both sources share this recompute, so it does not matter which one changes first.
            // For example, a page request arriving first gives (true, 0) and the result false;
            // when the load then posts 2, the result becomes true.
            val update = Observer<Any?> {
                value = showAdDialog.value == true && adItemLoadState.value == 2
            }
            addSource(showAdDialog, update)
            addSource(adItemLoadState, update)
        }
    }
    /**
     * Set in onAttach and cleared in onDetach. The handler, loadNativeAd and openBrowser all stop
     * early when it is null.
     */
    private var mContext: Context? = null

    /**
     * Bound to the main looper, so the toast is built on the UI thread even though
     * showMessageDialog is called on the WebView's JavaScript bridge thread.
     */
    var webMessageHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val context = mContext ?: return
            if (!TextUtils.isEmpty(webMessage)) {
                Toast.makeText(context, webMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }

    var adItem: NativeAdItem? = null

    companion object {
        /**
         * Keeps the option in the fragment arguments, where getOption reads it back. A missing
         * option becomes an empty string, which falls into the unknown-URL branch.
         */
        fun newInstance(option: String): EventWebViewFragment {
            val b = Bundle().apply {
                putString("option", option)
            }
            return EventWebViewFragment().apply {
                arguments = b
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivWebViewClose = view.findViewById(R.id.com_tnk_web_view_close)
        viewNotExistContents = view.findViewById(R.id.ll_no_exist_content)
        tvNotExistContents = view.findViewById(R.id.tv_not_exist_contents)
        webView = view.findViewById(R.id.com_tnk_offerwall_layout_helpdesk_webview)
        progressBar = view.findViewById(R.id.com_tnk_offerwall_layout_helpdesk_progressbar)
        bannerAdView = view.findViewById(R.id.banner_ad_view)
        llPopup = view.findViewById(R.id.ll_ad_popup)
        tvPopupDone = view.findViewById(R.id.tv_ad_popup_done)
        header = view.findViewById(R.id.cl_header)
        headerTitle = view.findViewById(R.id.tv_title_header)
        closeBtn = view.findViewById(R.id.iv_close_tnk)
        vClose = view.findViewById(R.id.v_close_tnk)

        // Stays visible until AdWebViewClient.onPageFinished hides it.
        progressBar.visibility = View.VISIBLE
        webView.settings.javaScriptEnabled = true
        webView.settings.defaultTextEncodingName = "utf-8"
        webView.isFocusableInTouchMode = true
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.setScrollContainer(false)
        webView.isFocusable = true
        webView.requestFocus()
        // Page scripts reach the HelpBridge methods under the JavaScript name "HelpBridge".
        webView.addJavascriptInterface(HelpBridge(), "HelpBridge")
        webView.webViewClient = AdWebViewClient()
        // The mixed content and third-party cookie calls need API 21, and the safe browsing
        // setting needs API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            CookieManager.getInstance().setAcceptCookie(true)
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webView.settings.safeBrowsingEnabled = false
            }
        }

        ivWebViewClose.setOnClickListener {
            activity?.finish()
        }

        webView.webChromeClient = CppWebChromeClient()
        // Back is taken only on key release and only while the WebView has history. Returning
        // false lets the activity handle the key.
        webView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && webView.canGoBack()) {
                webView.goBack()
                true
            } else {
                false
            }
        }

        val service = ApiServices(webView.context)
        // Each option chooses its own title, loader and extras. Only the two event options show
        // the close icon and the bottom banner.
        when (getOption()) {
            "notice" -> {
                showTitle("공지사항")
                service.loadNoticeWebUrl(webView, Settings.getNoticeUrl(context))
                webView.clearCache(true)
                webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            }

            "partner" -> {
                service.loadEncryptURLEncryptMdId(webView, Settings.getPartnerUrl(context))
            }

            "helpdesk" -> {
                service.getHelpListUrl(webView, Settings.getHelpUrl(context))
            }

            "helplist" -> {
                showTitle("문의내역")
                service.loadEncryptURLEncryptMdId(webView, Settings.gethelplistUrl(context))
            }

            "evt_attnd" -> {
                ivWebViewClose.visibility = View.VISIBLE
                // Query parameters are appended starting with "&", so the configured event URL is
                // expected to already contain a query string. A URL ending in "?k=1" becomes
                // "?k=1&user_id=…&chkcd=…&action=attendance".
                webView.loadUrl(Utils.defString(Settings.getEvent2Url(context))
                    .plus("&user_id=${Settings.getUserNewId(context)}")
                    .plus("&chkcd=${Settings.getCheckCode(context)}")
                    .plus("&action=attendance"))
                showBottomBanner()
            }

            "evt_rulet" -> {
                ivWebViewClose.visibility = View.VISIBLE
                // Built the same way as the attendance URL, with action=roulette and an extra dt
                // parameter appended.
                webView.loadUrl(Utils.defString(Settings.getEvent1Url(context))
                    .plus("&user_id=${Settings.getUserNewId(context)}")
                    .plus("&chkcd=${Settings.getCheckCode(context)}")
                    .plus("&action=roulette")
                    .plus("&dt=12345678")
                )
                showBottomBanner()
            }

            else -> {
                // Reached for an empty or unrecognized option. Nothing is loaded, so
                // onPageFinished never hides the progress bar.
                Toast.makeText(mContext, "알 수 없는 URL입니다.", Toast.LENGTH_SHORT).show()
            }
        }

        // The ad load starts for every option, including the unknown one.
        loadNativeAd()
        // The popup is built each time adState turns true. The done button resets showAdDialog,
        // which turns adState back to false. adItem!! depends on state 2 being posted only after
        // onLoad has stored adItem.
        adState.observe(viewLifecycleOwner, Observer { show ->
            if (show == true) {
                llPopup.visibility = View.VISIBLE
                NativeAdPopupFragment.newInstance(adItem!!, adMsg).showNativeAd(llPopup)
                tvPopupDone.setOnClickListener {
                    llPopup.visibility = View.GONE
                    showAdDialog.value = false
                }
            }
        })
    }

    /**
     * Used by the notice and helplist options. The click listener that closes the screen is on
     * vClose; closeBtn is only made visible.
     */
    private fun showTitle(msg: String) {
        header.visibility = View.VISIBLE
        headerTitle.text = msg
        closeBtn.visibility = View.VISIBLE
        vClose.setOnClickListener {
            activity?.finish()
        }
    }

    /**
     * Every listener callback just calls the base class, except onLoad, which makes the banner
     * visible again if it was hidden.
     */
    private fun showBottomBanner() {
        bannerAdView.visibility = View.VISIBLE
        bannerAdView.setListener(object : AdListener() {
            override fun onError(adItem: AdItem, error: AdError) {
                super.onError(adItem, error)
            }
            override fun onClick(adItem: AdItem) {
                super.onClick(adItem)
            }
            override fun onShow(adItem: AdItem) {
                super.onShow(adItem)
            }
            override fun onLoad(adItem: AdItem) {
                super.onLoad(adItem)
                if (bannerAdView.visibility != View.VISIBLE) {
                    bannerAdView.visibility = View.VISIBLE
                }
            }
        })
        bannerAdView.load()
    }

    /**
     * Runs on Dispatchers.Main, so it can be called from the bridge thread. A null or empty
     * message keeps the layout's default text. The Job is returned to the caller.
     */
    fun nonContents(message: String?): Job {
        return lifecycleScope.launch(Dispatchers.Main) {
            viewNotExistContents.visibility = View.VISIBLE
            if(!TextUtils.isEmpty(message)) {
                tvNotExistContents.text = message
            }
        }
    }

    /**
     * These methods run on the WebView's bridge thread. Each UI change is moved to the main thread
     * with a Handler, postValue or nonContents.
     */
    inner class HelpBridge {
        @JavascriptInterface
        fun helpClose() {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                activity?.finish()
            }
        }

        @JavascriptInterface
        fun adPopupWithMessage(message: String) {
            adMsg = message
            showAdDialog.postValue(true)
        }

        @JavascriptInterface
        fun showMessageDialog(message: String) {
            webMessage = message
            // Sending a message to webMessageHandler, here after 100 ms, moves the toast onto the
            // main looper.
            webMessageHandler.sendEmptyMessageDelayed(0, 100)
        }

        @JavascriptInterface
        fun showToastMessage(message: String?) {
            Handler(Looper.getMainLooper()).post {
                // If the fragment is detached before the post runs, context is null and nothing is
                // shown.
                val ctx = context ?: return@post
                Toast.makeText(ctx, message, Toast.LENGTH_LONG).show()
            }
        }

        @JavascriptInterface
        fun showNonContents(message: String?) {
            nonContents(message)
        }
    }

    /**
     * inner class for [WebView]
     */

    inner class AdWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Hides the progress bar at the end of each page load, including redirects and later
         * pages.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar.visibility = View.INVISIBLE
        }

        /**
         * Older overload. A non-null URL is always sent to openBrowser and true stops the WebView
         * from navigating.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if(url != null) {
                openBrowser(view!!, url)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url as String?)
        }

        /**
         * Newer overload with the same rule, using the request's URL as a string.
         */
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if(request != null && request.url != null) {
                openBrowser(view!!, request.url.toString())
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

    }

    private fun loadNativeAd() {
        val context = mContext ?: return
        // Listener results go through postValue, which is allowed from any thread.
        val nativeAd = NativeAdItem(context, "cpp_native", object : AdListener() {
            override fun onError(adItem: AdItem, error: AdError) {
                adItemLoadState.postValue(4)
            }

            override fun onLoad(iAdItem: AdItem) {
                // adItem is stored before state 2 is posted, so the adState observer finds it set.
                adItem = iAdItem as NativeAdItem
                adItemLoadState.postValue(2)
            }
        })
        nativeAd.load()
    }

    /**
     * URL 을 WebView 밖에서 연다.
     * intent:// 는 앱이 설치되어 있지 않으면 마켓 페이지로 이동한다.
     */
    private fun openBrowser(webView: WebView, url: String?): Boolean {
        // Returns true on every path, so callers treat the URL as handled even when there is no
        // context or no activity starts.
        val iContext = mContext ?: return true
        // An intent URI that names package p launches its target if p has a launch intent;
        // otherwise it opens the market details page for p.
        if (url?.startsWith("intent://") == true) {
            try {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Clearing component and selector makes the intent resolve by its action, data and
                // categories instead of a fixed target.
                intent.component = null
                intent.selector = null
                // getPackage() must be non-null. A URI without a package throws, the catch logs
                // it, and control falls through to the final ACTION_VIEW attempt with the raw URL.
                val pt = iContext.packageManager.getLaunchIntentForPackage(intent.getPackage()!!)
                if (pt != null) {
                    iContext.startActivity(intent)
                } else {
                    val marketLaunch = Intent(Intent.ACTION_VIEW)
                    marketLaunch.data = Uri.parse("market://details?id=" + intent.getPackage())
                    iContext.startActivity(marketLaunch)
                }
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (url?.startsWith("market://") == true) {
            try {
                // A market URI is parsed as an intent URI and given the same category, component
                // and selector treatment. A parse or start failure falls through to the final
                // attempt.
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    iContext.startActivity(intent)
                }
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (url != null && !url.startsWith("http")) {
            try {
                iContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
            return true
        }
        try {
            iContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        return true
    }

    private fun getOption(): String {
        // Both a missing arguments bundle and a missing key give an empty string.
        return arguments?.getString("option", "") ?: ""
    }
}
