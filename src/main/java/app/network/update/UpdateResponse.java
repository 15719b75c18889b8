/*
 * Gson wrapper that reads the data array into a list of package statuses.
 */
package app.network.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateResponse {

    @Expose
    @SerializedName("data")
    public List<PackageStatus> packages = null;
}
