package com.brirenix.hanju.model2.data.parse.convert;

import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.model.net.bean.UserInfo;

/**
 * A video's author as the user (UserInfo) a personal home page opens with.
 */
public final class AuthorInfoConverter {

    private AuthorInfoConverter() {
    }

    public static UserInfo convert(AuthorInfo author) {
        if (author == null) {
            return null;
        }
        return new UserInfo(author.getUid(), author.getName(), author.getAvatar(), 0, 0L, 0);
    }
}
