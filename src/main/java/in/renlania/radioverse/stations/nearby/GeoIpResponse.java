package in.renlania.radioverse.stations.nearby;

/**
 * Carries the "ip" and "country_code" values, which the getters return as stored.
 */
public class GeoIpResponse {

    @d.b.d.x.a
    @d.b.d.x.c_2("ip")
    private String ip;

    @d.b.d.x.a
    @d.b.d.x.c_2("country_code")
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public String getIp() {
        return ip;
    }
}
