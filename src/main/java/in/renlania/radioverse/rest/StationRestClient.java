/*
 * Asks two remote services for radio data: one returns the device's geo-IP address, the other
 * (built by RadioApiFactory.createDarApi) serves stations, now-playing info, streams, talkshows,
 * podcasts, songs and recommendations. Each fetch builds a Retrofit call and enqueues it. On
 * success the body is checked (for null, and in some methods also getSuccess()) and then wrapped
 * in an event class that depends on the request. On failure most methods post a ResponseWrapper
 * holding an ApiError; streaming posts StreamErrorEvent and geo-IP posts nothing. The methods
 * share only the Context and the default EventBus, so they can be called in any order and any
 * number of times.
 */
package in.renlania.radioverse.rest;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import in.renlania.radioverse.stations.NearbyStationsResponse;
import in.renlania.radioverse.stations.ResponseWrapper;
import in.renlania.radioverse.stations.StationGroups;
import in.renlania.radioverse.stations.StationHolder;
import in.renlania.radioverse.stations.StationsResponse;
import in.renlania.radioverse.stations.countries.CountryStationHolder;
import in.renlania.radioverse.stations.nearby.GeoIpHolder;
import in.renlania.radioverse.stations.nearby.GeoIpResponse;
import in.renlania.radioverse.stations.nearby.StationListHolder;
import in.renlania.radioverse.stations.nearby.StationWrapper;
import in.renlania.radioverse.stations.nowplaying.NowPlayingResponse;
import in.renlania.radioverse.stations.nowplaying.NowPlayingResponseEvent;
import in.renlania.radioverse.stations.nowplaying.StreamErrorEvent;
import in.renlania.radioverse.stations.nowplaying.StreamListEvent;
import in.renlania.radioverse.stations.nowplaying.StreamResponse;
import in.renlania.radioverse.stations.nowplaying.TalkshowResponse;
import in.renlania.radioverse.stations.nowplaying.TalkshowResultEvent;
import in.renlania.radioverse.stations.favorites.StationsHolder;
import in.renlania.radioverse.stations.genres.GenreStationHolder;
import in.renlania.radioverse.stations.reco.RecoResponse;
import in.renlania.radioverse.stations.reco.RecoResultEvent;
import in.renlania.radioverse.stations.talkshows.PodcastDescriptionEvent;
import in.renlania.radioverse.stations.talkshows.PodcastDescriptionResponse;
import in.renlania.radioverse.stations.talkshows.StationListResponse;
import in.renlania.radioverse.stations.talkshows.TalkshowDescriptionEvent;
import in.renlania.radioverse.stations.talkshows.TalkshowDescriptionResponse;
import in.renlania.radioverse.stations.talkshows.TalkshowsResult;
import in.renlania.radioverse.stations.t.SongsResponse;
import in.renlania.radioverse.stations.t.TopSongsEvent;
import in.renlania.radioverse.f.RadioLog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each fetch method enqueues one asynchronous Retrofit call and returns at once. Results come back
 * only as event objects passed to eventBus.post, never as return values. A non-2xx response is only
 * logged and produces no event, so a subscriber must not count on a reply for every request.
 */
public class StationRestClient {

  /**
   * One tag is used by every log line in this client, so failures from all requests can be
   * filtered together.
   */
  private static final String logTag = RadioLog.tagFor(StationRestClient.class);

  /**
   * getDefault() returns the process-wide bus, so every StationRestClient instance posts to the
   * same subscribers, whichever instance made the request.
   */
  private EventBus eventBus = EventBus.getDefault();

  /**
   * Held for the whole life of the client. Each fetch passes it to RadioApiFactory, and
   * fetchNowPlaying's callback later reads its package name and sends a broadcast through it after
   * the reply arrives.
   */
  private Context context;

  /**
   * Does no network work. Nothing is requested until a fetch method is called.
   */
  public StationRestClient(Context context) {
    this.context = context;
  }

