/*
 * Gson model of a recommendation reply: a success flag and the station list under "result". Gson
 * uses the implicit no-argument constructor, so a reply without "result" leaves an empty list.
 */
package in.renlania.radioverse.stations.reco;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecoResponse {
  @Expose
  @SerializedName("success")
  private Boolean success;
  @Expose
  @SerializedName("result")
  private List<Station> results = new ArrayList<>();

  public Boolean getSuccess() {
    return success;
  }

  public List<Station> getResults() {
    return results;
  }
}
