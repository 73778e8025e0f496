/*
 * Carries a recommendation reply over the EventBus; RecoFragment treats a null reply as a failure.
 */
package in.renlania.radioverse.stations.reco;

public class RecoResultEvent {
  private RecoResponse result;

  public RecoResultEvent(RecoResponse result) {
    this.result = result;
  }

  public RecoResponse getResult() {
    return result;
  }
}
