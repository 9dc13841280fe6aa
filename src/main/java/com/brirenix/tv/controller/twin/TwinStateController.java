/*
 * Wraps a replaceable state controller that shows player state hints. Each setter passes its
 * values to the parent class, caches most of them in fields, and forwards them to the current
 * child if there is one. When setChildController attaches a child, it replays the cached values,
 * the inherited state and the stored video info onto it, so the child shows the same hints at
 * once. setChildControllerCls builds the child by class through ControllerFactory, and touch
 * events go to the child whenever one exists.
 */
package com.brirenix.tv.controller.twin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirenix.tv.ControllerFactory;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.callback.ControllerCallback;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.view.ControllerVideoView;

/**
 * 只停播放器的一些状态显示<br>
 */
public class TwinStateController extends AbsStateController {

     /**
      * The current child state controller, or null; every forwarding method and the touch handler
      * check it before use.
      */
     private AbsStateController childController;

     /**
      * 视频播放器中传进控制器的参数,如片名等<br>
      */
     private VideoInfo playerInfo;
     
     /**
      * These are copies of setter arguments, replayed by setChildController; strings stay null and
      * numbers zero until the matching setter runs.
      */
     private int sourceIndex;
     private String stateMessage;
     private int stateCode;
     private String brightViews;
     private boolean centerPlay;
     private String sliderViews;
     private long videoLength;
     private boolean hasError;
     private String errorMessage;
     private boolean completed;
     private String completeMessage;

     /**
      * Default Constructor
      * @param context
      */
     public TwinStateController(Context context) {
          super(context);
     }

     /**
      * Constructor with 2 arguments<br>
      * 
      * @param context
      * @param attrs
      */
     public TwinStateController(Context context, AttributeSet attrs) {
          super(context, attrs);
     }

     /**
      * Constructor with 3 arguments<br>
      * 
      * @param context
      * @param attrs
      * @param defStyle
      */
     public TwinStateController(Context context, AttributeSet attrs, int defStyle) {
          super(context, attrs, defStyle);
     }

     /**
      * Does nothing here; setState below passes each state on to the child.
      */
     @Override
     protected void onStateChanged(int state, boolean isWhole) {
	}
     
	 @Override
	 public void setState(int state) {
		 super.setState(state);
		 if (null != childController) {
			 childController.setState(state);
		 }
     }
	 
	 @Override
	 public void setHintWithType(String type, int sourceIndex) {
		 super.setHintWithType(type, sourceIndex);
		 this.sourceIndex = sourceIndex;
		 if (null != childController) {
			 childController.setHintWithType(type, sourceIndex);
		 }
	 }
	 
	 @Override
	 public void setStatusHint(boolean isFailed, String info) {
		 super.setStatusHint(isFailed, info);
		 // The failure flag and its text are cached as hasError and errorMessage, and
		 // setChildController replays them together through setStatusHint.
		 this.hasError = isFailed;
		 this.errorMessage = info;
		 if (null != childController) {
			 childController.setStatusHint(isFailed, info);
		 }
	 }

	 @Override
	 public void setErrorHint(boolean isCompleted, String info) {
		 super.setErrorHint(isCompleted, info);
		 // The flag is cached as completed, together with its text, and both go to setErrorHint on
		 // a new child.
		 this.completed = isCompleted;
		 this.completeMessage = info;
		 if (null != childController) {
			 childController.setErrorHint(isCompleted, info);
		 }
	 }

	 @Override
	 public void showHint(int state, String hint) {
		 super.showHint(state, hint);
		 this.stateCode = state;
		 this.stateMessage = hint;
		 if (null != childController) {
			 childController.showHint(state, hint);
		 }
	 }
     
     @Override
     public boolean onTouchEvent(MotionEvent ev) {
    	 // When a child is present, it alone decides whether the touch is consumed; the parent's
    	 // handler runs only when no child is set.
    	 if (null != childController) {
    		 return childController.onTouchEvent(ev);
    	 }
    	 return super.onTouchEvent(ev);
     }

     /* (non-Javadoc)
      * @see com.brirenix.tv.controller.AbsStateController#hide()
      */
     
