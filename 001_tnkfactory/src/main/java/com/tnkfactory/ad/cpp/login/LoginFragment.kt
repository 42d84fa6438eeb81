/*
 * Runs a phone-number login screen. The user enters a number and requests an SMS code through
 * CppApiImpl.requestPhoneVerificationCode, then submits the code through
 * checkPhoneVerificationCode. smsVerifyCallback starts a countdown held in the smsCountdown
 * LiveData, and that LiveData's observer reschedules itself each second until authTimeLimite
 * passes, then re-enables the request controls. checkPhoneVerificationCodeCallback stores gender,
 * birthyy, user_id and join_dt from the reply. It then opens TermsFragment for a new member, or
 * calls goToMain, which logs in, writes the member data into Settings and finishes the activity.
 * mActivity and the back-press callback are set in onAttach and cleared in onDetach.
 */
package com.tnkfactory.ad.cpp.login

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.tnkfactory.ad.ServiceCallback
import com.tnkfactory.ad.cpp.DialogUtil
import com.tnkfactory.ad.cpp.TextUtil
import com.tnkfactory.ad.cpp.api.CppApiImpl
import com.tnkfactory.ad.cpp.api.NewOfferWallErrorCodes
import com.tnkfactory.ad.cpp.config.Settings
import com.tnkfactory.framework.vo.ValueObject
import com.tnkfactory.tnksoft.R
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The layout is passed to the Fragment constructor, so the base class inflates the view and the
 * lateinit view fields are bound in onViewCreated; reading any of them before that throws.
 */
class LoginFragment: Fragment(R.layout.com_tnk_cpp_activity_login) {

    companion object {
        /**
         * Returns a fragment with an empty arguments Bundle; this class never reads anything back
         * from arguments.
         */
        fun newInstance(): LoginFragment {
            val fragmentOfProfile = LoginFragment()
            val args = Bundle()
            fragmentOfProfile.arguments = args
            return fragmentOfProfile
        }
    }

    val TAG_LOGIN = "Login_Fragment"
    /**
     * Built from the runtime class name, for example "###LoginFragment###".
     */
    private val TAG = "###" + this::class.java.simpleName + "###"
    lateinit var edtPhoneNumberInput: EditText
    private lateinit var edtVerifyCodeInput: EditText
    lateinit var tvRequestVerifyCodeBtn: TextView
    lateinit var tvTimer: TextView
    lateinit var tvVerifyCode: TextView
    lateinit var tvConfirmBtn: TextView
    private lateinit var btnCancel: TextView
    lateinit var rlVerifyCode: RelativeLayout
    /**
     * Overwritten from the phone field each time either button is pressed; the request button
     * stores the raw text, the confirm button the trimmed text.
     */
    var phoneNumber: String? = null
    /**
     * These four fields are filled only from a verification reply and are read later by
     * TermsFragment.newInstance and goToMain, so both paths depend on an earlier
     * checkPhoneVerificationCodeCallback.onReturn.
     */
    var gender: String? = null
    var birthyy: String? = null
    var user_id: String? = null
    var join_dt: Long? = null
    /**
     * Counts failed verification replies for the fragment's whole life and is never reset here, so
     * the third failure in total triggers processInvalidInput3Times.
     */
    var retryCount = 0

