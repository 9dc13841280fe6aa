// Stand-in for the Youzan shop SDK: an event a shop page can raise, subscribed on a YouzanBrowser.
package com.youzan.sdk.event;

public interface Event {
}
