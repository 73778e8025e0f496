package in.renlania.radioverse.stations.reco;

/**
 * Filled from a Station's "uberurl" field in recommendation replies.
 */
public class UberUrl {
  public String getUrl() {
    throw null;
  }
}
