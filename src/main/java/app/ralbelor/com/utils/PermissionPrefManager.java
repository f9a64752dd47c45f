/*
 * Keeps one flag, first_time_login, in its own file permission_pref, apart from app_pref. The flag
 * reads true until it is set, so a fresh install counts as a first start.
 */
package app.ralbelor.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionPrefManager {

  private final SharedPreferences preferences;

  public PermissionPrefManager(Context context) {
    preferences = context.getSharedPreferences("permission_pref", Context.MODE_PRIVATE);
  }

  public boolean isFirstTimeLogin() {
    return preferences.getBoolean("first_time_login", true);
  }

  public void setFirstTimeLogin(boolean firstTimeLogin) {
    // apply writes to disk later, but a read from the same process right after already sees the
    // new value.
    preferences.edit().putBoolean("first_time_login", firstTimeLogin).apply();
  }
}
