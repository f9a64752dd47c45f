/*
 * Stand-in for the device that runs the app, on Robolectric: launches the app as a person would,
 * with the server replacement running. See README.md, Start.
 */
package stub;

import static android.content.pm.PackageManager.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

  /** What the person saw, a line each. */
  public static final List<String> seen = new ArrayList<>();
  private static final Set<Object> handled = Collections.newSetFromMap(new IdentityHashMap<>());
  /** How many of the app's asks the person refuses before granting them. */
  public static int refuse;

  @Test
  public void launch() throws Exception {
    AppServer server = new AppServer(new File("stubs/app-version.json"));
    if (Boolean.getBoolean("offline")) {
      shadowOf(getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }
    refuse = Integer.getInteger("refuse", 0);
    View screen = run(System.getProperty("steps", "")).getWindow().getDecorView();
    seen.forEach(System.out::println);
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    screen.draw(canvas);
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      canvas.translate(0, screen.getHeight() / 4f);
      dialog.getWindow().getDecorView().draw(canvas);
    }
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
    server.stop();
  }

  /** Launches the app, then takes the steps, comma-separated; gives the page in front. */
  public static Activity run(String steps) throws Exception {
    seen.clear();
    handled.clear();
    new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
    Activity page = follow(open(getApplication().getPackageManager().getLaunchIntentForPackage("app.ralbelor.com")));
    for (String step : steps.split(",")) {
      page = step.isEmpty() ? page : act(page, step);
    }
    return page;
  }

  /** Clicks the view of this id name ("id") or types into it ("id=text"), on the dialog in front or the page. */
  public static Activity act(Activity page, String step) throws Exception {
    String[] idAndText = step.split("=", 2);
    int id = page.getResources().getIdentifier(idAndText[0], "id", "app.ralbelor.com");
    Dialog dialog = ShadowDialog.getLatestDialog();
    View view = dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog.findViewById(id) : page.findViewById(id);
    if (idAndText.length > 1) {
      ((TextView) view).setText(idAndText[1]);
      return page;
    }
    view.performClick();
    return follow(page);
  }

  /** Runs the app for three seconds, answering its asks and opening the pages it starts. */
  private static Activity follow(Activity page) throws Exception {
    for (int i = 0; i < 30; i++) {
      shadowOf(page.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(100);
      Intent next = shadowOf(page).getNextStartedActivity();
      if (next != null && ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
        String[] permissions = next.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES);
        boolean grant = refuse-- <= 0;
        seen.add("asks " + String.join(",", permissions) + ": " + (grant ? "granted" : "refused"));
        if (grant) {
          shadowOf(getApplication()).grantPermissions(permissions);
        }
        shadowOf(page).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
            .putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant ? PERMISSION_GRANTED : PERMISSION_DENIED}));
      } else if (next != null && next.getComponent() == null) {
        seen.add("starts " + next.getAction() + " " + next.getData() + " " + next.getType());
      } else if (next != null) {
        page = open(next);
      }
      Dialog dialog = ShadowDialog.getLatestDialog();
      if (dialog != null && dialog.isShowing() && handled.add(dialog)) {
        seen.add("dialog: " + texts(dialog.getWindow().getDecorView()));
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

  private static Activity open(Intent intent) throws Exception {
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
