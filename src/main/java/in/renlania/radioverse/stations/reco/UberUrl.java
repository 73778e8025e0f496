/*
 * Gson model of a station's "uberurl" object, whose url is the stream a tap plays.
 */
package in.renlania.radioverse.stations.reco;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UberUrl {
  @Expose
  @SerializedName("url")
  private String url;

  public String getUrl() {
    return url;
  }
}
