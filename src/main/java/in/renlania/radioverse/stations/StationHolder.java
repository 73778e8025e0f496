/*
 * Holds a single NowPlayingResponse passed to the constructor and hands it back through
 * getStation.
 */
package in.renlania.radioverse.stations;

public class StationHolder {

    private NowPlayingResponse station;

    public StationHolder(NowPlayingResponse station) {
        this.station = station;
    }

    public NowPlayingResponse getStation() {
        return station;
    }
}
