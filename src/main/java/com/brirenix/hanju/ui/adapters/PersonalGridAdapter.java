/*
 * Renders the personal centre's function entrances as a four-column vlayout grid.
 * setDataFromNetOrDb converts entrance records into grid items through the helper and refreshes
 * the grid. setMessageCount stores an unread count, which the messages entrance shows as a number
 * bubble or a red dot depending on a preference, and only for a logged-in user. One entrance gets
 * a receive icon driven by a scale-and-rotate animation set that all holders share. Row clicks go
 * through a throttled listener to the registered OnGridClickListener.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model2.data.bean.PersonalFunctionEntrance;
import com.brirenix.hanju.model2.data.bean.PersonGridItem;
import com.brirenix.hanju.support.GridEntranceHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.base.ui.ThrottledClickListener;
import com.brirenix.hanju.ui.view.MsgNumBubbleAndDotView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PersonalGridAdapter extends DelegateAdapter.Adapter<PersonalGridAdapter.GridViewHolder> {

    /**
     * Created lazily by the first holder that needs it, then reused by every holder of this
     * adapter.
     */
    AnimationSet animationSet;

    private List<PersonGridItem> mItemData = new ArrayList<>();

    private OnGridClickListener mListener;

    /**
     * Unread count applied on the next bind; zero or negative hides the badge.
     */
    private int mMessageCount;

    @Override
    public int getItemCount() {
        if (mItemData == null) {
            return 0;
        }
        return mItemData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder gridViewHolder, int position) {
        // Marks each bound holder as non-recyclable, so RecyclerView does not reuse it for another
        // position.
        gridViewHolder.setIsRecyclable(false);
        gridViewHolder.bindView(mItemData, position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Four columns. With auto-expand off, a short last row keeps the normal column width
        // instead of stretching its items.
        GridLayoutHelper layoutHelper = new GridLayoutHelper(4);
        layoutHelper.setAutoExpand(false);
        return layoutHelper;
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_personal_center_grid_item, parent, false);
        return new GridViewHolder(item);
    }

    public void setDataFromNetOrDb(List<PersonalFunctionEntrance> data) {
        // The converted list replaces the current items, and the whole grid rebinds.
        mItemData = GridEntranceHelper.toGridItems(data);
        notifyDataSetChanged();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {

        View shadowView;
        ImageView gridIcon;
        TextView gridName;
        MsgNumBubbleAndDotView messageCountView;
        ImageView hotIcon;
        ImageView receiveIcon;

        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            shadowView = itemView.findViewById(R.id.view_shadow);
            gridIcon = itemView.findViewById(R.id.iv_grid_icon);
            gridName = itemView.findViewById(R.id.tv_grid_name);
            messageCountView = itemView.findViewById(R.id.tv_personal_other_message_count);
            hotIcon = itemView.findViewById(R.id.iv_hot_icon);
            receiveIcon = itemView.findViewById(R.id.iv_receive_icon);
        }

        // the animation set is shared by all holders of this adapter
        private void addAnimator() {
            // The set is built only once. It scales to 0.6 and rotates to -15 degrees, both
            // pivoting on the view's bottom-left corner, and each part takes 500 ms and reverses
            // forever.
            if (animationSet == null) {
                animationSet = new AnimationSet(true);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                scaleAnimation.setDuration(500L);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                scaleAnimation.setRepeatCount(Animation.INFINITE);

                RotateAnimation rotateAnimation = new RotateAnimation(0.0f, -15.0f, Animation.RELATIVE_TO_SELF, 0, Animation
                        .RELATIVE_TO_SELF, 1.0f);
                rotateAnimation.setDuration(500L);
                rotateAnimation.setRepeatMode(Animation.REVERSE);
                rotateAnimation.setRepeatCount(Animation.INFINITE);

                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(rotateAnimation);
            }
            // Each call registers another attach listener, which hands the shared animation to the
            // receive icon whenever the row attaches to the window.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    receiveIcon.setAnimation(animationSet);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        public void bindView(List<PersonGridItem> gridItems, int position) {
            PersonGridItem item = gridItems.get(position);

            // Only positions 0 to 3, the first grid row, show the shadow. Position 3 keeps it and
            // position 4 hides it.
            if (position > 3) {
                shadowView.setVisibility(View.GONE);
            } else {
                shadowView.setVisibility(View.VISIBLE);
            }
            // Only a hot value of exactly 1 shows the badge.
            if (item.getHot() == 1) {
                hotIcon.setVisibility(View.VISIBLE);
            } else {
                hotIcon.setVisibility(View.GONE);
            }

            // Only the entrance whose key equals ENTRANCE_IDS[10] shows the animated receive icon.
            if (item.getKey().equals(GridEntranceHelper.ENTRANCE_IDS[10])) {
                receiveIcon.setVisibility(View.VISIBLE);
                addAnimator();
            } else {
                receiveIcon.setVisibility(View.GONE);
            }

            // Hidden first, so a row that no longer qualifies does not keep an old badge.
            messageCountView.setVisibility(View.GONE);
            // The badge needs all three conditions: the key equals ENTRANCE_IDS[2], the stored
            // count is positive and the user is logged in.
            if (GridEntranceHelper.ENTRANCE_IDS[2].equals(item.getKey())
                    && mMessageCount > 0 && UserSession.isLogin()) {
                messageCountView.setVisibility(View.VISIBLE);
                // The preference defaults to true, which selects the number bubble with its own
                // margins. False selects a red dot offset by larger margins.
                if (PrefsUtils.getBoolean("message_notify_number_style", true)) {
                    messageCountView.setTextNum(mMessageCount);
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) messageCountView.getLayoutParams();
                    layoutParams.leftMargin = (int) ResUtil.dimension(R.dimen.cm_13_0);
                    layoutParams.bottomMargin = (int) ResUtil.dimension(R.dimen.cm_11_0);
                } else {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) messageCountView.getLayoutParams();
                    layoutParams.leftMargin = (int) ResUtil.dimension(R.dimen.cm_19_3);
                    layoutParams.bottomMargin = (int) ResUtil.dimension(R.dimen.cm_15_3);
                    messageCountView.setRedDot(mMessageCount);
                }
            }

            // A remote icon URL takes priority; otherwise the bundled icon resource is used.
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                Glide.with(itemView.getContext())
                        .load(item.getIconUrl())
                        .into(gridIcon);
            } else {
                gridIcon.setImageResource(item.getIconRes());
            }
            gridName.setText(item.getName());

            // Clicks are throttled to one per 500 ms under a key shared by all grid holders. The
            // item is captured from this bind.
            itemView.setOnClickListener(new ThrottledClickListener(GridViewHolder.class.getName(), 500L) {
                @Override
                public void onThrottledClick(View v) {
                    // With no registered listener the click is ignored.
                    if (mListener != null) {
                        mListener.onItemClick(item);
                    }
                }
            });
        }
    }

    public void setGridClick(OnGridClickListener listener) {
        mListener = listener;
    }

    /**
     * Rebinds the whole grid so the messages entrance picks up the new count.
     */
    public void setMessageCount(int count) {
        mMessageCount = count;
        notifyDataSetChanged();
    }
    
    public interface OnGridClickListener {
        void onItemClick(PersonGridItem item);
    }
}
