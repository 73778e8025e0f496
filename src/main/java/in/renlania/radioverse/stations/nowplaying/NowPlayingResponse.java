/*
 * Gson model of a now-playing reply: a success flag and a list of NowPlayingTrack entries. The
 * result list starts empty when the reply has no result key.
 */
package in.renlania.radioverse.stations.nowplaying;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NowPlayingResponse {
    @Expose
    @SerializedName("success")
    private Boolean success;

    @Expose
    @SerializedName("result")
    private List<NowPlayingTrack> result = new ArrayList<>();

    public List<NowPlayingTrack> getResult() {
        return result;
    }

    public Boolean getSuccess() {
        return success;
    }

}
