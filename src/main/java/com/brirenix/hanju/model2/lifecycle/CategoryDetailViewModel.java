/*
 * Loads category content into two separate live data: a paged drama list into mDramaDetail, and
 * category detail with series into mCateDetail. The server answers arrive as SvrEncryptedBaseBean.
 * BeanParser turns them into typed beans inside each observable, and convert then wraps each one
 * with its paging fields. The detail path can first publish series read from SeriesDao, and it
 * always fetches from the server as well. Its saveResult writes the fetched series back through
 * SeriesDao. FETCH_COUNT, 48, is both the local row limit and the server page size on that path.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.common.BeanParser;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.bean.CategoryDetailBean;
import com.brirenix.hanju.model2.data.bean.DramaListBean;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.model2.data.parse.SvrDramaList;
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrHanjuBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.network.service.CategoryService;
import com.brirenix.hanju.network.service.DramaService;
import com.ralmeza.common.network.b.DataRequest;
import com.ralmeza.common.network.b.MappedRequest;
import com.ralmeza.common.network.a.DataResult;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.List;

public class CategoryDetailViewModel extends ViewModel {

    /**
     * Used both as the row limit for SeriesDao.querySeries and as the count sent to
     * getCategoryDetail, so the local query and the server request ask for the same 48 series.
     */
    private static final int FETCH_COUNT = 48;

    private UIResourceLiveData<CategoryDetailBean> mCateDetail = new UIResourceLiveData<>();
    private UIResourceLiveData<DramaListBean> mDramaDetail = new UIResourceLiveData<>();

    public UIResourceLiveData<CategoryDetailBean> getDetail() {
        return mCateDetail;
    }

    public UIResourceLiveData<DramaListBean> getDramaDetail() {
        return mDramaDetail;
    }

    /**
     * Only categoryId and page go to the server. Refresh is just copied onto the resulting
     * DramaListBean, along with page.
     */
    public void loadDetail(int categoryId, final int page, final boolean refresh) {
        LiveDataLoader.setLoading(mDramaDetail);
        MappedRequest<DramaListBean, SvrDramaList> mappedRequest = new MappedRequest<DramaListBean, SvrDramaList>() {

            @Override
            public Flowable<SvrDramaList> createObservable() {
                // The service returns an encrypted envelope, and map parses it into SvrDramaList
                // before convert receives it.
                return ServiceFactory.create(DramaService.class)
                        .getDramaList(categoryId, page)
                        .map((Function<SvrEncryptedBaseBean, SvrDramaList>) encryData ->
                                BeanParser.parser.parse(encryData, SvrDramaList.class));
            }

            @Override
            public DramaListBean convert(SvrDramaList hanjuBean) {
                DramaListBean detailBean = new DramaListBean();
                detailBean.setData(hanjuBean);
                detailBean.setPage(page);
                detailBean.setRefresh(refresh);
                return detailBean;
            }
        };
        LiveDataLoader.load(mDramaDetail, mappedRequest);
    }

    /**
     * refreshPage is sent as the server page and also sets isFirstPage, which is true only for 0,
     * so pages on this path count from 0. With fetchLocalFirst true, two loads target mCateDetail:
     * the local snapshot and the network request below.
     */
    public void loadDetail(final int categoryId, final String categoryType, final int refreshPage, boolean fetchLocalFirst) {
        if (fetchLocalFirst) {
            DataRequest<CategoryDetailBean> request = new DataRequest<CategoryDetailBean>() {
                @Override
                public DataResult<CategoryDetailBean> loadLocal() {
                    //get series from db and wrap them
                    List<SeriesView2> seriesList = SeriesDao.querySeries(categoryId, FETCH_COUNT);
                    // Database rows are wrapped in the same SvrHanjuBean shape the server returns.
                    // DataResult.wrap is used on whatever list querySeries gives, so this path has
                    // no failure branch even when nothing is stored.
                    SvrHanjuBean svrHanjuBean = new SvrHanjuBean();
                    svrHanjuBean.setSeriesList(seriesList);
                    CategoryDetailBean detailBean = new CategoryDetailBean();
                    detailBean.setData(svrHanjuBean);
                    // The local snapshot is labelled page 0 like the server's first page. However,
                    // isFirstPage and discovery are not set on it here.
                    detailBean.setPage(0);
                    return DataResult.wrap(detailBean);
                }
            };
            // toObservable turns the local-only request into a source for the same mCateDetail
            // that the network request below also loads into.
            LiveDataLoader.load(mCateDetail, request.toObservable());
        }

        MappedRequest<CategoryDetailBean, SvrHanjuBean> mappedRequest = new MappedRequest<CategoryDetailBean, SvrHanjuBean>() {
            @Override
            public Flowable<SvrHanjuBean> createObservable() {
                return ServiceFactory.create(CategoryService.class).getCategoryDetail(categoryType, refreshPage, FETCH_COUNT).map((Function<SvrEncryptedBaseBean, SvrHanjuBean>) encryData ->
                        BeanParser.parser.parse(encryData, SvrHanjuBean.class));
            }

            @Override
            public CategoryDetailBean convert(SvrHanjuBean hanjuBean) {
                CategoryDetailBean detailBean = new CategoryDetailBean();
                detailBean.setData(hanjuBean);
                detailBean.setPage(refreshPage);
                // Discovery comes only from the server response; the local snapshot above does not
                // set it.
                detailBean.setDiscovery(hanjuBean.getDiscovery());
                detailBean.setFirstPage(refreshPage == 0);
                return detailBean;
            }

            @Override
            public void saveResult(SvrHanjuBean hanjuBean) {
                // Persists each fetched page's series through SeriesDao, the same DAO that
                // querySeries reads on a later fetchLocalFirst call.
                SeriesDao.saveSeries(hanjuBean.getSeriesList());
            }
        };
        LiveDataLoader.load(mCateDetail, mappedRequest);
    }


}
