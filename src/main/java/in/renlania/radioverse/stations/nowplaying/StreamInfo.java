/*
 * Gson model of one station stream that can also travel in a Parcel. writeToParcel writes the five
 * strings in the same order the Parcel constructor reads them back, so the two must change
 * together. Of the fields, only url has a getter.
 */
package in.renlania.radioverse.stations.nowplaying;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamInfo implements Parcelable {
    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("encoding")
    private String encoding;

    @Expose
    @SerializedName("callsign")
    private String callsign;

    @Expose
    @SerializedName("websiteurl")
    private String websiteUrl;

    @Expose
    @SerializedName("station_id")
    private String stationId;

    protected StreamInfo(Parcel in) {
        url = in.readString();
        encoding = in.readString();
        callsign = in.readString();
        websiteUrl = in.readString();
        stationId = in.readString();
    }

    /**
     * Rebuilds instances through the Parcel constructor, as Parcelable requires.
     */
    public static final Creator<StreamInfo> CREATOR = new Creator<StreamInfo>() {
        @Override
        public StreamInfo createFromParcel(Parcel in) {
            return new StreamInfo(in);
        }

        @Override
        public StreamInfo[] newArray(int size) {
            return new StreamInfo[size];
        }
    };

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(encoding);
        dest.writeString(callsign);
        dest.writeString(websiteUrl);
        dest.writeString(stationId);
    }
}
