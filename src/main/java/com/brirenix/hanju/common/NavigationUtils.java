package com.brirenix.hanju.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens a screen from a clicked view, with optional extras.
 */
public final class NavigationUtils {

    private NavigationUtils() {
    }

    public static void startActivity(View view, Class<? extends Activity> screen) {
        startActivity(view, screen, null);
    }

    public static void startActivity(View view, Class<? extends Activity> screen, Bundle extras) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        Intent intent = new Intent(context, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A view that isn't inside an activity (e.g. one built on the application context) needs
        // a new task to start a screen.
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
