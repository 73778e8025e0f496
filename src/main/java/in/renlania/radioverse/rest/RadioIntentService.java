/*
 * Runs REST fetches off the main thread. Each incoming Intent carries a "tag" extra naming the
 * request, plus the extras that request needs, and onHandleIntent passes them to the matching
 * StationRestClient method. IntentService handles queued intents one at a time on its worker
 * thread, and one client, created in onCreate, serves every intent.
 */
package in.renlania.radioverse.rest;

import android.app.IntentService;
import android.content.Intent;

public class RadioIntentService extends IntentService {

    private StationRestClient api;

    public RadioIntentService() {
        super(RadioIntentService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once per service instance from the application context and reused by every queued
        // intent.
        api = new StationRestClient(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // Gets data from the incoming Intent
        String tag = workIntent.getStringExtra("tag");
        String query, searchType, stationId, callSign;
        String showId, latitude, longitude, country, ipAddress;
        String artist;
        // Every intent needs a tag, since a switch on a null String throws NullPointerException. A
        // tag not listed here is ignored, and a missing extra is passed on as null.
        switch (tag) {
            case "stationsQuery":
                query = workIntent.getStringExtra("query");
                searchType = workIntent.getStringExtra("searchType");
                api.fetchStationsQuery(query, searchType);
                break;
            case "stationsInfo":
                stationId = workIntent.getStringExtra("stationId");
                api.fetchStationInfo(stationId);
                break;
            case "nowPlayingInfo":
                stationId = workIntent.getStringExtra("stationId");
                api.fetchNowPlaying(stationId);
                break;
            case "streamingInfo":
                // The extra key is lowercase "callsign", unlike the camelCase keys used elsewhere.
                callSign = workIntent.getStringExtra("callsign");
                api.fetchStreamingInfo(callSign);
                break;
            case "topSongs":
                // topSongs, ipAddress and talkshows read no extras.
                api.fetchTopSongs();
                break;
            case "ipAddress":
                api.fetchGeoIpAddress();
                break;
            case "stationsByIP":
                ipAddress = workIntent.getStringExtra("ipAddress");
                api.fetchStationsByIp(ipAddress);
                break;
            case "stationsByCountry":
                // The country is read from the "countryQuery" extra.
                country = workIntent.getStringExtra("countryQuery");
                api.fetchStationsByCountry(country);
                break;
            case "stationsByLatLng":
                latitude = workIntent.getStringExtra("latitude");
                longitude = workIntent.getStringExtra("longitude");
                api.fetchStationsByLatLng(latitude, longitude);
                break;
            case "talkshows":
                api.fetchTalkshows();
                break;
            case "talkshowFeed":
                showId = workIntent.getStringExtra("showId");
                api.fetchTalkshowFeed(showId);
                break;
            // The tag "radioshowDescription" maps to fetchTalkshowDescription.
            case "radioshowDescription":
                showId = workIntent.getStringExtra("showId");
                api.fetchTalkshowDescription(showId);
                break;
            case "podcastDescription":
                showId = workIntent.getStringExtra("showId");
                api.fetchPodcastDescription(showId);
                break;
            case "reco":
                artist = workIntent.getStringExtra("artist");
                api.fetchRecommendations(artist);
                break;
        }
    }
}
