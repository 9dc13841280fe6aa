/*
 * Unlike vlayout, which packs a sub-adapter's index and its own view type into the global type
 * with a pairing function, this stub gives out global view types from a counter starting at 1. It
 * numbers each (sub-adapter, type) pair in the order getItemViewType first meets it. The numbers
 * therefore depend on call order, and the counter is never reset by setAdapters.
 */
package com.alibaba.android.vlayout;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for vlayout's DelegateAdapter (the served vlayout builds only against the old support
 * library). Joins sub-adapters into one list: positions are mapped to the sub-adapter that owns
 * them, each sub-adapter's view types get their own global view types (unless the types are
 * declared consistent), every sub-adapter's LayoutHelper gets its range of positions, and changes
 * a sub-adapter notifies are passed on with the positions moved by the sub-adapter's offset.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DelegateAdapter extends VirtualLayoutAdapter<RecyclerView.ViewHolder> {

    private final boolean mHasConsistItemType;
    private final List<Entry> mEntries = new ArrayList<>();
    private int mTotal = 0;

    /** global view type -> (sub-adapter, its own view type) */
    private final SparseArray<TypeKey> mItemTypeAry = new SparseArray<>();
    private final Map<Adapter, SparseArray<Integer>> mTypeIndex = new IdentityHashMap<>();
    private int mNextType = 1;

    public DelegateAdapter(VirtualLayoutManager layoutManager) {
        this(layoutManager, false);
    }

    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        super(layoutManager);
        this.mHasConsistItemType = hasConsistItemType;
    }

    private static final class TypeKey {
        final Adapter adapter;
        final int subType;

        TypeKey(Adapter adapter, int subType) {
            this.adapter = adapter;
            this.subType = subType;
        }
    }

    private final class Entry extends RecyclerView.AdapterDataObserver {
        final Adapter adapter;
        final LayoutHelper helper;
        int start;
        int count;

        Entry(Adapter adapter) {
            this.adapter = adapter;
            LayoutHelper h = adapter.onCreateLayoutHelper();
            this.helper = h;
        }

        @Override
        public void onChanged() {
            updateRanges();
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            updateRanges();
            notifyItemRangeChanged(start + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            updateRanges();
            notifyItemRangeChanged(start + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateRanges();
            notifyItemRangeInserted(start + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateRanges();
            notifyItemRangeRemoved(start + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            updateRanges();
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(start + fromPosition + i, start + toPosition + i);
            }
        }
    }

    /** Recounts every sub-adapter and gives each helper its range in the whole list. */
    private void updateRanges() {
        int total = 0;
        List<LayoutHelper> helpers = new ArrayList<>();
        for (Entry entry : mEntries) {
            entry.start = total;
            entry.count = entry.adapter.getItemCount();
            if (entry.helper != null) {
                entry.helper.setItemCount(entry.count);
                if (entry.count > 0) {
                    entry.helper.setRange(total, total + entry.count - 1);
                } else {
                    entry.helper.setRange(-1, -1);
                }
                helpers.add(entry.helper);
            }
            total += entry.count;
        }
        mTotal = total;
        super.setLayoutHelpers(helpers);
    }

    @Override
    public void setLayoutHelpers(List<LayoutHelper> helpers) {
        throw new UnsupportedOperationException("DelegateAdapter doesn't support setLayoutHelpers directly");
    }

    public void setAdapters(List<Adapter> adapters) {
        for (Entry entry : mEntries) {
            entry.adapter.unregisterAdapterDataObserver(entry);
        }
        mEntries.clear();
        mItemTypeAry.clear();
        mTypeIndex.clear();
        if (adapters != null) {
            for (Adapter adapter : adapters) {
                Entry entry = new Entry(adapter);
                adapter.registerAdapterDataObserver(entry);
                mEntries.add(entry);
            }
        }
        updateRanges();
        notifyDataSetChanged();
    }

    public void addAdapters(int position, List<Adapter> adapters) {
        if (adapters == null || adapters.isEmpty()) {
            return;
        }
        List<Adapter> all = currentAdapters();
        position = Math.max(0, Math.min(position, all.size()));
        all.addAll(position, adapters);
        setAdapters(all);
    }

    public void addAdapters(List<Adapter> adapters) {
        addAdapters(mEntries.size(), adapters);
    }

    public void addAdapter(int position, Adapter adapter) {
        addAdapters(position, Collections.singletonList(adapter));
    }

    public void addAdapter(Adapter adapter) {
        addAdapters(Collections.singletonList(adapter));
    }

    public void removeFirstAdapter() {
        if (!mEntries.isEmpty()) {
            removeAdapter(0);
        }
    }

    public void removeLastAdapter() {
        if (!mEntries.isEmpty()) {
            removeAdapter(mEntries.size() - 1);
        }
    }

    public void removeAdapter(int adapterIndex) {
        if (adapterIndex >= 0 && adapterIndex < mEntries.size()) {
            List<Adapter> all = currentAdapters();
            all.remove(adapterIndex);
            setAdapters(all);
        }
    }

    public void removeAdapter(Adapter adapter) {
        if (adapter == null) {
            return;
        }
        List<Adapter> all = currentAdapters();
        boolean removed = false;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) == adapter) {
                all.remove(i);
                removed = true;
                break;
            }
        }
        if (removed) {
            setAdapters(all);
        }
    }

    public void removeAdapters(List<Adapter> adapters) {
        if (adapters == null || adapters.isEmpty()) {
            return;
        }
        List<Adapter> all = currentAdapters();
        for (Adapter a : adapters) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i) == a) {
                    all.remove(i);
                    break;
                }
            }
        }
        setAdapters(all);
    }

    public void clear() {
        setAdapters(null);
    }

    public int getAdaptersCount() {
        return mEntries.size();
    }

    private List<Adapter> currentAdapters() {
        List<Adapter> list = new ArrayList<>();
        for (Entry entry : mEntries) {
            list.add(entry.adapter);
        }
        return list;
    }

    private Entry findEntry(int position) {
        for (Entry entry : mEntries) {
            if (position >= entry.start && position < entry.start + entry.count) {
                return entry;
            }
        }
        return null;
    }

    /** Position inside its own sub-adapter of a position of the whole list, or -1. */
    public int findOffsetPosition(int absolutePosition) {
        Entry entry = findEntry(absolutePosition);
        return entry == null ? -1 : absolutePosition - entry.start;
    }

    /** The sub-adapter that shows the given position of the whole list, or null. */
    public Adapter findAdapterByPosition(int position) {
        Entry entry = findEntry(position);
        return entry == null ? null : entry.adapter;
    }

    @Override
    public int getItemCount() {
        return mTotal;
    }

    @Override
    public int getItemViewType(int position) {
        Entry entry = findEntry(position);
        if (entry == null) {
            return RecyclerView.INVALID_TYPE;
        }
        int subType = entry.adapter.getItemViewType(position - entry.start);
        if (mHasConsistItemType) {
            mItemTypeAry.put(subType, new TypeKey(entry.adapter, subType));
            return subType;
        }
        SparseArray<Integer> types = mTypeIndex.get(entry.adapter);
        if (types == null) {
            types = new SparseArray<>();
            mTypeIndex.put(entry.adapter, types);
        }
        Integer global = types.get(subType);
        if (global == null) {
            global = mNextType++;
            types.put(subType, global);
            mItemTypeAry.put(global, new TypeKey(entry.adapter, subType));
        }
        return global;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TypeKey key = mItemTypeAry.get(viewType);
        if (key == null) {
            throw new IllegalStateException("Unknown view type " + viewType);
        }
        return key.adapter.onCreateViewHolder(parent, key.subType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Entry entry = findEntry(position);
        if (entry == null) {
            return;
        }
        entry.adapter.onBindViewHolder(holder, position - entry.start);
        entry.adapter.onBindViewHolderWithOffset(holder, position - entry.start, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        Entry entry = findEntry(position);
        if (entry == null) {
            return;
        }
        entry.adapter.onBindViewHolder(holder, position - entry.start, payloads);
        entry.adapter.onBindViewHolderWithOffset(holder, position - entry.start, position, payloads);
    }

    @Override
    public long getItemId(int position) {
        Entry entry = findEntry(position);
        if (entry == null) {
            return RecyclerView.NO_ID;
        }
        // Sub-adapter ids pass through unchanged, so two sub-adapters can report the same id;
        // vlayout instead folds the sub-adapter's index into the id.
        long id = entry.adapter.getItemId(position - entry.start);
        return id == RecyclerView.NO_ID ? RecyclerView.NO_ID : id;
    }

    private Adapter adapterOf(RecyclerView.ViewHolder holder) {
        TypeKey key = mItemTypeAry.get(holder.getItemViewType());
        return key == null ? null : key.adapter;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        Adapter adapter = adapterOf(holder);
        if (adapter != null) {
            adapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Adapter adapter = adapterOf(holder);
        if (adapter != null) {
            adapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Adapter adapter = adapterOf(holder);
        if (adapter != null) {
            adapter.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * A sub-adapter: a plain RecyclerView adapter that also creates the LayoutHelper for its
     * block of the list.
     */
    public static abstract class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();

        protected void onBindViewHolderWithOffset(VH holder, int position, int offsetTotal) {
        }

        protected void onBindViewHolderWithOffset(VH holder, int position, int offsetTotal, List<Object> payloads) {
            onBindViewHolderWithOffset(holder, position, offsetTotal);
        }
    }
}
