/*
 * Shows the terms page and the privacy page in two WebViews and switches between them with two tab
 * labels, so the selected label and the visible WebView always change together. The starting tab
 * comes from the "tab" argument set by newInstance. Both pages load at once, and switching tabs
 * only changes visibility.
 */
package com.tnkfactory.ad.cpp.mypage

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tnkfactory.ad.reward.Utils
import com.tnkfactory.tnksoft.R

class TermsWebViewFragment : Fragment(R.layout.com_tnk_cpp_terms_webview) {

    /**
     * Read on each access; with no arguments or no key it is 0, which opens the terms tab.
     */
    val tab : Int
        get() {
            return arguments?.getInt("tab", 0) ?: 0
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvTerms: TextView = view.findViewById(R.id.tv_terms)
        val tvPrivacy: TextView = view.findViewById(R.id.tv_privacy)
        val wvTerms: WebView = view.findViewById(R.id.com_tnk_cpp_terms)
        val wvPrivacy: WebView = view.findViewById(R.id.com_tnk_cpp_privacy)
        val ivBack: ImageView = view.findViewById(R.id.btn_back_tnk)


        tvTerms.isSelected = true
        tvPrivacy.isSelected = false
        wvTerms.visibility = View.VISIBLE
        wvPrivacy.visibility = View.GONE

        tvTerms.setOnClickListener {
            tvTerms.isSelected = true
            tvPrivacy.isSelected = false
            wvTerms.visibility = View.VISIBLE
            wvPrivacy.visibility = View.GONE
        }

        tvPrivacy.setOnClickListener {
            tvTerms.isSelected = false
            tvPrivacy.isSelected = true
            wvTerms.visibility = View.GONE
            wvPrivacy.visibility = View.VISIBLE
        }

        // Both WebViews start loading here, including the one that is hidden.
        wvTerms.loadUrl(Utils.defString("ce6c1586fa0bde24e468730d2af73eb68bd91716365c868a1f5af86a11eee9333a07c451bf8c73ee5d2d8e58e62a1d0c70d3bccddbe24c52"))
        wvPrivacy.loadUrl(Utils.defString("ce6c1586fa0bde24e468730d2af73eb68bd91716365c868a1f5af86a11eee9333a07c451bf8c73ee5d2d8e58e62a19192cd6bb8edf"))


        ivBack.setOnClickListener {
            activity?.onBackPressed()
        }
        // Any value other than 0, such as 1 or -1, opens the privacy tab.
        if(tab == 0) tvTerms.performClick() else tvPrivacy.performClick()
    }


    companion object {
        fun newInstance(tab: Int): TermsWebViewFragment {
            val args = Bundle()
            args.putInt("tab", tab)
            val fragment = TermsWebViewFragment()
            fragment.arguments = args
            return fragment


        }

    }


}
