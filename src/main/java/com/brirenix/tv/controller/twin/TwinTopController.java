/*
 * Wraps a replaceable top controller. Each show/hide, layout and setter call goes to the parent
 * class and then to the current child, if one is set. Unlike the bottom and state wrappers, it
 * caches only the video info. On attach, the child gets that info plus the inherited callback,
 * config and back click listener. setChildControllerCls creates the child by class through
 * ControllerFactory.
 */
package com.brirenix.tv.controller.twin;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.tv.ControllerFactory;
import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.callback.ControllerCallback;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.view.ControllerVideoView;

/**
 * 播放器状态下标题部分的处理<br>
 */
public class TwinTopController extends AbsTopController {

     /**
      * The current child, or null; the forwarding methods below skip it while it is null.
      */
     private AbsTopController childController;

     /**
      * 视频播放器中传进控制器的参数,如片名等<br>
      */
     private VideoInfo playerInfo;

     /**
      * Default Constructor
      * @param context
      */
     public TwinTopController(Context context) {
          super(context);
     }

     /**
      * Constructor with 2 arguments<br>
      * 
      * @param context
      * @param attrs
      */
     public TwinTopController(Context context, AttributeSet attrs) {
          super(context, attrs);
     }

     /**
      * Constructor with 3 arguments<br>
      * 
      * @param context
      * @param attrs
      * @param defStyle
      */
     public TwinTopController(Context context, AttributeSet attrs, int defStyle) {
          super(context, attrs, defStyle);
     }

     /* (non-Javadoc)
      * @see com.brirenix.tv.controller.AbsTopController#hide()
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
		 // The info is cached so a child attached later receives it; the parent's init is not
		 // called.
		 this.playerInfo = videoInfo;
		 if (null != childController) {
			 childController.init(videoInfo);
		 }
     }

     @Override
     protected void initViews() {
     }

     @Override
  	 public void moveBackBtn(int backViewWidth) {
  		// The same back view width is applied to the parent first and then to the child.
  		super.moveBackBtn(backViewWidth);
  		if (null != childController) {
  			childController.moveBackBtn(backViewWidth);
  		}
  	 }
     
     @Override
     public void resizeTopController(int width, int height) {
    	 super.resizeTopController(width, height);
    	 if (null != childController) {
    		 childController.resizeTopController(width, height);
    	 }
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
     public void setChildController(AbsTopController controller) {
    	 // The old child view is dropped and its callback and config are cleared before the swap;
    	 // a null controller leaves the wrapper empty.
    	 this.removeAllViews();
    	 if (childController != null) {
    		 childController.setCallback(null);
    		 childController.setVideoConfig(null);
    	 }
    	 this.childController = controller;
    	 if (null == controller) {
    		 return;
    	 }
    	 // Only the video info is replayed here. Values passed to hideInDLNA, moveBackBtn or
    	 // resizeTopController are not cached, so a new child does not get them until those
    	 // methods are called again.
    	 if (null != playerInfo) {
    		 childController.init(playerInfo);
    	 }
    	 childController.setCallback(mCallback);
    	 childController.setVideoConfig(mVideoConfig);
    	 // The back click listener is the inherited mBackClickListener field, handed to the child
    	 // along with the callback and config.
    	 childController.setBackClickListener(mBackClickListener);
    	 this.addView(controller);
     }
     
     /**
      * 根据childControllerCls来设置子Controller,外部调用
      * @param childControllerCls 要显示的子Controller的类,应为{@link AbsTopController}的子类
      */
	 public void setChildControllerCls(Class childControllerCls) {
    	 BaseController controller = ControllerFactory.create(childControllerCls, getContext());
    	 // A null result, or an object that is not an AbsTopController, removes the current child
    	 // and attaches none.
    	 if (null == controller || !(controller instanceof AbsTopController)) {
       	     setChildController(null);
       	     return;
         }
    	 AbsTopController topController = (AbsTopController)controller;
    	 // The owner video view, if this wrapper has one, is passed to the child before it is
    	 // attached.
    	 ControllerVideoView videoView = getOwnerControllerVideoView();
    	 if (null != videoView) {
    		 controller.setOwnerControllerVideoView(videoView);
    	 }
    	 setChildController(topController);
    	 // The child has already been attached at this point, and here it is given the same
    	 // listener once more.
    	 topController.setBackClickListener(mBackClickListener);
     }
     
     @Override
     public void setVideoConfig(VideoConfig videoConfig) {
    	 super.setVideoConfig(videoConfig);
    	 if (null != childController) {
    		 childController.setVideoConfig(videoConfig);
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
