/*
 * A Gson model for one feed entry: a stream url, a callsign and a station id. The fragment streams
 * the first entry's url and saves its callsign as the show name.
 */
package in.renlania.radioverse.stations.talkshows;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TalkshowFeedEntry {

    @Expose @SerializedName("url")
    private String url;
    @Expose @SerializedName("callsign")
    private String callsign;
    @Expose @SerializedName("station_id")
    private String stationId;

    public String getCallsign() {
        return callsign;
    }

    public String getStationId() {
        return stationId;
    }

    public String getUrl() {
        return url;
    }
}
