/*
 * Hosts one EventWebViewFragment chosen from the "target" and "option" intent extras that start
 * puts in. On a fresh launch, onCreate inflates the layout and commits the fragment synchronously
 * into the content container. After the activity is recreated, the fragment manager restores the
 * fragment instead.
 */
package com.tnkfactory.ad.cpp

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.tnkfactory.ad.cpp.scene.event.EventWebViewFragment
import com.tnkfactory.tnksoft.R

class CppCommonActivity : AppCompatActivity() {

    companion object {
        fun start(
            context: Context,
            target: String,
            option: String
        ) {
            val intent = Intent(context, CppCommonActivity::class.java)
            intent.putExtra("target", target)
            intent.putExtra("option", option)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.com_tnk_cpp_activity_common)
        // Skipping this on restored state avoids placing a second fragment over the one the
        // fragment manager brings back.
        if (savedInstanceState == null) {
            // The four named targets pass their own name. Every other target, "evnet1" and
            // "evnet2" included, passes option: target "x" with option "y" gives newInstance("y").
            val fragment: Fragment = when (target) {
                "notice"   -> EventWebViewFragment.newInstance("notice")
                "partner"  -> EventWebViewFragment.newInstance("partner")
                "helpdesk" -> EventWebViewFragment.newInstance("helpdesk")
                "helplist" -> EventWebViewFragment.newInstance("helplist")
                "evnet1"   -> EventWebViewFragment.newInstance(option)
                "evnet2"   -> EventWebViewFragment.newInstance(option)
                else       -> EventWebViewFragment.newInstance(option)
            }
            supportFragmentManager.beginTransaction().replace(R.id.com_tnk_cpp_content_main, fragment).commitNow()
        }
    }

    /**
     * Missing extras read as an empty string, which falls to the else branch above.
     */
    val target: String get() = intent.getStringExtra("target") ?: ""

    val option: String get() = intent.getStringExtra("option") ?: ""
}
