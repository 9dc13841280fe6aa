package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Logging in elsewhere (a web page or a TV) by scanning its QR code with the logged-in app.
 */
public interface QRLoginService {

    /** Confirms the login the scanned code stands for (its message); rescode 0 when confirmed. */
    @FormUrlEncoded
    @POST("user/qrlogin/confirm")
    Flowable<SvrBaseBean> confirmLogin(@Field("message") String message);
}
