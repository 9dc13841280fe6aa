package com.brirenix.hanju.contribute.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirenix.hanju.contribute.event.VideoDraftEvent;
import com.brirenix.hanju.contribute.model.db.DraftDbHelper;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;
import com.brirenix.hanju.contribute.ui.DraftNetConnectionTipActivity;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.click.FastClickUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Uploads the local video drafts, one at a time, oldest waiting first: the video, then the cover,
 * then submits the draft to the server, after which the local copy is removed. On mobile data it
 * first asks the user (DraftNetConnectionTipActivity) unless mobile data was allowed. Each step is
 * told to the draft screens as a VideoDraftEvent.
 */
public class ContributeManager {

    private static final ContributeManager INSTANCE = new ContributeManager();

    private volatile long mUploadingDraftId = -1;
    private volatile boolean mCancelled;
    private boolean mAllowMobileNetwork;
    private boolean mNetTipShowing;

    public static ContributeManager getInstance() {
        return INSTANCE;
    }

    /** The id of the draft being uploaded, -1 when none is. */
    public long getUploadingDraftId() {
        return mUploadingDraftId;
    }

    public boolean isNetworkAllowed() {
        return mAllowMobileNetwork;
    }

    public void setAllowMobileNetwork(boolean allow) {
        mAllowMobileNetwork = allow;
    }

    public void onNetTipClosed() {
        mNetTipShowing = false;
    }

    /**
     * Starts uploading the draft (draftId; -1: the oldest waiting one) unless one is being
     * uploaded already. On mobile data without permission the user is asked first when the user
     * asked for it (fromUser); otherwise the drafts wait.
     */
    public void startUpload(Context context, boolean fromUser, long draftId) {
        if (context == null || mUploadingDraftId != -1) {
            return;
        }
        if (FastClickUtils.isMobileNetwork() && !mAllowMobileNetwork) {
            if (fromUser && !mNetTipShowing) {
                mNetTipShowing = true;
                Intent tip = new Intent(context, DraftNetConnectionTipActivity.class);
                if (!(context instanceof Activity)) {
                    tip.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(tip);
            }
            return;
        }
        Intent service = new Intent(context, VideoDraftService.class);
        service.putExtra("draftId", draftId);
        context.startService(service);
    }

    /** On entering the draft screens: resumes uploading waiting drafts when nothing is uploading. */
    public void loadDrafts(Context context, boolean fromUser, long draftId) {
        if (mUploadingDraftId == -1 && DraftDbHelper.getFirstWaiting() != null) {
            startUpload(context, fromUser, draftId);
        }
    }

    /** Uploads the draft (draftId; -1 or unknown: the oldest waiting one), then the next ones. */
    public synchronized void uploadDraft(Context context, long draftId) {
        if (mUploadingDraftId != -1) {
            return;
        }
        VideoDraftEntity draft = draftId > 0 ? DraftDbHelper.getById(draftId) : null;
        if (draft == null || draft.getState() == 1) {
            draft = DraftDbHelper.getFirstWaiting();
        }
        if (draft == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final VideoDraftEntity uploading = draft;
        mCancelled = false;
        mUploadingDraftId = uploading.getDraftId();
        uploading.setState(0);
        uploading.save();
        post(uploading, 0);
        uploadVideo(appContext, uploading);
    }

    private void uploadVideo(Context context, VideoDraftEntity draft) {
        if (draft.getVideoUrl() != null) {
            uploadCover(context, draft);
            return;
        }
        Uploader uploader = new Uploader();
        uploader.setCancellationSignal(() -> mCancelled);
        uploader.setProgressHandler((key, percent) -> {
            int progress = (int) (percent * 100);
            // 100 is reported once the draft is submitted
            post(draft, Math.max(1, Math.min(99, progress)));
        });
        uploader.setCallback(new Uploader.UploadCallback() {
            @Override
            public void onFailed(String message) {
                end(draft, mCancelled ? -1 : 2);
            }

            @Override
            public void onSuccess(String url) {
                draft.setVideoUrl(url);
                draft.save();
                uploadCover(context, draft);
            }
        });
        uploader.upload(draft.getVideoPath());
    }

    private void uploadCover(Context context, VideoDraftEntity draft) {
        if (mCancelled) {
            end(draft, -1);
            return;
        }
        if (draft.getCoverUrl() != null) {
            submit(context, draft);
            return;
        }
        Uploader uploader = new Uploader();
        uploader.setCancellationSignal(() -> mCancelled);
        uploader.setCallback(new Uploader.UploadCallback() {
            @Override
            public void onFailed(String message) {
                end(draft, mCancelled ? -1 : 2);
            }

            @Override
            public void onSuccess(String url) {
                draft.setCoverUrl(url);
                draft.save();
                uploadCover(context, draft);
            }
        });
        uploader.upload(draft.getCoverPath());
    }

    private void submit(Context context, VideoDraftEntity draft) {
        new Thread(() -> {
            SvrBaseBean result;
            try {
                // a local draft has no server draft id yet: the server makes a new draft
                result = ServiceFactory.create(DraftApi.class).submitVideoDraft(null,
                        draft.getTitle(), draft.getCoverUrl(), draft.getVideoUrl(),
                        String.valueOf(draft.getHitStarId()), draft.getLength()).blockingFirst();
            } catch (Exception e) {
                result = null;
            }
            boolean ok = result != null && result.getRescode() == 0;
            if (ok) {
                DraftDbHelper.delete(draft.getDraftId());
                draft.setState(1);
                boolean current = mUploadingDraftId == draft.getDraftId();
                if (current) {
                    mUploadingDraftId = -1;
                }
                post(draft, 100);
                if (current) {
                    uploadDraft(context, -1);
                }
            } else {
                end(draft, 2);
            }
        }, "draft-submit").start();
    }

    /** Ends this draft's upload with the state given (-1: keep the state the user set). */
    private void end(VideoDraftEntity draft, int state) {
        if (state >= 0) {
            draft.setState(state);
            DraftDbHelper.updateState(draft.getDraftId(), state);
        } else {
            VideoDraftEntity saved = DraftDbHelper.getById(draft.getDraftId());
            if (saved != null) {
                draft.setState(saved.getState());
            }
        }
        if (mUploadingDraftId == draft.getDraftId()) {
            mUploadingDraftId = -1;
        }
        post(draft, 0);
    }

    private void post(VideoDraftEntity draft, int progress) {
        EventBus.getDefault().post(new VideoDraftEvent(draft, progress));
    }

    /** Pauses the running upload: what is being sent stops; the draft keeps its saved state. */
    public void pauseUpload() {
        mCancelled = true;
    }

    /** Stops the running upload and frees the uploader for another draft. */
    public void stopUpload() {
        mCancelled = true;
        mUploadingDraftId = -1;
    }

    /** As pauseUpload and stopUpload. */
    public void cancelUpload() {
        stopUpload();
    }

    /** Stops everything (before the drafts are deleted). */
    public void cancelAll() {
        stopUpload();
        mAllowMobileNetwork = false;
    }
}
