package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.model.net.request.ApiGetRequest;
import com.brirenix.hanju.model2.data.parse.SvrVipProducts;
import com.brirenix.hanju.ui.adapters.VipPayAdapter;
import com.brirenix.hanju.ui.adapters.VipProductAdapter;

import java.util.Map;

/**
 * The page to become a VIP user, opened from a VIP-only feature with "origin_from" naming it.
 * It lists the VIP products from the server (api/vip/products) and the ways to pay; paying goes
 * through the payment service, and only its "paid" answer (resultStatus 9000) would count. The
 * payment service here never completes a payment: the user stays unpaid and is told so.
 */
public class VipPayActivity extends BaseHJFragmentActivity {
    private String mOriginFrom;
    private TextView mStateView;
    private VipProductAdapter mProductAdapter;
    private VipPayAdapter mPayAdapter;
    private boolean mPaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay);
        setImmerseLayout(findViewById(R.id.vip_pay_title_rl));
        mOriginFrom = getIntent().getStringExtra("origin_from");
        mStateView = findViewById(R.id.vip_pay_state_tv);
        mStateView.setText(VipUtils.isVip() ? R.string.vip_pay_state_vip : R.string.vip_pay_state_not_vip);

        RecyclerView recyclerView = findViewById(R.id.vip_pay_rv);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        mProductAdapter = new VipProductAdapter();
        mPayAdapter = new VipPayAdapter();
        delegateAdapter.addAdapter(mProductAdapter);
        delegateAdapter.addAdapter(mPayAdapter);
        recyclerView.setAdapter(delegateAdapter);

        findViewById(R.id.vip_pay_back_rl).setOnClickListener(v -> finish());
        findViewById(R.id.vip_pay_buy_tv).setOnClickListener(v -> pay());
        requestProducts();
    }

    /** Where the user came from (a feature name), for statistics. */
    public String getOriginFrom() {
        return mOriginFrom;
    }

    /** Whether the last payment attempt was answered paid by the payment service. */
    public boolean isPaid() {
        return mPaid;
    }

    private void requestProducts() {
        String url = AppConfig.getInstance().getApiHost() + "/api/vip/products";
        ApiGetRequest request = new ApiGetRequest(url, response -> {
            SvrVipProducts result;
            try {
                result = JSON.parseObject(response, SvrVipProducts.class);
            } catch (RuntimeException e) {
                result = null;
            }
            if (result == null || result.getRescode() != 0 || result.getProducts() == null
                    || result.getProducts().isEmpty()) {
                mStateView.setText(R.string.vip_products_empty);
                return;
            }
            mProductAdapter.setProductData(result.getProducts(), 0);
        }, error -> mStateView.setText(R.string.vip_products_empty));
        request.setTag(this);
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    private void pay() {
        String pid = mProductAdapter.getSelectedPid();
        if (pid == null) {
            ToastUtils2.show(R.string.vip_products_empty);
            return;
        }
        String resultStatus = null;
        if (mPayAdapter.getPayWay() == VipPayAdapter.ALI_PAY) {
            Map<String, String> result = new PayTask(this).payV2("pid=" + pid, true);
            resultStatus = result == null ? null : result.get("resultStatus");
        }
        // No WeChat client is there to pay, so that way never completes either.
        mPaid = "9000".equals(resultStatus);
        if (!mPaid) {
            mStateView.setText(R.string.vip_pay_unpaid);
            ToastUtils2.show(R.string.vip_pay_unpaid);
        }
    }
}
