/*
 * Shows photos as square grid cells, each with a check icon, and keeps no selection state of its
 * own: whether a path is selected is always asked of the OnPhotoSelectListener. Tapping a photo
 * passes its bound position to the listener. Tapping the check icon toggles selection through the
 * listener, and ImageSizeChecker must allow the photo before it is selected. Every holder created
 * is remembered, so refreshSelect can repaint check icons after selection changes made elsewhere.
 * Set the listener before items are bound; until then every icon shows unchecked and taps are only
 * tracked.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.model.upload.check.ImageSizeChecker;
import com.brirenix.hanju.common.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

public class SystemImgMultiSelectAdapter extends RecyclerView.Adapter<SystemImgMultiSelectAdapter.PhotoViewHolder> {
    
    /**
     * May be null, and getItemCount then reports 0; notifyData swaps in the caller's list by
     * reference.
     */
    private List<PhotoInfo> photoInfoList;

    private Context context;

    /**
     * Holder of all selection state; when null nothing counts as selected.
     */
    private OnPhotoSelectListener onSelectListener;

    /**
     * Grows with every onCreateViewHolder call and is never pruned, so refreshSelect visits
     * recycled and off-screen holders too.
     */
    private ArrayList<PhotoViewHolder> holderList = new ArrayList<>();

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        /**
         * Adapter position from the last bind, or -1 before any bind; refreshSelect range-checks
         * it before use.
         */
        int position = -1;

        private RelativeLayout container;

        private ImageView image;

        private ImageView checkIcon;
        public PhotoViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            image = itemView.findViewById(R.id.image);
            checkIcon = itemView.findViewById(R.id.check_icon);
            //设置布局的宽高
            int width = (ScreenUtils.getScreenWidth(LitePalApplication.getContext()) / 4 -
                    (ScreenUtils.getScreenWidth(LitePalApplication.getContext()) / 360));
            // The side is screen width / 4 minus screen width / 360, both integer divisions; a
            // 1080 px screen gives 270 - 3 = 267 px, and height is set to the same value to keep
            // cells square. The cast requires the container's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            container.setLayoutParams(layoutParams);
     
        }
    }

    private Handler handler;

    public SystemImgMultiSelectAdapter(Context context, List<PhotoInfo> photoInfoList) {
        this.photoInfoList = photoInfoList;
        this.context = context;
    }

    /**
     * With no listener every path reads as unselected.
     */
    private boolean isSelect(String path) {
        if (onSelectListener == null) {
            return false;
        }

        return onSelectListener.isSelect(path);
    }
    
    @Override
    public int getItemCount() {
        return photoInfoList == null ? 0 : photoInfoList.size();
    }

    public void notifyData(List<PhotoInfo> list) {
        this.photoInfoList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {

        // Recorded before the range guard, so a holder bound past the end still stores a position;
        // refreshSelect's bounds check skips it.
        holder.position = position;

        if (position >= photoInfoList.size()) {
            return;
        }

        final PhotoInfo photo = photoInfoList.get(position);

        // Concatenation yields a non-null key; a null path becomes the text "null".
        final String path = "" + photo.getPath();

        Glide.with(context).load(photo.getUri()).apply(RequestOptions.centerCropTransform()).into(holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onSelectListener != null) {
                    // Uses the position captured at bind time.
                    onSelectListener.onPhotoClicked(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Glide.with(context).load(isSelect(path) ? R.drawable.ic_check1 : R.drawable.ic_check0).into(holder.checkIcon);

        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onSelectListener != null) {
                    // The listener is asked again at tap time rather than using the state seen at
                    // bind. After select or unSelect the icon is reloaded from isSelect, so it
                    // shows what the listener actually recorded.
                    if (onSelectListener.isSelect(path)) {
                        onSelectListener.unSelect(path);
                        Glide.with(context).load(isSelect(path) ? R.drawable.ic_check1 : R.drawable.ic_check0).into(holder.checkIcon);
                    } else {
                        // Only selecting is gated; deselecting is always allowed. A refused photo
                        // keeps its unchecked icon and shows a toast.
                        if (ImageSizeChecker.isAllowed(photo)) {
                            onSelectListener.select(path);
                            Glide.with(context).load(isSelect(path) ? R.drawable.ic_check1 : R.drawable.ic_check0).into(holder.checkIcon);
                        } else {
                            ToastUtils2.show(R.string.image_suffix_not_allowed);
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_image, null);
        PhotoViewHolder holder = new PhotoViewHolder(view);
        // Registration here is what lets refreshSelect reach this holder later.
        holderList.add(holder);
        return holder;
    }

    /**
     * Repaints only the check icons, not the images, for every remembered holder whose stored
     * position is still inside the list.
     */
    public void refreshSelect() {
        int count = holderList.size();
        for (int i = 0; i < count; i++) {
            PhotoViewHolder holder = holderList.get(i);
            if (holder.position >= 0 && holder.position < getItemCount()) {
                Glide.with(context).load(isSelect("" + photoInfoList.get(holder.position).getPath()) ? R.drawable.ic_check1 : R.drawable.ic_check0).into(holder.checkIcon);
            }
        }
    }

    public void setOnSelectListener(OnPhotoSelectListener listener) {
        this.onSelectListener = listener;
    }

    /**
     * Implementations own the selected set and are keyed by the path string built in
     * onBindViewHolder.
     */
    public interface OnPhotoSelectListener {

        boolean isSelect(String path);

        void select(String path);

        void unSelect(String path);

        void onPhotoClicked(int position);
    }

}
