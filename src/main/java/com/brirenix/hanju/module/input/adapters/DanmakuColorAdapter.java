/*
 * Shows danmaku colour swatches as items in a vlayout linear section and lets the user pick one.
 * setDanmakuColors rebuilds three lists that share positions: the colours, their plain circle
 * drawables and their ringed "selected" drawables. Each bind reads all three by position, shows a
 * VIP badge for graded colours and rings the swatch whose style equals mDefaultColorStyle. A click
 * on a solid colour selects it at once. A click on a gradient colour first checks the session's
 * VIP type, status and level, and either shows a VIP dialog or selects the colour. A selection is
 * saved through DanmakuColorStore, rebinds every item and calls the listener with 3.
 */
package com.brirenix.hanju.module.input.adapters;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuColor;
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuConfig;
import com.brirenix.hanju.media.danmaku.DanmakuColorStore;
import com.brirenix.hanju.util.DanmakuLayoutHelper;
import com.brirenix.hanju.util.drawable.CircleDrawableFactory;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.VipLevelNotifyDialogFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Objects;

public class DanmakuColorAdapter extends DelegateAdapter.Adapter<DanmakuColorAdapter.BaseDanmakuColorViewHolder> {
    private DialogFragmentCenter mCenter;
    private InputMethodManager mInputMethodManager;
    /**
     * The listener is optional; every call site null-checks it and passes only the constant 3
     * after a successful selection.
     */
    private ItemClickListener<Integer> mChangeListener; //3 单个item
    /**
     * Never null: both the constructor and setDanmakuColors substitute "", and the click handler
     * passes it to the VIP dialog under "vnjoyGradeDetail".
     */
    private String mVnjoyGradeDetail;
    /**
     * 默认选中样式
     */
    private int mDefaultColorStyle;
    /**
     * 普通颜色 集合
     */
    private ArrayList<GradientDrawable> mColorShapes;
    /**
     * 选中颜色 集合
     */
    private ArrayList<GradientDrawable> mSelectColorShapes;
    /**
     * 弹幕颜色 集合
     */
    private ArrayList<SvrDanmakuColor> mDanmakuColors;

    /**
     * Read on every bind by DanmakuLayoutHelper.adjustContainerHeight, so a change shows only once
     * items are rebound.
     */
    private boolean isFlex;

    /**
     * Used only to hide the soft keyboard once the VIP dialog is shown; if it is null the keyboard
     * is left as it is.
     */
    public final DanmakuColorAdapter bindInputMethodManager(InputMethodManager input) {
        mInputMethodManager = input;
        return this;
    }

    /**
     * If no center is bound, a click on a locked gradient colour shows nothing, and only the click
     * tracking runs.
     */
    public final DanmakuColorAdapter bindDialogFragmentCenter(DialogFragmentCenter center) {
        mCenter = center;
        return this;
    }

    /**
     * 默认颜色
     */
    public final DanmakuColorAdapter setDefaultColorStyle(int colorStyle) {
        // Causes no rebind, so the new highlight appears on the next bind, for example after
        // setDanmakuColors.
        mDefaultColorStyle = colorStyle;
        return this;
    }

