/*
 * Bus event that carries one NowPlayingResponse to subscribers, unchanged.
 */
package in.renlania.radioverse.stations.nowplaying;

public class NowPlayingResponseEvent {
    private NowPlayingResponse response;

    public NowPlayingResponseEvent(NowPlayingResponse response) {
        this.response = response;
    }

    public NowPlayingResponse getResponse() {
        return response;
    }
}
