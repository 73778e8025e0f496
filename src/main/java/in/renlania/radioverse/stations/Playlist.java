package in.renlania.radioverse.stations;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song's "playlist" object. Nothing reads its content; it is kept with the song through a
 * Parcel.
 */
public class Playlist implements Parcelable {

    protected Playlist(Parcel in) {
    }

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