  /**
   * This is the only fetch built with createGeoIpApi instead of createDarApi, and the only one
   * whose failure path posts no event.
   */
  public void fetchGeoIpAddress() {

    Call<GeoIpResponse> call = RadioApiFactory.createGeoIpApi(context).getGeoIPAddress();

    call.enqueue(new Callback<GeoIpResponse>() {

      @Override
      public void onResponse(Call<GeoIpResponse> call, Response<GeoIpResponse> response) {

        // isSuccessful() is true only for HTTP codes 200 to 299. Any other code, such as 404 or
        // 500, takes the else branch, which logs the code and posts nothing.
        if (response.isSuccessful()) {
          // The network call was a success and we got a response
          GeoIpResponse geoIpResponse = response.body();
          // There is no null check on the body here, so a 2xx reply with an empty body still posts
          // a GeoIpHolder wrapping null.
          eventBus.post(new GeoIpHolder(geoIpResponse));
        } else {
          int statusCode = response.code();
          Log.e(logTag, "getGeoIPAddress Retrofit call not successful::" + statusCode);
        }
      }

      // A transport failure is only logged. No ApiError event follows, so a subscriber waiting for
      // GeoIpHolder receives nothing at all.
      @Override
      public void onFailure(Call<GeoIpResponse> call, Throwable t) {

        // the network call was a failure
        Log.e(logTag, "getGeoIPAddress Retrofit call Failure" + t.getMessage());

      }
    });

  }

  /**
   * A successful reply has two effects: the event on the bus and an in-app broadcast carrying
   * artist and title.
   */
  public void fetchNowPlaying(String stationID) {

    Call<NowPlayingResponse> call = RadioApiFactory.createDarApi(context)
        .getNowPlayingInfo(stationID, "YOUR_USER_KEY", "json");
    call.enqueue(new Callback<NowPlayingResponse>() {

      @Override
      public void onResponse(Call<NowPlayingResponse> call, Response<NowPlayingResponse> response) {

        if (response.isSuccessful()) {
          // The network call was a success and we got a response
          NowPlayingResponse nowPlayingResponse = response.body();
          // Both a non-null body and getSuccess() must hold. A 2xx reply whose body reports
          // failure is dropped without an event or a log line.
          if (nowPlayingResponse != null && nowPlayingResponse.getSuccess()) {
            eventBus.post(new NowPlayingResponseEvent(nowPlayingResponse));
            // Broadcast the current artist and title to listeners in this app
            Intent i = new Intent("in.renlania.radiotide.ACTION_DATA_UPDATED").setPackage(context.getPackageName());
            // Artist and title both come from the first entry of getResult(). The broadcast
            // ignores any later entries, but the whole response still travels in the bus event.
            i.putExtra("EXTRA_ARTIST", nowPlayingResponse.getResult().get(0).getArtist());
            i.putExtra("EXTRA_TITLE", nowPlayingResponse.getResult().get(0).getTitle());
            // Because the intent was restricted with setPackage to this app's own package name,
            // Android delivers it only to receivers inside this app.
            context.sendBroadcast(i);
          }
        } else {
          int statusCode = response.code();
          Log.e(logTag, "getNowPlayingInfo Retrofit call not successful::" + statusCode);
        }
      }

      @Override
      public void onFailure(Call<NowPlayingResponse> call, Throwable t) {

        // the network call was a failure
        Log.e(logTag, "getNowPlayingInfo Retrofit call Failure" + t.getMessage());

        // ApiError.fromThrowable turns the exception into the error object. The wrapper carries
        // that error, not a NowPlayingResponse.
        ApiError error = ApiError.fromThrowable(t);
        // The type argument is erased at runtime and EventBus dispatches by event class. Every
        // ResponseWrapper posted by this client therefore reaches the same subscribers, and they
        // cannot tell from the type alone which request failed.
        eventBus.post(new ResponseWrapper<NowPlayingResponse>(error));
      }
    });

  }

