/*
 * Gson wrapper whose data array becomes items. items stays null when the key is absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdListResponse {
    @com.google.gson.annotations.Expose
    @SerializedName("data")
    public List<AdItem> items = null;
}
