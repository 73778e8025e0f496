/*
 * Declares an empty response type with no fields or methods.
 */
package in.renlania.radioverse.stations.talkshows;

public class PodcastDescriptionResponse {
}
