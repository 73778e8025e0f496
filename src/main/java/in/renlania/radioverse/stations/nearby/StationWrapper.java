/*
 * Wraps a single NowPlayingResponse, stored by the constructor and returned by getStation; there
 * is no setter.
 */
package in.renlania.radioverse.stations.nearby;

import in.renlania.radioverse.stations.NowPlayingResponse;

public class StationWrapper {

    private NowPlayingResponse station;

    public StationWrapper(NowPlayingResponse station) {
        this.station = station;
    }

    public NowPlayingResponse getStation() {
        return station;
    }
}
