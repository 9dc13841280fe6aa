/*
 * Shows the products given to setProductList and keeps one selected index, which colours the cards
 * and answers getSelectedPid. A tap moves the selection and redraws all cards. It then passes the
 * product's position, title, description and discounted price to the listener, with null strings
 * turned into empty ones.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.Products;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP products side by side; one is selected (highlighted) and a tap selects another and
 * reports it.
 */
public final class VipProductDetailAdapter extends RecyclerView.Adapter<VipProductDetailAdapter.DetailViewHolder> {

    public interface ProductItemClickListener {
        void onProductClicked(int position, String title, String description, String discountPrice);
    }

    private final List<Products> mProductList = new ArrayList<>();
    /**
     * Set only by setProductList or a tap. It is 0 for an empty list, which getSelectedPid's
     * bounds check turns into null.
     */
    private int mSelectedIndex;
    private ProductItemClickListener mProductItemClickListener;

    public void setProductItemClickListener(ProductItemClickListener listener) {
        mProductItemClickListener = listener;
    }

    /**
     * Replaces the products; focusIndex selects one (kept in range of the list).
     */
    public void setProductList(List<Products> list, int focusIndex) {
        mProductList.clear();
        if (list != null) {
            mProductList.addAll(list);
        }
        // An index outside the list falls back to 0: with 3 products, focusIndex 5 or -1 selects
        // the first.
        mSelectedIndex = focusIndex >= 0 && focusIndex < mProductList.size() ? focusIndex : 0;
        notifyDataSetChanged();
    }

    /** The selected product's id, or null when there are no products. */
    public String getSelectedPid() {
        if (mSelectedIndex < 0 || mSelectedIndex >= mProductList.size()) {
            return null;
        }
        return mProductList.get(mSelectedIndex).getPid();
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_product, parent, false);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        final Products product = mProductList.get(position);
        holder.title.setText(product.getTitle());
        holder.price.setText(product.getDiscountPrice());
        holder.description.setText(product.getDescription());
        // The selected card gets the first colour and every other card the second, set on each
        // bind since recycled cards keep the old one.
        holder.itemView.setBackgroundColor(position == mSelectedIndex ? 0xFFFFE4EE : 0xFFF5F5F5);
        holder.itemView.setOnClickListener(v -> {
            // The adapter position is read at tap time, not the bound position, so a card moved
            // since binding still selects the right product; NO_POSITION means the card has no
            // place in the data now, and the tap is ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            mSelectedIndex = pos;
            // Redrawing all cards repaints both the old and the new selection.
            notifyDataSetChanged();
            Products selected = mProductList.get(pos);
            if (mProductItemClickListener != null) {
                mProductItemClickListener.onProductClicked(pos, nonNull(selected.getTitle()),
                        nonNull(selected.getDescription()), nonNull(selected.getDiscountPrice()));
            }
        });
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    static final class DetailViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;
        final TextView description;

        DetailViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.vip_product_title_tv);
            price = itemView.findViewById(R.id.vip_product_price_tv);
            description = itemView.findViewById(R.id.vip_product_desc_tv);
        }
    }
}
