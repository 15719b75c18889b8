package app.network.video;

import c.h.d.w.a_2;
import c.h.d.w.c_2;

import java.util.List;

public class VideoPage {

    @a_2
    @c_2("data")
    public List<VideoItem> videos = null;
    @a_2
    @c_2("nextpage")
    public String nextPage;

}
