/*
 * Started service that reads a long "draftId" extra and passes it to
 * ContributeManager.uploadDraft; binding is not supported since onBind returns null.
 */
package com.brirenix.hanju.contribute.model;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class VideoDraftService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stays -1 when the intent is null or carries no "draftId" extra, and uploadDraft is still
        // called with it.
        long draftId = -1;
        if (intent != null) {
            draftId = intent.getLongExtra("draftId", -1);
        }
        ContributeManager.getInstance().uploadDraft(this, draftId);
        return super.onStartCommand(intent, flags, startId);
    }
}
