package com.brirenix.hanju.contribute.model.db;

import android.content.ContentValues;

import com.brirenix.hanju.app.UserSession;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's local video drafts in the database.
 */
public final class DraftDbHelper {

    private DraftDbHelper() {
    }

    private static String uid() {
        String uid = UserSession.getUid();
        return uid == null ? "" : uid;
    }

    /** The signed-in user's local drafts, newest first. */
    public static List<VideoDraftEntity> getAllDrafts() {
        List<VideoDraftEntity> drafts = DataSupport.where("uid = ?", uid())
                .order("createTime desc").find(VideoDraftEntity.class);
        return drafts != null ? drafts : new ArrayList<>();
    }

    /** As getAllDrafts. */
    public static List<VideoDraftEntity> queryAll() {
        return getAllDrafts();
    }

    /** The draft with that id, or null. */
    public static VideoDraftEntity getById(long draftId) {
        List<VideoDraftEntity> drafts = DataSupport.where("draftId = ?", String.valueOf(draftId))
                .find(VideoDraftEntity.class);
        return drafts == null || drafts.isEmpty() ? null : drafts.get(0);
    }

    /** The oldest of the user's drafts waiting to upload (state 0), or null. */
    public static VideoDraftEntity getFirstWaiting() {
        List<VideoDraftEntity> drafts = DataSupport.where("uid = ? and state = ?", uid(), "0")
                .order("createTime asc").find(VideoDraftEntity.class);
        return drafts == null || drafts.isEmpty() ? null : drafts.get(0);
    }

    public static void updateState(long draftId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        DataSupport.updateAll(VideoDraftEntity.class, values, "draftId = ?", String.valueOf(draftId));
    }

    public static void delete(long draftId) {
        DataSupport.deleteAll(VideoDraftEntity.class, "draftId = ?", String.valueOf(draftId));
    }

    /** Deletes all of the signed-in user's local drafts. */
    public static void deleteAll() {
        DataSupport.deleteAll(VideoDraftEntity.class, "uid = ?", uid());
    }
}
