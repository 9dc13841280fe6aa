/*
 * A base fragment for a pull-to-refresh list. Subclasses build the view and assign recyclerView
 * and refreshLayout in createContentView; onCreateView then wires a linear layout, a scroll
 * watcher and this fragment as the refresh delegate. Requests travel over the default EventBus as
 * LocalBusEvent_RequestData carrying a bundle stamped with getRequestTag, and the fragment's own
 * onEventMainThread passes matching bundles to handleResponse. The fragment is registered in
 * onCreate, onResume and onActivityResult, and unregistered in onPause.
 */
package com.ralmeza.common.refresh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralmeza.common.request.RequestHelper;
import com.ralmeza.common.util.NetworkUtils;
import com.ralmeza.common.ui.base.BaseFragment;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

/**
 * 有页面刷新功能的Fragment基类
 */
public abstract class RefreshFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Both views must be assigned by createContentView before it returns; otherwise onCreateView
     * throws NullPointerException.
     */
    protected RefreshRecyclerView recyclerView;
    protected BGARefreshLayout refreshLayout;

    private boolean refreshEnabled = true;
    /**
     * Gates tryLoad and starts as true.
     */
    private boolean loadEnabled = true;

    protected RequestHelper.RequestCallback requestHelper =  new RefreshDataHelper(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard is needed because EventBus rejects registering the same subscriber twice.
        // onResume and onActivityResult repeat the check because onPause unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = createContentView(inflater, container, savedInstanceState);

        // The check runs after createContentView because that is where subclasses set both views.
        if (recyclerView != null && refreshLayout != null) {
            //初始化RecyclerView
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setWatcher(new RefreshScrollWatcher(this));
            //初始化刷新数据的控件
            refreshLayout.setDelegate(this);
            BGANormalRefreshViewHolder holder = new BGANormalRefreshViewHolder(getContext(), false);
            refreshLayout.setRefreshViewHolder(holder);
        } else {
            throw new NullPointerException("recyclerView or refreshLayout has not been initialized");
        }

        return rootView;
    }

    //在此方法中创建视图，并初始化recyclerView和refreshLayout
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, events posted on the bus are not delivered to this fragment until it
        // registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For fragments, onActivityResult can arrive before onResume, so registering here lets
        // events posted while handling a result reach this fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Every registered instance receives every request event. The tag filter keeps only bundles
     * whose tag equals this fragment's tag, and a bundle with no tag compares as "". The event is
     * stored in its own bundle under "request_event" before handleResponse runs.
     */
    public void onEventMainThread(LocalBusEvent_RequestData data) {
        if (data.bundle.getString("tag", "").equals(getRequestTag())) {
            data.bundle.putSerializable("request_event", data);
            handleResponse(data.bundle);
        }
    }

    protected abstract String getRequestTag();

    protected abstract void handleResponse(Bundle dataBundle);

    /**
     * This writes the tag into the caller's bundle, so the same bundle comes back to
     * onEventMainThread and passes its tag check.
     */
    protected void postRequest(Bundle bundle) {
        bundle.putString("tag", getRequestTag());
        EventBus.getDefault().post(new LocalBusEvent_RequestData(bundle));
    }

    protected void requestLoadMore(Bundle bundle) {
        bundle.putInt("type", 2);
        postRequest(bundle);
    }

    protected abstract Bundle createRequestBundle();

    private static class LocalBusEvent_RequestData implements Serializable {
        Bundle bundle;

        public LocalBusEvent_RequestData(Bundle bundle) {
            this.bundle = bundle;
        }
    }


    /**
     * Loading is triggered only when firstVisible plus one equals the adapter's a() value. For
     * example, firstVisible 9 with a() returning 10 calls tryLoad, while 8 does not. Without an
     * adapter, nothing happens.
     */
    protected void checkLoadMore(int firstVisible) {
        if (recyclerView.getAdapter() != null && (firstVisible + 1) == recyclerView.getAdapter().a()) {
            tryLoad();
        }
    }

    /**
     * With no network, a toast is shown whatever loadEnabled is. A null bundle from
     * createRequestBundle ends the attempt silently, and otherwise the bundle is posted with type
     * 2 and the tag.
     */
    public void tryLoad() {
        if (NetworkUtils.isNetworkConnected()) {
            if (loadEnabled) {
                Bundle bundle = createRequestBundle();
                if (bundle != null) {
                    requestLoadMore(bundle);
                }
            }
        } else {
            Toast.makeText(getContext(), "网络不给力，请检查网络连接", Toast.LENGTH_SHORT).show();
        }
    }

}
