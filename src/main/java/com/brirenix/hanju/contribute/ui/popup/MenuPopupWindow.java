package com.brirenix.hanju.contribute.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.contribute.model.bean.OptionItem;
import com.brirenix.hanju.contribute.ui.adapter.DraftMenuAdapter;

import java.util.List;

/**
 * A bottom menu of draft options (start, pause, retry, edit, delete, share): a row of icons with
 * their names and a cancel button. Picking an option closes the menu, then reports the option's
 * id.
 */
public class MenuPopupWindow extends PopupWindow {

    /** Told the id of the option picked. */
    public interface OptionCallback {
        void onOptionClick(int option);
    }

    /** Lets the menu's rows close the menu. */
    public interface PopupCallback {
        void dismiss();
    }

    private final DraftMenuAdapter mAdapter = new DraftMenuAdapter();

    public MenuPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_draft_menu, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View root = getContentView();
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setOutsideTouchable(true);
        RecyclerView list = root.findViewById(R.id.rv_draft_menu);
        list.setLayoutManager(new GridLayoutManager(context, 4));
        list.setAdapter(mAdapter);
        mAdapter.setPopupCallback(this::dismiss);
        root.findViewById(R.id.tv_draft_menu_cancel).setOnClickListener(v -> dismiss());
        root.setOnClickListener(v -> dismiss());
    }

    /** The options to show now and who hears which one is picked. */
    public void setItems(List<OptionItem> items, OptionCallback callback) {
        mAdapter.setData(items, callback);
    }
}
