/*
 * Gson model of one now-playing entry: station id, callsign, genre, the current song's artist and
 * title, and the seconds left.
 */
package in.renlania.radioverse.stations.nowplaying;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NowPlayingTrack {
    @Expose
    @SerializedName("callsign")
    private String callsign;

    @Expose
    @SerializedName("genre")
    private String genre;

    @Expose
    @SerializedName("artist")
    private String artist;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * A boxed Integer, so it stays null when the reply leaves it out instead of defaulting to 0.
     */
    @Expose
    @SerializedName("seconds_remaining")
    private Integer secondsRemaining;

    @Expose
    @SerializedName("station_id")
    private String stationId;

    public String getArtist() {
        return artist;
    }

    public String getCallsign() {
        return callsign;
    }

    public String getGenre() {
        return genre;
    }

    public Integer getSecondsRemaining() {
        return secondsRemaining;
    }

    public String getStationId() {
        return stationId;
    }

    public String getTitle() {
        return title;
    }
}
