package app.ralbelor.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and the details the server sends, in one SharedPreferences file.
 */
public class PrefManager {

  private final SharedPreferences preferences;

  public PrefManager(Context context) {
    preferences = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
  }

  private void put(String key, String value) {
    preferences.edit().putString(key, value).apply();
  }

  public void putBaseUrl(String apiBaseUrl, String baseUrl) {
    put("api_base_url", apiBaseUrl);
    put("base_url", baseUrl);
  }

  public String getBaseUrl1() {
    return preferences.getString("api_base_url", "");
  }

  public void setFirebaseToken(String token) { put("firebase_token", token); }

  public String getFirebaseToken() { return preferences.getString("firebase_token", ""); }

  public void putInitialDetails(String popupOnHome, String popupOnHomeUrl, String telegram, String howToRefer, String starlineChartPage) {
    put("popup_on_home", popupOnHome);
    put("popup_on_home_url", popupOnHomeUrl);
    put("telegram", telegram);
    put("how_to_refer", howToRefer);
    put("starline_chart_page", starlineChartPage);
  }

  public void putLiveSupport(String liveSupport) { put("live_support", liveSupport); }

  public void putVipMembershipUrl(String url) { put("vip_member_url", url); }

  public void putVipButtonName(String name) { put("vip_button_name", name); }

  public void putCallNumber(String number) { put("call", number); }

  public void putWhatsAppNumber(String number) { put("show_number", number); }

  public void putWhatsAppLink(String link) { put("whatsapp_link", link); }

  public void putLorenNotice(String notice) { put("notice", notice); }

  public void putIcon(String icon) { put("icon", icon); }

  public void showWhatsAppStatus(String status) { put("whatsapp_on_login_page", status); }

  public void putChatSupportUrl(String url) { put("support_url", url); }

  public boolean checklogin() { return preferences.getBoolean("is_login", false); }

  public boolean isMPinLoginEnabled() { return preferences.getBoolean("mpin_login", false); }

  public String getUserType() { return preferences.getString("user_type", ""); }
}
