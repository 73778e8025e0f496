/*
 * Fixed integer ids that data-binding code passes around to name binding variables. Calls such as
 * setVariable and notifyPropertyChanged take these numbers instead of the names, so each name maps
 * to one unchanging id.
 */
package in.renlania.radioverse;

/**
 * Ids of the binding variables, as the data-binding compiler numbers them (RadioverseDataBinderMapper's BrIdLookup).
 */
public class BR {
  /**
   * Id 0 stands for every property at once, so a change reported with it rebinds all of a
   * binding's expressions.
   */
  public static final int _all = 0;
  public static final int artist = 1;
  public static final int callsign = 2;
  public static final int fav_artist = 3;
  public static final int fav_callsign = 4;
  public static final int fav_country = 5;
  public static final int fav_genre = 6;
  public static final int fav_show_genre = 7;
  public static final int fav_show_name = 8;
  public static final int fav_title = 9;
  public static final int genre = 10;
  public static final int genreType = 11;
  public static final int result = 12;
  public static final int showgenre = 13;
  public static final int showname = 14;
  public static final int songartist = 15;
  public static final int songtitle = 16;
  public static final int station = 17;
  public static final int stationDescription = 18;
  public static final int stationId = 19;
  public static final int talkShow = 20;
  public static final int title = 21;
  public static final int topSong = 22;
}
