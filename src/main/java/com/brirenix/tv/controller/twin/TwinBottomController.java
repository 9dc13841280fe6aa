/*
 * Wraps a replaceable bottom controller. Each setter and show/hide call goes first to the parent
 * class and then to the current child, if there is one. Progress, length, speed text, the seekable
 * flag and the video info are also cached in fields. When setChildController attaches a child, it
 * replays these values onto it, so the child starts in step with playback. Callers pick the child
 * directly, or by class through setChildControllerCls, which builds it with ControllerFactory.
 */
package com.brirenix.tv.controller.twin;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.tv.ControllerFactory;
import com.brirenix.tv.controller.AbsBottomController;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.callback.ControllerCallback;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.view.ControllerVideoView;

/**
 * 双子视频情况下底部控制器<br>
 */
public class TwinBottomController extends AbsBottomController {

     /**
      * The bottom controller shown inside this one, or null; when it is null, every forwarding
      * call stops at the parent class.
      */
     private AbsBottomController childController;

     /**
      * 视频播放器中传进控制器的参数,如片名等<br>
      */
     private VideoInfo playerInfo;
     
     /**
      * These keep the last values passed to the setters below, only so setChildController can hand
      * them to a child attached later; until the first call they hold Java defaults (null, false,
      * zero).
      */
     private String speedPlayText;
     private boolean fullScreen;
     private float progress;
     private long currentProgress;
     private long videoLength;
     private int secondProgress;

     /**
      * Default Constructor
      * @param context
      */
     public TwinBottomController(Context context) {
          super(context);
     }

     /**
      * Constructor with 2 arguments<br>
      * 
      * @param context
      * @param attrs
      */
     public TwinBottomController(Context context, AttributeSet attrs) {
          super(context, attrs);
     }

     /**
      * Constructor with 3 arguments<br>
      * 
      * @param context
      * @param attrs
      * @param defStyle
      */
     public TwinBottomController(Context context, AttributeSet attrs, int defStyle) {
          super(context, attrs, defStyle);
     }

     @Override
     public void onSeekRangeChanged(int start, int end) {
    	 super.onSeekRangeChanged(start, end);
    	 if (childController != null) {
    		 childController.onSeekRangeChanged(start, end);
    	 }
     }
     
     @Override
     public void setSeekable(boolean seekable) {
    	 super.setSeekable(seekable);
    	 // The seekable flag is cached under fullScreen, and setChildController passes that field
    	 // back to setSeekable on a new child.
    	 this.fullScreen = seekable;
    	 if (childController != null)
    		 childController.setSeekable(seekable);
     }
     
     @Override
     protected int configInfoFlag() {
    	 return 3;
     }
     
     /* (non-Javadoc)
      * @see com.brirenix.tv.controller.AbsBottomController#hide()
      */
     
     @Override
     public void hide() {
         super.hide();
         if (null != childController) {
        	 childController.hide();
         }
     }
     
     @Override
     public void hideInDLNA(boolean show) {
    	super.hideInDLNA(show);
    	if (null != childController) {
    		childController.hideInDLNA(show);
    	}
     }

     @Override
     public void init(VideoInfo videoInfo) {
		 // The info is cached even when no child exists yet, so a child attached later is
		 // initialised with it; unlike the setters, this does not call the parent class.
		 this.playerInfo = videoInfo;
		 if (null != childController) {
			 childController.init(videoInfo);
		 }
     }
     
     /**
      * Left empty: this wrapper builds no views of its own here, and its content is the child view
      * added in setChildController.
      */
     @Override
     protected void initViews() {
     }
     
     @Override
     public void setCallback(ControllerCallback callback) {
    	 super.setCallback(callback);
    	 if (childController != null) {
    		 childController.setCallback(callback);
    	 }
     }
     
