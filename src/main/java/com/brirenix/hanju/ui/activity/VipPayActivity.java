package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.config.VipUtils;

/**
 * The page to become a VIP user, opened from a VIP-only feature with "origin_from" naming it.
 * Paying goes through the payment service, which here never completes: the user stays unpaid
 * and is told so.
 */
public class VipPayActivity extends BaseHJFragmentActivity {
    private String mOriginFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay);
        setImmerseLayout(findViewById(R.id.vip_pay_title_rl));
        mOriginFrom = getIntent().getStringExtra("origin_from");
        TextView state = findViewById(R.id.vip_pay_state_tv);
        state.setText(VipUtils.isVip() ? R.string.vip_pay_state_vip : R.string.vip_pay_state_not_vip);
        findViewById(R.id.vip_pay_back_rl).setOnClickListener(v -> finish());
        findViewById(R.id.vip_pay_buy_tv).setOnClickListener(v -> pay());
    }

    /** Where the user came from (a feature name), for statistics. */
    public String getOriginFrom() {
        return mOriginFrom;
    }

    private void pay() {
        // no payment service completes a payment here: the order stays unpaid
        ToastUtils2.show(R.string.vip_pay_unpaid);
    }
}
