package com.brirenix.hanju.network.api

import com.brirenix.hanju.model2.data.bean.PersonalIntroBean
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The logged-in user's personal intro. rescode 0 when it is saved; 30300 too long, 30301
 * illegal words, 30302 the user may not change it now.
 */
interface PersonalIntroService {

    @POST("user/intro")
    suspend fun updateIntro(@Body bean: PersonalIntroBean): SvrBaseBean?
}