     @Override
     public void hide() {
         super.hide();
         if (null != childController) {
        	 childController.hide();
         }
     }

     @Override
     public void init(VideoInfo videoInfo) {
		 // The info is only cached and forwarded; the parent class's init is not called here.
		 this.playerInfo = videoInfo;
		 if (null != childController) {
			 childController.init(videoInfo);
		 }
     }
     
     @Override
     protected void initViews() {
     }

     @Override
     public void setBrightViews(String text) {
    	 super.setBrightViews(text);
    	 this.brightViews = text;
    	 if (null != childController) {
			 childController.setBrightViews(text);
		 }
     }
     
     @Override
     public void setCallback(ControllerCallback callback) {
    	 super.setCallback(callback);
    	 if (childController != null) {
    		 childController.setCallback(callback);
    	 }
     }

     @Override
     public void setCenterPlay(boolean isCenterPlay) {
		 super.setCenterPlay(isCenterPlay);
		 this.centerPlay = isCenterPlay;
		 if (null != childController) {
			 childController.setCenterPlay(isCenterPlay);
		 }
     }

     /**
      * 设置子Controller,外部调用
      * @param controller 子Controller
      */
     public void setChildController(AbsStateController controller) {
    	 // The old child view is removed, and its callback and config are cleared, before the new
    	 // child takes its place.
    	 this.removeAllViews();
    	 if (childController != null) {
    		 childController.setCallback(null);
    		 childController.setVideoConfig(null);
    	 }
    	 this.childController = controller;
    	 // A null child leaves the wrapper empty, and nothing is replayed.
    	 if (null == controller) {
    		 return;
    	 }
    	 if (null != playerInfo) {
			 childController.init(playerInfo);
		 }
    	 // state is not declared in this class, so this passes the inherited field to the new
    	 // child.
    	 childController.setState(state);
    	 // Hints are replayed even when their setters never ran, so a new child may receive false
    	 // with a null text, or hint code zero with a null hint.
    	 childController.setStatusHint(hasError, errorMessage);
    	 childController.setErrorHint(completed, completeMessage);
    	 childController.setBrightViews(brightViews);
    	 childController.setCenterPlay(centerPlay);
    	 childController.setSliderViews(sliderViews);
    	 childController.setVideoLength(videoLength);
    	 childController.showHint(stateCode, stateMessage);
    	 // The hint type comes from the stored video info; when there is no info yet, an empty
    	 // string is passed along with the cached sourceIndex.
    	 String type = (null != playerInfo ? playerInfo.type : "");
    	 childController.setHintWithType(type, sourceIndex);
    	 // The callback and config come last, from the inherited mCallback and mVideoConfig, and
    	 // only then is the view added.
    	 childController.setCallback(mCallback);
    	 childController.setVideoConfig(mVideoConfig);
    	 this.addView(controller);
     }
     
     /**
      * 根据childControllerCls来设置子Controller,外部调用
      * @param childControllerCls 要显示的子Controller的类,应为{@link AbsStateController}的子类
      */
	 public void setChildControllerCls(Class childControllerCls) {
    	 // A null result, or a class that is not an AbsStateController, removes the current child
    	 // instead of keeping it.
    	 BaseController controller = ControllerFactory.create(childControllerCls, getContext());
    	 if (null == controller || !(controller instanceof AbsStateController)) {
       	     setChildController(null);
       	     return;
         }
    	 ControllerVideoView videoView = getOwnerControllerVideoView();
    	 if (null != videoView) {
    		 controller.setOwnerControllerVideoView(videoView);
    	 }
    	 AbsStateController stateController = (AbsStateController)controller;
    	 setChildController(stateController);
     }
     
     /**
      * Returns the current child; it is null before any child is set and after
      * setChildControllerCls fails to build one.
      */
     public AbsStateController getChildController() {
    	 return childController;
     }
     
     @Override
     public void setSliderViews(String name) {
    	 super.setSliderViews(name);
    	 this.sliderViews = name;
    	 if (null != childController) {
			 childController.setSliderViews(name);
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
