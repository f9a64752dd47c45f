/*
 * Robolectric end-to-end tests of the start-up, permission, routing, update and sign-up flows.
 * Each test gets its own AppServer, which serves stubs/app-version.json overlaid with any entries
 * the test puts in server.changes. The @After method stops that server so the next test can bind
 * the same port. Launch.run starts the app from its launcher intent and returns the page it ends
 * on. Along the way Launch.seen logs pages, dialogs, permission answers, toasts and closes, which
 * assertSeen checks.
 */
package app.ralbelor.com.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import androidx.core.content.res.ResourcesCompat;

import app.ralbelor.com.R;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.nio.file.*;
import java.util.Map;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import stub.AppServer;
import stub.Launch;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

  /**
   * Matches the prefix that Launch writes for each permission request, before the word granted or
   * refused.
   */
  private static final String ASKS = "asks android.permission.WRITE_EXTERNAL_STORAGE: ";

  private final AppServer server;

  /**
   * JUnit builds a new instance for each test method, so each test starts a fresh server with
   * empty accounts and changes.
   */
  public AppTest() throws Exception {
    server = new AppServer(new File("stubs/app-version.json"));
  }

  /**
   * Without this, the next constructor could not bind the same port.
   */
  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * Checks only the end of the log. The list prints as "[a, b, c]", so adding "]" ties the
   * expected text to the last events: "b, c" matches, while "a, b" does not.
   */
  private static void assertSeen(String lines) {
    assertTrue(Launch.seen.toString(), Launch.seen.toString().endsWith(lines + "]"));
  }

  private static Map<String, ?> stored() {
    return getApplication().getSharedPreferences("app_pref", Context.MODE_PRIVATE).getAll();
  }

  @Test
  public void splashShowsTheVersionInItsFontAndStoresUrlsAndToken() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // Runs the work the splash posted to the main looper, so its result is in place before the
    // assertions.
    Shadows.shadowOf(splash.getMainLooper()).idle();
    assertEquals("App Version: 1.0.2", splash.tvAppVersion.getText().toString());
    assertEquals(ResourcesCompat.getFont(splash, R.font.poppins_italic), splash.tvAppVersion.getTypeface());
    assertEquals("http://127.0.0.1:8089/", stored().get("api_base_url"));
    assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), stored().get("firebase_token"));
  }

  @Test
  public void firstStartAsksForStorageThenTheVersionCheckStoresTheAnswer() throws Exception {
    // Empty steps mean no clicks; Launch only follows what the app starts by itself.
    Launch.run("");
    assertEquals("[page: SplashActivity, page: PermissionsActivity, " + ASKS + "granted, page: SplashActivity, page: LoginActivity]", Launch.seen.toString());
    JSONObject answer = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/app-version.json"))));
    // matches() tests the whole key, so version, apk and any key starting with maintenance_mode
    // must be absent from app_pref. Every other key must hold the file's value as a string. The
    // key itself is the failure message.
    answer.keys().forEachRemaining(key->assertEquals(key, key.matches("version|apk|maintenance_mode.*") ? null : answer.optString(key), stored().get(key)));
  }

  @Test
  public void noInternetOrNoAnswerDialogClosesTheApp() throws Exception {
    String closed = "dialog: [No internet connection][Close], closed: SplashActivity";
    // org.json drops a key that is put with null, so the answer lacks call. The test expects the
    // same dialog as when the server is down.
    server.changes.put("call", null);
    // android:id/button1 is the AlertDialog's positive button. Launch resolves the full name
    // through getIdentifier.
    Launch.run("android:id/button1");
    assertSeen(closed);
    server.stop();
    Launch.run("android:id/button1");
    assertSeen(closed);
    // No active network makes CommonUtils.isConnected false before any request is made.
    Shadows.shadowOf(getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    Launch.run("android:id/button1");
    assertSeen(closed);
  }

  @Test
  public void refusedStoragePermissionIsAskedAgainTillRefusedForGood() throws Exception {
    // Trace: the first request is refused (refused 1), the second as well (refused 2). Launch then
    // refuses every further request, and the log ends with a refusal followed by login.
    Launch.refuse = 2;
    Launch.run("");
    assertSeen(ASKS + "refused, page: LoginActivity");
    // run resets refused but not refuse, so with refuse 1 only the first request is refused and
    // the second is granted.
    Launch.refuse = 1;
    Launch.run("");
    assertSeen("refused, " + ASKS + "granted, page: LoginActivity");
  }

  @Test
  public void maintenanceDialogShowsTheAnswerAndClosesTheApp() throws Exception {
    // "1" turns maintenance mode on. The dialog's title and text come from the answer file, and
    // its button closes the splash.
    server.changes.put("maintenance_mode", "1");
    Launch.run("btn_try_after_some_time");
    assertSeen("dialog: [Maintenance][Back soon.][Try after some time], closed: SplashActivity");
  }

  @Test
  public void routesByLoginMPinAndUserType() throws Exception {
    // Each entry is the landing page's class name followed by its show_popup extra. Without MPin
    // the user lands on login with no extra; with MPin the user type picks the dashboard, and the
    // extra is "1".
    String[] routes = {"LoginActivity null", "DashboardActivity 1", "VIPDashboardActivity 1"};
    for (int i = 0; i < 3; i++) {
      // The preferences persist across the three launches, and each pass overwrites all three
      // values. commit writes them synchronously before the launch.
      getApplication().getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit().putBoolean("is_login", true).putBoolean("mpin_login", i > 0)
          .putString("user_type", i > 1 ? "vip" : "normal").commit();
      Activity page = Launch.run("");
      assertEquals(routes[i], page.getClass().getSimpleName() + " " + page.getIntent().getStringExtra("show_popup"));
    }
  }

  @Test
  public void forceUpdateDownloadsTheApkAndStartsItsInstall() throws Exception {
    // A version above the built-in 1.0.2 brings up the install dialog, and the steps press its
    // button.
    server.changes.put("version", "1.0.3");
    SplashActivity splash = (SplashActivity) Launch.run("btn_install_new_version_app");
    // The download must equal stubs/app-release.apk byte for byte, saved as
    // Download/app_ralbelor_com_3.apk under external storage.
    assertArrayEquals(Files.readAllBytes(Paths.get("stubs/app-release.apk")), Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Download/app_ralbelor_com_3.apk").toPath()));
    // The install intent names no component, so Launch logs it as "starts" with its action,
    // content URI and type.
    assertSeen("dialog: [Install the new version], starts android.intent.action.INSTALL_PACKAGE content://app.ralbelor.com.fileprovider/download/app_ralbelor_com_3.apk application/*");
    assertEquals("100 %", splash.tvDownloadingProgressPercent.getText().toString());
    // The server answers 404 for a file that does not exist, so no install is started and the
    // error text, which names the URL, takes the place of the percentage.
    server.changes.put("apk", "http://127.0.0.1:8089/missing.apk");
    splash = (SplashActivity) Launch.run("btn_install_new_version_app");
    assertSeen("dialog: [Install the new version]");
    assertTrue(splash.tvDownloadingProgressPercent.getText().toString().contains("missing.apk"));
  }

  @Test
  public void signUpSendsTheAccountThenOpensTheLoginPage() throws Exception {
    // Steps: tap sign-up on the login page, fill all five fields, then tap the form's own
    // btn_sign_up.
    String form = "btn_sign_up,et_name=Ann,et_user_name=ann,et_user_mobile_no=9000000001,et_password=pw,et_confirm_password=pw,btn_sign_up";
    assertTrue(Launch.run(form) instanceof LoginActivity);
    // The server stores the account under its user name, with the token the app read from
    // app_pref.
    assertEquals(stored().get("firebase_token"), server.accounts.get("ann").getString("firebase_token"));
    // A new launch keeps server.accounts within this test, so the same name is refused and the
    // form stays open.
    SignUpActivity signUp = (SignUpActivity) Launch.run(form);
    assertSeen("message: User name already taken");
    // act goes on with the same page. The new name and mobile would pass the server, but the
    // confirm mismatch stops the form before any request.
    Launch.act(signUp, "et_user_name=bob,et_user_mobile_no=9000000002,et_confirm_password=other,btn_sign_up");
    assertNotNull(signUp.etConfirmPassword.getError());
    // "et_name=" sets an empty name, so the blank check fails first.
    Launch.act(signUp, "et_name=,btn_sign_up");
    assertNotNull(signUp.etName.getError());
    assertEquals(1, server.accounts.size());
  }
}
