/*
 * Maps a genre string to the drawable resource id of its icon, and builds File paths in the
 * directory named by the java.io.tmpdir property: a path with a random name on each call, and one
 * fixed cache directory. The methods share no state, and none of them creates anything on disk;
 * they only build paths.
 */
package in.renlania.radioverse.f;

import in.renlania.radioverse.R;

import java.io.File;
import java.util.UUID;

public class AppUtils {
    /**
     * Matching is exact and case-sensitive, so "rock" or "Rock " falls through to the default
     * record icon; a null genre makes the switch throw NullPointerException.
     */
    public static int getGenreIcon(String genre) {
        int genreIcon;

        switch (genre) {
            case "70s":
                genreIcon = R.drawable.ic_70s;
                break;
            case "80s":
                genreIcon = R.drawable.ic_80s;
                break;
            case "90s":
                genreIcon = R.drawable.ic_90s;
                break;
            case "00s":
                genreIcon = R.drawable.ic_00s;
                break;
            case "Adult Contemporary":
                genreIcon = R.drawable.ic_ac;
                break;
            case "Alternative":
                genreIcon = R.drawable.ic_electric_guitar;
                break;
            case "Christian":
                genreIcon = R.drawable.ic_church;
                break;
            case "Country":
                genreIcon = R.drawable.ic_country;
                break;
            case "Classical":
                genreIcon = R.drawable.ic_classical;
                break;
            case "Dance":
                genreIcon = R.drawable.ic_dance;
                break;
            case "Electronic":
                genreIcon = R.drawable.ic_electronic;
                break;
            case "Folk":
                genreIcon = R.drawable.ic_folk;
                break;
            case "Hip Hop":
                genreIcon = R.drawable.ic_hip_hop;
                break;
            case "Hit Music ":
                genreIcon = R.drawable.ic_bar;
                break;
            case "Indie":
                genreIcon = R.drawable.ic_indie;
                break;
            case "Instrumental":
                genreIcon = R.drawable.ic_harp;
                break;
            case "Jazz":
                genreIcon = R.drawable.ic_saxophone;
                break;
            case "Latin":
                genreIcon = R.drawable.ic_sombrero;
                break;
            case "Metal":
                genreIcon = R.drawable.ic_metal;
                break;
            case "Oldies":
                genreIcon = R.drawable.ic_gramophone;
                break;
            case "Pop":
                genreIcon = R.drawable.ic_mic;
                break;
            case "Rap":
                genreIcon = R.drawable.ic_rap;
                break;
            case "Reggae":
                genreIcon = R.drawable.ic_reggae;
                break;
            case "RnB":
                genreIcon = R.drawable.ic_sunglasses;
                break;
            case "Rock":
                genreIcon = R.drawable.ic_guitar_amp;
                break;
            case "Roots":
                genreIcon = R.drawable.ic_roots;
                break;
            case "World":
                genreIcon = R.drawable.ic_globe;
                break;
            // Any genre not listed above gets the generic record icon, so every non-null input
            // yields an id.
            default:
                genreIcon = R.drawable.ic_record;
                break;
        }

        return genreIcon;
    }

    /**
     * Returns a {@link File} with a random name in the temporary directory.
     */
    public static File newTempFile() {
        // Both path methods read this property on each call, so they follow any change made to it
        // at runtime.
        String tempDir = System.getProperty("java.io.tmpdir");
        // A random UUID gives each call's file a distinct name without scanning the directory;
        // only the path is built, and the file is not created.
        return new File(tempDir, UUID.randomUUID().toString());
    }

    /**
     * Returns the {@link File} of the HTTP cache directory in the temporary directory.
     */
    public static File getCacheDirectory() {
        String tempDir = System.getProperty("java.io.tmpdir");
        // The name is fixed, so every caller gets the same path and shares one cache directory;
        // the directory itself is not created here.
        return new File(tempDir, "http-cache");
    }

}
