package com.brirenix.hanju.model2.data.parse.author;

import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.model.net.bean.SvrFollowUser;
import com.brirenix.hanju.model.net.bean.UserInfo;

/**
 * Turns the user of a list row into the UserInfo the personal home page opens with.
 */
public final class AuthorInfoConverter {

    /** Gender not known from a list row. */
    private static final int GENDER_UNKNOWN = 99;

    private AuthorInfoConverter() {
    }

    public static UserInfo convert(SvrFollowUser user) {
        if (user == null) {
            return null;
        }
        int uid = user.getUid() == null ? 0 : user.getUid();
        return new UserInfo(uid, user.getNick(), user.getAvatar(), GENDER_UNKNOWN, 0, 0);
    }

    /** A video's author as the user a personal home page opens with. */
    public static UserInfo convert(AuthorInfo author) {
        if (author == null) {
            return null;
        }
        return new UserInfo(author.getUid(), author.getName(), author.getAvatar(), 0, 0L, 0);
    }

    /** As convert(AuthorInfo). */
    public static UserInfo toUserInfo(AuthorInfo author) {
        return convert(author);
    }
}
