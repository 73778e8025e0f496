package in.renlania.radioverse.stations.talkshows;

public class TalkshowDescriptionEvent {

    /**
     * The description argument is accepted but not kept.
     */
    public TalkshowDescriptionEvent(TalkshowDescriptionResponse description) {}
}
