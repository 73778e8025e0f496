/*
 * An event carrying a list of Talkshow objects, which the fragment sorts into its category lists.
 */
package in.renlania.radioverse.stations.talkshows;

import java.util.List;

public class TalkshowsResult {
    private List<Talkshow> talkshows;

    public TalkshowsResult(List<Talkshow> talkshows) {
        this.talkshows = talkshows;
    }

    public List<Talkshow> getTalkshows() {
        return talkshows;
    }
}
