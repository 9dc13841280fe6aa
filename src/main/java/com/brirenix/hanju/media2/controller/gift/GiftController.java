/*
 * Runs the gift panel over the player: it fills a paged gift list and a gold balance label from
 * results that arrive on the main thread through EventBus, and sends gifts by posting
 * BusEventSendGift events with itself as the callback for the server's reply. checkBalance gates
 * each send by spending gold locally first, then either queues a SendGiftRunnable on its Handler
 * or opens a shortage dialog and asks for a video pause. selectedGift, pendingCount and comboId
 * are package-visible combo state, and a pendingCount left at detach is sent before the controller
 * unregisters.
 */
package com.brirenix.hanju.media2.controller.gift;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.event.BusEventSendGift;
import com.brirenix.hanju.event.BusEventVideoPause;
import com.brirenix.hanju.gift.send.GiftSendCallbacks;
import com.brirenix.hanju.gift.bean.GiftItemView;
import com.brirenix.hanju.gift.bean.SvrGiftSendFeedback;
import com.brirenix.hanju.model.db.GoldProduct;
import com.brirenix.hanju.model.net.bean.GiftListResult;
import com.brirenix.hanju.model.net.bean.GoldBalanceResult;
import com.brirenix.hanju.model.net.bean.GoldProductView;
import com.brirenix.hanju.model.net.bean.GoldProductsResult;
import com.brirenix.hanju.model.provider.GiftDataManager;
import com.brirenix.hanju.model.provider.GoldBalanceManager;
import com.brirenix.hanju.tv_library.common.ScreenUtil;
import com.brirenix.hanju.ui.dialog.GoldRechargeDialog;
import com.brirenix.hanju.ui.dialog.GoldShortageDialog;
import com.brirenix.tv.controller.BaseController;
import com.brirenix.tv.controller.IController;
import com.brirenix.tv.b.VideoInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 礼物控件类
 */
