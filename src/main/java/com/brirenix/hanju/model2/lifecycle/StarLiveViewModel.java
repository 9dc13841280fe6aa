/*
 * Requests one page of star live rooms from LiveService through LiveDataLoader, converts the
 * answer into a LiveRoomPage and publishes it in mRooms, which the screen reads through
 * getRooms().
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model.net.bean.LiveRoomsResult;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.bean.LiveRoomPage;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.network.service.LiveService;
import com.ralmeza.common.network.b.MappedRequest;

import io.reactivex.Flowable;

/** The star live rooms, a page (from 1) at a time. */
public class StarLiveViewModel extends ViewModel {

    private final UIResourceLiveData<LiveRoomPage> mRooms = new UIResourceLiveData<>();

    public void getLiveRoom(final int page) {
        LiveDataLoader.load(mRooms, new MappedRequest<LiveRoomPage, LiveRoomsResult>() {
            @Override
            public Flowable<LiveRoomsResult> createObservable() {
                return ServiceFactory.create(LiveService.class).getRooms(page);
            }

            @Override
            public LiveRoomPage convert(LiveRoomsResult result) {
                // first is true only for page 1, so page 2 gives false, and more is true only when
                // the server's more field equals 1, so 0 means there is no further page.
                return new LiveRoomPage(result.getRooms(), page == 1, result.getMore() == 1);
            }
        });
    }

    public UIResourceLiveData<LiveRoomPage> getRooms() {
        return mRooms;
    }
}
