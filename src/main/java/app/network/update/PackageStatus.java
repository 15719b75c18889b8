/*
 * Gson model for one package entry, reading pkname and updatestatue as plain strings.
 */
package app.network.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PackageStatus {

    @Expose
    @SerializedName("pkname")
    public String packageName;
    @Expose
    @SerializedName("updatestatue")
    public String updateStatus;

}
