package in.renlania.radioverse.stations.nowplaying;

import java.util.List;

import in.renlania.radioverse.stations.talkshows.TalkshowFeedEntry;

/**
 * Carries the entries of a talk show's feed; StationsFragment plays the first one.
 */
public class TalkshowResultEvent {
    private List<TalkshowFeedEntry> talkshows;

    public TalkshowResultEvent(List<TalkshowFeedEntry> talkshows) {
        this.talkshows = talkshows;
    }

    public List<TalkshowFeedEntry> getTalkshows() {
        return talkshows;
    }
}
