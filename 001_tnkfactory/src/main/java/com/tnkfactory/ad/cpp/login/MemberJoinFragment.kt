/*
 * Collects a birth year and gender for a user whose phone number, id and join time arrive as
 * fragment arguments, then registers the user through CppApiImpl.insertMember. The confirm button
 * validates the year and calls joinMember. The callback then either saves the user's details in
 * Settings and closes the activity, or shows a dialog for the returned error code. mActivity is
 * set in onAttach and cleared in onDetach, and the callback's dialogs and Settings writes go
 * through it.
 */
package com.tnkfactory.ad.cpp.login

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.tnkfactory.ad.ServiceCallback
import com.tnkfactory.ad.TnkSession
import com.tnkfactory.ad.cpp.DialogUtil
import com.tnkfactory.ad.cpp.TextUtil
import com.tnkfactory.ad.cpp.api.CppApiImpl
import com.tnkfactory.ad.cpp.config.Settings
import com.tnkfactory.framework.vo.ValueObject
import com.tnkfactory.tnksoft.R

import java.util.Calendar

class MemberJoinFragment : Fragment(R.layout.com_tnk_cpp_fragment_member_join) {

    companion object {
        fun newInstance(
            phoneNum: String = "",
            user_id: String = "",
            join_dt: Long = 0,
        ) = MemberJoinFragment().apply {
            arguments = Bundle().apply {
                putString("phoneNum", phoneNum)
                putString("user_id", user_id)
                putLong("join_dt", join_dt)
            }
        }
    }

    /**
     * Null while detached, so callbacks arriving then do nothing.
     */
    private var mActivity: FragmentActivity? = null
    /**
     * The gender code sent to the server is "F" or "M" and is switched by the radio buttons.
     */
    private var gender = "F"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as FragmentActivity
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init(view)
    }

    private fun init(view: View) {

        val phoneNumText = view.findViewById<TextView>(R.id.com_tnk_cpp_edt_phone_number)
        val edtBirthday = view.findViewById<EditText>(R.id.profile_02_birthday_input)
        val manBtn = view.findViewById<RadioButton>(R.id.profile_gender_man_toggle_btn)
        val womanBtn = view.findViewById<RadioButton>(R.id.profile_gender_woman_toggle_btn)
        val confirmBtn = view.findViewById<TextView>(R.id.confirm_btn)
        val cancelBtn = view.findViewById<TextView>(R.id.canle_btn)

        confirmBtn.setOnClickListener {
            val year = Calendar.getInstance().get(Calendar.YEAR)
            try {
                // A non-number or empty field makes toInt throw, and the catch below shows the
                // same format message.
                val yyyy = edtBirthday.text.toString().toInt()
                // Accepted years run from 1900 up to the current year minus 15. A difference of 14
                // or less shows the age message.
                if (yyyy < 1900) {
                    showMessage("출생년도 4자리를 정확히 입력해 주세요.")
                } else if (yyyy > year) {
                    showMessage("출생년도 4자리를 정확히 입력해 주세요.")
                } else if (year - yyyy < 15) {
                    showMessage("캐시팝팝플러스는 만 14세 이상만 이용 가능합니다.")
                } else {
                    joinMember(user_id, gender, yyyy)
                }
            } catch (e: Exception) {
                DialogUtil.showInformDialog(activity, "출생년도 4자리를 정확히 입력해 주세요.", "확인", false, null)
            }
        }

        cancelBtn.setOnClickListener {
            mActivity?.finish()
        }

        phoneNumText.text = TextUtil.formattedPhoneNumber(phoneNum)
        manBtn.setOnClickListener { gender = "M" }
        womanBtn.setOnClickListener { gender = "F" }
        // The click checks the woman button and runs its listener, so the checked button and
        // gender start out matching.
        womanBtn.performClick()
    }

    private fun showMessage(msg: String) {
        DialogUtil.showInformDialog(activity, msg, "확인", false, null)
    }

    /**
     * Returns without sending anything if the fragment is detached.
     */
    private fun joinMember(user_id: String, gender: String, birthday: Int) {

        val activity = mActivity ?: return

        CppApiImpl.insertMember(activity, true, user_id, gender, birthday, object : ServiceCallback() {

            override fun onError(context: Context, ex: Throwable) {
                super.onError(context, ex)
                Log.e("onError", "joinMember onError " + ex)
            }

            override fun onReturn(context: Context, result: Any) {
                // ret_cd picks the outcome: 0 means joined, the listed codes get their own
                // message, and any other code is shown with its number.
                val retVO = result as ValueObject
                val code = retVO.getInt("ret_cd")
                val birthDay = retVO.getString("birthyy")


                Log.e("onReturn", "checkPhoneVerificationCode ret_cd code: " + code + " user_id: " + user_id)

                // Saves the phone number, id, gender, the server's birthyy and the join time from
                // the arguments before the thank-you dialog.
                if (code == 0) {
                    mActivity?.let {
                        Settings.setUserTelNum(it, phoneNum)
                        Settings.setUserNewId(it, user_id)
                        Settings.setUserSex(it, gender)
                        Settings.setUserAge(it, birthDay.toInt())
                        Settings.setUserRegDate(it, join_dt)

                        val joinPoint = retVO.getInt("join_pnt")
                        // A negative join_pnt shows only the thanks line, while zero or more also
                        // shows the points granted.
                        if (joinPoint < 0) {
                            showDialogWithFinish("* 회원가입 감사드립니다.")
                        } else {
                            showDialogWithFinish(
                                "* 회원가입 감사드립니다.\n* " + joinPoint + "포인트 지급 완료!!"
                            )
                        }
                        // Reported right after the dialog is shown. The activity closes only from
                        // that dialog's click listener.
                        TnkSession.actionCompleted(it, "cpp_join_ok")
                    }

                } else if (code == 107) {
                    showDialog("이미 가입된 유저입니다.")
                } else if (code == 108) {
                    showDialog("사용자 가입에 실패했습니다.")
                } else if (code == 109) {
                    showDialog("미가입유저")
                } else if (code == 199) {
                    showDialog("서버에러입니다 잠시 후 다시 시도해 주세요")
                } else if (code == 115) {
                    showDialog("캐시팝팝플러스는 만 14세 이상만 이용 가능합니다.")
                } else {
                    showDialog("알수없는 오류입니다. 고객센터에 문의 바랍니다.\n 에러코드 : " + code)
                }
            }
        })
    }

    private fun showDialogWithFinish(msg: String) {
        mActivity?.let {
            DialogUtil.showInformDialog(it, msg, "확인", false, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireActivity().finish()
                }
            })
        }
    }

    /**
     * The listener does nothing, so the screen stays open after the user dismisses the message.
     */
    private fun showDialog(msg: String) {
        mActivity?.let {
            DialogUtil.showInformDialog(it, msg, "확인", false, object : View.OnClickListener {
                override fun onClick(v: View?) {
                }
            })
        }
    }

    /**
     * Read from the arguments on each access, with missing values giving "" or 0 to match
     * newInstance's defaults.
     */
    val phoneNum: String get() = arguments?.getString("phoneNum", "") ?: ""
    val user_id: String  get() = arguments?.getString("user_id", "")  ?: ""
    val join_dt: Long    get() = arguments?.getLong("join_dt", 0)     ?: 0
}
