/*
 * Static helpers that use one context stored by AppController at startup: a network check, a
 * storage-permission check and a no-internet dialog. isConnected and isStoragePermissionAllowed
 * dereference that context, so calling them before setContext fails with a NullPointerException.
 */
package app.ralbelor.com.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.ralbelor.com.R;

public class CommonUtils {

  /**
   * AppController stores the Application here, so the field holds no activity.
   */
  private static Context context;

  public static void setContext(Context applicationContext) {
    context = applicationContext;
  }

  public static boolean isConnected() {
    NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    // With no active network the manager returns null, which counts as offline, just like a
    // network that exists but is not connected.
    return network != null && network.isConnected();
  }

  public static boolean isStoragePermissionAllowed() {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
  }

  public static void showNoInternetDialog(Activity activity) {
    // Not cancelable, so Back and taps outside cannot close it. Close is the only way out, and it
    // finishes the given activity.
    new AlertDialog.Builder(activity).setMessage(R.string.no_internet).setCancelable(false)
        .setPositiveButton(R.string.close, (dialog, which)->activity.finish()).show();
  }
}
