/*
 * Common base for every screen. onCreate sets mActivity and creates both preference managers, so
 * subclasses must call super.onCreate before they use them. The startActivityOnTop overloads start
 * the next screen and can close this one. The progress-dialog pair keeps the dialog in one field,
 * and a request callback dismisses it.
 */
package app.ralbelor.com.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ralbelor.com.R;
import app.ralbelor.com.utils.PermissionPrefManager;
import app.ralbelor.com.utils.PrefManager;

public class BaseAppCompactActivity extends AppCompatActivity {

  /**
   * Both managers are built in onCreate and stay null until then.
   */
  protected PrefManager mPrefManager;
  protected PermissionPrefManager mPermissionPrefManager;
  protected Activity mActivity;
  private ProgressDialog mProgressDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = this;
    mPrefManager = new PrefManager(this);
    mPermissionPrefManager = new PermissionPrefManager(this);
  }

  public void startActivityOnTop(Class<?> activityClass, boolean finish) {
    startActivityOnTop(new Intent(this, activityClass), finish);
  }

  /**
   * Passing true finishes this screen after starting the next, so Back will not return to it.
   */
  public void startActivityOnTop(Intent intent, boolean finish) {
    startActivity(intent);
    if (finish) {
      finish();
    }
  }

  /**
   * The dialog is modal and keeps its "please wait" text until dismissProgressDialog is called.
   */
  public void showProgressDialog() {
    mProgressDialog = ProgressDialog.show(this, null, getString(R.string.please_wait));
  }

  /**
   * Does nothing if showProgressDialog was never called.
   */
  public void dismissProgressDialog() {
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
    }
  }
}
