/*
 * Gson model for one group of stations, read from the JSON "stations" array into StationInfo
 * objects, starting empty when that key is omitted.
 */
package in.renlania.radioverse.stations;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import in.renlania.radioverse.stations.nearby.StationInfo;

public class StationList {

  @Expose
  @SerializedName("stations")
  private List<StationInfo> stations = new ArrayList<>();

  public List<StationInfo> getStations() {
    return stations;
  }
}
