package in.renlania.radioverse.stations;

/**
 * Gson response body of a station search: the stations with what each plays now.
 */
public class StationsResponse extends NowPlayingResponse {
}