public class GiftController extends BaseController implements 
	GiftSendCallbacks.Callback, GiftPageView.GiftSelectListener, IController {

	private GiftListViewPager pager;
	private GiftListGuideView guideView;
	TextView balanceText;
	
	RelativeLayout continuousHitLayout;		//连击的界面布局
	private RelativeLayout bottomControl;	//底部控制条
	Button sendButton;						//发送按钮
	Button[] hitButtons  = new Button[4];	//连击按钮数组
	ContinuousHitTimerView hitTimerView;	//连击倒计时界面
	
	Handler handler;
	GiftItemView selectedGift;				//选中的礼物
	long lastClickTime = 0;
	private long lastProductsTime = 0;
	
	int pendingCount = 0;	//待发送的礼物数量，连击的时候有数值
	int comboId = 100;		//连击ID
	
	public GiftController(Context context) {
		super(context);
	}

	public GiftController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GiftController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.video_gift_controller;
	}

	@Override
	protected void initViews() {
		//事件注册
		if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
		// The Handler binds to the looper of the thread running initViews; checkBalance posts
		// sends through it.
		handler = new Handler();
		
		pager = findViewById(R.id.gift_vp);
		guideView = findViewById(R.id.viewpager_guide);
		pager.setGuideView(guideView);
		balanceText = findViewById(R.id.gold_balance_tv);
		balanceText.setText(String.valueOf(GoldBalanceManager.getInstance().getBalance()));
		
        continuousHitLayout = findViewById(R.id.continuous_hit_rl);
        continuousHitLayout.setVisibility(View.GONE);
        sendButton = this.findViewById(R.id.send_btn);
        
        // Indexes 0 to 3 hold hit_btn_66, hit_btn_520, hit_btn_888 and hit_btn_1314, in that
        // order.
        hitButtons[3] = (Button)this.findViewById(R.id.hit_btn_1314);
        hitButtons[2] = (Button)this.findViewById(R.id.hit_btn_888);
        hitButtons[1] = (Button)this.findViewById(R.id.hit_btn_520);
        hitButtons[0] = (Button)this.findViewById(R.id.hit_btn_66);
        
        hitTimerView = findViewById(R.id.hit_timer_view);
        bottomControl = findViewById(R.id.bottom_control_rl);
        
        //根据屏幕宽度计算底部区域高度。
        ViewGroup.LayoutParams params = bottomControl.getLayoutParams();
        int screenWidth = ScreenUtil.getScreenWidth(MyApplication.getContext());
        // Integer math in this order: a 1080 px wide screen gives 90 * 1080 = 97200, / 2 = 48600,
        // / 396 = 122 px.
        params.height = 90 * screenWidth / 2 / 396;
        bottomControl.setLayoutParams(params);

        //礼物翻页提示图标位置布局
        RelativeLayout.LayoutParams guiderParams = 
        		(RelativeLayout.LayoutParams)guideView.getLayoutParams();
        // Keeps the page dots 10 px above the bottom bar, whatever height it was given.
        guiderParams.bottomMargin = params.height + 10;
        guideView.setLayoutParams(guiderParams);
        
        //事件绑定
        bindListeners();

        //刷新礼物列表和用户余额
		GiftDataManager.getInstance().refreshGifts(this.getContext());
		// The pager and balance label are filled when GiftListResult and GoldBalanceResult events
		// reach the handlers below.
		GoldBalanceManager.getInstance().requestBalance(this.getContext());
	}

	@Override
    public void setVideoInfo(VideoInfo media) {
    }
	
	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void show() {
	    // When active with a listener set, event code 101 with an empty Bundle goes out before the
	    // panel shows.
	    if (isActive() && eventListener != null) {
	        eventListener.onEvent(101, new Bundle());
	    }
		super.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // Consuming every touch keeps taps on empty panel space from reaching views beneath it.
	    return true;
	}

    private void bindListeners(){
    	//礼物列表注册选中监听程序
    	pager.setSelectGiftIf(this);
    	//充值按钮监听
    	this.findViewById(R.id.gold_balance_ll).setOnClickListener(new BalanceClickListener(this));
    	//连击时钟监听
        hitTimerView.setTimerCallback(new HitTimerCallback(this));
        hitTimerView.setOnClickListener(new HitTimerClickListener(this));
        //发送按钮点击监听
        sendButton.setOnClickListener(new SendClickListener(this));
    }

	@Override
	public void setSelectedGift(GiftItemView g) {
		// Choosing a different gift while a combo is open with a pending count stops the
		// countdown, which runs the bound HitTimerCallback; g must be non-null once a gift has
		// been chosen, since its id is read.
		if(       selectedGift != null 
				&& selectedGift.getId() != g.getId() 
				&& pendingCount > 0
				&& continuousHitLayout.getVisibility() == View.VISIBLE){
			hitTimerView.stop();
		}
		selectedGift = g;
	}
	
    @Override
    public GiftItemView getSelectedGift() {
        return selectedGift;
    }
	
	/**
	 * 刷新礼物列表
	 * @param evt
	 */
	public void onEventMainThread(GiftListResult evt){
		// Null results, a nonzero rescode, or a missing or empty list leave the current pages as
		// they are.
		if(evt == null || 0 != evt.getRescode() || 
				null == evt.getGifts() || evt.getGifts().size() <= 0){
			return;
		}
		
		ArrayList<GiftItemView> gifts = new ArrayList<GiftItemView>();
		for(GiftItemView gift : evt.getGifts()){
			if(gift.isDisplay()){
				gifts.add(gift);
			}
		}
		// Only gifts marked for display reach the pager, and setData there selects the first of
		// them.
		pager.setData(gifts);
	}
	
	/**
	 * 刷新余额
	 * @param evt
	 */
	public void onEventMainThread(GoldBalanceResult evt){
        if(evt == null || 0 != evt.getRescode()){ 
            return;
        }
        balanceText.setText(String.valueOf(evt.getBalance()));
	}

	
    /**
     * 弹出充值界面
     * @param evt
     */
    public void onEventMainThread(GoldProductsResult evt){
        if(null == evt.getGoldProducts() || evt.getGoldProducts().size() <= 0){
            Toast.makeText(this.getContext(), "数据请求出错，请稍后重试", Toast.LENGTH_SHORT)
                .show();
            return;
        }
        long now = System.currentTimeMillis();
        // Drops a result arriving within 500 ms of the last dialog opened; the time is stamped
        // only when a dialog actually opens.
        if(now - lastProductsTime < 500){
            return;
        }
        lastProductsTime = now;
        ArrayList<GoldProduct> products = new ArrayList<GoldProduct>();
        for(GoldProductView pv : evt.getGoldProducts()){
            products.add(new GoldProduct(pv));
        }
        GoldRechargeDialog.create(this.getContext(), 
                GoldBalanceManager.getInstance().getBalance(), 
                products, 
                false).show();
    }
	
	
	/**
	 * 检测余额是否足够，不足弹出充值界面
	 * @param giftNum
	 * @return
	 */
	boolean checkBalance(int giftNum){
		// spendGold's result picks the path; on failure the shortfall uses the balance read
		// afterwards, e.g. price 10 times 66 gifts is 660 against 500 gold, so 160 is missing.
		if (!GoldBalanceManager.getInstance().spendGold(selectedGift.getUnitGoldPrice() * giftNum)) {
			int currentBalance = GoldBalanceManager.getInstance().getBalance();
			RechargeCallback callback = new RechargeCallback(this);
			GoldShortageDialog.create(this.getContext(),
					callback,
					currentBalance,
					selectedGift.getUnitGoldPrice() * giftNum - currentBalance,
					false).show();
			EventBus.getDefault().post(new BusEventVideoPause(true));
		}else{
		    // On success the send runs later through the Handler, not inline, and true is
		    // returned.
		    handler.post(new SendGiftRunnable(this));
			return true;
		}
		
		return false;
	}
	
	final void sendGift(boolean countExpand, boolean needShow, int comboId, int giftNum){
    	
	    // Nothing is posted without a selected gift or with a count of zero or less; countExpand
	    // travels as the event's upload flag.
	    if(selectedGift != null && giftNum > 0){
            BusEventSendGift event = new BusEventSendGift();
            event.comboId = comboId;
            event.callback = this;
            event.count = giftNum;
            event.giftId = selectedGift.getId();
            event.upload = countExpand;
            event.needShow = needShow;
            EventBus.getDefault().post(event);
	    }
	}
	
	@Override
	public void onFeedback(SvrGiftSendFeedback fb) {
		Log.e("aaa", "onMessage = " + fb);
		// Rescode 50001 leads to a fresh balance request rather than a label update.
		if (fb != null && fb.getRescode() == 50001)
		{
			GoldBalanceManager.getInstance().requestBalance(this.getContext());
		}
		// A gift sent: the label shows the gold the server says is left.
		if (fb != null && fb.getRescode() == 0) {
			balanceText.setText(String.valueOf(fb.getBalance()));
		}
	}

	@Override
	public void onFeedbackError() {
		Log.e("aaa", "on feedback error");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching unregisters, so a panel attached again registers here once more.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A pending combo count is sent with upload on and needShow off before the bus stops
		// delivering to this controller.
		if(pendingCount > 0){
			sendGift(true, false, comboId, pendingCount);
		}
		//事件解注册
		EventBus.getDefault().unregister(this);
	}
	
}
