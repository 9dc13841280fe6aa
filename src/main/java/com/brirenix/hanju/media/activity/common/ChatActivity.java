/*
 * Base screen for a live chat room. Subclasses supply the input view and presenter, then call
 * initChat, which wires the message list, its adapter and a MessageEngine built for the message
 * type and room. The engine reports incoming messages, online counts and send results through the
 * listener methods. Incoming messages are moved to the UI thread and appended, and the list
 * follows the newest item only while the user is already near the bottom. Touching the list holds
 * off auto-scrolling until ten seconds after the finger lifts, and engine pause and resume follow
 * the activity lifecycle.
 */
package com.brirenix.hanju.media.activity.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.chat.ChatInputView;
import com.brirenix.hanju.chat.ChatMessageAdapter;
import com.brirenix.hanju.chat.MessageEngine;
import com.brirenix.hanju.chat.MessageEngineFactory;
import com.brirenix.hanju.chat.bean.SvrLiveMessage;
import com.brirenix.hanju.chat.common.ChatPresenter;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.model2.lifecycle.UserInfoViewModel;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.share.ShareUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Activity to show talk.
 */
public abstract class ChatActivity extends BaseHJFragmentActivity implements MessageEngine.MessageListener, ChatInputView.InputListener {

    /**
     * Delay after the finger lifts before the list jumps back to the newest message.
     */
    private static final int AUTO_SLIDE_INTERVAL_MILLIS = 10000;
    /**
     * Set in initChat and null before it, which onPause and onResume check for.
     */
    private MessageEngine mMessageEngine;

    private ChatMessageAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private DialogFragmentCenter mDialogFragmentCenter;
    private LoginScopeCoroutines mLoginCoroutines;

    /**
     * Created in initChat on the main thread, so the delayed slide-to-end runs there too.
     */
    private Handler mHandler;

    private void addMessage(SvrLiveMessage svrLiveMessage) {
        addMessage(svrLiveMessage, false);
    }

    /**
     * Appends the message and scrolls only if the user was already at the tail, so reading older
     * messages is not interrupted. With 10 items after the add, a last visible position of 8 or 9
     * scrolls and 5 does not. keyboardShown forces the scroll, as for the user's own sent message.
     */
    private void addMessage(SvrLiveMessage svrLiveMessage, boolean keyboardShown) {
        mAdapter.addMessage(svrLiveMessage);
        if (mLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 2 || keyboardShown) {
            slideToEnd();
        }
    }

    /**
     * Must return a non-null view by the time initChat runs, because initChat registers this
     * activity as its listener.
     */
    protected abstract ChatInputView getChatInputView();

    protected abstract ChatPresenter getChatPresenter();

    /**
     * Returns true when the press was used to leave input mode, so onBackPressed stops there.
     * Subclasses can override it to consume more cases.
     */
    protected boolean handleBackPressed() {
        if (getChatInputView().isKeyboardPanelShown()) {
            switchToInputMode(false);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // share params
        ShareUtils.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Must run once, after the subclass views exist and before any send or room switch, since the
     * engine, adapter and layout manager are set only here. The engine starts after the adapter
     * exists, so its callbacks can append at once.
     */
    protected void initChat(int msgType, int roomId) {
        mHandler = new Handler();
        ChatInputView inputView = getChatInputView();
        inputView.setInputMethodListener(this);
        RecyclerView chatView = getChatPresenter().getChatMessageView();
        mLayoutManager = new LinearLayoutManager(this);
        chatView.setLayoutManager(mLayoutManager);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Stops DefaultItemAnimator from cross-fading an item when it changes.
        animator.setSupportsChangeAnimations(false);
        chatView.setItemAnimator(animator);
        chatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A touch cancels any pending auto-scroll, and lifting the finger schedules one
                // AUTO_SLIDE_INTERVAL_MILLIS later, so the list returns to the newest message only
                // after the user stops browsing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mHandler.removeCallbacks(mSlideToEndRunnable);
                        break;
                    case MotionEvent.ACTION_UP:
                        mHandler.removeCallbacks(mSlideToEndRunnable);
                        mHandler.postDelayed(mSlideToEndRunnable, AUTO_SLIDE_INTERVAL_MILLIS);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so it still scrolls
                // normally.
                return false;
            }
        });
        mAdapter = new ChatMessageAdapter();
        chatView.setAdapter(mAdapter);
        getChatPresenter().getChatSendView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The analytics helper after this records the click.
                openChatInput();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mMessageEngine = MessageEngineFactory.create(msgType, roomId, this);
        mMessageEngine.start();