    /**
     * A null config or an empty colour list yields one default SvrDanmakuColor with white
     * drawables, so a single placeholder item still shows; the method ends with a full rebind.
     */
    public final DanmakuColorAdapter setDanmakuColors(SvrDanmakuConfig danmakuConfig) {
        ArrayList<SvrDanmakuColor> colors = danmakuConfig != null ? danmakuConfig.getColorStyles() : null;
        mVnjoyGradeDetail = danmakuConfig == null || danmakuConfig.getVnjoyGradeDetail() == null ? "" : danmakuConfig.getVnjoyGradeDetail();
        boolean emptyColors = colors == null || colors.isEmpty();
        // Both drawable lists are cleared before mDanmakuColors is replaced, so they are rebuilt
        // in step with it; otherwise old shapes would stay at the low positions.
        mColorShapes.clear();
        mSelectColorShapes.clear();

        if (emptyColors) {
            SvrDanmakuColor danmakuColor = new SvrDanmakuColor();
            //占位View使用
            mDanmakuColors = new ArrayList<>();
            mDanmakuColors.add(danmakuColor);
            // 0xffffff has no alpha here; createGradientShape makes it opaque white.
            createGradientShape(0xffffff, 0xffffff);
        } else {
            // The filter runs before the drawables are built, so drawable i always belongs to
            // filtered colour i. The empty check looks at the unfiltered list, so if a non-VIP
            // gets only graded colours, no placeholder is added and the adapter has zero items.
            mDanmakuColors = filterGradientColor(colors);
            createColorShapes(mDanmakuColors);
        }
        notifyDataSetChanged();
        return this;
    }

    /**
     * VIP users get the same list instance back. For everyone else a new list keeps, in their
     * original order, only the colours with gradeLevel 0.
     */
    private final ArrayList<SvrDanmakuColor> filterGradientColor(
        ArrayList<SvrDanmakuColor> list) {
        //已经是vip
        if (VipUtils.isVip()) {
            return list;
        }
        //不是vip则只保留普通颜色
        else {
            //重新生成
            ArrayList<SvrDanmakuColor> colors = new ArrayList<>();
            for (SvrDanmakuColor color : list) {
                if (color.getGradeLevel() == 0) {
                    colors.add(color);
                }
            }
            return colors;
        }
    }