  /**
   * lat and lng are passed through as strings without parsing or range checks, so their format is
   * left to the caller and the server. The remaining fixed arguments are sent as given.
   */
  public void fetchStationsByLatLng(String lat, String lng) {

    Call<NearbyStationsResponse> call = RadioApiFactory.createDarApi(context)
        .getStationsByLatLng(lat, lng, "50", "1", "YOUR_USER_KEY", "json");
    call.enqueue(new Callback<NearbyStationsResponse>() {

      @Override
      public void onResponse(Call<NearbyStationsResponse> call,
          Response<NearbyStationsResponse> response) {

        if (response.isSuccessful()) {
          // The network call was a success and we got a response
          NearbyStationsResponse nearbyStationsResponse = response.body();
          if (nearbyStationsResponse != null && nearbyStationsResponse.getSuccess()) {
            // Only the result list is forwarded, not the whole response. fetchStationsByIp posts
            // the same StationListHolder, so a subscriber cannot tell whether a list came from
            // coordinates or from an IP lookup.
            eventBus.post(new StationListHolder(nearbyStationsResponse.getResult()));
          }
        } else {
          int statusCode = response.code();
          Log.e(logTag, "getStationsByLatLng Retrofit call not successful::" + statusCode);
        }
      }

      @Override
      public void onFailure(Call<NearbyStationsResponse> call, Throwable t) {

        // the network call was a failure
        Log.e(logTag, "getStationsByLatLng Retrofit call Failure" + t.getMessage());

        ApiError error = ApiError.fromThrowable(t);
        eventBus.post(new ResponseWrapper<NearbyStationsResponse>(error));

      }
    });

  }

  public void fetchTalkshows() {

    Call<StationListResponse> call = RadioApiFactory.createDarApi(context)
        .getTalkshows("YOUR_USER_KEY", "json");
    call.enqueue(new Callback<StationListResponse>() {

      @Override
      public void onResponse(Call<StationListResponse> call,
          Response<StationListResponse> response) {

        if (response.isSuccessful()) {
          // The network call was a success and we got a response
          StationListResponse result = response.body();
          // Only a null body is filtered out. There is no getSuccess() check, and only
          // getStations() of the body is forwarded in TalkshowsResult.
          if (result != null) {
            eventBus.post(new TalkshowsResult(result.getStations()));
          }
        } else {
          int statusCode = response.code();
          Log.e(logTag, "getTalkshows Retrofit call not successful::" + statusCode);
        }
      }

      @Override
      public void onFailure(Call<StationListResponse> call, Throwable t) {

        // the network call was a failure
        Log.e(logTag, "getTalkshows Retrofit call Failure" + t.getMessage());

        ApiError error = ApiError.fromThrowable(t);
        eventBus.post(new ResponseWrapper<StationListResponse>(error));

      }
    });

  }

  /**
   * Only a null body is filtered out. Failures arrive as a ResponseWrapper typed to
   * PodcastDescriptionResponse.
   */
  public void fetchPodcastDescription(String podcastId) {

    Call<PodcastDescriptionResponse> call = RadioApiFactory.createDarApi(context)
        .getPodcastDescription(podcastId, "radiosearchengine", "YOUR_USER_KEY", "json");
    call.enqueue(new Callback<PodcastDescriptionResponse>() {

      @Override
      public void onResponse(Call<PodcastDescriptionResponse> call, Response<PodcastDescriptionResponse> response) {

        if (response.isSuccessful()) {
          // The network call was a success and we got a response
          PodcastDescriptionResponse result = response.body();
          if (result != null) {
            eventBus.post(new PodcastDescriptionEvent(result));
          }
        } else {
          int statusCode = response.code();
          Log.e(logTag, "getPodcastDescription Retrofit call not successful::" + statusCode);
        }
      }

      @Override
      public void onFailure(Call<PodcastDescriptionResponse> call, Throwable t) {

        // the network call was a failure
        Log.e(logTag, "getPodcastDescription Retrofit call Failure" + t.getMessage());

        ApiError error = ApiError.fromThrowable(t);
        eventBus.post(new ResponseWrapper<PodcastDescriptionResponse>(error));

      }
    });

  }

