/*
 * Supplies the preferences, editors for them, and a way to commit edits.
 */
package prefs;

import android.content.SharedPreferences;

public interface PrefsStore {

  SharedPreferences.Editor edit();

  boolean applyEdits(SharedPreferences.Editor editor);

  SharedPreferences get();

}
