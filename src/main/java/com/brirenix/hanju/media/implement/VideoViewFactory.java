package com.brirenix.hanju.media.implement;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirenix.hanju.media.implement.live.controller.LiveBottomController;
import com.brirenix.hanju.media.implement.live.controller.LiveTopController;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.view.ControllerVideoView;
import com.brirenix.tv.view.GestureVideoView;

/**
 * Builds the video views of the screens: a live view has the live top and bottom controllers and
 * the state controller its screen gives (cover, loading, messages).
 */
public class VideoViewFactory {

    public static ControllerVideoView create(Activity activity, AbsStateController stateController) {
        GestureVideoView view = new GestureVideoView(activity);
        view.addTopController(LiveTopController.class);
        view.addBottomController(LiveBottomController.class);
        if (stateController != null) {
            view.setStateController(stateController);
            stateController.setOwnerControllerVideoView(view);
            view.addViewToOverlay("state", stateController, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    /** The video view of a landscape live room: as create. */
    public static ControllerVideoView createRoomVideoView(Activity activity, AbsStateController stateController) {
        return create(activity, stateController);
    }
}
