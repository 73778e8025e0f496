/*
 * Bus event that carries a list of StreamInfo entries to subscribers.
 */
package in.renlania.radioverse.stations.nowplaying;

import java.util.List;

public class StreamListEvent {
    private List<StreamInfo> streams;

    public StreamListEvent(List<StreamInfo> streams) {
        this.streams = streams;
    }

    public List<StreamInfo> getStreams() {
        return streams;
    }
}
