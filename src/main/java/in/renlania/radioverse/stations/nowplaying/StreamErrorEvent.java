package in.renlania.radioverse.stations.nowplaying;

import in.renlania.radioverse.rest.ApiError;

/**
 * Holds an ApiError; getError returns the same instance it was built with.
 */
public class StreamErrorEvent {
    private ApiError error;

    public StreamErrorEvent(ApiError error) {
        this.error = error;
    }

    public ApiError getError() {
        return error;
    }
}
