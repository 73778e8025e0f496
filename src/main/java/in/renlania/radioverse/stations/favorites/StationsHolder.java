/*
 * Wraps one NowPlayingResponse so it can be passed on and read back through getStations.
 */
package in.renlania.radioverse.stations.favorites;

import in.renlania.radioverse.stations.NowPlayingResponse;

public class StationsHolder {
    private NowPlayingResponse stations;
    public StationsHolder(NowPlayingResponse stations) {
        this.stations = stations;
    }

    public NowPlayingResponse getStations() {
        return stations;
    }
}
