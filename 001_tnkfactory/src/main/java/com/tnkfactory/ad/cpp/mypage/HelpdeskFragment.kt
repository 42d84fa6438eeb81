/*
 * A screen that collects a support inquiry, checks it and sends it as a form-encoded HTTP POST,
 * then reports the outcome in a dialog. The done button copies the five EditText values into
 * lateinit fields and then calls sendHelpDeskHttpPost, which reads those fields. Validation runs
 * on the calling thread. The request runs on Dispatchers.IO, and each dialog is shown back on
 * Dispatchers.Main. A success dialog's button leaves the screen through the same back action as
 * the close button.
 */
package com.tnkfactory.ad.cpp.mypage

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.tnkfactory.ad.ServerUrl
import com.tnkfactory.ad.ServiceCallback
import com.tnkfactory.ad.cpp.DialogUtil
import com.tnkfactory.ad.cpp.api.CppApiImpl
import com.tnkfactory.ad.cpp.config.Settings
import com.tnkfactory.ad.reward.Utils
import com.tnkfactory.ad.utils.CommonClickListener
import com.tnkfactory.tnksoft.R
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HelpdeskFragment : Fragment(R.layout.com_tnk_cpp_offerwall_layout_helpdesk) {
    /**
     * These five fields are set only by the done click handler, so reading any of them before the
     * first click throws UninitializedPropertyAccessException.
     */
    lateinit var userName: String
    lateinit var appName: String
    lateinit var phoneNumber: String
    lateinit var email: String
    lateinit var content: String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close icon is shown here, while the separate v_close_tnk view handles the tap.
        view.findViewById<ImageView>(R.id.iv_close_tnk).apply {
            visibility = View.VISIBLE
        }

        view.findViewById<View>(R.id.v_close_tnk).setOnClickListener {
            activity?.onBackPressed()
        }

        val done = view.findViewById<View>(R.id.tv_done)
        val edtAppName = view.findViewById<EditText>(R.id.edt_app_name)
        val edtUserName = view.findViewById<EditText>(R.id.edt_user_name)
        val edtPhoneNumber = view.findViewById<EditText>(R.id.edt_phone_number)
        val edtEmail = view.findViewById<EditText>(R.id.edt_email)
        val edtContent = view.findViewById<EditText>(R.id.edt_content)

        // All five values are copied on each click, so a retry sends whatever the inputs hold at
        // that moment.
        done.setOnClickListener(object : CommonClickListener() {
            override fun onClick() {
                userName = edtUserName.text.toString()
                appName = edtAppName.text.toString()
                phoneNumber = edtPhoneNumber.text.toString()
                email = edtEmail.text.toString()
                content = edtContent.text.toString()

                sendHelpDeskHttpPost()
            }
        })
    }

    @Deprecated(message = "not use")
    private fun sendHelpDesk() {
        CppApiImpl.sendHelpDesk(
            activity,
            true,
            email,
            phoneNumber,
            "50",
            content,
            appName,
            userName,
            object : ServiceCallback() {
                override fun onReturn(context: Context?, result: Any?) {

                }
            }
        )
    }

    /**
     * Returns early if the fragment is detached. Fields are checked in a fixed order, and only the
     * first blank one produces a dialog before returning.
     */
    fun sendHelpDeskHttpPost(){

        val ac = activity ?: return

        // Trimming makes whitespace-only input count as empty, so a name of "   " fails here.
        if(TextUtils.isEmpty(userName.trim())){
            DialogUtil.showInformDialog(ac, "이름을 입력해주세요.", "확인", false)
            return
        }

        if(TextUtils.isEmpty(appName.trim())){
            DialogUtil.showInformDialog(ac, "앱 이름을 입력해주세요.", "확인", false)
            return
        }

        if(TextUtils.isEmpty(phoneNumber.trim())){
            DialogUtil.showInformDialog(ac, "휴대폰 번호를 입력해주세요.", "확인", false)
            return
        }

        if(TextUtils.isEmpty(email.trim())){
            DialogUtil.showInformDialog(ac, "이메일 주소를 입력해주세요.", "확인", false)
            return
        }

        if(TextUtils.isEmpty(content.trim())){
            DialogUtil.showInformDialog(ac, "내용을 입력해주세요.", "확인", false)
            return
        }

        // The media user name is read before the coroutine starts, using the fragment's context on
        // the calling thread.
        val mediaUserName = Settings.getMediaUserName(context)

        // GlobalScope is not tied to the fragment's lifecycle, so the request and its dialogs
        // still run against the captured activity after the user leaves.
        GlobalScope.launch(Dispatchers.IO) {
            val url = URL(ServerUrl.of("https://api.helpdesk.example/support.help.main"))

            // media user name and device model are sent hex-encoded, the text fields URL-encoded
            val param : String = "action=send_cpp&req_type=1&app_id="+ Utils.getAppid(ac) +"&adv_app_id=0&uniq_id="+ Utils.getAdid(ac) +"&adid="+ Utils.getAdid(ac) +"&md_user_nm=" + Utils.toHexString(mediaUserName.toByteArray()) +
                    "&app_ver="+ (ac.packageManager?.getPackageInfo(ac.packageName, 0)?.versionName ?: "") +"&sdk_ver="+ Utils.getVersionNumber() +"&ph_os="+ Build.VERSION.SDK_INT.toString() +"&ph_mdl="+ Utils.toHexString(Build.MODEL.toByteArray(Charset.forName("utf-8"))) +
                    "&vm_yn="+"&root_yn="+"&usr_nm="+ URLEncoder.encode(userName.trim(), "UTF-8") +"&corp_nm="+ URLEncoder.encode(appName.trim(), "UTF-8") +
                    "&tel_no="+ URLEncoder.encode(phoneNumber.trim(), "UTF-8") +"&email="+ URLEncoder.encode(email.trim(), "UTF-8") +
                    "&req_cnt="+ URLEncoder.encode(content, "UTF-8")

            // The connection is nullable so that the finally block can disconnect whether or not
            // opening it succeeded.
            var conn: HttpURLConnection? = null
            try {
                conn = url.openConnection() as HttpURLConnection

                conn.requestMethod = "POST"
                conn.doOutput = true

                // use closes the writer, which also closes the request body stream before the
                // response is read.
                OutputStreamWriter(conn.outputStream).use { wr ->
                    wr.write(param)
                    wr.flush()
                }

                // For error status codes, HttpURLConnection's inputStream throws IOException,
                // which falls through to the catch block.
                BufferedReader(InputStreamReader(conn.inputStream)).use {
                    val response = StringBuffer()
                    var inputLine = it.readLine()

                    // Lines are appended without separators, so a body of "1" followed by a
                    // newline still reads as "1".
                    while (inputLine != null){
                        response.append(inputLine)
                        inputLine = it.readLine()
                    }

                    withContext(Dispatchers.Main){
                        // Only a body of exactly "1" counts as success; any other text, including
                        // an empty body, shows the error dialog.
                        if(response.toString() == "1"){
                            DialogUtil.showInformDialog(ac, "문의사항이 정상적으로 접수되었습니다. 최대한 빠른 시일내에 답변드리겠습니다.", "확인", false, View.OnClickListener {
                                reqSuccessDialogBtnListener(it)
                            })
                        }else{
                            DialogUtil.showInformDialog(ac, "오류가 발생하였습니다.잠시후 다시 시도해주세요.", "확인", false)
                        }
                    }
                }

            }catch (e: Exception){
                // Failures in connecting, writing or reading end up here and show the same error
                // text as a non-"1" reply.
                withContext(Dispatchers.Main) {
                    DialogUtil.showInformDialog(ac, "오류가 발생하였습니다.잠시후 다시 시도해주세요.", "확인", false)
                }
            }finally {
                // This runs on every path, so the connection is released after success, an error
                // reply or an exception.
                conn?.disconnect()
            }
        }

    }

    /**
     * The view argument is not read; the handler just pops the screen.
     */
    private fun reqSuccessDialogBtnListener(v : View){
        activity?.onBackPressed()
    }

    companion object {
        @JvmStatic
        fun newInstance(): HelpdeskFragment {
            return HelpdeskFragment()
        }
    }
}
