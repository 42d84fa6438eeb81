/*
 * Runs a consent screen with three toggles (terms, privacy, age 14 and over) and an "agree to all"
 * row whose selected state mirrors them. The Next button checks each consent in a fixed order
 * before swapping the login content container to MemberJoinFragment. It forwards the phone number,
 * user id and join time that newInstance stored in the arguments and the getters read back. The
 * two detail links open TermsWebViewFragment with index 0 or 1 in the same container.
 * onViewCreated binds the views first and then calls init, which attaches the click handlers.
 */
package com.tnkfactory.ad.cpp.login

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.tnkfactory.ad.cpp.DialogUtil
import com.tnkfactory.ad.cpp.mypage.TermsWebViewFragment
import com.tnkfactory.ad.utils.CommonClickListener
import com.tnkfactory.tnksoft.R

class TermsFragment : Fragment(R.layout.com_tnk_cpp_fragment_terms) {

    companion object {
        const val TAG_TERMS = "TERMS_FRAGMENT"

        /**
         * The defaults here (empty strings, 0L) match the getters' fallbacks, so a fragment built
         * without values reads the same as one with no arguments at all.
         */
        fun newInstance(
            phoneNum: String = "",
            user_id: String = "",
            join_dt: Long = 0L,
        ): TermsFragment {
            val termsFragment = TermsFragment()
            val termsArgs = Bundle()
            termsArgs.putString("phoneNum", phoneNum)
            termsArgs.putString("user_id", user_id)
            termsArgs.putLong("join_dt", join_dt)
            termsFragment.arguments = termsArgs
            return termsFragment
        }
    }

    /**
     * These lateinit views are assigned only in onViewCreated, so any handler touching them before
     * then would throw UninitializedPropertyAccessException.
     */
    private lateinit var termsToggleBtn: ToggleButton
    private lateinit var privacyToggleBtn: ToggleButton
    private lateinit var tg14year: ToggleButton
    private lateinit var tvTermsShowDetail: TextView
    private lateinit var tvPrivacyShowDetail: TextView
    private lateinit var all_confirm_layout: ConstraintLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTermsShowDetail = view.findViewById(R.id.tv_terms_show_detail)
        tvPrivacyShowDetail = view.findViewById(R.id.tv_privacy_show_detail)
        termsToggleBtn = view.findViewById(R.id.terms_terms_toggle_btn)
        privacyToggleBtn = view.findViewById(R.id.terms_privacy_toggle_btn)
        tg14year = view.findViewById(R.id.com_tnk_cpp_tg_14year_agree)
        all_confirm_layout = view.findViewById(R.id.all_confirm_layout)
        // The shared back button is shown and forwards to the activity's back handling, and does
        // nothing once the fragment is detached and activity is null.
        view.findViewById<View>(R.id.btn_back_tnk).run {
            visibility = View.VISIBLE
            setOnClickListener {
                activity?.onBackPressed()
            }
        }

        // One SpannableString, underlined across its whole length (0 to length), is reused as the
        // text of both detail labels.
        val content = SpannableString("보기")
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        tvTermsShowDetail.text = content
        tvPrivacyShowDetail.text = content

        tvTermsShowDetail.setOnClickListener(object : CommonClickListener() {
            override fun onClick() {
                val termsWebViewFragment = TermsWebViewFragment.newInstance(0)

                // The `!!` throws if a click arrives after detach. The web view replaces this
                // fragment in the login container and is put on the back stack, so pressing back
                // returns here.
                activity!!.supportFragmentManager.beginTransaction().apply {
                    replace(
                        R.id.login_content_layout,
                        termsWebViewFragment,
                        TermsWebViewFragment::class.java.simpleName
                    )
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    addToBackStack("TermsWebViewFragment")
                    addToBackStack(null)
                    commit()
                }
            }
        })

