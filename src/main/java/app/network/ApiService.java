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
    retrofit2.Call<CategoryResponse> getCategories(@Url String cname);

    @FormUrlEncoded
    @POST
    retrofit2.Call<VideoPage> getVideos(@Url String all_viddata, @FieldMap Map<String, String> queries);

    //Package update status
    @POST
    retrofit2.Call<UpdateResponse> getUpdates(@Url String pkname);

    @FormUrlEncoded
    @POST
    retrofit2.Call<VideoPage> getFilteredVideos(@Url String all_viddata, @FieldMap Map<String, String> queries);

    @POST
    retrofit2.Call<AdListResponse> getConfig(@Url String ads);

    @FormUrlEncoded
    @POST
    retrofit2.Call<VideoPage> getVideoQuery(@Url String cat_viddata, @FieldMap Map<String, String> queries);
}
