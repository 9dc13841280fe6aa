package com.brirenix.hanju.media;

import android.view.View;

/**
 * Hands out view ids for views built in code, unique within the process.
 */
public class IdGenerator {

    public static int generateId() {
        return View.generateViewId();
    }
}
