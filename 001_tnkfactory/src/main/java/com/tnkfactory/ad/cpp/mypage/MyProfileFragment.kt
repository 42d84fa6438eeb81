/*
 * Shows and edits the signed-in user's profile and lets the user delete their account. When the
 * view is created it fetches the user's info from the server and fills in the phone number, gender
 * radio and birth year. The `gender` field is shared state: the server response sets it, the radio
 * taps change it, and `setUserInfo` sends it. `mActivity` is set only between `onAttach` and
 * `onDetach`. `showDialog` and the delete callback check it, so nothing is shown after the
 * fragment leaves its activity.
 */
package com.tnkfactory.ad.cpp.mypage

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tnkfactory.ad.ServiceCallback
import com.tnkfactory.ad.cpp.DialogUtil
import com.tnkfactory.ad.cpp.TextUtil
import com.tnkfactory.ad.cpp.api.CppApiImpl
import com.tnkfactory.ad.cpp.api.NewOfferWallErrorCodes
import com.tnkfactory.ad.cpp.config.Settings
import com.tnkfactory.ad.reward.Utils
import com.tnkfactory.framework.vo.ValueObject
import com.tnkfactory.tnksoft.R
import java.util.Calendar

class MyProfileFragment : Fragment(R.layout.com_tnk_cpp_user_profile) {

    /**
     * Starts as "F" until the getUserInfo callback overwrites it with the server value. Each tap
     * on a gender button then replaces it with "M" or "F".
     */
    private var gender: String = "F"
    /**
     * Lazy, so the stored number is read from the activity current at first use, which is the
     * getUserInfo success branch.
     */
    private val phoneNum: String? by lazy {
        Settings.getUserTelNum(activity)
    }
    /**
     * First read happens in getUserInfo, called from onViewCreated, so an activity is attached
     * when Settings is queried.
     */
    private val userId: String by lazy {
        Settings.getUserNewId(activity)
    }

    private lateinit var tvPhoneNumber: TextView
    private lateinit var rgSexGroup: RadioGroup
    private lateinit var btnMan: RadioButton
    private lateinit var btnWoman: RadioButton
    private lateinit var edtBirthYear: EditText
    private lateinit var btnModify: TextView
    private lateinit var deleteMember: TextView
    private lateinit var btnCancel : TextView
    private var mActivity: Activity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        mActivity = context as Activity
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvPhoneNumber = view.findViewById(R.id.profile_02_phone_number_text)

        rgSexGroup = view.findViewById(R.id.profile_02_sex_radio_group)
        btnMan = view.findViewById(R.id.profile_gender_man_toggle_btn)
        btnWoman = view.findViewById(R.id.profile_gender_woman_toggle_btn)
        edtBirthYear = view.findViewById(R.id.profile_02_birthday_input)
        btnModify = view.findViewById(R.id.modify_btn)
        deleteMember = view.findViewById(R.id.tv_delete_member)
        btnCancel = view.findViewById(R.id.canle_btn)

        var btnClose = view.findViewById<View>(R.id.iv_close_tnk) as ImageView
        btnClose.visibility = View.VISIBLE
        // The click listener goes on the v_close_tnk view, not on the icon that was just made
        // visible.
        var vClose = view.findViewById<View>(R.id.v_close_tnk)
        vClose.setOnClickListener {
            activity?.onBackPressed()
        }

        // Neither button is selected until the getUserInfo callback calls checkGender.
        rgSexGroup.clearCheck()
        btnMan.setOnClickListener{
            gender = "M"
        }
        btnWoman.setOnClickListener{
            gender = "F"
        }

        // Passing a String picks the confirm-dialog overload. Its confirm lambda receives a View
        // and so calls the overload that sends the request.
        deleteMember.setOnClickListener{ deleteMember(userId) }
        btnCancel.setOnClickListener {
            requireActivity().onBackPressed()
        }
        btnModify.setOnClickListener {
            modifyUserBtnListener(it)
        }

