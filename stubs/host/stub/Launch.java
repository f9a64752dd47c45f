/* Stand-in for the device that runs the app, on Robolectric: see README.md, Start. */
package stub;

import static android.content.pm.PackageManager.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.*;
import android.widget.TextView;

import java.io.*;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class Launch {

  public static final List<String> seen = new ArrayList<>();
  private static final Set<Object> handled = new HashSet<>();
  public static int refuse;
  private static int refused;

  @Test
  public void launch() throws Exception {
    AppServer server = new AppServer(new File("stubs/app-version.json"));
    if (Boolean.getBoolean("offline")) {
      shadowOf(getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }
    refuse = Integer.getInteger("refuse", 0);
    run(System.getProperty("steps", ""));
    seen.forEach(System.out::println);
    server.stop();
  }

  public static Activity run(String steps) throws Exception {
    seen.clear();
    handled.clear();
    refused = 0;
    new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
    return act(follow(open(getApplication().getPackageManager().getLaunchIntentForPackage("app.ralbelor.com"))), steps);
  }

  public static Activity act(Activity page, String steps) throws Exception {
    for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
      String[] idAndText = step.split("=", 2);
      int id = page.getResources().getIdentifier(idAndText[0], "id", "app.ralbelor.com");
      View view = dialog() != null && dialog().findViewById(id) != null ? dialog().findViewById(id) : page.findViewById(id);
      if (idAndText.length > 1) {
        ((TextView) view).setText(idAndText[1]);
      } else {
        view.performClick();
        page = follow(page);
      }
    }
    return page;
  }

  /** Runs the app for five seconds: answers asks, opens what it starts. */
  private static Activity follow(Activity page) throws Exception {
    for (int i = 0; i < 50; i++) {
      shadowOf(page.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(100);
      Intent next = shadowOf(page).getNextStartedActivity();
      if (next != null && ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
        String[] permissions = next.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES);
        boolean grant = refused < 2 && refuse-- <= 0;
        seen.add("asks " + String.join(",", permissions) + ": " + (grant ? "granted" : "refused"));
        if (grant) {
          shadowOf(getApplication()).grantPermissions(permissions);
        } else {
          shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], ++refused < 2);
        }
        shadowOf(page).receiveResult(next, Activity.RESULT_OK, next.putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant ? PERMISSION_GRANTED : PERMISSION_DENIED}));
      } else if (next != null && next.getComponent() == null) {
        seen.add("starts " + next.getAction() + " " + next.getData() + " " + next.getType());
      } else if (next != null) {
        page = open(next);
      }
      if (dialog() != null && handled.add(dialog())) {
        seen.add("dialog: " + texts(dialog().getWindow().getDecorView()));
      }
      if (ShadowToast.getLatestToast() != null && handled.add(ShadowToast.getLatestToast())) {
        seen.add("message: " + ShadowToast.getTextOfLatestToast());
      }
    }
    if (page.isFinishing() && handled.add(page)) {
      seen.add("closed: " + page.getClass().getSimpleName());
    }
    return page;
  }

  private static Dialog dialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog != null && dialog.isShowing() ? dialog : null;
  }

  private static Activity open(Intent intent) throws Exception {
    // Robolectric builds each started screen fresh and runs it up to resumed. The previous page is
    // not paused or stopped as it would be on a device.
    Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    seen.add("page: " + page.getClass().getSimpleName());
    return page;
  }

  private static String texts(View view) {
    String texts = view instanceof TextView && view.isShown() && ((TextView) view).length() > 0 ? "[" + ((TextView) view).getText() + "]" : "";
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      texts += texts(((ViewGroup) view).getChildAt(i));
    }
    return texts;
  }
}
