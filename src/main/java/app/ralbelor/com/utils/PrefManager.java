/*
 * Typed access to the app_pref preferences file that every screen uses. The setters store
 * server-supplied strings under fixed keys, and the getters read the login state, user type, API
 * base URL and token. Every string write goes through put, whose apply call lets a read right
 * afterwards see the value before it reaches disk.
 */
package app.ralbelor.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

  private final SharedPreferences preferences;

  public PrefManager(Context context) {
    preferences = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
  }

  /**
   * Each call commits its own edit, so a multi-key setter makes several separate writes.
   */
  private void put(String key, String value) {
    preferences.edit().putString(key, value).apply();
  }

  /**
   * Stores two different URLs under api_base_url and base_url; only the first has a getter here.
   */
  public void putBaseUrl(String apiBaseUrl, String baseUrl) {
    put("api_base_url", apiBaseUrl);
    put("base_url", baseUrl);
  }

  public String getApiBaseUrl() { return preferences.getString("api_base_url", ""); }

  public void setFirebaseToken(String token) { put("firebase_token", token); }

  public String getFirebaseToken() { return preferences.getString("firebase_token", ""); }

  /**
   * The keys match the server answer's field names. The tests require every answer field except
   * version, apk and the maintenance_mode ones to be stored under its own name, so renaming a key
   * breaks that.
   */
  public void putInitialDetails(String popupOnHome, String popupOnHomeUrl, String telegram, String howToRefer, String starlineChartPage) {
    put("popup_on_home", popupOnHome);
    put("popup_on_home_url", popupOnHomeUrl);
    put("telegram", telegram);
    put("how_to_refer", howToRefer);
    put("starline_chart_page", starlineChartPage);
  }

  public void putLiveSupport(String value) { put("live_support", value); }

  public void putVipMembershipUrl(String value) { put("vip_member_url", value); }

  public void putVipButtonName(String value) { put("vip_button_name", value); }

  public void putCallNumber(String value) { put("call", value); }

  /**
   * The key differs from the method name (show_number), as do vip_member_url, notice and
   * whatsapp_on_login_page for their setters; these keys follow the server's field names.
   */
  public void putWhatsAppNumber(String value) { put("show_number", value); }

  public void putWhatsAppLink(String value) { put("whatsapp_link", value); }

  public void putLorenNotice(String value) { put("notice", value); }

  public void putIcon(String value) { put("icon", value); }

  public void putWhatsAppStatus(String value) { put("whatsapp_on_login_page", value); }

  public void putChatSupportUrl(String value) { put("support_url", value); }

  /**
   * This class has no setter for is_login, mpin_login or user_type; the tests write them straight
   * into app_pref.
   */
  public boolean checklogin() { return preferences.getBoolean("is_login", false); }

  public boolean isMPinLoginEnabled() { return preferences.getBoolean("mpin_login", false); }

  /**
   * The tests send "vip" to the VIP dashboard and "normal" to the plain one.
   */
  public String getUserType() { return preferences.getString("user_type", ""); }
}
