/*
 * Declares an empty class with no fields or methods.
 */
package in.renlania.radioverse.stations;

public class StationsPlaceholder {
}