        mDialogFragmentCenter = new DialogFragmentCenter(this);
        mLoginCoroutines = new LoginScopeCoroutines(this);
        // A sent message shows under the user's name: a session that doesn't keep it loads the
        // profile, which keeps it.
        if (UserSession.isLoggedIn() && TextUtils.isEmpty(UserSession.getUserName())) {
            ViewModelProviders.of(this).get(UserInfoViewModel.class).getUserInfo();
        }
    }

    /**
     * Hook for subclasses to switch between input and normal layouts. The base does nothing.
     */
    protected void switchToInputMode(boolean inputMode) {

    }

    /** The chat input with the keyboard, where a message is typed and sent. */
    protected void openChatInput() {
        switchToInputMode(true);
        getChatInputView().showKeyboard();
    }

    /**
     * Hook for subclasses to show the count. It is always reached on the UI thread through
     * onOnlineCountUpdated.
     */
    protected void updateOnlineCount(int onlineCount) {

    }

    @Override
    public void onChange(int oldHeight, boolean windowOpen) {
        // When the keyboard window closes, the screen leaves input mode so the layout matches.
        if (!windowOpen) {
            switchToInputMode(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The list's size changes with the configuration, for example on rotation, so it is moved
        // back to the newest message.
        slideToEnd();
    }

    @Override
    public void onHandleLogin() {
        // The bundle carries the prompt text and source label that the login flow shows.
        Bundle bundle = new Bundle();
        bundle.putString("text", "登录后才能发言");
        bundle.putString("from", "直播");
        mLoginCoroutines.loginWithAli2(this, bundle, mDialogFragmentCenter, true, null);
    }

    @Override
    public void onMessageReady(final SvrLiveMessage svrLiveMessage) {
        // The engine may call from another thread, and RecyclerView adapters must only be changed
        // on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addMessage(svrLiveMessage);
            }
        });
    }

    @Override
    public void onOnlineCountUpdated(final int onlineCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateOnlineCount(onlineCount);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped when initChat has not run yet.
        if (mMessageEngine != null) {
            mMessageEngine.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMessageEngine != null) {
            mMessageEngine.resume();
        }
    }

    @Override
    public void onSendContent(String content, int msgType) {
        // Needs initChat to have run, because the engine is used here without a null check.
        mMessageEngine.sendContent(content, msgType);
    }

    @Override
    public void onSendResult(String content, int msgType, boolean succeed, String errMsg) {
        if (succeed) {
            // A successful send is shown at once, built from the sent content and the session user
            // name, and it is forced into view.
            SvrLiveMessage svrLiveMessage = new SvrLiveMessage();
            svrLiveMessage.setUn(UserSession.getUserName());
            svrLiveMessage.setVal(content);
            svrLiveMessage.setC(msgType);
            addMessage(svrLiveMessage, true);
        } else {
            // An empty error falls back to the generic network retry string.
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = ResUtil.getString(R.string.network_error_retry);
            }
            ToastUtils2.show(errMsg);
        }
    }

    protected void setMessageStyle(int style) {
        if (mAdapter != null) {
            mAdapter.setStyle(style);
        }
    }

    protected void slideToEnd() {
        // Both are null before initChat, and then this does nothing.
        if (mLayoutManager != null && mAdapter != null) {
            mLayoutManager.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    public void switchChat(int newRoomId) {
        // Old messages are cleared first so they don't mix with the new room's messages. The
        // engine must already exist.
        if (mAdapter != null) {
            mAdapter.clearAllMessage();
        }
        mMessageEngine.switchRoom(newRoomId);
    }

    /**
     * Posted by the list's touch listener through mHandler.
     */
    private Runnable mSlideToEndRunnable = new Runnable() {
        @Override
        public void run() {
            slideToEnd();
        }
    };
}
