package com.brirenix.hanju.ui.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The hint above a series' detail that this version can't show all of the series (the detail's
 * upgradeInfo): shown only when there is a hint; a tap opens the app's page in the app market.
 */
public class UpgradeInfoView extends AppCompatTextView {

    public UpgradeInfoView(Context context) {
        this(context, null);
    }

    public UpgradeInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public UpgradeInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(View.GONE);
        setOnClickListener(v -> openMarket());
    }

    /** Shows the hint, or hides the view when there is none. */
    public void setView(String upgradeInfo) {
        if (TextUtils.isEmpty(upgradeInfo)) {
            setText(null);
            setVisibility(View.GONE);
        } else {
            setText(upgradeInfo);
            setVisibility(View.VISIBLE);
        }
    }

    private void openMarket() {
        Context context = getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no app market on the device: the hint stays as it is
        }
    }
}
