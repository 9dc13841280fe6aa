/*
 * Shows the auto-renew page: an immersive header over a vertical list bound to a renew adapter.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.ui.adapters.RenewAdapter;

/**
 * 自动续费页
 */
public final class VipAutoPayActivity extends BaseHJFragmentActivity {


    private RecyclerView mRenewRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private RenewAdapter mRenewAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_auto_pay);
        View headView = findViewById(R.id.battery_settings_head);
        // The header view is passed to the base activity's immersive setup, with white as its
        // color.
        setImmerseLayout(headView, R.color.white);

        mRenewRecyclerView = findViewById(R.id.auto_pay_recycler);
        mLayoutManager = new LinearLayoutManager(this);
        // The adapter is built with no arguments, and nothing on this screen hands it data.
        mRenewAdapter = new RenewAdapter();
        mRenewRecyclerView.setLayoutManager(mLayoutManager);
        mRenewRecyclerView.setAdapter(mRenewAdapter);
    }
}
