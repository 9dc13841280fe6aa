/*
 * A single-row panel lets the user pick whether danmaku scroll or sit at the top, and whether they
 * are big or small. It is a vlayout DelegateAdapter with exactly one item. The chosen type and
 * size are kept on the adapter, not on the holder. On each bind the holder sets its height,
 * redraws the four icons from those fields and wires the clicks. A click updates the icons, the
 * fields and DanmakuColorStore, then tells the optional listener which group changed.
 */
package com.brirenix.hanju.module.input.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.media.danmaku.DanmakuColorStore;
import com.brirenix.hanju.util.ViewHeightAdjuster;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class DanmakuTypeAndSizeAdapter extends DelegateAdapter.Adapter<DanmakuTypeAndSizeAdapter.DanmakuTypeAndSizeViewHolder> {

    // type 2 = scroll, size 10 = big
    private int mDanmakuType = 2;
    /**
     * Both values live on the adapter, so a recycled or rebound holder redraws the latest choice.
     * Clicks and setDanmakuTypeAndSize are what write them.
     */
    private int mDanmakuSize = 10;
    /**
     * Read through isFlex() on every bind and passed to ViewHeightAdjuster. setFlex changes it
     * without rebinding, while adjustViewHolderHeight also triggers a rebind.
     */
    private boolean isFlex;

    /**
     * Receives 1 after a type click and 2 after a size click. It may be null, so each click checks
     * it first.
     */
    private ItemClickListener<Integer> mChangeListener;

    public DanmakuTypeAndSizeAdapter(boolean isFlex) {
        this.isFlex = isFlex;
    }

    @Override
    public DanmakuTypeAndSizeAdapter.DanmakuTypeAndSizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.landscape_danmaku_setting_layout, parent, false);
        return new DanmakuTypeAndSizeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DanmakuTypeAndSizeViewHolder holder, int position) {
        holder.setViews();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /**
     * Stores the flag and rebinds the one item, so setViews reapplies the height with the new
     * value.
     */
    public final void adjustViewHolderHeight(boolean isFlex) {
        this.isFlex = isFlex;
        notifyDataSetChanged();
    }

    public final boolean isFlex(){
        return isFlex;
    }

    public final void setFlex(boolean isFlex) {
        this.isFlex = isFlex;
    }

    public final class DanmakuTypeAndSizeViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mScrollDanmakuIV;
        private final ImageView mTopDanmakuIV;
        private final ImageView mBigSizeDanmakuIV;
        private final ImageView mSmallSizeDanmakuIV;

        private final LinearLayout mViewContainer;

        public DanmakuTypeAndSizeViewHolder(View itemView) {
            super(itemView);
            mScrollDanmakuIV = itemView.findViewById(R.id.landscape_scroll_danmaku_iv);
            mTopDanmakuIV = itemView.findViewById(R.id.landscape_top_danmaku_iv);
            mBigSizeDanmakuIV = itemView.findViewById(R.id.landscape_big_size_danmaku_iv);
            mSmallSizeDanmakuIV = itemView.findViewById(R.id.landscape_small_size_danmaku_iv);

            mViewContainer = itemView.findViewById(R.id.danmaku_view_container);
        }

        /**
         * Runs on every bind. Because the select methods also write to DanmakuColorStore, a bind
         * pushes the adapter's current type and size to the store even without a click. Each bind
         * also replaces the four click listeners.
         */
        public final void setViews() {
            ViewHeightAdjuster.INSTANCE.adjust(itemView, mViewContainer, isFlex());

            //设置弹幕类型
            setSelectDanmakuType(mDanmakuType);

            //设置弹幕字体大小
            setSelectDanmakuSize(mDanmakuSize);

            // Click order: redraw and store the selection first, then notify the listener, then
            // report the click to Sensors analytics.
            mScrollDanmakuIV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    setSelectDanmakuType(2);
                    if (mChangeListener != null) {
                        // 1 = type changed
                        mChangeListener.onItemClicked(1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            mTopDanmakuIV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    setSelectDanmakuType(0);
                    if (mChangeListener != null) {
                        mChangeListener.onItemClicked(1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            mBigSizeDanmakuIV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    setSelectDanmakuSize(10);
                    if (mChangeListener != null) {
                        // 2 = size changed
                        mChangeListener.onItemClicked(2);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            mSmallSizeDanmakuIV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    setSelectDanmakuSize(11);
                    if (mChangeListener != null) {
                        mChangeListener.onItemClicked(2);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * Swaps the two type icons so only the chosen one shows its selected drawable. For
         * example, 0 gives the top icon selected and the scroll icon plain, then stores 0. Any
         * other value leaves the icons as they were but is still saved to the field and the store.
         */
        private void setSelectDanmakuType(int type) {
            switch (type) {
                case 2: // scroll
                    mScrollDanmakuIV.setImageResource(R.drawable.landscape_scroll_danmaku_selected_icon);
                    mTopDanmakuIV.setImageResource(R.drawable.landscape_top_danmaku_icon);
                    break;
                case 0: // top
                    mTopDanmakuIV.setImageResource(R.drawable.landscape_top_danmaku_selected_icon);
                    mScrollDanmakuIV.setImageResource(R.drawable.landscape_scroll_danmaku_icon);
                    break;
                default:
            }
            mDanmakuType = type;
            DanmakuColorStore.setDanmakuType(type);
        }

        /**
         * Works like the type setter. For example, 11 marks small as selected and big as plain,
         * then saves 11. Values other than 10 or 11 skip the icon swap but are still stored.
         */
        private void setSelectDanmakuSize(int size) {
            switch (size) {
                case 10: // big
                    mBigSizeDanmakuIV.setImageResource(R.drawable.landscape_big_size_danmaku_selected_icon);
                    mSmallSizeDanmakuIV.setImageResource(R.drawable.landscape_small_size_danmaku_icon);
                    break;
                case 11: // small
                    mSmallSizeDanmakuIV.setImageResource(R.drawable.landscape_small_size_danmaku_selected_icon);
                    mBigSizeDanmakuIV.setImageResource(R.drawable.landscape_big_size_danmaku_icon);
                    break;
                default:
            }
            mDanmakuSize = size;
            DanmakuColorStore.setDanmakuSize(size);
        }
    }

    /**
     * Only updates the fields and rebinds. DanmakuColorStore receives the new values when the
     * holder's setViews runs on that bind. Returns this so calls can be chained.
     */
    public final DanmakuTypeAndSizeAdapter setDanmakuTypeAndSize(int danmakuType, int danmakuSize) {
        mDanmakuType = danmakuType;
        mDanmakuSize = danmakuSize;
        notifyDataSetChanged();
        return this;
    }

    /**
     * Replaces any earlier listener. Passing null turns off change notifications.
     */
    public final void setItemClickListener(ItemClickListener<Integer> listener) {
        this.mChangeListener = listener;
    }
}
