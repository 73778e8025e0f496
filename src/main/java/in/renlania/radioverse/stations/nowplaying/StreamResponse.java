/*
 * Gson model of a stream reply: a success flag and a list of StreamInfo results. The list starts
 * empty when the reply omits it.
 */
package in.renlania.radioverse.stations.nowplaying;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamResponse {
    @Expose
    @SerializedName("success")
    private Boolean success;

    @Expose
    @SerializedName("result")
    private List<StreamInfo> result = new ArrayList<>();


    public List<StreamInfo> getResult() {
        return result;
    }

    public Boolean getSuccess() {
        return success;
    }
}