     /**
      * 设置子Controller,外部调用
      * @param controller 子Controller
      */
     public void setChildController(AbsBottomController controller) {
    	 // The old child view is removed first, so it is gone before the new one is added at the
    	 // end of this method.
    	 this.removeAllViews();
    	 if (childController != null) {
    		 // The detached child is given a null callback and config, so it no longer holds this
    		 // wrapper's callback or config.
    		 childController.setCallback(null);
    		 childController.setVideoConfig(null);
    	 }
    	 this.childController = controller;
    	 // A null controller leaves the wrapper empty, and later forwarding calls reach only the
    	 // parent class.
    	 if (null == controller) {
    		 return;
    	 }
    	 // Cached state is replayed before the view is added. Video info is passed only if init
    	 // has run, and speed text only if it was set, but the progress values are passed even
    	 // while they are still zero.
    	 if (null != playerInfo) {
    		 childController.init(playerInfo);
    	 }
    	 if (null != speedPlayText) {
			childController.setSpeedPlayText(speedPlayText);
		 }
    	 childController.setProgress(progress);
    	 childController.setCurrentProgress(currentProgress);
    	 childController.setSeekable(fullScreen);
    	 childController.setVideoLength(videoLength);
    	 childController.setSecondProgress(secondProgress);
    	 // The callback and config come from the inherited mCallback and mVideoConfig fields, not
    	 // from cached copies.
    	 childController.setCallback(mCallback);
    	 childController.setVideoConfig(mVideoConfig);
    	 this.addView(controller);
     }
     
     /**
      * 根据childControllerCls来设置子Controller,外部调用
      * @param childControllerCls 要显示的子Controller的类,应为{@link AbsBottomController}的子类
      */
	 public void setChildControllerCls(Class childControllerCls) {
    	 // If the factory returns null, or an object that is not an AbsBottomController, the
    	 // current child is removed and nothing replaces it.
    	 BaseController controller = ControllerFactory.create(childControllerCls, getContext());
    	 if (null == controller || !(controller instanceof AbsBottomController)) {
       	     setChildController(null);
       	     return;
         }
    	 // The owner video view is handed to the new child before it is attached, and only if this
    	 // wrapper has one.
    	 ControllerVideoView videoView = getOwnerControllerVideoView();
    	 if (null != videoView) {
    		 controller.setOwnerControllerVideoView(videoView);
    	 }
    	 AbsBottomController bottomController = (AbsBottomController)controller;
    	 setChildController(bottomController);
     }
     
     @Override
     public void setCurrentProgress(long currentProgress) {
    	 super.setCurrentProgress(currentProgress);
    	 this.currentProgress = currentProgress;
    	 if (null != childController) {
			 childController.setCurrentProgress(currentProgress);
		 }
     }

     @Override
     public void setProgress(float progress) {
    	 super.setProgress(progress);
    	 this.progress = progress;
    	 if (null != childController) {
			 childController.setProgress(progress);
		 }
     }

     @Override
     public void setSecondProgress(int secondaryProgress) {
    	 super.setSecondProgress(secondaryProgress);
    	 this.secondProgress = secondaryProgress;
    	 if (null != childController) {
			 childController.setSecondProgress(secondaryProgress);
		 }	
     }

     @Override
     public void setSpeedPlayText(String txt) {
    	 super.setSpeedPlayText(txt);
    	 this.speedPlayText = txt;
    	 if (null != childController) {
			 childController.setSpeedPlayText(txt);
		 }
     }
     
     @Override
     public void setVideoConfig(VideoConfig videoConfig) {
    	 super.setVideoConfig(videoConfig);
    	 if (null != childController) {
    		 childController.setVideoConfig(videoConfig);
    	 }
     }

     @Override
     public void setVideoLength(long length) {
    	 super.setVideoLength(length);
    	 this.videoLength = length;
    	 if (null != childController) {
			 childController.setVideoLength(length);
		 }
     }

     @Override
     public void show() {
         super.show();
         if (null != childController) {
        	 childController.show();
         }
     }

}
