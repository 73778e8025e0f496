package in.renlania.radioverse.stations.nowplaying;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import in.renlania.radioverse.stations.talkshows.TalkshowFeedEntry;

/**
 * Gson model of the talk-show reply; result holds the entries of the show's feed.
 */
public class TalkshowResponse {
    @Expose
    @SerializedName("success")
    private Boolean success;

    /**
     * Empty rather than null when the JSON has no result field.
     */
    @Expose
    @SerializedName("result")
    private List<TalkshowFeedEntry> result = new ArrayList<>();

    public List<TalkshowFeedEntry> getResult() {
        return result;
    }

    public Boolean getSuccess() {
        return success;
    }
}
