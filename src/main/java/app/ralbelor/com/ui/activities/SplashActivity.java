/*
 * Runs the start-up flow. onCreate() saves the Remote Config base URLs and, asynchronously, the
 * messaging token, then either sends first-time users to the permissions screen or, after
 * connectivity and storage checks, schedules checkAppUpdate(). That request posts the hard-coded
 * version and stores the server's settings in mPrefManager. It then shows a blocking maintenance
 * dialog, routes to a dashboard or the login screen, or opens the force-update dialog. The update
 * dialog's install button runs DownloadFileFromURL, which writes the APK to the public Download
 * folder, reports percentages to views the dialog set up, and then launches the system installer.
 */
package app.ralbelor.com.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import app.ralbelor.com.R;
import app.ralbelor.com.ui.BaseAppCompactActivity;
import app.ralbelor.com.utils.CommonUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>SplashActivity</h1>
 * Splash screen, extends BaseAppCompactActivity.
 * onCreate() stores the remote base URLs and the Firebase token, then checks connectivity and
 * storage permission before asking the server for the current app version.
 * Depending on the answer it shows the maintenance dialog, the force update dialog
 * (which downloads and installs the new APK) or opens the dashboard / login page.
 */

public class SplashActivity extends BaseAppCompactActivity {

  private String TAG = "SplashActivity";

  /**
   * Filled by ButterKnife.bind() in onCreate(), so activity_splash must contain this id.
   */
  @BindView(R.id.tv_app_version)
  TextView tvAppVersion;

  /**
   * Assigned only in showForceUpdateDialog(). The download task's callbacks write to these fields,
   * so a download must never start before that dialog is built.
   */
  TextView tvDownloadingProgressPercent;
  ProgressBar progressDownloading;

  AlertDialog updateAppDialog;
  private AlertDialog maintenanceModeDialog;

  @BindView(R.id.tvUpdateMessage)
  TextView tvUpdateMessage;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    ButterKnife.bind(this);

    // Base URLs are stored before any request so that getApiBaseUrl() in checkAppUpdate() has a
    // value; they come from whatever Firebase Remote Config currently holds.
    mPrefManager.putBaseUrl(FirebaseRemoteConfig.getInstance().getString("api_base_url"), FirebaseRemoteConfig.getInstance().getString("base_url"));

