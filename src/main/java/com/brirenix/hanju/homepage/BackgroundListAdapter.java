package com.brirenix.hanju.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.homepage.bean.SvrBackgroundItem;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import java.util.List;

@Metadata(d1 = "\0F\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0001\u001fB\u0005\u00a2\u0006\u0002\u0010\u0003J\b\u0010\u0010\u001a\u00020\u000fH\u0016J\b\u0010\u0011\u001a\u0004\u0018\u00010\u0006J\u0018\u0010\u0012\u001a\u00020\u00132\u0006\u0010\u0014\u001a\u00020\u00022\u0006\u0010\u0015\u001a\u00020\u000fH\u0016J\b\u0010\u0016\u001a\u00020\u0017H\u0016J\u0018\u0010\u0018\u001a\u00020\u00022\u0006\u0010\u0019\u001a\u00020\u001a2\u0006\u0010\u001b\u001a\u00020\u000fH\u0016J\u001e\u0010\u001c\u001a\u00020\u00132\u000e\u0010\u001d\u001a\n\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u00052\u0006\u0010\u001e\u001a\u00020\u000fR\u0016\u0010\u0004\u001a\n\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u0005X\u0082\u000e\u00a2\u0006\u0002\n\0R\"\u0010\u0007\u001a\n\u0012\u0004\u0012\u00020\t\u0018\u00010\bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\n\u0010\u000b\"\u0004\b\f\u0010\rR\u000e\u0010\u000e\u001a\u00020\u000fX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006 ", d2 = {"Lcom/brirenix/hanju/homepage/BackgroundListAdapter;", "Lcom/alibaba/android/vlayout/DelegateAdapter$Adapter;", "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "()V", "mBackgroundList", "", "Lcom/brirenix/hanju/homepage/bean/SvrBackgroundItem;", "mItemClickListener", "Lcom/brirenix/hanju/ui/adapters/callback/ItemClickListener;", "", "getMItemClickListener", "()Lcom/brirenix/hanju/ui/adapters/callback/ItemClickListener;", "setMItemClickListener", "(Lcom/brirenix/hanju/ui/adapters/callback/ItemClickListener;)V", "mSelectPos", "", "getItemCount", "getSelectedBid", "onBindViewHolder", "", "holder", "position", "onCreateLayoutHelper", "Lcom/alibaba/android/vlayout/LayoutHelper;", "onCreateViewHolder", "parent", "Landroid/view/ViewGroup;", "viewType", "setData", "backgroundList", "selectPos", "BackgroundItemViewHolder", "app_hanjuBbcRelease"}, mv = {1, 1, 15})
public final class BackgroundListAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private List<SvrBackgroundItem> mBackgroundList;
    private ItemClickListener<String> mItemClickListener;
    private int mSelectPos = -1;

    @Override
    public int getItemCount() {
        List<SvrBackgroundItem> list = this.mBackgroundList;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public final ItemClickListener<String> getMItemClickListener() {
        return this.mItemClickListener;
    }

    public final void setMItemClickListener(ItemClickListener<String> itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public final SvrBackgroundItem getSelectedBid() {
        List<SvrBackgroundItem> list;
        int selectPos = this.mSelectPos;
        int count = getItemCount();
        if (selectPos < 0 || count <= selectPos || (list = this.mBackgroundList) == null) {
            return null;
        }
        return list.get(selectPos);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        ((BackgroundItemViewHolder) holder).setViews(position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new GridLayoutHelper(2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_list_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull((Object) itemView, "LayoutInflater.from(pare\u2026list_item, parent, false)");
        return new BackgroundItemViewHolder(itemView);
    }

    public final void setData(List<SvrBackgroundItem> list, int selectPos) {
        this.mSelectPos = selectPos;
        this.mBackgroundList = list;
        notifyDataSetChanged();
    }

    @Metadata(d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\0\b\u0086\u0004\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u000e\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000bR\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\f", d2 = {"Lcom/brirenix/hanju/homepage/BackgroundListAdapter$BackgroundItemViewHolder;", "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "view", "Landroid/view/View;", "(Lcom/brirenix/hanju/homepage/BackgroundListAdapter;Landroid/view/View;)V", "mBackgroundThumbIV", "Landroid/widget/ImageView;", "mSelectIV", "setViews", "", "position", "", "app_hanjuBbcRelease"}, mv = {1, 1, 15})
    public final class BackgroundItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mBackgroundThumbIV;
        private final ImageView mSelectIV;

        public BackgroundItemViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            View findViewById = view.findViewById(R.id.background_thumb_iv);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "view.findViewById(R.id.background_thumb_iv)");
            this.mBackgroundThumbIV = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.select_iv);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById2, "view.findViewById(R.id.select_iv)");
            this.mSelectIV = (ImageView) findViewById2;
        }

        public final void setViews(final int position) {
            float width = ResUtil.getDimension(R.dimen.up_header_bg_width);
            Context context = this.mBackgroundThumbIV.getContext();
            ImageView imageView = this.mBackgroundThumbIV;
            ImageSizer.setSizeByRatio(1.7777778f, (int) width, 2, imageView, context);
            List<SvrBackgroundItem> list = BackgroundListAdapter.this.mBackgroundList;
            if (list == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Glide.with(this.mBackgroundThumbIV).load(list.get(position).getUrl()).apply(new RequestOptions().transform(new Transformation[]{new CenterCrop(), new RoundedCorners((int) ResUtil.getDimension(R.dimen.up_header_round_radius))})).into(this.mBackgroundThumbIV);
            this.mSelectIV.setImageResource(BackgroundListAdapter.this.mSelectPos == position ? R.drawable.up_bg_select_s : R.drawable.up_bg_select_n);
            this.mBackgroundThumbIV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    if (BackgroundListAdapter.this.mSelectPos == position) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    List mBackgroundList = BackgroundListAdapter.this.mBackgroundList;
                    if (mBackgroundList == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    ItemClickListener<String> mItemClickListener = BackgroundListAdapter.this.getMItemClickListener();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClicked(((SvrBackgroundItem) mBackgroundList.get(position)).getUrl());
                    }
                    BackgroundListAdapter.this.mSelectPos = position;
                    BackgroundListAdapter.this.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
