/*
 * Event carrying the authorization code in authCode to its subscribers.
 */
package com.brirenix.hanju.event;

public class WXAuthEvent {

    public String authCode;

    public WXAuthEvent(String authCode) {
        this.authCode = authCode;
    }

}