    //  FireBase TOKEN
    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task->{
      if (!task.isSuccessful()) {
        return;
      }
      mPrefManager.setFirebaseToken(task.getResult());

    });

    setTypeface();
    // The label is the localized prefix followed by the same literal version string that is sent
    // to the server.
    tvAppVersion.setText(String.format("%s%s", getString(R.string.app_version), "1.0.2"));
    // First-time users go to the permissions screen and no update check happens here. Later
    // launches need a connection and storage permission first.
    if (mPermissionPrefManager.isFirstTimeLogin()) {
      startActivityOnTop(PermissionsActivity.class, true);
    } else {
      if (CommonUtils.isConnected()) {
        if (CommonUtils.isStoragePermissionAllowed()) {
          mPrefManager.putBaseUrl(FirebaseRemoteConfig.getInstance().getString("api_base_url"), FirebaseRemoteConfig.getInstance().getString("base_url"));
          // Posting with a short delay runs the check on a later pass of the main message loop
          // rather than inside onCreate().
          new Handler().postDelayed(this::checkAppUpdate, 10);
        } else {
          // Request code 100 is not inspected by onRequestPermissionsResult(), which treats every
          // result the same way.
          ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
      } else {
        CommonUtils.showNoInternetDialog(this);
      }
    }
  }

  /**
   * checkAppUpdate() :
   * Check app version for Force update and other information
   */
  private void checkAppUpdate() {
    tvUpdateMessage.setVisibility(View.VISIBLE);
    // A fresh queue is created for each check; the request runs off the main thread, and both
    // callbacks return on it.
    RequestQueue appUpdateRequestQueue = Volley.newRequestQueue(mActivity);
    JSONObject updateRequestObject = new JSONObject();
    try {
      updateRequestObject.put("version", "1.0.2");
      updateRequestObject.put("package_name", "app.ralbelor.com");
      Log.w("JSON",updateRequestObject.toString() );
    } catch (JSONException e) {
      e.printStackTrace();
    }
    JsonObjectRequest appUpdateJsonRequest = new JsonObjectRequest(Request.Method.POST,
        mPrefManager.getApiBaseUrl().concat("app-version.php"), updateRequestObject, response->{
      try {
        Log.d(TAG, response.toString());
        // Every getString() throws JSONException when its key is absent. One missing field
        // therefore skips routing entirely and shows the no-internet dialog from the catch block.
        mPrefManager.putInitialDetails(response.getString("popup_on_home"),
            response.getString("popup_on_home_url"),
            response.getString("telegram"),
            response.getString("how_to_refer"),
            response.getString("starline_chart_page"));

        mPrefManager.putLiveSupport(response.getString("live_support"));
        mPrefManager.putVipMembershipUrl(response.getString("vip_member_url"));
        mPrefManager.putVipButtonName(response.getString("vip_button_name"));
        mPrefManager.putCallNumber(response.getString("call"));

        mPrefManager.putWhatsAppNumber(response.getString("show_number"));
        mPrefManager.putWhatsAppLink(response.getString("whatsapp_link"));

        //lorenNotice
        mPrefManager.putLorenNotice(response.getString("notice"));
        mPrefManager.putIcon(response.getString("icon"));

        mPrefManager.putWhatsAppStatus(response.getString("whatsapp_on_login_page"));
        mPrefManager.putChatSupportUrl(response.getString("support_url"));


        // Any other version, such as a server answer of "1.0.3", leads to the force-update dialog
        // with the response's "apk" URL. An equal version continues to the maintenance and login
        // checks.
        if (response.getString("version").equals("1.0.2")) {
          /**In Maintenance Mode No one can open the app*/
          if (response.getString("maintenance_mode").equals("1")) {
            showMaintenanceModeDialog(response.getString("maintenance_mode_title"),
                response.getString("maintenance_mode_description"));
          }
          /**Un-authorised users open the app with LoginActivity, authorised users are redirected to the Dashboard*/
          else {

            // Only a logged-in user with MPin login enabled reaches a dashboard. A user type of
            // "normal" selects DashboardActivity and any other value selects VIPDashboardActivity;
            // both are told to show the home popup.
            if (mPrefManager.checklogin()) {
              if (mPrefManager.isMPinLoginEnabled()) {
                /**For not-VIP members*/
                if (mPrefManager.getUserType().equals("normal")) {
                    Intent intent =new Intent(mActivity, DashboardActivity.class);
                    intent.putExtra("show_popup","1");
                    startActivityOnTop(intent,true);
                } else {
                    Intent intent =new Intent(mActivity, VIPDashboardActivity.class);
                    intent.putExtra("show_popup","1");
                    startActivityOnTop(intent,true);
                }
              } else {
                    startActivityOnTop(LoginActivity.class, true);
                }
            } else {
                 startActivityOnTop(LoginActivity.class, true);
              }
          }
        }
        // Force Update
        else {
          showForceUpdateDialog(response.getString("apk"));
        }
      } catch (JSONException e) {
        e.printStackTrace();
        // Parsing failures fall back to the same dialog as network errors.
        CommonUtils.showNoInternetDialog(this);
      }
    }, error->{
      // Network errors, timeouts and error status codes arrive here once Volley has run out of
      // retries.
      Log.e("Error ", error.toString());
      CommonUtils.showNoInternetDialog(this);
    });
    appUpdateRequestQueue.add(appUpdateJsonRequest);
    // Each attempt waits up to 15000 ms, with Volley's default retry count and backoff multiplier.
    appUpdateJsonRequest.setRetryPolicy(new DefaultRetryPolicy(
        15000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

  }


  /**
   * showMaintenanceModeDialog():
   * Display Maintenance Mode Dialog :
   *
   * @param title       : Title of the dialog
   * @param description : Description for the dialog
   */
  private void showMaintenanceModeDialog(String title, String description) {
    AlertDialog.Builder alertDialogBuilderMaintenanceMode = new AlertDialog.Builder(this);
    View dialogViewMaintenanceMode = LayoutInflater.from(
        getApplicationContext()).inflate(
        R.layout.dialog_maintenance_mode,
        null);

    alertDialogBuilderMaintenanceMode.setView(dialogViewMaintenanceMode);
    maintenanceModeDialog = alertDialogBuilderMaintenanceMode.create();
    // The dialog is not cancelable, so back and outside taps do nothing. Its button is the only
    // way out, and it also finishes the activity.
    maintenanceModeDialog.setCancelable(false);
    // A transparent window background lets the inflated layout's own shape show instead of the
    // default dialog frame.
    Objects.requireNonNull(maintenanceModeDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
    maintenanceModeDialog.show();

    // Views are looked up in the inflated layout itself, which the dialog displays, so they can be
    // filled after show().
    TextView tvMaintenanceTitle = dialogViewMaintenanceMode.findViewById(R.id.tv_maintenance_title);
    tvMaintenanceTitle.setText(title);
    TextView tvMaintenanceDescription = dialogViewMaintenanceMode.findViewById(R.id.tv_maintenance_description);
    tvMaintenanceDescription.setText(description);
    Button btnTryAfterSomeTime = dialogViewMaintenanceMode.findViewById(R.id.btn_try_after_some_time);
    btnTryAfterSomeTime.setOnClickListener(view->{
      maintenanceModeDialog.dismiss();
      finish();
    });
  }

  /**
   * showForceUpdateDialog() :
   * Create force update dialog and display :
   *
   * @param apkUrl : URL of the new APK to download
   */
  private void showForceUpdateDialog(String apkUrl) {
    AlertDialog.Builder alertDialogBuilderForceUpdate = new AlertDialog.Builder(this);
    View dialogViewForceUpdate = LayoutInflater.from(
        getApplicationContext()).inflate(
        R.layout.dialog_new_version_available,
        null);

    alertDialogBuilderForceUpdate.setView(dialogViewForceUpdate);
    updateAppDialog = alertDialogBuilderForceUpdate.create();
    // Back and outside taps are blocked, but the close icon still dismisses the dialog without
    // downloading anything.
    updateAppDialog.setCancelable(false);
    Objects.requireNonNull(updateAppDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
    updateAppDialog.show();

    // These are the fields the download task updates, and they are filled in before the install
    // button can be pressed.
    tvDownloadingProgressPercent = dialogViewForceUpdate.findViewById(R.id.tv_downloading_progress_percent);
    progressDownloading = dialogViewForceUpdate.findViewById(R.id.app_downloading_progress);
    ImageView btnCloseDownloading = dialogViewForceUpdate.findViewById(R.id.btn_close_downloading);
    btnCloseDownloading.setOnClickListener(view->updateAppDialog.dismiss());

    Button btnInstallNewVersionApp =dialogViewForceUpdate.findViewById(R.id.btn_install_new_version_app);
    btnInstallNewVersionApp.setOnClickListener(view->{
      // The new button text signals that the download has started; the percentage then appears
      // through onProgressUpdate().
      btnInstallNewVersionApp.setText(getString(R.string.please_wait));
      new DownloadFileFromURL().execute(apkUrl);
    });
  }

  /**
   * setTypeface() :
   * Sets the typeface of the app version text view
   */
  private void setTypeface() {
    tvAppVersion.setTypeface(ResourcesCompat.getFont(mActivity, R.font.poppins_italic));
  }

  /**
   * This is a callback method invoked when Permissions are allowed/Denied
   *
   * @param requestCode.  : Value Passed while calling the Permission Alert
   * @param permissions   : Permission (E.g: Manifest.permission.WRITE_EXTERNAL_STORAGE)
   * @param grantResults. : Holds PERMISSION_GRANTED or Empty
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // If request is cancelled, the result arrays are empty.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
        || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      new Handler().postDelayed(this::checkAppUpdate, 10);
      // This runs synchronously, so the base URLs are stored before the posted check executes,
      // even though the check was posted first.
      mPrefManager.putBaseUrl(FirebaseRemoteConfig.getInstance().getString("api_base_url"), FirebaseRemoteConfig.getInstance().getString("base_url"));
    } else
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
  }

  /**
   * This class is Requires permissions: android.permission .INTERNET and android .permission .WRITE_EXTERNAL_STORAGE
   */
  class DownloadFileFromURL extends AsyncTask<String, String, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    /**
     * Downloading file in background thread
     */
    @Override
    protected String doInBackground(String... urls) {
      try {
        // The APK is saved under the shared external storage root, and onPostExecute() rebuilds
        // the same path to find it.
        String root = Environment.getExternalStorageDirectory().toString();
        System.out.println("Downloading");
        URL url = new URL(urls[0]);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Asking for an uncompressed body keeps getContentLength() equal to the byte count that
        // will be read, which the percentage depends on.
        connection.setRequestProperty("Accept-Encoding", "identity");
        // This is -1 when the server sends no length, and then no progress is ever published.
        int lengthOfFile = connection.getContentLength();
        // download the file
        connection.connect();
        InputStream input = new BufferedInputStream(url.openStream(),
            8192);
        // Output stream
        OutputStream output = new FileOutputStream(root + "/Download/app_ralbelor_com_3.apk");
        byte[] data = new byte[1024];
        long total = 0;
        int count;
        while ((count = input.read(data)) != -1) {
          total += count;
          output.write(data, 0, count);
          // progress is only known when the server sends the content length
          if (lengthOfFile > 0) {
            // Because total is a long, total * 100 does not overflow on large files; for example,
            // 5242880 of 20971520 bytes gives 25.
            publishProgress("" + (int) ((total * 100) / lengthOfFile));
          }
        }
        // flushing output
        output.flush();

        // closing streams
        output.close();
        input.close();

      } catch (Exception e) {
        Log.e("Error: ", e.toString());
        // Returning the exception text marks failure, and null below means success;
        // onPostExecute() branches on that.
        return e.toString();
      }

      return null;
    }

    /**
     * Updating progress bar
     */
    @Override
    protected void onProgressUpdate(String... progress) {
      // setting progress percentage
      progressDownloading.setProgress(Integer.parseInt(progress[0]));
      // Shows the number followed by a spaced percent sign, for example "25 %".
      tvDownloadingProgressPercent.setText(String.format("%s %%", progress[0]));
    }

    /**
     *  * After completing background task Dismiss the progress dialog
     **/
    @Override
    protected void onPostExecute(String error) {
      // dismiss the dialog after the file was downloaded
      dismissProgressDialog();
      // On failure the error text replaces the percentage and no installer is launched.
      if (error != null) {
        tvDownloadingProgressPercent.setText(error);
        return;
      }
      String root = Environment.getExternalStorageDirectory().toString();
      // Up to Android 6 a plain file URI is handed to the installer. Newer versions reject file
      // URIs passed to other apps, so a FileProvider content URI is used there instead.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);

        intent.setDataAndType(Uri.fromFile(new File(root + "/Download/app_ralbelor_com_3.apk")), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
      /**For VersionCode N-i.e android 7 and up*/
      else {
        File file = new File(root + "/Download/app_ralbelor_com_3.apk");
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);

        // The authority must match a provider declared by the app and the file must sit in a path
        // it exposes, or getUriForFile() throws.
        Uri fileUri = FileProvider.getUriForFile(
            mActivity,
            "app.ralbelor.com.fileprovider",
            file);

        intent.setDataAndType(fileUri, "application/*");
        // This grants the installer temporary read access to the content URI, without which it
        // cannot open the file.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
      }
    }
  }
}
