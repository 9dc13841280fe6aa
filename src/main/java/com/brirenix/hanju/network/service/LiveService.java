package com.brirenix.hanju.network.service;

import com.brirenix.hanju.model.net.bean.LiveStationsResult;
import com.brirenix.hanju.model.net.bean.StationRefResult;
import com.brirenix.hanju.model2.data.parse.SvrLiveNoticeInfo;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Live TV stations and the notices of live rooms, stations and programs. */
public interface LiveService {

    /** A page (from 1) of the star live rooms: {rescode, more, rooms[LiveRoom]}. */
    @GET("api/live/rooms")
    Flowable<com.brirenix.hanju.model.net.bean.LiveRoomsResult> getRooms(@Query("page") int page);

    /** A page (from 1) of the stations: {rescode, more, stations[{stid, name, icon}]}. */
    @GET("api/live/stations")
    Flowable<LiveStationsResult> getStations(@Query("page") int page);

    /** The program a station shows now: {rescode, station: Program or null}. */
    @GET("api/live/station/ref")
    Flowable<StationRefResult> getStationRef(@Query("stid") int stid);

    /** The notice of a place (type room, station or program) with id: {rescode, notice{content, duration}}. */
    @GET("api/live/notice")
    Flowable<SvrLiveNoticeInfo> getNotice(@Query("type") String type, @Query("id") int id);
}
