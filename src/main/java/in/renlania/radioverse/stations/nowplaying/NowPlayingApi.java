package in.renlania.radioverse.stations.nowplaying;

import in.renlania.radioverse.rest.ApiError;

/**
 * Holds an ApiError; getApi returns the same instance it was built with.
 */
public class NowPlayingApi {
    private ApiError api;

    public NowPlayingApi(ApiError api) {
        this.api = api;
    }

    public ApiError getApi() {
        return api;
    }
}
