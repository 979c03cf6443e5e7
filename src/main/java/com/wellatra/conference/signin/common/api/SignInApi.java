package com.wellatra.conference.signin.common.api;

import com.wellatra.conference.signin.entity.IntendedQuestEntity;
import com.wellatra.conference.signin.entity.IntendedSponseEntity;
import com.wellatra.conference.signin.entity.LoginQuestEntity;
import com.wellatra.conference.signin.entity.LoginSponseEntity;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The sign-in server's calls.
 */
public interface SignInApi {

    /** The conference that a six-digit code opens. */
    @POST("conference/login")
    Flowable<LoginSponseEntity> login(@Body LoginQuestEntity entity);

    /** Signs in the face at userImgUrl to conference cid; data tells whether it was accepted. */
    @POST("conference/signIn")
    Flowable<IntendedSponseEntity> signIn(@Body IntendedQuestEntity entity);
}
