package in.renlania.radioverse.stations.t;

/**
 * Gson target for a song's "uberurl" value, read by the adapter.
 */
public class UberLink {

    public String getUrl() {
        throw null;
    }
}
