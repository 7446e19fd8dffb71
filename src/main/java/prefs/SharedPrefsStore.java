/*
 * Backs PrefsStore with one app-private SharedPreferences file, opened once in the constructor;
 * every editor and read goes through that instance.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

public  class SharedPrefsStore implements PrefsStore {

  private final SharedPreferences prefs;

  public SharedPrefsStore(final Context context, final String prefsName) {
    if (context == null) {
      throw new IllegalArgumentException("Context must not be null");
    }
    prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
  }

  @Override
  public SharedPreferences.Editor edit() {
    return prefs.edit();
  }

  @Override
  public boolean applyEdits(SharedPreferences.Editor editor) {
    // apply() writes asynchronously and reports no outcome, so true is returned whether or not the
    // disk write later succeeds.
    editor.apply();
    return true;
  }

  @Override
  public SharedPreferences get() {
    return prefs;
  }

}
