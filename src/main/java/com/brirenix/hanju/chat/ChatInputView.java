/*
 * Provides the chat composer: an edit field, a send button, an emoji/keyboard toggle, an emoji
 * panel and a colour picker list, all inflated from one layout. On send, the text and the picker's
 * current colour go to an InputListener, but only if the text is non-empty and the user is logged
 * in. When the context is an Activity, a KeyboardHelper handles the soft keyboard and emoji panel,
 * and its callbacks swap the toggle icon and pass panel height changes to the listener.
 * Orientation changes hide the keyboard and swap the colour list between a single horizontal row
 * and a seven-column grid, along with the bar height and margins.
 */
package com.brirenix.hanju.chat;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.tools.other.KeyboardHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChatInputView extends LinearLayout {
    /**
     * Its height is set only by applyOrientation: one value in landscape, another in portrait.
     */
    private LinearLayout mInputBar;

    private ColorPieAdapter mColorAdapter;
    private TextView mSendButton;
    /**
     * Stays null when the view was created with a context that is not an Activity. Every use
     * checks for null, so keyboard and panel calls then do nothing.
     */
    private KeyboardHelper mKeyboardHelper;
    private EditText mEditText;
    private RelativeLayout mEmojiContainer;
    private LinearLayout mEmojiPanel;
    private ImageView mEmojiIcon;

    private TextView mTipView;
    private RecyclerView mColorList;

    public ChatInputView(Context context) {
        super(context);
        initView(context);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Landscape puts all eight colours in one horizontal row. Any other orientation uses a
     * seven-column grid, so the eight colours wrap to seven plus one. The adapter is told the
     * orientation so it picks the matching right margin for each circle.
     */
    private void applyOrientation(int orientation) {
        int barHeight = 0;
        int tipMarginTop = 0;
        int listMargin = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mColorList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            mColorAdapter.setPortrait(false);

            barHeight = (int) ResUtil.getDimension(R.dimen.share_image_qr_size);
            tipMarginTop = (int) ResUtil.getDimension(R.dimen.dlna_column_height_active);
            listMargin = (int) ResUtil.getDimension(R.dimen.chat_color_list_margin_landscape);
        } else {
            mColorList.setLayoutManager(new GridLayoutManager(getContext(), 7));
            mColorAdapter.setPortrait(true);

            barHeight = (int) ResUtil.getDimension(R.dimen.dlna_pieces_margin_small);
            tipMarginTop = (int) ResUtil.getDimension(R.dimen.share_image_bottom_top_margin);
            listMargin = (int) ResUtil.getDimension(R.dimen.share_image_bottom_bottom_margin);
        }
        ViewGroup.LayoutParams lp = mInputBar.getLayoutParams();
        lp.height = barHeight;
        mInputBar.setLayoutParams(lp);
        // These casts only work if the parents of the tip and the colour list, defined in the
        // inflated layout, give their children margin layout params.
        MarginLayoutParams tipLp = (MarginLayoutParams) mTipView.getLayoutParams();
        tipLp.topMargin = tipMarginTop;
        mTipView.setLayoutParams(tipLp);
        MarginLayoutParams mlp = (MarginLayoutParams) mColorList.getLayoutParams();
        mlp.leftMargin = listMargin;
        mlp.rightMargin = listMargin;
        mColorList.setLayoutParams(mlp);
    }


    /**
     * In the layout editor nothing is inflated and every view field stays null.
     */
    private void initView(Context context) {
        if (isInEditMode()) {
            // do nothing in IDE
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.chat_input_view, this);
        // Must run before the listeners below, because they dereference the fields it fills.
        bindViews();

        // send content when clicking send button
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                sendContent();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mEmojiContainer.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Without a helper, which means the context was not an Activity, tapping the emoji
                // button does nothing.
                if (mKeyboardHelper != null) {
                    mKeyboardHelper.togglePanel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //监听键盘中输入
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEND is handled. Returning false leaves the event unconsumed, so
                // the default editor action still runs after sending.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        sendContent();
                        break;
                }
                return false;
            }
        });

        // Detect input change, update send button color
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, including the setText("") in sendContent, so the
                // button goes back to its empty-text colour once a message is sent.
                int sendViewColor = R.color.video_paragraph_title_selected;
                if (s.length() == 0) {
                    sendViewColor = R.color.chat_send_text_empty;
                }
                mSendButton.setTextColor(getResources().getColor(sendViewColor));
            }
        });

        // The helper is bound to the edit text and the emoji panel, and given its listener, before
        // start is called. It is stored in the field only after starting, so a null field means no
        // helper was ever attached.
        if (context instanceof Activity) {
            // Let keyboard helper manage keyboard and emoji panel
            KeyboardHelper helper = KeyboardHelper.attach((Activity) context);
            helper.bindEditText(mEditText);
            helper.bindPanel(mEmojiPanel);
            helper.setListener(new KeyboardHelper.KeyboardListener() {
                @Override
                public void onKeyboardShown() {
                    updateEmojiIcon(true);
                }

                @Override
                public void onPanelStateChanged(int visibleHeight, boolean containsKeyboard) {
                    if (mInputListener != null) {
                        mInputListener.onChange(visibleHeight, containsKeyboard);
                    }
                }

                @Override
                public void onKeyboardHidden() {
                    updateEmojiIcon(false);
                }
            });
            helper.start();
            mKeyboardHelper = helper;
        }
    }

    private void updateEmojiIcon(boolean isKeyboardShown) {
        mEmojiIcon.setImageResource(isKeyboardShown ?
                R.mipmap.chat_input_icon_keyboard :
                R.mipmap.chat_input_icon_emoji);
    }

    /**
     * The emoji panel starts hidden so the keyboard helper decides when to show it. The colour
     * adapter has to exist before applyOrientation runs, because that method calls setPortrait on
     * it.
     */
    private void bindViews() {
        mInputBar = findViewById(R.id.chat_input_bar);
        mEmojiContainer = findViewById(R.id.chat_input_box_emoji_container);
        mEmojiIcon = findViewById(R.id.chat_input_box_emoji_icon);

        mEditText = findViewById(R.id.chat_input_box_edittext);
        mSendButton = findViewById(R.id.chat_input_box_send);
        mSendButton.setLongClickable(false);

        mEmojiPanel = findViewById(R.id.chat_input_emoji_panel);
        mEmojiPanel.setVisibility(GONE);

        mTipView = findViewById(R.id.chat_input_color_tip);
        mColorList = findViewById(R.id.chat_input_color_list);
        mColorAdapter = new ColorPieAdapter();
        mColorList.setAdapter(mColorAdapter);

        applyOrientation(getResources().getConfiguration().orientation);
    }

    /**
     * The checks run in order: empty text gives a toast, and a logged-out user is handed to
     * onHandleLogin with the text kept. Only after both pass is the content sent. The field is
     * cleared and the keyboard hidden even when no listener is set, and in that case the text is
     * dropped.
     */
    private void sendContent() {
        if (TextUtils.isEmpty(mEditText.getText())) {
            ToastUtils2.showToast(R.string.chat_input_empty);
            return;
        }

        if (!UserSession.isLoggedIn()) {
            if (mInputListener != null) {
                mInputListener.onHandleLogin();
            }
            return;
        }

        if (mInputListener != null) {
            // The colour is the picker's 24-bit RGB value with no alpha byte, taken from
            // ColorPieAdapter.getCurrentColor.
            mInputListener.onSendContent(mEditText.getText().toString(), mColorAdapter.getCurrentColor());
        }
        mEditText.setText("");
        if (mKeyboardHelper != null) {
            mKeyboardHelper.hideKeyboard();
        }
    }

    public void hideKeyboard() {
        if (mKeyboardHelper != null) {
            mKeyboardHelper.hideKeyboard();
        }
    }

    public void setEmojiVisible(boolean isVisible) {
        mEmojiContainer.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void showKeyboard() {
        if (mKeyboardHelper != null) {
            mKeyboardHelper.showKeyboard();
        }
    }

    public boolean isKeyboardPanelShown() {
        return mKeyboardHelper != null && mKeyboardHelper.isPanelShown();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mKeyboardHelper != null) {
            mKeyboardHelper.hideKeyboard();
        }
        applyOrientation(newConfig.orientation);
    }

    /**
     * May be null. Every call site checks it first, so a missing listener just skips the callback.
     */
    InputListener mInputListener;

    public void setInputMethodListener(InputListener listener) {
        mInputListener = listener;
    }

    public interface InputListener {
        void onSendContent(String content, int color);

        void onHandleLogin();

        /**
         * The first argument receives the visible panel height that KeyboardHelper reports.
         */
        void onChange(int where, boolean containsKeyboard);
    }

}
