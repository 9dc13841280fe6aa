/*
 * Fetches one page of videos for a category and, while converting each response, maintains a
 * separate live data holding the category tab tree. convert passes the response's top category to
 * handleCateTree. handleCateTree prepends a recommend tab built from the top category itself. It
 * republishes mCates only when nothing is held yet or the tab set differs in size or ids. Video
 * pages count from 1 here, and the page number is also stored through setType.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.net.bean.SrvCatesBean;
import com.brirenix.hanju.model.net.bean.TabCategoryBean;
import com.brirenix.hanju.model2.data.bean.VideoListResponse;
import com.brirenix.hanju.model2.data.parse.SvrCateVideo;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.network.service.CategoryVideoService;
import com.brirenix.hanju.common.util.ResUtil;
import com.ralmeza.common.network.b.MappedRequest;
import com.ralmeza.common.network.a.ApiResponse;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CategoryVideoViewModel extends ViewModel {
    private UIResourceLiveData<VideoListResponse> mSvrCateVideo = new UIResourceLiveData<>();
    private UIResourceLiveData<SrvCatesBean> mCates = new UIResourceLiveData<>();

    public void loadVideo(final int cateId, final int page) {
        MappedRequest<VideoListResponse, SvrCateVideo> mappedRequest = new MappedRequest<VideoListResponse, SvrCateVideo>() {
            @Override
            public VideoListResponse convert(SvrCateVideo result) {
                // Runs before the response is built, so any page can update the tabs. A null top
                // category leaves mCates untouched.
                handleCateTree(result.getTopCate());
                VideoListResponse response = new VideoListResponse();
                response.setCateId(cateId);
                response.setVideo(result);
                response.setType(page);
                // Pages are one-based here: page 1 gives isFirstPage true, page 2 false.
                response.setFirstPage(page == 1);
                response.setAbgroup(result.getAbgroup());
                return response;
            }

            @Override
            public Flowable<SvrCateVideo> createObservable() {
                return ServiceFactory.create(CategoryVideoService.class
                ).getVideos(cateId, page);
            }
        };
        LiveDataLoader.load(mSvrCateVideo, mappedRequest);
    }


    public UIResourceLiveData<SrvCatesBean> getCates() {
        return mCates;
    }

    public UIResourceLiveData<VideoListResponse> getSvrCateVideo() {
        return mSvrCateVideo;
    }

    private void handleCateTree(SrvCatesBean topCate) {
        if (topCate == null) {
            return;
        }
        handleCates(topCate);
        // handleCates has already added the recommend tab to topCate, so both lists compared below
        // include it. postValue is used, which LiveData accepts from any thread.
        if (mCates.getValue() == null
                || needCateChange(mCates.getValue().data, topCate)) {
            mCates.postValue(ApiResponse.wrap(topCate));
        }
    }

    /**
     * Mutates svrCates in place: a null child list is replaced by a new empty list, and an
     * existing one is changed directly. After the insert the list always has at least one entry.
     */
    private void handleCates(SrvCatesBean svrCates) {
        List<TabCategoryBean> categories = null;
        if (svrCates.getChildList() == null) {
            categories = new ArrayList<>();
        } else {
            categories = svrCates.getChildList();
        }
        // The recommend tab reuses the top category's id, icon and style; only its name comes from
        // resources. Example: top category id 3 with children 5 and 7 yields tab ids 3, 5, 7.
        TabCategoryBean recommend = new TabCategoryBean();
        String name = ResUtil.getString(R.string.cate_tab_recommend);
        recommend.setName(name);
        recommend.setIcon(svrCates.getIcon());
        recommend.setId(svrCates.getId());
        recommend.setStyle(svrCates.getStyle());
        categories.add(0, recommend);
        svrCates.setChildList(categories);
    }

    /**
     * Compares tab sets without regard to order: a size difference means change, and otherwise any
     * new id absent from the old ids means change. Example: old 3,5,7 against new 3,7,9 gives
     * true; against 3,7,5 it gives false. Duplicates can hide a change: old 1,1,2 against new
     * 1,2,2 gives false.
     */
    private boolean needCateChange(SrvCatesBean oldCate, SrvCatesBean newCate) {
        if (oldCate == null) {
            return true;
        }

        // Neither list is null here, because newCate and every value posted to mCates have passed
        // through handleCates first.
        List<TabCategoryBean> oldList = oldCate.getChildList();
        List<TabCategoryBean> newList = newCate.getChildList();
        if (oldList.size() != newList.size()) {
            return true;
        }

        Set<Integer> ids = new HashSet<>();
        for (TabCategoryBean category: oldList) {
            ids.add(category.getId());
        }

        for (TabCategoryBean newOne: newList) {
            if (!ids.contains(newOne.getId())) {
                return true;
            }
        }

        return false;
    }
}
