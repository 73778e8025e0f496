/*
 * Holds a List of StationList objects handed to the constructor and returns that same list
 * reference from getStations.
 */
package in.renlania.radioverse.stations.nearby;

import in.renlania.radioverse.stations.StationList;

import java.util.List;

public class StationListHolder {

    private List<StationList> stations;

    public StationListHolder(List<StationList> stations) {
        this.stations = stations;
    }

    public List<StationList> getStations() {
        return stations;
    }
}