        getUserInfo()
    }

    private fun modifyUserBtnListener(view: View) {
        // An entered year of Y-14 or later is rejected and Y-15 is accepted, where Y is the
        // current calendar year. Years before 1900 or after Y get the format message.
        var year = Calendar.getInstance().get(Calendar.YEAR)
        try {
            // toInt throws NumberFormatException on empty or non-numeric text. The catch below
            // turns that into the same format message as an out-of-range year.
            val yyyy = edtBirthYear.text.toString().toInt()
            if( yyyy < 1900 ) {
                showDialog("출생년도 4자리를 정확히 입력해 주세요.")
            } else if( yyyy > year ) {
                showDialog("출생년도 4자리를 정확히 입력해 주세요.")
            } else {
                if( year - yyyy < 15) {
                    showDialog("캐시팝팝플러스는 만 14세 이상만 이용 가능합니다.")
                } else {
                    // Disabled while the request is in flight. Both onReturn and onError in
                    // setUserInfo's callback enable it again.
                    edtBirthYear.isEnabled = false
                    setUserInfo(edtBirthYear.text.toString(), gender)
                }
            }
        } catch (e: Exception) {
            showDialog("출생년도 4자리를 정확히 입력해 주세요.")
        }
    }

    private fun setUserInfo(birthday: String, gender: String) {
        // Only the labels "남" and "여" are remapped. The "M" and "F" produced by the radio handlers
        // fall to else and pass through unchanged.
        val iGender = when(gender) {
            "남" -> "M"
            "여" -> "W"
            else -> gender
        }

        CppApiImpl.setUserInfo(
            activity,
            userId,
            birthday.toInt(),
            iGender,
            object: ServiceCallback() {
                override fun onReturn(context: Context, result: Any) {
                    val retVO = result as ValueObject
                    val code = retVO.getInt("ret_cd")
                    if (code == NewOfferWallErrorCodes.NO_ERROR) {
                        Log.e("setUserInfo", "NO_ERROR")
                        // Only on success does the UI reflect the submitted gender and year. Codes
                        // other than NO_ERROR and ERRER_SEVER show no dialog but still re-enable
                        // the field below.
                        checkGender(gender)
                        edtBirthYear.setText(birthday)
                        DialogUtil.showInformDialog(activity, "내정보 변경이 완료되었습니다.", "확인", false, null)
                    } else if (code == NewOfferWallErrorCodes.ERRER_SEVER) {
                        DialogUtil.showInformDialog(activity, "잠시후 다시 시도해 주세요.", "확인", false, null)
                    }
                    edtBirthYear.isEnabled = true

                }

                override fun onError(context: Context, ex: Throwable) {
                    super.onError(context, ex)
                    Log.e("onError", "setUserInfo onError $ex")
                    edtBirthYear.isEnabled = true
                }
            }
        )
    }

    /**
     * Any value other than exactly "M", including "F" or an unexpected server string, selects the
     * woman button.
     */
    private fun checkGender(gender: String) {
        if( gender == "M" )
            rgSexGroup.check(R.id.profile_gender_man_toggle_btn)
        else
            rgSexGroup. check(R.id.profile_gender_woman_toggle_btn)
    }

    private fun getUserInfo() {
        // The progress dialog is closed in both callbacks: by hideProgress on error and by dismiss
        // on return.
        val dlg = Utils.showProgress(activity)

        CppApiImpl.getUserInfo2(activity, true, userId, object: ServiceCallback() {
            override fun onError(context: Context, ex: Throwable) {
                super.onError(context, ex)
                Utils.hideProgress(dlg)
                Log.e("onError", "getUserInfo onError $ex")
            }
            override fun onReturn(context: Context, result: Any) {
                dlg.dismiss()

                val retVO = result as ValueObject
                val code = retVO.getInt("ret_cd")

                // Gender is taken from the response before the code is checked, so the local field
                // changes even when the server reports an error.
                gender = retVO.getString("gender")
                val birthYear = retVO.getString("birthyy")

                if (code == NewOfferWallErrorCodes.NO_ERROR) {
                    // The displayed number comes from local Settings, not from the response.
                    tvPhoneNumber.text = TextUtil.formattedPhoneNumber(phoneNum)
                    checkGender(gender)
                    edtBirthYear.setText(birthYear)
                } else if (code == NewOfferWallErrorCodes.ERRER_INVALID_PHONE_NUMBER) {
                    showDialog("유효하지 않은 전화번호 입니다.")
                } else if (code == NewOfferWallErrorCodes.ERRER_NOT_GENERATE_VERIFY_CODE) {
                    showDialog("인증번호 생성 실패하였습니다.")
                } else if (code == NewOfferWallErrorCodes.ERRER_SMS_NOT_SEND) {
                    showDialog("인증번호 발송 실패하였습니다.")
                } else if (code == NewOfferWallErrorCodes.ERRER_VERIFY_FAILED) {
                    showDialog("인증번호가 일치하지 않습니다.")
                } else if (code == NewOfferWallErrorCodes.ERRER_VERIFY_REQUEST_FAILED) {
                    showDialog("인증확인 요청 실패하였습니다.")
                } else if (code == NewOfferWallErrorCodes.ERRER_SEVER) {
                    showDialog("서버 에러")
                } else {
                    showDialog("알수 없는 오류가 발생되었습니다 다시 시도 해주세요.")
                }
            }
        })
    }

    private fun deleteMember(user_id: String) {
        // The cancel action is an empty lambda, so only confirming proceeds. Confirm hands the
        // clicked View to the View overload of deleteMember.
        DialogUtil.showConfirmDialog(
            activity,
            "* 탈퇴하시면 보유하신 포인트는 소멸됩니다.\n* 탈퇴하시겠습니까?",
            "확인", "취소", true,
            { it -> deleteMember(it) },
            { })
    }

    private fun deleteMember(view: View) {

        // The result is handled by the shared deleteMemberListener rather than an inline callback.
        CppApiImpl.deleteMember(activity, false, userId, deleteMemberListener)
    }

    /**
     * Held as a field created with the fragment, so every delete request reuses the same callback
     * object.
     */
    private val deleteMemberListener = object: ServiceCallback() {
        override fun onError(context: Context, ex: Throwable) {
            super.onError(context, ex)
            var msg = ex.message
            // Falls back to a generic retry message when the exception carries none.
            if( msg == null ) msg = "오류가 발생했습니다. 잠시후 다시 시도해주세요."
            showDialog(msg)
        }
        override fun onReturn(context: Context, result: Any?) {
            // Returns without touching the UI once the fragment is detached or when no result
            // arrived.
            if (mActivity == null || result == null) {
                return
            }
            val retVO = result as ValueObject
            val code = retVO.getInt("ret_cd")
            // Uses literal codes and maps them to the same messages that getUserInfo shows for its
            // named error constants.
            when (code) {
                0 -> {
                    // On success, stored settings are cleared first while the activity is still
                    // available. This fragment is then removed and the host activity finished.
                    Settings.clearAll(activity)

                    activity!!.supportFragmentManager.beginTransaction().remove(this@MyProfileFragment).commit()

                    requireActivity().finish()
                }
                102 -> showDialog("유효하지 않은 전화번호 입니다.")
                103 -> showDialog("인증번호 생성 실패하였습니다.")
                104 -> showDialog("인증번호 발송 실패하였습니다.")
                105 -> showDialog("인증번호가 일치하지 않습니다.")
                106 -> showDialog("인증확인 요청 실패하였습니다.")
                199 -> showDialog("서버 에러")
                else -> showDialog("알수 없는 오류가 발생되었습니다 다시 시도 해주세요.")
            }
        }
    }

    private fun showDialog(msg: String) {
        // The message is dropped silently when the fragment is not attached.
        mActivity?.let { DialogUtil.showInformDialog(it, msg, "확인", false, null) }
    }

    companion object {
        /**
         * Tag string a caller can use when adding this fragment. newInstance takes no arguments
         * and sets no Bundle.
         */
        const val TAG_MYPROFILE = "my_profile_Fragment"

        fun newInstance() = MyProfileFragment()
    }
}
