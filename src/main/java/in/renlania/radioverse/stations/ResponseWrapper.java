/*
 * Holds the ApiError given at construction and returns it from getError; nothing changes it
 * afterwards.
 */
package in.renlania.radioverse.stations;

import in.renlania.radioverse.rest.ApiError;

public class ResponseWrapper<T> {
  private ApiError error;

  public ResponseWrapper(ApiError error) {
    this.error = error;
  }

  public ApiError getError() {
    return error;
  }
}