  /**
   * type only picks the event class once the reply arrives; it is not sent with the request. For
   * the same query, every type therefore issues an identical call.
   */
  public void fetchStationsQuery(String query, String type) {

    Call<StationsResponse> call = RadioApiFactory.createDarApi(context)
        .getStations(query, "50", "1", "YOUR_USER_KEY", "json");
    call.enqueue(new Callback<StationsResponse>() {

      @Override
      public void onResponse(Call<StationsResponse> call, Response<StationsResponse> response) {

        if (response.isSuccessful()) {
          // The network call was a success and we got a response
          StationsResponse stationsResponse = response.body();
          if (stationsResponse != null) {
            // A switch on a String needs a non-null type; a null type throws NullPointerException
            // inside onResponse. Matching is exact and case-sensitive, so a value such as
            // "Country" matches no case and posts and logs nothing.
            switch (type) {
              case "country":
                eventBus.post(new CountryStationHolder(stationsResponse));
                break;
              case "search":
                eventBus.post(new StationHolder(stationsResponse));
                break;
              case "genre":
                eventBus.post(new GenreStationHolder(stationsResponse));
                break;
              case "favSong":
                eventBus.post(new StationsHolder(stationsResponse));
                break;
              case "cityCountry":
                // "cityCountry" produces the same StationWrapper event as fetchStationsByCountry,
                // so both paths feed the same subscribers.
                eventBus.post(new StationWrapper(stationsResponse));
                break;
            }
          }
        } else {
          int statusCode = response.code();
          Log.e(logTag, "getStationsQuery Retrofit call not successful::" + statusCode);
        }
      }

      @Override
      public void onFailure(Call<StationsResponse> call, Throwable t) {

        // the network call was a failure
        Log.e(logTag, "getStationsQuery Retrofit call Failure" + t.getMessage());

        // type is ignored on failure. Every caller gets the same
        // ResponseWrapper<StationsResponse>, whichever holder its success path would have used.
        ApiError error = ApiError.fromThrowable(t);
        eventBus.post(new ResponseWrapper<StationsResponse>(error));

      }
    });

  }

  /**
   * Passes the fixed string "Music" to getTopSongs, and no parameter can change it, so every call
   * sends the same request.
   */
  public void fetchTopSongs() {

    Call<SongsResponse> call = RadioApiFactory.createDarApi(context)
        .getTopSongs("Music", "YOUR_USER_KEY", "json");
    call.enqueue(new Callback<SongsResponse>() {

      @Override
      public void onResponse(Call<SongsResponse> call, Response<SongsResponse> response) {

        if (response.isSuccessful()) {
          // The network call was a success and we got a response
          SongsResponse topSongsResponse = response.body();
          if (topSongsResponse != null && topSongsResponse.getSuccess()) {
            // Both the null check and getSuccess() must pass. Then only getSongs() is forwarded,
            // not the rest of the response.
            eventBus.post(new TopSongsEvent(topSongsResponse.getSongs()));
          }
        } else {
          int statusCode = response.code();
          Log.e(logTag, "getTopSongs Retrofit call not successful::" + statusCode);
        }
      }

      @Override
      public void onFailure(Call<SongsResponse> call, Throwable t) {

        // the network call was a failure
        Log.e(logTag, "getTopSongs Retrofit call Failure" + t.getMessage());

        ApiError error = ApiError.fromThrowable(t);
        eventBus.post(new ResponseWrapper<SongsResponse>(error));

      }
    });

  }

  public void fetchRecommendations(String stationID) {

    Call<RecoResponse> call = RadioApiFactory.createDarApi(context)
        .getRecommendation(stationID, "YOUR_USER_KEY", "json");
    call.enqueue(new Callback<RecoResponse>() {

      @Override
      public void onResponse(Call<RecoResponse> call, Response<RecoResponse> response) {

        if (response.isSuccessful()) {
          // The network call was a success and we got a response
          RecoResponse recoResponse = response.body();
          // Only a null body is filtered out. With no getSuccess() check, a body that reports
          // failure is still posted as RecoResultEvent, and the subscriber has to inspect it.
          if (recoResponse != null) {
            eventBus.post(new RecoResultEvent(recoResponse));
          }
        } else {
          int statusCode = response.code();
          Log.e(logTag, "getRecommendations Retrofit call not successful::" + statusCode);
        }
      }

      @Override
      public void onFailure(Call<RecoResponse> call, Throwable t) {

        // the network call was a failure
        Log.e(logTag, "getRecommendations Retrofit call Failure" + t.getMessage());

        ApiError error = ApiError.fromThrowable(t);
        eventBus.post(new ResponseWrapper<RecoResponse>(error));

      }
    });

  }

