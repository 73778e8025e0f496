/*
 * Gson model of a response holding a "result" array of PopularSong objects and a "success" flag.
 */
package in.renlania.radioverse.stations.t;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SongsResponse {

    @Expose
    @SerializedName("result")
    private List<PopularSong> songs;

    @Expose
    @SerializedName("success")
    private Boolean success;

    /**
     * Starting with an empty list means a missing "result" key leaves getSongs empty rather than
     * null.
     */
    public SongsResponse() {
        songs =  new ArrayList<PopularSong>();
    }

    public List<PopularSong> getSongs() {
        return songs;
    }

    public Boolean getSuccess() {
        return success;
    }
}