    @Override
    public BaseDanmakuColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout and one holder type are used for every position; viewType is ignored.
        View viewLayout = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.danmaku_color_setting_layout, parent, false);
        return new DanmakuColorViewHolder(viewLayout);
    }

    @Override
    public void onBindViewHolder(DanmakuColorAdapter.BaseDanmakuColorViewHolder baseholder, int pos) {
        // The holder reads the adapter's lists directly, so pos must be valid for all three of
        // them.
        baseholder.setViews(pos);
    }

    @Override
    public int getItemCount() {
        return mDanmakuColors.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /**
     * 生成所有颜色
     */
    private final void createColorShapes(ArrayList<SvrDanmakuColor> colors) {
        // Each colour adds exactly one plain and one selected drawable, which keeps the lists
        // aligned by position.
        for (SvrDanmakuColor color : colors) {
            // A missing start becomes white and a missing end copies the start, giving a solid
            // swatch. For example, start 0xff0000 with a null end draws solid red.
            int startColor = color.getStartColor() != null ? color.getStartColor() : 0xffffff;
            int endColor = color.getEndColor() != null ? color.getEndColor() : startColor;
            createGradientShape(startColor, endColor);
        }
    }

    private final void createGradientShape(@NonNull int startColor, @NonNull int endColor) {
        // 强制不透明
        int[] colors = {0xff000000 | startColor, 0xff000000 | endColor};
        // The selected variant adds a stroke in the theme's 20% transparent colour; the plain
        // variant has no stroke. Both are appended together so the indexes match.
        mSelectColorShapes.add(
            CircleDrawableFactory.createStrokedShape(colors, ColorUtils.getColor(R.color.theme_k_transparent_20), R.dimen.one, R.dimen.one_half));
        mColorShapes.add(CircleDrawableFactory.createShape(colors, R.dimen.one));
    }


    //------------------ inner class ------------------

    public final class DanmakuColorViewHolder extends BaseDanmakuColorViewHolder {
        private final RelativeLayout mViewContainer;
        private final TextView mDanmakuColorTV;

        /**
         * Three views are handed to the base holder through its setters, because the base setViews
         * reads them only through the getters.
         */
        public DanmakuColorViewHolder(View itemView) {
            super(itemView);
            mViewContainer = itemView.findViewById(R.id.danmaku_view_container);

            mDanmakuColorTV = itemView.findViewById(R.id.landscape_danmaku_color_tv);
            setMDanmakuColorIV((ImageView) itemView.findViewById(R.id.danmaku_color_iv));
            setMDanmakuVipIV((ImageView) itemView.findViewById(R.id.danmaku_vip_iv));
            setMDanmakuVipLevelTV((TextView) itemView.findViewById(R.id.danmaku_vip_level_tv));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void setViews(int pos) {
            // The container height is set again on each bind because holders are recycled and
            // isFlex may have changed.
            DanmakuLayoutHelper.INSTANCE.adjustContainerHeight(itemView, mViewContainer, isFlex);
            // Only the first item shows the label. INVISIBLE rather than GONE keeps its space, so
            // all items keep the same layout.
            if (pos == 0) {
                mDanmakuColorTV.setVisibility(View.VISIBLE);
            } else {
                mDanmakuColorTV.setVisibility(View.INVISIBLE);
            }
            super.setViews(pos);
        }


    }

    /**
     * An inner class, so it reads the adapter's lists, mDefaultColorStyle and the listener. Its
     * views stay null until a subclass sets them, which is why every use null-checks them.
     */
    public class BaseDanmakuColorViewHolder extends RecyclerView.ViewHolder {
        private ImageView mDanmakuColorIV;
        private ImageView mDanmakuVipIV;
        private TextView mDanmakuVipLevelTV;

        public BaseDanmakuColorViewHolder(View itemView) {
            super(itemView);
        }

        public ImageView getMDanmakuColorIV() {
            return mDanmakuColorIV;
        }

        public ImageView getMDanmakuVipIV() {
            return mDanmakuVipIV;
        }

        public TextView getMDanmakuVipLevelTV() {
            return mDanmakuVipLevelTV;
        }

        public void setMDanmakuColorIV(ImageView imageView) {
            mDanmakuColorIV = imageView;
        }

        public void setMDanmakuVipIV(ImageView imageView) {
            mDanmakuVipIV = imageView;
        }

        public void setMDanmakuVipLevelTV(TextView textView) {
            mDanmakuVipLevelTV = textView;
        }


        @SuppressLint("SetTextI18n")
        public void setViews(int pos) {
            SvrDanmakuColor color = mDanmakuColors.get(pos);
            // A non-zero grade shows the badge, for example grade 3 gives "V3". The else branch
            // hides the badge again because a recycled view may still show one.
            if (color.getGradeLevel() != 0) {
                ImageView mDanmakuVipIV = getMDanmakuVipIV();
                if (mDanmakuVipIV != null) mDanmakuVipIV.setVisibility(View.VISIBLE);
                TextView mDanmakuVipLevelTV = getMDanmakuVipLevelTV();
                if (mDanmakuVipLevelTV != null) mDanmakuVipLevelTV.setVisibility(View.VISIBLE);
                TextView levelView = getMDanmakuVipLevelTV();
                if (levelView != null)
                    levelView.setText("V" + color.getGradeLevel());
            } else {
                ImageView mDanmakuVipIV = getMDanmakuVipIV();
                if (mDanmakuVipIV != null) mDanmakuVipIV.setVisibility(View.GONE);
                TextView mDanmakuVipLevelTV = getMDanmakuVipLevelTV();
                if (mDanmakuVipLevelTV != null) mDanmakuVipLevelTV.setVisibility(View.GONE);
            }

            // The plain drawable is always set first, so a recycled view loses an old ring; it is
            // then replaced by the ringed one when this colour's style is the current one.
            ImageView mDanmakuColorIV = getMDanmakuColorIV();
            if (mDanmakuColorIV != null)
                mDanmakuColorIV.setImageDrawable(mColorShapes.get(pos));
            if (mDefaultColorStyle == color.getStyle()) {
                ImageView selectedSwatchView = getMDanmakuColorIV();
                if (selectedSwatchView != null)
                    selectedSwatchView.setImageDrawable(mSelectColorShapes.get(pos));
            }

            ImageView swatchView = getMDanmakuColorIV();
            if (swatchView != null)
                swatchView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    int vipType = UserSession.getVipType();
                    int level = UserSession.getVipLevel();
                    int vipStatus = UserSession.getVipStatus();
                    // Equal (or both null) start and end colours count as solid and are selected
                    // with no VIP check, whatever their gradeLevel.
                    if (Objects.equals(color.getStartColor(), color.getEndColor())) {
                        mDefaultColorStyle = color.getStyle();
                        DanmakuColorStore.setColorStyle(mDefaultColorStyle);
                        notifyDataSetChanged();
                        ItemClickListener mChangeListener = DanmakuColorAdapter.this.mChangeListener;
                        if (mChangeListener != null)
                            mChangeListener.onItemClicked(3);
                    } else {
                        // Blocked when the user has no VIP type, the status is not 1 or the level
                        // is too low. For example, level 2 against grade 3 opens the dialog.
                        if (vipType == 0 || vipStatus != 1 || level < color.getGradeLevel()) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("level", color.getGradeLevel());
                            bundle.putInt("vip_type", vipType);
                            bundle.putInt("vip_status", vipStatus);
                            bundle.putString("vnjoyGradeDetail", mVnjoyGradeDetail);
                            DialogFragmentCenter dialogFragmentCenter = mCenter;
                            if (dialogFragmentCenter != null) {
                                dialogFragmentCenter.showDialog(VipLevelNotifyDialogFragment.class,
                                    new BaseDialogFragment.DialogCallback() {
                                        @Override
                                        public void onDismissed(BaseDialogFragment fragment) {
                                        }

                                        @Override
                                        public void onShown(BaseDialogFragment fragment) {
                                            // The keyboard is hidden only after the dialog is
                                            // shown, using the swatch's window token, or null if
                                            // no swatch view is set.
                                            InputMethodManager input = mInputMethodManager;
                                            if (input != null) {

                                                ImageView mDanmakuColorIV = getMDanmakuColorIV();
                                                input.hideSoftInputFromWindow(mDanmakuColorIV != null ? mDanmakuColorIV.getWindowToken() : null,
                                                    0);
                                            }
                                        }
                                    }, bundle);
                            }
                        } else {
                            // A qualifying user gets the same steps as a solid pick: store the
                            // style, persist it, rebind all items so the ring moves, then notify.
                            mDefaultColorStyle = color.getStyle();
                            DanmakuColorStore.setColorStyle(mDefaultColorStyle);
                            notifyDataSetChanged();
                            ItemClickListener mChangeListener = DanmakuColorAdapter.this.mChangeListener;
                            if (mChangeListener != null) {
                                mChangeListener.onItemClicked(3);
                            }
                        }
                    }

                    // Runs after every branch, so each click is tracked whatever its outcome.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Unlike setFlex, this rebinds all items so the new height applies at once.
     */
    public final void adjustViewHolderHeight(boolean isFlex) {
        this.isFlex = isFlex;
        notifyDataSetChanged();
    }

    public final void setFlex(boolean isFlex) {
        this.isFlex = isFlex;
    }

    public final boolean isFlex() {
        return isFlex;
    }

    public final void setItemClickListener(ItemClickListener<Integer> listener) {
        mChangeListener = listener;
    }

    /**
     * The lists are created here so the adapter has empty lists before setDanmakuColors is
     * first called.
     */
    public DanmakuColorAdapter(boolean isFlex) {
        this.isFlex = isFlex;
        mColorShapes = new ArrayList();
        mSelectColorShapes = new ArrayList();
        mDanmakuColors = new ArrayList();
        // -1 highlights no swatch unless some colour's style is itself -1.
        mDefaultColorStyle = -1;
        mVnjoyGradeDetail = "";
    }

}
