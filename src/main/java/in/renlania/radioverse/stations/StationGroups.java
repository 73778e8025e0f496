/*
 * Wraps a list of StationList groups, returning the same list passed to the constructor.
 */
package in.renlania.radioverse.stations;

import java.util.List;

public class StationGroups {

  private List<StationList> stationLists;

  public StationGroups(List<StationList> stationLists) {
    this.stationLists = stationLists;
  }

  public List<StationList> getStationLists() {
    return stationLists;
  }
}
