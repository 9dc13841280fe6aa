/*
 * Shows one star's tasks in a single list, with daily tasks first and creative (post) tasks after
 * them, joined by a DelegateAdapter over a VirtualLayoutManager. newInstance packs the dialog type
 * and star detail into arguments, and onViewCreated unpacks them and builds both adapters. It then
 * asks the activity-scoped StarDetailViewModel to load tasks for the star's id; the observed
 * result fills both adapters. A tap on any task goes to the activity-scoped StarTaskJumpViewModel,
 * and then the host dialog is asked, through DialogCallBack, to close. If setDialogCallBack was
 * never called, the dismiss and drag-down signals are dropped.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.data.parse.SvrStarDetail;
import com.brirenix.hanju.model2.data.parse.SvrStarTasksBean;
import com.brirenix.hanju.model2.lifecycle.StarDetailViewModel;
import com.brirenix.hanju.model2.lifecycle.StarTaskJumpViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.ui.adapters.CreativeTaskAdapter;
import com.brirenix.hanju.ui.adapters.StarTaskAdapter;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;

/**
 * 打榜任务列表：每日任务和创作任务。点一个任务后交给明星页（StarTaskJumpViewModel）去做或跳转，
 * 并关掉所在的弹窗。
 */
public class StarTaskFragment extends Fragment {

    /** The dialog that holds this list. */
    public interface DialogCallBack {
        /**
         * This list only ever passes 1, right after a tapped task has been handed to the jump
         * model.
         */
        void onDismiss(int cancelAll);

        /**
         * Receives true when the list can no longer scroll up, that is, when it sits at its top.
         * It is sent after every scroll event.
         */
        void onCanDragDownChanged(boolean canDragDown);
    }

    private RecyclerView mTaskRV;
    private StarTaskAdapter mTaskAdapter;
    private CreativeTaskAdapter mCreativeTaskAdapter;
    /**
     * Set by the host dialog and null-checked before each use, so the list still works when no
     * host is attached.
     */
    private DialogCallBack mDialogCallBack;
    /**
     * Read from the arguments in onViewCreated, and 2 when that key is absent. It stays 0 before
     * then, or when there are no arguments at all.
     */
    private int mDialogType;
    private SvrStarDetail mStarDetail;
    /**
     * -1 means no star, because the detail or its star was missing. In that case no task load is
     * requested.
     */
    private int mStarId = -1;

    public static StarTaskFragment newInstance(int dialogType, SvrStarDetail starDetail) {
        StarTaskFragment fragment = new StarTaskFragment();
        Bundle args = new Bundle();
        args.putInt("dialog_type", dialogType);
        // putSerializable takes a Serializable, so SvrStarDetail must implement it for this call
        // to compile.
        args.putSerializable("star_detail", starDetail);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDialogCallBack(DialogCallBack callBack) {
        mDialogCallBack = callBack;
    }

    public int getDialogType() {
        return mDialogType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_star_task, container, false);
        mTaskRV = view.findViewById(R.id.star_task_rv);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mDialogType = args.getInt("dialog_type", 2);
            mStarDetail = (SvrStarDetail) args.getSerializable("star_detail");
        }
        if (mStarDetail != null && mStarDetail.getStar() != null) {
            mStarId = mStarDetail.getStar().getSid();
        }

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(requireContext());
        mTaskRV.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        // The daily-task adapter is added first, so its rows appear above the creative-task rows.
        mTaskAdapter = new StarTaskAdapter().bindStarId(mStarId);
        mCreativeTaskAdapter = new CreativeTaskAdapter();
        delegateAdapter.addAdapter(mTaskAdapter);
        delegateAdapter.addAdapter(mCreativeTaskAdapter);
        mTaskRV.setAdapter(delegateAdapter);

        // Scoped to the activity, so the star page shares this instance and performs the jump.
        // This list only hands over the task type.
        final StarTaskJumpViewModel jumpViewModel =
                ViewModelProviders.of(requireActivity()).get(StarTaskJumpViewModel.class);
        ItemClickListener<Integer> listener = new ItemClickListener<Integer>() {
            @Override
            public void onItemClicked(Integer taskType) {
                // The jump is requested before the dialog is dismissed, so the hand-off happens
                // even if dismissing tears this fragment down.
                jumpViewModel.jump(taskType);
                if (mDialogCallBack != null) {
                    mDialogCallBack.onDismiss(1);
                }
            }
        };
        mTaskAdapter.setListener(listener);
        mCreativeTaskAdapter.setListener(listener);

        // The dialog may close by a downward slide only while the list is at its top.
        mTaskRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (mDialogCallBack != null) {
                    // canScrollVertically(-1) is false only when the list is at its top, and only
                    // then is a drag-down allowed.
                    mDialogCallBack.onCanDragDownChanged(!recyclerView.canScrollVertically(-1));
                }
            }
        });

        // Scoped to the activity, so the tasks arrive through the same LiveData the star page
        // holds. Observing with the view lifecycle owner removes the observer when this view is
        // destroyed.
        StarDetailViewModel viewModel = ViewModelProviders.of(requireActivity()).get(StarDetailViewModel.class);
        viewModel.getStarTasks().observe(getViewLifecycleOwner(), new DataObserver<SvrStarTasksBean>() {
            @Override
            public void onSuccess(SvrStarTasksBean data) {
                // A rescode of 0 is the only success. Any other code shows the same failure toast
                // as a transport error and leaves both lists unchanged.
                if (data.getRescode() == 0) {
                    mTaskAdapter.setData(data.getDailyTasks());
                    mCreativeTaskAdapter.setPostTasks(data.getPostTasks());
                } else {
                    ToastUtils2.show(R.string.request_data_failed);
                }
            }

            @Override
            public void onError(SvrStarTasksBean data) {
                ToastUtils2.show(R.string.request_data_failed);
            }
        });
        // Skipped when no star id was found, and then both lists stay empty unless the shared
        // model already holds tasks.
        if (mStarId != -1) {
            viewModel.loadStarTasks(mStarId);
        }
    }
}
