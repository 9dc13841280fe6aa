package com.brirenix.hanju.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirenix.hanju.media.activity.VideoLiveActivity;
import com.brirenix.hanju.model.db.bean.Program;

/**
 * Opens the live screen of a TV program: the station's stream with the program's title and chat,
 * telling the screen which page it was opened from.
 */
public class ProgramNavigator {

    public static void navigate(Program program, Context context) {
        navigate(program, context, null);
    }

    public static void navigate(Program program, Context context, String sourcePage) {
        if (program == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, VideoLiveActivity.class);
        intent.putExtra("stid", program.getStid());
        intent.putExtra("title", program.getLongTitle());
        intent.putExtra("program", program);
        intent.putExtra(VideoLiveActivity.SOURCE_PAGE, sourcePage);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(Program program, Context context, String sourcePage) {
        navigate(program, context, sourcePage);
    }
}
