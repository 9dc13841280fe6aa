/*
 * Loads paged famine albums into one live data. The server sends an encrypted envelope, which
 * BeanParser turns into SvrFamine. convert then wraps it in a FamineResponse with the requested
 * page and refresh flag. No first-page flag is computed; refresh is passed through exactly as
 * given.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.common.BeanParser;
import com.brirenix.hanju.model2.data.bean.FamineResponse;
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrFamine;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.network.service.DramaService;
import com.ralmeza.common.network.b.MappedRequest;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public class FamineViewModel extends ViewModel {

    private UIResourceLiveData<FamineResponse> mFamineAlbums = new UIResourceLiveData<>();

    public UIResourceLiveData<FamineResponse> getFamine() {
        return mFamineAlbums;
    }

    public void loadFamineAlbums(final int page, final boolean refresh) {
        // Marks mFamineAlbums as loading before the request is built and handed to the loader.
        LiveDataLoader.setLoading(mFamineAlbums);
        MappedRequest<FamineResponse, SvrFamine> mappedRequest = new MappedRequest<FamineResponse, SvrFamine>() {
            @Override
            public FamineResponse convert(SvrFamine famine) {
                FamineResponse response = new FamineResponse();
                response.setData(famine);
                response.setPage(page);
                // Refresh is not sent to the server; it only travels on the response for whoever
                // observes getFamine.
                response.setRefresh(refresh);
                return response;
            }

            @Override
            public Flowable<SvrFamine> createObservable() {
                // map parses the encrypted envelope into SvrFamine before convert receives it.
                return ServiceFactory.create(DramaService.class).getFamine(page).map((Function<SvrEncryptedBaseBean, SvrFamine>) encryData ->
                        BeanParser.parser.parse(encryData, SvrFamine.class));
            }
        };
        LiveDataLoader.load(mFamineAlbums, mappedRequest);
    }
}
