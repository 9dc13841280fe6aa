/*
 * Shows a fixed two-row list of payment options and remembers which row the user picked. The
 * constructor fills parallel icon and label lists in row order, and each view holder binds its row
 * by indexing both lists with its position. A row click stores that position in the shared
 * selection index and refreshes both rows so only the picked one shows the selected image.
 * getPayWay turns the stored index into one of the two public pay codes.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP支付方式选择
 */
public final class VipPayAdapter extends DelegateAdapter.Adapter<VipPayAdapter.PayViewHolder> {

    /**
     * The icon list and the label list run in parallel: index 0 and index 1 of each describe the
     * same row, so both must keep the same order and hold at least getItemCount() entries.
     */
    private final List<Integer> mIconList = new ArrayList<>();
    private final List<String> mNameList = new ArrayList<>();
    /**
     * Starts at 0, so the first row is shown selected and getPayWay returns ALI_PAY before any
     * click.
     */
    private int mWhichPay; //0 支付宝, 1 微信

    public static final PayCompanion Companion = new PayCompanion(null);
    /**
     * These are the codes getPayWay returns, not row indices: row 0 maps to 1001 and any other
     * index maps to 1002.
     */
    public static final int ALI_PAY = 1001;
    public static final int WE_CHAT_PAY = 1002;

    public VipPayAdapter() {
        mIconList.add(R.drawable.ic_pay_alipay);
        mIconList.add(R.drawable.ic_pay_weixin);

        // Throws at once if the string lookup gives null, so no null label reaches the list.
        String aliStr = ResUtil.getStringValue(R.string.pay_alipay);
        Intrinsics.checkExpressionValueIsNotNull(aliStr, "ResUtil.getStringValue(R.string.pay_alipay)");
        mNameList.add(aliStr);
        String wxStr = ResUtil.getStringValue(R.string.pay_weixin);
        Intrinsics.checkExpressionValueIsNotNull(wxStr, "ResUtil.getStringValue(R.string.pay_weixin)");
        mNameList.add(wxStr);
    }

    @Override
    public int getItemCount() {
        // Fixed at two rows to match the entries added in the constructor; a larger count would
        // make bindData read past the end of the lists.
        return 2;
    }


    /**
     * Has no members; the public constructor taking the marker only delegates to the private one.
     */
    public static final class PayCompanion {
        private PayCompanion() {
        }

        public PayCompanion(DefaultConstructorMarker marker) {
            this();
        }

    }


    public final int getPayWay() {
        // Any index other than 0 yields WE_CHAT_PAY, so after tapping row 1 this returns 1002.
        return mWhichPay == 0 ? ALI_PAY : WE_CHAT_PAY;
    }

    @Override
    public void onBindViewHolder(PayViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        holder.bindData(position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public PayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_pay_way, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");

        return new PayViewHolder(view);
    }

    public final class PayViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView name;
        private final ImageView select;
        private final View divider;
        private final View bottomDivider;

        public PayViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");

            View iconView = itemView.findViewById(R.id.pay_icon);
            Intrinsics.checkExpressionValueIsNotNull(iconView, "itemView.findViewById(R.id.pay_icon)");
            this.icon = (ImageView) iconView;

            View nameView = itemView.findViewById(R.id.pay_name);
            Intrinsics.checkExpressionValueIsNotNull(nameView, "itemView.findViewById(R.id.pay_name)");
            this.name = (TextView) nameView;

            View selectView = itemView.findViewById(R.id.select_img);
            Intrinsics.checkExpressionValueIsNotNull(selectView, "itemView.findViewById(R.id.select_img)");
            this.select = (ImageView) selectView;

            View dividerView = itemView.findViewById(R.id.divider);
            Intrinsics.checkExpressionValueIsNotNull(dividerView, "itemView.findViewById(R.id.divider)");
            this.divider = dividerView;

            View bottomDividerView = itemView.findViewById(R.id.divider_view);
            Intrinsics.checkExpressionValueIsNotNull(bottomDividerView, "itemView.findViewById(R.id.divider_view)");
            this.bottomDivider = bottomDividerView;
        }

        public final void bindData(final int pos) {
            // Row 1, the last of the two, hides the divider between rows and shows the bottom
            // divider instead; row 0 does the reverse.
            if (pos == 1) {
                divider.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.GONE);
            }

            icon.setImageResource(mIconList.get(pos));
            name.setText(mNameList.get(pos));

            // Compares the shared index with this row's position, so exactly one of the two rows
            // gets the selected image.
            if (mWhichPay == pos) {
                select.setImageResource(R.drawable.ic_selected);
            } else {
                select.setImageResource(R.drawable.ic_unselected);
            }


            // The listener is set again on every bind and captures the current position; for
            // example, tapping row 1 sets mWhichPay to 1.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    mWhichPay = pos;
                    // Both rows are refreshed because the previously selected row must switch to
                    // the unselected image as well; each refresh rebinds through bindData.
                    notifyItemChanged(0);
                    notifyItemChanged(1);
                    // Reports the click to the Sensors Data analytics helper.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

}
