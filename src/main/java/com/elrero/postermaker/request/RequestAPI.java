package com.elrero.postermaker.request;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The catalogue server's calls; BaseActivity builds it on the base_url resource.
 */
public interface RequestAPI {
    @GET("getAllBg")
    Call<getbgresponse> getAllBgResponse();

    @GET("getAllPosters")
    Call<posterresponse> getAllPosters();

    @GET("getAllOverlays")
    Call<overlayresponse> getAllOverlays();

    @GET("getAllStcikers")
    Call<stcikerresponse> getAllStcikers();
}
