/*
 * Gson fills these fields from the JSON keys ip and country_code; each getter returns null when
 * its key is absent from the response.
 */
package in.renlania.radioverse.stations.nearby;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeoIpResponse {

    @Expose
    @SerializedName("ip")
    private String ip;

    @Expose
    @SerializedName("country_code")
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public String getIp() {
        return ip;
    }
}
