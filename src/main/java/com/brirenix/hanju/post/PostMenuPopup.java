package com.brirenix.hanju.post;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.contribute.model.bean.OptionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The small menu that opens over a long-pressed post or text (copy, inform, delete, ...): a row
 * of options; a tap closes it and hands the picked option's id to the listener.
 */
public class PostMenuPopup extends android.widget.PopupWindow {

    public interface MenuItemListener {
        /** id: the id of the picked OptionItem. */
        void onMenuItemClick(int id);
    }

    private final PostMenuAdapter mAdapter = new PostMenuAdapter();
    private List<OptionItem> mOptions = new ArrayList<>();
    private MenuItemListener mListener;

    public PostMenuPopup(Context context) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(mAdapter);
        list.setBackgroundColor(Color.parseColor("#E6333333"));
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // the adapter hands on the picked option's type, which is its id
        mAdapter.setMenuCallBack(type -> {
            dismiss();
            if (mListener != null) {
                mListener.onMenuItemClick(type);
            }
        });
    }

    public void setOptions(List<OptionItem> options) {
        mOptions = options != null ? new ArrayList<>(options) : new ArrayList<>();
        mAdapter.setData(mOptions);
    }

    public void setOnMenuItemClickListener(MenuItemListener listener) {
        mListener = listener;
    }
}
