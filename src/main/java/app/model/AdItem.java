/*
 * Gson model for one ad entry. The JSON keys appname and icon fill appName and iconUrl.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class AdItem {
    @com.google.gson.annotations.Expose
    @SerializedName("appname")
    public String appName;
    @com.google.gson.annotations.Expose
    @SerializedName("icon")
    public String iconUrl;
}
