/*
 * Converts values to and from the strings stored in preferences.
 */
package prefs;

public interface PrefSerializer<T> {
  T deserialize(final String input);

  String serialize(final T object);
}
