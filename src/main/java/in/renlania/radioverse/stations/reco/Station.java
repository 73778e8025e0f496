/*
 * Gson model of one recommended station row, built from the reply's snake- and run-together keys.
 * It is also Parcelable, so RecoFragment can keep its list across recreation in the saved state
 * bundle.
 */
package in.renlania.radioverse.stations.reco;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Station implements Parcelable {
  @Expose
  @SerializedName("songartist")
  private String songArtist;
  @Expose
  @SerializedName("songtitle")
  private String songTitle;
  @Expose
  @SerializedName("currently_playing")
  private String currentlyPlaying;
  @Expose
  @SerializedName("callsign")
  private String callsign;
  @Expose
  @SerializedName("uberurl")
  private UberUrl uberUrl;
  @Expose
  @SerializedName("station_id")
  private String stationId;


  /**
   * Reads the five strings in the same order writeToParcel writes them, so changing one order
   * without the other swaps fields. uberUrl does not cross the parcel: a restored Station returns
   * null from getUberUrl, and a tap on it passes a null stream URL.
   */
  protected Station(Parcel in) {
    songArtist = in.readString();
    songTitle = in.readString();
    currentlyPlaying = in.readString();
    callsign = in.readString();
    stationId = in.readString();
  }

  public UberUrl getUberUrl() {
    return uberUrl;
  }

  /**
   * getParcelableArrayList uses this creator to rebuild saved stations.
   */
  public static final Creator<Station> CREATOR = new Creator<Station>() {
    @Override
    public Station createFromParcel(Parcel in) {
      return new Station(in);
    }

    @Override
    public Station[] newArray(int size) {
      return new Station[size];
    }
  };

  public String getCallsign() {
    return callsign;
  }

  public String getCurrentlyPlaying() {
    return currentlyPlaying;
  }

  public String getSongArtist() {
    return songArtist;
  }

  public String getSongTitle() {
    return songTitle;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getStationId() {
    return stationId;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(songArtist);
    dest.writeString(songTitle);
    dest.writeString(currentlyPlaying);
    dest.writeString(callsign);
    dest.writeString(stationId);
  }
}
