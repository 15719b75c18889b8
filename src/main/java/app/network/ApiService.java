package app.network;

import app.model.AdListResponse;
import app.network.category.CategoryResponse;
import app.network.update.UpdateResponse;
import app.network.video.VideoPage;

import f.s.c_2;
import f.s.d_2;
import f.s.l;
import f.s.t;

import java.util.Map;

public interface ApiService {

    //Category Api
    @l
    f.b_2<CategoryResponse> getCategories(@t String cname);

    @d_2
    @l
    f.b_2<VideoPage> getVideos(@t String all_viddata, @c_2 Map<String, String> queries);

    //Package update status
    @l
    f.b_2<UpdateResponse> getUpdates(@t String pkname);

    @d_2
    @l
    f.b_2<VideoPage> getFilteredVideos(@t String all_viddata, @c_2 Map<String, String> queries);

    @l
    f.b_2<AdListResponse> getConfig(@t String ads);

    @d_2
    @l
    f.b_2<VideoPage> getVideoQuery(@t String cat_viddata, @c_2 Map<String, String> queries);
}
