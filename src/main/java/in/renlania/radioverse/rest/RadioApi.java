/*
 * Retrofit description of the GET endpoints for stations, now-playing data, streams, top songs,
 * talk shows, podcasts, recommendations and a geo-IP lookup. Each method returns a Call that the
 * caller executes or enqueues, and every @Query argument becomes a query-string parameter;
 * Retrofit omits a parameter whose argument is null. Relative paths resolve against the base URL
 * the instance was built with. Every method except getGeoIPAddress sends partner_token and
 * callback.
 */
package in.renlania.radioverse.rest;

import in.renlania.radioverse.stations.NearbyStationsResponse;
import in.renlania.radioverse.stations.StationsResponse;
import in.renlania.radioverse.stations.nearby.GeoIpResponse;
import in.renlania.radioverse.stations.nowplaying.NowPlayingResponse;
import in.renlania.radioverse.stations.nowplaying.StreamResponse;
import in.renlania.radioverse.stations.nowplaying.TalkshowResponse;
import in.renlania.radioverse.stations.reco.RecoResponse;
import in.renlania.radioverse.stations.talkshows.PodcastDescriptionResponse;
import in.renlania.radioverse.stations.talkshows.StationListResponse;
import in.renlania.radioverse.stations.talkshows.TalkshowDescriptionResponse;
import in.renlania.radioverse.stations.t.SongsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RadioApi {

    /**
     * Shares playlist.php with getNowPlayingInfo; the server tells the two apart only by which
     * query parameters are sent (q, pagesize and intl here, station_id there).
     */
    @GET("playlist.php?")
    Call<StationsResponse> getStations(
            @Query("q") String query,
            @Query("pagesize") String pagesize,
            @Query("intl") String intl,
            @Query("partner_token") String partnerToken,
            @Query("callback") String callback
    );

    /**
     * darstations.php serves three lookups, by station_id here, by ip in getStationsByIPAddress
     * and by latitude and longitude in getStationsByLatLng, all parsed as NearbyStationsResponse.
     */
    @GET("darstations.php?")
    Call<NearbyStationsResponse> getStationInfoById(
            @Query("station_id") String stationId,
            @Query("partner_token") String partnerToken,
            @Query("callback") String callback
    );

    @GET("playlist.php?")
    Call<NowPlayingResponse> getNowPlayingInfo(
            @Query("station_id") String stationId,
            @Query("partner_token") String partnerToken,
            @Query("callback") String callback
    );

    @GET("uberstationurl.php?")
    Call<StreamResponse> getStreamingInfo(
            @Query("callsign") String callSign,
            @Query("partner_token") String partnerToken,
            @Query("callback") String callback
    );

    /**
     * The date argument is sent under the parameter name q.
     */
    @GET("topsongs.php?")
    Call<SongsResponse> getTopSongs(
            @Query("q") String date,
            @Query("partner_token") String partnerToken,
            @Query("callback") String callback
    );

    /**
     * Takes no parameters; "json" is appended to the base URL, and createGeoIpApi builds an
     * instance whose base comes from the geoip_url setting.
     */
    @GET("json")
    Call<GeoIpResponse> getGeoIPAddress();

    @GET("darstations.php?")
    Call<NearbyStationsResponse> getStationsByIPAddress(
            @Query("ip") String ipAddress,
            @Query("pagesize") String pagesize,
            @Query("intl") String intl,
            @Query("partner_token") String partnerToken,
            @Query("callback") String callback
    );

    /**
     * Coordinates are passed as strings and sent exactly as given.
     */
    @GET("darstations.php?")
    Call<NearbyStationsResponse> getStationsByLatLng(
            @Query("latitude") String latitude,
            @Query("longitude") String longitude,
            @Query("pagesize") String pagesize,
            @Query("intl") String intl,
            @Query("partner_token") String partnerToken,
            @Query("callback") String callback
    );

    @GET("uberguide.php?")
    Call<StationListResponse> getTalkshows(
            @Query("partner_token") String partnerToken,
            @Query("callback") String callback
    );

    @GET("uberurl.php?")
    Call<TalkshowResponse> getTalkshowFeed(
            @Query("showinfo_id") String showId,
            @Query("partner_token") String partnerToken,
            @Query("callback") String callback
    );

    @GET("listings_logic.php?")
    Call<TalkshowDescriptionResponse> getTalkshowDescription(
            @Query("show_id") String showId,
            @Query("partner_token") String partnerToken,
            @Query("callback") String callback
    );

    /**
     * The showId argument is sent as search and the json argument as output.
     */
    @GET("related_stations_api.php?")
    Call<PodcastDescriptionResponse> getPodcastDescription(
            @Query("search") String showId,
            @Query("output") String json,
            @Query("partner_token") String partnerToken,
            @Query("callback") String callback
    );

    @GET("reco2.php?")
    Call<RecoResponse> getRecommendation(
            @Query("artist") String artist,
            @Query("partner_token") String partnerToken,
            @Query("callback") String callback
    );
}
