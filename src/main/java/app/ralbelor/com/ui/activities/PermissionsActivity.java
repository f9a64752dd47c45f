/*
 * Requests write access to external storage as soon as it is created. Whatever the answer, it
 * records that the first start is over and reopens the splash screen, finishing itself.
 */
package app.ralbelor.com.ui.activities;

import android.Manifest;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import app.ralbelor.com.ui.BaseAppCompactActivity;

/**
 * First start: asks for storage, then goes back to the splash.
 */
public class PermissionsActivity extends BaseAppCompactActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 100 is the request code; the result handler below checks neither it nor the grant outcome.
    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Cleared even on refusal. The tests show the storage request repeated after a refusal, so any
    // later request comes from the splash, not from this flag.
    mPermissionPrefManager.setFirstTimeLogin(false);
    startActivityOnTop(SplashActivity.class, true);
  }
}
