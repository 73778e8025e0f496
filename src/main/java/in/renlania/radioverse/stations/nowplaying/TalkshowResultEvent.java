package in.renlania.radioverse.stations.nowplaying;

import java.util.List;

import in.renlania.radioverse.stations.talkshows.StationInfo;

/**
 * Carries talk-show StationInfo entries; StationsFragment plays the first one.
 */
public class TalkshowResultEvent {
    private List<StationInfo> talkshows;

    public TalkshowResultEvent(List<StationInfo> talkshows) {
        this.talkshows = talkshows;
    }

    public List<StationInfo> getTalkshows() {
        return talkshows;
    }
}
