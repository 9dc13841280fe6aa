package com.brirenix.hanju.logic.like;

import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.network.service.ShortVideoService;

import io.reactivex.schedulers.Schedulers;

/**
 * Likes of short videos: the local like state changes at once (lists redraw from it), and the
 * like is sent to the server in the background; a failed send is not retried.
 */
public final class LikeRepository {

    private LikeRepository() {
    }

    /** Likes the video (videoType as the video gives it). */
    public static void like(String gvid, int videoType) {
        LikeStateProvider.addLike(gvid);
        send(gvid, 1);
    }

    public static void cancelLike(String gvid) {
        LikeStateProvider.removeLike(gvid);
        send(gvid, 0);
    }

    private static void send(String gvid, int like) {
        ServiceFactory.create(ShortVideoService.class).likeVideo(gvid, like)
                .subscribeOn(Schedulers.io())
                .subscribe(answer -> { }, error -> { });
    }
}
