package com.brirenix.hanju.event;

/**
 * Posted after the user's profile (nickname, intro, avatar ...) changed, so screens showing it
 * load it again. Has no fields; only its type carries meaning.
 */
public class BusEventRefreshUserInfo {

}
