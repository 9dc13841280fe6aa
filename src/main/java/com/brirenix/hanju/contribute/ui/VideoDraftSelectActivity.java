/*
 * Lets a logged-in user with a bound phone pick a local draft video from a three-column grid, then
 * opens the preview for it. onCreate records the entry source, sends a click event and checks
 * login and phone binding. Only after that check and a granted storage permission does initData
 * list the videos; any refusal closes the screen. Videos are listed once from LocalVideoProvider's
 * current list, then a background thread rescans and reloads them on the UI thread when it
 * finishes. Picks over the size or duration limit are rejected with a toast, and a result code 1
 * coming back from the preview chain is passed up and closes this screen.
 */
package com.brirenix.hanju.contribute.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.ActionRouter;
import com.brirenix.hanju.contribute.ui.adapter.VideoSelectAdapter;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.model.provider.LocalVideoProvider;
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoDraftSelectActivity extends BaseHJFragmentActivity implements VideoSelectAdapter.OnClickItemListener{

    private static final int OPEN_PREVIEW_CODE = 151;
    /**
     * Equals 1,073,741,824 bytes and is compared with File.length() in onClickItem.
     */
    private static final long MAX_VIDEO_SIZE = 1 * 1024 * 1024 * 1024L;
    /**
     * Equals 1800 and is compared directly with PhotoInfo.duration. A duration of 1801 is
     * rejected, while 1800 passes.
     */
    private static final int MAX_VIDEO_LENGTH = 30 * 60;

    private RecyclerView mRecyclerView;
    private VideoSelectAdapter mAdapter;
    private DialogFragmentCenter mDialogFragmentCenter;
    private DynamicPermissionsScopeCoroutines mDynamicPermissionsScopeCoroutines;
    private LoginScopeCoroutines mLoginScopeCoroutines;

    /**
     * The default source label, kept when the intent carries no non-empty "from".
     */
    private String mFrom = "其它";

    private void checkStoragePermission() {
        // A denial closes the screen. A grant loads the videos.
        mDynamicPermissionsScopeCoroutines.requestStoragePermissions4PublishVideoImage(
                mDialogFragmentCenter, this, allow ->  {
            if (!allow) {
                finish();
                return;
            }
            initData();
        });
    }

    private void initData() {
        loadLocalVideos();
        // 扫描本地视频
        new Thread() {
            @Override
            public void run() {
                new LocalVideoProvider(VideoDraftSelectActivity.this).scanVideos(() -> {
                            runOnUiThread(() -> {
                                loadLocalVideos();
                            });
                        }
                );
            }
        }.start();
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.recycler_view);

        mAdapter = new VideoSelectAdapter();
        mAdapter.setCallback(this);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Returns true at once when the user is both logged in and phone-bound. Otherwise it starts
     * the login-and-bind flow and returns false so onCreate stops there. In that case the storage
     * check runs from the success callback, so on either path it is requested once.
     */
    private boolean isLoginAndBind() {
        if (UserSession.isLoggedIn() && UserSession.isPhoneBound()) {
            return true;
        }
        Bundle args = new Bundle();
        args.putString("title", ResUtil.getString(R.string.bind_tips_contribute));
        args.putString("bindEntry", "投稿");
        mLoginScopeCoroutines.loginWithAliAndBindPhone(true, this,
                mDialogFragmentCenter, args, true, loginSuccess -> {
                    if (!loginSuccess) {
                        finish();
                        return;
                    }
                    checkStoragePermission();
                });
        return false;
    }

    private void loadLocalVideos() {
        // A null result is treated as an empty list.
        List<PhotoInfo> photoInfos = LocalVideoProvider.getLocalVideos();
        List<PhotoInfo> videos = new ArrayList<>();

        if (photoInfos != null) {
            for (PhotoInfo info: photoInfos) {
                if (info.isDraft) {
                    // Only entries flagged isDraft are kept. Each one is inserted at index 0, so
                    // the order is reversed: provider order a, b, c becomes c, b, a.
                    videos.add(0, info);
                }
            }
        }

        mAdapter.notifyData(videos);
        // Scrolls to the last position, which after the reversal holds the provider's first draft.
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    private void sendSensorsData() {
        EventBuilder builder = EventBuilder.create("ugc_video_draft_click");
        builder.put("source", mFrom);
        builder.send();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_PREVIEW_CODE) {
            // As in the preview, only code 1 is propagated, and it also closes this screen.
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_select);
        setImmerseLayout(findViewById(R.id.rl_container));
        String from = getIntent().getStringExtra("from");
        if (!TextUtils.isEmpty(from)) {
            mFrom = from;
        }

        // For every source except this one label, the ActionRouter mode is set to -1. That source
        // leaves the mode unchanged.
        if (!TextUtils.equals("明星详情_动态", mFrom)) {
            ActionRouter.Companion.getInstance().setMode(-1);
        }
        sendSensorsData();

        mDialogFragmentCenter = new DialogFragmentCenter(this);
        mDynamicPermissionsScopeCoroutines = new DynamicPermissionsScopeCoroutines(this);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        initViews();

        boolean isLoginAndBind = isLoginAndBind();
        if (!isLoginAndBind) {
            return;
        }
        checkStoragePermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClickItem(PhotoInfo photoInfo) {
        // Size is checked before duration, so an item that breaks both limits only shows the size
        // toast.
        if (new File(photoInfo.getPath()).length() > MAX_VIDEO_SIZE) {
            ToastUtils2.show(R.string.contribute_video_size_too_large);
            return;
        }

        if (photoInfo.duration > MAX_VIDEO_LENGTH) {
            ToastUtils2.show(R.string.contribute_video_duration_too_large);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, VideoDraftPreviewActivity.class);
        intent.putExtra("videoInfo", photoInfo);
        // The source is forwarded so that the preview's analytics count records where the user
        // came from.
        intent.putExtra("from", mFrom);
        this.startActivityForResult(intent, OPEN_PREVIEW_CODE);
    }
}
