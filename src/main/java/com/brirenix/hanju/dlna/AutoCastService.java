/*
 * Runs casting as a foreground service. Each start intent carries a pieces list, a current piece
 * index and an m3u8 flag, and from these a new CastSession is built with this service as its
 * listener. Before it builds a session, the service releases any previous one and clears the ready
 * flag, so only the newest session reports back. When the session calls onPieceReady, the index
 * and the ready flag go into static fields that other code reads through the static getters
 * without binding. stopCasting and onDestroy both release the session.
 */
package com.brirenix.hanju.dlna;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

public class AutoCastService extends Service implements CastSession.CastSessionListener {
    /**
     * Static so that getPieceIndex can read it without a service instance. It is written both from
     * the start intent and from onPieceReady, so it holds whichever of the two came last.
     */
    private static int pieceIndex;
    private static boolean castReady;//用于标识当前是否缓存完成
    private CastSession castSession;
    private static NotificationCompat.Builder notificationBuilder;
    public AutoCastService() {
    }

    public static int getPieceIndex() {
        return pieceIndex;
    }

    public static boolean isCastReady() {
        return castReady;
    }

    @Override
    public void stopCasting() {
        if (castSession != null) {
            castSession.release();
        }
        stopSelf();
    }

    @Override
    public void onPieceReady(int pieceIndex) {
        this.pieceIndex = pieceIndex;
        // Stays true until the next start intent sets it back to false.
        castReady = true;
    }



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id has to match the id passed to the builder below. The channel is
            // registered only on Android O and later, where channels exist.
            NotificationChannel notificationChannel1 = new NotificationChannel("auto_cast_server_channel_01","auto_cast_server_channel_title", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel1);
        }
        // Built here once, because onStartCommand passes it to startForeground on every start,
        // including restarts that carry a null intent.
        notificationBuilder = new NotificationCompat.Builder(this, "auto_cast_server_channel_01")
                .setContentTitle("")
                .setContentText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (castSession != null) {
            castSession.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //添加一个不会被销毁的通知
        startForeground(1, notificationBuilder.build());
        // A null intent keeps the current session running; only the foreground notification is
        // refreshed.
        if (intent != null) {
            if (castSession != null) {
                castSession.release();
            }
            // Cleared so that the getters report not ready until the new session calls
            // onPieceReady.
            castReady = false;
            ArrayList<String> resultList = intent.getStringArrayListExtra("piecesList");
            // Falls back to piece 0 when the extra is absent.
            pieceIndex = intent.getIntExtra("currentPieceIndex", 0);
            boolean isM3u8 = intent.getBooleanExtra("isM3u8", false);
            CastSession.CastSessionBuilder castSessionBuilder = new CastSession.CastSessionBuilder();
            castSessionBuilder.setContext(getApplicationContext());
            castSessionBuilder.setPiecesList(resultList);
            castSessionBuilder.setCurrentPieceIndex(pieceIndex);
            castSessionBuilder.setM3u8(isM3u8);
            castSessionBuilder.setListener(this);
            castSession = castSessionBuilder.build();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
