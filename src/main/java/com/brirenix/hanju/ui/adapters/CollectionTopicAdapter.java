/*
 * Keeps the collected topics as TopicItem wrappers in the shared edit base's list and fills that
 * list page by page through setPageItems and appendPageItems. In mode 0 a tap flips the topic's
 * tick and reports the ticked count to mDeleteListener; in any other mode a tap does nothing. When
 * the base hands over the removed items, onItemsRemoved unwraps them to TopicInfo and passes them
 * to DeleteTopicListener.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.model.bean.SelectableItem;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics the user collected, tickable in edit mode; the ticked ones are handed to the
 * delete listener when they are deleted.
 */
public class CollectionTopicAdapter extends EditableAdapter<CollectionTopicAdapter.TopicItem, CollectionTopicAdapter.TopicHolder>
        implements IPagePresenter<TopicInfo> {

    /** Told which topics were deleted from the list. */
    public interface DeleteTopicListener {
        void onDelete(List<TopicInfo> topics);
    }

    /** A collected topic with its tick. */
    public static class TopicItem extends SelectableItem {
        final TopicInfo topic;

        TopicItem(TopicInfo topic) {
            this.topic = topic;
        }
    }

    private DeleteTopicListener mDeleteTopicListener;

    public void setDeleteTopicListener(DeleteTopicListener listener) {
        mDeleteTopicListener = listener;
    }

    @Override
    public void setPageItems(List<TopicInfo> items) {
        // Clearing before appending turns the first page into a full replace; the append step does
        // the single notify for both.
        mDataList.clear();
        appendPageItems(items);
    }

    @Override
    public void appendPageItems(List<TopicInfo> items) {
        // A null page adds nothing but still refreshes the list.
        if (items != null) {
            for (TopicInfo topic : items) {
                mDataList.add(new TopicItem(topic));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void onItemsRemoved(List<TopicItem> deleteList) {
        // The listener is skipped when it is unset or when nothing was removed, so it never
        // receives an empty list.
        if (mDeleteTopicListener != null && deleteList != null && !deleteList.isEmpty()) {
            // A new list of the bare topics, in the order of the removed items.
            List<TopicInfo> topics = new ArrayList<>();
            for (TopicItem item : deleteList) {
                topics.add(item.topic);
            }
            mDeleteTopicListener.onDelete(topics);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicHolder holder, int position) {
        final TopicItem item = mDataList.get(position);
        holder.title.setText(item.topic.getTitle());
        // The like count is formatted into the collection_topic_likes string resource.
        holder.likes.setText(holder.itemView.getContext().getString(R.string.collection_topic_likes, item.topic.getLikeCount()));
        if (mCurrentMode == 0) {
            holder.select.setVisibility(View.VISIBLE);
            // Ticked and unticked rows use the delete-menu choose icons. Outside edit mode the
            // mark is hidden explicitly, because a recycled row may still show it.
            holder.select.setImageResource(item.isSelected() ? R.drawable.delete_menu_choose : R.drawable.delete_menu_unchoose);
        } else {
            holder.select.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            if (mCurrentMode == 0) {
                item.toggleSelected();
                notifyItemChanged(holder.getAdapterPosition());
                if (mDeleteListener != null) {
                    // The flag is true only when every topic is ticked.
                    mDeleteListener.onSelectDelete(getSelectedCount(), getSelectedCount() == getItemCount());
                }
            }
        });
    }

    static class TopicHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView likes;
        final ImageView select;

        TopicHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.collection_topic_title_tv);
            likes = itemView.findViewById(R.id.collection_topic_likes_tv);
            select = itemView.findViewById(R.id.collection_topic_select_iv);
        }
    }
}
