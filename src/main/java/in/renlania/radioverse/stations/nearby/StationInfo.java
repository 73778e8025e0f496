package in.renlania.radioverse.stations.nearby;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;

/**
 * A station record. It implements Parcelable so instances can travel in an Intent or a Bundle.
 */
public class StationInfo implements Parcelable {

    @d.b.d.x.a
    @d.b.d.x.c_2("band")
    private String name;

    @d.b.d.x.a
    @d.b.d.x.c_2("genre")
    private String genre;

    @d.b.d.x.a
    @d.b.d.x.c_2("ubergenre")
    private String uberGenre;

    @d.b.d.x.a
    @d.b.d.x.c_2("language")
    private String language;

    @d.b.d.x.a
    @d.b.d.x.c_2("websiteurl")
    private String websiteUrl;

    @d.b.d.x.a
    @d.b.d.x.c_2("imageurl")
    private String imageUrl;

    @d.b.d.x.a
    @d.b.d.x.c_2("description")
    private String description;

    @d.b.d.x.a
    @d.b.d.x.c_2("encoding")
    private String encoding;

    @d.b.d.x.a
    @d.b.d.x.c_2("status")
    private String status;

    @d.b.d.x.a
    @d.b.d.x.c_2("city")
    private String city;

    @d.b.d.x.a
    @d.b.d.x.c_2("state")
    private String state;

    @d.b.d.x.a
    @d.b.d.x.c_2("country")
    private String country;

    @d.b.d.x.a
    @d.b.d.x.c_2("zipcode")
    private String zipCode;

    @d.b.d.x.a
    @d.b.d.x.c_2("phone")
    private String phone;

    @d.b.d.x.a
    @d.b.d.x.c_2("email")
    private String email;

    @d.b.d.x.a
    @d.b.d.x.c_2("address1")
    private String address1;

    @d.b.d.x.a
    @d.b.d.x.c_2("address2")
    private String address2;

    @d.b.d.x.a
    @d.b.d.x.c_2("callsign")
    private String callSign;

    @d.b.d.x.a
    @d.b.d.x.c_2("dial")
    private String dial;

    @d.b.d.x.a
    @d.b.d.x.c_2("station_id")
    private String stationId;

    @d.b.d.x.a
    @d.b.d.x.c_2("station_image")
    private String stationImage;

    @d.b.d.x.a
    @d.b.d.x.c_2("slogan")
    private String slogan;

    @d.b.d.x.a
    @d.b.d.x.c_2("bitrate")
    private String bitrate;

    /**
     * Parcel finds this through a public static final field named CREATOR, so the name and
     * modifiers have to stay.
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
     * Reads the 23 strings in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field must change both methods, or every later value lands in the wrong field.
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
     * Called from layouts through the stationImage attribute. A null or empty URL skips loading
     * and leaves the ImageView as it is, including any image it already shows.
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
     * No file descriptors are written, so the flags are 0.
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
     * The order must mirror the Parcel constructor. writeString accepts null, so unset fields
     * round-trip as null.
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
