package in.renlania.radioverse.stations.talkshows;

/**
 * Holds no state; the constructor accepts the podcast description and keeps nothing.
 */
public class PodcastDescriptionEvent {

    public PodcastDescriptionEvent(PodcastDescriptionResponse description) {}
}
