/*
 * Confirms a QR code login. It reads message and action from the launching Intent, picks the title
 * and content text by action, and on the confirm button sends message through
 * QRLoginService.confirmLogin. A reply with rescode 0 closes the screen, while any other reply or
 * an error shows the failure view. The close, cancel and back views share onClick, which only
 * finishes the screen.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.network.api.QRLoginService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class ConfirmQRCodeLoginActivity extends BaseHJFragmentActivity implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View view) {
        Integer num;
        if (view != null) {
            num = Integer.valueOf(view.getId());
        } else {
            num = null;
        }
        // Close, cancel and back each finish the screen; any other id, or a null view, is only
        // tracked.
        if (num == null || num.intValue() != R.id.close) {
            if (num == null || num.intValue() != R.id.cancel_btn) {
                if (num == null || num.intValue() != R.id.back_rl) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
            }
        }
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_confirm_qr_login);
        setImmerseLayout(findViewById(R.id.title_rl), R.color.app_gray);
        final String message = getIntent().getStringExtra("message");
        // action defaults to 1. A value of 2 selects the desk texts and 1 selects the standard
        // ones, while any other value keeps the layout's own text.
        final int action = getIntent().getIntExtra("action", 1);
        final Button button = findViewById(R.id.confirm_btn);
        final View failView = findViewById(R.id.showfail);
        TextView closeView = findViewById(R.id.close);
        View cancelButton = findViewById(R.id.cancel_btn);
        View backView = findViewById(R.id.back_rl);
        TextView titleView = findViewById(R.id.title_tv);
        TextView contentView = findViewById(R.id.content_tv);
        closeView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        if (action == 2) {
            titleView.setText(R.string.confirm_qr_login_confirm_desk_title);
            contentView.setText(R.string.confirm_qr_login_confirm_desk_content);
        } else if (action == 1) {
            titleView.setText(R.string.confirm_qr_login_confirm_title);
            contentView.setText(R.string.confirm_qr_login_confirm_content);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public void onClick(View view) {
                QRLoginService service = ServiceFactory.create(QRLoginService.class);
                // A missing message extra makes the click throw NullPointerException before any
                // request is sent.
                if (message == null) {
                    throw new NullPointerException();
                }
                // The request runs on the io scheduler and its results arrive on the main thread,
                // which lets both consumers touch views.
                service.confirmLogin(message).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SvrBaseBean>() {
                    @Override
                    public void accept(SvrBaseBean svrBaseBean) {
                        // Only a non-null reply with rescode 0 finishes the screen; a null reply
                        // or a nonzero code shows the failure view.
                        if (svrBaseBean != null) {
                            if (svrBaseBean.getRescode() == 0) {
                                ConfirmQRCodeLoginActivity.this.finish();
                                return;
                            }
                        }
                        View view2 = failView;
                        view2.setVisibility(View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any error also only reveals the failure view, and the screen stays open.
                        failView.setVisibility(View.VISIBLE);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
