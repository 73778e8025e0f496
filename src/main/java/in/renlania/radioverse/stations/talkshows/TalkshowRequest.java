package in.renlania.radioverse.stations.talkshows;

/**
 * Holds no state; the constructor accepts request options and keeps nothing.
 */
public class TalkshowRequest {

    public TalkshowRequest(RequestOptions requestOptions) {}
}
