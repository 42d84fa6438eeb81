/*
 * Shows a native ad with a message and a done button in an untitled dialog. The dialog has a
 * transparent background and cannot be cancelled. newInstance stores the ad item and message in
 * fields rather than in the arguments bundle, so they exist only on that instance. onViewCreated
 * checks for them before binding, and showNativeAd runs only after the view exists because it
 * looks up child views.
 */
package com.tnkfactory.ad.cpp.scene.event

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.tnkfactory.ad.pub.NativeAdItem
import com.tnkfactory.ad.NativeViewBinder
import com.tnkfactory.tnksoft.R

class NativeAdPopupFragment : DialogFragment(R.layout.com_tnk_cpp_webview_ad_popup){
    /**
     * Set only by newInstance and never saved to arguments or state.
     */
    lateinit var nativeAdItem: NativeAdItem
    lateinit var message: String

    companion object {
        fun newInstance(nativeAdItem: NativeAdItem, message: String): NativeAdPopupFragment {
            val args = Bundle()
            val fragment = NativeAdPopupFragment()
            fragment.arguments = args
            fragment.nativeAdItem = nativeAdItem
            fragment.message = message
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // A color of 0 is fully transparent, so only the layout's own background shows.
            window!!.setBackgroundDrawable(ColorDrawable(0))
            // With both flags false, neither back nor outside taps close the popup, so the done
            // button closes it.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-created by the system (rotation, process restore), it has no ad item or message: it closes.
        if (!::nativeAdItem.isInitialized) return dismiss()
        showNativeAd(view)
        val tvPopupDone = view.findViewById<TextView>(R.id.tv_ad_popup_done)
        tvPopupDone.setOnClickListener {
            dismiss()
        }
    }

    fun showNativeAd(view: View) {
        val adContainer = view.findViewById<ViewGroup>(R.id.event_list_new_native_ad_item_layout)
        // Binds the icon, title, description and watermark views, and makes the whole container
        // clickable.
        val binder = NativeViewBinder(R.id.event_list_new_native_ad_item_content).also {
            it.iconId(R.id.event_list_new_native_ad_item_icon)
                .titleId(R.id.event_list_new_native_ad_item_title)
                .textId(R.id.event_list_new_native_ad_item_desc)
                .watermarkIconId(R.id.event_list_new_native_ad_item_watermark)
                .addClickView(R.id.event_list_new_native_ad_item_layout)
        }
        nativeAdItem.attach(adContainer, binder)
        val tvMessage: TextView = view.findViewById(R.id.tv_ad_pop_message)
        tvMessage.text = message
    }

}
