/*
 * showTypes rebuilds the chips and points each chip's click listener at the one shared id set,
 * which getSelectedTypeIds reads. A later showTypes call drops every earlier selection along with
 * the old chips.
 */
package com.brirenix.hanju.contribute.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.hanju.contribute.model.bean.DraftVideoTypeBean;
import com.brirenix.hanju.tv_library.view.FlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The category chips of a link contribution: one chip per category in a flow layout; tapping a
 * chip selects or unselects it. The selected ids are sent comma-separated.
 */
public class DraftTypeManager {

    private static final int COLOR_SELECTED = 0xFFFF5593;
    private static final int COLOR_NORMAL = 0xFF666666;

    /**
     * Insertion order is kept, so ids come out in the order they were picked; unselecting an id
     * and picking it again moves it to the end.
     */
    private final Set<Integer> mSelectedIds = new LinkedHashSet<>();

    public void showTypes(Context context, FlowLayout layout, List<DraftVideoTypeBean.Cates> types) {
        layout.removeAllViews();
        // The old chips are gone, so their ids could no longer be unselected; clearing keeps the
        // set in step with the chips shown.
        mSelectedIds.clear();
        // 8 dp in pixels; at density 2.0 this is 16, giving 16 px top and bottom and 32 px left
        // and right.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (DraftVideoTypeBean.Cates type : types) {
            TextView chip = new TextView(context);
            chip.setText(type.getName());
            chip.setPadding(pad * 2, pad, pad * 2, pad);
            chip.setTextColor(COLOR_NORMAL);
            chip.setOnClickListener(v -> {
                // remove reports whether the id was selected, so one call both tests the state and
                // unselects it.
                if (mSelectedIds.remove(type.getId())) {
                    chip.setTextColor(COLOR_NORMAL);
                } else {
                    mSelectedIds.add(type.getId());
                    chip.setTextColor(COLOR_SELECTED);
                }
            });
            layout.addView(chip, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** The selected category ids, comma-separated; "" when none is selected. */
    public String getSelectedTypeIds() {
        List<String> ids = new ArrayList<>();
        for (Integer id : mSelectedIds) {
            ids.add(String.valueOf(id));
        }
        return android.text.TextUtils.join(",", ids);
    }
}
