package app.network.category;

import c.h.d.w.a_2;
import c.h.d.w.c_2;

public class Category {

    @a_2
    @c_2("cat_name")
    public String name;
    @a_2
    @c_2("cat_img")
    public String image;

    public String getName() {
        return name;
    }
}
