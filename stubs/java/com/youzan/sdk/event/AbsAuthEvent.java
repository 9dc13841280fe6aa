// Stand-in for the Youzan shop SDK: raised when a shop page needs the app's signed-in user.
package com.youzan.sdk.event;

import android.content.Context;

public abstract class AbsAuthEvent implements Event {
    /** needLogin is true when the page asks the user to sign in. */
    public abstract void call(Context context, boolean needLogin);
}
