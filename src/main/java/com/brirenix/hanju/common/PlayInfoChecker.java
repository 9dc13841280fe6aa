package com.brirenix.hanju.common;

import android.content.Context;
import android.text.TextUtils;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.manager.account.AccountManager;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;

import java.io.File;

/**
 * Checks, before a cached episode plays, that what it plays from is there: its cache row and its
 * local file. A missing one is told to the user.
 */
public final class PlayInfoChecker {

    private PlayInfoChecker() {
    }

    /** Whether the cached episode can play from its local file; tells the user when not. */
    public static boolean check(Context context, String sid, int serialNo) {
        if (TextUtils.isEmpty(sid)) {
            ToastUtils2.show("视频信息缺失，无法播放");
            return false;
        }
        if (localPath(sid, serialNo) == null) {
            ToastUtils2.show("缓存文件不存在，请重新缓存");
            return false;
        }
        return true;
    }

    /** The local file the cached episode plays from (its cache row finished, its file there), else null. */
    public static String localPath(String sid, int serialNo) {
        DownloadCacheView cache = MyApplication.getRoomDatabase().cacheVideoDao().findBySerialNo(sid, serialNo);
        String path = cache == null ? null : AccountManager.getVideoPath(cache.getPid());
        if (cache == null || cache.getState() != DownloadCacheView.STATE_FINISH
                || path == null || !new File(path).exists()) {
            return null;
        }
        return path;
    }
}
