/*
 * Sends RadioIntentService one intent per request tag and reads back the event the service posts
 * on the default EventBus. The test object subscribes to every event and is registered before and
 * unregistered after each test. request() clears the collected events, starts the service, waits
 * for an event of the wanted type and returns the first one. The tests then check parsed station
 * lists, now-playing tracks, streams, talk shows, songs and recommendations. They also check the
 * error wrappers for an address that can't be placed and for a server failure.
 */
package in.renlania.radioverse.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import in.renlania.radioverse.Device;
import in.renlania.radioverse.stations.NowPlaying;
import in.renlania.radioverse.stations.ResponseWrapper;
import in.renlania.radioverse.stations.StationGroups;
import in.renlania.radioverse.stations.StationHolder;
import in.renlania.radioverse.stations.countries.CountryStationHolder;
import in.renlania.radioverse.stations.genres.GenreStationHolder;
import in.renlania.radioverse.stations.favorites.StationsHolder;
import in.renlania.radioverse.stations.nearby.GeoIpHolder;
import in.renlania.radioverse.stations.nearby.StationInfo;
import in.renlania.radioverse.stations.nearby.StationListHolder;
import in.renlania.radioverse.stations.nowplaying.NowPlayingResponseEvent;
import in.renlania.radioverse.stations.nowplaying.NowPlayingTrack;
import in.renlania.radioverse.stations.nowplaying.StreamListEvent;
import in.renlania.radioverse.stations.nowplaying.TalkshowResultEvent;
import in.renlania.radioverse.stations.reco.RecoResultEvent;
import in.renlania.radioverse.stations.t.TopSongsEvent;
import in.renlania.radioverse.stations.talkshows.Talkshow;
import in.renlania.radioverse.stations.talkshows.TalkshowsResult;

