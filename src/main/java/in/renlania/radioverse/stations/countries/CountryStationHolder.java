/*
 * Carries one NowPlayingResponse as a single object, set once by the constructor and read back
 * through getStation, with no setter.
 */
package in.renlania.radioverse.stations.countries;

import in.renlania.radioverse.stations.NowPlayingResponse;

public class CountryStationHolder {

    private NowPlayingResponse station;

    public CountryStationHolder(NowPlayingResponse station) {
        this.station = station;
    }

    public NowPlayingResponse getStation() {
        return station;
    }
}
