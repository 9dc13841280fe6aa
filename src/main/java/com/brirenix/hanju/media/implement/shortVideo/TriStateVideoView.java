/*
 * Keeps a table of controller classes per display state. On each state change it tells the twin
 * top, state and bottom controllers which child controller class to use for that state.
 * setControllerClasses must be called before setDisplayState while any twin controller is
 * attached.
 */
package com.brirenix.hanju.media.implement.shortVideo;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.tv.controller.twin.TwinBottomController;
import com.brirenix.tv.controller.twin.TwinStateController;
import com.brirenix.tv.controller.twin.TwinTopController;
import com.brirenix.tv.view.GestureVideoView;

/**
 * <p/>
 * A view with 3 states, each with its own top, state and bottom controller classes.
 *
 */
public class TriStateVideoView extends GestureVideoView {

    /**
     * Indexed as [state][slot]: slot 0 is the top class, 1 the state class, 2 the bottom class;
     * e.g. state 2 reads controllerClasses[2][0] through [2][2].
     */
    private Class[][] controllerClasses;

    public TriStateVideoView(Context context) {
        super(context);
    }

    public TriStateVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TriStateVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setControllerClasses(Class[][] controllerClasses) {
        this.controllerClasses = controllerClasses;
    }

    /**
     * Switches the twin controllers to the child controller classes of the given state.
     */
    public void setDisplayState(int state) {
        // Each controller is switched only when it is a twin type; others are left untouched.
        if (bottomController instanceof TwinBottomController) {
            ((TwinBottomController) bottomController).setChildControllerCls(controllerClasses[state][2]);
        }
        if (topController instanceof TwinTopController) {
            ((TwinTopController) topController).setChildControllerCls(controllerClasses[state][0]);
        }
        if (stateController instanceof TwinStateController) {
            ((TwinStateController) stateController).setChildControllerCls(controllerClasses[state][1]);
        }
    }

}
