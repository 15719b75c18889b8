/*
 * Declares the Retrofit calls, each a POST whose URL is supplied per call through @Url, so one
 * interface can reach several endpoints. The three video calls send the given map as form fields;
 * the rest send no body.
 */
package app.network;

import app.model.AdListResponse;
import app.network.category.CategoryResponse;
import app.network.update.UpdateResponse;
import app.network.video.VideoPage;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.Map;

public interface ApiService {

    //Category Api
    @POST
    retrofit2.Call<CategoryResponse> getCategories(@Url String url);

    @FormUrlEncoded
    @POST
    retrofit2.Call<VideoPage> getVideos(@Url String url, @FieldMap Map<String, String> queries);

    //Package update status
    @POST
    retrofit2.Call<UpdateResponse> getUpdates(@Url String url);

    @FormUrlEncoded
    @POST
    retrofit2.Call<VideoPage> getFilteredVideos(@Url String url, @FieldMap Map<String, String> queries);

    @POST
    retrofit2.Call<AdListResponse> getConfig(@Url String url);

    @FormUrlEncoded
    @POST
    retrofit2.Call<VideoPage> getVideoQuery(@Url String url, @FieldMap Map<String, String> queries);
}