  /**
   * Sends exactly the request that fetchStationsQuery(query, "cityCountry") sends. On success it
   * posts the same StationWrapper, and on failure the same ResponseWrapper<StationsResponse>.
   */
  public void fetchStationsByCountry(String query) {

    Call<StationsResponse> call = RadioApiFactory.createDarApi(context)
        .getStations(query, "50", "1", "YOUR_USER_KEY", "json");
    call.enqueue(new Callback<StationsResponse>() {

      @Override
      public void onResponse(Call<StationsResponse> call, Response<StationsResponse> response) {

        if (response.isSuccessful()) {
          // The network call was a success and we got a response
          StationsResponse stationsResponse = response.body();
          if (stationsResponse != null) {
            eventBus.post(new StationWrapper(stationsResponse));
          }
        } else {
          int statusCode = response.code();
          Log.e(logTag, "getStationsByCountry Retrofit call not successful::" + statusCode);
        }
      }

      @Override
      public void onFailure(Call<StationsResponse> call, Throwable t) {

        // the network call was a failure
        Log.e(logTag, "getStationsByCountry Retrofit call Failure" + t.getMessage());

        ApiError error = ApiError.fromThrowable(t);
        eventBus.post(new ResponseWrapper<StationsResponse>(error));

      }
    });

  }

  /**
   * Uses the same response type, checks and StationListHolder event as fetchStationsByLatLng; only
   * the lookup key differs. A failure lands on the same ResponseWrapper subscribers as every other
   * DAR request except streaming.
   */
  public void fetchStationsByIp(String ipAddress) {

    Call<NearbyStationsResponse> call = RadioApiFactory.createDarApi(context)
        .getStationsByIPAddress(ipAddress, "50", "1", "YOUR_USER_KEY", "json");
    call.enqueue(new Callback<NearbyStationsResponse>() {

      @Override
      public void onResponse(Call<NearbyStationsResponse> call,
          Response<NearbyStationsResponse> response) {

        if (response.isSuccessful()) {
          // The network call was a success and we got a response
          NearbyStationsResponse nearbyStationsResponse = response.body();
          if (nearbyStationsResponse != null && nearbyStationsResponse.getSuccess()) {
            eventBus.post(new StationListHolder(nearbyStationsResponse.getResult()));
          }
        } else {
          int statusCode = response.code();
          Log.e(logTag, "getStationsByIP Retrofit call not successful::" + statusCode);
        }
      }

      @Override
      public void onFailure(Call<NearbyStationsResponse> call, Throwable t) {

        // the network call was a failure
        Log.e(logTag, "getStationsByIP Retrofit call Failure" + t.getMessage());

        ApiError error = ApiError.fromThrowable(t);
        eventBus.post(new ResponseWrapper<NearbyStationsResponse>(error));

      }
    });

  }

  /**
   * Reuses NearbyStationsResponse for a lookup by a single id, but posts StationGroups instead of
   * StationListHolder. Its result therefore reaches different subscribers than the two nearby
   * searches.
   */
  public void fetchStationInfo(String id) {

    Call<NearbyStationsResponse> call = RadioApiFactory.createDarApi(context)
        .getStationInfoById(id, "YOUR_USER_KEY", "json");
    call.enqueue(new Callback<NearbyStationsResponse>() {

      @Override
      public void onResponse(Call<NearbyStationsResponse> call,
          Response<NearbyStationsResponse> response) {

        if (response.isSuccessful()) {
          // The network call was a success and we got a response
          NearbyStationsResponse nearbyStationsResponse = response.body();
          if (nearbyStationsResponse != null && nearbyStationsResponse.getSuccess()) {
            eventBus.post(new StationGroups(nearbyStationsResponse.getResult()));
          }
        } else {
          int statusCode = response.code();
          Log.e(logTag, "getStationsInfo Retrofit call not successful::" + statusCode);
        }
      }

      @Override
      public void onFailure(Call<NearbyStationsResponse> call, Throwable t) {

        // the network call was a failure
        Log.e(logTag, "getStationsInfo Retrofit call Failure" + t.getMessage());

        ApiError error = ApiError.fromThrowable(t);
        eventBus.post(new ResponseWrapper<NearbyStationsResponse>(error));

      }
    });

  }