        tvPrivacyShowDetail.setOnClickListener(object : CommonClickListener() {
            override fun onClick() {
                val termsWebViewFragment = TermsWebViewFragment.newInstance(1)

                // This does the same as the terms link, but passes index 1 to the web view.
                activity!!.supportFragmentManager.beginTransaction().apply {
                    replace(
                        R.id.login_content_layout,
                        termsWebViewFragment,
                        TermsWebViewFragment::class.java.simpleName
                    )
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    addToBackStack("TermsWebViewFragment")
                    addToBackStack(null)
                    commit()
                }
            }
        })

        init()
    }

    /**
     * For example, with terms and privacy checked but age unchecked, the row is not selected; it
     * is selected only when all three are checked.
     */
    private fun checkAllCheckBtnSelected() {
        all_confirm_layout.isSelected = termsToggleBtn.isChecked && privacyToggleBtn.isChecked && tg14year.isChecked
    }

    private fun init() {
        // The toggle rows are looked up through the activity, so they are not wired if activity is
        // null. all_confirm_layout below is still wired in that case. Each row tap flips its
        // toggle and then recomputes the all-agree state.
        activity?.run {
            findViewById<View>(R.id.terms_terms_toggle_btn_layout)
                .setOnClickListener {
                    termsToggleBtn.isChecked = !termsToggleBtn.isChecked
                    checkAllCheckBtnSelected()
                }
            findViewById<View>(R.id.terms_privacy_toggle_btn_layout)
                .setOnClickListener {
                    privacyToggleBtn.isChecked = !privacyToggleBtn.isChecked
                    checkAllCheckBtnSelected()
                }

            findViewById<View>(R.id.com_tnk_cpp_layout_14year_terms)
                .setOnClickListener {
                    tg14year.isChecked = !tg14year.isChecked
                    checkAllCheckBtnSelected()
                }
            findViewById<View>(R.id.terms_next_btn)
                .setOnClickListener {
                    checkAgreement()
                }
        }
        // All three toggles are set to the inverse of the current selection. When it is selected
        // (all on), tapping clears everything. Otherwise, even if two toggles are already on,
        // tapping turns all three on. The recompute then brings the selection in line.
        all_confirm_layout.setOnClickListener {
            termsToggleBtn.isChecked = !all_confirm_layout.isSelected
            privacyToggleBtn.isChecked = !all_confirm_layout.isSelected
            tg14year.isChecked = !all_confirm_layout.isSelected
            checkAllCheckBtnSelected()
        }
    }

    /**
     * Only the dialog for the first missing consent is shown, and the method stops there.
     */
    private fun checkAgreement() {
        if (!termsToggleBtn.isChecked) {
            DialogUtil.showInformDialog(activity, "이용약관에 동의해주세요.", "확인", false)
            return
        }

        if (!privacyToggleBtn.isChecked) {
            DialogUtil.showInformDialog(activity, "개인정보처리방침에 동의해주세요", "확인", false)
            return
        }

        if (!tg14year.isChecked) {
            DialogUtil.showInformDialog(activity, "14세 이상만 이용 가능합니다.", "확인", false)
            return
        }
        // Earlier returns mean both flags are already true here, so reaching this line always
        // proceeds.
        if (termsToggleBtn.isChecked && privacyToggleBtn.isChecked) {
            showLoginSelect()
        }
    }

    private fun showLoginSelect() {
        val memberJoinFragment = MemberJoinFragment.newInstance(getPhoneNum(), getUser_id(), getJoin_dt())
        // requireActivity throws if the fragment is detached. The back stack entry lets back
        // return to this screen.
        requireActivity().supportFragmentManager.beginTransaction().apply {
            replace(R.id.login_content_layout, memberJoinFragment, "Profile_Fragment")
            addToBackStack(null)
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            commit()
        }
    }

    /**
     * arguments is null when the fragment was created without newInstance, and the fallback then
     * yields an empty string. The other two getters fall back to an empty string and 0L in the
     * same way.
     */
    fun getPhoneNum(): String {
        return arguments?.getString("phoneNum", "") ?: ""
    }

    fun getUser_id(): String {
        return arguments?.getString("user_id", "") ?: ""
    }

    fun getJoin_dt(): Long {
        return arguments?.getLong("join_dt", 0L) ?: 0L
    }
}
