/*
 * Holds one GeoIpResponse given to the constructor and returns it from getGeoIp.
 */
package in.renlania.radioverse.stations.nearby;

public class GeoIpHolder {

    private GeoIpResponse geoIp;

    public GeoIpHolder(GeoIpResponse geoIp) {
        this.geoIp = geoIp;
    }

    public GeoIpResponse getGeoIp() {
        return geoIp;
    }
}