  public void fetchStreamingInfo(String id) {

    Call<StreamResponse> call = RadioApiFactory.createDarApi(context)
        .getStreamingInfo(id, "YOUR_USER_KEY", "json");
    call.enqueue(new Callback<StreamResponse>() {

      @Override
      public void onResponse(Call<StreamResponse> call, Response<StreamResponse> response) {

        if (response.isSuccessful()) {
          // The network call was a success and we got a response
          StreamResponse streamResponse = response.body();
          // Needs both a body and getSuccess(). Only getResult() goes into StreamListEvent, the
          // event that the StreamErrorEvent in onFailure pairs with.
          if (streamResponse != null && streamResponse.getSuccess()) {
            eventBus.post(new StreamListEvent(streamResponse.getResult()));
          }
        } else {
          int statusCode = response.code();
          Log.e(logTag, "getStreamingInfo Retrofit call not successful::" + statusCode);
        }
      }

      @Override
      public void onFailure(Call<StreamResponse> call, Throwable t) {

        // the network call was a failure
        Log.e(logTag, "getStreamingInfo Retrofit call Failure" + t.getMessage());

        // Failures here are wrapped in StreamErrorEvent, not ResponseWrapper, so subscribers
        // listening only for ResponseWrapper never receive them.
        ApiError error = ApiError.fromThrowable(t);
        eventBus.post(new StreamErrorEvent(error));

      }
    });

  }

  /**
   * Only a null body is filtered out. There is no getSuccess() check before it becomes
   * TalkshowDescriptionEvent.
   */
  public void fetchTalkshowDescription(String id) {

    Call<TalkshowDescriptionResponse> call = RadioApiFactory.createDarApi(context)
        .getTalkshowDescription(id, "YOUR_USER_KEY", "json");
    call.enqueue(new Callback<TalkshowDescriptionResponse>() {

      @Override
      public void onResponse(Call<TalkshowDescriptionResponse> call, Response<TalkshowDescriptionResponse> response) {

        if (response.isSuccessful()) {
          // The network call was a success and we got a response
          TalkshowDescriptionResponse result = response.body();
          // The whole response object is posted, not an extracted list, so the subscriber reads
          // every field itself.
          if (result != null) {
            eventBus.post(new TalkshowDescriptionEvent(result));
          }
        } else {
          int statusCode = response.code();
          Log.e(logTag, "getTalkshowDescription Retrofit call not successful::" + statusCode);
        }
      }

      @Override
      public void onFailure(Call<TalkshowDescriptionResponse> call, Throwable t) {

        // the network call was a failure
        Log.e(logTag, "getTalkshowDescription Retrofit call Failure" + t.getMessage());

        ApiError error = ApiError.fromThrowable(t);
        eventBus.post(new ResponseWrapper<TalkshowDescriptionResponse>(error));

      }
    });

  }

  public void fetchTalkshowFeed(String id) {

    Call<TalkshowResponse> call = RadioApiFactory.createDarApi(context)
        .getTalkshowFeed(id, "YOUR_USER_KEY", "json");
    call.enqueue(new Callback<TalkshowResponse>() {

      @Override
      public void onResponse(Call<TalkshowResponse> call, Response<TalkshowResponse> response) {

        if (response.isSuccessful()) {
          // The network call was a success and we got a response
          TalkshowResponse talkshowResponse = response.body();
          // Unlike fetchTalkshowDescription, the feed passes a getSuccess() check, and only
          // getResult() is forwarded in TalkshowResultEvent.
          if (talkshowResponse != null && talkshowResponse.getSuccess()) {
            eventBus.post(new TalkshowResultEvent(talkshowResponse.getResult()));
          }
        } else {
          int statusCode = response.code();
          Log.e(logTag, "getTalkshowFeed Retrofit call not successful::" + statusCode);
        }
      }

      @Override
      public void onFailure(Call<TalkshowResponse> call, Throwable t) {

        // the network call was a failure
        Log.e(logTag, "getTalkshowFeed Retrofit call Failure" + t.getMessage());

        ApiError error = ApiError.fromThrowable(t);
        // This failure path is the same as every other method's except fetchStreamingInfo and
        // fetchGeoIpAddress. The event lands on the shared ResponseWrapper subscribers, with no
        // sign that it came from the feed request.
        eventBus.post(new ResponseWrapper<TalkshowResponse>(error));

      }
    });

  }

}
