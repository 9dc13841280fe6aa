/*
 * Fills a two-column grid with programs first and live rooms after them, both using the same item
 * layout. Live rooms come from a pager through IPagePresenter: setPageItems replaces the room
 * list, and appendPageItems adds to it after dropping rooms whose rid is already held. Programs
 * are set separately with setPrograms. Clicking a room opens one of two live players and tells the
 * optional listener. Clicking a program goes through a 1000 ms click throttle and then to
 * ProgramNavigator.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.common.ProgramNavigator;
import com.brirenix.hanju.media.activity.VideoStarLiveActivity;
import com.brirenix.hanju.media.activity.VideoStarLiveActivity2;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class StarLiveAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements IPagePresenter<LiveRoom> {

    /**
     * Used for inflating items, loading images with Glide and starting activities.
     */
    private Context context;

    /**
     * Live rooms shown after the programs; indices are offset by mPrograms.size().
     */
    private List<LiveRoom> rooms = new ArrayList<>();
    private List<Program> mPrograms = new ArrayList<>();
    private OnItemViewClickedListener onItemViewClickedIf;

    public StarLiveAdapter(Context context) {
        this.context = context;
    }

    // 过滤掉rooms存在的数据, 不处理rooms中自动出现相同的数据
    private void filter(List<LiveRoom> rooms) {
        // Works on the list passed in and removes entries from it through the iterator, so that
        // list must support remove. When this.rooms is empty nothing is dropped. Example: with
        // held rids {5, 7}, an incoming batch of rids [7, 8] becomes [8].
        if (this.rooms != null && this.rooms.size() > 0) {
            HashSet<Object> val = new HashSet<>();
            for (LiveRoom innerRoom : this.rooms) {
                val.add(innerRoom.getRid());
            }
            Iterator<LiveRoom> it = rooms.iterator();
            while (it.hasNext()) {
                LiveRoom room = it.next();
                if (room != null && val.contains(room.getRid())) {
                    it.remove();
                }
            }
        }
    }

    private RequestOptions getImageTransformsOptions() {
        RequestOptions options;
        // A nonzero layout type adds 8 dp rounded corners after the center crop; type 0 uses a
        // plain center crop.
        if (AppConfig.getLayoutType() != 0) {
            options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners((int) ResUtil.getDimension(R.dimen.dp_8)));
        } else {
            options = new RequestOptions().transform(new Transformation[]{new CenterCrop()});
        }
        return options;
    }

    /**
     * Despite the parameter name, the value is written as the view's width, so the divider view
     * itself forms the gap.
     */
    private void setMarginView(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = margin;
        view.setLayoutParams(params);
    }

    /**
     * 添加更多的数据到本地并刷新UI.
     * @param rooms 请求到的数据集.
     */
    public void appendData(List<LiveRoom> rooms) {
        // Filtering first keeps rooms already held from showing up twice across pages.
        filter(rooms);
        this.rooms.addAll(rooms);
        notifyDataSetChanged();
    }

    @Override
    public void appendPageItems(@NonNull List<LiveRoom> items) {
        appendData(items);
    }

    @Override
    public int getItemCount() {
        // Programs and rooms share one position range, programs first.
        return mPrograms.size() + rooms.size();
    }

    // Programs come first (type 14), live rooms after them (type 13)
    @Override
    public int getItemViewType(int position) {
        if (position < mPrograms.size()) {
            return 14;
        }
        return 13;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rooms are indexed past the programs; with 3 programs, position 5 binds rooms.get(2).
        if (position < mPrograms.size()) {
            ((ProgramViewHolder) holder).bind(mPrograms.get(position),
                    position);
        } else {
            ((RoomViewHolder) holder).bind(rooms.get(position - mPrograms.size()), position);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Two columns; auto expand is off, so a lone last item keeps single-column width.
        GridLayoutHelper layoutHelper = new GridLayoutHelper(2);
        layoutHelper.setAutoExpand(false);
        return layoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same layout, and only the holder class differs; any type
        // other than 13 gets a ProgramViewHolder.
        View itemView = View.inflate(context, R.layout.star_live_item_layout, null);
        if (viewType == 13) {
            return new RoomViewHolder(itemView);
        } else {
            return new ProgramViewHolder(itemView);
        }
    }

    public void resetData(List<LiveRoom> rooms) {
        if (rooms != null) {
            // The passed list is kept by reference, and later appends and filtering go into it;
            // null becomes a fresh empty list.
            this.rooms = rooms;
        } else {
            this.rooms = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void setOnItemViewClickedIf(OnItemViewClickedListener onItemViewClickedIf) {
        this.onItemViewClickedIf = onItemViewClickedIf;
    }


    @Override
    public void setPageItems(@NonNull List<LiveRoom> items) {
        resetData(items);
    }

    public void setPrograms(List<Program> programs) {
        if (programs != null) {
            // Kept by reference like the room list; null becomes an empty list, which leaves only
            // rooms.
            this.mPrograms = programs;
        } else {
            mPrograms = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    class RoomViewHolder extends RecyclerView.ViewHolder {
        View leftDivider;
        ImageView thumbView;
        TextView titleView;
        TextView onlineView;
        View rightDivider;

        public RoomViewHolder(View itemView) {
            super(itemView);

            thumbView = itemView.findViewById(R.id.thumb_iv);
            titleView = itemView.findViewById(R.id.title_tv);
            onlineView = itemView.findViewById(R.id.online_tv);
            leftDivider = itemView.findViewById(R.id.left_v);
            rightDivider = itemView.findViewById(R.id.right_v);
        }

        public void bind(LiveRoom room,int position) {
            // A nonzero layout type gives both dividers an 8 dp width. Type 0 shows one divider
            // per item based on the parity of the shared position: position 0 shows only the right
            // divider, and position 1 shows only the left one.
            if (AppConfig.getLayoutType() != 0) {
                setMarginView(leftDivider, (int) ResUtil.getDimension(R.dimen.dp_8));
                setMarginView(rightDivider, (int) ResUtil.getDimension(R.dimen.dp_8));
            } else {
                leftDivider.setVisibility(position % 2 == 1 ? View.VISIBLE : View.GONE);
                rightDivider.setVisibility(position % 2 == 0 ? View.VISIBLE : View.GONE);
            }
            titleView.setText(room.getTitle());
            // The online count is formatted by NumberFormatter and given the "人" suffix.
            onlineView.setText(NumberFormatter.format(room.getOnline()) + "人");
            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
            builder.load(room.getThumb());
            builder.apply(getImageTransformsOptions())
                    .into(thumbView);
            // Room clicks are not throttled, unlike program clicks.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent();
                // Screen type 2 opens VideoStarLiveActivity, and any other value opens
                // VideoStarLiveActivity2. The thumbnail's current pixel size goes along as extras.
                if (room.getScreen() == 2) {
                    intent.setClass(context, VideoStarLiveActivity.class);
                } else {
                    intent.setClass(context, VideoStarLiveActivity2.class);
                }
                intent.putExtra("room", room);
                intent.putExtra("view_width", thumbView.getWidth());
                intent.putExtra("view_height", thumbView.getHeight());
                context.startActivity(intent);

                // The listener is told after the activity start is requested, and only if one is
                // set.
                if (onItemViewClickedIf != null) {
                    onItemViewClickedIf.onItemViewClicked(room);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }


    private class ProgramViewHolder extends RecyclerView.ViewHolder {
        View leftDivider;
        ImageView thumbView;
        TextView titleView;
        TextView onlineView;
        View rightDivider;

        private ProgramViewHolder(View itemView) {
            super(itemView);

            thumbView = itemView.findViewById(R.id.thumb_iv);
            titleView = itemView.findViewById(R.id.title_tv);
            onlineView = itemView.findViewById(R.id.online_tv);
            leftDivider = itemView.findViewById(R.id.left_v);
            rightDivider = itemView.findViewById(R.id.right_v);
        }

        /**
         * Binds the same way as rooms, except the text comes from the program's long title and
         * clicks go to ProgramNavigator.
         */
        public void bind(Program program,int position) {
            if (AppConfig.getLayoutType() != 0) {
                setMarginView(leftDivider, (int) ResUtil.getDimension(R.dimen.dp_8));
                setMarginView(rightDivider, (int) ResUtil.getDimension(R.dimen.dp_8));
            } else {
                leftDivider.setVisibility(position % 2 == 1 ? View.VISIBLE : View.GONE);
                rightDivider.setVisibility(position % 2 == 0 ? View.VISIBLE : View.GONE);
            }
            titleView.setText(program.getLongTitle());
            onlineView.setText(NumberFormatter.format(program.getOnline()) + "人");
            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
            builder.load(program.getThumb());
            builder.apply(getImageTransformsOptions())
                    .into(thumbView);
            itemView.setOnClickListener(v -> {
                // Repeat clicks within 1000 ms under "video_live_click" are dropped, but the click
                // is still reported to the analytics helper.
                if (ClickThrottle.getInstance().isAllowed("video_live_click", 1000L)) {
                    ProgramNavigator.navigate(program, context, "明星直播列表");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Callback for room clicks only; program clicks do not use it.
     */
    public interface OnItemViewClickedListener {
        void onItemViewClicked(LiveRoom liveRoom);
    }
}
