/*
 * Turns a layout resource ID and a root view's tag into the ViewDataBinding class for that layout.
 * Three static tables drive this. INTERNAL_LAYOUT_ID_LOOKUP maps an R.layout ID to a local number
 * from 1 to 38, which is the switch key. LayoutIdLookup maps a tag string back to an R.layout ID.
 * BrIdLookup maps a variable ID to its name. Misses return null or 0. The only exceptions come
 * from a registered layout whose root view has no tag, or whose tag matches none of that layout's
 * strings. collectDependencies adds one more mapper from the androidx base adapters library.
 */
package in.renlania.radioverse;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RadioverseDataBinderMapper extends DataBinderMapper {
  /**
   * Local numbers run from 1 to 38 with no gaps and serve only as switch keys. 0 is never used,
   * because INTERNAL_LAYOUT_ID_LOOKUP returns 0 for a layout that is not registered.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_FRAGMENTABOUT = 2;

  private static final int LAYOUT_FRAGMENTCOUNTRIES = 3;

  private static final int LAYOUT_FRAGMENTFAVSHOWS = 4;

  private static final int LAYOUT_FRAGMENTFAVSONGS = 5;

  private static final int LAYOUT_FRAGMENTFAVSTATIONS = 6;

  private static final int LAYOUT_FRAGMENTGENRES = 7;

  private static final int LAYOUT_FRAGMENTHISTORY = 8;

  private static final int LAYOUT_FRAGMENTNEARBY = 9;

  /**
   * fragment_now_playing gets a single local number even though it has three configuration
   * variants. The tag picks the variant inside its case.
   */
  private static final int LAYOUT_FRAGMENTNOWPLAYING = 10;

  private static final int LAYOUT_FRAGMENTPLAYBACK = 11;

  private static final int LAYOUT_FRAGMENTPOPULARSONGS = 12;

  private static final int LAYOUT_FRAGMENTRECO = 13;

  private static final int LAYOUT_FRAGMENTSETTINGS = 14;

  private static final int LAYOUT_FRAGMENTSTATIONS = 15;

  private static final int LAYOUT_FRAGMENTTALKSHOWS = 16;

  /**
   * fragment_viewpager is the layout that DrawerTabFragment and FavoritesTabFragment inflate.
   */
  private static final int LAYOUT_FRAGMENTVIEWPAGER = 17;

  private static final int LAYOUT_INCLUDELOGO = 18;

  private static final int LAYOUT_INCLUDEPLAYBACKCONTROLS = 19;

  private static final int LAYOUT_INCLUDEPLAYINGINFO = 20;

  private static final int LAYOUT_INCLUDESPINNER = 21;

  private static final int LAYOUT_INCLUDETOOLBAR = 22;

  private static final int LAYOUT_LAYOUTTOOLBAR1 = 23;

  private static final int LAYOUT_NAVHEADER = 24;

  private static final int LAYOUT_ROWITEMADMOB = 25;

  private static final int LAYOUT_ROWITEMCOUNTRY = 26;

  private static final int LAYOUT_ROWITEMCOUNTRYHEADER = 27;

  private static final int LAYOUT_ROWITEMFAVSHOW = 28;

  private static final int LAYOUT_ROWITEMFAVSONG = 29;

  private static final int LAYOUT_ROWITEMFAVSTATION = 30;

  private static final int LAYOUT_ROWITEMGENRE = 31;

  private static final int LAYOUT_ROWITEMHISTORY = 32;

  private static final int LAYOUT_ROWITEMNEARME = 33;

  private static final int LAYOUT_ROWITEMPOPULAR = 34;

  private static final int LAYOUT_ROWITEMRECO = 35;

  private static final int LAYOUT_ROWITEMSHOW = 36;

  private static final int LAYOUT_ROWITEMSTATION = 37;

  private static final int LAYOUT_STATIONDESCRIPTION = 38;

  /**
   * Sized for the 38 entries put below. Keys are R.layout values and values are the local numbers
   * above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(38);

  static {
    // A layout reaches the switch in getDataBinder only if it has an entry here. Without one it
    // falls through to the null return.
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.fragment_countries, LAYOUT_FRAGMENTCOUNTRIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.fragment_fav_shows, LAYOUT_FRAGMENTFAVSHOWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.fragment_fav_songs, LAYOUT_FRAGMENTFAVSONGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.fragment_fav_stations, LAYOUT_FRAGMENTFAVSTATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.fragment_genres, LAYOUT_FRAGMENTGENRES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.fragment_history, LAYOUT_FRAGMENTHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.fragment_nearby, LAYOUT_FRAGMENTNEARBY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.fragment_now_playing, LAYOUT_FRAGMENTNOWPLAYING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.fragment_playback, LAYOUT_FRAGMENTPLAYBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.fragment_popular_songs, LAYOUT_FRAGMENTPOPULARSONGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.fragment_reco, LAYOUT_FRAGMENTRECO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.fragment_stations, LAYOUT_FRAGMENTSTATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.fragment_talkshows, LAYOUT_FRAGMENTTALKSHOWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.fragment_viewpager, LAYOUT_FRAGMENTVIEWPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.include_logo, LAYOUT_INCLUDELOGO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.include_playback_controls, LAYOUT_INCLUDEPLAYBACKCONTROLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.include_playing_info, LAYOUT_INCLUDEPLAYINGINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.include_spinner, LAYOUT_INCLUDESPINNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.include_toolbar, LAYOUT_INCLUDETOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.layout_toolbar1, LAYOUT_LAYOUTTOOLBAR1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.nav_header, LAYOUT_NAVHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.row_item_admob, LAYOUT_ROWITEMADMOB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.row_item_country, LAYOUT_ROWITEMCOUNTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.row_item_country_header, LAYOUT_ROWITEMCOUNTRYHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.row_item_fav_show, LAYOUT_ROWITEMFAVSHOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.row_item_fav_song, LAYOUT_ROWITEMFAVSONG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.row_item_fav_station, LAYOUT_ROWITEMFAVSTATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.row_item_genre, LAYOUT_ROWITEMGENRE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.row_item_history, LAYOUT_ROWITEMHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.row_item_nearme, LAYOUT_ROWITEMNEARME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.row_item_popular, LAYOUT_ROWITEMPOPULAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.row_item_reco, LAYOUT_ROWITEMRECO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.row_item_show, LAYOUT_ROWITEMSHOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.row_item_station, LAYOUT_ROWITEMSTATION);
    // This is the 38th and last put, which matches the capacity and the constants 1 to 38. A new
    // layout needs a constant, a put here, a tag in LayoutIdLookup and a case in getDataBinder.
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.renlania.radioverse.R.layout.station_description, LAYOUT_STATIONDESCRIPTION);
  }

  /**
   * Being a nested class, this table is filled when the class is first used, on the first
   * convertBrIdToString call, not when the outer class loads.
   */
  private static class BrIdLookup {
    /**
     * The capacity of 23 covers IDs 0 through 22. No ID is skipped.
     */
    static final SparseArray<String> brIds = new SparseArray<String>(23);

    static {
      // The names after "_all" are in ASCII order, so each ID is that name's place in the sorted
      // list. For example, "stationDescription" sorts before "stationId" because uppercase D comes
      // before uppercase I.
      brIds.put(0, "_all");
      brIds.put(1, "artist");
      brIds.put(2, "callsign");
      brIds.put(3, "fav_artist");
      brIds.put(4, "fav_callsign");
      brIds.put(5, "fav_country");
      brIds.put(6, "fav_genre");
      brIds.put(7, "fav_show_genre");
      brIds.put(8, "fav_show_name");
      brIds.put(9, "fav_title");
      brIds.put(10, "genre");
      brIds.put(11, "genreType");
      brIds.put(12, "result");
      brIds.put(13, "showgenre");
      brIds.put(14, "showname");
      brIds.put(15, "songartist");
      brIds.put(16, "songtitle");
      brIds.put(17, "station");
      brIds.put(18, "stationDescription");
      brIds.put(19, "stationId");
      brIds.put(20, "talkShow");
      brIds.put(21, "title");
      brIds.put(22, "topSong");
    }
  }

  /**
   * Also a nested class, so this map is built on the first getLayoutId call.
   */
  private static class LayoutIdLookup {
    /**
     * Holds 40 tag keys for 38 layouts, because fragment_now_playing appears under three
     * configuration folders.
     */
    static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(40);

    static {
      layoutIdMap.put("layout/activity_main_0", in.renlania.radioverse.R.layout.activity_main);
      layoutIdMap.put("layout/fragment_about_0", in.renlania.radioverse.R.layout.fragment_about);
      layoutIdMap.put("layout/fragment_countries_0", in.renlania.radioverse.R.layout.fragment_countries);
      layoutIdMap.put("layout/fragment_fav_shows_0", in.renlania.radioverse.R.layout.fragment_fav_shows);
      layoutIdMap.put("layout/fragment_fav_songs_0", in.renlania.radioverse.R.layout.fragment_fav_songs);
      layoutIdMap.put("layout/fragment_fav_stations_0", in.renlania.radioverse.R.layout.fragment_fav_stations);
      layoutIdMap.put("layout/fragment_genres_0", in.renlania.radioverse.R.layout.fragment_genres);
      layoutIdMap.put("layout/fragment_history_0", in.renlania.radioverse.R.layout.fragment_history);
      layoutIdMap.put("layout/fragment_nearby_0", in.renlania.radioverse.R.layout.fragment_nearby);
      // All three now-playing tags map to the same R.layout value, so getLayoutId cannot tell the
      // variants apart. Only getDataBinder separates them, by tag.
      layoutIdMap.put("layout-sw600dp-land/fragment_now_playing_0", in.renlania.radioverse.R.layout.fragment_now_playing);
      layoutIdMap.put("layout-land/fragment_now_playing_0", in.renlania.radioverse.R.layout.fragment_now_playing);
      layoutIdMap.put("layout/fragment_now_playing_0", in.renlania.radioverse.R.layout.fragment_now_playing);
      layoutIdMap.put("layout/fragment_playback_0", in.renlania.radioverse.R.layout.fragment_playback);
      layoutIdMap.put("layout/fragment_popular_songs_0", in.renlania.radioverse.R.layout.fragment_popular_songs);
      layoutIdMap.put("layout/fragment_reco_0", in.renlania.radioverse.R.layout.fragment_reco);
      layoutIdMap.put("layout/fragment_settings_0", in.renlania.radioverse.R.layout.fragment_settings);
      layoutIdMap.put("layout/fragment_stations_0", in.renlania.radioverse.R.layout.fragment_stations);
      layoutIdMap.put("layout/fragment_talkshows_0", in.renlania.radioverse.R.layout.fragment_talkshows);
      layoutIdMap.put("layout/fragment_viewpager_0", in.renlania.radioverse.R.layout.fragment_viewpager);
      layoutIdMap.put("layout/include_logo_0", in.renlania.radioverse.R.layout.include_logo);
      layoutIdMap.put("layout/include_playback_controls_0", in.renlania.radioverse.R.layout.include_playback_controls);
      layoutIdMap.put("layout/include_playing_info_0", in.renlania.radioverse.R.layout.include_playing_info);
      layoutIdMap.put("layout/include_spinner_0", in.renlania.radioverse.R.layout.include_spinner);
      layoutIdMap.put("layout/include_toolbar_0", in.renlania.radioverse.R.layout.include_toolbar);
      layoutIdMap.put("layout/layout_toolbar1_0", in.renlania.radioverse.R.layout.layout_toolbar1);
      layoutIdMap.put("layout/nav_header_0", in.renlania.radioverse.R.layout.nav_header);
      layoutIdMap.put("layout/row_item_admob_0", in.renlania.radioverse.R.layout.row_item_admob);
      layoutIdMap.put("layout/row_item_country_0", in.renlania.radioverse.R.layout.row_item_country);
      layoutIdMap.put("layout/row_item_country_header_0", in.renlania.radioverse.R.layout.row_item_country_header);
      layoutIdMap.put("layout/row_item_fav_show_0", in.renlania.radioverse.R.layout.row_item_fav_show);
      layoutIdMap.put("layout/row_item_fav_song_0", in.renlania.radioverse.R.layout.row_item_fav_song);
      layoutIdMap.put("layout/row_item_fav_station_0", in.renlania.radioverse.R.layout.row_item_fav_station);
      layoutIdMap.put("layout/row_item_genre_0", in.renlania.radioverse.R.layout.row_item_genre);
      layoutIdMap.put("layout/row_item_history_0", in.renlania.radioverse.R.layout.row_item_history);
      layoutIdMap.put("layout/row_item_nearme_0", in.renlania.radioverse.R.layout.row_item_nearme);
      layoutIdMap.put("layout/row_item_popular_0", in.renlania.radioverse.R.layout.row_item_popular);
      layoutIdMap.put("layout/row_item_reco_0", in.renlania.radioverse.R.layout.row_item_reco);
      layoutIdMap.put("layout/row_item_show_0", in.renlania.radioverse.R.layout.row_item_show);
      layoutIdMap.put("layout/row_item_station_0", in.renlania.radioverse.R.layout.row_item_station);
      // Any tag added here must also appear as a case string in getDataBinder. Otherwise
      // getLayoutId resolves the layout but getDataBinder throws for that tag.
      layoutIdMap.put("layout/station_description_0", in.renlania.radioverse.R.layout.station_description);
    }
  }

  /**
   * Builds a new one-element list on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lists the base adapters mapper from androidx data binding, so layouts and variables it knows
    // are resolved along with this mapper's own.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for a missing key. Example: R.layout.fragment_now_playing gives
    // 10, while an R.layout value from another module gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only registered layouts go on to the tag checks. An unregistered layout returns null even if
    // its view carries a known tag such as "layout/row_item_station_0".
    if(localizedLayoutId > 0) {
      // The root view's tag must equal one of this layout's tag strings. This line and the null
      // check below require the tag to be present.
      final Object tag = view.getTag();
      if(tag == null) {
        // For a registered layout, a missing tag is an error rather than a miss: it throws here
        // and never reaches the null return.
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with that layout's exact strings and returns the matching
      // binding. A tag that matches none throws IllegalArgumentException naming the tag.
      switch(localizedLayoutId) {
        // Local number 1. activity_main binds with NavDrawerBindingImpl, so binding class names do
        // not follow layout file names and must be looked up in this switch.
        case  LAYOUT_ACTIVITYMAIN: {
          // equals is called on the string literal, so a tag that is not a String simply fails the
          // match and reaches the throw below.
          if ("layout/activity_main_0".equals(tag)) {
            // Every case passes bindingComponent and view unchanged to one constructor. Only the
            // class differs.
            return new in.renlania.radioverse.databinding.NavDrawerBindingImpl(bindingComponent, view);
          }
          // Example: a view tagged "layout/fragment_about_0" passed with the activity_main layout
          // ID ends up at this throw.
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTABOUT: {
          if ("layout/fragment_about_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.LicensesBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOUNTRIES: {
          if ("layout/fragment_countries_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.CountriesFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_countries is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAVSHOWS: {
          if ("layout/fragment_fav_shows_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.ShowsFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fav_shows is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAVSONGS: {
          if ("layout/fragment_fav_songs_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.SongsFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fav_songs is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAVSTATIONS: {
          if ("layout/fragment_fav_stations_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.StationsLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fav_stations is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGENRES: {
          if ("layout/fragment_genres_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.GenresLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_genres is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHISTORY: {
          if ("layout/fragment_history_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.HistoryBottomSheetBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_history is invalid. Received: " + tag);
        }
        // fragment_nearby uses StationsBindingImpl, which is a different class from
        // StationsLayoutBindingImpl for fragment_fav_stations and StationListBindingImpl for
        // fragment_reco. The layout ID and the tag decide which one is built.
        case  LAYOUT_FRAGMENTNEARBY: {
          if ("layout/fragment_nearby_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.StationsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_nearby is invalid. Received: " + tag);
        }
        // The three tags are tried in this order, and each one selects its own binding class.
        case  LAYOUT_FRAGMENTNOWPLAYING: {
          // Trace: fragment_now_playing maps to 10. A tag of "layout-land/fragment_now_playing_0"
          // fails this first test, passes the next one and yields PlayerLandscapeBindingImpl.
          if ("layout-sw600dp-land/fragment_now_playing_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.PlayerAltBindingImpl(bindingComponent, view);
          }
          if ("layout-land/fragment_now_playing_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.PlayerLandscapeBindingImpl(bindingComponent, view);
          }
          // The plain "layout/" tag is tried last.
          if ("layout/fragment_now_playing_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.PlayerBindingImpl(bindingComponent, view);
          }
          // Example: "layout-sw600dp/fragment_now_playing_0" matches none of the three strings and
          // throws here.
          throw new IllegalArgumentException("The tag for fragment_now_playing is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAYBACK: {
          if ("layout/fragment_playback_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.PlaybackBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_playback is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPOPULARSONGS: {
          if ("layout/fragment_popular_songs_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.ContentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_popular_songs is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECO: {
          if ("layout/fragment_reco_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.StationListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reco is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.FrameBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTATIONS: {
          if ("layout/fragment_stations_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.MainContentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_stations is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTALKSHOWS: {
          if ("layout/fragment_talkshows_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.ShowsWithSpinnerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_talkshows is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIEWPAGER: {
          if ("layout/fragment_viewpager_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.TabsPagerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_viewpager is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDELOGO: {
          if ("layout/include_logo_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.IncludeLogoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_logo is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEPLAYBACKCONTROLS: {
          if ("layout/include_playback_controls_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.PlayerControlsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_playback_controls is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEPLAYINGINFO: {
          if ("layout/include_playing_info_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.MiniPlayerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_playing_info is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDESPINNER: {
          if ("layout/include_spinner_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.SpinnerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_spinner is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDETOOLBAR: {
          if ("layout/include_toolbar_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.AppBarToolbarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTOOLBAR1: {
          if ("layout/layout_toolbar1_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.ToolbarTitleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_toolbar1 is invalid. Received: " + tag);
        }
        // nav_header binds with FrameContainerBinding, while activity_main binds with
        // NavDrawerBindingImpl. Because the names cross over, check the case, not the class name,
        // when editing either layout.
        case  LAYOUT_NAVHEADER: {
          if ("layout/nav_header_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.FrameContainerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nav_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWITEMADMOB: {
          if ("layout/row_item_admob_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.AdBannerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_item_admob is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWITEMCOUNTRY: {
          if ("layout/row_item_country_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.CountryItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_item_country is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWITEMCOUNTRYHEADER: {
          if ("layout/row_item_country_header_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.AlphabetTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_item_country_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWITEMFAVSHOW: {
          if ("layout/row_item_fav_show_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.RemovableItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_item_fav_show is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWITEMFAVSONG: {
          if ("layout/row_item_fav_song_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.AlternateRemovableItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_item_fav_song is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWITEMFAVSTATION: {
          if ("layout/row_item_fav_station_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.RemovableStationItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_item_fav_station is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWITEMGENRE: {
          if ("layout/row_item_genre_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.ImageGridItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_item_genre is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWITEMHISTORY: {
          if ("layout/row_item_history_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.CallsignTimestampBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_item_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWITEMNEARME: {
          if ("layout/row_item_nearme_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.NearbyItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_item_nearme is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWITEMPOPULAR: {
          if ("layout/row_item_popular_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.TrackInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_item_popular is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWITEMRECO: {
          if ("layout/row_item_reco_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.StationDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_item_reco is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWITEMSHOW: {
          if ("layout/row_item_show_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.TalkshowItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_item_show is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWITEMSTATION: {
          if ("layout/row_item_station_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.StationItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_item_station is invalid. Received: " + tag);
        }
        // Last case, local number 38. A local number with no case here would skip the switch and
        // return null even with a valid tag.
        case  LAYOUT_STATIONDESCRIPTION: {
          if ("layout/station_description_0".equals(tag)) {
            return new in.renlania.radioverse.databinding.StationDescriptionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for station_description is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for a layout that is not in INTERNAL_LAYOUT_ID_LOOKUP. A null result means this
    // mapper has no binding for it.
    return null;
  }

  /**
   * For a layout whose root is several views. For a registered layout it checks that the first
   * view has a tag, but it has no switch, so it either returns null or throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as in the single-view method: an unregistered layout gives 0 and skips the tag
    // check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The other views are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Registered layouts whose first view has a tag end here too, since this method builds no
    // binding.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map, and 0 is also the value returned for a miss
    // below.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIdMap.get(tag);
    // A missing key gives 0 here instead of failing on unboxing. Example: "layout/include_logo_0"
    // gives R.layout.include_logo, while "layout/include_logo_1" gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key, so any ID outside 0 to 22 gives null.
    // Example: 17 gives "station" and 23 gives null.
    String tmpVal = BrIdLookup.brIds.get(localId);
    return tmpVal;
  }
}
