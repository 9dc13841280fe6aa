/*
 * Shows at most one header row in a vlayout page, holding a horizontally scrolling list of
 * categories. Callers pass the show flag and the categories to setShowState, which stores them and
 * refreshes the adapter. Each bind then gives the outer adapter's stored list to a
 * SingleCateAdapter owned by the view holder.
 */
package com.brirenix.hanju.ui.adapters;

import com.brirenix.hanju.R;

public final class RecommendHanjuHeaderAdapter2 extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<com.brirenix.hanju.ui.adapters.RecommendHanjuHeaderAdapter2.HeaderViewHolder> {
    private boolean mIsShow;
    /**
     * Owned by this adapter: it is refilled on each setShowState call and read by the holder at
     * bind time.
     */
    private java.util.ArrayList<com.brirenix.hanju.model.db.Cates> mCateData = new java.util.ArrayList<>();
    
    public RecommendHanjuHeaderAdapter2() {
        super();
    }
    
    @java.lang.Override
    public int getItemCount() {
        // The header is a single row, shown only when enabled and there are categories
        return mIsShow && mCateData.size() != 0 ? 1 : 0;
    }
    
    @java.lang.Override
    public void onBindViewHolder(@org.jetbrains.annotations.NotNull
    com.brirenix.hanju.ui.adapters.RecommendHanjuHeaderAdapter2.HeaderViewHolder holder, int position) {
        holder.bindView();
    }
    
    @java.lang.Override
    @org.jetbrains.annotations.Nullable
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        // A linear helper stacks this section's rows, here never more than one.
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }
    
    @java.lang.Override
    @org.jetbrains.annotations.NotNull
    public com.brirenix.hanju.ui.adapters.RecommendHanjuHeaderAdapter2.HeaderViewHolder onCreateViewHolder(@org.jetbrains.annotations.NotNull
    android.view.ViewGroup parent, int viewType) {
        android.view.View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_hanju_header_layout, parent, false);
        return new HeaderViewHolder(view);
    }
    
    /**
     * Clearing first means each call replaces the categories rather than adding to them. A null
     * list leaves it empty, so isShow true with null still gives zero rows.
     */
    public final void setShowState(boolean isShow, @org.jetbrains.annotations.Nullable
    java.util.ArrayList<com.brirenix.hanju.model.db.Cates> cateList) {
        this.mIsShow = isShow;
        mCateData.clear();
        if (cateList != null) {
            mCateData.addAll(cateList);
        }
        // Needed so the item count is read again; without it the header would not appear or
        // vanish.
        notifyDataSetChanged();
    }
    
    /**
     * Not static, so bindView can reach the outer adapter's category list.
     */
    public final class HeaderViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        private androidx.recyclerview.widget.RecyclerView recyclerView;
        private com.brirenix.hanju.ui.adapters.SingleCateAdapter adapter;
        
        public HeaderViewHolder(@org.jetbrains.annotations.NotNull
        android.view.View itemView) {
            super(itemView);
            // R.id.hanju_tab_header
            android.view.View view = itemView.findViewById(R.id.hanju_tab_header);
            recyclerView = (androidx.recyclerview.widget.RecyclerView) view;
            // Made once per holder and reused on every bind, so rebinding only swaps data.
            adapter = new com.brirenix.hanju.ui.adapters.SingleCateAdapter();
        }
        
        public final void bindView() {
            android.content.Context context = this.itemView.getContext();
            // Horizontal list of categories
            recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context, 0, false));
            recyclerView.setAdapter(adapter);
            // Gives the outer list object itself, not a copy.
            adapter.setData(RecommendHanjuHeaderAdapter2.this.mCateData);
        }
    }
}
