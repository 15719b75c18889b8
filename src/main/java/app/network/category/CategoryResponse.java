/*
 * Gson wrapper whose data array becomes the category list; null if the key is absent.
 */
package app.network.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryResponse {

    @Expose
    @SerializedName("data")
    public List<Category> categories = null;

}
