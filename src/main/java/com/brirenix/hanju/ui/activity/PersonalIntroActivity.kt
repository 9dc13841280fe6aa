/*
 * Lets the user edit a short personal introduction and send it to the server. onCreate builds the
 * views and attaches the listeners, then fills the field with the intro stored in UserSession. A
 * text watcher shows a live character count. Saving trims the text, rejects it locally if it is
 * empty or too long, hides the keyboard, collapses runs of blank lines and passes the result to
 * changeIntro. Only a rescode of 0 stores the intro, posts a refresh event and closes the screen;
 * any other result shows a message and leaves the screen open.
 */
package com.brirenix.hanju.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.brirenix.hanju.R
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.event.BusEventRefreshUserInfo
import com.brirenix.hanju.model2.data.bean.PersonalIntroBean
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.network.api.PersonalIntroService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.regex.Pattern

class PersonalIntroActivity : BaseHJFragmentActivity() {

    companion object {
        /**
         * Two places use this limit. The save check tests the trimmed text, but the counter tests
         * the raw text. So 48 characters plus 3 trailing spaces shows a red 51, yet the save still
         * passes because the trimmed text has 48 characters.
         */
        private const val MAX_LENGTH = 50
    }

    private lateinit var mBackView: View
    private lateinit var mSaveTV: TextView
    private lateinit var mCurrentLengthTV: TextView
    private lateinit var mIntroET: EditText

    private var mImm: InputMethodManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_intro)
        setImmerseLayout(findViewById(R.id.title_layout))
        initView()
        initListener()
        // initListener has already attached the watcher, so setText fires onTextChanged and the
        // counter starts at the loaded length. The selection then puts the cursor at the end.
        val intro = UserSession.getIntro()
        mIntroET.setText(intro)
        mIntroET.setSelection(intro.length)
    }

    private fun initView() {
        mBackView = findViewById(R.id.back_view)
        mSaveTV = findViewById(R.id.save_tv)
        mCurrentLengthTV = findViewById(R.id.input_current_length_tv)
        mIntroET = findViewById(R.id.personal_intro_edit_et)
        mImm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    }

    private fun initListener() {
        mBackView.setOnClickListener {
            finish()
        }

        mSaveTV.setOnClickListener {
            var content = mIntroET.text.toString().trim()
            if (TextUtils.isEmpty(content)) {
                ToastUtils2.show(R.string.has_no_intro)
            } else if (content.length > MAX_LENGTH) {
                ToastUtils2.show(R.string.user_name_is_too_long)
            } else {
                hideInput();
                // The length was checked before this step. Collapsing line breaks can only shorten
                // the text, so the limit still holds.
                content = multipleLineBreaksKeepOnlyOne(content)
                changeIntro(content)
            }
        }

        mIntroET.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, off: Int, len: Int, count: Int) {
            }

            override fun onTextChanged(s: CharSequence, off: Int, len: Int, count: Int) {
                // The count includes spaces and line breaks that the save step will trim or
                // collapse later.
                val intro: String = s.toString()
                val length: Int = intro.length
                this@PersonalIntroActivity.mCurrentLengthTV.text = length.toString()
                this@PersonalIntroActivity.mCurrentLengthTV.setTextColor(ColorUtils.getColor(R.color.white_70))
                if (length > MAX_LENGTH) {
                    this@PersonalIntroActivity.mCurrentLengthTV.setTextColor(ColorUtils.getColor(R.color.red))
                }
            }

        })
    }

    private fun changeIntro(content: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            // The service call runs off the main thread. Its result comes back to this Main
            // coroutine, which lifecycleScope cancels if the activity is destroyed.
            var apiBean = AppDispatchers.withIO {
                val apiBean = PersonalIntroBean(content)
                return@withIO ServiceFactory.create(PersonalIntroService::class.java).updateIntro(apiBean)
            }
            // The codes are checked in this order. A null response, or any code not listed here,
            // falls through to the generic failure toast.
            if (apiBean != null && apiBean.rescode == 30300) {
                ToastUtils2.show(R.string.user_name_is_too_long)
            } else if (apiBean != null && apiBean.rescode == 30302) {
                ToastUtils2.show(R.string.nick_has_banned_tips)
            } else if (apiBean != null && apiBean.rescode == 30301) {
                ToastUtils2.show(R.string.nick_has_illegal_tips)
            } else if (apiBean != null && apiBean.rescode == 0) {
                UserSession.setIntro(content)
                ToastUtils2.show(R.string.change_intro_sucess)
                EventBus.getDefault().post(BusEventRefreshUserInfo())
                finish()
            } else {
                ToastUtils2.show(R.string.change_failed)
            }
        }
    }

    private fun multipleLineBreaksKeepOnlyOne(content: String): String {//content  原始文本
        var result = content
        if (!TextUtils.isEmpty(content)) {
            //匹配多个连续回车换行符对应的正则表达式
            val regex = "(\r?\n(\\s*\r?\n)+)"
            //编译正则表达式
            val pattern = Pattern.compile(regex)
            val matcher = pattern.matcher(content)
            //处理之后的内容
            // 替换 \r\n
            result = matcher.replaceAll("\r\n")
        }
        return result
    }

    private fun hideInput() {
        // mImm is null if the system service was not an InputMethodManager. In that case the call
        // is skipped and the keyboard stays open.
        mImm?.hideSoftInputFromWindow(mIntroET.windowToken, 0)
    }
}
