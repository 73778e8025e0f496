/*
 * Wraps one NowPlayingResponse so it can travel as a single object; it is set once in the
 * constructor and then only read.
 */
package in.renlania.radioverse.stations.genres;

import in.renlania.radioverse.stations.NowPlayingResponse;

/**
 * Holds the station response from the API
 */
public class GenreStationHolder {
    private NowPlayingResponse station;

    public GenreStationHolder(NowPlayingResponse station){
        this.station = station;
    }

    public NowPlayingResponse getStation() {
        return station;
    }

}
