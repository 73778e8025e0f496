/*
 * Gson model for a song's "uberurl" object, holding its "url" string, which the adapter passes on.
 */
package in.renlania.radioverse.stations.t;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UberLink {

    @Expose
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
