package com.brirenix.hanju.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the topic whose share picture is being made (set by the topic detail screen before it
 * opens the share-picture screen) and loads the topic's photos as bitmaps of the picture's width.
 */
public final class CommonHelper {

    /** Told once the photos are loaded, or that loading failed. */
    public interface TopicLoadCallback {
        void onLoaded();

        void onError();
    }

    private static TopicInfo sTopicInfo;
    private static final List<Bitmap> sPhotoBitmaps = new ArrayList<>();

    private CommonHelper() {
    }

    public static void setTopicInfo(TopicInfo info) {
        sTopicInfo = info;
        sPhotoBitmaps.clear();
    }

    public static TopicInfo getTopicInfo() {
        return sTopicInfo;
    }

    /** The topic's photos, loaded by loadResources, in the topic's order. */
    public static List<Bitmap> getPhotoBitmaps() {
        return new ArrayList<>(sPhotoBitmaps);
    }

    /**
     * Loads the topic's photos scaled to width pixels (on a background thread) and reports on the
     * main thread. A topic without photos is loaded at once; a photo that can't be loaded is
     * skipped.
     */
    public static void loadResources(final Context context, final float width, final TopicLoadCallback callback) {
        final TopicInfo info = sTopicInfo;
        final Handler main = new Handler(Looper.getMainLooper());
        if (info == null) {
            main.post(callback::onError);
            return;
        }
        final List<PictureSource> photos = info.getPhotoes() != null ? info.getPhotoes() : new ArrayList<>();
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            List<Bitmap> loaded = new ArrayList<>();
            for (PictureSource photo : photos) {
                FutureTarget<Bitmap> target = null;
                try {
                    target = Glide.with(appContext).asBitmap().load(photo.getImage()).submit();
                    Bitmap source = target.get();
                    if (source == null || source.getWidth() <= 0) {
                        continue;
                    }
                    int w = Math.max(1, (int) width);
                    int h = Math.max(1, (int) (source.getHeight() * (w / (float) source.getWidth())));
                    Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
                    loaded.add(scaled == source ? source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, false) : scaled);
                } catch (Exception e) {
                    // skipped
                } finally {
                    if (target != null) {
                        Glide.with(appContext).clear(target);
                    }
                }
            }
            main.post(() -> {
                sPhotoBitmaps.clear();
                sPhotoBitmaps.addAll(loaded);
                callback.onLoaded();
            });
        }, "topic-share-photos").start();
    }
}
