/*
 * Gson model for one category entry, mapping the cat_name and cat_img keys to name and image.
 */
package app.network.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    @Expose
    @SerializedName("cat_name")
    public String name;
    @Expose
    @SerializedName("cat_img")
    public String image;

    public String getName() {
        return name;
    }
}
