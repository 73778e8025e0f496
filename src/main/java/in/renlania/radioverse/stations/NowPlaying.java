/*
 * Holds one now-playing entry (callsign, genre, artist, title, songstamp and station id) that Gson
 * fills from JSON and data binding reads through the getters. It can cross a Parcel: writeToParcel
 * writes the six strings, and the Parcel constructor, reached through CREATOR, reads them back in
 * the same order.
 */
package in.renlania.radioverse.stations;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NowPlaying extends BaseObservable implements Parcelable {

  @Expose
  @SerializedName("callsign")
  @Bindable
  private String callsign;

  @Expose
  @SerializedName("genre")
  @Bindable
  private String genre;

  @Expose
  @SerializedName("artist")
  @Bindable
  private String artist;

  @Expose
  @SerializedName("title")
  @Bindable
  private String title;

  /**
   * Parsed and parceled like the rest, but not marked bindable and given no getter.
   */
  @Expose
  @SerializedName("songstamp")
  private String songstamp;

  @Expose
  @SerializedName("station_id")
  @Bindable
  private String stationId;

  public static final Parcelable.Creator<NowPlaying> CREATOR = new Parcelable.Creator<NowPlaying>() {
    @Override
    public NowPlaying createFromParcel(Parcel parcel) {
      return new NowPlaying(parcel);
    }

    @Override
    public NowPlaying[] newArray(int i) {
      return new NowPlaying[i];
    }
  };

  /**
   * Reads in exactly the order writeToParcel writes; adding or moving a field in only one of them
   * shifts every later value.
   */
  protected NowPlaying(Parcel in) {
    callsign = in.readString();
    genre = in.readString();
    artist = in.readString();
    title = in.readString();
    songstamp = in.readString();
    stationId = in.readString();

  }

  public String getArtist() {
    return artist;
  }

  public String getCallsign() {
    return callsign;
  }

  public String getGenre() {
    return genre;
  }

  public String getStationId() {
    return stationId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getTitle() {
    return title;
  }

  @Override
  public void writeToParcel(Parcel dest, int i) {
    dest.writeString(callsign);
    dest.writeString(genre);
    dest.writeString(artist);
    dest.writeString(title);
    dest.writeString(songstamp);
    dest.writeString(stationId);
  }
}