/**
 * Each kind of request that a screen makes, sent to RadioIntentService as the screens send it and
 * answered by the replacement radio directory, reaches the subscribers as its event.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioIntentServiceTest {
    @Rule
    public final Device device = new Device();

    /**
     * Events received while registered, in arrival order. request() empties the list first so an
     * event left from an earlier request can't be returned.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Subscribing to Object makes EventBus, which by default matches event supertypes, deliver
     * every posted event type here.
     */
    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Unregistering stops the default bus from keeping this test instance into the next test.
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unchecked")
    private <T> T request(Class<T> eventType, String tag, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RadioIntentService.class).putExtra("tag", tag);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        events.clear();
        RuntimeEnvironment.getApplication().startService(intent);
        // The wait ends as soon as any collected event is an instance of eventType. Events of
        // other types are kept but ignored.
        device.until(tag, () -> events.stream().anyMatch(eventType::isInstance));
        // The cast holds because only instances of eventType pass the filter. findFirst picks the
        // earliest one.
        return (T) events.stream().filter(eventType::isInstance).findFirst().get();
    }

    /**
     * Keeps the result order so that tests can compare exact sequences.
     */
    private static List<String> callsigns(List<NowPlaying> stations) {
        List<String> callsigns = new ArrayList<>();
        for (NowPlaying station : stations) {
            callsigns.add(station.getCallsign());
        }
        return callsigns;
    }

    @Test
    public void stationQueriesReachTheirScreensEvents() {
        // A wildcard search may match more stations, so only inclusion of the two expected
        // callsigns is checked.
        StationHolder search = request(StationHolder.class, "stationsQuery", "searchType", "search", "query", "*jazz*");
        assertTrue(callsigns(search.getStation().getResult()).containsAll(List.of("KNKX", "FIP")));

        // Genre and country queries use "@key=value" segments, and their results are compared in
        // order.
        GenreStationHolder genre = request(GenreStationHolder.class, "stationsQuery", "searchType", "genre", "query", "@genre=Folk");
        assertEquals(List.of("WUMB", "RTE Radio 1"), callsigns(genre.getStation().getResult()));

        CountryStationHolder state = request(CountryStationHolder.class, "stationsQuery", "searchType", "country", "query", "@country=US@state=TX");
        assertEquals(List.of("KASE", "KUTX"), callsigns(state.getStation().getResult()));

        StationsHolder song = request(StationsHolder.class, "stationsQuery", "searchType", "favSong", "query", "@artist=Arcade Fire@title=Wake Up");
        assertEquals(List.of("CFOX", "BBC 6 Music"), callsigns(song.getStations().getResult()));

        // A genre with no stations arrives as a GenreStationHolder whose success flag is false,
        // not as an error event.
        GenreStationHolder none = request(GenreStationHolder.class, "stationsQuery", "searchType", "genre", "query", "@genre=Polka");
        assertFalse(none.getStation().getSuccess());
    }

    @Test
    public void stationDetailsNowPlayingAndStreams() {
        NowPlayingTrack track = request(NowPlayingResponseEvent.class, "nowPlayingInfo", "stationId", "1001").getResponse().getResult().get(0);
        assertEquals("Fleet Foxes", track.getArtist());
        // Seconds remaining must lie in the range above 0 and up to 303.
        assertTrue(track.getSecondsRemaining() > 0 && track.getSecondsRemaining() <= 303);

        // Station details arrive as groups, and the station is the first entry of the first group.
        StationInfo info = request(StationGroups.class, "stationsInfo", "stationId", "1034").getStationLists().get(0).getStations().get(0);
        assertEquals("FIP", info.getCallSign());
        assertEquals("FR", info.getCountry());

        String url = request(StreamListEvent.class, "streamingInfo", "callsign", "KEXP").getStreams().get(0).getUrl();
        // The stream URL points back at the test server's stream path for station id 1001.
        assertEquals(Device.server().url() + "stream/1001", url);
    }

    @Test
    public void nearbyStationsByIpAndByCoordinates() {
        // The ipAddress request needs no extras, and the lookup reports the loopback address in
        // the US.
        GeoIpHolder geoIp = request(GeoIpHolder.class, "ipAddress");
        assertEquals("127.0.0.1", geoIp.getGeoIp().getIp());
        assertEquals("US", geoIp.getGeoIp().getCountryCode());

        List<StationInfo> byIp = request(StationListHolder.class, "stationsByIP", "ipAddress", "81.2.69.10").getStations().get(0).getStations();
        assertEquals("GB", byIp.get(0).getCountry());
        // an address that the geo-IP table can't place is not found
        assertEquals("Unknown Exception", request(ResponseWrapper.class, "stationsByIP", "ipAddress", "192.0.2.1").getError().getMessage());

        // Coordinates travel as strings, and the two nearest stations are expected in this order.
        List<StationInfo> byPlace = request(StationListHolder.class, "stationsByLatLng", "latitude", "30.2672", "longitude", "-97.7431").getStations().get(0).getStations();
        assertEquals("KASE", byPlace.get(0).getCallSign());
        assertEquals("KUTX", byPlace.get(1).getCallSign());
    }

    @Test
    public void talkShowsTopSongsAndRecommendations() {
        List<Talkshow> guide = request(TalkshowsResult.class, "talkshows").getTalkshows();
        // The guide holds 14 shows, and the first belongs to the News category.
        assertEquals(14, guide.size());
        assertEquals("News", guide.get(0).getCategory());

        TalkshowResultEvent feed = request(TalkshowResultEvent.class, "talkshowFeed", "showId", "2007");
        assertEquals("Fresh Air", feed.getTalkshows().get(0).getCallsign());
        assertEquals(Device.server().url() + "stream/show-2007", feed.getTalkshows().get(0).getUrl());

        assertEquals("Dua Lipa", request(TopSongsEvent.class, "topSongs").getSongs().get(0).getSongArtist());

        RecoResultEvent reco = request(RecoResultEvent.class, "reco", "artist", "Radiohead");
        assertTrue(reco.getResult().getSuccess());
        assertEquals("KCRW", reco.getResult().getResults().get(0).getCallsign());
        // An artist with no recommendations yields a result whose success flag is false.
        assertFalse(request(RecoResultEvent.class, "reco", "artist", "Nobody Known").getResult().getSuccess());
    }

    @Test
    public void serverErrorReachesSubscribersAsApiError() {
        // Non-numeric coordinates make the server fail, and the failure reaches subscribers as a
        // ResponseWrapper carrying the HTTP 500 reason phrase.
        ResponseWrapper failure = request(ResponseWrapper.class, "stationsByLatLng", "latitude", "north", "longitude", "west");
        assertEquals("Internal Server Error", failure.getError().getMessage());
    }
}
