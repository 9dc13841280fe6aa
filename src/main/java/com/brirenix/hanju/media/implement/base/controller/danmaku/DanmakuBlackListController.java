/*
 * Panel for managing blocked danmaku keywords. It loads the stored keywords once when its views
 * are built and shows each as a removable tag. On every add or remove it keeps three things in
 * step: the keyword list in memory, the stored list in KeywordDao and the tag views. Each change
 * is also sent to the player callback as event -1 with def 1013, an add flag and the text; show
 * and hide send events 18 and 19, and close sends event 103.
 */
package com.brirenix.hanju.media.implement.base.controller.danmaku;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.data.entity.dao.KeywordDao;
import com.brirenix.hanju.r.VideoStatReporter;
import com.brirenix.hanju.tv_library.view.FlowLayout;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.b.VideoInfo;
import com.bytedance.applog.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class DanmakuBlackListController extends BaseController implements View.OnClickListener {

    private VideoInfo mediaInfo;

    private EditText inputEdit;
    private Button addButton;
    private FlowLayout tagContainer;
    private TextView emptyHint;

    /**
     * In-memory copy of the stored keywords, loaded in initViews; refreshEmptyState reads it to
     * choose between the tags and the empty hint.
     */
    private List<String> keywords;

    public DanmakuBlackListController(@NonNull Context context) {
        super(context);
    }

    public DanmakuBlackListController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuBlackListController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.danmaku_black_list_view, this);

        inputEdit = findViewById(R.id.danmaku_keyword_input_et);
        addButton = findViewById(R.id.danmaku_keyword_add_btn);
        tagContainer = findViewById(R.id.danmaku_keyword_tags);
        emptyHint = findViewById(R.id.danmaku_keyword_empty_tv);

        findViewById(R.id.danmaku_keyword_close).setOnClickListener(this);
        addButton.setOnClickListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int textColorRes = s.length() > 0 ? R.color.white : R.color.danmaku_send_disabled_text;
                addButton.setTextColor(getResources().getColor(textColorRes));
                addButton.setBackgroundResource(s.length() > 0 ? R.drawable.danmaku_keyword_add_enabled : R.drawable.danmaku_keyword_add_disabled);
            }
        });

        // Loaded after the views are found, so refreshEmptyState and addTagView can use them. The
        // list returned by queryAll must support add and remove, which addKeyword and
        // removeKeyword call on it.
        keywords = KeywordDao.queryAll();
        refreshEmptyState();

        for (String keyword : keywords) {
            addTagView(keyword);
        }
    }

    private void addTagView(String keyword) {
        // Each tag reports its own displayed text on delete, so the keyword removed is the one the
        // tag shows.
        DanmakuKeywordTagView tagView = new DanmakuKeywordTagView(getContext());
        tagView.setContent(keyword);
        tagContainer.addView(tagView);
        tagView.setTagDeleteCallback(new DanmakuKeywordTagView.TagDeleteCallback() {
            @Override
            public void onDelete(String keyword, DanmakuKeywordTagView view) {
                removeKeyword(keyword, view);
            }
        });
    }

    @Override
    protected int configInfoFlag() {
        return 1;
    }

    @Override
    public void init(VideoInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @Override
    public void show() {
        super.show();
        if (mCallback != null) {
            Bundle asyncData = new Bundle();
            asyncData.putInt("priority", 50);
            mCallback.onEvent(18, asyncData);
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (mCallback != null) {
            Bundle asyncData = new Bundle();
            asyncData.putInt("priority", 50);
            mCallback.onEvent(19, asyncData);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike show and hide, this branch calls mCallback without a null check.
            case R.id.danmaku_keyword_close:
                Bundle msgData = new Bundle();
                msgData.putString("key", "danmaku_black_list");
                mCallback.onEvent(103, msgData);
                hideKeyboard();
                break;
            case R.id.danmaku_keyword_add_btn:
                // TextUtils.isEmpty rejects only an empty string, so text made of spaces is added
                // as typed. The keyword goes to the stat tracker after addKeyword whether or not
                // the insert succeeded.
                String text = inputEdit.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    addKeyword(text);
                    hideKeyboard();
                    VideoStatReporter.tracker.trackKeyword(mediaInfo, text);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    private void addKeyword(String text) {
        // The field is cleared before the insert, so a rejected keyword is also wiped from the
        // input.
        inputEdit.setText("");
        // When insert returns false, the method returns with only the field cleared: no list
        // entry, tag, toast or callback event.
        if (KeywordDao.insert(text)) { // success
            keywords.add(text);
            ToastUtils2.show(R.string.danmaku_keyword_added);
            if (mCallback != null) {
                Bundle msgData = new Bundle();
                msgData.putInt("def", 1013);
                msgData.putBoolean("add", true);
                msgData.putString("text", text);
                mCallback.onEvent(-1, msgData);
            }
        } else {
            return;
        }
        // Refreshing after the add switches from the empty hint to the tags when the list goes
        // from 0 to 1 entry.
        refreshEmptyState();
        addTagView(text);
    }

    private void removeKeyword(String keyword, DanmakuKeywordTagView view) {
        // List.remove drops only the first equal entry. The tag view is removed last, after the
        // callback and the empty-state refresh.
        keywords.remove(keyword);
        KeywordDao.delete(keyword);
        if (mCallback != null) {
            Bundle msgData = new Bundle();
            msgData.putInt("def", 1013);
            msgData.putBoolean("add", false);
            msgData.putString("text", keyword);
            mCallback.onEvent(-1, msgData);
        }
        refreshEmptyState();
        tagContainer.removeView(view);
    }

    private void refreshEmptyState() {
        // INVISIBLE rather than GONE keeps the hidden view's space in the layout, so the panel
        // does not shift when the state flips.
        boolean isEmpty = keywords.isEmpty();
        if (!isEmpty) {
            tagContainer.setVisibility(View.VISIBLE);
            emptyHint.setVisibility(View.INVISIBLE);
        } else {
            tagContainer.setVisibility(View.INVISIBLE);
            emptyHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }


}
