/*
 * Retrofit GET declarations for per-game JSON files, gifts and recharge products, built from path
 * templates, plus a streaming download from any URL.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.api;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RechargeBean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * DataApi:  数据相关api
 */

public interface DataApi {
    /**
     * DataUrl is marked encoded, so its slashes and colon are kept as they are, while GameId and
     * RegionId are percent-encoded. For example, "cdn/data", "7" and "2" give
     * cdn/data/rechargeList_7_2.json.
     */
    String GSS_GAME_PRODUCTS_JSON = "{DataUrl}/rechargeList_{GameId}_{RegionId}.json";
    String GSS_GAME_GIFTS_JSON = "{DataUrl}/gifts_{GameId}_{RegionId}.json";

    @GET(GSS_GAME_GIFTS_JSON)
    Call<BaseModel<GiftListBean>> getGifts(@Path(value = "DataUrl", encoded = true) String dataUrl,
                                           @Path("GameId") String gameId,
                                           @Path("RegionId") String regionId);

    @GET(GSS_GAME_PRODUCTS_JSON)
    Call<RechargeBean> getProducts(@Path(value = "DataUrl", encoded = true) String dataUrl,
                                          @Path("GameId") String gameId,
                                          @Path("RegionId") String regionId);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
