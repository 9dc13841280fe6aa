/*
 * Builds the toolbar that sits under a post editor, with picture, video and vote buttons, a link
 * to a web page, and a switch that trades the soft keyboard for a panel container. The public
 * panelState decides the panel's visibility and the switch icon through setPanelState, which every
 * state change goes through. The host must call setEditTexts before the keyboard can be shown.
 * Showing the keyboard tries the primary field first and falls back to the secondary. Button
 * actions and fold events go out through PostTopicListener. The separate on/off icon only reports
 * clicks, and its state comes back through setSwitchOn.
 */
package com.brirenix.hanju.module.input.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.contribute.ui.SimpleWebViewActivity;
import com.brirenix.hanju.base.ui.ThrottledClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PostTopicView extends LinearLayout implements View.OnClickListener{

    private PostTopicListener listener;
    private RelativeLayout addPictureLayout;
    private TextView beyondLimitCountView;
    private ImageView switchIcon;
    private LinearLayout panelContainer;
    private ImageView switchOnIcon;
    /**
     * Changed only by setSwitchOn; the icon's click reports the inverse to the listener but never
     * flips this itself.
     */
    private boolean switchOn;
    /**
     * PANEL_UNKNOWN until the first transition; callers may read it directly, but writes should go
     * through setPanelState so the views stay in sync.
     */
    public PanelState panelState = PanelState.PANEL_UNKNOWN;
    private InputMethodManager inputMethodManager;

    /**
     * Starts at 0, so a first setPanelHeight(0) returns early and leaves the layout untouched.
     */
    private int panelHeight;

    // 可切换的实时输入框，可能为主 EditText 或者副 EditText
    private EditText primaryEditText;
    // 备用输入框
    private EditText secondaryEditText;


    /**
     * PANEL_SHOW is set when the switch hides the keyboard, and PANEL_HIDE when it brings the
     * keyboard back; PANE_FOLD is the only state that makes the panel container GONE.
     */
    public enum PanelState {
        PANEL_UNKNOWN,
        PANEL_SHOW,
        PANEL_HIDE,
        PANE_FOLD,
    }

    public PostTopicView(Context context) {
        super(context);
        initView();
    }

    public PostTopicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PostTopicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void hideSoftInput() {
        if (inputMethodManager != null) {
            // Uses this view's window token, so it only has an effect while the view is attached;
            // a null input service makes it a no-op.
            inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindEditTexts(EditText editText, EditText secondary) {
        // Focus goes to the first field; the keyboard request is posted 100 ms later, so it runs
        // after this method returns.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        primaryEditText = editText;
        secondaryEditText = secondary;
        postDelayed(() -> {
            showSoftInput();
        }, 100);
        // Each call replaces both fields' touch listeners. On finger up, a folded panel first
        // notifies the listener, then the state becomes PANEL_HIDE, which makes the container
        // visible again. Returning false lets the field still handle the touch (cursor, focus).
        secondaryEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (listener != null) {
                    if (panelState == PanelState.PANE_FOLD) {
                        listener.onPanelShowWhenFold();
                    }
                }
                setPanelState(PanelState.PANEL_HIDE);
            }
            return false;
        });
        primaryEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (listener != null) {
                    if (panelState == PanelState.PANE_FOLD) {
                        listener.onPanelShowWhenFold();
                    }
                }
                setPanelState(PanelState.PANEL_HIDE);
            }
            return false;
        });
    }

    private void initView() {
        // The layout must be inflated before any findViewById below, and both panelContainer and
        // switchIcon must be found before the setPanelState call uses them.
        LayoutInflater.from(getContext()).inflate(R.layout.post_topic_view, this);
        addPictureLayout = findViewById(R.id.post_topic_add_picture);
        addPictureLayout.setOnClickListener(this);
        beyondLimitCountView = findViewById(R.id.post_topic_beyond_limit_count);
        findViewById(R.id.post_topic_switch).setOnClickListener(this);
        switchIcon = findViewById(R.id.post_topic_switch_icon);
        findViewById(R.id.post_topic_contribution_code_of_conduct).setOnClickListener(this);
        panelContainer = findViewById(R.id.post_topic_panel_container);
        switchOnIcon = findViewById(R.id.post_topic_switch_on_icon);
        // Routed through ThrottledClickListener (keyed by this class name, 1000) instead of this
        // view's onClick.
        switchOnIcon.setOnClickListener(new ThrottledClickListener(PostTopicView.class.getName(), 1000) {
            @Override
            public void onThrottledClick(View v) {
                if (listener != null) {
                    listener.onSwitchClick(!switchOn);
                }
            }
        });
        findViewById(R.id.post_topic_add_vote).setOnClickListener(this);
        findViewById(R.id.post_topic_add_video).setOnClickListener(this);
        // UNKNOWN leaves the panel container visible and the switch icon inactive.
        setPanelState(PanelState.PANEL_UNKNOWN);
        // Obtained last, so keyboard helpers called during inflation would do nothing.
        inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Opens SimpleWebViewActivity with web_type 9 and a URL built from the configured API host
     * plus a fixed path.
     */
    private void openOriginalStatement() {
        Intent intent = new Intent();
        intent.setClass(getContext(), SimpleWebViewActivity.class);
        intent.putExtra("web_type", 9);
        intent.putExtra("web_url", AppConfig.getInstance().getApiHost() + "/bbs/api/common/original_statement");
        getContext().startActivity(intent);
    }

    private void showSoftInput() {
        // 当 primary 没解开的情况下，尝试 secondary 能否解开，不要建议两个一起解开，唤起一个就好了
        if (inputMethodManager != null && primaryEditText != null && secondaryEditText != null) {
            if (!inputMethodManager.showSoftInput(primaryEditText, InputMethodManager.SHOW_FORCED)) {
                inputMethodManager.showSoftInput(secondaryEditText, InputMethodManager.SHOW_FORCED);
            }
        }

    }

    public void setPanelHeight(int panelHeight) {
        // Same height means no state reset or relayout.
        if (this.panelHeight == panelHeight) {
            return;
        }
        this.panelHeight = panelHeight;
        // A new height resets the state to PANEL_HIDE. The container is then sized to exactly that
        // height at full width (for example 600 → 600 px), and this view wraps its content so it
        // grows with it. This expects the view to already have layout params.
        setPanelState(PanelState.PANEL_HIDE);
        ViewGroup.LayoutParams params = panelContainer.getLayoutParams();
        params.height = panelHeight;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        panelContainer.setLayoutParams(params);
        params = getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
    }

    public void setEditTexts(EditText editText, EditText secondary) {
        bindEditTexts(editText, secondary);
    }

    public void setPanelState(PanelState state) {
        this.panelState = state;
        // Visible for UNKNOWN, SHOW and HIDE; only PANE_FOLD collapses it.
        panelContainer.setVisibility(this.panelState != PanelState.PANE_FOLD ? VISIBLE : GONE);
        switchIcon.setImageResource(this.panelState == PanelState.PANEL_SHOW ? R.drawable.post_topic_switch_active : R.drawable.post_topic_switch);
    }

    public boolean isPanelHidden() {
        return panelState == PanelState.PANEL_HIDE;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Ids not listed here fall to default; every click still reaches the analytics call at the
        // end.
        switch (v.getId()) {
            case R.id.post_topic_add_picture:
                if (listener != null) {
                    listener.onAddPicture();
                }
                break;
            case R.id.post_topic_switch:
                // HIDE → SHOW hides the keyboard so the panel shows, and SHOW → HIDE asks for the
                // keyboard back.
                if (panelState == PanelState.PANEL_HIDE) {
                    hideSoftInput();
                    setPanelState(PanelState.PANEL_SHOW);
                } else if (panelState == PanelState.PANEL_SHOW) {
                    showSoftInput();
                    setPanelState(PanelState.PANEL_HIDE);
                } else {
                    // PANEL_UNKNOWN 、PANE_FOLD
                    if (listener != null) {
                        listener.onPanelShowWhenFold();
                        setPanelState(PanelState.PANEL_SHOW);
                    }
                }
                break;
            case R.id.post_topic_contribution_code_of_conduct:
                openOriginalStatement();
                break;
            case R.id.post_topic_add_vote:
                if (listener != null) {
                    listener.onAddVote();
                }
                break;
            case R.id.post_topic_add_video:
                if (listener != null) {
                    listener.onAddVideo();
                }
            default:
                break;
        }
        // Reports the click to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the keyboard so it does not stay up after the toolbar leaves the window.
        hideSoftInput();
    }

    public void setAddPictureVisible(boolean visible) {
        addPictureLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBeyondLimitCountTV(String num) {
        // Sets whatever text the caller passes, with no formatting here.
        if (beyondLimitCountView != null) {
            beyondLimitCountView.setText(num);
        }
    }

    public void setPostTopicListener(PostTopicListener listener) {
        this.listener = listener;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
        switchOnIcon.setImageResource(switchOn ? R.drawable.bbs_down_icon : R.drawable.bbs_up_icon);
    }

    /**
     * Implemented by the host; every call site null-checks the listener, so an unset listener
     * silently ignores the actions.
     */
    public interface PostTopicListener {
        void onAddPicture();
        void onAddVideo();
        void onAddVote();
        void onSwitchClick(boolean on);
        void onPanelShowWhenFold();
    }

}
