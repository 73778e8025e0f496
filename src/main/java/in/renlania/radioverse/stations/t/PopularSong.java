/*
 * Holds one popular song entry, filled by Gson from the JSON keys named in its @SerializedName
 * annotations, with read-only getters used by data binding and by the song list. It also travels
 * through a Bundle as a Parcelable. writeToParcel and the Parcel constructor handle the same
 * fields in the same order, and CREATOR rebuilds instances, as when the fragment restores its
 * saved song list.
 */
package in.renlania.radioverse.stations.t;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.renlania.radioverse.stations.Playlist;

public class PopularSong extends BaseObservable implements Parcelable{

    @Expose
    @SerializedName("callsign")
    @Bindable
    private String callsign;

    @Expose
    @SerializedName("currently_playing")
    private String currentlyPlaying;

    @Expose
    @SerializedName("songartist")
    @Bindable
    private String songArtist;

    @Expose
    @SerializedName("songtitle")
    @Bindable
    private String songTitle;

    @Expose
    @SerializedName("station_id")
    private String stationId;

    @Expose
    @SerializedName("uberurl")
    private UberLink uberLink;

    @Expose
    @SerializedName("playlist")
    private Playlist playlist;

    /**
     * Reads fields in exactly the order writeToParcel writes them: five strings, then the
     * playlist. Changing one side without the other shifts every later value.
     */
    protected PopularSong(Parcel in) {
        songArtist = in.readString();
        songTitle = in.readString();
        currentlyPlaying = in.readString();
        callsign = in.readString();
        stationId = in.readString();
        playlist = in.readParcelable(Playlist.class.getClassLoader());
    }

    /**
     * Parcel and Bundle use this to rebuild songs, for example when the fragment's restoreState
     * calls getParcelableArrayList.
     */
    public static final Creator<PopularSong> CREATOR = new Creator<PopularSong>() {
        @Override
        public PopularSong createFromParcel(Parcel in) {
            return new PopularSong(in);
        }

        @Override
        public PopularSong[] newArray(int size) {
            return new PopularSong[size];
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

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(songArtist);
        dest.writeString(songTitle);
        dest.writeString(currentlyPlaying);
        dest.writeString(callsign);
        dest.writeString(stationId);
        dest.writeParcelable(playlist, flags);
    }

    public String getStationId() {
        return stationId;
    }

    public UberLink getUberLink() {
        return uberLink;
    }
}
