/*
 * Holds one talk show that Gson fills from the show_id, show_name and category keys. There are no
 * setters, so the getters return only what Gson or the Parcel supplied.
 */
package in.renlania.radioverse.stations.talkshows;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A show of the talk-show guide. Parcelable so the category lists can go into the fragment's saved
 * state.
 */
public class Talkshow extends BaseObservable implements Parcelable {

    @Expose
    @SerializedName("show_id")
    private String showId;

    @Expose
    @SerializedName("show_name")
    @Bindable
    private String showName;

    @Expose
    @SerializedName("category")
    @Bindable
    private String category;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Talkshow(Parcel in) {
        showId = in.readString();
        showName = in.readString();
        category = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild a Talkshow from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<Talkshow> CREATOR = new Creator<Talkshow>() {
        @Override
        public Talkshow createFromParcel(Parcel in) {
            return new Talkshow(in);
        }

        @Override
        public Talkshow[] newArray(int size) {
            return new Talkshow[size];
        }
    };

    public String getShowId() {
        return showId;
    }

    public String getShowName() {
        return showName;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Returns 0 because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back as showId, showName, category, so a new field
        // must be added at the same place in both.
        dest.writeString(showId);
        dest.writeString(showName);
        dest.writeString(category);
    }
}
