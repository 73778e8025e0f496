/*
 * Holds the details of one radio station, parsed by Gson from JSON keys such as band, callsign and
 * station_id. As a Parcelable, it can also be passed between Android components. All 23 fields are
 * plain strings, written to and read from a Parcel in one fixed order. A data-binding adapter
 * loads the station image into an ImageView with Glide from layout bindings.
 */
package in.renlania.radioverse.stations.nearby;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StationInfo implements Parcelable {

    /**
     * The JSON key band fills name, which getName returns.
     */
    @Expose
    @SerializedName("band")
    private String name;

    @Expose
    @SerializedName("genre")
    private String genre;

    @Expose
    @SerializedName("ubergenre")
    private String uberGenre;

    @Expose
    @SerializedName("language")
    private String language;

    @Expose
    @SerializedName("websiteurl")
    private String websiteUrl;

    @Expose
    @SerializedName("imageurl")
    private String imageUrl;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("encoding")
    private String encoding;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("state")
    private String state;

    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("zipcode")
    private String zipCode;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("address1")
    private String address1;

    @Expose
    @SerializedName("address2")
    private String address2;

    @Expose
    @SerializedName("callsign")
    private String callSign;

    @Expose
    @SerializedName("dial")
    private String dial;

    @Expose
    @SerializedName("station_id")
    private String stationId;

    @Expose
    @SerializedName("station_image")
    private String stationImage;

    @Expose
    @SerializedName("slogan")
    private String slogan;

    @Expose
    @SerializedName("bitrate")
    private String bitrate;

    /**
     * Parcelable needs this public static CREATOR: createFromParcel rebuilds an object through the
     * Parcel constructor, and newArray allocates arrays for typed-array unmarshalling.
     */
    public static final Creator<StationInfo> CREATOR = new Creator<StationInfo>() {
        @Override
        public StationInfo createFromParcel(Parcel in) {
            return new StationInfo(in);
        }

        @Override
        public StationInfo[] newArray(int size) {
            return new StationInfo[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field means changing both methods together, or values land in the wrong fields; a field
     * written as null reads back as null.
     */
    protected StationInfo(Parcel in) {

        this.name = in.readString();
        this.genre = in.readString();
        this.uberGenre = in.readString();
        this.language = in.readString();
        this.websiteUrl = in.readString();
        this.imageUrl = in.readString();
        this.description = in.readString();
        this.encoding = in.readString();
        this.status = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.country = in.readString();
        this.zipCode = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.callSign = in.readString();
        this.dial = in.readString();
        this.stationId = in.readString();
        this.stationImage = in.readString();
        this.slogan = in.readString();
        this.bitrate = in.readString();

    }

    /**
     * Layouts use this through the attribute bind:stationImage. A null or empty url leaves the
     * ImageView unchanged and makes no Glide request.
     */
    @BindingAdapter(value = {"bind:stationImage"})
    public static void loadStationImage(ImageView imageView, String url) {
        if (url != null && url.length() > 0) {
            Glide.with(imageView.getContext()).load(url).into(imageView);
        }
    }

    public String getName() {
        return name;
    }

    public String getCallSign() {
        return callSign;
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    public String getDial() {
        return dial;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getGenre() {
        return genre;
    }

    public String getLanguage() {
        return language;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getState() {
        return state;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationImage() {
        return stationImage;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getBitrate() {
        return bitrate;
    }

    /**
     * Writes all 23 fields, including those without getters such as uberGenre, imageUrl, status
     * and the contact fields, so they survive a round trip through a Parcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(name);
        parcel.writeString(genre);
        parcel.writeString(uberGenre);
        parcel.writeString(language);
        parcel.writeString(websiteUrl);
        parcel.writeString(imageUrl);
        parcel.writeString(description);
        parcel.writeString(encoding);
        parcel.writeString(status);
        parcel.writeString(city);
        parcel.writeString(state);
        parcel.writeString(country);
        parcel.writeString(zipCode);
        parcel.writeString(phone);
        parcel.writeString(email);
        parcel.writeString(address1);
        parcel.writeString(address2);
        parcel.writeString(callSign);
        parcel.writeString(dial);
        parcel.writeString(stationId);
        parcel.writeString(stationImage);
        parcel.writeString(slogan);
        parcel.writeString(bitrate);

    }
}
