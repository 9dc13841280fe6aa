/*
 * Shows the signed-in user's profile screen: a blurred avatar, nickname and gold balance, plus
 * rows that open profile editing, topics and recharge history. Each onResume registers with
 * EventBus, fires UserInfoRequest and draws whatever UserSession already holds. When the
 * SvrUserInfoResult reply arrives on the main thread, it stores avatar, gender and nick back into
 * UserSession, keeps the balance in a field and redraws. The EventBus registration lasts only from
 * onResume to onPause, so replies that land while the screen is paused are not delivered here.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.event.BusEventRechargeResult;
import com.brirenix.hanju.model.net.bean.GoldProductsResult;
import com.brirenix.hanju.model2.data.parse.SvrUserInfoResult;
import com.brirenix.hanju.model.net.UserInfoRequest;
import com.brirenix.hanju.model.provider.GoldBalanceManager;
import com.brirenix.hanju.tv_library.image.BlurTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import de.greenrobot.event.EventBus;

public class MyDataActivity extends BaseHJFragmentActivity implements
        View.OnClickListener{
    private ImageView avatarView;
    private TextView nickNameView;
    private TextView balanceView;
    /**
     * Balance from the last successful user-info reply; it stays 0 until the first one arrives, so
     * the screen first reads 金币：0.
     */
    private int balance = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_data);
        // From Lollipop on, the status bar is tinted with the theme colour directly; older
        // versions fall back to setImmerseLayout on the title bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.selected_theme_color));
        } else {
            setImmerseLayout(findViewById(R.id.my_data_title_fl));
        }
        avatarView = findViewById(R.id.my_avatar_iv);
        nickNameView = findViewById(R.id.my_nick_name_tv);
        balanceView = findViewById(R.id.my_balance_tv);
        
        findViewById(R.id.change_data_rl).setOnClickListener(this);
        findViewById(R.id.back_rl).setOnClickListener(this);
        findViewById(R.id.my_topic_rl).setOnClickListener(this);
        // The recharge-record row starts hidden and is revealed only by a user-info reply whose
        // total is above zero.
        findViewById(R.id.my_recharge_record_rl).setVisibility(View.GONE);
        findViewById(R.id.my_recharge_record_rl).setOnClickListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the handlers below run only while this
        // screen is in the foreground.
        EventBus.getDefault().register(this);
        UserInfoRequest.request();
        // Draws the cached session values right away; the reply to the request above redraws with
        // fresh data.
        refreshView();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.change_data_rl:
                openActivity(EditMyDataActivity.class);
                break;
            case R.id.my_topic_rl:
                openActivity(MyTopicsActivity.class);
                break;
            case R.id.my_recharge_record_rl:
                openActivity(RechargeRecordActivity.class);
            default:
                break;
        }
    }
    
    /**
     * On rescode 0 the server's user data replaces the session copies; on any other code nothing
     * is stored, but the view is still redrawn from the older values.
     */
    public void onEventMainThread(SvrUserInfoResult event) {
        if (event.getRescode() == 0) {
            balance = event.getUser().getBalance();
            UserSession.saveAvatar(event.getUser().getAvatar());
            UserSession.saveGender(event.getUser().getGender());
            UserSession.saveNick(event.getUser().getNick());
            if (event.getUser().getTotal() > 0) {
                findViewById(R.id.my_recharge_record_rl).setVisibility(View.VISIBLE);
            }
        }
        refreshView();
    }
    
    public void onEventMainThread(GoldProductsResult event) {
        
    }
    
    /**
     * A successful recharge triggers a fresh gold balance request; the result message is toasted
     * whether the recharge succeeded or not.
     */
    public void onEventMainThread(BusEventRechargeResult event) {
        if (event.res_code == 0) {
            GoldBalanceManager.getInstance().requestBalance(this);
        }
        Toast.makeText(this, event.resultMsg, Toast.LENGTH_SHORT).show();
    }

    private void refreshView() {
        // The avatar is centre-cropped and then blurred, in that order, before it is placed in the
        // image view.
        Glide.with(this)
            .load(UserSession.getAvatar())
            .transform(new CenterCrop()
                , new BlurTransformation(this, 20, 0))
            .into(avatarView);

        nickNameView.setText(UserSession.getNick());
        balanceView.setText("金币：" + balance);
    }
}
