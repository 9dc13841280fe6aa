/*
 * Shows the purchasable products as one row holding a horizontal list, and relays which product
 * the user picks. setProductData copies the products and records a focus index, then the rebind
 * hands the list and that index to one shared inner adapter that draws them. Clicks in the inner
 * adapter come back through the view holder's listener, which stores the clicked position and
 * forwards its text to the registered callback. getSelectedPid asks the inner adapter for the
 * picked product's id.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.Products;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择商品
 */
public final class VipProductAdapter extends DelegateAdapter.Adapter<VipProductAdapter.ProductViewHolder> {

    /**
     * Receives the clicked product's title, description and discount price, forwarded from the
     * inner adapter's click listener.
     */
    public interface ProductItemClickCallback {
        /**
         * 选中具体的商品
         *
         * @param title 选择商品的标题
         */
        void onProductSelected(String title, String description, String discountPrice);
    }

    /**
     * Index of the focused product; setProductData and clicks both update it, and every bind
     * passes it to the inner adapter.
     */
    private int mFocusIndex;
    private ProductItemClickCallback mProductItemClickCallback;
    private final List<Products> mVipPackageList = new ArrayList<>();
    /**
     * A single inner adapter serves the view holder, bindData and getSelectedPid, so they all see
     * the same selection.
     */
    private final VipProductDetailAdapter mVipProductDetailAdapter = new VipProductDetailAdapter();

    /**
     * At most one row, since every product goes inside that row's nested horizontal list.
     */
    @Override
    public int getItemCount() {
        // 如果没有商品信息,就不显示任何页面
        return mVipPackageList.size() == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        holder.bindData(mVipPackageList);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_product_list, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ProductViewHolder(view);
    }

    public final class ProductViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerView recyclerView;
        private final LinearLayoutManager layoutManager;

        public ProductViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");

            View findViewById = itemView.findViewById(R.id.package_recycler);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.package_recycler)");
            recyclerView = (RecyclerView) findViewById;

            // Horizontal and not reversed, so products run left to right in list order.
            layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mVipProductDetailAdapter);
            mVipProductDetailAdapter.setProductItemClickListener(new VipProductDetailAdapter.ProductItemClickListener() {
                @Override
                public void onProductClicked(int position, String title, String description, String discountPrice) {
                    Intrinsics.checkParameterIsNotNull(title, "title");
                    Intrinsics.checkParameterIsNotNull(description, "description");
                    Intrinsics.checkParameterIsNotNull(discountPrice, "discountPrice");

                    // 记住Product的位置
                    mFocusIndex = position;
                    // 商品选中回调
                    if (mProductItemClickCallback != null) {
                        // Skipped when no callback is registered; setProductItemClickCallback is
                        // the only setter.
                        mProductItemClickCallback.onProductSelected(title, description, discountPrice);
                    }
                }
            });
        }

        public final void bindData(List<Products> list) {
            Intrinsics.checkParameterIsNotNull(list, "list");
            // Passes this adapter's own list and the current focus index, so a position stored by
            // a click survives a rebind.
            mVipProductDetailAdapter.setProductList(list, mFocusIndex);
        }
    }

    public final String getSelectedPid() {
        // The answer comes entirely from the inner adapter's selection state.
        return mVipProductDetailAdapter.getSelectedPid();
    }

    /**
     * A negative focusIndex keeps the previous focus. For example, after the user clicked product
     * 2, setProductData(list, -1) rebinds with 2 still focused, while setProductData(list, 0)
     * resets the focus to the first product.
     */
    public final void setProductData(List<Products> list, int focusIndex) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        mVipPackageList.clear();
        mVipPackageList.addAll(list);
        // 记住当前选择的Product
        if (focusIndex >= 0) {
            // 直接根据字段传过来的,当前属于第几个Product
            mFocusIndex = focusIndex;
        }
        // Rebinds the single row, which pushes the new list and focus index into the inner
        // adapter.
        notifyDataSetChanged();
    }

    public final void setProductItemClickCallback(ProductItemClickCallback callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        mProductItemClickCallback = callback;
    }

}
