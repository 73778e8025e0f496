/*
 * Carries a list of popular songs over the EventBus; it holds the given list itself, not a copy.
 */
package in.renlania.radioverse.stations.t;

import java.util.List;

public class TopSongsEvent {

    private List<PopularSong> songs;

    public TopSongsEvent(List<PopularSong> topSongs) {
        songs = topSongs;
    }

    public List<PopularSong> getSongs() {
        return songs;
    }
}
