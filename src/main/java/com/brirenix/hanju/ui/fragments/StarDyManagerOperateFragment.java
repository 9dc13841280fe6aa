/*
 * Bottom-anchored dialog offering three actions on a post: toggle refined, toggle pinned, and
 * delete. onCreate reads the current state from the arguments, onCreateView sets labels and icons
 * so that each row offers the opposite of that state, and a tap stores a result string in the
 * inherited mResultFromFrag before dismissing. onStart pins the window to the bottom at full
 * width.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;

import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 动态管理操作弹层：设为精华、置顶、删除
 */
public class StarDyManagerOperateFragment extends BaseDialogFragment implements View.OnClickListener{

    private RelativeLayout mRefineRl;
    private TextView mRefineTv;
    private ImageView mRefineIv;
    private RelativeLayout mPushTopRl;
    private TextView mPushTopTv;
    private ImageView mPushTopIv;

    /**
     * A value of 1 means already refined; any other value counts as not refined.
     */
    private int mPrime;
    private boolean mIsTop;
    /**
     * Defaults to showing the pin row; the "showPushTop" argument can hide it.
     */
    private boolean mShowPushTop = true;


    @StyleRes
    protected int getThemeStyle() {
        return R.style.AppDialogTheme_NoActionBar;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Each row leaves one result string and dismisses; the close button leaves "".
        switch (view.getId()){
            case R.id.iv_state_dia_close:
                mResultFromFrag = "";
                safeDismiss();
                break;
            case R.id.rl_refine://设为精华、取消精华
                // Toggles against the current state: mPrime 1 gives "cancel_refine", mPrime 0
                // gives "refine".
                mResultFromFrag = mPrime == 1 ? "cancel_refine" : "refine";
                safeDismiss();
                break;
            case R.id.rl_push_top://置顶、取消置顶
                mResultFromFrag = mIsTop ? "cancel_push_top" : "push_top";
                safeDismiss();
                break;
            case R.id.tv_delete://删除图文
                mResultFromFrag = "delete";
                safeDismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, getThemeStyle());

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to 0 for "refine" and false for "isTop", i.e. not refined and
            // not pinned.
            mPrime = bundle.getInt("refine");
            mIsTop = bundle.getBoolean("isTop");
            mShowPushTop = bundle.getBoolean("showPushTop", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.star_dy_manager_operate_layout, container, false);
        mRefineRl = view.findViewById(R.id.rl_refine);
        mPushTopRl = view.findViewById(R.id.rl_push_top);
        if (!mShowPushTop) {
            mPushTopRl.setVisibility(View.GONE);
        } else {
            mPushTopRl.setVisibility(View.VISIBLE);
        }
        mPushTopIv = view.findViewById(R.id.iv_push_top);
        mRefineIv = view.findViewById(R.id.iv_refine);
        mRefineRl.setOnClickListener(this);
        mPushTopRl.setOnClickListener(this);
        view.findViewById(R.id.tv_delete).setOnClickListener(this);
        view.findViewById(R.id.iv_state_dia_close).setOnClickListener(this);

        //精华 设置TV
        mRefineTv = view.findViewById(R.id.tv_refine);
        //置顶 设置TV
        mPushTopTv = view.findViewById(R.id.tv_push_top);
        // Text and icons reflect the current state, so mIsTop true shows the cancel-pin label and
        // icon.
        mPushTopTv.setText(mIsTop ? R.string.cancel_push_top : R.string.push_top);
        mRefineTv.setText(mPrime == 1 ? R.string.cancel_refine : R.string.show_refine);
        mPushTopIv.setImageResource(mIsTop ? R.drawable.icon_cancel_dynamic_top : R.drawable.icon_set_dynamic_top);
        mRefineIv.setImageResource(mPrime == 1 ? R.drawable.icon_cancel_dynamic_good : R.drawable.icon_set_dynamic_good);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The dialog is expected to exist once onStart runs; the window sits at the bottom at full
        // width and content height.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
