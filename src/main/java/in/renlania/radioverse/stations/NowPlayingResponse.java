/*
 * Gson model for a JSON reply listing NowPlaying entries under "result", with a nullable "success"
 * flag; the list starts empty, so an omitted "result" yields an empty list.
 */
package in.renlania.radioverse.stations;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NowPlayingResponse {

  @Expose
  @SerializedName("result")
  private List<NowPlaying> result = new ArrayList<>();

  @Expose
  @SerializedName("success")
  private Boolean success;

  public List<NowPlaying> getResult() {
    return result;
  }

  public Boolean getSuccess() {
    return success;
  }
}
