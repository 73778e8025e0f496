/*
 * A Gson model whose "stations" array becomes a list of Talkshow objects.
 */
package in.renlania.radioverse.stations.talkshows;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StationListResponse {

    @Expose @SerializedName("stations")
    private List<Talkshow> stations = new ArrayList<>();

    public List<Talkshow> getStations() {
        return stations;
    }
}
