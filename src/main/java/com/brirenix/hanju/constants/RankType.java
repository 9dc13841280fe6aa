package com.brirenix.hanju.constants;

import com.brirenix.hanju.session.AppSessionInfo;

/**
 * Types of the fans contribution rank. APP_SESSION_TYPE is the type this run of the app opens the
 * rank with.
 */
public enum RankType {
    APP_SESSION_TYPE;

    public int getType() {
        return AppSessionInfo.getDefaultRankType();
    }
}