    /**
     * Handles the reply to a code check. It records the member fields and URLs first, then
     * branches on ret_cd.
     */
    private val checkPhoneVerificationCodeCallback: ServiceCallback = object : ServiceCallback() {
        override fun onReturn(context: Context, result: Any) {
            val retVO: ValueObject = result as ValueObject
            val code: Int = retVO.getInt("ret_cd")
            val join_check: String? = retVO.getString("join_yn")
            // These assignments run before ret_cd is checked, so even an error reply replaces
            // values left by an earlier reply.
            gender = retVO.getString("gender")
            birthyy = retVO.getString("birthyy")
            user_id = retVO.getString("user_id")
            join_dt = retVO.getLong("join_dt")

            // Each URL falls back to an empty string when missing, whereas goToMain passes the
            // login reply's values to Settings without a fallback.
            Settings.setHelpUrl(activity, retVO.getString("help_url") ?: "")
            Settings.setHelpListUrl(activity, retVO.getString("helplist_url") ?: "")
            Settings.setPartnerUrl(activity, retVO.getString("partner_url") ?: "")
            Settings.setNoticeUrl(activity, retVO.getString("notice_url") ?: "")
            Settings.setFeedUrl(activity, retVO.getString("feed_url") ?: "")
            Log.e("onReturn", "checkPhoneVerificationCode ret_cd $retVO")

            // NO_ERROR routes on join_yn, each named error code shows its own fixed dialog, and
            // verify failures feed retryCount.
            if (code == NewOfferWallErrorCodes.NO_ERROR) {
                // Kotlin's equals extension accepts a null receiver, so a missing join_yn matches
                // neither branch and nothing further happens.
                if (join_check.equals("N")) {
                    // The confirm button opens the terms screen; the cancel button finishes the
                    // activity.
                    DialogUtil.showConfirmDialog(activity,
                        "* 첫 회원 가입시 가입축하 포인트를 드립니다.\n* 회원 미가입시 서비스 사용에 제한이 있습니다.",
                        "확인",
                        "취소",
                        true,
                        object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // The container is made visible before TermsFragment replaces its
                                // content. phoneNumber and join_dt are asserted non-null, which
                                // holds once a request has been made and a reply received.
                                val frameview: RelativeLayout = activity!!.findViewById(R.id.login_content_layout)
                                frameview.visibility = View.VISIBLE
                                val fr: Fragment = TermsFragment.newInstance(phoneNumber!!, user_id?: "", join_dt!!)
                                val fm: FragmentManager = activity!!.supportFragmentManager
                                val t: FragmentTransaction = fm.beginTransaction()
                                // The fragment is tagged TERMS_FRAGMENT and added to the back
                                // stack, so popping the stack returns to this fragment.
                                t.replace(R.id.login_content_layout, fr, "TERMS_FRAGMENT")
                                t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                t.addToBackStack("Terms_Fragment")
                                t.addToBackStack(null)
                                t.commit()
                            }
                        },
                        object : View.OnClickListener {
                            override fun onClick(v: View) {
                                activity!!.finish()
                            }
                        }
                    )
                } else if (join_check.equals("Y")) {
                    goToMain(retVO)
                }
            } else if (code == NewOfferWallErrorCodes.ERRER_INVALID_PHONE_NUMBER) {
                showResError("유효하지 않은 전화번호 입니다.")
            } else if (code == NewOfferWallErrorCodes.ERRER_NOT_GENERATE_VERIFY_CODE) {
                showResError("인증번호 생성 실패하였습니다.")
            } else if (code == NewOfferWallErrorCodes.ERRER_SMS_NOT_SEND) {
                showResError("인증번호 발송에 실패하였습니다.")
            } else if (code == NewOfferWallErrorCodes.ERRER_VERIFY_FAILED) {
                // For example, with two earlier failures retryCount goes from 2 to 3, and the
                // terminal dialog appears instead of the mismatch message.
                retryCount++
                if (retryCount >= 3) {
                    processInvalidInput3Times()
                } else {
                    showResError("인증번호가 일치하지 않습니다.")
                }
            } else if (code == NewOfferWallErrorCodes.ERRER_VERIFY_REQUEST_FAILED) {
                showResError("인증확인 요청 실패하였습니다.")
            } else {
                // Codes outside the named ones count toward retryCount, as ERRER_VERIFY_FAILED
                // does. The third such reply ends the flow through processInvalidInput3Times.
                retryCount++
                if (retryCount >= 3) {
                    processInvalidInput3Times()
                } else {
                    showResError("인증번호가 일치하지 않습니다.")
                }
            }
        }

        // Only logs, so the screen stays as it was and retryCount does not change.
        override fun onError(context: Context, ex: Throwable) {
            super.onError(context, ex)
            Log.e("onError", "checkPhoneVerificationCode onError $ex")
        }
    }

    /**
     * The observer ignores the posted value and recomputes the remaining time from authTimeLimite,
     * so any posted value just triggers one redraw and schedules the next tick.
     */
    val smsCountdown: MutableLiveData<Long> = MutableLiveData(0L)
    /**
     * Wall-clock deadline in milliseconds for the current code, set 120 seconds after a successful
     * request.
     */
    var authTimeLimite: Long = 0L

    /**
     * Handles the reply to a code request. On NO_ERROR it locks the phone field and the request
     * button, shows the code input and starts the countdown. Otherwise it shows a toast and leaves
     * the controls unchanged.
     */
    private val smsVerifyCallback: ServiceCallback = object : ServiceCallback() {
        override fun onReturn(context: Context, result: Any) {
            Log.e(TAG, "onReturn: $result")
            val retVO: ValueObject = result as ValueObject
            val code: Int = retVO.getInt("ret_cd")
            Log.e("인증번호요청", "code: $code")

            if (code == NewOfferWallErrorCodes.NO_ERROR) {
                edtPhoneNumberInput.isEnabled = false
                val sdf = SimpleDateFormat("m:ss")
                authTimeLimite = System.currentTimeMillis() + 1000 * 120L
                tvTimer.text = sdf.format(1000*12L)
                tvRequestVerifyCodeBtn.isEnabled = false
                tvRequestVerifyCodeBtn.isClickable = false
                // Posting a value fires the observer, which starts the one-second tick loop; the
                // number posted here is not read.
                smsCountdown.postValue(1000*10L)
                edtVerifyCodeInput.requestFocus()
                tvConfirmBtn.visibility = View.VISIBLE
                rlVerifyCode.visibility = View.VISIBLE
                tvVerifyCode.visibility = View.VISIBLE
                Toast.makeText(activity, resources.getString(R.string.verify_phone_number_code_desc), Toast.LENGTH_LONG).show()
            } else  {
                Toast.makeText(activity, "인증번호 발송 중 오류가 발생하였습니다.잠시 후 다시 시도 해주세요.", Toast.LENGTH_LONG).show()
            }
        }

        override fun onError(context: Context, ex: Throwable) {
            super.onError(context, ex)
            // mActivity is null after onDetach, so no toast appears once the fragment has been
            // detached.
            mActivity?.let {
                Toast.makeText(it, "인증번호 발송 중 오류가 발생하였습니다.잠시 후 다시 시도 해주세요.", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Binds the views, wires both buttons and their Enter-key shortcuts, and observes smsCountdown
     * with viewLifecycleOwner, so the observer stops when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        edtPhoneNumberInput = view.findViewById(R.id.com_tnk_cpp_edt_phone_number)
        edtVerifyCodeInput = view.findViewById(R.id.com_tnk_cpp_edt_verify_code)
        tvRequestVerifyCodeBtn = view.findViewById(R.id.com_tnk_cpp_btn_request_verify_code)
        tvTimer = view.findViewById(R.id.com_tnk_cpp_tv_timer)
        tvVerifyCode = view.findViewById(R.id.com_tnk_cpp_tv_verify_code)
        tvConfirmBtn = view.findViewById(R.id.com_tnk_cpp_tv_confirm)
        btnCancel = view.findViewById(R.id.com_tnk_cpp_btn_cancel)
        rlVerifyCode = view.findViewById(R.id.com_tnk_cpp_rl_verify_code)

        tvRequestVerifyCodeBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@LoginFragment.phoneNumber = edtPhoneNumberInput!!.text.toString()

                // TextUtil.isKoreanMobilePhone decides whether the number is valid; an invalid
                // number shows a dialog and no request is sent.
                if (!TextUtil.isKoreanMobilePhone(phoneNumber)) {
                    DialogUtil.showInformDialog(activity, "휴대폰 번호를 입력하세요.", "확인", false, null)
                    return
                }

                CppApiImpl.requestPhoneVerificationCode(activity, true, this@LoginFragment.phoneNumber, this@LoginFragment.smsVerifyCallback)
            }
        })

        tvConfirmBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Both values are trimmed. An empty phone number is reported before an empty code,
                // and the check request is sent only when both are present.
                val inputVerifyCode = edtVerifyCodeInput!!.text.toString().trim()
                this@LoginFragment.phoneNumber = edtPhoneNumberInput!!.text.toString().trim()
                if (TextUtils.isEmpty(this@LoginFragment.phoneNumber)) {
                    showResError("휴대폰 번호를 입력하세요")
                    return
                }
                if (TextUtils.isEmpty(inputVerifyCode)) {
                    showResError("인증번호를 입력하세요.")
                    return
                }
                CppApiImpl.checkPhoneVerificationCode(activity, phoneNumber, inputVerifyCode, checkPhoneVerificationCodeCallback)
            }
        })


        // Enter on the phone field clicks the request button only when the trimmed text is not
        // empty. Returning true consumes the key; other keys and key-up events fall through with
        // false.
        edtPhoneNumberInput.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> {

                            val phone = edtPhoneNumberInput.text.toString().trim()

                            if(phone.isNotEmpty()) {
                                tvRequestVerifyCodeBtn.performClick()
                                return true
                            }
                        }

                    }
                }
                return false
            }
        })

        // The code field handles Enter the same way but forwards it to the confirm button.
        edtVerifyCodeInput.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> {

                            val verifyCode = edtVerifyCodeInput.text.toString().trim()

                            if(verifyCode.isNotEmpty()) {
                                tvConfirmBtn.performClick()
                                return true
                            }
                        }

                    }
                }
                return false
            }
        })

        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Finishes without calling setResult, unlike the three-failure path.
                requireActivity().finish()
            }
        })

        smsCountdown.observe(viewLifecycleOwner, object :Observer<Long>{
            override fun onChanged(value: Long?) {
                // The value is in milliseconds. With 5400 ms left, the timer shows 0:05 and the
                // next tick is scheduled; below 1000 ms the else branch restores the request
                // state.
                val remainSecond = authTimeLimite - System.currentTimeMillis()
                if(remainSecond >= 1000) {
                    edtPhoneNumberInput.isEnabled = false
                    tvConfirmBtn.visibility = View.VISIBLE
                    rlVerifyCode.visibility = View.VISIBLE
                    tvVerifyCode.visibility = View.VISIBLE
                    val sdf = SimpleDateFormat("m:ss")
                    tvTimer.text = sdf.format(remainSecond)
                    // The delay runs on an IO thread and postValue hands the value back to the
                    // main thread. lifecycleScope cancels a pending tick when the fragment's
                    // lifecycle is destroyed.
                    lifecycleScope.launch(Dispatchers.IO) {
                        delay(1000)
                        smsCountdown.postValue(remainSecond-1000)
                    }
                } else {
                    // When time is up, the phone field and the request button are re-enabled and
                    // the code input is hidden, so the user must request a new code.
                    edtPhoneNumberInput.isEnabled = true
                    tvConfirmBtn.visibility = View.INVISIBLE
                    tvVerifyCode.visibility = View.INVISIBLE
                    rlVerifyCode.visibility = View.INVISIBLE
                    tvRequestVerifyCodeBtn.isEnabled = true
                    tvRequestVerifyCodeBtn.isClickable = true
                }
            }

        })

    }

    /**
     * Shows a dialog only while mActivity is set. Its button puts a fixed marker string under
     * tel_no in the activity's own intent, returns it with RESULT_OK and finishes the activity.
     */
    fun processInvalidInput3Times() {
        val activity = mActivity

        activity?.let {
            DialogUtil.showInformDialog(this@LoginFragment.activity, "인증번호 3회 오류입니다. 처음부터 다시 시도해주세요.", "확인", false,
                object : View.OnClickListener {
                override fun onClick(v: View) {
                    val data = it.intent
                    data.putExtra("tel_no", "\$\$error_3time\$\$")

                    it.setResult(Activity.RESULT_OK, data)
                    it.finish()
                }
            })
        }

    }

    /**
     * Shows message in a single-button inform dialog; the callbacks and the confirm button all use
     * it.
     */
    fun showResError(message: String) {
        DialogUtil.showInformDialog(activity, message, "확인", false, null)
    }

    /**
     * Set in onAttach and cleared in onDetach; callbacks that can arrive after detaching check
     * this field instead of activity.
     */
    private var mActivity: Activity? = null

    /**
     * Sends loginMember for user_id. On NO_ERROR it copies the stored phone, id, gender, birth
     * year, the reply's join date and the reply's URLs into Settings, then finishes the activity.
     * retVO is only checked for null; none of its values are read.
     */
    fun goToMain(retVO: ValueObject?) {
        CppApiImpl.loginMember(activity, user_id, object : ServiceCallback() {
            override fun onReturn(context: Context, result: Any) {
                if (retVO != null) {
                    val loginVO: ValueObject = result as ValueObject
                    Log.e("loginMember", "loginMember: $loginVO")
                    val code: Int = loginVO.getInt("ret_cd")
                    val help_url: String? = loginVO.getString("help_url")
                    val helplist_url: String? = loginVO.getString("helplist_url")
                    val partner_url: String? = loginVO.getString("partner_url")
                    val notice_url: String? = loginVO.getString("notice_url")
                    val terms_url: String? = loginVO.getString("terms_url")
                    val privacy_url: String? = loginVO.getString("privacy_url")
                    val feed_url: String? = loginVO.getString("feed_url")
                    // This local shadows the join_dt field and comes from the login reply, not
                    // from the verification reply.
                    val join_dt: Long = loginVO.getLong("join_dt")
                    if (code == NewOfferWallErrorCodes.NO_ERROR) {
                        Settings.setUserTelNum(activity, this@LoginFragment.phoneNumber)
                        Settings.setUserNewId(activity, this@LoginFragment.user_id)
                        Settings.setMediaUserName(activity, this@LoginFragment.user_id)
                        Settings.setUserGender(activity, this@LoginFragment.gender)
                        // birthyy must be a non-null numeric string here; otherwise the !! or
                        // toInt throws.
                        Settings.setUserAge(activity, this@LoginFragment.birthyy!!.toInt())
                        Settings.setUserRegDate(activity, join_dt)

                        Settings.setHelpUrl(activity, help_url)
                        Settings.setHelpListUrl(activity, helplist_url)
                        Settings.setPartnerUrl(activity, partner_url)
                        Settings.setNoticeUrl(activity, notice_url)
                        Settings.setFeedUrl(activity, feed_url)
                        Settings.setDeviceIds(activity, this@LoginFragment.user_id, null)
                        Settings.setUserName(activity, this@LoginFragment.user_id)
                        // The activity finishes only on NO_ERROR. Any other code shows a message
                        // and leaves the user on this screen.
                        activity!!.finish()
                    } else {
                        showResError("로그인에 실패하였습니다.")
                    }
                }
            }

            // Only logs, so the user stays on this screen.
            override fun onError(context: Context, ex: Throwable) {
                super.onError(context, ex)
                Log.e("onError", "checkPhoneVerificationCode onError $ex")
            }
        })
    }

    /**
     * Kept in a field so onDetach can remove it.
     */
    private var callback: OnBackPressedCallback? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the host context to be an Activity.
        mActivity = context as Activity
        callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back presses are consumed and ignored on this screen.
            }
        }
        // Registered with this fragment as lifecycle owner, so the dispatcher uses it only while
        // the fragment is at least started.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback!!)
    }

    override fun onDetach() {
        super.onDetach()
        // Removes the back callback and drops the activity reference, so any late callback sees a
        // null mActivity.
        callback?.remove()
        mActivity = null
    }
}
