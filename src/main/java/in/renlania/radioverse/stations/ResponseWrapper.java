package in.renlania.radioverse.stations;

import in.renlania.radioverse.rest.ApiError;

/**
 * Wraps an ApiError, stored as given with no null check.
 */
public class ResponseWrapper<T> {
  private ApiError response;

  public ResponseWrapper(ApiError response) {
    this.response = response;
  }

  public ApiError getResponse() {
    return response;
  }
}
